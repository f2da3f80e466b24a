/*
 * ImageView that swaps its drawable, visibility and height according to the SDK UI type and a type
 * string read from XML. The XML constructor stores that type and an optional pixel height, then
 * calls updateImage. updateImage and updateRotationImage can be called again later and read the
 * same stored fields.
 */
package com.jaltano.sdk.ui.widget.type;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.UIManager;

public class BnImageView extends ImageView {

	/**
	 * Self-reference used inside the posted Runnable, where this refers to the Runnable.
	 */
	private BnImageView imageView;
	private Context context;
	private String modifyType = "";
	/**
	 * -1 marks that no height attribute was given; updateHight skips any negative value.
	 */
	private int height = -1;
	
	public BnImageView(Context context) {
		super(context);
	}

	public BnImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = this;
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
        try {
        	modifyType = a.getString(BnR.ModifyKeys.modifyTypeFour);
        	// The dimension is converted to whole pixels, so 40dp at density 2.0 gives 80. An
        	// absent attribute keeps -1.
        	height = a.getDimensionPixelSize(BnR.ModifyKeys.modifyTypeTwo, -1);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
        	a.recycle();
        }  
        updateImage();
	}
	
	public void updateImage() {
		if("5".equals(UIManager.getSdkUiType())) {
			if("phone".equals(modifyType)) {
				this.setImageResource(UIManager.getDrawable(context, "bn_ui5_iv_phone_icon"));
			} else if ("back".equals(modifyType)) {
				this.setImageResource(UIManager.getDrawable(context, "bn_ui5_back"));
			} else if("pull".equals(modifyType)) {
				this.setImageResource(UIManager.getDrawable(context, "bn_ui5_btn_pull"));
			} else if("logo".equals(modifyType)) {
				// INVISIBLE, unlike GONE, keeps the logo's space in the layout.
				this.setVisibility(View.INVISIBLE);
			}
			// The height override runs for every type string under UI type "5". UI type "2" never
			// reaches it, so stored heights apply only under type "5".
			updateHight();
			return;
		} else if("2".equals(UIManager.getSdkUiType())) {
			if("phone".equals(modifyType)) {
				this.setImageResource(UIManager.getDrawable(context, "bn_ui2_iv_phone_icon"));
				return;
			} else if ("back".equals(modifyType)) {
				this.setImageResource(UIManager.getDrawable(context, "bn_ui2_back"));
				return;
			} else if("pull".equals(modifyType)) {
				this.setImageResource(UIManager.getDrawable(context, "bn_ui2_btn_pull"));
				return;
			}			
		}
	}
	
	/**
	 * Unlike updateImage, this also handles UI type "4". Only the "pull" image is rotated; other
	 * type strings or UI types leave the drawable unchanged.
	 */
	public void updateRotationImage(int orientation) {
		if("5".equals(UIManager.getSdkUiType())) {
			if("pull".equals(modifyType)) {
				this.setImageDrawable(
					UIManager.getRotationImage(context, 
						UIManager.getDrawable(context, "bn_ui5_btn_pull"), 
						null, orientation));
			} 
		} else if("2".equals(UIManager.getSdkUiType())) {
			if("pull".equals(modifyType)) {
				this.setImageDrawable(
					UIManager.getRotationImage(context, 
						UIManager.getDrawable(context, BnR.DrawableNames.btnPullUi2), 
						null, orientation));
			} 
		} else if("4".equals(UIManager.getSdkUiType())){
			if("pull".equals(modifyType)) {
				this.setImageDrawable(
					UIManager.getRotationImage(context, 
						UIManager.getDrawable(context, BnR.DrawableNames.btnPullUi4), 
						null, orientation));
			} 
		}
	}
	
	private void updateHight() {
		if(height < 0) {
			return;
		}
		// The resize is deferred with post because during inflation the parent has not yet
		// assigned layout params, so they are not ready inside the constructor.
		this.post(new Runnable() {
			
			public void run() {
				ViewGroup.LayoutParams lp = imageView.getLayoutParams();
				lp.height = height;
				imageView.setLayoutParams(lp);
			}
		});
	}
	
}
