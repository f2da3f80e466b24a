/*
 * TextView that, under SDK UI type "5", may recolor its text, replace it with fixed Chinese labels
 * and take a select background, and is always made visible. Outside that UI type the XML values
 * stand.
 */
package com.jaltano.sdk.ui.widget.type;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.UIManager;

public class BnTextView extends TextView {

	private Context context;
	
	public BnTextView(Context context) {
		super(context);
	}

	public BnTextView(Context context, AttributeSet attrs) {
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
		String typeString = "";
		boolean isTypeOne = false, isTypeThree = false;
        try {
        	// The result is discarded, so this flag has no effect on this view.
        	a.getBoolean(BnR.ModifyKeys.modifyTypeZero,true);
        	isTypeOne = a.getBoolean(BnR.ModifyKeys.modifyTypeOne, false);
        	isTypeThree = a.getBoolean(BnR.ModifyKeys.modifyTypeThree,false);
        	typeString = a.getString(BnR.ModifyKeys.modifyTypeFour);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
        	a.recycle();
        }
        if("5".equals(UIManager.getSdkUiType())) {
        	if(isTypeThree) {
        		this.setTextColor(Color.parseColor("#EF771E"));
        	}
        	// Only "forgotPwd" and "phone" change the text; other or absent type strings keep the
        	// text from XML.
        	if("forgotPwd".equals(typeString)){
        		this.setText("忘记密码");
        	} else if("phone".equals(typeString)) {
        		this.setText("手机号登录");
        	}
        	// Text color and background come from separate flags, so both may apply together.
        	if(isTypeOne) {
        		this.setBackgroundResource(UIManager.getDrawable(context, BnR.DrawableNames.orangeSelect5));        	
        	}
        	// Forces VISIBLE for every view under UI type "5", overriding any visibility set in
        	// the layout XML.
        	this.setVisibility(View.VISIBLE);
        }
	}

}
