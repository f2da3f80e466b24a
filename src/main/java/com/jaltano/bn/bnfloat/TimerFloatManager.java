/*
 * Shows, updates and removes one countdown float view, gated by the BN_OPEN_TIMER manifest flag
 * that is read once when the singleton is built. With the flag off, show, hide, remove and
 * updateContent all return at once. Otherwise show creates and attaches the view on first use and
 * reuses it afterwards until remove discards it.
 */
package com.jaltano.bn.bnfloat;

import android.content.Context;

import com.jaltano.bn.bnfloat.widget.FloatWindowSmallView2;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.ManifestUtils;

/**
 * @desc 倒计时浮标管理
 */
public class TimerFloatManager {

    private static TimerFloatManager instance;

    private TimerFloatManager() {
        try {
            String enable = ManifestUtils.get("BN_OPEN_TIMER");
            // Boolean.parseBoolean is true only for "true" in any letter case; null or any other
            // text leaves the feature off.
            enabled = Boolean.parseBoolean(enable);
        } catch (Throwable tr) {
            BnLog.catchLog(tr);
        }
    }

    public static TimerFloatManager getInstance() {
        if (instance == null) {
            synchronized (TimerFloatManager.class) {
                if (instance == null) {
                    instance = new TimerFloatManager();
                }
            }
        }
        return instance;
    }

    private static void logDebug(String msg) {
        BnLog.d("BnTimerFloatManager", msg);
    }

    private FloatWindowSmallView2 floatView;

    /** 浮标是否为显示状态 */
    private boolean visible = false;

    /** 是否启动了倒计时功能 */
    private boolean enabled = false;

    /**
     * 显示悬浮小窗
     */
    public final void show(Context context) {
        if (!enabled) {
            return;
        }
        BnLog.d("BnTimerFloatManager", "will show timer floatview");
        if (floatView == null) {
            floatView = new FloatWindowSmallView2(context);
            floatView.attach();
        } else {
            floatView.show();
        }
        visible = true;
    }

    /**
     * 仅隐藏
     */
    private void hide() {
        if (!enabled) {
            return;
        }
        BnLog.d("BnTimerFloatManager", "hide timer floatview");
        if (floatView != null) {
            floatView.hideView();
        }
    }

    /**
     * 移除悬浮小窗
     */
    public final void remove() {
        if (!enabled) {
            return;
        }
        BnLog.d("BnTimerFloatManager", "remove timer floatview");
        if (floatView != null) {
            floatView.removeView();
        }
        // Dropping the reference makes the next show build and attach a fresh view.
        floatView = null;
        visible = false;
    }

    private boolean isVisible() {
        return visible;
    }

    /**
     * 更新倒计时内容
     *
     * @param s 内容
     */
    public final void updateContent(String s) {
        if (!enabled) {
            return;
        }
        // Text sent before the first show or after remove is dropped.
        if (floatView != null) {
            floatView.setText(s);
        }
    }
}
