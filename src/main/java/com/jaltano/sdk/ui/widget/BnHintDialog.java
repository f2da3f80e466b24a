/*
 * Shows a non-cancelable AlertDialog with a message and one or two buttons, and passes button taps
 * to an OnClickListener. The layout depends on the SDK UI type. The dialog is built once in the
 * constructor, and setData fills the texts and decides whether the left button shows. show and
 * dissmiss also push and pop this dialog on the BnDialogFragmentManager stack, which can close it
 * again through onBnDialogDismiss.
 */
package com.jaltano.sdk.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.BnDialogFragmentManager;
import com.jaltano.sdk.utils.DisplayUtils;
import com.jaltano.sdk.utils.UIManager;

public class BnHintDialog implements BnDialogFragmentManager.BnDialogFragment{

    private Context context;
    private View contentView;
    private TextView tvConetnt;
    private Button btnLeft;
    private Button btnRght;
    private AlertDialog alertDialog;
    private OnClickListener onClickListener;

    public View getContentView() {
        return contentView;
    }

    public BnHintDialog(Context context){
        this.context = context;
        init();

    }

    private void init(){

        initView();

        AlertDialog.Builder builder = new AlertDialog.Builder(context,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setView(contentView);
        alertDialog = builder.create();

        // With cancel off, neither the back key nor an outside tap closes the dialog; only
        // dissmiss does.
        alertDialog.setCancelable(false);
    }

    private void initView(){
        // UI type "4" selects a separate layout. Both layouts must contain the tvContent, btnLeft
        // and btnRight ids, or the lookups below return null.
        if ("4".equals(UIManager.getSdkUiType())){
            contentView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, BnR.FragmentLayouts.dialogHint4),null);
        }else {
            contentView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, BnR.FragmentLayouts.dialogHint),null);
        }

        tvConetnt = contentView.findViewById(UIManager.getID(context, BnR.LayoutIds.tvContent));

        btnLeft = contentView.findViewById(UIManager.getID(context, BnR.LayoutIds.btnLeft));

        btnRght = contentView.findViewById(UIManager.getID(context, BnR.LayoutIds.btnRight));

        // Button taps never close the dialog themselves; the listener has to call dissmiss.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null){
                    onClickListener.clickLeft();
                }
            }
        });

        btnRght.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null){
                    onClickListener.clickRight();
                }
            }
        });
    }

    /**
     * This three-text form shows the left button, while the two-text form hides it. Because the
     * dialog is reused, each call resets that visibility.
     */
    public void setData(CharSequence hintContent, String leftContent, String rightContent){
        tvConetnt.setText(hintContent);

        btnLeft.setText(leftContent);

        btnRght.setText(rightContent);

        btnLeft.setVisibility(View.VISIBLE);
    }

    public void setData(CharSequence hintContent, String rightContent){
        tvConetnt.setText(hintContent);

        btnRght.setText(rightContent);

        btnLeft.setVisibility(View.GONE);
    }

    /**
     * name is a drawable resource name resolved through UIManager. color must be a string
     * Color.parseColor accepts, such as "#FF8800"; otherwise it throws IllegalArgumentException.
     */
    public void setBtnLeftColor(String name,String color){

        if (context.getResources() != null){
            Drawable drawable = context.getResources().getDrawable(UIManager.getDrawable(context,name));
            btnLeft.setBackground(drawable);
        }

        btnLeft.setTextColor(Color.parseColor(color));
    }

    public void show(){
        if (alertDialog != null){
            alertDialog.show();
            // Sizing is applied after show() so it acts on the window being shown: 360dp converted
            // to pixels wide, height wrapping the content.
            alertDialog.getWindow().setLayout(DisplayUtils.dp2px(context,360.0F),ViewGroup.LayoutParams.WRAP_CONTENT);
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            BnDialogFragmentManager.getInstance().push(this);
        }
    }

    public void dissmiss(){
        if (alertDialog != null){
            alertDialog.dismiss();
            // Each dissmiss pops the manager once, pairing with the push done in show.
            BnDialogFragmentManager.getInstance().pop();
        }
    }

    public boolean isShow(){

        if (alertDialog == null){
            return false;
        }

        return alertDialog.isShowing();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void clickLeft();

        void clickRight();
    }

    @Override
    public void onBnDialogDismiss() {
        // Lets the manager close this dialog through the same path, which also pops it.
        dissmiss();
    }

    @Override
    public String getBnDialogTag() {
        // Fixed tag identifying this dialog to BnDialogFragmentManager.
        return "hint_dialog";
    }
}
