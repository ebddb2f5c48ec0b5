/*
 * Shows the detail of one return request: the product it concerns and the after-sales record.
 * initData sets up the toolbar and a horizontal picture strip, then loadFromIntent parses the id
 * and calls fetchDetail. The fetch callbacks create a loading helper when the request starts. On
 * success they store returnDetail and fill the views; on failure they show an error view whose
 * retry button calls fetchDetail again. rl_container becomes visible only once a detail has been
 * shown. The copy button reads returnDetail, which only a successful load sets.
 */
package com.jalvanex.lapin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.base.BaseRecyclerAdapter;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.JsonDataCache;
import com.jalvanex.lapin.entity.mall.MallApiItemMsg;
import com.jalvanex.lapin.entity.mall.OrderProductItemBean;
import com.jalvanex.lapin.entity.mall.ReturnDetailEntity;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.helper.MallConfigLoader;
import com.jalvanex.lapin.utils.PageStateHelper;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;
import com.jalvanex.lapin.utils.DateUtils;
import com.jalvanex.lapin.utils.ImageLoader2;
import com.jalvanex.lapin.views.RoundCornerImageView;

import java.lang.reflect.Type;
import java.util.List;

public class ServiceDetailActivity extends BaseActivity {
    /**
     * Used as the context for image loading and the copy action.
     */
    private Activity activity;

    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_product_img)
    RoundCornerImageView iv_product_img;

    @BindView(R.id.tv_product_title)
    TextView tv_product_title;
    @BindView(R.id.tv_product_attr)
    TextView tv_product_attr;
    @BindView(R.id.tv_product_price)
    TextView tv_product_price;
    @BindView(R.id.tv_product_quantity)
    TextView tv_product_quantity;

    @BindView(R.id.rl_container)
    RelativeLayout rl_container;

    @BindView(R.id.tv_return_number)
    TextView tv_return_number;
    @BindView(R.id.tv_action)
    TextView tv_action;
    @BindView(R.id.tv_reason)
    TextView tv_reason;
    @BindView(R.id.tv_reason_des)
    TextView tv_reason_des;
    @BindView(R.id.rcv_img)
    MyRecyclerView rcv_img;

    @BindView(R.id.tv_status)
    TextView tv_status;
    @BindView(R.id.tv_result)
    TextView tv_result;
    @BindView(R.id.tv_time_apply)
    TextView tv_time_apply;
    @BindView(R.id.tv_time_result)
    TextView tv_time_result;

    /**
     * Parsed from the intent extra and sent as the id parameter; it keeps its value across
     * retries.
     */
    private int returnId;
    private PageStateHelper loadingView;
    private PageStateHelper errorView;
    /**
     * Stays null until a successful load; showDetail, bindDetail and onBtnCopy all read it.
     */
    private ReturnDetailEntity returnDetail;

    private PictureAdapter pictureAdapter;

    /**
     * The id is passed as a String extra and parsed back in loadFromIntent. The
     * context must be an Activity, or the cast for the transition animation fails.
     */
    public static void start(Context context, int id) {
        Intent intent = new Intent(context, ServiceDetailActivity.class);
        intent.putExtra("returnId", id + "");
        context.startActivity(intent);

        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_service_detail;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        activity = this;

        StatusBarUtils.setTranslucentStatusBar(this);
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();

        appBar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initViews();
        loadFromIntent();
    }

    private void initViews() {
        setupToolbar(toolbar);
        setActionBarTitle(getString(R.string.toolbar_title_service_detail));
        // The status bar is translucent from API 19 on, so the app bar is pushed down by the
        // status bar height.
        if (Build.VERSION.SDK_INT >= 19) {
            appBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        // The adapter starts with no data and is filled by setNewData in bindDetail; the
        // horizontal layout manager makes the pictures scroll sideways.
        pictureAdapter = new PictureAdapter(null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv_img.setLayoutManager(linearLayoutManager);
        rcv_img.setAdapter(pictureAdapter);
    }

    /**
     * Reads the id and starts the fetch. Without a returnId extra nothing is loaded and the
     * content stays hidden.
     */
    public void loadFromIntent() {
        String id = getIntent().getStringExtra("returnId");
        if (!TextUtils.isEmpty(id)) {
            // start writes the id as id + "", so an id of 42 arrives as "42" and Integer.valueOf
            // turns it back into 42.
            returnId = Integer.valueOf(id);
            fetchDetail();
        }
    }

    /**
     * The retry button also calls this method, so each attempt builds the URL again and replaces
     * loadingView, and on failure errorView too.
     */
    private void fetchDetail() {
        String url = MallConfigLoader.getInstance().getApi().getGetreturnrequestdetail();
        String url2 = new Api(url)
                .addParam("id", returnId)
                .addUserhash()
                .addAppVer()
                .addPlatform()
                .addChannel()
                .toString();
        NetworkUtils2.fetchJsonWithCache(url2, new NetworkUtils2.JsonCallback() {
            @Override
            public void onStart() {
                // The loading helper is placed in ll_loading, and onSuccess later hides it through
                // hideWithAnimation.
                loadingView = PageStateHelper.create(ServiceDetailActivity.this)
                        .setContainer(findViewById(R.id.ll_loading))
                        .setLayoutRes(R.layout.loading_filter);
            }

            @Override
            public JsonDataCache getCache() {
                // No JsonDataCache is supplied for this request.
                return null;
            }

            @Override
            public void onSuccess(int state, String json, long time) {
                Type type = new TypeToken<MallApiItemMsg<ReturnDetailEntity>>() {
                }.getType();
                MallApiItemMsg<ReturnDetailEntity> entity = new Gson().fromJson(json, type);
                // On a null or unsuccessful reply the loading view is hidden and a message is
                // shown instead of the detail.
                PageStateHelper.hideWithAnimation(loadingView, true);
                if (entity != null && entity.isSuccess()) {
                    returnDetail = entity.getContent();
                    showDetail();
                } else {
                    Toast.makeText(ServiceDetailActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int state, int type) {
                // The loading helper is not hidden here; the error view is shown in the same
                // ll_loading container, and its retry starts a new fetch that creates a fresh
                // loading helper.
                errorView = PageStateHelper.create(ServiceDetailActivity.this)
                        .setContainer(findViewById(R.id.ll_loading))
                        .showError(state, type)
                        .setOnRetryClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fetchDetail();
                            }
                        });
            }
        });
    }

    /**
     * The container is made visible before it is filled; the product block is bound first, then
     * the after-sales fields.
     */
    private void showDetail() {
        rl_container.setVisibility(View.VISIBLE);
        //商品信息
        bindProduct(returnDetail.getOrderItem());
        //售后信息
        bindDetail();
    }

    //商品信息
    private void bindProduct(OrderProductItemBean bean) {
        ImageLoader2.loadImageSource(activity, bean.getPictureUrl(), iv_product_img);
        tv_product_title.setText(bean.getProductName());
        tv_product_attr.setText(bean.getAttributeInfo());
        tv_product_price.setText(bean.getUnitPrice());
        tv_product_quantity.setText("x" + bean.getQuantity());
    }

    //售后信息
    private void bindDetail() {
        tv_return_number.setText(returnDetail.getCustomNumber());
        tv_action.setText(returnDetail.getReturnAction());
        tv_reason.setText(returnDetail.getReturnReason());
        if (TextUtils.isEmpty(returnDetail.getComments()) && returnDetail.getPictureUrls().isEmpty()) {
            tv_reason_des.setText("无");
            tv_reason_des.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(returnDetail.getComments())) {
                tv_reason_des.setText(returnDetail.getComments());
                tv_reason_des.setVisibility(View.VISIBLE);
            }
            if (!returnDetail.getPictureUrls().isEmpty()) {
                pictureAdapter.setNewData(returnDetail.getPictureUrls());
                rcv_img.setVisibility(View.VISIBLE);
            }
        }

        tv_status.setText(returnDetail.getReturnRequestStatus());
        // When there are no staff notes, tv_result shows fixed pending text instead.
        tv_result.setText(TextUtils.isEmpty(returnDetail.getStaffNotes()) ? "等待处理" : returnDetail.getStaffNotes());

        // Both the apply and result times go through DateUtils.formatToLocalDateTime.
        tv_time_apply.setText(DateUtils.formatToLocalDateTime(returnDetail.getCreatedOn()));
        tv_time_result.setText(DateUtils.formatToLocalDateTime(returnDetail.getUpdateOn()));
    }

    @OnClick(R.id.btn_copy_number)
    public void onBtnCopy() {
        CommonUtils.copyToClipboard(activity, returnDetail.getCustomNumber());
        Toast.makeText(activity, getString(R.string.tip_copy), Toast.LENGTH_SHORT).show();
    }

    /**
     * Each item is a picture URL, loaded into iv_picture of list_item_picture_return;
     * super.convert runs first so the base adapter's own binding is kept.
     */
    public class PictureAdapter extends BaseRecyclerAdapter<String, BaseViewHolder> {

        PictureAdapter(List<String> data) {
            super(R.layout.list_item_picture_return, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            super.convert(helper, item);
            ImageLoader2.loadImageSource(mContext, item, (ImageView) helper.getView(R.id.iv_picture));
        }
    }
}
