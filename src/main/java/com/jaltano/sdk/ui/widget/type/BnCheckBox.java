/*
 * CheckBox whose look and checked state follow the SDK UI type. Under type "5" it gets its own
 * background drawable at inflation, and setSdkOnCheckedChangeListener ties its state to the shared
 * AgreementManager accepted flag.
 */
package com.jaltano.sdk.ui.widget.type;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jaltano.bn.login.manager.AgreementManager;
import com.jaltano.sdk.utils.UIManager;

public class BnCheckBox extends CheckBox {

	private Context context;
	
	public BnCheckBox(Context context) {
		super(context);
	}

	public BnCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	private void initView() {
		if("5".equals(UIManager.getSdkUiType())){
			this.setBackgroundResource(UIManager.getDrawable(context, "bn_check_login_5"));
		}
	}
	
	/**
	 * Only UI types "2" and "5" are wired; under any other type the checkbox keeps no link to the
	 * flag.
	 */
	public void setSdkOnCheckedChangeListener() {
		if("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
			this.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					AgreementManager.getInstance().accepted = isChecked;					
				}
				
			});
			// This runs after the listener is registered, so restoring the saved flag passes that
			// same value back into accepted.
			this.setChecked(AgreementManager.getInstance().accepted);
		}
	}
	
}
