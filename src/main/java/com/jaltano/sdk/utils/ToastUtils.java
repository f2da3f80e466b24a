/*
 * Shows short user messages either as system toasts or, under one configuration, as a popup at the
 * bottom of an activity. The toast paths bind to the SDK's application context on first use. They
 * keep only the latest toast, cancelling the one before it, so a new message replaces the old one
 * instead of queuing behind it. The activity path uses the popup only when the init data flag
 * only_phone_login is "1" and the manifest value BN_IS_ALI_YUNGAME is "true". A main-looper
 * handler dismisses the popup 1500 ms after it appears, and any failure while building it falls
 * back to a toast.
 */
package com.jaltano.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;

import java.util.ArrayList;
import java.util.List;

public class ToastUtils {
    /**
     * Holds the toast now on screen; after each show it has one element, because adding a second
     * one cancels and drops the first.
     */
    private static List<Toast> toastList;
    /**
     * Stays false when the app context was null at init, so every show retries init until a
     * context is available.
     */
    private static boolean isInit = false;
    private static Context mContext;
    /**
     * Only one popup is tracked; showPopupText dismisses the previous one before replacing this
     * reference.
     */
    private static PopupWindow hideWindow;
    /**
     * Bound to the main looper so the delayed dismissal runs on the UI thread whichever thread
     * scheduled it.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void init() {
        BnLog.d("init", "init toast");
        // A null context leaves toastList unset and isInit false; the show methods then return
        // early, so the list is never touched without a context.
        mContext = SdkManager.getInstance().getAppContext();
        if (mContext != null) {
            toastList = new ArrayList<>();
            isInit = true;
        }
    }

    public static void show(String msg) {
        if (!isInit) {
            init();
        }

        if (mContext == null) {
            return;
        }

        BnLog.d("ToastUtils", "toast show string->" + msg);

        Toast toast;
        toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);

        // Adding before trimming keeps the new toast and removes the older one: with [A] and a new
        // B the list becomes [A, B], then A is cancelled and the list is [B].
        toastList.add(toast);

        if (toastList.size() > 1) {
            Toast oldestToast = toastList.get(0);
            toastList.remove(0);
            oldestToast.cancel();
        }

        toast.show();
    }

    /**
     * Same single-toast replacement as show(String), for a toast the caller built, so a custom
     * toast also cancels the previous message.
     */
    public static void show(Toast toast) {
        if (!isInit) {
            init();
        }

        if (mContext == null) {
            return;
        }

        BnLog.d("ToastUtils", "toast show");

        toastList.add(toast);

        if (toastList.size() > 1) {
            Toast oldestToast = toastList.get(0);
            toastList.remove(0);
            oldestToast.cancel();
        }

        toast.show();
    }

    public static void show(Activity activity,String msg){
        // The popup path needs init data already loaded; with no init data, or with either value
        // different from the exact strings "1" and "true", a plain toast is used.
        if(BnSdkData.getInstance().getInitData()!=null && "1".equals(BnSdkData.getInstance().getInitData().only_phone_login) &&
                "true".equals(ManifestUtils.get("BN_IS_ALI_YUNGAME"))){
            showPopupText(activity,msg);
        }else{
            show(msg);
        }

    }

    public static void showMix(Activity activity,String str1,String str2){
        if(!TextUtils.isEmpty(str2)){
            // Joins with a comma and a space and adds no final mark: ("Failed", "timeout") becomes
            // "Failed, timeout"; an empty or null second part shows the first alone.
            show(activity,str1+", "+str2);
        }else{
            show(activity,str1);
        }
    }

    public static void showMix(String str1,String str2){
        if(!TextUtils.isEmpty(str2)){
            // Unlike the activity overload, this joins with a bare comma and appends a full-width
            // period: ("Failed", "timeout") gives "Failed,timeout。".
            show(str1+","+str2+"。");
        }else{
            show(str1);
        }
    }

    /**
     * Toast 温馨提示
     * @param activity
     * @param text
     */
    public static void showPopupText(Activity activity, String text){
        try {
            // Inflation and every resource lookup run inside the try, so a missing layout, view or
            // style ends in the toast fallback in the catch.
            View hideView = LayoutInflater.from(activity).inflate(UIManager.getLayout(activity, BnR.e.af), null);

            // UI type "4" swaps to an alternate layout; that layout must hold the same text view
            // id, because the lookup below runs either way.
            if("4".equals(UIManager.getSdkUiType())){
                hideView = LayoutInflater.from(activity).inflate(UIManager.getLayout(activity, BnR.e.ag), null);
            }
            TextView noticeText = hideView.findViewById(UIManager.getID(activity, BnR.d.be));
            noticeText.setBackgroundResource(UIManager.getDrawable(activity, BnR.c.U));
            noticeText.setText(text);
            // Removes any line limit so long messages wrap in full rather than being cut off.
            noticeText.setMaxLines(Integer.MAX_VALUE);
            View rootView = activity.getWindow().getDecorView();

            // The pending dismissal is removed as well; otherwise the old runnable could fire less
            // than 1500 ms after the new popup appears and close it early, since it dismisses
            // whatever hideWindow refers to.
            if(hideWindow!=null && hideWindow.isShowing()){
                hideWindow.dismiss();
                if(handler!=null && runnable!=null) handler.removeCallbacks(runnable);
            }

            hideWindow = new PopupWindow(hideView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A fully transparent background lets the inflated view draw its own backdrop.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            hideWindow.setBackgroundDrawable(dw);
            hideWindow.update();
            hideWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            hideWindow.setTouchable(true);
            if(rootView != null){
                hideWindow.setAnimationStyle(UIManager.getStyle(activity, BnR.f.f));
                // Anchored at the bottom centre and lifted 50 dp, converted to pixels for the
                // screen density.
                hideWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, UIManager.dip2px(activity,50));
                ToastUtils.startCloseTime();
            }else{
                // Without a decor view there is nothing to anchor the popup to, so the text goes
                // out as a toast instead.
                ToastUtils.show(text);
                BnLog.d("ToastUtils","showPopupText getDecorView is Null");
            }

        } catch (Throwable e) {
            ToastUtils.show(text);
            BnLog.d("ToastUtils","showPopupText load fail");
        }
    }

    /**
     * 开启关闭视图定时器
     */
    private static void startCloseTime() {
        if(handler != null){
            // The runnable is a single shared instance, so removeCallbacks in showPopupText can
            // cancel this exact post.
            handler.postDelayed(runnable,1500);
        }
    }

    private static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Checks isShowing because the popup may already have been dismissed or replaced.
            if(hideWindow != null && hideWindow.isShowing()){
                hideWindow.dismiss();
            }
        }
    };
}
