/*
 * Binds the date row holder's single text field to its view by ID and clears it on unbind.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;

public class CoinHistoryDateViewProvider$ViewHolder_ViewBinding<T extends CoinHistoryDateViewProvider.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CoinHistoryDateViewProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws when R.id.tv_date is missing or is not a TextView, and names the field in the
    // message.
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_date = null;

    this.target = null;
  }
}
