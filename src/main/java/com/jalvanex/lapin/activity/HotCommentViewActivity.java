/*
 * Shows one comment thread over a half-transparent window and lets the user share, copy or report
 * a comment from a small popup menu. On start it reads the comment id and LapinItem from the
 * launching intent, sets up an empty adapter and posts a SingleCommentEvent. The matching
 * CommentDataEvent then fills the list or shows an empty message. A UserLastCommentEvent for the
 * same product appends the user's new comment at the end. The dialogShowing flag, shared by the
 * menu and its dismiss listener, keeps at most one menu visible at a time.
 */
package com.jalvanex.lapin.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rey.material.widget.ProgressView;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.adapter.CommentAdapter;
import com.jalvanex.lapin.adapter.MultiItemAdapter;
import com.jalvanex.lapin.controls.CommentListLoader;
import com.jalvanex.lapin.entity.CommentFloorAllEntity;
import com.jalvanex.lapin.entity.CommentFloorEntity;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.ShareEntity;
import com.jalvanex.lapin.helper.AccountVerificationService;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.holder.BarStyleState;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.ViewUtils;
import com.jalvanex.lapin.views.LinearLayoutManagerWithSmoothScroller;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotCommentViewActivity extends BaseActivity {
    /**
     * TYPE_COMMENT and TYPE_REPLY both make onGetUserLastCommentFinished append the entity in the
     * same way; any other type is ignored.
     */
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_REPLY = 2;
    /**
     * Request code for the login screen that the report dialog starts when no user is signed in.
     */
    public static final int REQUEST_LOGIN = 3;

    /**
     * Read from the LapinItem extra; only UserLastCommentEvents carrying this product id change
     * the list.
     */
    private int productId;
    /**
     * Comes from the "ci" extra and is 0 if that extra is absent. It is sent with the load request
     * and compared against each CommentDataEvent, so data for other comments is ignored.
     */
    private int commentId;
    private LapinItem lapinItem;
    /**
     * True from the moment a comment menu is shown until its dismiss listener runs; while it is
     * set, further taps show no new menu.
     */
    private boolean dialogShowing;
    @BindView(R.id.rl_hotComment_main)
    RelativeLayout rl_hotComment_main;
    @BindView(R.id.ll_hotComment_placeholder)
    LinearLayout ll_hotComment_placeholder;
    @BindView(R.id.rv_hotComment)
    RecyclerView rv_hotComment;
    @BindView(R.id.pb_hotComment)
    ProgressView pb_hotComment;
    private CommentAdapter commentAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_hot_comment_view;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Binding must come before init, because init configures the bound RecyclerView and
        // ProgressView.
        ButterKnife.bind(this);

        init();
        // The semi-transparent window background lets the screen underneath show through around
        // the comment list.
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getApplicationContext(), R.color.half_transparent)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Posts a request for the user's latest comment only when the result is OK, the intent
        // carries success=true and a user is signed in. The user id falls back to 0 if it does not
        // parse as an integer, and type and floorPosition default to 0 when missing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                if (data != null) {
                    if (data.getBooleanExtra("success", false)) {
                        if (UserManager.getInstance().hasUserInfo()) {
                            int userId = CommonUtils.parseIntOrDefault(UserManager.getInstance().getUserInfo2().getUserID(), 0);
                            EventBus.getDefault().post(new CommentListLoader.UserLastCommentEvent(productId, userId, data.getIntExtra("type", 0), data.getIntExtra("floorPosition", 0), true));
                        }
                    }
                }
            }
        }
    }

    private void init() {
        // Extras must be read first, since the adapter is built with lapinItem and the load
        // request uses commentId.
        readIntentExtras();
        initCommentList();
    }

    private void initCommentList() {
        // The adapter starts with no rows; they arrive later through onShowHotCommentData.
        rv_hotComment.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(this, LinearLayoutManagerWithSmoothScroller.VERTICAL, false));
        commentAdapter = new CommentAdapter(this, new ArrayList<CommentFloorAllEntity>(), lapinItem);
        // A click and a long click do the same thing: any of the five floor row types opens the
        // comment menu anchored at the tapped row, and other row types are ignored.
        commentAdapter.setItemListener(new MultiItemAdapter.OnItemChildListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, int position, View view) {
                final CommentFloorAllEntity item = (CommentFloorAllEntity)adapter.getItem(position);
                switch (item.getItemType()) {
                    case CommentFloorAllEntity.TYPE_MAIN_FLOOR:
                    case CommentFloorAllEntity.TYPE_CHILD_FLOOR_WHOLE:
                    case CommentFloorAllEntity.TYPE_CHILD_FLOOR_TOP:
                    case CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM:
                    case CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM: {
                        showCommentMenu(view, item);
                        break;
                    }
                }
            }

            @Override
            public void onItemLongClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, int position, View view) {
                final CommentFloorAllEntity item = (CommentFloorAllEntity) adapter.getItem(position);
                switch (item.getItemType()) {
                    case CommentFloorAllEntity.TYPE_MAIN_FLOOR:
                    case CommentFloorAllEntity.TYPE_CHILD_FLOOR_WHOLE:
                    case CommentFloorAllEntity.TYPE_CHILD_FLOOR_TOP:
                    case CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM:
                    case CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM: {
                        showCommentMenu(view, item);
                        break;
                    }
                }
            }
        });
        rv_hotComment.setAdapter(commentAdapter);
        // Re-applies the theme's primary color to the edge glow on every scroll state change.
        rv_hotComment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ViewUtils.setEdgeGlowColor(rv_hotComment, ThemeManager.getInstance().getPrimaryColor());
            }
        });

        // The spinner keeps running until a CommentDataEvent carrying this commentId arrives.
        pb_hotComment.start();
        EventBus.getDefault().post(new CommentListLoader.SingleCommentEvent(commentId));
    }

    /**
     * Places the menu horizontally centered and offset down from the window top by the row's top,
     * plus 120 dp converted by dpToPx, minus the status bar height. For example, a row top of 300
     * px with dpToPx returning 360 and a 72 px status bar gives y = 300 + 360 − 72 = 588; a null
     * anchor gives 0.
     */
    private void showCommentMenu(View anchor, final CommentFloorAllEntity floor) {
        // Vertical position of the menu, derived from the tapped item
        int offset = anchor == null ? 0 : anchor.getTop() + CommonUtils.dpToPx(getApplicationContext(), 120.0F) - CommonUtils.getStatusBarHeight(getApplicationContext());

        // A dialog is built on every call, but it is shown only when no other menu is open.
        final Dialog commentDialog = new Dialog(this, R.style.dialog_noframe);
        commentDialog.setContentView(R.layout.dialog_comment_item);
        commentDialog.setCanceledOnTouchOutside(true);
        if (!dialogShowing) {
            dialogShowing = true;
            commentDialog.show();
            // Clearing the flag on dismiss, which includes a tap outside, lets the next tap open a
            // menu.
            commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogShowing = false;
                }
            });

            Window dialogWindow = commentDialog.getWindow();
            dialogWindow.setWindowAnimations(R.style.dialog_comment_item);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.y = offset;
            // With TOP gravity, lp.y counts from the top of the window, so the offset computed
            // above sets the menu's height on screen.
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            dialogWindow.setAttributes(lp);
            commentDialog.findViewById(R.id.comment_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Share takes the avatar image from the tapped row, the comment floor from the
                    // item and the product details from lapinItem, and then closes the menu.
                    Bitmap avatar = CommonUtils.drawableToBitmap(((ImageView)anchor.findViewById(R.id.iv_avatar)).getDrawable());
                    ShareEntity shareEntity = new ShareEntity(lapinItem.getProductName(), lapinItem.getProDetail(), lapinItem.getShareurl(), lapinItem.getPicture_square(), floor.getM(), lapinItem);
                    ShareHelperActivity.startWithAvatar(HotCommentViewActivity.this, shareEntity, avatar);
                    commentDialog.dismiss();
                }
            });
            commentDialog.findViewById(R.id.comment_copy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any failure while reading or copying the row's text is swallowed, and the
                    // menu closes either way.
                    try {
                        String comment = ((TextView)anchor.findViewById(R.id.tv_content)).getText().toString();
                        CommonUtils.copyToClipboard(getApplicationContext(), comment);
                        Toast.makeText(getApplicationContext(), "该段文字已复制到剪贴板中！", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    commentDialog.dismiss();
                }
            });

            commentDialog.findViewById(R.id.comment_report).setOnClickListener(new View.OnClickListener() {
                // These fields live as long as this listener, so a confirmation dialog left from
                // an earlier click is dismissed before a new one is built.
                private Dialog dialog;
                private CommentFloorEntity floorEntity;

                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    floorEntity = floor.getM();
                    // If the floor holds no comment data, nothing happens and the menu stays open.
                    if (floorEntity != null) {
                        AlertDialog.Builder builder = CommonUtils.createDialogBuilder(HotCommentViewActivity.this);
                        // A signed-in user confirms, and a CommentReportRequestEvent is posted
                        // with the comment's id. Otherwise the dialog offers a login, which starts
                        // the user info screen with the report flag, the comment id and
                        // REQUEST_LOGIN.
                        if (UserManager.getInstance().hasUserInfo()) {
                            dialog = builder.setTitle("举报")
                                    .setMessage("感谢您对评论内容的监督，多人举报后该评论将被隐藏，注意恶意举报会被处罚。是否举报？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            EventBus.getDefault().post(new AccountVerificationService.CommentReportRequestEvent(HotCommentViewActivity.this, floorEntity.getCi()));
                                        }
                                    })
                                    .setNegativeButton("取消", null).create();
                            dialog.setCanceledOnTouchOutside(true);
                        } else {
                            dialog = builder.setTitle("举报")
                                    .setMessage("登陆云帆通行证方可举报评论，是否登录？")
                                    .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivityForResult(new Intent(HotCommentViewActivity.this, UserInfoActivityNew.class).putExtra("report", true).putExtra("commentId", floorEntity.getCi()), REQUEST_LOGIN);
                                        }
                                    })
                                    .setNegativeButton("取消", null).create();
                            dialog.setCanceledOnTouchOutside(true);
                        }
                        // The menu closes before the confirmation dialog appears.
                        commentDialog.dismiss();
                        dialog.show();
                    }
                }
            });
        }
    }

    /**
     * Requires a "lapinItem" extra, because the product id is read from it straight away.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        commentId = intent.getIntExtra("ci", 0);
        lapinItem = (LapinItem)intent.getSerializableExtra("lapinItem");
        productId = lapinItem.getProductid();
    }

    /**
     * A tap on the area outside the list closes the screen.
     */
    @OnClick(R.id.ll_hotComment_placeholder)
    public void onClickPlaceholder() {
        finish();
    }
    /**
     * Back goes through finish, so the bottom slide animation applies here too.
     */
    @Override
    public boolean interceptBackPress() {
        finish();
        return true;
    }
    /**
     * Calling overridePendingTransition right after super.finish replaces the default close
     * animation with the bottom slide animations.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
    }

    /**
     * Receives the sticky bar style state and does nothing with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onChangeMode(BarStyleState state) {
    }

    /**
     * Results for other comment ids are ignored. For a match, the spinner stops; a null or empty
     * list installs a centered "no comments yet" text as the adapter's empty view, and a non-empty
     * list replaces the adapter data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowHotCommentData(CommentDataEvent event) {
        if (event.commentId == commentId) {
            pb_hotComment.stop();
            if (event.comments == null || event.comments.isEmpty()) {
                TextView tv = new TextView(this);
                tv.setTextColor(Color.parseColor("#000000"));
                tv.setTextSize(18);
                tv.setText("本文章尚未有评论，快来评论吧！");
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                commentAdapter.setEmptyView(tv);
            } else {
                commentAdapter.setNewData(event.comments);
            }
        }
    }

    /**
     * Events for other products and events with a null entity are ignored. For example, with three
     * rows already shown, the entity becomes a bottom child floor, its fold type is set to "3" and
     * it is appended as the fourth row. With zero or one row, it becomes a whole child floor
     * instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUserLastCommentFinished(UserLastCommentEvent event) {
        if (event.productId == productId) {
            if (event.entity != null) {
                switch (event.type) {
                    case TYPE_COMMENT:
                    case TYPE_REPLY: {
                        if (commentAdapter.getData().size() > 1) {
                            event.entity.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM);
                        } else {
                            event.entity.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_WHOLE);
                        }
                        // The size is read before addData, so the fold type equals the index the
                        // new row receives.
                        event.entity.getM().setFoldType(String.valueOf(commentAdapter.getData().size()));
                        commentAdapter.addData(event.entity);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Carries the loaded rows for one comment; onShowHotCommentData matches commentId, and
     * comments may be null or empty.
     */
    public static class CommentDataEvent {
        public int commentId;
        public List<CommentFloorAllEntity> comments;

        public CommentDataEvent(int commentId, List<CommentFloorAllEntity> comments) {
            this.commentId = commentId;
            this.comments = comments;
        }
    }

    /**
     * Carries a user's newest comment for a product: productId selects the screen showing that
     * product, type chooses the handling and entity is the row to append.
     */
    public static class UserLastCommentEvent {
        public int productId;
        public int type;
        public int position;
        public CommentFloorAllEntity entity;

        public UserLastCommentEvent(int productId, int type, int position, CommentFloorAllEntity entity) {
            this.productId = productId;
            this.type = type;
            this.position = position;
            this.entity = entity;
        }
    }
}
