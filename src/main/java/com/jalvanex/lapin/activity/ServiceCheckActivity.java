/*
 * Shows a paged list of after-sales records for a single order item. start passes the order item
 * id in the launch intent, and initData reads it back before attaching a FilterBarFragment with
 * paging enabled. The activity implements DataSourceProvider and supplies that list's data source
 * through createDataSource. For each page, the data source builds a request URL, fetches the
 * reply, parses it into ServiceEntity items and returns them. It also registers the row view for
 * those items and gives the list its own empty-state view.
 */
package com.jalvanex.lapin.activity;

import com.rensadex.multitypeadapter.ListFragment;
import com.rensadex.multitypeadapter.DataSourceProvider;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.jalvanex.lapin.ListItemViewProviders.ServiceItemViewProvider;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.mall.MallApiListMsg;
import com.jalvanex.lapin.entity.mall.ServiceEntity;
import com.jalvanex.lapin.fragment.FilterBarFragment;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.helper.MallConfigLoader;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;

import java.util.ArrayList;
import java.util.List;

public class ServiceCheckActivity extends BaseActivity implements DataSourceProvider {
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Kept so the anonymous data source can reach the activity, since this inside it refers to the
     * data source.
     */
    private Activity activity;
    /**
     * Filled in initData from the intent and read on every page request; it is 0 when the extra is
     * missing.
     */
    private int orderItemId;

    /**
     * The transition override comes right after startActivity, so it applies to this launch.
     */
    public static void start(Activity activity, int orderItemId) {
        Intent intent = new Intent(activity, ServiceCheckActivity.class);
        intent.putExtra("orderItemId", orderItemId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_service_check;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        activity = this;

        StatusBarUtils.setTranslucentStatusBar(this);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setupToolbar(toolbar);
        setActionBarTitle(getString(R.string.toolbar_title_my_service));
        // From API 19 the status bar is made translucent in onPreCreate, so the app bar is padded
        // by the status bar height to keep the toolbar below it.
        if (Build.VERSION.SDK_INT >= 19) {
            appBar.setPadding(0, StatusBarUtils.getStatusBarHeight(activity), 0, 0);
        }
        // Must be read before the fragment is attached, because fetchPage sends this value with
        // every request.
        orderItemId = getIntent().getIntExtra("orderItemId", 0);

        //add list
        FilterBarFragment fragment = new FilterBarFragment();
        // With paging on, the list asks fetchPage for successive pages; the theme colour keeps the
        // list in step with the current primary colour.
        fragment.setOptions(new ListFragment.ListOptions()
                .setPagingEnabled(true)
                .setThemeColor(ThemeManager.getInstance().getPrimaryColor()));
        fragment.attachToActivity(this, R.id.fl_list_container);
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();

        appBar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }

    @Override
    public ListFragment.ListDataSource createDataSource(Bundle savedInstanceState) {
        return new ListFragment.ListDataSource() {
            @Override
            public List<Object> fetchPage(List<Object> items, int page, MultiTypeAdapter adapter) throws ListFragment.LoadException {
                List<Object> cartProducts = new ArrayList<>();
                try {
                    String url = MallConfigLoader.getInstance().getApi().getGetaftersales();
                    String getreturnrequests = new Api(url)
                            .addParam("Type", 2)
                            .addParam("OrderItemId", orderItemId)
                            .addParam("Page", page + 1)
                            .addEndStr("PageSize=20")
                            .addUserhash()
                            .addAppVer()
                            .addPlatform()
                            .addChannel()
                            .toString();

                    // Fetches the reply body as a string through NetworkUtils2, using the activity
                    // as the context.
                    String json = NetworkUtils2.fetchUrl(activity, getreturnrequests);
                    MallApiListMsg entity = new Gson().fromJson(json, new TypeToken<MallApiListMsg<ServiceEntity>>() {
                    }.getType());
                    // The parsed message uses the raw MallApiListMsg type, and its content is
                    // taken as a List<ServiceEntity> because of the TypeToken above.
                    if (entity.isSuccess() && entity.getContent() != null) {
                        List<ServiceEntity> data = entity.getContent();
                        if (data != null && !data.isEmpty()) {
                            cartProducts.addAll(data);
                        }
                    }
                } catch (NetworkUtils2.HttpException e) {
                    throw new ListFragment.LoadException();
                }
                return cartProducts;
            }

            @Override
            public void bindAdapter(MultiTypeAdapter adapter) {
                // Registers ServiceItemViewProvider as the row view for ServiceEntity, the only
                // item class that fetchPage returns.
                adapter.registerProvider(ServiceEntity.class, new ServiceItemViewProvider());
            }

            @Override
            public View createTipView(LayoutInflater inflater, ViewGroup container, boolean error, int errorCode) {
                View empty = null;
                if (!error) {
                    empty = LayoutInflater.from(activity).inflate(R.layout.loading_empty, null, false);
                    ((TextView) empty.findViewById(R.id.tv_tip)).setText("暂无相关订单");
                    ((ImageView) empty.findViewById(R.id.iv_logo)).setImageResource(R.drawable.ic_empty_order);
                } else {
                    empty = super.createTipView(inflater, container, error, errorCode);
                }
                return empty;
            }
        };
    }
}
