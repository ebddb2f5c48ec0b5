/*
 * Connects CatFragment's view fields and click handlers to an inflated layout, and undoes that on
 * unbind. The constructor looks up each required view by id, casts it to the field's type and
 * stores it in the fragment. It sets debounced click listeners on four views that call
 * onTogglebtnClicked, openSearchView, OnMicSearchClick and OnQrSearchClick. Those four views are
 * also kept here so unbind can detach their listeners. unbind then nulls every fragment field and
 * its own target, so it may be called only once.
 */
package com.jalvanex.lapin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.controls.MyCollapsingToolbarLayout;
import com.jalvanex.lapin.views.LockableViewPaper;

public class CatFragment_ViewBinding<T extends CatFragment> implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    protected T target;
    /**
     * The four click-wired views are held only so unbind can clear their listeners.
     */
    private View toggleView;
    private View searchView;
    private View micView;
    private View qrView;

    @UiThread
    public CatFragment_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        // Each required lookup fails with the given description if the layout lacks the id or the
        // view has another type.
        target.main_appbar = Utils.findRequiredViewAsType(source, R.id.main_appbar, "field 'main_appbar'", AppBarLayout.class);
        target.ctl_main = Utils.findRequiredViewAsType(source, R.id.ctl_main, "field 'ctl_main'", MyCollapsingToolbarLayout.class);
        target.tl_category = Utils.findRequiredViewAsType(source, R.id.tl_category, "field 'tl_category'", TabLayout.class);
        target.vp_category = Utils.findRequiredViewAsType(source, R.id.vp_category, "field 'vp_category'", LockableViewPaper.class);
        target.v_statusBar_placeholder = Utils.findRequiredView(source, R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
        // The toggle button is both a field and a click target, so it is looked up once, cast for
        // the field, and given the listener.
        view = Utils.findRequiredView(source, R.id.ib_toggle_cat, "field 'ib_toggle_cat' and method 'onTogglebtnClicked'");
        target.ib_toggle_cat = Utils.castView(view, R.id.ib_toggle_cat, "field 'ib_toggle_cat'", ImageButton.class);
        toggleView = view;
        // The debounced listener drops a second click that comes before the first has finished, so
        // a quick double tap runs the toggle once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onTogglebtnClicked();
            }
        });
        target.ll_filter_pannel = Utils.findRequiredViewAsType(source, R.id.ll_filter_pannel, "field 'll_filter_pannel'", LinearLayout.class);
        target.rcv_filter_pannel = Utils.findRequiredViewAsType(source, R.id.rcv_filter_pannel, "field 'rcv_filter_pannel'", RecyclerView.class);
        target.tv_filter_tip = Utils.findRequiredViewAsType(source, R.id.tv_filter_tip, "field 'tv_filter_tip'", TextView.class);
        target.tv_hot_search_word = Utils.findRequiredViewAsType(source, R.id.tv_hot_search_word, "field 'tv_hot_search_word'", TextView.class);
        // main_toolbar has no field; only its click is bound, to openSearchView.
        view = Utils.findRequiredView(source, R.id.main_toolbar, "method 'openSearchView'");
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.openSearchView();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_mic, "method 'OnMicSearchClick'");
        micView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.OnMicSearchClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_qr, "method 'OnQrSearchClick'");
        qrView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.OnQrSearchClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Throws on a second unbind, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.main_appbar = null;
        target.ctl_main = null;
        target.tl_category = null;
        target.vp_category = null;
        target.v_statusBar_placeholder = null;
        target.ib_toggle_cat = null;
        target.ll_filter_pannel = null;
        target.rcv_filter_pannel = null;
        target.tv_filter_tip = null;
        target.tv_hot_search_word = null;
        // Detaching the listeners drops their reference to the fragment.
        toggleView.setOnClickListener(null);
        toggleView = null;
        searchView.setOnClickListener(null);
        searchView = null;
        micView.setOnClickListener(null);
        micView = null;
        qrView.setOnClickListener(null);
        qrView = null;
        this.target = null;
    }
}
