/*
 * Looks up the date label of a BrowserHistoryHeaderViewProvider.ViewHolder in its row at
 * construction and sets it to null on unbind. A second unbind throws, because the first call
 * clears target.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.jalvanex.lapin.R;

public class BrowserHistoryHeaderViewProvider$ViewHolder_ViewBinding<T extends BrowserHistoryHeaderViewProvider.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public BrowserHistoryHeaderViewProvider$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Construction fails with an error if the row lacks this id or if the view is not a
        // TextView.
        target.tv_date_browser_history = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_date_browser_history, "field 'tv_date_browser_history'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_date_browser_history = null;

        this.target = null;
    }
}
