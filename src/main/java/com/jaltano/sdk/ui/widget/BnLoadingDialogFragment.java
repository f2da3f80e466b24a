/*
 * A frameless DialogFragment shows a loading message that neither the back key nor an outside tap
 * can dismiss. Its content is inflated hidden and appears only once lazyShowDialog runs, so the
 * fragment can be shown first and made visible later. Text set before the view exists is kept in
 * hintContent and applied in initView. show and onDismiss report to an optional
 * OnDialogActionListener, and dismissDialog picks a dismiss call based on the activity's state.
 */
package com.jaltano.sdk.ui.widget;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.UIManager;

public class BnLoadingDialogFragment extends DialogFragment{

    private TextView tvContent ;
    private String hintContent;
    protected View contentView;

    /**
     * Attaches an empty arguments bundle; all content comes later through setText.
     */
    public static BnLoadingDialogFragment newInstance() {
        Bundle args = new Bundle();

        BnLoadingDialogFragment fragment = new BnLoadingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_FRAME, UIManager.getStyle(getActivity(), BnR.DialogLayouts.baseDialog));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(UIManager.getLayout(getActivity(), BnR.FragmentLayouts.dialogLoading), container, false);

        // Hidden until lazyShowDialog. A lazyShowDialog call made before this point finds
        // contentView null, does nothing, and is not remembered.
        contentView.setVisibility(View.GONE);

        initView();

        // getDialog() is usable here because the platform DialogFragment creates its dialog before
        // onCreateView when it is shown as a dialog.
        initDialog();

        return contentView;
    }


    public void lazyShowDialog(){
        if (contentView != null){
            contentView.setVisibility(View.VISIBLE);
        }
    }

    private void initView(){
        //内容
        tvContent = contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvContent));

        tvContent.setText(hintContent);
    }

    private void initDialog() {
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Consuming the back key's down event means the dialog never starts tracking it,
                // so the matching up event does not cancel the dialog.
                return keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN;
            }
        });
    }

    /**
     * Works before or after the view exists: the field feeds initView, and an existing TextView is
     * updated at once.
     */
    public void setText(String hintContent){
        this.hintContent = hintContent;

        if (tvContent != null){
            tvContent.setText(hintContent);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Exceptions from showing, such as a state error after the activity saved its state, are
        // logged and not rethrown. onDialogShow fires only when super.show returned normally.
        try{
            super.show(manager, tag);
            if(onDialogActionListener != null){
                onDialogActionListener.onDialogShow();
            }
        }catch (Throwable throwable){
            BnLog.catchLog(throwable);
        }
    }

    /**
     * When the activity is gone or finishing, plain dismiss() is tried and any failure is logged.
     * Otherwise dismissAllowingStateLoss is used, so dismissing still works after the activity has
     * saved its state.
     */
    public void dismissDialog() {
        if(getActivity() == null || getActivity().isFinishing()){
            try {
                dismiss();
            }catch (Throwable throwable){
                BnLog.catchLog("BnLoadingDialog","can not normal close", throwable);
            }
        }else {
            BnLog.d("BnLoadingDialog", "dismiss loading");
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called for every dismissal, whichever dismiss path was taken.
        if(onDialogActionListener != null){
            onDialogActionListener.onDialogDismiss();
        }
    }

    //---------------------事件回调----------------------------------------//

    private OnDialogActionListener onDialogActionListener;

    public void setOnDialogActionListener(OnDialogActionListener listener){
        this.onDialogActionListener = listener;
    }

    public interface OnDialogActionListener{

        void onDialogDismiss();

        void onDialogShow();

    }
}
