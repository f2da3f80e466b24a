/*
 * A small draggable floating window showing one line of text, built as a LinearLayout with a
 * centred TextView and placed through the WindowManager and layout params held by BaseFloatView.
 * createView builds the view and sets its pixel size, which createLayoutParams then reads, so
 * createView must run first. onTouch follows a drag in three states: a press records the finger's
 * offset inside the view and its position relative to the activity's content view. Later move
 * events write the window's new x and y and push them to the WindowManager.
 */
package com.jaltano.bn.bnfloat.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.DisplayUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * 小悬浮窗View的实现
 */
public final class FloatWindowSmallView2 extends BaseFloatView implements View.OnTouchListener {

    private TextView textView;
    private LinearLayout container;

    /**
     * rawX and rawY are the finger position relative to the content view; touchOffsetX and
     * touchOffsetY are the finger position inside the floating view when pressed.
     */
    private float rawX, rawY, touchOffsetX, touchOffsetY;
    private int viewWidth, viewHeight, touchState = 0;//0:Up   1:Down  2:Move
    private View contentView;

    public FloatWindowSmallView2(Context context) {
        super(context);
    }

    /**
     * The size is 120 by 48 dp converted to pixels, stored for createLayoutParams.
     */
    @Override
    protected View createView() {
        container = new LinearLayout(context);
        viewWidth = DisplayUtils.dp2px(context, 120);
        viewHeight = DisplayUtils.dp2px(context, 48);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(viewWidth, viewHeight);
        container.setLayoutParams(layoutParams);

        textView = new TextView(context);
        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(containerLayoutParams);
        textView.setTextSize(16);
        textView.setTextColor(UIManager.getColor(context, BnR.color.black));
        textView.setBackgroundResource(UIManager.getDrawable(context, BnR.drawable.timer_float_chestnut));
        textView.setGravity(Gravity.CENTER);
        container.addView(textView);

        container.setOnTouchListener(this);
        // Casting context to Activity requires this view to be built from an Activity; the content
        // view is the reference for all touch coordinates.
        contentView = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        return container;
    }

    /**
     * Reads viewWidth and viewHeight from createView; if called first, both are 0.
     */
    @Override
    protected WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // NOT_FOCUSABLE keeps key input with the window underneath, and NOT_TOUCH_MODAL passes
        // touches outside this window to windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        // With START and TOP gravity, x and y are pixel offsets from the top-left, starting at 12
        // and 90.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.x = 12;
        layoutParams.y = 90;

        return layoutParams;
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Converts a screen x into one relative to the content view's left edge.
     */
    private float getTouchX(MotionEvent event) {
        int x = 0;
        int[] contentLoc = new int[2];
        contentView.getLocationOnScreen(contentLoc);
        x = contentLoc[0];

        return event.getRawX() - x;
    }

    private float getTouchY(MotionEvent event) {
        int y = 0;
        int[] contentLoc = new int[2];

        contentView.getLocationOnScreen(contentLoc);
        y = contentLoc[1];

        int actionBarHeight = 0;
        try {
            if (context != null
                    && ((Activity) context).getActionBar() != null) {
                actionBarHeight = ((Activity) context).getActionBar()
                        .getHeight();
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        // Adds the action bar height back onto the offset from the content view's top; for example
        // raw y 500, content top 150 and action bar 100 give 450.
        return event.getRawY() - y + actionBarHeight;
    }

    private void updateViewPosition() {
        try {
            //更新浮动窗口位置参数
            layoutParams.x = (int) (rawX - touchOffsetX);
            // The finger's offset inside the view is subtracted so the view keeps the same grip
            // point: finger at x 200 with offset 30 puts the window at x 170.
            layoutParams.y = (int) (rawY - touchOffsetY);
            //手动按照上面设置的参数更新布局
            windowManager.updateViewLayout(container, layoutParams); //刷新显示
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * Every event is consumed by returning true, so the touch never reaches views beneath the
     * container.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchState = 1;
                //手指按下时记录必要数据,纵坐标的值都需要减去状态栏高度
                //getX/getY: 返回相对于控件左上角的坐标
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                rawX = getTouchX(event);
                rawY = getTouchY(event);
                break;
            case MotionEvent.ACTION_MOVE:
                try {
                    // In state 1 the window moves only if the finger has moved more than 20 pixels
                    // on either axis; state 2 follows every move; state 0, a move with no press
                    // seen, is ignored.
                    if (touchState == 1) {
                        if (Math.abs(getTouchX(event) - rawX) > 20 || Math.abs(getTouchY(event) - rawY) > 20) {
                            //手指移动的时候更新小悬浮窗的位置
                            //移动距离太小则不动，避免手指微抖动
                            rawX = getTouchX(event);
                            rawY = getTouchY(event);
                            updateViewPosition();
                        }
                    } else if (touchState == 2) {
                        rawX = getTouchX(event);
                        rawY = getTouchY(event);
                        updateViewPosition();
                    } else {
                        return true;
                    }
                    // Reached after any move in state 1 or 2, even one under the threshold, so the
                    // 20-pixel check applies only to the first move event.
                    touchState = 2;
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }

                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger resets to state 0, so the next drag starts again from a
                // press.
                if (touchState != 0) {
                    touchState = 0;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 小米手机适配  重新挂载
     */
    private void reattachForXiaomi() {
        // On devices whose manufacturer is xiaomi, compared case-insensitively, the container is
        // removed and added again with the current layout params; errors are only logged.
        try {
            String manufacturer = Build.MANUFACTURER;
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                BnLog.d("FloatWindowSmallView", "update float view, the phone type is xiaomi");
                windowManager.removeView(container);
                windowManager.addView(container, layoutParams); //刷新显示
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }
}
