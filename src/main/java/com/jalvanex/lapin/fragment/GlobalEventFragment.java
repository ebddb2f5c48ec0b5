/*
 * On each resume, registers the shared LapinEventHandler and MallDataController singletons on the
 * default EventBus, in addition to the fragment's own registration from BaseFragment. Neither is
 * unregistered here, so both stay subscribed after the fragment is destroyed.
 */
package com.jalvanex.lapin.fragment;

import com.jalvanex.lapin.LapinEventHandler;
import com.jalvanex.lapin.controls.MallDataController;
import com.jalvanex.lapin.holder.EmptyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class GlobalEventFragment extends BaseFragment {
    @Override
    @Subscribe
    public void emptyEvent(EmptyEvent e) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The checks let any number of these fragments resume without registering a singleton
        // twice, which would make EventBus throw.
        if (!EventBus.getDefault().isRegistered(LapinEventHandler.getInstance())) {
            EventBus.getDefault().register(LapinEventHandler.getInstance());
        }
        if (!EventBus.getDefault().isRegistered(MallDataController.getInstance())) {
            EventBus.getDefault().register(MallDataController.getInstance());
        }
    }
}
