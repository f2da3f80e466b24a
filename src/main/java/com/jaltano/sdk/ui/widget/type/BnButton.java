/*
 * Button that, after XML inflation, reads five SDK styling attributes and, only when UIManager
 * reports UI type "5", changes its text color, label or background. The constructor taking an
 * AttributeSet stores the context and runs initView. The code-only constructor applies none of
 * this styling.
 */
package com.jaltano.sdk.ui.widget.type;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.UIManager;

public class BnButton extends Button {

	private Context context;
	
	public BnButton(Context context) {
		super(context);
	}
	
	public BnButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(attrs);
	}
	
	private void initView(AttributeSet attrs) {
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
		// These defaults survive if reading throws. isTypeZero starts true, so a button with no
		// type flags in XML still gets the select background under UI type "5".
		String typeString = "";
		boolean isTypeZero = true,isTypeOne = false, isTypeThree = false;
        try {
        	// Each index constant picks a position in the attribute array built above, so its
        	// value must match the order of that array.
        	isTypeZero = a.getBoolean(BnR.ModifyKeys.modifyTypeZero,true);
        	isTypeOne = a.getBoolean(BnR.ModifyKeys.modifyTypeOne, false);
        	isTypeThree = a.getBoolean(BnR.ModifyKeys.modifyTypeThree,false);
        	typeString = a.getString(BnR.ModifyKeys.modifyTypeFour);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
        	// Recycling in finally returns the TypedArray even when a read fails; the array must
        	// not be read after this.
        	a.recycle();
        }
        if("5".equals(UIManager.getSdkUiType())) {
        	if(isTypeThree) {
        		this.setTextColor(Color.parseColor("#EF771E"));
        	}
        	if("forgotPwd".equals(typeString)){
        		this.setText("确认");
        	}
        	// Type one returns early, so it wins over the default background. With both flags
        	// true, only the gray background and white text apply.
        	if(isTypeOne) {
    			this.setTextColor(Color.parseColor("#FFFFFF"));
    			this.setBackgroundResource(UIManager.getDrawable(context, "yh_gray_selete"));  
    			return;
        	}
        	if(isTypeZero) {
        		this.setBackgroundResource(UIManager.getDrawable(context, BnR.DrawableNames.orangeSelect5));
        	}      
        }
	}

}
