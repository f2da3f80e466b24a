package com.jaltano.sdk.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The login pages' pager (support library), named in layout XML.
 */
public class BnViewPager extends ViewPager {

    public BnViewPager(Context context) {
        super(context);
    }

    public BnViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
