package com.jalvanex.lapin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.ListItemViewProviders.HotMallProvider;
import com.jalvanex.lapin.ListItemViewProviders.LapinItemViewProvider;
import com.jalvanex.lapin.ListItemViewProviders.MallHeadPictureViewProvider;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.FubaoMallItem;
import com.jalvanex.lapin.entity.HotMall;
import com.jalvanex.lapin.entity.HotmallProductListMessageBody;
import com.jalvanex.lapin.entity.LapinApiItemMsg;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.provider.MallHeadPicture;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.NetworkUtils2;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.rensadex.multitypeadapter.DataSourceProvider;
import com.rensadex.multitypeadapter.ListFragment;
import com.rensadex.multitypeadapter.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城页：一个合作商城的头图、商城信息和它的优惠商品（分页）。
 */
public class MallListActivity extends BaseActivity implements DataSourceProvider {

    AppBarLayout appBar;
    Toolbar toolbar;

    private FubaoMallItem mallItem;

    public static void start(Activity activity, FubaoMallItem mallItem) {
        Intent intent = new Intent(activity, MallListActivity.class);
        intent.putExtra("mallItem", mallItem);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        StatusBarUtils.setTranslucentStatusBar(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_mall_list;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        appBar = (AppBarLayout) findViewById(R.id.appBar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mallItem = (FubaoMallItem) getIntent().getSerializableExtra("mallItem");
        if (mallItem == null) {
            finish();
            return;
        }
        setupToolbar(toolbar);
        setActionBarTitle(mallItem.getName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            appBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        if (savedInstanceState == null) {
            ListFragment fragment = new ListFragment();
            fragment.setOptions(new ListFragment.ListOptions()
                    .setAsyncLoad(true)
                    .setThemeColor(ThemeManager.getInstance().getPrimaryColor()));
            fragment.attachToActivity(this, R.id.fl_mall_list);
        }
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        if (appBar != null) {
            appBar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        }
    }

    private static String fullPicUrl(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http")) {
            return path;
        }
        return CloudConfigManager.getInstance().getApi().getPd() + path;
    }

    @Override
    public ListFragment.ListDataSource createDataSource(Bundle args) {
        return new ListFragment.ListDataSource() {
            @Override
            public List<Object> fetchPage(List<Object> exists, int page, MultiTypeAdapter adapter) throws ListFragment.LoadException {
                String url = new Api(CloudConfigManager.getInstance().getApi().getFubaoMallList())
                        .addParam("mallid", mallItem.getId())
                        .addParam("pagenumber", page + 1)
                        .addEndStr("pagesize=20")
                        .addParam("imagetype", MultiTypeAdapter.spanCountFor(MallListActivity.this, adapter.getStyle()))
                        .addAppVer().addPlatform().addChannel().toString();
                LapinApiItemMsg<HotmallProductListMessageBody> msg;
                try {
                    msg = new Gson().fromJson(NetworkUtils2.fetchUrl(MallListActivity.this, url),
                            new TypeToken<LapinApiItemMsg<HotmallProductListMessageBody>>() {
                            }.getType());
                } catch (NetworkUtils2.HttpException e) {
                    throw new ListFragment.LoadException(e.getStatusCode());
                } catch (Exception e) {
                    throw new ListFragment.LoadException();
                }
                if (msg == null || !msg.isSuccess() || msg.getContent() == null) {
                    throw new ListFragment.LoadException();
                }
                List<Object> result = new ArrayList<>();
                HotmallProductListMessageBody body = msg.getContent();
                if (page == 0) {
                    if (!TextUtils.isEmpty(mallItem.getMallDetailHeadPicture())) {
                        result.add(new MallHeadPicture(fullPicUrl(mallItem.getMallDetailHeadPicture())));
                    }
                    if (body.getBaseMallIfno() != null) {
                        result.add(body.getBaseMallIfno());
                    }
                }
                if (body.getPagedProducts() != null && !body.getPagedProducts().isEmpty()) {
                    result.addAll(body.getPagedProducts());
                } else if (page > 0) {
                    return null;
                }
                return result;
            }

            @Override
            public void bindAdapter(MultiTypeAdapter adapter) {
                adapter.registerProvider(MallHeadPicture.class, new MallHeadPictureViewProvider());
                adapter.registerProvider(HotMall.class, new HotMallProvider());
                adapter.registerProvider(LapinItem.class, new LapinItemViewProvider()
                        .setSourceAndPageType("商城——" + mallItem.getName(), "商城"));
            }
        };
    }
}
