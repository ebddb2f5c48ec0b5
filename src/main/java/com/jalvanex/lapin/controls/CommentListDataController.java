/*
 * Loads a topic's comments a page at a time, reshapes each page into one flat row list, and also
 * fetches single comments and shows a per-comment action popup. loadComments and loadMoreComments
 * hand the request to ExecutorUtils, where requestCommentList fetches and parses the page and
 * buildItemList rewrites it in place; the result then goes to the listener through mainHandler.
 * The instance fields hasMore and lastCommentId are written by buildItemList and read by the next
 * request, so a load-more only works after a page has set them. The popup comes from a static
 * builder factory that drops taps closer than 500 ms apart.
 */
package com.jalvanex.lapin.controls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.BaseActivity;
import com.jalvanex.lapin.activity.ShareHelperActivity;
import com.jalvanex.lapin.activity.UserInfoActivityNew;
import com.jalvanex.lapin.entity.CommentFloorAllEntity;
import com.jalvanex.lapin.entity.CommentFloorEntity;
import com.jalvanex.lapin.entity.LapinCommentFloorAllEntity;
import com.jalvanex.lapin.entity.LapinCommentResultM;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.ShareEntity;
import com.jalvanex.lapin.helper.AccountVerificationService;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.CryptoUtils;
import com.jalvanex.lapin.utils.ExecutorUtils;
import com.jalvanex.lapin.utils.HttpUtils;
import com.jalvanex.lapin.utils.TestModeManager;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommentListDataController {

    public static final String TAG = "CommentListDataControllerV2";

    private CommentListListener listener;
    private Context context;
    private int topicId;
    /**
     * Paging cursor: the ci of the last main comment on the latest page, sent as commentidlessthan
     * on the next load-more request.
     */
    private int lastCommentId;
    /**
     * Starts false, so a load-more before any page has arrived returns null without a request.
     */
    private boolean hasMore;
    /**
     * Static, so the 500 ms tap throttle in createDialogBuilder is shared by every controller
     * instance.
     */
    private static long lastClickTime = 0;

    /**
     * Posts results back to the main thread, where the listener and callbacks are invoked.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public CommentListDataController(Context context, int topicId,
                                     CommentListListener listener) {
        this.context = context;
        this.topicId = topicId;
        this.listener = listener;

    }

    // 加载评论（首次）
    public void loadComments(boolean isHot) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread; items is null when the request fails, parses to
                // nothing, or there are no more pages.
                final List<CommentFloorAllEntity> items = requestCommentList(isHot, false);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // hasMore is read after requestCommentList has updated it for this
                            // page.
                            listener.onFirstPageLoaded(items, hasMore);
                        }
                    }
                });
            }
        });
    }

    // 加载更多评论
    public void loadMoreComments(boolean isHot) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Null when hasMore was already false; in that case no request is made and the
                // listener still gets the call.
                final List<CommentFloorAllEntity> items = requestCommentList(isHot, true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onMorePageLoaded(items, hasMore);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the URL from the comment-list endpoint plus the topic id DES-encrypted with
     * CommentListLoader.idKey(). It adds sort=2 for hot or sort=1 otherwise, and for load-more
     * also commentidlessthan with the saved cursor. Any exception, including one thrown while
     * reshaping, is printed and whatever items holds by then is returned.
     */
    private List<CommentFloorAllEntity> requestCommentList(boolean isHot, boolean isLoadMore) {
        List<CommentFloorAllEntity> items = null;
        String sortInfoEncrypt = String.valueOf(topicId);
        // The guard runs before any network work, so paging past the end costs nothing.
        if (isLoadMore && !hasMore) return null;
        try {
            String url = CloudConfigManager.getInstance().getApi().getCommentList()
                    + CryptoUtils.desEncrypt(sortInfoEncrypt, CommentListLoader.idKey());
            if (!isLoadMore) {
                if (isHot) {
                    url = url + "&sort=2";
                } else {
                    url = url + "&sort=1";
                }
            } else {
                if (isHot) {
                    url = url + "&commentidlessthan=" + lastCommentId + "&sort=2";
                } else {
                    url = url + "&commentidlessthan=" + lastCommentId + "&sort=1";
                }
            }
            // The list is fetched with an empty-body POST, not a GET.
            String result = HttpUtils.postEmpty(url);
            LapinCommentFloorAllEntity obj = new Gson().fromJson(result, new TypeToken<LapinCommentFloorAllEntity>() {
            }.getType());
            // A null parse leaves items null, and buildItemList then returns at once.
            if (obj != null) {
                items = obj.getResult();
            }
            // The list is changed in place, so the returned list already holds the reply and
            // header rows.
            buildItemList(items, isLoadMore);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Mutates the parsed page: it updates the paging state, tags main rows and sets their real
     * floor, and inserts a row for each reply after its parent. On the first page only, it also
     * adds header rows. An empty or null page changes nothing, including hasMore.
     */
    private void buildItemList(List<CommentFloorAllEntity> items, boolean isLoadMore) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // The paging decision uses the last main comment, taken before any reply rows are
        // inserted. If its F is 1 or less, paging stops. Otherwise the cursor moves: with F = 20
        // and ci = 5012, the next request carries commentidlessthan=5012.
        CommentFloorAllEntity lastItem = items.get(items.size() - 1);
        if (lastItem.getF() <= 1) {
            hasMore = false;
        } else {
            hasMore = true;
            lastCommentId = lastItem.getM().getCi();
        }
        //设置楼层
        for (CommentFloorAllEntity entity : items) {
            entity.setItemType(CommentFloorAllEntity.TYPE_MAIN_FLOOR);
            // When isH() is true, the real floor comes from the outer entity's SF; otherwise it
            // comes from its M's SF.
            if (entity.isH()) {
                entity.getM().setRealFloor(entity.getSF());
            } else {
                entity.getM().setRealFloor(entity.getM().getSF());
            }
        }
        // 将回复展开为独立条目，超过4条时只保留前4条并追加折叠项
        List<CommentFloorAllEntity> addItems = new ArrayList<>();
        // Walks backwards so that inserting rows after index i leaves indexes 0..i-1, still to be
        // visited, unchanged.
        for (int i = items.size() - 1; i >= 0; i--) {
            CommentFloorAllEntity p = items.get(i);
            List<CommentFloorEntity> rp = p.getR();
            if (rp != null && !rp.isEmpty()) {
                for (CommentFloorEntity entity : rp) {
                    // Each reply's real floor comes from the parent M's SF combined with the
                    // reply's own SF.
                    entity.setRealFloor(p.getM().getSF() + entity.getSF());
                }
                int size = rp.size();
                // More than four replies: only the first four become rows (TOP, then ITEM),
                // followed by one UNFOLD row. For seven replies under parent ci 88, the rows get
                // fold types "1" to "4" and the UNFOLD row gets "ci_88_5_3".
                if (size > 4) {
                    // addItems is reused across parents and must be cleared, or an earlier
                    // parent's rows would be inserted again.
                    addItems.clear();
                    for (int j = 0; j < 4; j++) {
                        CommentFloorEntity entity = rp.get(j);
                        CommentFloorAllEntity item = new CommentFloorAllEntity();
                        if (j == 0) {
                            item.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_TOP);
                        } else {
                            item.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM);
                        }
                        // Evaluated left to right as int addition and then string concatenation,
                        // so j = 0 gives "1", not "01".
                        entity.setFoldType(j + 1 + "");
                        item.setM(entity);
                        addItems.add(item);
                    }
                    CommentFloorAllEntity item = new CommentFloorAllEntity();
                    item.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_UNFOLD);
                    CommentFloorEntity entity = new CommentFloorEntity();
                    entity.setFoldType("ci_" + p.getM().getCi() + "_5_" + (size - 4));
                    item.setM(entity);
                    addItems.add(item);
                    // The inserted rows go directly after their parent main row.
                    items.addAll(i + 1, addItems);
                } else {
                    addItems.clear();
                    // A lone reply gets the WHOLE row type with fold type "1".
                    if (size == 1) {
                        CommentFloorAllEntity item = new CommentFloorAllEntity();
                        CommentFloorEntity entity = rp.get(0);
                        item.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_WHOLE);
                        entity.setFoldType("1");
                        item.setM(entity);
                        addItems.add(item);
                    } else {
                        // Two to four replies: the first row is TOP, the last is BOTTOM, and any
                        // rows between are ITEM. For three replies that gives TOP, ITEM, BOTTOM
                        // with fold types "1", "2", "3"; two replies give only TOP and BOTTOM.
                        for (int j = 0; j < size; j++) {
                            CommentFloorAllEntity item = new CommentFloorAllEntity();
                            CommentFloorEntity entity = rp.get(j);
                            entity.setFoldType(j + 1 + "");
                            if (j == 0) {
                                item.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_TOP);
                            } else if (j == size - 1) {
                                item.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM);
                            } else {
                                item.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM);
                            }
                            item.setM(entity);
                            addItems.add(item);
                        }
                    }
                    items.addAll(i + 1, addItems);
                }

            }
        }

        // Header rows go only on the first page; load-more pages are appended by the listener
        // without headers.
        if (!isLoadMore) {
            // Safe to index, because the early return guarantees at least one row.
            CommentFloorAllEntity item = items.get(0);
            // When the list opens with hot comments, a type 6 header goes first. A type 7 row is
            // then inserted at the first non-hot position, and the row just before it gets fold type
            // "h". Without hot comments, a single type 7 row leads the list.
            if (item.isH()) {
                CommentFloorAllEntity newItem = new CommentFloorAllEntity();
                newItem.setItemType(CommentFloorAllEntity.TYPE_HEADER_HOT);
                items.add(0, newItem);
                // Starts at 1 to skip the header just inserted at index 0.
                for (int i = 1; i < items.size(); i++) {
                    CommentFloorAllEntity t = items.get(i);
                    if (t != null && !t.isH()) {
                        // The row just before may be a reply row, in which case its reply entity
                        // is the one marked "h".
                        items.get(i - 1).getM().setFoldType("h");
                        CommentFloorAllEntity item1 = new CommentFloorAllEntity();
                        item1.setItemType(CommentFloorAllEntity.TYPE_HEADER_ALL);
                        items.add(i, item1);
                        // Only the first non-hot row gets the header; if every row is hot, no
                        // TYPE_HEADER_ALL row is added.
                        break;
                    }
                }
            } else {
                CommentFloorAllEntity newItem = new CommentFloorAllEntity();
                newItem.setItemType(CommentFloorAllEntity.TYPE_HEADER_ALL);
                items.add(0, newItem);
            }
        }
    }


    /**
     * Both methods run on the main thread and may receive a null list.
     */
    public interface CommentListListener {
        void onFirstPageLoaded(List<CommentFloorAllEntity> items, boolean hasMore);

        void onMorePageLoaded(List<CommentFloorAllEntity> items, boolean hasMore);
    }

    // 加载单条评论
    public void loadLastComment(final String commentId, final int originalPosition, final int floorPosition,
                                final LastCommentCallback callback) {
        // Fetches one comment by id from the comment-last endpoint with a form POST.
        // originalPosition and floorPosition are not used in the request; they are passed back
        // unchanged so the caller can find the rows to update.
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                CommentFloorAllEntity entity = null;
                try {
                    String url = CloudConfigManager.getInstance().getApi().getCommentLast() + commentId;
                    String result = HttpUtils.postForm(url);
                    Type type = new TypeToken<LapinCommentResultM>() {
                    }.getType();
                    LapinCommentResultM obj = new Gson().fromJson(result, type);
                    // The entity is kept only when the response parses and reports success;
                    // otherwise the callback receives null.
                    if (obj != null && obj.isSuccess()) {
                        entity = obj.getResult();
                    }
                } catch (Exception ex) {
                    // Errors are logged under the literal tag "TAG", not the TAG constant.
                    TestModeManager.logError("TAG", ex.getMessage());
                }
                final CommentFloorAllEntity finalEntity = entity;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // The callback gets null when the request throws or the response is
                            // unsuccessful.
                            callback.onLastCommentLoaded(finalEntity, originalPosition, floorPosition);
                        }
                    }
                });
            }
        });
    }

    public interface LastCommentCallback {
        void onLastCommentLoaded(CommentFloorAllEntity entity, int originalPosition, int floorPosition);
    }
    /**
     * Returns null when called within 500 ms of the last accepted call, and a rejected call does
     * not move the timestamp. Calls at 1000, 1300 and 1600 ms give a builder, then null, then a
     * builder (600 ms after 1000).
     */
    @Nullable
    public static CommentDialogBuilder createDialogBuilder() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 500) {
            return null;
        }
        lastClickTime = currentTime;
        //noinspection ReturnOfInnerClass
        return new CommentDialogBuilder();
    }

    /**
     * Each with-method stores one field and returns the builder for chaining. show() reads
     * activity, entity, item, shareImage, copyText, offsetY and showReport, so activity must be
     * set before calling it.
     */
    public static final class CommentDialogBuilder {
        private BaseActivity activity;
        private CommentFloorAllEntity entity;
        private int position;
        private ViewGroup parentView;
        private LapinItem item;
        private String label;
        private boolean highlight;
        private int offsetY;
        private Drawable shareImage;
        private String copyText;
        private ItemSelectListener clickListener;
        private ItemClickListener itemListener;
        private boolean cancelable = true;
        private boolean showReport = true;
        private String title = "";
        private ViewGroup container;
        private int extra;
        private ActionCallback callback;
        private SelectionListener selectionListener;

        /**
         * Private, so instances come only from createDialogBuilder and always go through its
         * throttle.
         */
        private CommentDialogBuilder() {
        }

        public CommentDialogBuilder withActivity(BaseActivity activity) {
            this.activity = activity;
            return this;
        }

        public CommentDialogBuilder withEntity(CommentFloorAllEntity entity) {
            this.entity = entity;
            return this;
        }

        public CommentDialogBuilder withPosition(int position) {
            this.position = position;
            return this;
        }

        public CommentDialogBuilder withOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public CommentDialogBuilder withParentView(ViewGroup parentView) {
            this.parentView = parentView;
            return this;
        }

        public CommentDialogBuilder withItem(LapinItem item) {
            this.item = item;
            return this;
        }

        public CommentDialogBuilder withLabel(String label) {
            this.label = label;
            return this;
        }

        public CommentDialogBuilder withHighlight(boolean highlight) {
            this.highlight = highlight;
            return this;
        }

        public CommentDialogBuilder withShareImage(Drawable shareImage) {
            this.shareImage = shareImage;
            return this;
        }

        public CommentDialogBuilder withCopyText(String copyText) {
            this.copyText = copyText;
            return this;
        }

        public CommentDialogBuilder withClickListener(ItemSelectListener listener) {
            this.clickListener = listener;
            return this;
        }

        public CommentDialogBuilder withItemListener(ItemClickListener listener) {
            this.itemListener = listener;
            return this;
        }

        public CommentDialogBuilder withCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CommentDialogBuilder withShowReport(boolean showReport) {
            this.showReport = showReport;
            return this;
        }

        public CommentDialogBuilder withTitle(String title) {
            this.title = title;
            return this;
        }

        public CommentDialogBuilder withContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public CommentDialogBuilder withExtra(int extra) {
            this.extra = extra;
            return this;
        }

        public CommentDialogBuilder withCallback(ActionCallback callback) {
            this.callback = callback;
            return this;
        }

        public CommentDialogBuilder withSelectionListener(SelectionListener listener) {
            this.selectionListener = listener;
            return this;
        }

        /**
         * Shows a frameless popup that can be cancelled by touching outside it. The window is
         * adjusted after show(), pinned to the top and centred horizontally, and shifted down by
         * offsetY.
         */
        public void show() {
            final Dialog dialog = new Dialog(activity, R.style.dialog_noframe);
            //noinspection ConstantConditions
            dialog.setContentView(R.layout.dialog_comment_item);
            //点击屏幕外是否可以取消
            dialog.setCanceledOnTouchOutside(true);

            dialog.show();
            Window window = dialog.getWindow();
            if (window != null) {
                //设置Window外观
                window.setWindowAnimations(R.style.dialog_comment_item);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                //设置Window位置
                layoutParams.y = offsetY;
                //设置Window重心
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                //设置生效
                window.setAttributes(layoutParams);
            }
            // Used only to remove the report option when showReport is false.
            final ViewGroup viewGroup = (ViewGroup) dialog.findViewById(R.id.ll_c);
            //noinspection ConstantConditions
            dialog.findViewById(R.id.comment_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the comment's M together with item, converting shareImage to a bitmap
                    // for the share screen, then closes the popup.
                    Bitmap bitmap = CommonUtils.drawableToBitmap(shareImage);
                    ShareEntity entity = new ShareEntity(CommentDialogBuilder.this.entity.getM(), item);
                    ShareHelperActivity.startWithAvatar(activity, entity, bitmap);
                    dialog.dismiss();
                }
            });
            //noinspection ConstantConditions
            dialog.findViewById(R.id.comment_copy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any failure from the clipboard or the toast is swallowed; the popup closes
                    // either way.
                    try {
                        CommonUtils.copyTextToClipboardLabeled(activity, copyText);
                        Toast.makeText(activity, "该段文字已复制到剪贴板中", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    dialog.dismiss();
                }
            });
            // When showReport is false, the report option is hidden and removed from its
            // container, so no report handler is attached.
            if (showReport) {
                //noinspection ConstantConditions
                dialog.findViewById(R.id.comment_report).setOnClickListener(new View.OnClickListener() {
                    private CommentFloorEntity comment;
                    private Dialog reportDialog;

                    @Override
                    public void onClick(View v) {
                        // The comment is read when tapped; if entity has no M, the tap does
                        // nothing and the popup stays open.
                        comment = entity.getM();
                        if (comment != null) {
                            AlertDialog.Builder builder = CommonUtils.createDefaultAlertBuilder(activity);
                            // A logged-in user confirms and a CommentReportRequestEvent with the
                            // comment's ci is posted on EventBus. Otherwise the user is offered a
                            // login first.
                            if (UserManager.getInstance().hasUserInfo()) {
                                reportDialog = builder
                                        .setTitle("举报")
                                        .setMessage("感谢您对评论内容的监督，多人举报后该评论将被隐藏，注意恶意举报会被处罚。是否举报？")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                EventBus.getDefault()
                                                        .post(new AccountVerificationService.CommentReportRequestEvent(activity, comment.getCi()));
                                            }
                                        })
                                        .setNegativeButton("取消", null)
                                        .create();

                                reportDialog.setCanceledOnTouchOutside(true);
                            } else {
                                reportDialog = builder
                                        .setTitle("举报")
                                        .setMessage("登陆示例通行证方可举报评论，是否登录？")
                                        .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Opens the user screen with request code 3, flagged
                                                // as a report and carrying the comment id, so the
                                                // report can continue after login.
                                                activity.startActivityWithCallback(
                                                        new Intent(activity, UserInfoActivityNew.class)
                                                                .putExtra("report", true)
                                                                .putExtra("commentId", comment.getCi()), 3, new BaseActivity.ActivityResultCallback() {
                                                            @Override
                                                            public void onResult(int resultCode, Intent data) {
                                                                // The id is read back from the result Intent, not
                                                                // from comment, and defaults to -1 when the extra is
                                                                // missing.
                                                                int commentId = data.getIntExtra("commentId", -1);
                                                                EventBus.getDefault().post(new AccountVerificationService.CommentReportRequestEvent(activity, commentId));
                                                            }
                                                        });
                                            }
                                        })
                                        .setNegativeButton("取消", null)
                                        .create();

                                reportDialog.setCanceledOnTouchOutside(true);
                            }
                            // The action popup closes before the confirmation dialog opens, so
                            // only one is visible at a time.
                            dialog.dismiss();
                            reportDialog.show();
                        }
                    }
                });
            } else {
                //noinspection ConstantConditions
                dialog.findViewById(R.id.comment_report).setVisibility(View.GONE);
                //noinspection ConstantConditions
                viewGroup.removeView(dialog.findViewById(R.id.comment_report));
            }
        }

        public interface ItemSelectListener {
            void onItemSelected(CommentFloorAllEntity commentEntity, int type);
        }

        public interface ItemClickListener {
            void onItemClick(CommentFloorAllEntity commentEntity, int type, boolean longClick);
        }

        public interface ActionCallback {
            void onAction();
        }

        public interface SelectionListener {
            void onSelectionChanged(boolean selected);
        }
    }

}
