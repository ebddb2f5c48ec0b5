/*
 * Shows a bottom dialog where the user picks one coupon from a valid list, can also browse an
 * invalid list, and reports the pick through EventBus. showWithLists puts both lists and the
 * current discount id into the arguments. onCreate reads them back and builds two tab titles that
 * include the counts, so both lists must be present there. When the pager builds its first page,
 * it checks the bean whose id matches discountId and hands the valid list to that page's
 * FilterBarFragment; the second page gets the invalid list. createDataSource turns the list in a
 * page's arguments into rows. The confirm button posts the checked bean's id and amount as a
 * SelectedDiscountEvent.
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

import com.rensadex.multitypeadapter.DataSourceProvider;
import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.jalvanex.lapin.ListItemViewProviders.DiscountItemViewProvider;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.entity.mall.DiscountBean;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DiscountSelectFragment extends DialogFragment implements View.OnClickListener, DataSourceProvider {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Button confirmButton;

    /**
     * Both lists come from the arguments. confirmSelection scans only the valid list, so the
     * checked flags on its beans decide what gets posted.
     */
    private ArrayList<DiscountBean> validList;
    private ArrayList<DiscountBean> invalidList;
    /**
     * Id of the discount already in use; the bean with this id starts checked. An id that matches
     * no bean leaves every bean unchecked.
     */
    private int discountId;

    private DiscountSelectPagerAdapter pagerAdapter;


    private String validTitle;
    private String invalidTitle;

    /**
     * Event posted on confirm; id and discountAmount are both 0 when no valid coupon is checked.
     */
    public class SelectedDiscountEvent {
        public int id;
        public double discountAmount;
        public SelectedDiscountEvent(int id, double discountAmount) {
            this.id = id;
            this.discountAmount = discountAmount;
        }

    }

    public static DiscountSelectFragment newInstance() {
        return new DiscountSelectFragment();
    }

    /**
     * Use this instead of a bare show(). onCreate calls size() on both lists, so neither may be
     * null, though either may be empty.
     */
    public void showWithLists(FragmentManager fm, ArrayList<DiscountBean> validList, ArrayList<DiscountBean> invalidList, int discountId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("validList", validList);
        bundle.putSerializable("invalidList", invalidList);
        bundle.putInt("discountId", discountId);
        setArguments(bundle);
        show(fm, "DiscountSelectFragment");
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



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discount_select, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        validList = (ArrayList) getArguments().getSerializable("validList");
        invalidList = (ArrayList) getArguments().getSerializable("invalidList");
        discountId = getArguments().getInt("discountId");

        // Counts are fixed when the dialog is created: 3 valid coupons give a title ending in
        // "(3)". Later changes to the lists do not update the titles.
        validTitle = "可用优惠券(" + validList.size() + ")";
        invalidTitle = "不可用优惠券(" + invalidList.size() + ")";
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
        int screenHeight = CommonUtils.getScreenHeight(getActivity());
        ViewGroup.LayoutParams layoutParams = backImg.getLayoutParams();
        // Quarter of the screen height: a 1920 px screen gives 480 px.
        layoutParams.height = (int) (0.25 * screenHeight);

        setupViewPager();

    }

    private void setupViewPager() {
        pagerAdapter = new DiscountSelectPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);

        // The pager opens on the first page, so confirm starts visible only if there is at least
        // one valid coupon.
        confirmButton.setVisibility(validList.size() > 0 ? View.VISIBLE : View.GONE);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Re-checked on every page change: confirm shows only on the valid tab and only if
                // that tab has items, so the invalid tab can never confirm.
                confirmButton.setVisibility((position == 0 && validList.size() > 0) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back closes without posting; confirm posts the selection and then closes.
        switch (v.getId()) {
            case R.id.iv_back:
                dismiss();
                break;
            case R.id.btn_confirm:
                confirmSelection();
                break;
        }
    }

    private void confirmSelection() {
        // The loop keeps the last checked bean, so if several are checked the later one wins. With
        // none checked, id 0 and amount 0 are posted.
        int id = 0;
        double discountAmount = 0;
        for(DiscountBean bean : validList) {
            if(bean.isChecked()) {
                id = bean.getId();
                discountAmount = bean.getDiscountAmount();
            }
        }
        // Posted before dismiss, to whatever subscribers are registered on the default bus.
        EventBus.getDefault().post(new SelectedDiscountEvent(id, discountAmount));
        dismiss();
    }

    private class DiscountSelectPagerAdapter extends FragmentStatePagerAdapter {

        public DiscountSelectPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            // Type codes 2 and 3 travel in the page arguments and come back in createDataSource,
            // where they choose each tab's row provider.
            if(position == 0) {
                args.putInt("type", 2);
                //判断哪个被选中
                for(int i = 0; i < validList.size(); i++) {
                    // Runs each time the adapter builds page 0, so the flags are reset to match
                    // discountId even after earlier toggles.
                    validList.get(i).setChecked(validList.get(i).getId() == discountId);
                }
                args.putSerializable("list", validList);


            } else if(position == 1) {
                args.putInt("type", 3);
                args.putSerializable("list", invalidList);
            }
            ListFragment.ListOptions builder4 = new ListFragment.ListOptions().setRefreshDisabled(false).setPagingEnabled(false)
                    .setThemeColor(ThemeManager.getInstance().getPrimaryColor());
            FilterBarFragment fragment = new FilterBarFragment();
            fragment.putOptions(args, builder4);
            // Setting the Bundle explicitly puts the "type" and "list" keys on the page fragment's
            // own arguments.
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public int getCount() {
            // Always two pages, valid first and invalid second; getItem and getPageTitle both rely
            // on this order.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? validTitle : invalidTitle;
        }

    }


    @Override
    public ListFragment.ListDataSource createDataSource(Bundle args) {
        final ArrayList<DiscountBean> items;
        items = (ArrayList) args.getSerializable("list");

        final int type = args.getInt("type");
        return new ListFragment.ListDataSource() {
            @Override
            public List<Object> fetchPage(List<Object> load, int action, MultiTypeAdapter adapter) {
                List<Object> single = new ArrayList<>();
                if(items != null) {
                    single.addAll(items);
                }
                return single;
            }

            @Override
            public void bindAdapter(MultiTypeAdapter adapter) {
                // The row provider gets the tab's type code, so the valid and invalid tabs use
                // different codes.
                adapter.registerProvider(DiscountBean.class, new DiscountItemViewProvider(type, adapter));
            }

            @Override
            public View createTipView(LayoutInflater inflater, ViewGroup parent, boolean error, int errorCode) {
                View emptyView;
                // With no error, shows the no-coupons tip with the discount icon; on error the
                // default tip view is used.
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
