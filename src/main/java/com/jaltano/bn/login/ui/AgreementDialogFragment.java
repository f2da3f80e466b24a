/*
 * Shows a dialog with three tabs of agreement text read from asset text files, one tab at a time.
 * Each tab click sets selectedTab and calls showTab, which scrolls to the top, copies the tab's
 * label into the title and fills the content view with that tab's text. The text is read from its
 * asset on the first visit and kept in a field for later visits. The root layout is sized to 90%
 * of screen width and 80% of screen height in init and again on each configuration change. init
 * must run before showTab or onConfigurationChanged, since both use views that init binds.
 */
package com.jaltano.bn.login.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltano.bn.login.LoginSDK;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.UIManager;

public final class AgreementDialogFragment extends BaseDialogFragment {

    private TextView serviceTab;
    private TextView hideTab;
    private TextView childTab;
    private TextView contentText;
    private TextView titleText;
    private ImageView closeButton;
    private RelativeLayout rootLayout;
    private ScrollView scrollView;

    /**
     * Each content string stays null until showTab first reads its asset; an empty read result
     * counts as not loaded, so that asset is read again on the next visit to the tab.
     */
    private String serviceContent;
    private String hideContent;
    private String childContent;

    /**
     * Read only by showTab; a value outside 0–2 makes showTab only scroll to the top, leaving the
     * title and the content as they were.
     */
    int selectedTab = 0; // 0是服务，1是隐私， 2是儿童

    /**
     * Private, so only code in this class can create the fragment this way; the argument bundle is
     * empty.
     */
    private static AgreementDialogFragment newInstance() {
        Bundle args = new Bundle();

        AgreementDialogFragment fragment = new AgreementDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.e.w);
    }

    @Override
    protected void init() {
        super.init();
        // contentView must already be set by the base class when super.init returns, since every
        // lookup below goes through it.
        rootLayout = (RelativeLayout) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.H));
        scrollView = (ScrollView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.bo));
        serviceTab = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.bk));
        hideTab = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.bl));
        childTab = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.bm));
        contentText = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.J));
        titleText = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.b));
        closeButton = (ImageView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.D));
        serviceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tab that is already shown does nothing, so the reader's scroll
                // position is kept.
                if(selectedTab != 0) {
                    selectedTab = 0;
                    showTab();
                }
            }
        });

        hideTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedTab != 1) {
                    selectedTab = 1;
                    showTab();
                }
            }
        });

        childTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedTab != 2) {
                    selectedTab = 2;
                    showTab();
                }
            }
        });



        WindowManager wm1 = getActivity().getWindowManager();
        DisplayMetrics dm1 = new DisplayMetrics();
        wm1.getDefaultDisplay().getMetrics(dm1);
        int screenWidth = dm1.widthPixels;
        int screenHeight = dm1.heightPixels;

        // Worked example: on a 1080x1920 display the root becomes 972x1536 pixels; the int casts
        // drop any fraction. The FrameLayout params assume rootLayout sits in a FrameLayout.
        FrameLayout.LayoutParams popParams = new FrameLayout.LayoutParams((int)(0.9 * screenWidth), (int)(0.8 * screenHeight));
        rootLayout.setLayoutParams(popParams);

        // selectedTab starts at 0, so the dialog opens on the first tab.
        showTab();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClose();
            }
        });
    }

    /**
     * Repeats init's binding, listeners, sizing and first showTab, without the super.init call;
     * setOnClickListener replaces any earlier listener, so running it after init re-applies the
     * same state.
     */
    private void bindViews() {
        rootLayout = (RelativeLayout) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.H));
        scrollView = (ScrollView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.bo));
        serviceTab = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.bk));
        hideTab = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.bl));
        childTab = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.bm));
        contentText = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.J));
        titleText = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.b));
        closeButton = (ImageView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.D));

        serviceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedTab != 0) {
                    selectedTab = 0;
                    showTab();
                }
            }
        });

        hideTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedTab != 1) {
                    selectedTab = 1;
                    showTab();
                }
            }
        });

        childTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedTab != 2) {
                    selectedTab = 2;
                    showTab();
                }
            }
        });

        WindowManager wm1 = getActivity().getWindowManager();
        DisplayMetrics dm1 = new DisplayMetrics();
        wm1.getDefaultDisplay().getMetrics(dm1);
        int screenWidth = dm1.widthPixels;
        int screenHeight = dm1.heightPixels;

        FrameLayout.LayoutParams popParams = new FrameLayout.LayoutParams((int)(0.9 * screenWidth), (int)(0.8 * screenHeight));
        rootLayout.setLayoutParams(popParams);

        showTab();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClose();
            }
        });
    }

    final void showTab() {
        // Jumps to the top at once and also aims the smooth scroller at the top, so the new tab's
        // text starts at its first line.
        scrollView.scrollTo(0, 0);
        scrollView.smoothScrollTo(0, 0);
        if (selectedTab == 0) {
            // The title reuses the tab's own trimmed label, so title and tab always read the same.
            titleText.setText(serviceTab.getText().toString().trim());
            if (TextUtils.isEmpty(serviceContent)) {
                // The asset is read through LoginSDK's context rather than the dialog's activity,
                // so this works with whatever context the SDK holds.
                serviceContent = SdkManager.getInstance().readAssetsTxt(LoginSDK.getInstance().getContext(),
                        "bnsdk/config/bn_service.txt");
            }
            contentText.setText(serviceContent);
        } else if(selectedTab == 1) {
            titleText.setText(hideTab.getText().toString().trim());
            if (TextUtils.isEmpty(hideContent)) {
                hideContent = SdkManager.getInstance().readAssetsTxt(LoginSDK.getInstance().getContext(),
                        "bnsdk/config/bn_hide.txt");
            }
            contentText.setText(hideContent);
        } else if(selectedTab == 2) {
            titleText.setText(childTab.getText().toString().trim());
            if (TextUtils.isEmpty(childContent)) {
                childContent = SdkManager.getInstance().readAssetsTxt(LoginSDK.getInstance().getContext(),
                        "bnsdk/config/bn_child.txt");
            }
            contentText.setText(childContent);
        }

    }

    /**
     * Recomputes the size from the current display metrics; for example, after a 1080x1920 screen
     * turns to 1920x1080 the root becomes 1728x864.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        WindowManager wm1 = getActivity().getWindowManager();
        DisplayMetrics dm1 = new DisplayMetrics();
        wm1.getDefaultDisplay().getMetrics(dm1);
        int screenWidth = dm1.widthPixels;
        int screenHeight = dm1.heightPixels;

        FrameLayout.LayoutParams popParams = new FrameLayout.LayoutParams((int)(0.9 * screenWidth), (int)(0.8 * screenHeight));
        rootLayout.setLayoutParams(popParams);
    }

}
