/*
 * Binds the coin header holder's tv_user_coin field to its TextView by ID. On unbind it nulls that
 * field and then the target.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;

public class CoinHistoryHeaderViewProvider$ViewHolder_ViewBinding<T extends CoinHistoryHeaderViewProvider.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CoinHistoryHeaderViewProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Fails when the row is bound, with the field name in the message, if the layout lacks this ID
    // or the view is not a TextView.
    target.tv_user_coin = Utils.findRequiredViewAsType(source, R.id.tv_user_coin, "field 'tv_user_coin'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_user_coin = null;

    this.target = null;
  }
}
