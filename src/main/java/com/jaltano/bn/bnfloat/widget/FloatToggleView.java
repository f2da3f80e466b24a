/*
 * A RelativeLayout that inflates a hint layout with an icon and a label and adds it as its only
 * child. setState swaps the icon and label colour between an open and a closed look. getCenter,
 * getHalfWidth and getHalfHeight report the on-screen centre and half-size of the inner content
 * layout, so a caller can compare other positions against it.
 */
package com.jaltano.bn.bnfloat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.UIManager;

public final class FloatToggleView extends RelativeLayout {

    private Context context;
    private View inflatedView;
    private ImageView iconView;
    private TextView labelView;
    private RelativeLayout toggleLayout;

    /**
     * Reused buffer: getCenter fills and returns this same array on every call, so a caller that
     * keeps the result sees it overwritten by the next call.
     */
    private int[] location = new int[2];


    public FloatToggleView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * These constructors skip initViews, so the child views stay null and setState or getCenter
     * would fail on an instance built this way.
     */
    private FloatToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private FloatToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {
        inflatedView = LayoutInflater.from(context)
                .inflate(UIManager.getLayout(context, BnR.layout.popwin_float_hint), this, false);
        toggleLayout = inflatedView.findViewById(UIManager.getID(context, BnR.id.rl_content));
        iconView = inflatedView.findViewById(UIManager.getID(context, BnR.id.iv_content));
        labelView = inflatedView.findViewById(UIManager.getID(context, BnR.id.tv_content));
        addView(inflatedView);
    }

    public void setState(boolean isOpen){
        // The open state shows the second prompt icon with an orange label; the closed state shows
        // the first icon with a white label.
        if (isOpen) {
           iconView.setImageResource(UIManager.getDrawable(context, BnR.drawable.float_hide_prompt_02));
           labelView.setTextColor(context.getResources().getColor(UIManager.getColor(context, BnR.color.float_hint_orange)));
        } else {
            iconView.setImageResource(UIManager.getDrawable(context, BnR.drawable.float_hide_prompt_01));
            labelView.setTextColor(context.getResources().getColor(UIManager.getColor(context, BnR.color.white)));
        }
    }

    public int[] getCenter(){
        toggleLayout.getLocationOnScreen(location);

        // A screen coordinate of 0 is kept as 0 rather than shifted by half the size; otherwise,
        // for example, a left edge at 100 with width 60 gives a centre x of 100 + 30 = 130.
        location[0] = location[0] == 0 ? 0 : location[0] + toggleLayout.getWidth() / 2;
        location[1] = location[1] == 0 ? 0 : location[1] + toggleLayout.getHeight() / 2;

        return location;
    }

    public int getHalfWidth() {
        // Integer division rounds down, so a width of 61 gives 30.
        return toggleLayout.getWidth() / 2;
    }

    public int getHalfHeight() {
        return toggleLayout.getHeight() / 2;
    }
}
