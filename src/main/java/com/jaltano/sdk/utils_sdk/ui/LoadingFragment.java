/*
 * Builds a loading overlay entirely in code: a full-size FrameLayout that centres a rounded,
 * grey-backed vertical box holding a spinner and an optional white label. onCreateView creates the
 * view tree once per fragment instance through initView. The label text comes from the "text" key
 * of the bundle set through setBundleInfo, which LoadingUtils fills before showing the fragment.
 */
package com.jaltano.sdk.utils_sdk.ui;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingFragment extends BaseDialogFragment {
    /**
     * Built on the first onCreateView call and returned again on later calls for the same
     * instance.
     */
    private View rootView;
    private FrameLayout frameLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {

            if(rootView == null){
                rootView = new FrameLayout(getActivity());
                initView();
            }

        }catch (Throwable t){
            // On failure the user sees a toast and the fragment dismisses itself.
            t.printStackTrace();
            ToastUtils.showText("页面加载失败");
            dismiss();
        }

        return rootView;
    }

    public void initView(){

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        // The cast holds because rootView is always created as a FrameLayout in onCreateView
        // before initView runs.
        frameLayout = (FrameLayout) rootView;
        frameLayout.setLayoutParams(lp);

        int radius = DisplayUtils.dp2px(5F);
        // The same radius fills all eight values, so every corner is rounded. The null inset and
        // inner radii give a solid filled shape.
        ShapeDrawable shapeDrawable = new ShapeDrawable(
                new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius},
                        null, null));
        shapeDrawable.getPaint().setColor(Color.parseColor("#F2808080"));

        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        lp1.gravity = Gravity.CENTER;
        linearLayout.setBackground(shapeDrawable);
        int padding = DisplayUtils.dp2px(15F);
        linearLayout.setPadding(padding,padding,padding,padding);
        linearLayout.setLayoutParams(lp1);

        // The last argument picks the Holo spinner style as the default style resource.
        ProgressBar pb = new ProgressBar(getActivity(),null,0,android.R.style.Widget_Holo_ProgressBar);
        pb.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtils.dp2px(75F),DisplayUtils.dp2px(75F)));
        linearLayout.addView(pb);

        // The label is added only for a non-empty "text". showLoading(activity) passes "", so that
        // path shows the spinner alone.
        if(getBundleInfo() != null && (getBundleInfo().containsKey("text") && !TextUtils.isEmpty(getBundleInfo().getString("text"))) ){
            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);

            TextView tv = new TextView(getActivity());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            tv.setText(getBundleInfo().getString("text"));
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            lp2.gravity = Gravity.CENTER;
            tv.setLayoutParams(lp2);
            linearLayout.addView(tv);
        }
        frameLayout.addView(linearLayout);
    }

    @Override
    protected int getLayoutResId() {
        // 0 is returned because the whole view is built in code.
        return 0;
    }
}
