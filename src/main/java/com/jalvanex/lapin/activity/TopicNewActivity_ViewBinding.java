/*
 * Binds `TopicNewActivity`'s annotated view fields and its banner click. The constructor looks up
 * each required view by id in `source` and assigns it to the activity. The banner's click goes
 * through a debouncing listener to `onBtnBanner`. `unbind` clears those fields and the listener,
 * and can run only once.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.views.ProgressViewMe;

public class TopicNewActivity_ViewBinding<T extends TopicNewActivity> implements Unbinder {
    /**
     * Set to null by `unbind`, so a second call throws.
     */
    protected T target;

    /**
     * Kept so `unbind` can remove the click listener it attached.
     */
    private View bannerView;

    @UiThread
    public TopicNewActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.appBar_topic = Utils.findRequiredViewAsType(source, R.id.appBar_topic, "field 'appBar_topic'", AppBarLayout.class);
        View view;
        // A required lookup: if the id is missing from the layout, it throws with the field and
        // method names in the message.
        view = Utils.findRequiredView(source, R.id.iv_banner, "field 'iv_banner' and method 'onBtnBanner'");
        target.iv_banner = Utils.castView(view, R.id.iv_banner, "field 'iv_banner'", ImageView.class);
        bannerView = view;
        // Clicks arriving in quick succession after the first are dropped before `onBtnBanner` is
        // called.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnBanner();
            }
        });
        target.tv_abstract = Utils.findRequiredViewAsType(source, R.id.tv_abstract, "field 'tv_abstract'", TextView.class);
        target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
        target.toolbar_topic = Utils.findRequiredViewAsType(source, R.id.toolbar_topic, "field 'toolbar_topic'", Toolbar.class);
        target.tv_title_toolbar = Utils.findRequiredViewAsType(source, R.id.tv_title_toolbar, "field 'tv_title_toolbar'", TextView.class);
        target.tl_topic = Utils.findRequiredViewAsType(source, R.id.tl_topic, "field 'tl_topic'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.pb_topic = Utils.findRequiredViewAsType(source, R.id.pb_topic, "field 'pb_topic'", ProgressViewMe.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // `unbind` is allowed only once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.appBar_topic = null;
        target.iv_banner = null;
        target.tv_abstract = null;
        target.rl_title = null;
        target.toolbar_topic = null;
        target.tv_title_toolbar = null;
        target.tl_topic = null;
        target.viewPager = null;
        target.pb_topic = null;

        // Removes the listener so the view no longer refers to the activity.
        bannerView.setOnClickListener(null);
        bannerView = null;

        this.target = null;
    }
}
