/*
 * Shows one post's detail page. The post comes from the launching Intent, either as an id or as a
 * serialized LapinItem. When the item has no detail body, the JSON is fetched through a
 * cache-aware request. The post body is then wrapped in a generated HTML page and loaded into a
 * WebView, which sits in a scroll view together with a related-items strip and an in-page comment
 * list. Comment pages arrive through CommentListDataController callbacks, and bottom-bar counts,
 * votes and favorites travel as EventBus events matched on productId. Logins needed by voting,
 * favoriting and buying resume through onActivityResult request codes.
 */
package com.jalvanex.lapin.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.adapter.CommentAdapter;
import com.jalvanex.lapin.adapter.MultiItemAdapter;
import com.jalvanex.lapin.base.BaseWebView;
import com.jalvanex.lapin.column.HomeMenuPopup;
import com.jalvanex.lapin.controls.CommentListDataController;
import com.jalvanex.lapin.controls.FeedbackPanel;
import com.jalvanex.lapin.database.CacheManager;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.CommentFloorAllEntity;
import com.jalvanex.lapin.entity.CommentFloorEntity;
import com.jalvanex.lapin.entity.JsonDataCache;
import com.jalvanex.lapin.entity.LaduCollectEntity;
import com.jalvanex.lapin.entity.LapinApiItemMsg;
import com.jalvanex.lapin.entity.LapinApiListMsg;
import com.jalvanex.lapin.entity.LapinCloudSwitch;
import com.jalvanex.lapin.entity.LapinInfoBottomBarEntity;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.MenuEntity;
import com.jalvanex.lapin.entity.ShareEntity;
import com.jalvanex.lapin.entity.VoteCollectEntity;
import com.jalvanex.lapin.entity.VoteLaduEntity;
import com.jalvanex.lapin.helper.AccountVerificationService;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.JdLinkHelper;
import com.jalvanex.lapin.helper.JumpLinkHelper;
import com.jalvanex.lapin.helper.LoadFailHelper;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.holder.ContextAndCode;
import com.jalvanex.lapin.ListItemViewProviders.BestListAdapter;
import com.jalvanex.lapin.utils.ApiClient;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.ClickThrottle;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;
import com.jalvanex.lapin.utils.PageStateHelper;
import com.jalvanex.lapin.utils.PopupPositionUtils;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.TestModeManager;
import com.jalvanex.lapin.utils.UrlUtils;
import com.jalvanex.lapin.views.ClickEventCoordinatesRelativeLayout;
import com.jalvanex.lapin.views.CommentFooterView;
import com.jalvanex.lapin.views.LinearLayoutManagerWithSmoothScroller;
import com.jalvanex.lapin.views.ProgressViewMe;
import com.jalvanex.lapin.views.detail.DetailScrollView;
import com.jalvanex.lapin.views.detail.DetailWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements CommentListListener so the controller created in initData can hand back first and
 * later comment pages through onFirstPageLoaded and onMorePageLoaded.
 */
public class LapinDetailActivity extends BaseActivity implements CommentListDataController.CommentListListener {

    public static final String PRODUCT_ID_EXTRA = "productid";  //贴子id，传递参数键

    public static final String QUAN_URL_EXTRA = "quanUrl";  //领券链接
    public static final String BUY_URL_EXTRA = "buyUrl";  //购买链接
    public static final String ADZONE_ID_EXTRA = "adzoneId";  //联盟id
    public static final String PRODUCT_ITEM_EXTRA = "productItem";  //贴子实体类，传递参数键
    public static final String FROM_CHANNEL_EXTRA = "fromChannel";  //来源频道
    /**
     * Request code for writing a comment; a RESULT_OK reply carrying "success" either reloads the
     * list or inserts only the user's newest comment.
     */
    public static final int REQUEST_COMMENT = 0;  //请求刷新评论结果
    public static final int MODE_SHOW_COMMENTS = 1;
    /**
     * Request code for the login started by submitLadu; the returned Intent must carry "laduType"
     * so the vote can be resubmitted.
     */
    public static final int REQUEST_LADU = 2;  //请求投票辣度结果
    public static final int MODE_SHOW_LADU = 1;
    public static final int MODE_SHOW_DETAIL = 2;
    /**
     * Request code for the login started by goOrGetCoupon; on RESULT_OK goOrGetCoupon runs again,
     * so the buy flow resumes after login.
     */
    public static final int REQUEST_FUBAO_LOGIN = 67;  //fubao
    public static final int MODE_SHOW_ALT = 2;
    public static final int REQUEST_COLLECT_LOGIN = 3;  //收藏投票，登录结果
    /**
     * Event name shared by every ClickEventReporter call here; the clicked control is told apart
     * by the "btnName" parameter.
     */
    public static final String DETAIL_BTN_CLICK = "detailBtnClick";
    @BindView(R.id.v_statusBar_placeholder)
    View v_statusBar_placeholder;  //状态栏占位
    @BindView(R.id.rl_top_bar)
    RelativeLayout rl_top_bar;  //悬浮导航栏
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_baby_desc_container)
    LinearLayout ll_baby_desc_container;
    @BindView(R.id.rl_desc)
    RelativeLayout rl_desc;
    @BindView(R.id.tv_title_desc)
    TextView tv_title_desc;
    @BindView(R.id.view_line_desc)
    View view_line_desc;
    @BindView(R.id.rl_baby)
    RelativeLayout rl_baby;
    @BindView(R.id.tv_title_baby)
    TextView tv_title_baby;
    @BindView(R.id.view_line_baby)
    View view_line_baby;
    @BindView(R.id.iv_share)
    ImageView iv_share;
    @BindView(R.id.iv_more)
    ImageView iv_more;
    @BindView(R.id.sv_content)
    DetailScrollView sv_content;
    @BindView(R.id.wv_content)
    DetailWebView webView;
    @BindView(R.id.ll_detail_buy_coupon)
    LinearLayout ll_detail_buy_coupon;
    @BindView(R.id.tv_proPrice)
    TextView tv_proPrice;
    @BindView(R.id.ll_detail_body)
    LinearLayout ll_detail_body;
    @BindView(R.id.ll_douzaimai_header)
    LinearLayout ll_douzaimai_header;
    @BindView(R.id.tv_douzaimai_header)
    TextView tv_douzaimai_header;
    @BindView(R.id.rv_douzaimai)
    RecyclerView rv_douzaimai;
    @BindView(R.id.rl_comment_load)
    RelativeLayout rl_comment_load;
    @BindView(R.id.pb_comment)
    ProgressViewMe pb_comment;
    @BindView(R.id.rl_comment_loadFail)
    RelativeLayout rl_comment_loadFail;
    @BindView(R.id.view_comment_reload)
    View view_comment_reload;
    @BindView(R.id.ll_detail_comment)
    LinearLayout ll_detail_comment;
    @BindView(R.id.rv_comment)
    RecyclerView rv_comment;
    @BindView(R.id.rl_main_content)
    RelativeLayout rl_main_content;  //整个页面内容
    @BindView(R.id.tv_detail_comment)
    TextView tv_detail_comment;
    @BindView(R.id.tv_detail_ladu)
    TextView tv_detail_ladu;
    @BindView(R.id.tv_detail_collect)
    TextView tv_detail_collect;
    @BindView(R.id.iv_detail_collect)
    ImageView iv_detail_collect;
    @BindView(R.id.ll_detail_ladu)
    LinearLayout ll_detail_ladu;
    /**
     * Both are assigned inside the loadProductDetail callbacks: loadingView in onStart and
     * errorView in onFailure.
     */
    PageStateHelper loadingView, errorView;
    /**
     * Created in initData before readIntentExtras runs, so it starts with a null productItem;
     * applyItem later hands it the real item through setItem.
     */
    FeedbackPanel productInfoPanel;
    /**
     * Set to this at the start of initData; the helpers and callbacks below use it as their
     * Context, so it must be assigned before any of them run.
     */
    private Context context2;

    private boolean pageLoaded = false;  //页面加载完毕标志
    /**
     * These three overrides come from the Intent extras or from the passed item, and applyItem
     * copies each one onto productItem only when it is non-empty.
     */
    private String adzoneId;
    private String quanUrl;
    private String buyUrl;
    private LapinItem productItem;  //贴子详情
    /**
     * Stays 0 until readIntentExtras parses it; bottom-bar events are ignored while it is 0, and
     * commentLoader is built with whatever value it holds after parsing.
     */
    private int productId;  //贴子id
    /**
     * Starts as an empty entity whose LaduCollectEntity is null until the first matching
     * BottomBarHolder event arrives, so the ladu, collect and comment-list handlers return early
     * until then.
     */
    private LapinInfoBottomBarEntity bottomBarInfo = new LapinInfoBottomBarEntity();  //底部评论、辣度、收藏实体类
    /**
     * Raised for 500 ms after a refresh or a comment-button tap, then cleared by a delayed
     * Runnable.
     */
    private boolean isReloading;
    /**
     * Scroll offset at which the top bar is fully opaque for product posts, or at which the title
     * text appears for other posts; set by updateHeaderLayout.
     */
    private int titleScrollThreshold; //标题栏开始显示的临界点
    /**
     * 点击 rl_desc 时滚动到的位置
     * <p>
     * 当上拉超过这个数值的时候就开始处理 view_line_desc 和 view_line_baby 的显示
     */
    private int descScrollTarget;
    private String detailHtml;
    /**
     * Last vertical offset reported by the WebView's scroll listener; updateScrollAppearance reads
     * it to fade the top bar.
     */
    private int webScrollY = 0;
    /**
     * Set when related items arrive before the user has reached the bottom; the scroll listener
     * shows them once the end is reached and then clears the flag.
     */
    private boolean pendingRelatedShow;
    private String relatedTitle;
    private List<LapinItem> relatedItems;
    /**
     * Becomes true after the first renderProduct. After that, initComments and loadRelatedItems no
     * longer set up the adapter or request related items again.
     */
    private boolean dataLoaded;
    /**
     * Makes the first comment request one-shot per load; the refresh menu resets it so scrolling
     * triggers a fresh request.
     */
    private boolean commentsRequested;
    /**
     * commentsEnd mirrors !hasMore from the last page, and commentLoading blocks overlapping
     * load-more requests until onMorePageLoaded finishes.
     */
    private boolean commentsEnd;
    private boolean commentLoading;
    /**
     * Tracks which of the body and comment layers is faded in, so toggleBodyAndComments only
     * animates when the state actually changes.
     */
    private boolean showingBody = true;
    private ObjectAnimator commentFadeAnimator;
    private ObjectAnimator bodyFadeAnimator;
    private LinearLayoutManagerWithSmoothScroller commentLayoutManager;
    private CommentAdapter commentAdapter;
    /**
     * Sort order passed to every comment request; true is newest first, and it changes only
     * through the adapter's sort listener.
     */
    private boolean commentSortNew = true;
    /**
     * Built after readIntentExtras in initData so it receives the parsed productId.
     */
    private CommentListDataController commentLoader;

    //通过ProductId进入详情活动
    public static void startByProductId(Context context, int productId) {
        // The id travels as a String extra and readIntentExtras parses it back with
        // Integer.parseInt. The context must be an Activity because of the cast used for the
        // transition animation.
        Intent intent = new Intent(context, LapinDetailActivity.class);
        intent.putExtra(PRODUCT_ID_EXTRA, "" + productId);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    //通过ProductId进入详情活动
    public static void startInNewTask(Context context, int productId) {
        Intent intent = new Intent(context, LapinDetailActivity.class);
        intent.putExtra(PRODUCT_ID_EXTRA, "" + productId);
        // NEW_TASK with CLEAR_TOP starts the detail in a new task and clears any activities above
        // an existing instance; the transition cast still requires an Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    //通过ProductId进入详情活动
    public static void startWithCouponLinks(Context context, int productId, String quanUrl, String buyUrl, String adzoneId) {
        Intent intent = new Intent(context, LapinDetailActivity.class);
        // Explicit coupon, buy and adzone links go with the id; readIntentExtras applies them over
        // whatever the fetched item carries.
        intent.putExtra(PRODUCT_ID_EXTRA, String.valueOf(productId));
        intent.putExtra(QUAN_URL_EXTRA, quanUrl);
        intent.putExtra(BUY_URL_EXTRA, buyUrl);
        intent.putExtra(ADZONE_ID_EXTRA, adzoneId);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    //通过实体类进入详情活动
    public static void startWithItem(Context context, @Nullable LapinItem item) {
        Intent intent = new Intent(context, LapinDetailActivity.class);
        Bundle bundle = new Bundle();
        // A null item is stored as is; if no id extra is present either, readIntentExtras loads
        // nothing.
        bundle.putSerializable(PRODUCT_ITEM_EXTRA, item);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    //通过实体类进入详情活动，并决定是否展示多链接列表
    public static void startWithMultiLinks(Context context, @Nullable LapinItem item, boolean needShowMultiLinkList) {
        Intent intent = new Intent(context, LapinDetailActivity.class);
        if (needShowMultiLinkList) {
            // The flag is only added when true; readIntentExtras reads it with a false default, so
            // omitting it and passing false behave the same.
            intent.putExtra("needShowMultiLinkList", true);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(PRODUCT_ITEM_EXTRA, item);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    //活动开始时，获取Extra参数，可能储存贴子id或贴子的实体类，做不同处理
    private void readIntentExtras() {
        // An id extra takes priority over an item extra. When both are present, the item only
        // seeds the link fields, which the id branch then overwrites from the extras.
        Intent intent = getIntent();
        String productid = intent.getStringExtra(PRODUCT_ID_EXTRA);
        LapinItem item = (LapinItem) intent.getSerializableExtra(PRODUCT_ITEM_EXTRA);
        if (item != null) {
            adzoneId = item.getAdzoneId();
            quanUrl = item.getQuanUrl();
            buyUrl = item.getBuyUrl();
        }
        //通过ID进入详情活动时，根据ID请求详情json
        if (!TextUtils.isEmpty(productid)) {
            // Integer.parseInt throws NumberFormatException if the extra is not a plain integer
            // string.
            this.productId = Integer.parseInt(productid);
            quanUrl = intent.getStringExtra(QUAN_URL_EXTRA);
            buyUrl = intent.getStringExtra(BUY_URL_EXTRA);
            adzoneId = intent.getStringExtra(ADZONE_ID_EXTRA);
            // The bottom-bar request is posted before the detail load, so counts can arrive
            // independently of the JSON.
            requestBottomInfo();
            loadProductDetail(this.productId);
            //通过实体类进入详情活动时，已有json，直接渲染贴子详情页
        } else if (item != null) {
            this.productId = item.getProductid();
            requestBottomInfo();
            //若实体类中没有详情信息，再从网络请求获取贴子内容。若有则直接渲染贴子详情页
            if (TextUtils.isEmpty(item.getProDetail())) {
                loadProductDetail(productId);
            } else {
                // applyItem must run before renderProduct because rendering reads productItem.
                applyItem(item);
                renderProduct();
                boolean showMultiLinkList = intent.getBooleanExtra("needShowMultiLinkList", false);
                if (!showMultiLinkList) {
                    return;
                }
                // The buy-links dialog is shown only after the page has been rendered from the
                // passed item; the network paths never reach this line.
                JumpLinkHelper.showBuyLinksDialog(this, productItem);
            }
        }
    }

    /**
     * Non-empty extras replace the item's own links, while empty ones keep the item's values. For
     * example, an id launch without a quanUrl extra keeps the quanUrl from the fetched JSON.
     */
    public void applyItem(LapinItem item) {
        productItem = item;
        if (!TextUtils.isEmpty(adzoneId)) {
            productItem.setAdzoneId(adzoneId);
        }
        if (!TextUtils.isEmpty(quanUrl)) {
            productItem.setQuanUrl(quanUrl);
        }
        if (!TextUtils.isEmpty(buyUrl)) {
            productItem.setBuyUrl(buyUrl);
        }
        productInfoPanel.setItem(productItem);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_lapin_detail_new;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // Runs before the layout is inflated, so the content draws behind the status bar;
        // setupStatusBarPlaceholder then reserves that height.
        StatusBarUtils.setTranslucentStatusBar(this);
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        productInfoPanel.applyTheme();
        // Re-applies the buy button's two-color gradient on every theme refresh, together with the
        // feedback panel's theme.
        CommonUtils.setGradientBackground(ll_detail_buy_coupon, 0xFFFD5D27, 0xFFFF464E);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Order matters here. context2 is set first, the panel exists before readIntentExtras
        // calls applyItem, and commentLoader is built only after productId has been parsed.
        context2 = this;
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this); // BaseActivity joined it before initData
        productInfoPanel = new FeedbackPanel(rl_main_content, productItem);
        setupStatusBarPlaceholder();
        setupWebView();
        readIntentExtras();
        commentLoader = new CommentListDataController(this, productId, this);
        bindScrollListener();
    }

    private void bindScrollListener() {
        sv_content.setOnScrollChangeListener(new DetailScrollView.ScrollChangeListener() {
            // Records the scroll position at the start of a gesture through onScrollStarted.
            private int scrollStartY;

            @Override
            public void onScrolled(int scrollY, int oldScrollY) {
                // Shows related items that arrived while the user was mid-page, once the scroll
                // view reports its end; the flag is cleared first so they are shown once.
                if (pendingRelatedShow && sv_content.isScrolledToEnd()) {
                    pendingRelatedShow = false;
                    showRelatedItems();
                }
                // Load comments once the user scrolls past 400px or the content is short
                boolean nearBottom = scrollY > 400
                        || sv_content.getMaxScrollY() <= 400;
                // commentsRequested makes the first page load once per page load. For example, a
                // page whose maximum scroll is 300 px loads comments on its first scroll event of
                // any size.
                if (nearBottom && !commentsRequested) {
                    commentsRequested = true;
                    pb_comment.startProgressAnimation();
                    commentLoader.loadComments(true);
                }
                // Runs on every scroll event; toggleBodyAndComments ignores calls that do not
                // change the state.
                toggleBodyAndComments(!sv_content.isShowingComments());
            }

            @Override
            public void onScrollStarted() {
                scrollStartY = sv_content.getScrollY();
            }
        });
    }

    private void setupStatusBarPlaceholder() {
        StatusBarUtils.setStatusBarStyle(this, 1);
        rl_top_bar.getBackground().mutate().setAlpha(0); // its own copy: the white it shares with every other white background stays opaque
        // The placeholder is shown only on API 19 and above; it is sized to the status bar height
        // so the top bar sits below the translucent status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            v_statusBar_placeholder.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) v_statusBar_placeholder.getLayoutParams();
            layoutParams.height = StatusBarUtils.getStatusBarHeight(context2);
            v_statusBar_placeholder.setLayoutParams(layoutParams);
        }
    }

    /**
     * Cross-fades in two steps of 200 ms each: the outgoing layer fades to 0, and only its end
     * listener starts the incoming layer toward 1. Each step starts from the view's current alpha,
     * so an interrupted fade continues from where it stopped.
     */
    private void toggleBodyAndComments(boolean isOnBodyView) {
        if (!isOnBodyView && showingBody) {
            showingBody = false;
            // Running animators are cancelled before new ones start, so two fades never drive the
            // same view at once after a quick reversal.
            if (bodyFadeAnimator != null) bodyFadeAnimator.cancel();
            if (commentFadeAnimator != null) commentFadeAnimator.cancel();
            bodyFadeAnimator = ObjectAnimator.ofFloat(ll_detail_body, "alpha", ll_detail_body.getAlpha(), 0f)
                    .setDuration(200);
            bodyFadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    commentFadeAnimator = ObjectAnimator.ofFloat(ll_detail_comment, "alpha",
                            ll_detail_comment.getAlpha(), 1f).setDuration(200);
                    commentFadeAnimator.start();
                }
            });
            bodyFadeAnimator.start();
        } else if (isOnBodyView && !showingBody) {
            showingBody = true;
            if (bodyFadeAnimator != null) bodyFadeAnimator.cancel();
            if (commentFadeAnimator != null) commentFadeAnimator.cancel();
            commentFadeAnimator = ObjectAnimator.ofFloat(ll_detail_comment, "alpha",
                    ll_detail_comment.getAlpha(), 0f).setDuration(200);
            commentFadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    bodyFadeAnimator = ObjectAnimator.ofFloat(ll_detail_body, "alpha",
                            ll_detail_body.getAlpha(), 1f).setDuration(200);
                    bodyFadeAnimator.start();
                }
            });
            commentFadeAnimator.start();
        }
    }

    @Override
    public boolean interceptBackPress() {
        // Back first closes an open feedback panel and consumes the press; only when the panel is
        // closed does it finish the activity.
        if (productInfoPanel.isShowing()) {
            productInfoPanel.hide();
            return true;
        } else {
            finish();
            return super.interceptBackPress();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled; cancelled or other result codes are ignored for
        // every request code.
        if (resultCode != RESULT_CANCELED && resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_FUBAO_LOGIN:
                    goOrGetCoupon();
                    break;
                case REQUEST_LADU:
                    // Resubmits the vote chosen before login, reading laduType with a default of
                    // 0.
                    submitLadu(data.getIntExtra("laduType", 0));
                    break;
                case REQUEST_COLLECT_LOGIN:
                    // After the collect login, the favorite toggle runs first, followed by the
                    // buy/coupon flow.
                    setCollect();
                    goOrGetCoupon();
                    break;
                case REQUEST_COMMENT:
                    // 写评论后刷新评论
                    if (data != null && data.getBooleanExtra("success", false)) {
                        // With an empty list, the whole first page is reloaded. Otherwise only the
                        // logged-in user's latest comment is fetched and inserted at the "type"
                        // and "floorPosition" that came back from the editor.
                        if (commentAdapter.getItemCount() == 0) {
                            pb_comment.startProgressAnimation();
                            commentLoader.loadComments(true);
                        } else if (UserManager.getInstance().hasUserInfo()) {
                            String userID = UserManager.getInstance().getUserInfo2().getUserID();
                            commentLoader.loadLastComment(userID, data.getIntExtra("type", 0),
                                    data.getIntExtra("floorPosition", 0),
                                    new CommentListDataController.LastCommentCallback() {
                                        @Override
                                        public void onLastCommentLoaded(CommentFloorAllEntity floor, int type, int floorPosition) {
                                            applyCommentResult(floor, type, floorPosition);
                                        }
                                    });
                        }
                    }
                    break;
            }
        }

    }

    //提交投票
    private void submitLadu(int laduType) {
        // Logged-out users are sent to login with the chosen laduType, and REQUEST_LADU brings
        // them back here. Logged-in users can vote only while laduType is 0; the request goes out
        // as a LaduRequestEvent, and the outcome comes back as a VoteLaduEvent.
        CommonUtils.vibrateShort(context2); //震动
        if (!UserManager.getInstance().hasUserInfo()) {
            Toast.makeText(this, "登录后方可打分", Toast.LENGTH_SHORT).show();
            startActivityForResult(new Intent(this, UserInfoActivityNew.class).putExtra("ladu", true).putExtra("laduType", laduType), REQUEST_LADU);
        } else {    //已登录，提交辣度
            if (bottomBarInfo.getLaduCollectEntity() != null && bottomBarInfo.getLaduCollectEntity().getLaduType() == 0) {
                EventBus.getDefault().post(new LaduRequestEvent(context2, productId, laduType));
            } else {
                Toast.makeText(context2, "您已经打过分了", Toast.LENGTH_SHORT).show();
            }
            // The click is reported for every logged-in attempt, including repeat votes.
            ClickEventReporter.reportEvent(context2, DETAIL_BTN_CLICK, new String[][]{{"btnName", "好辣/不辣"}});
        }
    }

    private void updateHeaderLayout() {
        if (productItem != null) {
            // Despite its name, this variable holds the screen height.
            int statusBarHeight = StatusBarUtils.getScreenHeight(context2);
            if (productItem.isProduct()) {
                //设置标题栏隐藏
                tv_title.setVisibility(View.GONE);
                //设置divider和标题显示，并计算临界值
                ll_baby_desc_container.setVisibility(View.VISIBLE);
                // Worked example with a 2000 px screen and 50 dp = 150 px: the threshold is 1850.
                // descScrollTarget is then 1850 + 1400 = 3250 for buttonType 2, or 1850 + 800 =
                // 2650 otherwise.
                titleScrollThreshold = statusBarHeight - StatusBarUtils.dp2px(context2, 50);
                double v = productItem.getButtonType() == 2 ? 0.7 : 0.4;
                descScrollTarget = titleScrollThreshold + (int) (v * StatusBarUtils.getScreenHeight(context2));
            } else {
                //20%屏幕高度作为显示标题文字的临界值
                titleScrollThreshold = (int) (statusBarHeight * 0.2);
                //设置标题栏显示
                ll_baby_desc_container.setVisibility(View.GONE);
                tv_title.setVisibility(View.VISIBLE);
            }
            //按钮设置和价格显示
            if (productItem.getButtonType() == 0) {
                ll_detail_buy_coupon.setVisibility(View.GONE);
            } else if (productItem.getButtonType() == 1) {
                ll_detail_buy_coupon.setVisibility(View.VISIBLE);
                tv_proPrice.setText("立即前往");
            } else if (productItem.getButtonType() == 2) {
                ll_detail_buy_coupon.setVisibility(View.VISIBLE);
                tv_proPrice.setText(TextUtils.isEmpty(productItem.getQuanInfo()) ? "领券购买" : productItem.getQuanInfo());
            }
        }
    }

    private void updateScrollAppearance() {
        if (productItem != null) {
            if (productItem.isProduct()) {
                // Alpha grows linearly with the WebView offset and is capped at 255. With a
                // threshold of 1850, an offset of 925 gives 127, and icons turn gray once the
                // offset passes 616.
                int alpha = (int) (webScrollY / (float) titleScrollThreshold * 255);
                if (alpha >= 255) {
                    alpha = 255;
                }
                rl_top_bar.getBackground().setAlpha(alpha);
                if (webScrollY > titleScrollThreshold / 3) {
                    iv_back.setBackgroundResource(R.drawable.ic_detail_back_gray);
                    iv_share.setBackgroundResource(R.drawable.ic_detail_share_gray);
                    iv_more.setBackgroundResource(R.drawable.ic_detail_more_gray);
                } else {
                    iv_back.setBackgroundResource(R.drawable.ic_detail_back_white);
                    iv_share.setBackgroundResource(R.drawable.ic_detail_share_white);
                    iv_more.setBackgroundResource(R.drawable.ic_detail_more_white);
                }
                // The tab container is hidden at offset 0, so a freshly opened product page shows
                // only the back, share and more icons.
                ll_baby_desc_container.setVisibility((webScrollY == 0) ? View.GONE : View.VISIBLE);
                // Below descScrollTarget, the "baby" tab is underlined and fades with the bar.
                // Past it, the "desc" tab is underlined and everything is fully opaque.
                if (webScrollY < descScrollTarget) {
                    view_line_baby.setVisibility(View.VISIBLE);
                    view_line_desc.setVisibility(View.GONE);
                    ll_baby_desc_container.setAlpha(alpha / 255f); //标题逐渐显示
                    tv_title_baby.setAlpha(alpha / 255f); //标题逐渐显示
                    tv_title_desc.setAlpha(alpha / 255f); //标题逐渐显示
                } else {
                    view_line_baby.setVisibility(View.GONE);
                    view_line_desc.setVisibility(View.VISIBLE);
                    tv_title_baby.setAlpha(1.0f); //标题完全显示
                    tv_title_desc.setAlpha(1.0f); //标题完全显示
                    ll_baby_desc_container.setAlpha(1.0f); //标题完全显示
                }
            } else {
                //直接显示标题栏布局
                rl_top_bar.getBackground().setAlpha(255);
                iv_back.setBackgroundResource(R.drawable.ic_detail_back_gray);
                iv_share.setBackgroundResource(R.drawable.ic_detail_share_gray);
                iv_more.setBackgroundResource(R.drawable.ic_detail_more_gray);
                //滑动到指定位置显示标题文字
                if (webScrollY > titleScrollThreshold) {
                    if (!TextUtils.isEmpty(productItem.getProductName())) {
                        tv_title.setText(productItem.getProductName());
                    }
                } else {
                    tv_title.setText("");
                }
            }
        }
    }

    //根据贴子id(productId)向服务器请求贴子信息，并处理、显示
    private void loadProductDetail(final int productId) {
        String url = CloudConfigManager.getInstance().getApi().getDetailUrl(this, productId);
        // The callback is driven in this order: onStart shows the loading state, getCache supplies
        // the stored copy for this id, and then either onSuccess or onFailure runs.
        NetworkUtils2.fetchJsonWithCache(url, new NetworkUtils2.JsonCallback() {
            @Override
            public void onStart() {
                loadingView = PageStateHelper.create(context2)
                        .setContainer(findViewById(R.id.ll_loading))
                        .setLayoutRes(R.layout.loading_filter);
            }

            @Override
            public JsonDataCache getCache() {
                return CacheManager.create(LapinDetailActivity.this)
                        .loadDetailCache(productId);
            }

            @Override
            public void onSuccess(int source, String json, long lastModified) {
                // A JSON syntax error leaves itemResult null, which falls through to the failure
                // toast below.
                LapinApiItemMsg<LapinItem> itemResult = null;
                try {
                    itemResult = new Gson().fromJson(json, new TypeToken<LapinApiItemMsg<LapinItem>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (itemResult != null && itemResult.isSuccess()) {
                    PageStateHelper.hideWithAnimation(loadingView, true);
                    applyItem(itemResult.getContent());
                    renderProduct();
                    // Only a response reported as source 2 that carries a positive lastModified is
                    // written back to the cache.
                    if (source == 2 && lastModified > 0) {
                        CacheManager.create(LapinDetailActivity.this)
                                .saveDetailCache(productId, json, lastModified);
                    }
                } else {
                    // The loading view is hidden on both branches, so a failed parse leaves the
                    // page without a spinner and shows a toast instead.
                    PageStateHelper.hideWithAnimation(loadingView, true);
                    Toast.makeText(LapinDetailActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errorKind, int errorDetail) {
                // The retry button re-requests both the bottom bar and the detail, mirroring the
                // id branch of readIntentExtras.
                errorView = PageStateHelper.create(context2)
                        .setContainer(findViewById(R.id.ll_loading))
                        .showError(errorKind, errorDetail)
                        .setOnRetryClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestBottomInfo();
                                loadProductDetail(productId);
                            }
                        });
            }
        });
    }

    private void renderProduct() {
        rl_main_content.setVisibility(View.VISIBLE);
        // updateHeaderLayout must run before updateScrollAppearance because it computes the
        // thresholds the latter divides by. loadRelatedItems and initComments run before
        // dataLoaded is set, since both skip their work once it is true.
        updateHeaderLayout();
        detailHtml = buildDetailHtml(productItem);
        webView.loadDataWithBaseURL("", detailHtml, "text/html", "utf-8", null);
        loadRelatedItems();
        initComments();
        dataLoaded = true;
        updateScrollAppearance();
        reportProductClick();
    }

    private void initComments() {
        // Runs only on the first render. On a refresh the existing adapter, which keeps the
        // productItem it was built with, is reused.
        if (!dataLoaded) {
            commentLayoutManager = new LinearLayoutManagerWithSmoothScroller(this, LinearLayoutManager.VERTICAL, false);
            rv_comment.setLayoutManager(commentLayoutManager);
            commentAdapter = new CommentAdapter(this, new ArrayList<>(), productItem);
            commentAdapter.setHotDividerVisible(true);
            rv_comment.setAdapter(commentAdapter);
            rv_comment.setNestedScrollingEnabled(false);

            // Adapter load-more events and footer taps both go through loadMoreComments, so its
            // commentLoading guard covers both.
            commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadMoreComments();
                }
            }, rv_comment);

            CommentFooterView footerView = new CommentFooterView(ThemeManager.getInstance().getCoreTextColor(this));
            footerView.setFooterText("我们是有底线的");
            footerView.setFooterClickListener(new CommentFooterView.FooterClickListener() {
                @Override
                public void onFooterClick() {
                    loadMoreComments();
                }
            });
            commentAdapter.setLoadMoreView(footerView);
            commentAdapter.setFloorOffset(3);
            commentAdapter.setItemListener(new MultiItemAdapter.OnItemChildListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                    CommentFloorAllEntity entity = (CommentFloorAllEntity) adapter.getItem(position);
                    switch (entity.getItemType()) {
                        case CommentFloorAllEntity.TYPE_MAIN_FLOOR:
                        case CommentFloorAllEntity.TYPE_CHILD_FLOOR_WHOLE:
                        case CommentFloorAllEntity.TYPE_CHILD_FLOOR_TOP:
                        case CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM:
                        case CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM:
                            showCommentMenu(view, entity, position);
                            break;
                        // The unfold row expands a folded parent. Rows are rebuilt from the
                        // parent's reply list, the first four are dropped, and the rest are
                        // inserted in its place. For example, 7 replies give 3 new rows typed
                        // ITEM, ITEM, BOTTOM. This assumes the parent holds at least four replies.
                        case CommentFloorAllEntity.TYPE_CHILD_FLOOR_UNFOLD:
                            CommentFloorAllEntity pf = commentAdapter.findPreviousMainFloor(position);
                            if (pf != null && pf.getR() != null && !pf.getR().isEmpty()) {
                                List<CommentFloorAllEntity> tr = new ArrayList<>();
                                for (CommentFloorEntity r : pf.getR()) {
                                    CommentFloorAllEntity floorItem = new CommentFloorAllEntity();
                                    floorItem.setM(r);
                                    tr.add(floorItem);
                                }
                                for (int k = 0; k < 4; k++) tr.remove(0);
                                for (int k = 0; k < tr.size(); k++) {
                                    if (k == tr.size() - 1) tr.get(k).setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM);
                                    else tr.get(k).setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM);
                                }
                                adapter.remove(position);
                                adapter.addData(position, tr);
                                pf.setUnfold(true);
                            }
                            break;
                    }
                }

                @Override
                public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {
                    CommentFloorAllEntity entity = (CommentFloorAllEntity) adapter.getItem(position);
                    switch (entity.getItemType()) {
                        case CommentFloorAllEntity.TYPE_MAIN_FLOOR:
                        case CommentFloorAllEntity.TYPE_CHILD_FLOOR_WHOLE:
                        case CommentFloorAllEntity.TYPE_CHILD_FLOOR_TOP:
                        case CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM:
                        case CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM:
                            showCommentMenu(view, entity, position);
                            break;
                    }
                }
            });
            commentAdapter.setSortChangeListener(new CommentAdapter.SortChangeListener() {
                @Override
                public void onSortChanged(boolean newest) {
                    // Changing the sort stores the new order and reloads the first page with it.
                    commentSortNew = newest;
                    pb_comment.startProgressAnimation();
                    commentLoader.loadComments(commentSortNew);
                }
            });
        }
    }

    private void loadMoreComments() {
        // Requests are ignored while one is in flight. When the last page has been reached,
        // loadMoreEnd is posted to the RecyclerView so it runs after the current callback instead
        // of inside it.
        if (!commentLoading) {
            if (commentsEnd) {
                rv_comment.post(new Runnable() {
                    @Override
                    public void run() {
                        commentAdapter.loadMoreEnd();
                    }
                });
            } else {
                commentLoading = true;
                commentLoader.loadMoreComments(commentSortNew);
            }
        }
    }
    //region Comment Callbacks

    @Override
    public void onFirstPageLoaded(List<CommentFloorAllEntity> floorList, boolean hasMore) {
        // A null list means the request failed and shows the network error with a retry. An empty
        // list means there are no comments and shows the no-comment state.
        sv_content.setCommentListLoaded(true);
        commentsEnd = !hasMore;
        rl_comment_load.setVisibility(View.GONE);
        rl_comment_loadFail.removeAllViews();
        view_comment_reload.setVisibility(View.GONE);
        pb_comment.stopProgressAnimation();

        if (floorList != null) {
            if (!floorList.isEmpty()) {
                commentAdapter.setSortNewest(commentSortNew);
                commentAdapter.setNewData(floorList);
                // Adds 60 dp of bottom padding; with clipToPadding off, the last rows can scroll
                // up through that padding.
                rv_comment.setPadding(0, 0, 0, CommonUtils.dpToPx(getApplicationContext(), 60));
                rv_comment.setClipToPadding(false);
                rv_comment.invalidate();
            } else {
                rl_comment_load.setVisibility(View.VISIBLE);
                LoadFailHelper.showNoCommentError(this, rl_comment_loadFail);
            }
        } else {
            rl_comment_load.setVisibility(View.VISIBLE);
            LoadFailHelper.showNetError(this, rl_comment_loadFail, view_comment_reload, new LoadFailHelper.LoadFailRetryListener() {
                @Override
                public void onRetry() {
                    rl_comment_load.setVisibility(View.GONE);
                    rl_comment_loadFail.removeAllViews();
                    view_comment_reload.setVisibility(View.GONE);
                    pb_comment.startProgressAnimation();
                    commentLoader.loadComments(true);
                }
            });
        }
    }

    @Override
    public void onMorePageLoaded(List<CommentFloorAllEntity> floorList, boolean hasMore) {
        commentsEnd = !hasMore;
        rv_comment.postDelayed(() -> {
            if (floorList != null && !floorList.isEmpty()) {
                commentAdapter.addData(floorList);
            }
            commentAdapter.loadMoreComplete();
            commentLoading = false;
        }, 20);
    }

    /**
     * Type 0 is a new top-level comment. Types 1 and 2 are replies to the floor at position, whose
     * replies occupy the rows directly after it.
     */
    private void applyCommentResult(CommentFloorAllEntity floorEntity, int type, int position) {
        if (floorEntity != null) {
            switch (type) {
                case 0:
                    floorEntity.setItemType(CommentFloorAllEntity.TYPE_MAIN_FLOOR);
                    if (commentSortNew) {
                        // 插在类型为7的条目之后，找不到时插在第二个位置
                        int insertPosition = 1;
                        for (int i = 0; i < commentAdapter.getData().size(); i++) {
                            if (commentAdapter.getData().get(i).getItemType() == CommentFloorAllEntity.TYPE_HEADER_ALL) {
                                insertPosition = i + 1;
                                break;
                            }
                        }
                        commentAdapter.addData(insertPosition, floorEntity);
                    } else {
                        commentAdapter.addData(floorEntity);
                    }
                    break;
                case 1:
                case 2:
                    CommentFloorAllEntity fatherComment = commentAdapter.getData().get(position);
                    int replyCount = 0;
                    if (fatherComment.getR() != null) {
                        replyCount = fatherComment.getR().size();
                    } else {
                        fatherComment.setR(new ArrayList<>());
                    }
                    // With up to four existing replies, the reply becomes a visible row. Example:
                    // 2 replies put it at position + 3, typed BOTTOM, with foldType "3". With 0
                    // replies it is typed WHOLE.
                    if (replyCount <= 4) {
                        int itemType;
                        if (replyCount == 0) {
                            itemType = CommentFloorAllEntity.TYPE_CHILD_FLOOR_WHOLE;
                        } else {
                            itemType = CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM;
                        }
                        floorEntity.setItemType(itemType);
                        floorEntity.getM().setFoldType(String.valueOf(replyCount + 1));
                        commentAdapter.addData(position + replyCount + 1, floorEntity);
                        fatherComment.getR().add(floorEntity.getM());
                        fatherComment.setUnfold(true);
                    } else {
                        // Past four replies on an expanded parent, the reply is appended as the
                        // new bottom row.
                        if (fatherComment.isUnfold()) {
                            floorEntity.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM);
                            floorEntity.getM().setFoldType(String.valueOf(replyCount + 1));
                            commentAdapter.addData(position + replyCount + 1, floorEntity);
                            fatherComment.getR().add(floorEntity.getM());
                        } else {
                            // On a folded parent, the reply is only added to the parent's list.
                            // The first unfold row at or after position has the number after the
                            // last "_" in its foldType bumped by one, so a foldType ending in _3
                            // becomes _4.
                            fatherComment.getR().add(floorEntity.getM());
                            int foldPosition = -1;
                            for (int i = position; i < commentAdapter.getData().size(); i++) {
                                if (commentAdapter.getData().get(i).getItemType() == CommentFloorAllEntity.TYPE_CHILD_FLOOR_UNFOLD) {
                                    foldPosition = i;
                                    break;
                                }
                            }
                            if (foldPosition != -1) {
                                String foldType = commentAdapter.getData().get(foldPosition).getM().getFoldType();
                                int currentNumber = Integer.valueOf(foldType.substring(foldType.lastIndexOf("_") + 1));
                                String newFoldType = foldType.substring(0, foldType.lastIndexOf("_") + 1) + (++currentNumber);
                                commentAdapter.getData().get(foldPosition).getM().setFoldType(newFoldType);
                            }
                            // Triggers a full rebind because the unfold row's foldType was changed
                            // in place without any insert.
                            commentAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    }
    //endregion

    private void showCommentMenu(View v, CommentFloorAllEntity entity, int position) {
        // The menu's vertical offset comes from the last raw touch Y minus 140 dp, clamped to at
        // least 80 dp. At density 3, a touch at 900 px gives 480, and a touch at 500 px is clamped
        // to 240. Without a recorded touch, the view's top on screen is used instead.
        if (v != null) {
            int offsetY = 0;
            if (v instanceof ClickEventCoordinatesRelativeLayout) {
                offsetY = ((ClickEventCoordinatesRelativeLayout) v).getLastClickRawY();
                if (offsetY > 0) {
                    offsetY -= CommonUtils.dpToPx(this, 140);
                    if (offsetY < CommonUtils.dpToPx(this, 80)) {
                        offsetY = CommonUtils.dpToPx(this, 80);
                    }
                }
            }
            if (offsetY == 0) {
                int[] position2 = new int[2];
                v.getLocationOnScreen(position2);
                if (position2[1] > 0) {
                    offsetY = position2[1];
                }
            }
            // The clicked row must contain iv_avatar and tv_content; their drawable and text feed
            // the dialog's share and copy actions.
            Drawable avatar = ((ImageView) v.findViewById(R.id.iv_avatar)).getDrawable();
            String content = ((TextView) v.findViewById(R.id.tv_content)).getText().toString();
            CommentListDataController.CommentDialogBuilder builder =
                    CommentListDataController.createDialogBuilder();
            // If the controller returns no builder, no menu is shown.
            if (builder != null) {
                builder.withActivity(this).withEntity(entity).withPosition(position)
                        .withOffsetY(offsetY).withItem(productItem).withShareImage(avatar)
                        .withCopyText(content).show();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void reportProductClick() {
        // Runs only when the cloud switch asks for it and a callback URL is configured. The
        // request carries a timestamp, the post id and the user id, or an empty user id when
        // logged out. It is fire-and-forget: the response is only logged.
        if (CloudConfigManager.getInstance().getCloudSwitch().needProdClickCallBack()) {
            String url = CloudConfigManager.getInstance().getCloudSwitch().getClickCallBack();
            if (!TextUtils.isEmpty(url)) {
                String fullUrl = new Api(url).addParam("_t", System.currentTimeMillis())
                        .addParam("pid", productItem.getProductid())
                        .addParam("userid", UserManager.getInstance().hasUserInfo() ? UserManager.getInstance().getUserInfo2().getUserID() : "")
                        .addParam("channel", "文章详情")
                        .addParam("type", "")
                        .toString();
                ApiClient.createApi().getJson(fullUrl).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        TestModeManager.logError("TAG", "productClick: " + new Gson().toJson(response.body()));
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }
                });
            }
        }
    }

    private void loadRelatedItems() {
        if (!dataLoaded) {
            // The strip title comes from the cloud switch; without one, relatedTitle stays null.
            LapinCloudSwitch cloudSwitch = CloudConfigManager.getInstance().getCloudSwitch();
            if (cloudSwitch != null && !TextUtils.isEmpty(cloudSwitch.getDetailRelationTitle())) {
                relatedTitle = cloudSwitch.getDetailRelationTitle();
            }
            String api = CloudConfigManager.getInstance().getApi().getDzm();
            // Picks the separator from the configured URL: "…/dzm" becomes "…/dzm?count=5", while
            // "…?a=1" becomes "…?a=1&count=5". The current post is excluded through remove=.
            String params = api.contains("?") ? "&" : "?";
            String url = api + params + "count=5";
            if (productItem != null) url += "&remove=" + productItem.getProductid();
            ApiClient.createApi().getList(url).enqueue(new Callback<LapinApiListMsg<LapinItem>>() {
                @Override
                public void onResponse(Call<LapinApiListMsg<LapinItem>> call, Response<LapinApiListMsg<LapinItem>> response) {
                    LapinApiListMsg<LapinItem> msg = response.body();
                    if (response.isSuccessful() && msg != null) {
                        List<LapinItem> relations = msg.getContent();
                        if (relations != null && !relations.isEmpty()) {
                            relatedItems = relations;
                            // If the user is already at the end, the items show at once; otherwise
                            // the scroll listener shows them when the end is reached.
                            if (sv_content.isScrolledToEnd()) {
                                showRelatedItems();
                            } else {
                                pendingRelatedShow = true;
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<LapinApiListMsg<LapinItem>> call, Throwable t) {
                }
            });
        }
    }

    private void showRelatedItems() {
        // Builds a new horizontal adapter on every call, and does nothing when no related items
        // were received.
        if (relatedItems != null && !relatedItems.isEmpty()) {
            LinearLayoutManager layoutManager2 = new LinearLayoutManager(context);
            layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv_douzaimai.setNestedScrollingEnabled(false);
            rv_douzaimai.setLayoutManager(layoutManager2);
            BestListAdapter adapter = new BestListAdapter();
            adapter.setTrackInfo("大家都在买", "大家都在买");
            adapter.setShowRank(false);
            rv_douzaimai.setAdapter(adapter);
            adapter.setItems(relatedItems);
            tv_douzaimai_header.setText(relatedTitle);
            ll_douzaimai_header.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // Exposes JsBridge to page scripts under the name "control"; the page's error link calls
        // control.findError().
        webView.addJavascriptInterface(new JsBridge(), "control");
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String domain = UrlUtils.getDomain(url);
                if (url.startsWith("lapin://inside.news?id=")) {
                    int position = Integer.parseInt(url.substring(url.indexOf("?id=") + "?id=".length()));
                    startWithItem(LapinDetailActivity.this, relatedItems.get(position));
                } else if (!TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("lapin://") || url.toLowerCase().startsWith("lapinm://"))) {
                    SchemeActivity.handleScheme(LapinDetailActivity.this, url, true);
                } else if (!TextUtils.isEmpty(domain) && "taobao.com".equals(domain) && url.contains("taobao.com/shop/coupon.htm")) {
                    LapinCloudSwitch cloudSwitch = CloudConfigManager.getInstance().getCloudSwitch();
                    // For shop coupon pages, the cloud switch decides between the generic jump
                    // link and the item's own link flow.
                    if (cloudSwitch != null && cloudSwitch.isDetailCouponNew()) {
                        JumpLinkHelper.openJumpLink(LapinDetailActivity.this, url);
                    } else {
                        JumpLinkHelper.tryOpenItemLink((Activity) context2, productItem, false);
                    }
                    ClickEventReporter.reportEvent(context2, DETAIL_BTN_CLICK, new String[][]{{"btnName", "领券卡片"}});
                } else if (UrlUtils.parseProid(url) > 0) {
                    int proid = UrlUtils.parseProid(url);
                    startByProductId(LapinDetailActivity.this, proid);
                } else {
                    // Remaining URLs are routed by platform, with the in-app browser showing a
                    // title bar as the fallback.
                    if (UrlUtils.getIthomeArticleId(url) > 0) {
                        SchemeActivity.handleScheme((Activity) context2, url, true);
                    } else if (UrlUtils.isTaobaoUrl(url)) {
                        JumpLinkHelper.openJumpLink((Activity) context2, url);
                    } else if (UrlUtils.isJdUrl(url)) {
                        JdLinkHelper.openLink(context2, url, "");
                    } else if (UrlUtils.isPinduoduoUrl(url)) {
                        JumpLinkHelper.openUrlWithPdd((Activity) context2, url);
                    } else {
                        WebBrowserActivity.start(LapinDetailActivity.this
                                , new WebBrowserActivity.WebBrowserParams().setUrl(url).setShowTitleBar(true));
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageLoaded = true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient());
        WebSettings settings = webView.getSettings();
        // JavaScript runs the jQuery, swiper, lazyload and detail scripts and the bridge. File
        // access allows the optional CSS file in the app's files directory that buildDetailHtml
        // links.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // These two settings are applied only on Lollipop and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        // Remote debugging of web contents is turned on only when test mode reports debug and the
        // API level is at least 19.
        if (Build.VERSION.SDK_INT >= 19 && TestModeManager.isDebugEnabled()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.setOnScrollChangedListener(new BaseWebView.OnScrollChangedListener() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                // t is the WebView's vertical offset; each change immediately re-runs
                // updateScrollAppearance.
                webScrollY = t;
                updateScrollAppearance();
            }
        });
    }

    private String buildDetailHtml(LapinItem productItem) {
        // Prepares lazy loading. For example, <img src="a.jpg"> becomes an img with class
        // lazy_load_pic, the local placeholder as src, and data-original="a.jpg" for the lazyload
        // script to swap in. Only the exact text "<img src=" is matched.
        String content = productItem.getProDetail().replaceAll("<img src=", "<img class=\"lazy_load_pic\" src=\"file:///android_asset/img/html_placeholder.png\" data-original=");
        String accentTextColor = ThemeManager.toHexString(ThemeManager.getInstance().getPrimaryColor());

        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>");
        html.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
        html.append("<head>");

        // These window globals are set before the page's own scripts run, so lapin-detail.js can
        // read them.
        String script = "window.lapinVersion=" + CommonUtils.getVersionName(this) + ";"
                + "window.platform='lapin_android';"
                + "window.statusBarHeight=" + CommonUtils.pxToDp(this, StatusBarUtils.getStatusBarHeight(this));

        // Each link is added only when non-empty and is escaped before it goes inside single
        // quotes.
        if (!TextUtils.isEmpty(quanUrl)) {
            script += ";window.quanUrl='" + escapeJsString(quanUrl) + "'";
        }
        if (!TextUtils.isEmpty(buyUrl)) {
            script += ";window.buyUrl='" + escapeJsString(buyUrl) + "'";
        }
        html.append("<script> " + script + " </script>");

        html.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />");
        html.append("<meta name=\"viewport\" content=\"user-scalable=no, width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\">");
        html.append("<link rel=\"stylesheet\" href=\"file:///android_asset/CSS/swiper.min.css\" media=\"screen\" type=\"text/css\" />");
        html.append("<link rel=\"stylesheet\" href=\"file:///android_asset/CSS/lapin-detail.css\" media=\"screen\" type=\"text/css\" />");

        // A LapinCardCss.css in the files directory replaces the bundled card stylesheet when the
        // file exists.
        String localCss = context2.getFilesDir() + File.separator + "LapinCardCss.css";
        if (CommonUtils.fileExists(localCss)) {
            html.append("<link rel=\"stylesheet\" href=\"file://" + localCss + "\" media=\"screen\" type=\"text/css\" />");
        } else {
            html.append("<link rel=\"stylesheet\" href=\"file:///android_asset/CSS/lapin-card.css\" media=\"screen\" type=\"text/css\" />");
        }

        html.append("<script src=\"file:///android_asset/JavaScript/jquery-3.1.0.min.js\"></script>");
        html.append("<script src=\"file:///android_asset/JavaScript/swiper.min.js\"></script>");
        html.append("</head>");
        html.append("<body>");
        html.append("<style>body{font-family:Arial,sans-serif;}</style>");
        // Link and promo colors follow the theme's primary color, converted to a hex string.
        html.append("<style>#content a{color:").append(accentTextColor).append("; border-bottom: solid 1px ").append(accentTextColor).append(";} .yml_promo,#meta_promo_info{color:").append(accentTextColor).append(";}</style>");
        html.append("<div id=\"article\" class=\"item_box\">");

        html.append("<div id=\"content\" class=\"content\">");
        html.append(content);
        html.append("</div>");

        html.append("<div class=\"editorAndError\">");
        html.append("<span class=\"editor\">&nbsp;</span>");
        html.append("<a href=\"javascript:control.findError();\" class=\"findError\">纠错</a>");
        html.append("</div>");

        html.append("</div>");
        // The lazyload and detail scripts come after the content so the markup they work on
        // already exists.
        html.append("<script src=\"file:///android_asset/JavaScript/jquery.lazyload.min.js\"></script>");
        html.append("<script src=\"file:///android_asset/JavaScript/lapin-detail.js\"></script>");
        html.append("</body>");
        html.append("</html>");
        return html.toString();
    }

    // 转义后放入 JS 单引号字符串，避免链接内容破坏脚本
    private static String escapeJsString(String value) {
        // Backslashes are escaped first so the backslashes added by the later replacements are not
        // doubled. Turning < into \x3c keeps a URL containing "</script>" from closing the script
        // tag. Example: it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c");
    }

    @OnClick({R.id.rl_desc, R.id.rl_baby})
    public void babyOrDesc(View view) {
        // The desc tab scrolls to descScrollTarget, the offset where updateScrollAppearance moves
        // the underline to it; the baby tab returns to the top.
        switch (view.getId()) {
            case R.id.rl_desc:
                sv_content.scrollToOffset(descScrollTarget);
                break;
            case R.id.rl_baby:
                sv_content.scrollToTop();
                break;
        }
    }

    @OnClick(R.id.iv_back)
    public void back() {
        finish();
    }

    /**
     * 分享贴子
     */
    @OnClick(R.id.iv_share)
    public void share() {
        // Throttled to ignore rapid repeat taps; a share before the item has loaded only shows a
        // toast, though the click is still reported.
        if (ClickThrottle.canTriggerClick()) {
            if (productItem != null) {
                ShareEntity shareEntity = new ShareEntity(productItem.getProductName()
                        , productItem.getProductName()
                        , productItem.getShareurl()
                        , productItem.getPicture_square()
                        , productItem);
                ShareHelperActivity.start((Activity) context2, shareEntity);
            } else {
                Toast.makeText(this, "正在加载商品信息，请稍等~", Toast.LENGTH_SHORT).show();
            }
            ClickEventReporter.reportEvent(context2, DETAIL_BTN_CLICK, new String[][]{{"btnName", "分享"}});
        }
    }

    @OnClick(R.id.iv_more)
    public void morePopupMenu() {
        ClickEventReporter.reportEvent(this, DETAIL_BTN_CLICK, new String[][]{{"btnName", "更多"}});
        new HomeMenuPopup(this)
                .setWidth(CommonUtils.getScreenWidth(this) / 2)
                .setShowIcon(true)
                .setAnimate(false)
                .addItem(new MenuEntity(R.drawable.option_menu_refresh, "刷新"))
                .addItem(new MenuEntity(R.drawable.option_menu_feedback, "反馈"))
                .setOnItemSelectedListener(new HomeMenuPopup.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int pos) {
                        // Position 0 is refresh and position 1 is feedback, matching the order the
                        // items were added.
                        switch (pos) {
                            case 0: // 刷新
                                // In body view, refresh re-runs readIntentExtras, which requests
                                // bottom info and the detail again. It also clears the comment
                                // rows and resets commentsRequested, so scrolling loads comments
                                // anew. In comment view, comments reload only if they were
                                // requested before.
                                if (showingBody) {
                                    readIntentExtras();
                                    isReloading = true;
                                    sv_content.scrollToTop();
                                    if (commentAdapter != null) commentAdapter.getData().clear();
                                    commentsRequested = false;
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            isReloading = false;
                                        }
                                    }, 500);
                                } else {
                                    if (commentsRequested) {
                                        pb_comment.startProgressAnimation();
                                        commentAdapter.getData().clear();
                                        commentLoader.loadComments(true);
                                    }
                                }
                                ClickEventReporter.reportEvent(LapinDetailActivity.this, DETAIL_BTN_CLICK,
                                        new String[][]{{"btnName", "刷新"}});
                                break;
                            case 1: // 反馈
                                if (productItem != null) {
                                    productInfoPanel.show();
                                } else {
                                    Toast.makeText(LapinDetailActivity.this, "正在加载商品信息，请稍等~", Toast.LENGTH_SHORT).show();
                                }
                                ClickEventReporter.reportEvent(LapinDetailActivity.this, DETAIL_BTN_CLICK, new String[][]{{"btnName", "反馈"}});
                                break;
                        }
                    }
                }).showAt(iv_more, 0, 25);
    }

    //辣度按钮,打开PopWindow显示辣度数量
    @OnClick(R.id.ll_detail_ladu)
    public void showLaduDialog() {
        // Needs both the loaded item and bottom info; without the latter nothing opens. The option
        // already voted for is labelled, and counts are shown once the user has voted or votes
        // total at least 5: 3 + 1 hides them, 3 + 2 shows them.
        if (ClickThrottle.canTriggerClick()) {
            CommonUtils.vibrateShort(context2);
            if (productItem == null) {
                Toast.makeText(this, "正在加载商品信息，请稍等~", Toast.LENGTH_SHORT).show();
                return;
            }
            if (bottomBarInfo.getLaduCollectEntity() != null) {
                View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_detail_ladu, null);
                LinearLayout ll_detail_la = (LinearLayout) contentView.findViewById(R.id.ll_detail_la);
                LinearLayout ll_detail_bula = (LinearLayout) contentView.findViewById(R.id.ll_detail_bula);
                TextView tv_detail_la = (TextView) contentView.findViewById(R.id.tv_detail_la);
                TextView tv_detail_lacount = (TextView) contentView.findViewById(R.id.tv_detail_lacount);
                TextView tv_detail_bula = (TextView) contentView.findViewById(R.id.tv_detail_bula);
                TextView tv_detail_bulacount = (TextView) contentView.findViewById(R.id.tv_detail_bulacount);

                LaduCollectEntity laduCollectEntity = bottomBarInfo.getLaduCollectEntity();
                if (laduCollectEntity.getLaduType() == 1) {
                    tv_detail_la.setText("已打分");
                } else if (laduCollectEntity.getLaduType() == 2) {
                    tv_detail_bula.setText("已打分");
                }

                //已打分或投票数不少于5时才会显示
                if (laduCollectEntity.getLaduType() != 0 || (laduCollectEntity.getLa() + laduCollectEntity.getBula() >= 5)) {
                    tv_detail_lacount.setVisibility(View.VISIBLE);
                    tv_detail_bulacount.setVisibility(View.VISIBLE);
                    tv_detail_lacount.setText(String.valueOf(laduCollectEntity.getLa()));
                    tv_detail_bulacount.setText(String.valueOf(laduCollectEntity.getBula()));
                }
                final PopupWindow popupWindow = new PopupWindow(contentView,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                popupWindow.setAnimationStyle(R.style.popup_bottom_up);
                popupWindow.setBackgroundDrawable(new ColorDrawable());

                int[] position = PopupPositionUtils.calculatePopupPosition(ll_detail_ladu, contentView);
                // Only the vertical position comes from calculatePopupPosition; x is always 0 from
                // the left edge.
                popupWindow.showAtLocation(ll_detail_ladu, Gravity.START | Gravity.TOP, 0, position[1]);
                ll_detail_la.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each option submits its vote type (1 or 2) and closes the popup.
                        submitLadu(1);
                        popupWindow.dismiss();
                    }
                });
                ll_detail_bula.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitLadu(2);
                        popupWindow.dismiss();
                    }
                });
            }
        }
    }

    //收藏按钮，切换收藏状态
    @OnClick(R.id.ll_detail_collect)
    public void setCollect() {
        // Needs bottom info to know the current state. Logged-out users go to login, and
        // REQUEST_COLLECT_LOGIN calls this again. The posted action is 1 when not yet a favorite
        // and 2 otherwise, and the outcome returns as a VoteCollectEvent.
        if (ClickThrottle.canTriggerClick()) {
            CommonUtils.vibrateShort(context2);
            if (bottomBarInfo.getLaduCollectEntity() == null) {
                return;
            }

            if (!UserManager.getInstance().hasUserInfo()) {
                Toast.makeText(this, "登录后方可收藏", Toast.LENGTH_SHORT).show();
                startActivityForResult(new Intent(this, UserInfoActivityNew.class).putExtra("collectEntity", true), REQUEST_COLLECT_LOGIN);
                return;
            }

            if (productItem == null) {
                Toast.makeText(this, "正在加载商品信息，请稍等~", Toast.LENGTH_SHORT).show();
                return;
            }

            if (bottomBarInfo.getLaduCollectEntity().getFavorite() == 0) {
                EventBus.getDefault().post(new CollectRequestEvent(context2, productId, 1, productItem.getProductType()));
            } else {
                EventBus.getDefault().post(new CollectRequestEvent(context2, productId, 2, productItem.getProductType()));
            }
        }
    }

    //领券购买按钮，跳转App或在应用内打开领券、购买链接
    @OnClick(R.id.ll_detail_buy_coupon)
    public void goOrGetCoupon() {
        // Button type 2 tries the app link first and falls back to the coupon URL in the in-app
        // browser. Button type 1 needs login for product type 1, with REQUEST_FUBAO_LOGIN
        // re-running this method. It then uses the multi-link flow when present, otherwise the app
        // link, then the buy URL in the in-app browser, then a toast.
        if (ClickThrottle.canTriggerClick()) {
            if (productItem != null && productItem.getButtonType() == 2) {
                //领券购买
                if (!JumpLinkHelper.tryOpenItemLink((Activity) context2, productItem, false)) {
                    WebBrowserActivity.start((Activity) context2, new WebBrowserActivity.WebBrowserParams().setUrl(productItem.getQuanUrl()).setLapinItem(productItem).setShowShare(false));
                }
                ClickEventReporter.reportEvent(context2, DETAIL_BTN_CLICK, new String[][]{{"btnName", "领券按钮"}});
            } else if (productItem != null && productItem.getButtonType() == 1) {
                TestModeManager.logError("goOrGetCoupon", UserManager.getInstance().hasUserInfo() + "");
                if (productItem.getProductType() == 1 && !UserManager.getInstance().hasUserInfo()) {
                    startActivityForResult(new Intent(context2, UserInfoActivityNew.class).putExtra("fubao", true), REQUEST_FUBAO_LOGIN);
                    return;
                }
                //多链接列表
                if (productItem.getBuyUrl_Multi() != null) {
                    int initialItemType = 2;
                    JumpLinkHelper.openItemByMode(this, productItem, initialItemType);
                } else {
                    //判断跳转App
                    if (!JumpLinkHelper.tryOpenItemLink((Activity) context2, productItem, true)) {
                        //直接在应用内打开购买链接
                        if (!TextUtils.isEmpty(productItem.getBuyUrl())) {
                            WebBrowserActivity.start((Activity) context2, new WebBrowserActivity.WebBrowserParams().setUrl(productItem.getBuyUrl()).setLapinItem(productItem).setShowShare(false));
                        } else {    //购买链接为空时
                            Toast.makeText(LapinDetailActivity.this, R.string.product_disable, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                ClickEventReporter.reportEvent(context2, DETAIL_BTN_CLICK, new String[][]{{"btnName", "立即前往"}});
            }
        }
    }

    @OnClick(R.id.iv_detail_comment)
    public void toggleWebViewListView()  {
        // When comments are already on screen the tap scrolls back to the body; otherwise it opens
        // the separate comment list activity.
        isReloading = true;
        if (sv_content.isShowingComments()) {
            sv_content.scrollToTop();
        } else {
            openCommentList();
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isReloading = false;
            }
        }, 500);
    }

    public void openCommentList() {
        // Needs bottom info and the loaded item, and passes the current comment count along with
        // the item.
        if (ClickThrottle.canTriggerClick()) {
            CommonUtils.vibrateShort(context2);
            if (bottomBarInfo.getLaduCollectEntity() != null) {
                if (productItem == null) {
                    ToastUtils.showShort("正在加载商品信息，请稍等~");
                } else {
                    Intent intent = new Intent(this, CommentListActivity.class);
                    intent.putExtra("commentAmount", bottomBarInfo.getCommentCount());
                    intent.putExtra("lapinItem", productItem);
                    startActivity(intent); //进入评论列表活动
                    overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
                }
            }
        }
    }

    private void requestBottomInfo() {
        //发布请求底部栏信息的事件
        EventBus.getDefault().post(new ContextAndCode(context2, productId));
    }
    //region 底部评论、辣度、收藏等

    //接收评论、辣度、收藏等信息，并更新UI
    @RequiresApi(api = 16)
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowLapinInfoBottomDataEvent(BottomBarHolder event) {
        if (productId > 0 && productId == event.bottomBarEntity.getProductId()) { //事件对应的贴子id正确时才更新底部栏信息
            // The whole entity is replaced, so any counts changed locally by earlier vote or
            // collect events are overwritten.
            bottomBarInfo = event.bottomBarEntity;
            updateBottomBarUi();
        }
    }

    @RequiresApi(api = 16)
    private void updateBottomBarUi() {
        // Assumes the LaduCollectEntity is present. The percentage shows once la + bula reaches 5,
        // for example 2 + 3; fewer votes show the plain label. Favorite values other than 0 and 1
        // leave the icon unchanged.
        int commentCount = bottomBarInfo.getCommentCount();
        LaduCollectEntity laduCollectEntity = bottomBarInfo.getLaduCollectEntity();
        tv_detail_comment.setText(String.valueOf(commentCount));   //评论数
        if ((laduCollectEntity.getLa() + laduCollectEntity.getBula()) >= 5) { //投票数不少于5，显示辣度百分比
            tv_detail_ladu.setText(laduCollectEntity.getLadupercent() + "%");
        } else {
            tv_detail_ladu.setText("辣度");
        }
        tv_detail_collect.setText(String.valueOf(laduCollectEntity.getTotal()));  //收藏数

        if (laduCollectEntity.getFavorite() == 0) {    //未收藏
            iv_detail_collect.setImageResource(R.drawable.ic_detail_fav_unselect);
        } else if (laduCollectEntity.getFavorite() == 1) { //已收藏
            iv_detail_collect.setImageResource(R.drawable.ic_detail_fav_select);
        }
    }
    //endregion

    //region 投票结果处理

    //接收投票辣度的反馈，显示结果Toast，并更新辣度等信息
    @RequiresApi(api = 16)
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowLaduEvent(VoteLaduEvent event) {
        if (event.voteLadu != null) {
            // Updates the existing LaduCollectEntity in place, so bottom info must already have
            // arrived. submitLadu posts requests only when that entity exists.
            bottomBarInfo.getLaduCollectEntity().setLa(event.voteLadu.getLa());
            bottomBarInfo.getLaduCollectEntity().setBula(event.voteLadu.getBula());
            bottomBarInfo.getLaduCollectEntity().setLadupercent(event.voteLadu.getLaduPercent());
            bottomBarInfo.getLaduCollectEntity().setLaduType(event.voteLadu.getLaduType());
            Toast.makeText(LapinDetailActivity.this, "打分成功", Toast.LENGTH_SHORT).show();
            updateBottomBarUi();
        }
    }

    //接收收藏编辑反馈，显示结果Toast，并更新收藏数和ui
    @RequiresApi(api = 16)
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCollectEvent(VoteCollectEvent event) {
        if (event.voteCollect != null) {
            // Updates the total and favorite flag in place and words the toast from the returned
            // favorite value, where 1 means favorited.
            bottomBarInfo.getLaduCollectEntity().setTotal(event.voteCollect.getTotal());
            bottomBarInfo.getLaduCollectEntity().setFavorite(event.voteCollect.getFavorite());
            Toast.makeText(LapinDetailActivity.this, (event.voteCollect.getFavorite() == 1) ? "已收藏" : "已取消收藏", Toast.LENGTH_SHORT).show();
            updateBottomBarUi();
        }
    }
    //endregion

    @Override
    protected void onStart() {
        super.onStart();
        // AccountVerificationService listens only while this screen is started and is unregistered
        // in onStop. The isRegistered check avoids EventBus's error on a second registration.
        if (!EventBus.getDefault().isRegistered(AccountVerificationService.getInstance())) {
            EventBus.getDefault().register(AccountVerificationService.getInstance());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so no bottom-bar or vote events reach the
        // activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(AccountVerificationService.getInstance());
    }

    /**
     * Posted by submitLadu; laduType is the chosen option (1 or 2) for productId.
     */
    public static class LaduRequestEvent {
        public Context context;
        public int productId;
        public int laduType;

        public LaduRequestEvent(Context context, int productId, int laduType) {
            this.context = context;
            this.productId = productId;
            this.laduType = laduType;
        }
    }

    public static class CollectRequestEvent {
        public Context context;
        public int productId;
        /**
         * favoriteAction is 1 to add and 2 to remove, chosen by setCollect from the current
         * favorite flag.
         */
        public int favoriteAction;
        public int productType;

        public CollectRequestEvent(Context context, int productId, int favoriteAction, int productType) {
            this.context = context;
            this.productId = productId;
            this.favoriteAction = favoriteAction;
            this.productType = productType;
        }
    }

    /**
     * Delivered to onShowLaduEvent; a null payload is ignored.
     */
    public static class VoteLaduEvent {
        public VoteLaduEntity voteLadu;

        public VoteLaduEvent(VoteLaduEntity voteLadu) {
            this.voteLadu = voteLadu;
        }
    }

    /**
     * Delivered to onShowCollectEvent; a null payload is ignored.
     */
    public static class VoteCollectEvent {
        public VoteCollectEntity voteCollect;

        public VoteCollectEvent(VoteCollectEntity voteCollect) {
            this.voteCollect = voteCollect;
        }
    }

    //提供给 javascript 的接口
    public class JsBridge {
        @JavascriptInterface
        public void findError() {
            // Bridge methods are called off the UI thread, so the panel is shown through
            // runOnUiThread.
            LapinDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    productInfoPanel.show();
                    ClickEventReporter.reportEvent(context2, DETAIL_BTN_CLICK, new String[][]{{"btnName", "纠错"}});
                }
            });
        }

        @JavascriptInterface
        public void showImgList(String json) {
            JSONObject jsonObject = JSON.parseObject(json);
            int currentIndex = jsonObject.getInteger("currentIndex");
            String imgList = jsonObject.getString("imgList");
            List<String> urlList = JSON.parseArray(imgList, String.class);
            if (urlList != null && !urlList.isEmpty()) {
                PictureActivity.start(LapinDetailActivity.this, urlList.get(currentIndex), (ArrayList<String>) urlList
                        , productItem.getProductName(), "");
            }
        }

        @JavascriptInterface
        public void notifyAppCopyText(String text, String prompt) {
            // Copies the page-supplied text and shows the page-supplied prompt as the toast.
            CommonUtils.copyToClipboard(LapinDetailActivity.this, text);
            Toast.makeText(LapinDetailActivity.this, prompt, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void clickTail(String tailId, String tailType) {
            // Tail type "1" calls openLinkNoop with false and "2" with true; other types are
            // ignored.
            switch (tailType) {
                case "1":
                    JdLinkHelper.openLinkNoop(context2, tailId, false);
                    break;
                case "2":
                    JdLinkHelper.openLinkNoop(context2, tailId, true);
                    break;
                default:
                    break;
            }
        }

        @JavascriptInterface
        public void openComment() {
        }
    }
}
