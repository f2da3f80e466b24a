/*
 * A dialog fragment that asks the user for a code and reports the outcome to an
 * ActivateCodeDismissListener. The base class's init() hook finds the views in contentView, then
 * wires a clear icon that tracks whether the input has text, a submit button and a cancel button.
 * Submit ignores empty input; otherwise it hides the keyboard, dismisses and passes the typed text
 * to the listener. Cancel does the same but calls onCancelClick. setMessage only shows its text if
 * it is called before init runs, because findViews reads the field once.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.utils.UIManager;

public final class ActivateCodeFragment2 extends BaseDialogFragment implements BnLoginBaseFragment {

    /**
     * Package-visible; the submit handler reads this field's text both for the empty check and for
     * the value it delivers.
     */
    EditText codeInput;
    private Button submitButton, cancelButton;
    private TextView messageView;
    ImageView clearImage;
    /**
     * With the default empty string, findViews leaves the layout's own text in messageView.
     */
    private String message = "";
    /**
     * May stay null; every handler checks it before calling, so the dialog still dismisses without
     * a listener.
     */
    ActivateCodeDismissListener dismissListener;

    public void setDismissListener(ActivateCodeDismissListener listener) {
        this.dismissListener = listener;
    }

    public ActivateCodeFragment2() {
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static ActivateCodeFragment2 newInstance() {
        // The arguments bundle is empty and is attached only so the fragment has arguments set.
        Bundle args = new Bundle();
        ActivateCodeFragment2 fragment = new ActivateCodeFragment2();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        // Returns the layout id that UIManager resolves for the host activity from the BnR layout
        // key.
        return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.fragmentActivateCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        super.init();
        // findViews must run before bindListeners, which dereferences every view field it assigns.
        findViews();
        bindListeners();
    }

    private void findViews() {
        codeInput = (EditText) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.edtCode));
        submitButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.btnConfirm));
        // The cancel action is bound to the view with the btnNext id.
        cancelButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.btnNext));
        clearImage = (ImageView) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivClear));
        messageView = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvHintName));
        // Only a non-empty message replaces the text; null or "" leaves the layout's text.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    private void bindListeners() {
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon shows only while there is text. Tapping the icon sets "", which fires
                // this callback again and hides the icon.
                if (codeInput.getText().length() > 0) {
                    clearImage.setVisibility(View.VISIBLE);
                } else {
                    clearImage.setVisibility(View.GONE);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before dismiss(), while codeInput is still attached, so
                // its window token is still available.
                hideKeyboard();
                dismiss();
                if (dismissListener != null) {
                    dismissListener.onCancelClick();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input leaves the dialog open with no callback. Whitespace-only text such
                // as " " is not empty and is submitted.
                if (TextUtils.isEmpty(codeInput.getText().toString())) {
                    return;
                }
                hideKeyboardQuietly();
                dismiss();
                if (dismissListener != null) {
                    // The text is read after dismiss(); the EditText still holds what the user
                    // typed.
                    dismissListener.onSubmitClick(codeInput.getText().toString());
                }
            }
        });
        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeInput.setText("");
            }
        });
    }

    /**
     * Has the same body as hideKeyboard. Any Throwable, such as a NullPointerException from
     * getActivity() after detach, is passed to BnLog.catchLog and not rethrown, so the dismiss and
     * callback still run.
     */
    private void hideKeyboardQuietly() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
                inputMethodManager.hideSoftInputFromWindow(codeInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Throwable t) {
            BnLog.catchLog(t);
        }
    }

    private void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(codeInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Throwable t) {
            BnLog.catchLog(t);
        }
    }

    @Override
    public boolean getInterceptKey(int keyCode, KeyEvent event) {
        // Returns false for every key code and event.
        return false;
    }

    @Override
    public String getFragmentTag() {
        return "activate_code";
    }

    @Override
    public Fragment getMyFragment() {
        // Exposes this instance as an android.app.Fragment for callers that only hold the
        // BnLoginBaseFragment interface.
        return this;
    }

}
