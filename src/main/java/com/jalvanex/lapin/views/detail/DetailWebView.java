/*
 * A BaseWebView subclass that has only the two constructors, so it can be created in code or
 * inflated from layout XML.
 */
package com.jalvanex.lapin.views.detail;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvanex.lapin.base.BaseWebView;

/**
 * The web view of the product detail body, placed inside a DetailScrollView.
 */
public class DetailWebView extends BaseWebView {

    public DetailWebView(Context context) {
        super(context);
    }

    public DetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
