/*
 * ViewPager subclass that adds only the two standard constructors, so it can be built in code or
 * inflated from XML.
 */
package com.jalvanex.lapin.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ListPaper extends ViewPager{


    public ListPaper(Context context) {
        super(context);
    }

    public ListPaper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
