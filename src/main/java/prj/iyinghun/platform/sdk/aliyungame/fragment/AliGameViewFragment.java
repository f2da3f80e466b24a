/*
 * Fragment whose whole view is a new AliGameView built from the host activity.
 */
package prj.iyinghun.platform.sdk.aliyungame.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The cloud game's view (AliGameView) as a fragment.
 */
public class AliGameViewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each onCreateView builds a new view, and getActivity() fills both constructor arguments,
        // so the fragment must be attached.
        return new AliGameView(getActivity(), getActivity());
    }
}
