/*
 * Finds the five splash views in the inflated layout by id, checks each one's type and stores it
 * in the matching SplashActivity field. unbind nulls those fields and the target. No click
 * listeners are set here, so SplashActivity sets its own in code.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SplashActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so binding fails at
    // once.
    target.rl_splash = Utils.findRequiredViewAsType(source, R.id.rl_splash, "field 'rl_splash'", RelativeLayout.class);
    target.iv_main_splash = Utils.findRequiredViewAsType(source, R.id.iv_main_splash, "field 'iv_main_splash'", ImageView.class);
    target.fl_main_videoContainer = Utils.findRequiredViewAsType(source, R.id.fl_main_videoContainer, "field 'fl_main_videoContainer'", FrameLayout.class);
    target.fl_main_skip = Utils.findRequiredViewAsType(source, R.id.fl_main_skip, "field 'fl_main_skip'", FrameLayout.class);
    target.iv_main_skip = Utils.findRequiredViewAsType(source, R.id.iv_main_skip, "field 'iv_main_skip'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_splash = null;
    target.iv_main_splash = null;
    target.fl_main_videoContainer = null;
    target.fl_main_skip = null;
    target.iv_main_skip = null;

    this.target = null;
  }
}
