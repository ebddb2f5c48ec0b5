/*
 * Shows the comment thread of one product in a swipe-to-refresh list and keeps it in step with a
 * loader that it talks to over EventBus. The activity posts request events for the first page, a
 * refresh, a sort switch, the next page and the user's own latest comment, and the loader answers
 * with the nested event classes below; the list events are checked against productId, so answers
 * for another product are dropped. Flags such as isLoading, isLoadingMore and hasMore carry state
 * from a request to its answer. Results from the write, login and report screens come back through
 * onActivityResult and become further events or adapter updates, while tapping or long-pressing a
 * comment row opens a small share, copy and report menu.
 */
package com.jalvanex.lapin.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.adapter.CommentAdapter;
import com.jalvanex.lapin.adapter.MultiItemAdapter;
import com.jalvanex.lapin.controls.CommentListLoader;
import com.jalvanex.lapin.entity.CommentFloorAllEntity;
import com.jalvanex.lapin.entity.CommentFloorEntity;
import com.jalvanex.lapin.entity.IthomeRssItem;
import com.jalvanex.lapin.entity.LapinCommentResult;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.ShareEntity;
import com.jalvanex.lapin.helper.AccountVerificationService;
import com.jalvanex.lapin.helper.LoadFailHelper;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.holder.BarStyleState;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.ViewUtils;
import com.jalvanex.lapin.views.LinearLayoutManagerWithSmoothScroller;
import com.jalvanex.lapin.views.ProgressViewMe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentListActivity extends BaseActivity {
    @BindView(R.id.appBar_commentList)
    AppBarLayout appBar_commentList;
    @BindView(R.id.coordinator_commentList)
    CoordinatorLayout coordinator_commentList;
    @BindView(R.id.ib_commentList_toTop)
    ImageButton ib_commentList_toTop;
    @BindView(R.id.iv_commentList_comment)
    ImageView iv_commentList_comment;
    @BindView(R.id.iv_commentList_writeComment)
    ImageView iv_commentList_writeComment;
    @BindView(R.id.ll_commentList_bottom_right)
    LinearLayout ll_commentList_bottom_right;
    @BindView(R.id.ll_commentList_writeComment)
    LinearLayout ll_commentList_writeComment;
    @BindView(R.id.pb_commentList)
    ProgressViewMe pb_commentList;
    @BindView(R.id.rl_commentList_bottomBar)
    RelativeLayout rl_commentList_bottomBar;
    @BindView(R.id.rl_commentList_main)
    RelativeLayout rl_commentList_main;
    @BindView(R.id.rl_loadFail)
    RelativeLayout rl_loadFail;
    @BindView(R.id.rv_commentList)
    RecyclerView rv_commentList;
    @BindView(R.id.swl_commentList)
    SwipeRefreshLayout swl_commentList;
    @BindView(R.id.toolbar_commentList)
    Toolbar toolbar_commentList;
    @BindView(R.id.tv_commentList_commentNumber)
    TextView tv_commentList_commentNumber;
    @BindView(R.id.tv_commentList_writeComment)
    TextView tv_commentList_writeComment;
    @BindView(R.id.v_statusBar_placeholder)
    View v_statusBar_placeholder;
    @BindView(R.id.view_reload)
    View view_reload;
    /**
     * Whether the loader reported another page; set by both the first-page and the load-more
     * answers and read before asking for more.
     */
    private boolean hasMore = false;
    /**
     * Sort order sent with refresh and load-more requests; only SwitchListTypeEvent changes it,
     * while the first load and a retry after failure always ask with true.
     */
    private boolean isHotOrder = true;
    /**
     * Keeps comment menus from stacking; the dialog's dismiss listener clears it.
     */
    private boolean isDialogShowing;
    /**
     * Set by a pull refresh or a sort switch and cleared when the list data arrives; while set,
     * the write-comment button does nothing.
     */
    private boolean isLoading;
    /**
     * Stops a second load-more request from going out before LoadMoreFinishedEvent resets it.
     */
    private boolean isLoadingMore;
    private int commentAmount;
    /**
     * Read from the intent; only 0 sets the title and comment count and lets a tap on the toolbar
     * close the screen.
     */
    private int openType;
    private int productId;
    private String productName;
    private LinearLayoutManagerWithSmoothScroller layoutManager;
    private LapinItem lapinItem;
    private CommentAdapter adapter;
    private CommentListLoader commentController;

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        StatusBarUtils.setTranslucentStatusBar(this);
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        toolbar_commentList.setTitleTextAppearance(getApplicationContext(), R.style.toolbar_title_text);
        rl_commentList_main.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.windowBackground));
        ll_commentList_writeComment.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.windowBackground));
        ll_commentList_bottom_right.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.windowBackground));
        iv_commentList_writeComment.setAlpha(0.8f);
        tv_commentList_writeComment.setTextColor(Color.parseColor("#aaaaaa"));
        ib_commentList_toTop.setAlpha(0.8f);
        v_statusBar_placeholder.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        appBar_commentList.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        pb_commentList.drawable.setColorFilter(ThemeManager.getInstance().getPrimaryColor(), PorterDuff.Mode.SRC_OVER);
        swl_commentList.setColorSchemeColors(ThemeManager.getInstance().getPrimaryColor());
        swl_commentList.setProgressBackgroundColorSchemeColor(0xFFFFFFFF);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_comment_list);
        ButterKnife.bind(this);
        initData();
        // The isRegistered check matters because EventBus throws when a subscriber that is already
        // registered is registered again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this); // BaseActivity joined it before initData
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_comment_list;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(commentController)) {
            EventBus.getDefault().register(commentController);
        }
        if (!EventBus.getDefault().isRegistered(AccountVerificationService.getInstance())) {
            EventBus.getDefault().register(AccountVerificationService.getInstance());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any refresh animation before the loader stops listening for requests.
        swl_commentList.setRefreshing(false);
        EventBus.getDefault().unregister(commentController);
        EventBus.getDefault().unregister(AccountVerificationService.getInstance());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((resultCode == RESULT_OK) && (requestCode == REQUEST_WRITE_COMMENT)) {
            if (data != null && (data.getBooleanExtra("success", false))) {
                // With an empty list there is nothing to insert into, so the whole hot-ordered
                // first page is requested again; otherwise only the user's newest comment is
                // fetched and placed by onGetUserLastCommentFinished, using the type and
                // floorPosition extras.
                if (adapter.getItemCount() == 0) {
                    swl_commentList.setRefreshing(true);
                    //直接请求
                    EventBus.getDefault().post(new CommentListLoader.CommentListRequestEvent(productId, openType, true, false));
                } else if (UserManager.getInstance().hasUserInfo()){
                    // A user id that does not parse as a number becomes 0.
                    int userId = CommonUtils.parseIntOrDefault(UserManager.getInstance().getUserInfo2().getUserID(), 0);
                    EventBus.getDefault().post(new CommentListLoader.UserLastCommentEvent(productId, userId, data.getIntExtra("type", 0), data.getIntExtra("floorPosition", 0), false));
                }
            }
        } else if ((resultCode == RESULT_OK) && (requestCode == REQUEST_SUPPORT_LOGIN)) {
            // The login screen returns the comment that was to be supported, and the vote is now
            // applied to it through the adapter.
            if (data != null && (data.getSerializableExtra("entity") != null)) {
                CommentFloorEntity entity = (CommentFloorEntity) data.getSerializableExtra("entity");
                adapter.supportComment(entity);
            }
        } else if ((resultCode == RESULT_OK) && (requestCode == REQUEST_OPPOSE_LOGIN)) {
            if (data != null && (data.getSerializableExtra("entity") != null)) {
                CommentFloorEntity entity = (CommentFloorEntity) data.getSerializableExtra("entity");
                adapter.opposeComment(entity);
            }
        } else if ((resultCode == RESULT_OK) && (requestCode == REQUEST_REPORT_LOGIN)) {
            // -1 marks a missing comment id; otherwise the report that needed a login is sent now.
            if (data != null && (data.getIntExtra("commentId", -1) != -1)) {
                int commentId = data.getIntExtra("commentId", -1);
                EventBus.getDefault().post(new AccountVerificationService.CommentReportRequestEvent(this, commentId));
            }
        }
    }

    private void showSnackbar(String message) {
        Snackbar.make(coordinator_commentList, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Order matters: the extras supply productId and create the loader, the list and adapter must
     * exist before data can arrive, and the loader is registered here so it receives the request
     * posted right after.
     */
    private void initData() {
        readIntentExtras();
        setupListViews();
        pb_commentList.startProgressAnimation();
        if (!EventBus.getDefault().isRegistered(commentController)) {
            EventBus.getDefault().register(commentController);
        }
        EventBus.getDefault().post(new CommentListLoader.CommentListRequestEvent(productId, openType, true, false));
    }

    private void setupListViews() {
        initToolbar();
        // For openType 0 the title and the comment count come from the intent, not from loaded
        // data.
        if (openType == 0) {
            toolbar_commentList.setTitle(productName);
            getSupportActionBar().setTitle(productName);
            tv_commentList_commentNumber.setText(String.valueOf(commentAmount));
        }
        layoutManager = new LinearLayoutManagerWithSmoothScroller(this, LinearLayoutManager.VERTICAL, false);
        rv_commentList.setLayoutManager(layoutManager);
        // The adapter starts empty; rows arrive later through setNewData and addData in the event
        // handlers.
        adapter = new CommentAdapter(this, new ArrayList<CommentFloorAllEntity>(), lapinItem);
        adapter.setItemListener(new MultiItemAdapter.OnItemChildListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, int position, View view) {
                final CommentFloorAllEntity item = (CommentFloorAllEntity) adapter.getItem(position);
                // The empty cases fall through, so all five comment row types open the same menu;
                // header rows and any other type do nothing.
                switch (item.getItemType()) {
                    case CommentFloorAllEntity.TYPE_MAIN_FLOOR: {//就是主楼
                    }
                    case CommentFloorAllEntity.TYPE_CHILD_FLOOR_WHOLE: {//就是楼层
                    }
                    case CommentFloorAllEntity.TYPE_CHILD_FLOOR_TOP: {//就是楼层
                    }
                    case CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM: {//就是楼层
                    }
                    case CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM: {//就是楼层
                        showCommentMenu(view, item);
                        break;
                    }
                    case CommentFloorAllEntity.TYPE_CHILD_FLOOR_UNFOLD: {
                        // The parent main floor is taken to sit five rows above the unfold row:
                        // the main floor, then four shown replies, then this row.
                        CommentFloorAllEntity parentComment = (CommentFloorAllEntity) adapter.getData().get(position - 1 - 4);
                        //展开隐藏楼层，更新后续ID
                        if (parentComment.getR() == null || parentComment.getR().isEmpty()) {
                            return;
                        }
                        //如果存在楼上楼，清除已经展现的4楼更新后续ID
                        List<CommentFloorAllEntity> temp = new ArrayList<>();
                        for (CommentFloorEntity floor : parentComment.getR()) {
                            CommentFloorAllEntity t = new CommentFloorAllEntity();
                            t.setM(floor);
                            temp.add(t);
                        }
                        // Example: a parent with seven replies leaves three rows here, numbered 5,
                        // 6 and 7, with the last one marked as the bottom row.
                        int deleteCount = 4;
                        for (int i = 0; i < deleteCount; i++) {
                            temp.remove(0);
                        }

                        for (int i = 0; i < temp.size(); i++) {
                            // 剩余楼层从第5楼开始编号
                            temp.get(i).getM().setFoldType("" + (i + 5));
                            if (i == temp.size() - 1) {//修改最后一个楼楼为底部类型
                                temp.get(i).setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM);
                            } else {
                                temp.get(i).setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM);
                            }
                        }
                        // The unfold row is replaced in place by the hidden replies, so they
                        // appear right under the fourth shown reply; marking the parent unfolded
                        // makes later replies go in as visible rows.
                        adapter.remove(position);
                        adapter.addData(position, temp);
                        parentComment.setUnfold(true);

                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void onItemLongClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, int position, View view) {
                final CommentFloorAllEntity item = (CommentFloorAllEntity) adapter.getItem(position);
                switch (item.getItemType()) {
                    // A long press uses the same fall-through as a tap, without the unfold case.
                    case CommentFloorAllEntity.TYPE_MAIN_FLOOR: {//就是主楼
                    }
                    case CommentFloorAllEntity.TYPE_CHILD_FLOOR_WHOLE: {//就是楼层
                    }
                    case CommentFloorAllEntity.TYPE_CHILD_FLOOR_TOP: {//就是楼层
                    }
                    case CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM: {//就是楼层
                    }
                    case CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM: {//就是楼层
                        showCommentMenu(view, item);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        rv_commentList.setAdapter(adapter);
        // Re-tints the overscroll glow on each scroll state change so it follows the theme colour.
        rv_commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ViewUtils.setEdgeGlowColor(rv_commentList, ThemeManager.getInstance().getPrimaryColor());
            }
        });
        swl_commentList.setColorSchemeColors(Color.parseColor("#d22222"));
        swl_commentList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swl_commentList.setRefreshing(true);
                isLoading = true;
                EventBus.getDefault().post(new CommentListLoader.CommentListRequestEvent(productId, openType, isHotOrder, false));
            }
        });
        adapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests are dropped while one is in flight; when there are no further pages the
                // adapter is told the list has ended instead.
                if (!isLoadingMore) {
                    if (!hasMore) {
                        // loadMoreEnd is posted to run after this callback, so the adapter is not
                        // changed while it is still asking for more.
                        rv_commentList.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.loadMoreEnd();
                            }
                        });
                    } else {
                        isLoadingMore = true;
                        EventBus.getDefault().post(new CommentListLoader.LoadMoreEvent(productId, isHotOrder));
                    }
                }
            }
        });
        // Load-more fires once the list comes within three items of its end.
        adapter.setPreLoadNumber(3);
    }

    /**
     * Pops the share, copy and report menu as a frameless dialog near the pressed row.
     */
    private void showCommentMenu(View longClickV, final CommentFloorAllEntity item) {
        // The vertical offset starts at the row's top inside the list; a null view leaves it at 0.
        int y = 0;
        if (longClickV == null) {
            y = 0;
        } else {
            y += longClickV.getTop();
        }
        // When the app bar's bottom equals its height it sits at the top of the screen, and the
        // toolbar height is added so the menu lines up with the row. Example: a row top of 300 px
        // with a 168 px toolbar dimension gives y = 468.
        if (appBar_commentList.getHeight() - appBar_commentList.getBottom() == 0) {
            // 下面是错误处理  AppBarLayout 作为前一个 SiblingView 时位移错误的问题
            float toolbarHeight = getResources().getDimension(R.dimen.common_toolbar_height);
            y = (int) (y + toolbarHeight);
        }
        // A new dialog is built on each call, but it is shown and wired up only when no other menu
        // is open.
        final Dialog dialog = new Dialog(this, R.style.dialog_noframe);
        dialog.setContentView(R.layout.dialog_comment_item);
        dialog.setCanceledOnTouchOutside(true);
        if (!isDialogShowing) {
            isDialogShowing = true;
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isDialogShowing = false;
                }
            });
            // The window is pinned to the top and centred horizontally, with y as its offset down
            // from the top.
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setWindowAnimations(R.style.dialog_comment_item);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.y = y;
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            dialogWindow.setAttributes(lp);

            dialog.findViewById(R.id.comment_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the product together with this comment, using the avatar currently
                    // drawn in the pressed row as an image.
                    Bitmap bitmap = CommonUtils.drawableToBitmap(((ImageView) longClickV.findViewById(R.id.iv_avatar)).getDrawable());
                    ShareEntity shareEntity = new ShareEntity(lapinItem.getProductName(), lapinItem.getProDetail(), lapinItem.getShareurl(), lapinItem.getPicture_square(), item.getM(), lapinItem);
                    ShareHelperActivity.startWithAvatar(CommentListActivity.this, shareEntity, bitmap);
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.comment_copy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the text straight from the row's content view; any failure is ignored
                    // and the menu still closes.
                    try {
                        String text = ((TextView) longClickV.findViewById(R.id.tv_content)).getText().toString();
                        CommonUtils.copyTextToClipboardLabeled(getApplicationContext(), text);
                        Toast.makeText(getApplicationContext(), "该段文字已复制到剪贴板中！", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.comment_report).setOnClickListener(new View.OnClickListener() {
                // Kept in the listener so a report dialog left from an earlier tap can be
                // dismissed before a new one is built.
                private Dialog reportDialog;
                private CommentFloorEntity reportEntity;

                @Override
                public void onClick(View v) {
                    if (reportDialog != null) {
                        reportDialog.dismiss();
                    }
                    reportEntity = item.getM();
                    if (reportEntity != null) {
                        AlertDialog.Builder builder = CommonUtils.createDefaultAlertBuilder(CommentListActivity.this);
                        // Signed-in users confirm and the report is posted at once; others are
                        // offered the login screen, which carries the comment id and returns
                        // through REQUEST_REPORT_LOGIN so onActivityResult can send the report.
                        if (UserManager.getInstance().hasUserInfo()) {//有登陆信息
                            reportDialog = builder
                                    .setTitle("举报").setMessage("感谢您对评论内容的监督，多人举报后该评论将被隐藏，注意恶意举报会被处罚。是否举报？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            EventBus.getDefault().post(new AccountVerificationService.CommentReportRequestEvent(CommentListActivity.this, reportEntity.getCi()));
                                        }
                                    })
                                    .setNegativeButton("取消", null).create();
                            reportDialog.setCanceledOnTouchOutside(true);
                        } else {//没有登陆信息
                            reportDialog = builder
                                    .setTitle("举报").setMessage("登陆星河账号方可举报评论，是否登录？")
                                    .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(CommentListActivity.this, UserInfoActivityNew.class);
                                            intent.putExtra("report", true);
                                            intent.putExtra("commentId", reportEntity.getCi());
                                            startActivityForResult(intent, REQUEST_REPORT_LOGIN);
                                        }
                                    })
                                    .setNegativeButton("取消", null).create();
                            reportDialog.setCanceledOnTouchOutside(true);
                        }
                        // The menu closes before the report dialog opens.
                        dialog.dismiss();
                        reportDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Request codes told apart in onActivityResult, which handles codes 0 to 3.
     */
    public static final int REQUEST_WRITE_COMMENT = 0;
    public static final int REQUEST_SUPPORT_LOGIN = 1;
    public static final int REQUEST_OPPOSE_LOGIN = 2;
    public static final int REQUEST_REPORT_LOGIN = 3;
    public static final int REQUEST_REPLY_EXTRA = 4;

    private void initToolbar() {
        // From KitKat on, the translucent status bar lets content draw beneath it, so a
        // placeholder of the status bar's height keeps the toolbar below it.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            v_statusBar_placeholder.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v_statusBar_placeholder.getLayoutParams();
            params.height = StatusBarUtils.getStatusBarHeight(this);
            v_statusBar_placeholder.setLayoutParams(params);
        }
        setSupportActionBar(toolbar_commentList);
        toolbar_commentList.setTitleTextAppearance(getApplicationContext(), R.style.toolbar_title_text);
        toolbar_commentList.setNavigationIcon(R.drawable.backward_btn);
        toolbar_commentList.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithTransition();
            }
        });
        // Tapping the toolbar itself also closes the screen, but only for openType 0.
        toolbar_commentList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openType == 0) {
                    finishWithTransition();
                }
            }
        });
    }

    /**
     * The lapinItem extra is required: productId and productName come from it, and the loader is
     * bound to that productId.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        openType = intent.getIntExtra("openType", 0);
        lapinItem = (LapinItem) intent.getSerializableExtra("lapinItem");
        productId = lapinItem.getProductid();
        productName = lapinItem.getProductName();
        commentAmount = intent.getIntExtra("commentAmount", 0);
        commentController = new CommentListLoader(getApplicationContext(), productId);
    }

    /**
     * Retry path for the network error view: it clears the failure view, shows progress and asks
     * again for the hot-ordered first page.
     */
    public void reloadComments() {
        hideLoadFailView();
        pb_commentList.startProgressAnimation();
        EventBus.getDefault().post(new CommentListLoader.CommentListRequestEvent(productId, openType, true, false));
    }

    private void hideLoadFailView() {
        // Removes the failure view only if a view with this id is present in the layout.
        View loadFail = findViewById(R.id.loadFail);

        if (loadFail != null) {
            rl_loadFail.removeView(loadFail);
        }

        view_reload.setVisibility(View.GONE);
    }

    @OnClick(R.id.ll_commentList_writeComment)
    public void writeComment() {
        if (isLoading) {
            return;
        }
        Intent intent = new Intent(CommentListActivity.this, CommentActivity.class);
        intent.putExtra("newsId", productId);
        intent.putExtra("openType", 0);
        intent.putExtra("lou", "0");//题头评论
        startActivityForResult(intent, REQUEST_WRITE_COMMENT);
        overridePendingTransition(R.anim.alpha_in, R.anim.null_all);
    }

    @OnClick(R.id.ib_commentList_toTop)
    public void toTop() {
        if (layoutManager.findFirstVisibleItemPosition() > 10) {
            rv_commentList.scrollToPosition(10);
        }
        rv_commentList.smoothScrollToPosition(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCommentListData(CommentListDataEvent event) {
        if (event.productId == productId) {
            hasMore = event.hasMore;
            hideLoadFailView();
            pb_commentList.stopProgressAnimation();
            // Every answer ends the loading state whatever it holds, so the spinner stops and the
            // write button works again.
            swl_commentList.setRefreshing(false);
            isLoading = false;
            if (event.comments != null) {
                if (!event.comments.isEmpty()) {
                    swl_commentList.setVisibility(View.VISIBLE);
                    adapter.setNewData(event.comments);
                } else {
                    LoadFailHelper.showNoCommentError(CommentListActivity.this, rl_loadFail);
                }
            } else {
                adapter.setNewData(event.comments);
                LoadFailHelper.showNetError(CommentListActivity.this, rl_loadFail, view_reload, new LoadFailHelper.LoadFailRetryListener() {
                    @Override
                    public void onRetry() {
                        reloadComments();
                    }
                });
            }
        }
    }

    @Subscribe
    public void onSwitchListType(SwitchListTypeEvent event) {
        if (event.productId == productId) {
            swl_commentList.setRefreshing(true);
            isHotOrder = event.isHotOrder;
            adapter.setSortNewest(isHotOrder); // the reloaded header keeps the picked order checked
            isLoading = true;
            EventBus.getDefault().post(new CommentListLoader.CommentListRequestEvent(productId, openType, isHotOrder, false));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMoreFinished(final LoadMoreFinishedEvent event) {
        if (event.productId == productId) {
            hasMore = event.hasMore;
            rv_commentList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (event.comments != null && (!event.comments.isEmpty())) {
                        adapter.addData(event.comments);
                    }
                    adapter.loadMoreComplete();
                    isLoadingMore = false;
                }
            }, 20);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUserLastCommentFinished(UserLastCommentFinishedEvent event) {
        if (event.productId == productId) {
            if (event.comment != null) {
                switch (event.type) {
                    case 0: {//顶层楼
                        event.comment.setItemType(CommentFloorAllEntity.TYPE_MAIN_FLOOR);
                        if (isHotOrder) {//如果是热评 就插到热评后面
                            // If no type 7 all-comments header is found, hotTitlePosition stays 0 and
                            // the new top-level comment is inserted at index 1.
                            int hotTitlePosition = 0;
                            // Finds the first all-comments header; with it at row 6, for example,
                            // the new comment goes to row 7, just under it.
                            for (int t = 0; t < adapter.getData().size(); t++) {
                                if (adapter.getData().get(t).getItemType() == CommentFloorAllEntity.TYPE_HEADER_ALL) {
                                    hotTitlePosition = t;
                                    break;
                                }
                            }
                            adapter.addData(hotTitlePosition + 1/*这里应该在热评flag的下一个位置*/, event.comment);
                        } else {
                            // In newest order the new top-level comment is appended after the
                            // loaded rows.
                            adapter.addData(event.comment);
                        }
                        break;
                    }
                    case 1:
                    case 2: {//楼中楼
                        // The parent row's getR() list drives both where the new reply goes and
                        // its floor number.
                        CommentFloorAllEntity parentEntity = adapter.getData().get(event.position);
                        //如果楼中楼已经超过4楼  判断当前楼是否收起 如果已打开 显示在当前楼层之后,注意不显示在楼下楼内, 如果没展开,添加到楼上楼
                        int totalExistFloor = 0;
                        if (parentEntity.getR() != null) {
                            totalExistFloor = parentEntity.getR().size();
                        } else {
                            parentEntity.setR(new ArrayList<CommentFloorEntity>());
                            totalExistFloor = 0;
                        }
                        // Example: a parent at row 10 with two replies gets the new reply as floor
                        // 3 at row 13, marked as the bottom row; a parent with no replies gets
                        // floor 1 at row 11 as a whole row.
                        if (totalExistFloor <= 4) {//一到四楼，没有楼中楼时类型为 1，否则为 4
                            event.comment.setItemType(totalExistFloor == 0 ? CommentFloorAllEntity.TYPE_CHILD_FLOOR_WHOLE : CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM);
                            event.comment.getM().setFoldType(String.valueOf(totalExistFloor + 1));
                            adapter.addData(event.position + totalExistFloor + 1, event.comment);
                            parentEntity.getR().add(event.comment.getM());
                            parentEntity.setUnfold(true);
                        } else {//大于4楼
                            // An unfolded parent shows every reply, so the new one is inserted
                            // after the last of them, just as in the short case.
                            if (parentEntity.isUnfold()) {//展开了加到正楼下面
                                event.comment.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM);
                                event.comment.getM().setFoldType(String.valueOf(totalExistFloor + 1));
                                adapter.addData(event.position + totalExistFloor + 1, event.comment);
                                parentEntity.getR().add(event.comment.getM());
                            } else {//添加到列表里
                                // A folded parent shows only four replies, so the new one is only
                                // added to the parent's list and the unfold row further down has
                                // its count raised.
                                parentEntity.getR().add(event.comment.getM());
                                int foldPosition = -1;
                                for (int p = event.position; p < adapter.getData().size(); p++) {
                                    if (adapter.getData().get(p).getItemType() == CommentFloorAllEntity.TYPE_CHILD_FLOOR_UNFOLD) {
                                        foldPosition = p;
                                        break;
                                    }
                                }
                                if (foldPosition != -1) {//找到隐藏楼层
                                    //附加一楼 把后续ID加1
                                    String type = adapter.getData().get(foldPosition).getM().getFoldType();
                                    // The number after the last underscore goes up by one, so a
                                    // fold type ending in _6 becomes _7; without an underscore the
                                    // whole string is parsed as the number.
                                    int id = Integer.valueOf(type.substring(type.lastIndexOf("_") + 1));
                                    String newFoldType = type.substring(0, type.lastIndexOf("_") + 1) + (id + 1);
                                    adapter.getData().get(foldPosition).getM().setFoldType(newFoldType);

                                }
                                // Nothing was inserted, so the whole list is redrawn to show the
                                // changed unfold row.
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentReportFinished(CommentReportResult result) {
        String showText = new String();
        if (TextUtils.isEmpty(result.message) || result.message.startsWith("anyType{}")) {
            showText = "举报失败，请重试";
        }
        String originText = result.message;
        LapinCommentResult rs = new LapinCommentResult();
        // Any failure while parsing or reading the result is swallowed, and the text chosen before
        // stays.
        try {
            Gson gson = new Gson();
            rs = gson.fromJson(originText, new TypeToken<LapinCommentResult>() {}.getType());
            if (rs.isSuccess()) {
                showText = rs.getMessage().isEmpty() ? "举报成功" : rs.getMessage();
            } else {
                showText = rs.getMessage().isEmpty() ? "举报失败，请重试" : rs.getMessage();
            }
        } catch (Exception e) {
        }
        Toast.makeText(this, showText, Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onChangeMode(BarStyleState event) {
        toolbar_commentList.setTitleTextAppearance(getApplicationContext(), event.lightStatusBar ? R.style.toolbar_title_text_night : R.style.toolbar_title_text);
        rl_commentList_main.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), event.lightStatusBar ? R.color.windowBackgroundNight : R.color.windowBackground));
        ll_commentList_writeComment.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), event.lightStatusBar ? R.color.colorPrimaryNight : R.color.windowBackground));
        ll_commentList_bottom_right.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), event.lightStatusBar ? R.color.colorPrimaryNight : R.color.windowBackground));
        iv_commentList_writeComment.setAlpha(0.8f);
        tv_commentList_writeComment.setTextColor(Color.parseColor(event.lightStatusBar ? "#999999" : "#aaaaaa"));
        ib_commentList_toTop.setAlpha(0.8f);
        adapter.notifyDataSetChanged();
    }

    public void finishWithTransition() {
        // From API 21 the finish runs the shared element return transition.
        if (Build.VERSION.SDK_INT >= 21) {
            supportFinishAfterTransition();
        } else {
            finish();
        }
    }

    /**
     * Answer to CommentListRequestEvent: comments null means the load failed, and an empty list
     * means there are no comments.
     */
    public static class CommentListDataEvent {
        public List<CommentFloorAllEntity> comments;
        public IthomeRssItem item;
        public boolean hasMore;
        public int productId;

        public CommentListDataEvent(int productId, IthomeRssItem item, List<CommentFloorAllEntity> comments, boolean hasMore) {
            this.productId = productId;
            this.item = item;
            this.comments = comments;
            this.hasMore = hasMore;
        }
    }

    /**
     * Answer to UserLastCommentEvent: type picks top-level (0) or reply (1, 2) handling, and
     * position is the parent row for replies.
     */
    public static class UserLastCommentFinishedEvent {
        public int productId;
        public int type;
        public int position;
        public CommentFloorAllEntity comment;

        public UserLastCommentFinishedEvent(int productId, int type, int position, CommentFloorAllEntity comment) {
            this.productId = productId;
            this.type = type;
            this.position = position;
            this.comment = comment;
        }
    }

    /**
     * Asks the list for productId to reload in hot order (true) or newest order.
     */
    public static class SwitchListTypeEvent {
        public boolean isHotOrder;
        public int productId;

        public SwitchListTypeEvent(int productId, boolean isHotOrder) {
            this.productId = productId;
            this.isHotOrder = isHotOrder;
        }
    }

    /**
     * Answer to LoadMoreEvent; comments may be null or empty, and then only the load-more state is
     * reset.
     */
    public static class LoadMoreFinishedEvent {
        public List<CommentFloorAllEntity> comments;
        public boolean hasMore;
        public int productId;

        public LoadMoreFinishedEvent(int productId, List<CommentFloorAllEntity> comments, boolean hasMore) {
            this.productId = productId;
            this.comments = comments;
            this.hasMore = hasMore;
        }
    }

    /**
     * Raw server reply to a report request, parsed in onCommentReportFinished.
     */
    public static class CommentReportResult {
        public String message;

        public CommentReportResult(String message) {
            this.message = message;
        }
    }

}
