/*
 * Shows a username and password form whose button label and password hint depend on a tag
 * argument, and hands what the user typed to a BnUsernameLogin listener through sure(username,
 * password, activateCode, tag). newInstance stores the tag; init reads it back, looks up the
 * views, and wires the submit button, the two clear icons, and text watchers that show each clear
 * icon only while its field has text. When the tag is "login", onStart refills the fields from the
 * controller's saved entity for its previous tag. On the forgotten-password path it can also open
 * an activation-code dialog and submit its result. The owner must call setController before
 * onStart for the login tag, since onStart uses controller without a null check.
 */
package com.jaltano.bn.login.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.BnUsernameLogin;
import com.jaltano.sdk.utils.UIManager;

public final class AccountInputFragment extends BaseFragment {

    /**
     * Mode read in init: "login", "register", or any other value, which gets the confirm label. It
     * is passed back unchanged as the last argument of every sure call.
     */
    String tag;
    EditText usernameInput;
    EditText passwordInput;
    private Button submitButton;
    ImageView clearUsernameButton;
    ImageView clearPasswordButton;
    /**
     * Receives every submission. While it is null, button clicks and activation-code results are
     * dropped without any effect.
     */
    BnUsernameLogin loginListener;

    /**
     * Source of the saved form values and of the activation-code dialog. It is only used by
     * onStart, and only when the tag is "login".
     */
    private LoginControlle controller;

    /**
     * Stores the tag under the "tag" key. init reads that key from mBundle and calls tag.equals on
     * it without a null check, so a missing key makes init throw.
     */
    public static AccountInputFragment newInstance(String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        AccountInputFragment fragment = new AccountInputFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.fragmentUsernameChild);
    }

    public void setLoginListener(BnUsernameLogin loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The "login" literal comes first, so a null tag simply skips the refill here.
        if ("login".equals(tag)) {
            // The controller's previous tag picks the saved entity to copy from. getOldTag must
            // not return null, because equals is called on it.
            if (controller.getOldTag().equals("user_login")) {
                if (controller.getUserSqlEntity() != null) {
                    // Empty saved values are skipped so they do not overwrite what is already in
                    // the fields.
                    if (!TextUtils.isEmpty(controller.getUserSqlEntity().username)) {
                        usernameInput.setText(controller.getUserSqlEntity().username);
                    }
                    if (!TextUtils.isEmpty(controller.getUserSqlEntity().password)) {
                        passwordInput.setText(controller.getUserSqlEntity().password);
                    }
                }
            }
            if (controller.getOldTag().equals("forgot_password")) {
                if (controller.getForgotSqlEntity() != null) {
                    if (!TextUtils.isEmpty(controller.getForgotSqlEntity().username)) {
                        usernameInput.setText(controller.getForgotSqlEntity().username);
                    }
                    if (!TextUtils.isEmpty(controller.getForgotSqlEntity().password)) {
                        passwordInput.setText(controller.getForgotSqlEntity().password);
                    }
                    // A needActivateCode of 1 opens the activation-code dialog with the entity's
                    // msg. Any other value leaves the refilled fields waiting for a normal submit.
                    if (controller.getForgotSqlEntity().needActivateCode == 1) {
                        controller.showActivateCodeFragment(controller.getForgotSqlEntity().msg, new ActivateCodeDismissListener() {
                            @Override
                            public void dismiss(String activateCode) {
                                if (loginListener != null) {
                                    // The fields are read when the dialog is dismissed, not when
                                    // it opened, so edits made in between are what gets sent along
                                    // with the code.
                                    loginListener.sure(usernameInput.getText().toString(), passwordInput.getText().toString(), activateCode, tag);
                                }
                            }
                        });
                    }
                }
            }
        }

    }

    @Override
    protected void init() {
        super.init();
        tag = mBundle.getString("tag");
        usernameInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.edtUsername));
        passwordInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.edtPassword));
        submitButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.btnSure));
        clearUsernameButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivUnClear));
        clearPasswordButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivPwClear));

        // The tag picks the button label. Only the register mode also changes the password hint,
        // which gives the 6 to 14 character length.
        if (tag.equals("login")) {
            submitButton.setText("登录");
        } else if (tag.equals("register")) {
            submitButton.setText("注册");
            passwordInput.setHint("请输入密码（6-14位）");
        } else {
            submitButton.setText("确认");
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginListener != null) {
                    // A plain submit always passes an empty activation code; only the dialog path
                    // in onStart sends a real one.
                    loginListener.sure(usernameInput.getText().toString(), passwordInput.getText().toString(), "", tag);
                }
            }
        });

        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The field is read in place of s. Both hold the same text, so the clear icon is
                // VISIBLE for any non-empty field and GONE once it is emptied.
                if (usernameInput.getText().length() > 0) {
                    clearUsernameButton.setVisibility(View.VISIBLE);
                } else {
                    clearUsernameButton.setVisibility(View.GONE);
                }
            }
        });

        clearUsernameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher above, which then hides this clear icon.
                usernameInput.setText("");
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (passwordInput.getText().length() > 0) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordButton.setVisibility(View.GONE);
                }
            }
        });

        clearPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInput.setText("");
            }
        });

    }

    /**
     * Repeats the view lookup and labelling that init does. It needs mContentView to be inflated
     * and tag to be set first.
     */
    private void initViews(){
        usernameInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.edtUsername));
        passwordInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.edtPassword));
        submitButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.btnSure));
        clearUsernameButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivUnClear));
        clearPasswordButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivPwClear));

        if (tag.equals("login")) {
            submitButton.setText("登录");
        } else if (tag.equals("register")) {
            submitButton.setText("注册");
            passwordInput.setHint("请输入密码（6-14位）");
        } else {
            submitButton.setText("确认");
        }
    }

    /**
     * Attaches the same listeners as init. If it runs after init, each field gets a second text
     * watcher, while the click listeners are replaced rather than doubled.
     */
    private void bindListeners(){
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginListener != null) {
                    loginListener.sure(usernameInput.getText().toString(), passwordInput.getText().toString(), "", tag);
                }
            }
        });

        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (usernameInput.getText().length() > 0) {
                    clearUsernameButton.setVisibility(View.VISIBLE);
                } else {
                    clearUsernameButton.setVisibility(View.GONE);
                }
            }
        });

        clearUsernameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usernameInput.setText("");
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (passwordInput.getText().length() > 0) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordButton.setVisibility(View.GONE);
                }
            }
        });

        clearPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInput.setText("");
            }
        });
    }

    /**
     * Must be set before onStart runs with the "login" tag.
     */
    public void setController(LoginControlle controller) {
        this.controller = controller;
    }
}
