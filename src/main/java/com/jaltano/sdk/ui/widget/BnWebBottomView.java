/*
 * Inflates a bottom bar layout with back, forward, update and exit controls plus a text view, and
 * forwards their clicks to one OnActionListener. Callers run initView first, because
 * getContentView, setVisiable and setLayoutParams all act on the inflated view, and then add that
 * view to their own hierarchy. The listener can be set before or after initView, because each
 * click reads the field when it happens.
 */
package com.jaltano.sdk.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.UIManager;

public class BnWebBottomView {
	private View bottomView;
	private ImageView ivBack, ivForward, ivUpdate, ivExit;
	private TextView tv;
	private OnActionListener onActionListener;

	public interface OnActionListener {
		void onBack();
		void onForward();
		void onUpdate();
		void onExit();
	}

	public void initView(Context context) {
		// Inflates with no parent, so the layout root's own layout params are not applied until
		// the caller sets them.
		initView(context, null);
	}

	public void initView(Context context, ViewGroup viewGroup) {
		bottomView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, BnR.FragmentLayouts.viewWebbottom), viewGroup, false);
		// If inflation yields null, the control fields stay unset and no clicks are wired.
		if (bottomView == null) {
			return;
		}

		ivBack = bottomView.findViewById(UIManager.getID(context, BnR.LayoutIds.ivBack));
		ivForward = bottomView.findViewById(UIManager.getID(context, BnR.LayoutIds.ivForward));
		ivUpdate = bottomView.findViewById(UIManager.getID(context, BnR.LayoutIds.ivUpdate));
		ivExit = bottomView.findViewById(UIManager.getID(context, BnR.LayoutIds.ivExit));
		tv = bottomView.findViewById(UIManager.getID(context, BnR.LayoutIds.tv));

		ivBack.setOnClickListener(view -> {
			if (onActionListener != null) {
				onActionListener.onBack();
			}
		});

		ivForward.setOnClickListener(view -> {
			if (onActionListener != null) {
				onActionListener.onForward();
			}
		});

		ivUpdate.setOnClickListener(view -> {
			if (onActionListener != null) {
				onActionListener.onUpdate();
			}
		});

		ivExit.setOnClickListener(view -> {
			if (onActionListener != null) {
				onActionListener.onExit();
			}
		});

		// The text view also triggers onExit rather than a callback of its own.
		tv.setOnClickListener(view -> {
			if (onActionListener != null) {
				onActionListener.onExit();
			}
		});
	}

	public View getContentView() {
		return bottomView;
	}

	/**
	 * 0 隐藏，其他值显示
	 */
	public void setVisiable(int visiable) {
		// Only 0 hides the bar, using GONE so it takes no layout space; 4 and -1 both show it.
		if (visiable == 0) {
			bottomView.setVisibility(View.GONE);
		} else {
			bottomView.setVisibility(View.VISIBLE);
		}
	}

	public void setLayoutParams(FrameLayout.LayoutParams params) {
		bottomView.setLayoutParams(params);
	}

	public void setOnActionListener(OnActionListener listener) {
		this.onActionListener = listener;
	}
}
