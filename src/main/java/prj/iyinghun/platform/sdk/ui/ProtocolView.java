/*
 * Shows the user agreement and privacy policy in a panel hosted by a GameProtocolFragment, with a
 * tab for each text. On the "mi" platform it stores IS_SHOW as false and switches to a layout of
 * tabs, text and a reject/agree row. Other platforms get a header with title and close button,
 * then the text, then the tabs. Callers must call bindListeners() after construction to wire the
 * clicks, load the first text and size the panel. Texts are read lazily from assets and cached. In
 * mi mode they are parsed as HTML and the active tab turns blue.
 */
package prj.iyinghun.platform.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltano.sdk.utils_sdk.data.AssetsUtils;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.UIManager;
import prj.iyinghun.platform.sdk.data.DataInitializer;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.YH_Common;
import prj.iyinghun.platform.sdk.ui.fragment.GameProtocolFragment;

/**
 * 协议view
 */
public final class ProtocolView extends LinearLayout {

    /**
     * 当前显示的协议：0 用户协议，1 隐私政策
     */
    private int currentTab = 0;
    /**
     * Chosen once in the constructor. It decides both the section order and whether texts are
     * parsed as HTML.
     */
    private boolean miMode = false;
    /**
     * Every close path dismisses this fragment, and its activity supplies the window metrics for
     * adjustSize().
     */
    private GameProtocolFragment fragment;
    private ImageView closeButton;

    private Context context;
    private Activity activity;
    private LinearLayout container;
    private TextView titleView;
    private ScrollView scrollView;
    private TextView contentView;
    private TextView userTab;
    private TextView privacyTab;
    /**
     * Filled on the first visit to each tab. An empty read is retried on the next visit because of
     * the isEmpty check.
     */
    private String userProtocolText;
    private String privacyText;
    private TextView rejectButton;
    private TextView agreeButton;

    /**
     * The fragment must already be attached: getActivity() is read here and used later by
     * adjustSize().
     */
    public ProtocolView(Context mContext, GameProtocolFragment fragment) {
        super(mContext);
        context = mContext;
        activity = fragment.getActivity();
        this.fragment = fragment;
        container = this;

        // In mi mode the shown flag is cleared here and set back to true only by the agree button.
        if ("mi".equals(ChannelManager.getInstance().getPlatform())) {
            DataInitializer.saveBoolean(GameProtocolFragment.IS_SHOW, false);
            this.miMode = true;
        }

        buildLayout();
    }

    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Creates all views, but only three sections go into the container. In mi mode the header, and
     * with it the title and close button, is left out.
     */
    private void buildLayout() {
        int dp5;
        int dp10;
        LayoutParams params;

        // 标题
        params = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(context, 50));

        LinearLayout header = new LinearLayout(context);
        params.gravity = Gravity.CENTER;
        header.setLayoutParams(params);


        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                dpToPx(context, 35));
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#000000"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Weight 1 lets the title take the header width left after the 35dp close button and the
        // 18dp left margin.
        params.weight = 1.0F;
        params.leftMargin = dpToPx(context, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setLayoutParams(params);


        params = new LayoutParams(dpToPx(context, 35),
                dpToPx(context, 35));
        closeButton = new ImageView(context);
        closeButton.setImageDrawable(UIManager.getDrawableImg(context, "bn_os_btn_close_white.png"));
        // The close icon gets 6dp padding on each side inside its 35x35dp box.
        dp5 = dpToPx(context, 6);
        closeButton.setPadding(dp5, dp5, dp5, dp5);

        closeButton.setLayoutParams(params);


        header.addView(titleView);
        header.addView(closeButton);

        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        params.leftMargin = dpToPx(context, 35);
        params.topMargin = dpToPx(context, 10);
        params.rightMargin = dpToPx(context, 35);
        // Weight 1 with MATCH_PARENT height makes the text area fill the height between the top
        // and bottom sections.
        params.weight = 1.0F;

        scrollView.setLayoutParams(params);


        // 内容
        contentView = new TextView(context);
        contentView.setTextColor(Color.parseColor("#000000"));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        scrollView.addView(contentView);

        // The same params object is given to both the tab row and the reject/agree row.
        LayoutParams actionsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        LinearLayout actions = new LinearLayout(context);
        actionsParams.gravity = Gravity.CENTER;

        dp10 = dpToPx(context, 10);
        actions.setPadding(dp10, dp10, dp10, dp10);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        actions.setLayoutParams(actionsParams);


        LayoutParams userTabParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        userTabParams.weight = 1.0F;
        userTabParams.rightMargin = dpToPx(context, 5);
        userTab = createTab("用户协议", userTabParams);
        if (miMode) {
            userTab.setBackgroundColor(Color.TRANSPARENT);
        }

        LayoutParams privacyTabParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        privacyTabParams.weight = 1.0F;
        privacyTabParams.leftMargin = dpToPx(context, 5);

        privacyTab = createTab("隐私政策", privacyTabParams);
        if (miMode) {
            privacyTab.setBackgroundColor(Color.TRANSPARENT);
        }
        actions.addView(userTab);
        actions.addView(privacyTab);

        LinearLayout quit = new LinearLayout(context);
        quit.setPadding(dp10, dp10, dp10, dp10);
        quit.setOrientation(LinearLayout.HORIZONTAL);
        quit.setLayoutParams(actionsParams);

        // The reject and agree buttons reuse the tab params objects, so they get the same weights
        // and 5dp inner margins. A change to either object changes both the tab and the button
        // that share it.
        rejectButton = createTab("拒绝", userTabParams);
        agreeButton = createTab("同意", privacyTabParams);


        quit.addView(rejectButton);
        quit.addView(agreeButton);

        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // In mi mode the tabs are on top and the reject/agree row is at the bottom. Otherwise the
        // header is on top and the tabs are at the bottom.
        if (miMode) {
            addSections(actions, scrollView, quit);
        } else {
            addSections(header, scrollView, actions);
        }


        // A provisional wrap-content size. adjustSize() replaces it with fixed pixel dimensions.
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        container.setLayoutParams(containerParams);
    }

    /**
     * All four buttons are built here as padded, centred TextViews. The mi branches then clear the
     * background on the two tabs.
     */
    private TextView createTab(String msg, ViewGroup.LayoutParams params) {
        int dp8 = dpToPx(context, 8);

        TextView tab = new TextView(context);
        tab.setText(msg);
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(Color.parseColor("#000000"));
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tab.setPadding(dp8, dp8, dp8, dp8);
        tab.setBackgroundResource(UIManager.getDrawable(context, "iyh_dialog_buy_quit_btn"));
        tab.setLayoutParams(params);
        return tab;
    }

    /**
     * 绘制界面框
     */
    private void addSections(View header, View body1, View body2) {
        // The container is set to this in the constructor before buildLayout runs, so this check
        // does not stop the build.
        if (container == null) {
            return;
        }

        container.addView(header);
        if (null != body1) {
            container.addView(body1);
        }


        container.addView(body2);
    }

    /**
     * Must run once after construction. Before it, the content is empty and no button reacts.
     */
    public final void bindListeners() {
        userTab.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Tapping the tab already shown does nothing, so the scroll position is kept.
                if (currentTab != 0) {
                    currentTab = 0;
                    refreshContent();
                }
            }
        });

        privacyTab.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (currentTab != 1) {
                    currentTab = 1;
                    refreshContent();
                }
            }
        });
        // currentTab starts at 0, so the user agreement is loaded first.
        refreshContent();// 默认显示用户协议
        // 首次调节大小
        adjustSize();
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                fragment.dismiss();
            }
        });

        // Reject dismisses the fragment, finishes the current activity and then kills this app's
        // own process. Any throwable along the way is logged, and the remaining steps are skipped.
        rejectButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                try {
                    fragment.dismiss();
                    YH_Common.getInstance().getActivity().finish();
                    int pid = android.os.Process.myPid();
                    if (pid != 0) {
                        android.os.Process.killProcess(pid);
                    }
                } catch (Throwable t) {
                    BnLog.catchLog(t);
                }
            }
        });

        agreeButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Records consent before closing, so the flag is saved even if dismissing fails.
                DataInitializer.saveBoolean(GameProtocolFragment.IS_SHOW, true);
                fragment.dismiss();
            }
        });
    }

    /**
     * Each call resets the scroll to the top and sets the title from the trimmed label of the
     * active tab. Values of currentTab other than 0 or 1 leave the title and text unchanged.
     */
    private void refreshContent() {
        scrollView.scrollTo(0, 0);// 移动到最上面
        scrollView.smoothScrollTo(0, 0);

        if (currentTab == 0) {
            titleView.setText(userTab.getText().toString().trim());
            // Reads the asset once and keeps it. Later visits to the tab reuse the cached string.
            if (TextUtils.isEmpty(userProtocolText)) {
                userProtocolText = AssetsUtils.readAssetsTxt("yhsdk/config/yh_user_protocol.txt");
            }
            // Only in mi mode are the colours of both tabs set and the text parsed as HTML.
            // Elsewhere the raw text is shown and the tab colours stay black.
            if (miMode) {
                userTab.setTextColor(Color.BLUE);
                privacyTab.setTextColor(Color.BLACK);
                contentView.setText(Html.fromHtml(userProtocolText));
            } else {
                contentView.setText(userProtocolText);
            }
        } else if (currentTab == 1) {
            titleView.setText(privacyTab.getText().toString().trim());
            if (TextUtils.isEmpty(privacyText)) {
                privacyText = AssetsUtils.readAssetsTxt("yhsdk/config/yh_hide_protocol.txt");
            }
            if (miMode) {
                userTab.setTextColor(Color.BLACK);
                privacyTab.setTextColor(Color.BLUE);
                contentView.setText(Html.fromHtml(privacyText));
            } else {
                contentView.setText(privacyText);
            }
        }
    }

    /**
     * 修复大小
     */
    public final void adjustSize() {
        // Sizes the panel to 90% of the display width and 80% of its height, truncated to whole
        // pixels. For a 1080x1920 display this gives 972x1536.
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        double dialogWidth = width * 0.9;
        double dialogHeight = height * 0.8;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) dialogWidth, (int) dialogHeight);
        params.gravity = Gravity.CENTER;

        container.setLayoutParams(params);
    }
}
