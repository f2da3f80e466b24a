/*
 * Backs a pager with login fragments and tab titles. Page count and each page are read from the
 * supplied list, and each title is read from the array at the same position.
 */
package com.jaltano.bn.login.adpter;

import android.app.Fragment;
import android.app.FragmentManager;

import com.jaltano.sdk.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * LoginStatePagerAdapter *
 */
public final class LoginStatePagerAdapter extends BaseFragmentStatePagerAdapter {
    /**
     * The constructor overwrites this initial empty list with the caller's list. The list is
     * stored by reference, so later edits to it show up on the next read.
     */
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    private String[] titles;

    public LoginStatePagerAdapter(FragmentManager fm, List<BaseFragment> fragmentList, String[] mTitles) {
        super(fm);
        fragments = fragmentList;
        titles = mTitles;
    }

    @Override
    public final Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // There is no bounds check, so titles needs at least one entry per fragment.
        return titles[position];
    }

    /**
     * 设置数据源
     */
    private void setData(List<BaseFragment> fragmentList, String[] mTitles) {
        fragments = fragmentList;
        titles = mTitles;
        notifyDataSetChanged();
    }
}
