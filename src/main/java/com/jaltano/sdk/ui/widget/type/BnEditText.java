/*
 * EditText that, under SDK UI type "5", replaces its hint with fixed Chinese password-rule text
 * chosen by a type string read from XML. Other UI types keep the layout's hint. Only the XML
 * constructor exists, so the field is meant to be inflated.
 */
package com.jaltano.sdk.ui.widget.type;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.UIManager;

public class BnEditText extends EditText {

	private Context context;
	
	public BnEditText(Context context, AttributeSet attrs) {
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
        // getString returns null when the attribute is absent, and the literal-first equals calls
        // below then match nothing.
        String typeString = "";
        try {
        	typeString = a.getString(BnR.ModifyKeys.modifyTypeFour);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
        	a.recycle();
        }
    	// The four type strings are distinct, so at most one hint is set; the early returns only
    	// skip the remaining comparisons. For example, "newPass" sets the new-password hint and
    	// leaves.
    	if("5".equals(UIManager.getSdkUiType())){
    		if("pass".equals(typeString)) {
    			this.setHint("密码需8-12位，英文大小写/数字");
    			return;
    		}
    		if("pass2".equals(typeString)) {
    			this.setHint("确认密码，需8-12位，英文大小写/数字");
    			return;
    		}
    		if("newPass".equals(typeString)) {
    			this.setHint("新密码需8-12位，英文大小写/数字");
    			return;
    		}
    		if("newPass2".equals(typeString)) {
    			this.setHint("确认新密码，需8-12位，英文大小写/数字");
    		}
		}
	}
}
