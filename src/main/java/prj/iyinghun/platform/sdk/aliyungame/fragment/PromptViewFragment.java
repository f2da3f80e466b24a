/*
 * Non-cancelable dialog fragment built in code: a vertical white panel holding a message and a
 * button. Text and button label are kept in fields, so values set through setText or upDataView
 * before onCreateView appear when the view is built, and later calls update the live views. A
 * click dismisses the dialog, allowing state loss, and reports the stored type to the callback.
 */
package prj.iyinghun.platform.sdk.aliyungame.fragment;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * The cloud game's prompt: a message and one button. The button closes the prompt and gives the
 * callback the prompt's type (1 queueing, 2 queue done, 3 queue cancelled, 4 unknown, 5 restart).
 * Texts set before the view exists are shown when it is made.
 */
public class PromptViewFragment extends DialogFragment {

    /**
     * Stays 0 when setType is never called, and 0 is then the code the callback receives.
     */
    private int type;
    private String text = "";
    private String buttonText = "确定";
    private ICallback callback;
    private TextView textView;
    private Button button;

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void upDataView(String msg, String buttonText) {
        // buttonText is stored before setText so both values reach the views together; with no
        // view yet, they wait for onCreateView.
        this.buttonText = buttonText;
        setText(msg);
        if (button != null) {
            button.setText(buttonText);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not cancelable, so the back key and outside touches do nothing and the button is the
        // only way to close the prompt.
        setCancelable(false);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        // Padding is given in raw pixels, not dp.
        root.setPadding(40, 40, 40, 40);
        textView = new TextView(getActivity());
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setText(text);
        button = new Button(getActivity());
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing with state loss allowed means a click after the host has saved its
                // state does not throw.
                dismissAllowingStateLoss();
                if (callback != null) {
                    // The data argument is always null, so only the type tells the callback which
                    // prompt closed.
                    callback.onFinished(type, null);
                }
            }
        });
        root.addView(textView);
        root.addView(button);
        return root;
    }
}
