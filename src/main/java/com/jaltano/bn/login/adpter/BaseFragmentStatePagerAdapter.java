/*
 * Adapts android.app.Fragment pages to the AndroidX ViewPager and keeps two lists indexed by
 * position: the live fragments, and the saved state of pages that were removed. instantiateItem
 * reuses a live fragment, or makes one with getItem and applies any saved state to it. destroyItem
 * saves the page's state and queues its removal. All steps are batched in one transaction that
 * finishUpdate commits, and setPrimaryItem marks only the current page as visible.
 */
package com.jaltano.bn.login.adpter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter over android.app.Fragment pages for the AndroidX ViewPager. A page that leaves the
 * pager is removed and its state kept, and it is restored when the page is made again.
 */
public abstract class BaseFragmentStatePagerAdapter extends PagerAdapter {
    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction = null;
    /**
     * Saved state by position. A slot is null where a page was never removed, or was not added to
     * the manager when it was removed.
     */
    private final ArrayList<Fragment.SavedState> mSavedState = new ArrayList<Fragment.SavedState>();
    /**
     * Live fragments by position. Null slots are positions not yet made or already removed.
     */
    private final ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private Fragment mCurrentPrimaryItem = null;

    public BaseFragmentStatePagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fragment still held for this position is returned as it is, and no transaction is
        // started.
        if (mFragments.size() > position) {
            Fragment f = mFragments.get(position);
            if (f != null) {
                return f;
            }
        }
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        Fragment fragment = getItem(position);
        if (mSavedState.size() > position) {
            Fragment.SavedState fss = mSavedState.get(position);
            // Restores the state saved when this position was last removed. This has to happen
            // before the fragment is added.
            if (fss != null) {
                fragment.setInitialSavedState(fss);
            }
        }
        // Pads the list with nulls so that set(position) works when pages are made out of order.
        // Example: making position 3 first fills slots 0 to 2 with null.
        while (mFragments.size() <= position) {
            mFragments.add(null);
        }
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        mFragments.set(position, fragment);
        // Added without a tag, so this adapter finds the fragment again only through mFragments.
        mCurTransaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        while (mSavedState.size() <= position) {
            mSavedState.add(null);
        }
        // State is saved only for a fragment that is still added to the manager. Otherwise the
        // slot is set to null, so an older state is not restored later.
        mSavedState.set(position, fragment.isAdded() ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
        mFragments.set(position, null);
        mCurTransaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Commits the batched adds and removes allowing state loss, then runs them at once so
            // the fragments' views exist for isViewFromObject.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
