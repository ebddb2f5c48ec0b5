/*
 * Shows a dialog docked at the bottom of the screen that lists the coupons available for one
 * product. showWithProductId stores the product id in the arguments and shows the dialog. onCreate
 * reads the id back into productId, so the id has to be passed that way before the dialog is
 * created. onViewCreated wires the back and confirm controls, which both just close the dialog,
 * and builds a one-page ViewPager whose page is a FilterBarFragment list. The rows come from
 * createDataSource, whose fetchPage requests the product's extra info by productId and turns the
 * returned discounts into list items.
 */
package com.jalvanex.lapin.fragment;

import com.rensadex.multitypeadapter.ListFragment;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.DataSourceProvider;
import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.jalvanex.lapin.ListItemViewProviders.DiscountItemViewProvider;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.mall.DiscountBean;
import com.jalvanex.lapin.entity.mall.MallApiItemMsg;
import com.jalvanex.lapin.entity.mall.ProductExtraEntity;
import com.jalvanex.lapin.helper.MallConfigLoader;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;

import java.util.ArrayList;
import java.util.List;

public class DiscountGetFragment extends DialogFragment implements View.OnClickListener, DataSourceProvider {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Button confirmButton;

    private DiscountGetPagerAdapter pagerAdapter;

    /**
     * Product whose coupons are fetched; set in onCreate from the "productId" argument and read by
     * fetchPage on every load.
     */
    private int productId;

    public static DiscountGetFragment newInstance() {
        return new DiscountGetFragment();
    }

    /**
     * Use this instead of a bare show(). newInstance sets no arguments, so without this Bundle,
     * getArguments() in onCreate returns null and reading the id fails. The fixed tag lets a
     * FragmentManager lookup by that tag find this dialog.
     */
    public void showWithProductId(FragmentManager fm, int productId) {
        Bundle bundle = new Bundle();
        bundle.putInt("productId", productId);
        setArguments(bundle);
        show(fm, "DiscountGetFragment");
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.dialog_bottom_up);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; theme 0 keeps the default theme for that style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        productId = getArguments().getInt("productId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discount_get, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView backImg = (ImageView) view.findViewById(R.id.iv_back);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);

        backImg.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // The back image gets a quarter of the screen height: a 1920 px screen gives 480 px. The
        // params object is changed in place before the first layout pass.
        int screenHeight = CommonUtils.getScreenHeight(getActivity());
        ViewGroup.LayoutParams layoutParams = backImg.getLayoutParams();
        layoutParams.height = (int) (0.25 * screenHeight);

        setupViewPager();

    }

    private void setupViewPager() {
        // The child fragment manager makes the page fragment belong to this dialog, so it goes
        // away with the dialog.
        pagerAdapter = new DiscountGetPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Links the tabs to the pager, so the single tab takes its label from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        // Back and confirm both only dismiss; neither reads any list state.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.btn_confirm:
                dismiss();
                break;
        }
    }

    /**
     * Supplies one page: a FilterBarFragment whose arguments hold only its position, with
     * pull-to-refresh on, paging off and the theme's primary color.
     */
    private class DiscountGetPagerAdapter extends FragmentStatePagerAdapter {

        public DiscountGetPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            args.putInt("position", position);
            ListFragment.ListOptions builder4 = new ListFragment.ListOptions().setRefreshDisabled(false).setPagingEnabled(false)
                    .setThemeColor(ThemeManager.getInstance().getPrimaryColor());
            FilterBarFragment fragment = new FilterBarFragment();
            fragment.putOptions(args, builder4);
            return fragment;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "领取优惠券";
        }

    }


    @Override
    public ListFragment.ListDataSource createDataSource(Bundle args) {
        return new ListFragment.ListDataSource() {


            @Override
            public List<Object> fetchPage(List<Object> load, int action, MultiTypeAdapter adapter) throws ListFragment.LoadException {
                List<Object> single = new ArrayList<>();
                try {
                    String productExtraApi = MallConfigLoader.getInstance().getApi().getGetproductextrainfo();
                    // Besides the product id, the request carries the user hash, app version,
                    // platform and channel parameters that Api appends.
                    String url = new Api(productExtraApi).addParam("productId", productId).addUserhash().addAppVer().addPlatform().addChannel().toString();
                    String json = NetworkUtils2.fetchUrl(getActivity(), url);
                    // The response is parsed as a MallApiItemMsg whose content is a
                    // ProductExtraEntity, which is why the raw getContent() result is cast below.
                    MallApiItemMsg itemMsg = new Gson().fromJson(json, new TypeToken<MallApiItemMsg<ProductExtraEntity>>() {}.getType());
                    if (itemMsg.isSuccess() && itemMsg.getContent() != null) {
                        List<DiscountBean> discounts = ((ProductExtraEntity) itemMsg.getContent()).getDiscounts();
                        if (discounts != null && !discounts.isEmpty()) {
                            single.addAll(discounts);
                        }
                    }
                }catch (NetworkUtils2.HttpException e) {
                    throw new ListFragment.LoadException();
                }
                return single;
            }

            @Override
            public void bindAdapter(MultiTypeAdapter adapter) {
                // Discount rows are drawn by DiscountItemViewProvider with type code 1; the select
                // dialog passes 2 and 3 for its two tabs.
                adapter.registerProvider(DiscountBean.class, new DiscountItemViewProvider(1, adapter));
            }

            @Override
            public View createTipView(LayoutInflater inflater, ViewGroup parent, boolean error, int errorCode) {
                View emptyView;
                // When error is false, the "no coupons" view is built here; otherwise the
                // loader's default view is used.
                if(!error) {
                    emptyView = inflater.inflate(R.layout.loading_empty,
                            null, false);
                    ((TextView) emptyView.findViewById(R.id.tv_tip)).setText("暂无优惠券");
                    ((ImageView) emptyView.findViewById(R.id.iv_logo)).setImageResource(R.drawable.ic_empty_discount);
                } else {
                    emptyView = super.createTipView(inflater, parent, error, errorCode);
                }
                return emptyView;
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
