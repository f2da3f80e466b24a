package com.jaltano.bn.bnfloat.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.jaltano.sdk.statistics.BnLog;

/**
 * A view shown in its own window on top of the activity. The view and its window parameters are
 * made on the first add; hide and show only change its visibility.
 */
public abstract class BaseFloatView {
    protected Context context;
    protected WindowManager windowManager;
    protected WindowManager.LayoutParams layoutParams;
    private View view;
    private boolean attached = false;

    public BaseFloatView(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /** Builds the content; by default the one made by createView(). */
    protected View createContentView() {
        return createView();
    }

    protected View createView() {
        return null;
    }

    protected abstract WindowManager.LayoutParams createLayoutParams();

    public void onAdd() {
        try {
            if (view == null) {
                view = createContentView();
                layoutParams = createLayoutParams();
            }
            if (!attached) {
                windowManager.addView(view, layoutParams);
                attached = true;
            }
            view.setVisibility(View.VISIBLE);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    public void onShow() {
        if (view == null || !attached) {
            onAdd();
            return;
        }
        view.setVisibility(View.VISIBLE);
    }

    public void onHide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void onRemove() {
        try {
            if (view != null && attached) {
                windowManager.removeView(view);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        attached = false;
    }

    public void attach() {
        onAdd();
    }

    public void show() {
        onShow();
    }

    public void hideView() {
        onHide();
    }

    public void removeView() {
        onRemove();
    }
}
