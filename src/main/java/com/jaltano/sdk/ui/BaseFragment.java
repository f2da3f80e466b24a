package com.jaltano.sdk.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltano.bn.ui.FragmentId;

/**
 * A page of the SDK's dialogs: inflates getLayoutId() and then calls init(), with the page's
 * arguments in mBundle.
 */
public abstract class BaseFragment extends Fragment {

    protected View mContentView;
    protected Bundle mBundle;

    protected abstract int getLayoutId();

    protected void init() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBundle = getArguments() != null ? getArguments() : new Bundle();
        mContentView = inflater.inflate(getLayoutId(), container, false);
        init();
        return mContentView;
    }

    /**
     * A container that pages navigate through; going back from the page quits the container.
     */
    public interface NavigateDelegate extends FragmentIntent {
        void navigate(FragmentId to, Fragment from, StateBundle arguments, boolean clearStack, boolean addToBackQueue);

        @Override
        default void showFragment(String tag) {
        }

        @Override
        default void back() {
            navigate(FragmentId.QUIT, null, null, false, false);
        }

        @Override
        default void onBackResult(int requestCode, Bundle bundle) {
            back();
        }
    }

    /**
     * Arguments handed to the next page.
     */
    public static class StateBundle {
    }
}
