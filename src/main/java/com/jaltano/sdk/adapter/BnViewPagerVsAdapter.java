/*
 * Hides which view pager class the login screen uses behind one object. getLayoutId picks the
 * layout to inflate, init finds the pager inside it, initViewPager attaches a fragment adapter and
 * relays page events to the caller's listener, and setCurrentItem moves to a page. Every method
 * re-reads the BN_ANDROID_X manifest value and takes the same branch, so only the fields of the
 * chosen branch are ever set and the calls must follow that order.
 */
package com.jaltano.sdk.adapter;

import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jaltano.bn.login.adpter.LoginPagerAdapter;
import com.jaltano.bn.login.adpter.LoginStatePagerAdapter;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.widget.BnViewPager;
import com.jaltano.sdk.ui.widget.BnViewPagerX;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.UIManager;

import java.util.List;

// Switches between the support-library and the AndroidX view pager,
// depending on the BN_ANDROID_X manifest flag.
public class BnViewPagerVsAdapter {
    /**
     * Found by init only on the support-library branch; stays null on the AndroidX branch.
     */
    private BnViewPager viewPager;
    private LoginPagerAdapter usernameLoginVpAdapter;

    /**
     * AndroidX counterpart of viewPager, set only when the flag parses as true.
     */
    private BnViewPagerX viewPagerX;
    private LoginStatePagerAdapter usernameLoginVpAdapterX;

    public int getLayoutId(Context context) {
        int layoutId;
        // Boolean.parseBoolean yields true only for "true" in any letter case, so a missing value
        // (null) or any other text selects the support-library layout.
        if (!Boolean.parseBoolean(ManifestUtils.get("BN_ANDROID_X"))) {
            layoutId = UIManager.getLayout(context, BnR.FragmentLayouts.fragmentUsernameLogin);
        } else {
            layoutId = UIManager.getLayout(context, BnR.FragmentLayouts.fragmentUsernameLoginX);
        }
        return layoutId;
    }

    public void init(Context context, View rootView) {
        if (!Boolean.parseBoolean(ManifestUtils.get("BN_ANDROID_X"))) {
            // The id must exist in the layout chosen by getLayoutId on the same branch, and the
            // view found there must really be a BnViewPager, or the cast throws.
            viewPager = (BnViewPager) rootView.findViewById(
                    UIManager.getID(context, BnR.LayoutIds.vpContent));
        } else {
            viewPagerX = (BnViewPagerX) rootView
                    .findViewById(UIManager.getID(context, BnR.LayoutIds.vpContentX));
        }
    }

    public void setCurrentItem(int position) {
        if (!Boolean.parseBoolean(ManifestUtils.get("BN_ANDROID_X"))) {
            // The null check makes a call made before init, or a call after init found nothing, do
            // nothing.
            if (viewPager != null) {
                viewPager.setCurrentItem(position);
            }
        } else {
            if (viewPagerX != null) {
                viewPagerX.setCurrentItem(position);
            }
        }

    }

    public void initViewPager(FragmentManager fragmentManager,
                              List<BaseFragment> fragmentList,
                              String[] tabs, final OnPageChangeListener pageListener) {
        if (!Boolean.parseBoolean(ManifestUtils.get("BN_ANDROID_X"))) {
            usernameLoginVpAdapter = new LoginPagerAdapter(fragmentManager,
                    fragmentList, tabs);
            // Relies on init having set viewPager first; if it has not, this line throws a
            // NullPointerException.
            viewPager.setAdapter(usernameLoginVpAdapter);
            // Adapts the support library's callback type to this class's own interface. A null
            // pageListener leaves events unhandled, and calling initViewPager again adds a second
            // relay rather than replacing this one.
            viewPager.addOnPageChangeListener(
                    new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            if (pageListener != null) {
                                pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                            }
                        }

                        @Override
                        public void onPageSelected(int position) {
                            if (pageListener != null) {
                                pageListener.onPageSelected(position);
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                            if (pageListener != null) {
                                pageListener.onPageScrollStateChanged(state);
                            }
                        }
                    });
        } else {
            usernameLoginVpAdapterX = new LoginStatePagerAdapter(fragmentManager,
                    fragmentList, tabs);
            viewPagerX.setAdapter(usernameLoginVpAdapterX);
            // The fully qualified name is needed because the imported ViewPager is the
            // support-library class.
            viewPagerX.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    if (pageListener != null) {
                        pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    if (pageListener != null) {
                        pageListener.onPageSelected(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (pageListener != null) {
                        pageListener.onPageScrollStateChanged(state);
                    }
                }
            });
        }
    }

    /**
     * Mirrors ViewPager's three page callbacks, so callers can listen without referring to either
     * pager library.
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
        void onPageScrollStateChanged(int state);
    }
}
