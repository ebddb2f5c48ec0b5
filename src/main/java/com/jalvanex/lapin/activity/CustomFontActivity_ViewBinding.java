/*
 * Assigns the custom-font screen's views to the fields of a CustomFontActivity and releases them
 * on unbind. The constructor resolves each id in the given root view and writes the result into
 * the target. unbind clears every one of those fields and then its own target reference, so a
 * second unbind throws. Any field added here needs a matching null in unbind.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;

public class CustomFontActivity_ViewBinding<T extends CustomFontActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CustomFontActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ll_customFont_main = Utils.findRequiredViewAsType(source, R.id.ll_customFont_main, "field 'll_customFont_main'", LinearLayout.class);
    target.rv_customFont = Utils.findRequiredViewAsType(source, R.id.rv_customFont, "field 'rv_customFont'", RecyclerView.class);
    target.ll_customFont_upload = Utils.findRequiredViewAsType(source, R.id.ll_customFont_upload, "field 'll_customFont_upload'", LinearLayout.class);
    target.tv_customFont_upload = Utils.findRequiredViewAsType(source, R.id.tv_customFont_upload, "field 'tv_customFont_upload'", TextView.class);
    // The two divider lines are plain View fields, so they are fetched without a type check, but
    // the lookup still throws if either id is absent.
    target.line1_customFont = Utils.findRequiredView(source, R.id.line1_customFont, "field 'line1_customFont'");
    target.line2_customFont = Utils.findRequiredView(source, R.id.line2_customFont, "field 'line2_customFont'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.appBar = null;
    target.toolbar = null;
    target.ll_customFont_main = null;
    target.rv_customFont = null;
    target.ll_customFont_upload = null;
    target.tv_customFont_upload = null;
    target.line1_customFont = null;
    target.line2_customFont = null;

    // Dropping the target is what makes a repeated unbind fail at the check above.
    this.target = null;
  }
}
