/*
 * RelativeLayout that, under SDK UI type "5", either shows a dialog background drawable with an
 * optional fixed height, or shows a solid color for any other type string. Styling is applied once
 * from the XML constructor; the code-only constructor applies none.
 */
package com.jaltano.sdk.ui.widget.type;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.UIManager;

public class BnRelativeLayout extends RelativeLayout {

	/**
	 * Lets the posted Runnable reach the layout, since this inside the Runnable is the Runnable
	 * itself.
	 */
	private BnRelativeLayout relativeLayout;
	
	private Context context;
	private int height = -1;
	
	public BnRelativeLayout(Context context) {
		super(context);
	}

	public BnRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		relativeLayout = this;
		this.context = context;
		initView(attrs);
	}
	
	private void initView(AttributeSet attrs) {
		String modifyType = "";
		TypedArray a = context
	            .obtainStyledAttributes(
	                    attrs,
	                    new int[] {
					            UIManager.getAttr(context, BnR.ModifyKeys.modifyBackgroundColorKey),
					            UIManager.getAttr(context, BnR.ModifyKeys.modifyBackgroundImageKey),
					            UIManager.getAttr(context, BnR.ModifyKeys.modifyHeightKey),
					            UIManager.getAttr(context, BnR.ModifyKeys.modifyTextColorKey),
					            UIManager.getAttr(context, BnR.ModifyKeys.modifyTypeKey),
	                    });
        try {	
        	modifyType = a.getString(BnR.ModifyKeys.modifyTypeFour);
        	// Pixel height from XML, or -1 when absent, which skips the resize below.
        	height = a.getDimensionPixelSize(BnR.ModifyKeys.modifyTypeTwo, -1);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
        	a.recycle();
        }   
        if("5".equals(UIManager.getSdkUiType())) {
        	if("bg".equals(modifyType)) {
        		this.setBackgroundResource(
        				UIManager.getDrawable(context, "bn_dialog_bg_one"));
        		if(height >= 0) {
        			// Posted so the parent's layout params exist by the time the height is
        			// applied.
        			this.post(new Runnable() {
        				
        				public void run() {
        					ViewGroup.LayoutParams lp = 
        							relativeLayout.getLayoutParams();
        					lp.height = height;
        					// Top padding shrinks by 15dp in pixels, for example 30px at density
        					// 2.0. It can go negative if the XML top padding is smaller.
        					relativeLayout.setPadding(
        							relativeLayout.getPaddingLeft(), 
        							relativeLayout.getPaddingTop() - UIManager.dip2px(context, 15.0F), 
        							relativeLayout.getPaddingRight(), 
        							relativeLayout.getPaddingBottom());
        					relativeLayout.setLayoutParams(lp);
        				}
        			});
        		}
        	} else {
        		// Any type other than "bg", including a null type, gets the solid color.
        		this.setBackgroundColor(Color.parseColor("#EF771E"));
        	}
        }
	}
	
}
