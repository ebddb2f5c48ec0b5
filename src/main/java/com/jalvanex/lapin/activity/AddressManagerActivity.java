/*
 * Shows the user's delivery addresses in a list, either for managing them or for picking one to
 * hand back to the caller. onPreCreate reads the mode and the preselected id from the launching
 * intent before initViews titles the screen and attaches a FilterBarFragment to the list
 * container. The list content comes from the data source built in createDataSource: fetchPage
 * downloads the addresses, flags the default and the selected one, and returns them. bindAdapter
 * registers the item view provider and keeps the adapter, which interceptBackPress later scans.
 * EventBus events either reload the list after an edit or finish with a tapped address's id.
 */
package com.jalvanex.lapin.activity;

import com.rensadex.multitypeadapter.ListFragment;
import com.rensadex.multitypeadapter.DataSourceProvider;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.jalvanex.lapin.ListItemViewProviders.AddressItemViewProvider;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.controls.MainThreadHelper;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.mall.AddressBean;
import com.jalvanex.lapin.entity.mall.AddressResEntity;
import com.jalvanex.lapin.entity.mall.MallApiItemMsg;
import com.jalvanex.lapin.fragment.FilterBarFragment;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.helper.MallConfigLoader;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.FragmentUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;
import com.jalvanex.lapin.utils.ClickThrottle;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddressManagerActivity extends BaseActivity
        implements DataSourceProvider {

    public static int MODE_MANAGE = 1;
    public static int MODE_SELECT = 2;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.fl_list_container)
    FrameLayout fl_list_container;
    @BindView(R.id.rl_bottom)
    RelativeLayout rl_bottom;


    private MultiTypeAdapter adapter;
    /**
     * Set to this activity in onPreCreate; used as the Context for inflating and starting
     * AddressEditActivity, and cast to FragmentActivity in onRefresh.
     */
    private Activity activity2;
    private int addressType;
    /**
     * Starts as the "selectId" extra (0 if absent); fetchPage may replace it with the first
     * address's id, and interceptBackPress compares the list's selection against it.
     */
    private int selectId;

    /**
     * The context must be an Activity for the transition cast, and that cast runs only after
     * startActivity. No extras are added, so the screen opens in manage mode.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, AddressManagerActivity.class);
        context.startActivity(starter);
        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /**
     * The screen opened with this intent sends the chosen id back in the "id" extra through
     * finishWithId.
     */
    public static Intent createSelectIntent(Context context, int id) {
        Intent intent = new Intent(context, AddressManagerActivity.class);
        intent.putExtra("addressType", MODE_SELECT);
        intent.putExtra("selectId", id);
        return intent;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_address_manager;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        activity2 = this;
        // The fallback 1 equals MODE_MANAGE, so intents without this extra open in manage mode.
        addressType = getIntent().getIntExtra("addressType", 1);
        selectId = getIntent().getIntExtra("selectId", 0);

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
    }

    /**
     * Sets up the toolbar, title and list fragment.
     */
    private void initViews() {
        setupToolbar(toolbar);
        // Pads the app bar by the status bar height so the toolbar is not drawn under the
        // translucent status bar set in onPreCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            appBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        if (addressType == MODE_MANAGE) {
            setActionBarTitle(getString(R.string.toolbar_title_address_manager));
        } else {
            setActionBarTitle(getString(R.string.toolbar_title_address_select));
        }

        // Pull-to-refresh stays on and paging is off, so a single fetchPage call loads the whole
        // list and pageIndex goes unused.
        ListFragment.ListOptions config = new ListFragment.ListOptions()
                .setRefreshDisabled(false)
                .setPagingEnabled(false)
                .setThemeColor(ThemeManager.getInstance().getPrimaryColor());


        FilterBarFragment filterBarFragment = new FilterBarFragment();
        filterBarFragment.setOptions(config);
        filterBarFragment.attachToActivity(this, R.id.fl_list_container);


    }


    @Override
    public ListFragment.ListDataSource createDataSource(Bundle savedInstanceState) {
        return new ListFragment.ListDataSource() {

            @Override
            public List<Object> fetchPage(List<Object> dataList, int pageIndex, MultiTypeAdapter adapter)
                    throws ListFragment.LoadException {
                // Stays empty when the response is null, reports failure, or holds no addresses.
                List<Object> outList = new ArrayList<>();
                try {
                    //fetch data from web service
                    String url = MallConfigLoader.getInstance().getApi().getCustomeraddresses();
                    String fetchUrl = new Api(url)
                            .addUserhash()
                            .addAppVer()
                            .addPlatform()
                            .addChannel()
                            .toString();
                    // Only HttpException is turned into LoadException below; other failures, such
                    // as a Gson parse error, propagate unchanged.
                    String result = NetworkUtils2.fetchUrl(AddressManagerActivity.this, fetchUrl);

                    //convert json to response object
                    MallApiItemMsg<AddressResEntity> responseEntity = new Gson().
                            fromJson(result,
                                    new TypeToken<MallApiItemMsg<AddressResEntity>>() {
                                    }.getType());

                    if (responseEntity != null && responseEntity.isSuccess()) {
                        AddressResEntity addressResEntity = responseEntity.getContent();
                        int defaultAddressId = addressResEntity.getDefaultAddressId();
                        List<AddressBean> addresseBeanList = addressResEntity.getAddresses();
                        if (addresseBeanList != null && !addresseBeanList.isEmpty()) {

                            // In select mode, a preselected id missing from the list falls back to
                            // the first address. Example: selectId 0 and ids [12, 15] make
                            // selectId 12, which also changes what interceptBackPress compares
                            // against.
                            if (addressType == MODE_SELECT) {

                                boolean canNotFindSelect = true;
                                for (AddressBean addressBean : addresseBeanList)
                                    if (selectId == addressBean.getId())
                                        canNotFindSelect = false;

                                if (canNotFindSelect) {
                                    selectId = addresseBeanList.get(0).getId();
                                }
                            }

                            // Default and selected flags are set independently, so one address can
                            // carry both. In manage mode selectId keeps its intent value, usually
                            // 0, so normally no item is marked selected.
                            for (AddressBean addressBean : addresseBeanList) {
                                if (defaultAddressId == addressBean.getId()) {
                                    addressBean.setDefault(true);
                                }
                                if (selectId == addressBean.getId()) {
                                    addressBean.setSelect(true);
                                }
                            }

                            // The bottom bar is shown only when addresses were returned; the view
                            // change is posted through MainThreadHelper instead of being made
                            // inside the fetch.
                            MainThreadHelper.post(new Runnable() {
                                @Override
                                public void run() {
                                    rl_bottom.setVisibility(View.VISIBLE);
                                }
                            });

                            outList.addAll(addresseBeanList);
                        }
                    }
                } catch (NetworkUtils2.HttpException e) {
                    throw new ListFragment.LoadException();
                }
                return outList;
            }

            @Override
            public void bindAdapter(MultiTypeAdapter adapter) {
                // Kept for interceptBackPress, which reads the adapter's items; the field stays
                // null until this runs.
                AddressManagerActivity.this.adapter = adapter;
                // The provider receives the mode, so item views can differ between managing and
                // selecting.
                adapter.registerProvider(AddressBean.class,
                        new AddressItemViewProvider(addressType));
            }

            @Override
            public View createTipView(LayoutInflater inflater,
                                        ViewGroup container,
                                        boolean error,
                                        int errorCode) {
                View emptyView;
                // A non-error tip builds the empty-address view with its own add button; for
                // errors the default tip view from ListDataSource is used.
                if (!error) {
                    emptyView = LayoutInflater.from(activity2).inflate(R.layout.loading_empty, null, false);
                    ((TextView) emptyView.findViewById(R.id.tv_tip)).setText("还没有收货地址，快去添加吧！");
                    ((ImageView) emptyView.findViewById(R.id.iv_logo)).setImageResource(R.drawable.ic_empty_address);
                    {
                        Button btn = ((Button) emptyView.findViewById(R.id.btn_feedback));
                        btn.setText("添加收货地址");
                        btn.setVisibility(View.VISIBLE);
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AddressEditActivity.start(activity2, AddressEditActivity.TYPE_ADD);
                            }
                        });
                    }
                    // Hides the bottom bar while the empty view is shown; fetchPage shows it again
                    // once addresses arrive.
                    rl_bottom.setVisibility(View.GONE);
                } else {
                    emptyView = super.createTipView(inflater, container, error, errorCode);
                }
                return emptyView;
            }
        };
    }

    @OnClick(R.id.btn_address_add)
    public void onAddAddress() {
        // ClickThrottle drops rapid repeat taps, on top of the debouncing listener set up by the
        // view binding.
        if (ClickThrottle.canTriggerClick()) {
            AddressEditActivity.start(activity2, AddressEditActivity.TYPE_ADD);
        }
    }

    /**
     * Fired after an address is added or changed; refreshing the fragment reruns fetchPage, which
     * rebuilds the default and selected flags.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(AddressEditActivity.AddressChangedEvent event) {
        FragmentUtils.refreshFragment((FragmentActivity) activity2);
    }

    /**
     * A tapped item finishes the screen at once with its id, in either mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemClick(AddressItemViewProvider.AddressEvent event) {
        finishWithId(event.address.getId());
    }

    /**
     * In select mode this finds the first item flagged as selected and returns a result only if it
     * differs from the field. Example: field 12 and item 15 selected in the list gives
     * finishWithId(15). If nothing is flagged, the local stays 0.
     */
    @Override
    public boolean interceptBackPress() {
        // This local shadows the field, which is read below as this.selectId.
        int selectId = 0;
        if (addressType == MODE_SELECT) {
            for (Object object : adapter.getItems()) {
                if (object instanceof AddressBean) {
                    if (((AddressBean) object).isSelect()) {
                        selectId = ((AddressBean) object).getId();
                        break;
                    }
                }
            }
            if (this.selectId != selectId) {
                finishWithId(selectId);
            }
        }
        return super.interceptBackPress();
    }

    public void finishWithId(int id) {
        // Reuses the launching intent, so its extras travel back along with "id". Result code 1
        // equals Activity.RESULT_FIRST_USER, not RESULT_OK.
        Intent intent = getIntent();
        intent.putExtra("id", id);
        setResult(1, intent);
        finish();
    }

}
