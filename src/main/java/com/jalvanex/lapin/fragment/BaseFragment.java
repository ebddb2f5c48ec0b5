/*
 * Abstract base fragment: subclasses supply their view through `onCreateContentView`, and most
 * hooks are no-ops or return fixed defaults for subclasses to override. The fragment registers
 * itself on the default EventBus when its view is created, and again on resume if needed, and
 * unregisters only in onDestroy. It therefore stays subscribed between view destruction and
 * fragment destruction. A `ChangeThemeEvent` re-runs `refreshUi`.
 */
package com.jalvanex.lapin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvanex.lapin.callback.Refreshable;
import com.jalvanex.lapin.event.ChangeThemeEvent;
import com.jalvanex.lapin.holder.EmptyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment implements Refreshable {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = onCreateContentView(inflater, container, savedInstanceState);

        // EventBus throws if the same subscriber is registered twice, hence the check here and in
        // onResume.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        refreshUi();

        return contentView;
    }

    public void refreshUi() {
    }

    public String getTitle() {
        return "";
    }

    /**
     * Back-press hook for the host; false leaves the press to it.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Called when the host asks the page to go back to its top (for example a re-tapped tab).
     */
    public void scrollToTopAndRefresh() {
    }

    /**
     * Each of these flags returns true here; subclasses override the ones they want turned off.
     */
    public boolean isSwipeBackEnabled() {
        return true;
    }

    public boolean isFullScreen() {
        return true;
    }

    public boolean isTitleBarVisible() {
        return true;
    }

    public boolean isLoadingEnabled() {
        return true;
    }

    public void onPageShow() {
    }

    public void onPageLoaded() {
    }

    public void onPageDeselected() {
    }

    public void onRefresh() {
    }

    public abstract View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering only here, not in onDestroyView, keeps event handlers such as `refreshUi`
        // live while the view is torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void emptyEvent(EmptyEvent e) {
    }

    /**
     * MAIN thread mode runs `refreshUi` on the UI thread whichever thread posted the theme change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnChangeThemeEvent(ChangeThemeEvent e) {
        refreshUi();
    }
}
