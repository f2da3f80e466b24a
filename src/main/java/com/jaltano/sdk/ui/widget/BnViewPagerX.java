package com.jaltano.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The login pages' pager for AndroidX hosts (manifest BN_ANDROID_X), named in layout XML.
 */
public class BnViewPagerX extends ViewPager {

    public BnViewPagerX(Context context) {
        super(context);
    }

    public BnViewPagerX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
