/*
 * Asks the user to confirm hiding and plays a frame animation while the dialog is open. Each of
 * the two buttons records a choice in confirmed and then dismisses the dialog. onDismiss passes
 * that choice to the listener given through setResultListener. The listener must be set before the
 * dialog is dismissed, or the result is dropped.
 */
package com.jaltano.bn.bnfloat.ui;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.utils.BnFloatIconUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * 隐藏悬浮球提示框
 */
public final class FloatHideDialogFragment extends BaseDialogFragment {

    /**
     * Written by a button handler just before dismiss() and read in onDismiss. A dismissal that
     * does not come from either button leaves it false, so that case is reported as a cancel.
     */
    private boolean confirmed = false;

    /**
     * May stay null, and onDismiss then reports nothing.
     */
    private FloatHideResult resultListener;

    public static FloatHideDialogFragment newInstance() {
        Bundle args = new Bundle();
        FloatHideDialogFragment fragment = new FloatHideDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.dialogFragmentFloathide);
    }

    @Override
    protected final void init() {
        super.init();

        // Views are looked up by resource names that UIManager resolves at run time, not by
        // compiled R constants.
        final ImageView ivGif = (ImageView) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivGif));
        Button mClose = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.btnClose));
        Button mReady = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.btnDismiss));

        mReady.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed = true;
                dismiss();
            }
        });

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed = false;
                dismiss();
            }
        });

        // The drawable is resolved by the name that BnFloatIconUtils returns, and the cast below
        // needs that resource to be a frame animation.
        ivGif.setImageResource(UIManager.getDrawable(getActivity(), BnFloatIconUtils.getIdenHideName()));
        // start() is required, because an AnimationDrawable stays on its first frame until it is
        // started.
        AnimationDrawable anim = (AnimationDrawable) ivGif.getDrawable();
        anim.start();
    }

    @Override
    protected final int getStyleId() {
        return UIManager.getStyle(getActivity(), BnR.DialogLayouts.dimDialog);
    }

    /**
     * 回调接口
     */
    public interface FloatHideResult {
        /**
         * 对话框响应
         *
         * @param result true=确定，false=取消
         */
        void result(boolean result);
    }

    /**
     * 对话框关闭时回调结果
     *
     * @param dialog 对话框
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The listener runs on every dismissal, whether it came from a button or not, and it
        // receives whatever value confirmed holds at that moment.
        super.onDismiss(dialog);
        if (resultListener != null) {
            resultListener.result(confirmed);
        }
    }

    /**
     * 设置结果监听
     *
     * @param listener 监听器
     */
    public final void setResultListener(FloatHideResult listener) {
        this.resultListener = listener;
    }

}
