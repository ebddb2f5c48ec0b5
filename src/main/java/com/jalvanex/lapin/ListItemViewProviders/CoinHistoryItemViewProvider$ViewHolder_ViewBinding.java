/*
 * Binds the title, time and coin text views of a coin history row's holder by ID. On unbind it
 * nulls all three and then the target.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;

public class CoinHistoryItemViewProvider$ViewHolder_ViewBinding<T extends CoinHistoryItemViewProvider.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CoinHistoryItemViewProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if its ID is missing from the row or the view is not a
    // TextView, so a layout mismatch shows up when the row is created.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_coin = Utils.findRequiredViewAsType(source, R.id.tv_coin, "field 'tv_coin'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tv_time = null;
    target.tv_coin = null;

    this.target = null;
  }
}
