/*
 * Builds a row of equal-width title tabs with a colored indicator line under them, and reports a
 * tapped tab's index to OnSeleteListener. init adds a horizontal LinearLayout and the line view,
 * and create fills the row with one weighted TextView per title. onMeasure sizes the line to the
 * view's width divided by the tab count and pins it to the bottom edge. Moving the line between
 * tabs is left to the caller, using getLine and getLineWidth.
 */
package com.jaltano.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.UIManager;

/**
 * 标题栏选中分界线
 */
public class BnTitleLayout extends RelativeLayout {

    private LinearLayout titleView;
    private View instructions;

    /**
     * Line height in pixels, applied as a layout param on each measure; the default is 6. Changes
     * take effect on the next measure.
     */
    private int lineHight = 6;
    /**
     * Stays 0 until a measure happens with at least one tab.
     */
    private int lineWidth = 0;

    /**
     * Set by create; 0 when the title array is null or empty.
     */
    private int count;

    private Context context;

    public BnTitleLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BnTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BnTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init(){
        //---------初始化文字栏----------//
        titleView = new LinearLayout(context);
        titleView.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        titleView.setLayoutParams(params);

        //---------初始化移动线----------//
        instructions = new View(context);
        instructions.setBackgroundColor(context.getResources().getColor(UIManager.getColor(context, BnR.ColorNames.blue)));
        LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        instructions.setLayoutParams(params1);

        addView(titleView);
        addView(instructions);
    }

    public void setLineHight(int lineHight) {
        this.lineHight = lineHight;
    }

    /**
     * Expects a color resource id, not an ARGB value, since it is passed through
     * Resources.getColor.
     */
    public void setLineColor(int color){
        if (instructions != null){
            instructions.setBackgroundColor(context.getResources().getColor(color));
        }
    }

    /**
     * Each call appends TextViews to the row, and count becomes this array's length.
     */
    public void create(String[] title){

        count = title == null ? 0:title.length;

        for (int i=0;i<count;i++){
            TextView textView = new TextView(context);
            // A width of 0 with weight 1 gives every tab an equal share of the row.
            textView.setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,1));
            textView.setText(title[i]);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(context.getResources().getColor(UIManager.getColor(context, BnR.ColorNames.black)));

            initClickLostener(textView,i);

            titleView.addView(textView);

        }
    }

    private void initClickLostener(TextView textView,final int position){
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSeleteListener != null){
                    onSeleteListener.onSelete(position);
                }
            }
        });
    }

    public View getLine(){
        return instructions;
    }

    public int getLineWidth(){
        return lineWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Uses the width from the measure spec. For example, a 1080px spec with 3 tabs gives a
        // line width of 360; with no tabs the previous value is kept.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        if (count != 0){
            lineWidth = width/count;
        }

        LayoutParams params = (LayoutParams)instructions.getLayoutParams();

        params.width = lineWidth;
        params.height = lineHight;

        // The value -1 is RelativeLayout.TRUE, which pins the line to the bottom edge. Setting the
        // params again makes the new width and height take effect.
        params.addRule(ALIGN_PARENT_BOTTOM, -1);

        instructions.setLayoutParams(params);
    }

    /**
     * 接口回调
     */
    private OnSeleteListener onSeleteListener;

    public void setOnSeleteListener(OnSeleteListener onSeleteListener){
        this.onSeleteListener = onSeleteListener;
    }

    public interface OnSeleteListener{
        /**
         * 选中位置
         */
        void onSelete(int position);
    }
}
