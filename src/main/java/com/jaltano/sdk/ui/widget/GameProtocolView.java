/*
 * Builds in code a white vertical panel that shows the user agreement and privacy policy texts
 * from assets, switched by two tab labels. The constructor picks the mode from the channel:
 * channel "mi" gets an agreement mode with reject and agree buttons, and every other channel gets
 * a viewer with a title and a close icon. initData must be called after construction to wire the
 * clicks, load the first text and size the panel. The tag field records the active tab, and
 * updateView redraws from it. Closing, agreeing and rejecting all report back to the owning
 * GameProtocolDialogFragment.
 */
package com.jaltano.sdk.ui.widget;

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

import com.jaltano.channel.sdk.ChannelManager;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.GameProtocolDialogFragment;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.FinishApplicationManager;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SharePreUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * 自定义的协议界面，可进行协议内容的封装添加，及用户行为的交互
 * 可参考 updateWindow 函数进行弹窗大小的配置。
 */
public class GameProtocolView extends LinearLayout{
    private LinearLayout rootLayout;
    private Context mContext;
    private Activity mActivity;
    private TextView tv_title,tv_protocol,tv_hide_policy,tv_content,tv_cancel,tv_agree;
    private ImageView btn_close;
    private ScrollView sv_content;
    private int tag=0;
    private String protocolTxt;
    private String hideTxt;
    private boolean isAgreeView=false;
    private GameProtocolDialogFragment mGameProtocolFragment;

    public GameProtocolView(Context context,GameProtocolDialogFragment gameProtocolDialogFragment) {
        super(context);
        this.mContext=context;
        // Taken from the fragment at construction; updateView and updateWindow use it, so the
        // fragment must already have its activity here.
        this.mActivity= gameProtocolDialogFragment.getActivity();
        this.mGameProtocolFragment = gameProtocolDialogFragment;
        rootLayout=this;
        if("mi".equals(ChannelManager.getInstance().getChannel())){
            isAgreeView=true;
        }
        // Only builds the views; no listeners, text or size are set until initData runs.
        initView();
    }

    /**
     * 初始化View，结构层次如下：
     * 普通模式：标题部分（标题+关闭按钮）-> 内容 -> 标签部分（用户协议+隐私政策）
     * isAgreeView：标签部分（用户协议+隐私政策）-> 内容 -> 按钮部分（拒绝+同意）
     */
    public void initView() {
        // Title row, 50 dp tall, attached only in the normal mode.
        LayoutParams tab_title = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(mContext, 50));
        LinearLayout titleLayout = new LinearLayout(mContext);
        tab_title.gravity = Gravity.CENTER;
        titleLayout.setLayoutParams(tab_title);

        LayoutParams title_parms= new LayoutParams(LayoutParams.WRAP_CONTENT, dip2px(mContext, 35));
        tv_title = new TextView(mContext);
        tv_title.setTextColor(Color.parseColor("#000000"));
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        // Weight 1 lets the title take the row width left over beside the fixed 35 dp close icon.
        title_parms.weight=1;
        title_parms.leftMargin=dip2px(mContext, 18);
        tv_title.setGravity(Gravity.CENTER);
        tv_title.setLayoutParams(title_parms);

        LayoutParams close_parms=new LayoutParams(dip2px(mContext, 35),dip2px(mContext, 35));
        btn_close = new ImageView(mContext);
        btn_close.setImageDrawable(getResources().getDrawable(UIManager.getDrawable(mContext, BnR.DrawableNames.close)));
        int padding=dip2px(mContext, 6);
        btn_close.setPadding(padding,padding,padding,padding);
        btn_close.setLayoutParams(close_parms);

        titleLayout.addView(tv_title);
        titleLayout.addView(btn_close);

        LayoutParams content_parms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        sv_content = new ScrollView(mContext);
        content_parms.leftMargin=dip2px(mContext, 35);
        content_parms.topMargin=dip2px(mContext, 10);
        content_parms.rightMargin=dip2px(mContext, 35);
        // MATCH_PARENT height with weight 1 gives the scroll area the parent height minus the
        // other two rows.
        content_parms.weight=1;
        sv_content.setVerticalScrollBarEnabled(false);
        sv_content.setLayoutParams(content_parms);

        tv_content = new TextView(mContext);
        tv_content.setTextColor(Color.parseColor("#000000"));
        tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Lets links in the HTML shown in agree mode respond to taps.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        sv_content.addView(tv_content);

        LayoutParams tab_parms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout tabLayout = new LinearLayout(mContext);
        tab_parms.gravity=Gravity.CENTER;
        // padding is reused from here on: 10 dp for both bottom rows.
        padding = dip2px(mContext, 10);
        tabLayout.setPadding(padding,padding,padding,padding);
        tabLayout.setOrientation(HORIZONTAL);
        tabLayout.setLayoutParams(tab_parms);

        LayoutParams btn_parmsl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btn_parmsl.weight=1;
        btn_parmsl.rightMargin=dip2px(mContext, 5);
        tv_protocol=getTextView("用户协议", btn_parmsl);
        // In agree mode the tabs drop the text-button background and show the active tab by text
        // color instead, which updateView sets.
        if(isAgreeView){
            tv_protocol.setBackgroundColor(Color.TRANSPARENT);
        }

        LayoutParams btn_parmsr = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btn_parmsr.weight=1;
        btn_parmsr.leftMargin=dip2px(mContext, 5);
        tv_hide_policy=getTextView("隐私政策", btn_parmsr);
        if(isAgreeView){
            tv_hide_policy.setBackgroundColor(Color.TRANSPARENT);
        }

        tabLayout.addView(tv_protocol);
        tabLayout.addView(tv_hide_policy);

        // Reject and agree row, attached only in agree mode.
        LinearLayout buttonLayout = new LinearLayout(mContext);
        buttonLayout.setPadding(padding,padding,padding,padding);
        buttonLayout.setOrientation(HORIZONTAL);
        buttonLayout.setLayoutParams(tab_parms);

        tv_cancel = getTextView("拒绝", btn_parmsl);
        tv_agree = getTextView("同意", btn_parmsr);

        buttonLayout.addView(tv_cancel);
        buttonLayout.addView(tv_agree);

        rootLayout.setOrientation(VERTICAL);
        rootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        if(isAgreeView) {
            // The row left out is still created, and initData still wires its listeners, but it is
            // never attached.
            addView(tabLayout, sv_content, buttonLayout);
        }else{
            addView(titleLayout, sv_content, tabLayout);
        }
    }

    public TextView getTextView(String text,ViewGroup.LayoutParams layoutParams) {
        // Builds a centered 16 sp black label with 8 dp padding and the text-button background;
        // callers can override the background afterwards, as agree mode does for the tabs.
        ViewGroup.LayoutParams btn_params = layoutParams;
        int padding=dip2px(mContext, 8);
        TextView btnView = new TextView(mContext);
        btnView.setText(text);
        btnView.setGravity(Gravity.CENTER);
        btnView.setTextColor(Color.parseColor("#000000"));
        btnView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        btnView.setPadding(padding,padding,padding,padding);
        btnView.setBackgroundResource(UIManager.getDrawable(mContext, BnR.DrawableNames.blackText));
        btnView.setLayoutParams(btn_params);
        return btnView;
    }

    /**
     * 依次添加非空的布局
     */
    public void addView(View view1, View view2, View view3) {

        if (rootLayout == null) {
            return;
        }
        if(view1!=null) {
            rootLayout.addView(view1);
        }
        if(view2!=null) {
            rootLayout.addView(view2);
        }
        if(view3!=null) {
            rootLayout.addView(view3);
        }
    }

    /**
     * Must run after construction with mActivity set, because updateWindow reads the activity's
     * display.
     */
    public void initData() {
        if (isAgreeView) {
             // Agree mode clears the consent flag each time the panel is shown, so it stays false
             // unless agree is pressed this time.
             SharePreUtils.putBoolean(GameProtocolDialogFragment.SHOW_PROTOCOL_KEY,false);
        }
        tv_protocol.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab already shown does nothing, which keeps its scroll position.
                if(tag!=0) {
                    tag = 0;
                    updateView();
                }
            }
        });
        tv_hide_policy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tag!=1) {
                    tag = 1;
                    updateView();
                }
            }
        });
        // The first draw shows the user agreement, because tag starts at 0.
        updateView();
        updateWindow();
        btn_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mGameProtocolFragment.onClose();
            }
        });

        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mGameProtocolFragment.onClose();
                    // Reject closes the dialog and then ends the game: through killGame if
                    // initContext is an Activity, otherwise by exiting the process with status 0.
                    FinishApplicationManager.getInstance().over(1);
                    if (BnSdkStateManager.getInstance().initContext instanceof Activity){
                        FinishApplicationManager.getInstance().killGame((Activity) BnSdkStateManager.getInstance().initContext);
                    } else {
                        System.exit(0);
                    }
                } catch (Throwable e) {
                    // Errors during shutdown are only logged, so the dialog may already be closed
                    // while the app keeps running.
                    BnLog.catchLog(e);
                }
            }
        });

        tv_agree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only place the flag is set to true.
                SharePreUtils.putBoolean(GameProtocolDialogFragment.SHOW_PROTOCOL_KEY,true);
                mGameProtocolFragment.onClose();
            }
        });
    }

    /**
     * 根据标签,更新标题及内容
     */
    private void updateView(){
        // Jumps back to the top on each redraw, so a newly chosen text starts at its beginning.
        sv_content.scrollTo(0, 0);
        sv_content.smoothScrollTo(0, 0);
        if(tag==0){
            // The title copies the tab's label; it is visible only in normal mode, because agree
            // mode never attaches the title row.
            tv_title.setText(tv_protocol.getText().toString().trim());
            // Each asset is read once and cached; an empty result is read again on the next
            // redraw.
            if(TextUtils.isEmpty(protocolTxt)) {
                protocolTxt = SdkManager.getInstance().readAssetsTxt(mActivity, "yhsdk/config/yh_user_protocol.txt");
            }
            if(isAgreeView) {
                tv_protocol.setTextColor(Color.BLUE);
                tv_hide_policy.setTextColor(Color.BLACK);
                // Agree mode renders the asset as HTML, while normal mode sets the raw text, so
                // any markup would appear literally there.
                tv_content.setText(Html.fromHtml(protocolTxt));
            }else{
                tv_content.setText(protocolTxt);
            }
        }else if(tag==1){
            tv_title.setText(tv_hide_policy.getText().toString().trim());
            if(TextUtils.isEmpty(hideTxt)) {
                hideTxt = SdkManager.getInstance().readAssetsTxt(mActivity, "yhsdk/config/yh_hide_protocol.txt");
            }
            if(isAgreeView) {
                tv_protocol.setTextColor(Color.BLACK);
                tv_hide_policy.setTextColor(Color.BLUE);
                tv_content.setText(Html.fromHtml(hideTxt));
            }else{
                tv_content.setText(hideTxt);
            }
        }
    }

    /**
     * 更新协议弹窗的长宽
     */
    public void updateWindow() {

        WindowManager wm =mActivity.getWindowManager();
        final DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int widthPi=outMetrics.widthPixels;
        int heightPi=outMetrics.heightPixels;
        double f1=0.9;
        double f2=0.8;
        // Sizes the panel to 90% of the screen width and 80% of its height, with the fractions cut
        // off; for 1080 x 1920 pixels that gives 972 x 1536.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( (int) (widthPi * f1), (int) (heightPi * f2));

        rootLayout.setLayoutParams(params);
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 50 dp at density 2.75 gives
        // 137.5 + 0.5, which is cast to 138.
        return (int) (dpValue * scale + 0.5f);
    }

}
