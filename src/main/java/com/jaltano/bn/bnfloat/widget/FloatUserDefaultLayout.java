/*
 * Hosts a personal-centre panel whose content area swaps child fragments inside parentFragment's
 * child FragmentManager, each page addressed by a string key. showFragment updates the title,
 * builds or reuses the page's fragment, replaces the content and pushes the key onto both the
 * FragmentManager back stack and the local backStack list. back pops both together and restores
 * title and my-zone state, so the two stacks must stay in step. As a FragmentIntent it is handed
 * to each child page, which navigates or reports results through showFragment, back and
 * onBackResult. The constructor opens the my-zone page at once.
 */
package com.jaltano.bn.bnfloat.widget;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.bn.bnfloat.ui.ChangePasswordFragment;
import com.jaltano.bn.bnfloat.ui.FloatMyzoneFragment;
import com.jaltano.bn.ui.BindPhoneFragment;
import com.jaltano.bn.ui.VerifyNameFragment2;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.FragmentIntent;
import com.jaltano.sdk.utils.UIManager;

import java.util.ArrayList;
import java.util.List;

public final class FloatUserDefaultLayout implements FragmentIntent {

    private static String FORGET_PASSWORD_PAGE = "forget_password";
    private static String BINDING_PHONE_PAGE = "binding_phone";
    private static String VERIFY_NAME_PAGE = "verifi_name";
    /**
     * The leading space is part of this key; the switch labels in showFragment and updateTitle use
     * the same literal, so all must change together.
     */
    private static String MY_ZONE_PAGE = " my_zone";

    private View view;
    private Context context;
    private Fragment parentFragment;
    private TextView titleView;
    private ImageView backButton, closeButton;

    private String currentPage;
    /**
     * Created once and reused, so returning to my zone shows the same instance and keeps its
     * listener.
     */
    private FloatMyzoneFragment myzoneFragment;
    /**
     * Mirrors the FragmentManager back stack as page keys; its last element is always the page on
     * screen, with my zone at index 0 after construction.
     */
    private List<String> backStack = new ArrayList<String>();

    OnActionListener listener;

    public FloatUserDefaultLayout(Context context, Fragment parentFragment) {
        this.parentFragment = parentFragment;
        this.context = context;

        initViews();
    }

    private void initViews() {
        view = LayoutInflater.from(context).inflate(UIManager.getLayout(context, BnR.layout.fragment_float_user), null);
        backButton = view.findViewById(UIManager.getID(context, BnR.id.iv_back));
        titleView = view.findViewById(UIManager.getID(context, BnR.id.tv_dialog_title));
        closeButton = view.findViewById(UIManager.getID(context, BnR.id.iv_close));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.close();
                }
            }
        });
        // Commits a transaction on parentFragment's child fragment manager during construction.
        showFragment(MY_ZONE_PAGE);
    }

    public View getView() {
        return view;
    }

    //管理fragment
    @Override
    public void showFragment(String type) {
        // Title and back-button visibility are set before the fragment is built or committed.
        BnLog.d("FloatUserDefaultLayout", "into fragment: " + type);
        updateTitle(type);

        Fragment fragment = null;
        switch (type) {
            case " my_zone":
                if (this.myzoneFragment == null) {
                    this.myzoneFragment = FloatMyzoneFragment.newInstance();
                    this.myzoneFragment.setFragmentIntent(this);
                    this.myzoneFragment.setActionListener(new FloatMyzoneFragment.OnActionListener() {
                        @Override
                        public void loginOut() {
                            back();
                            if (FloatUserDefaultLayout.this.listener != null) {
                                FloatUserDefaultLayout.this.listener.loginOut("登录已过期，请重新登录");
                            }
                        }
                    });
                }
                fragment = this.myzoneFragment;
                break;
            // Password, phone and name pages are built fresh on every visit, each wired to this
            // object for navigation.
            case "forget_password":
                ChangePasswordFragment cpf = ChangePasswordFragment.newInstance();
                cpf.setFragmentIntent(this);
                fragment = cpf;
                break;
            case "binding_phone":
                BindPhoneFragment bpf = BindPhoneFragment.newInstance();
                bpf.setNavigator(this);
                fragment = bpf;
                break;
            case "verifi_name":
                VerifyNameFragment2 vnf = VerifyNameFragment2.newInstance();
                vnf.setNavigator(this);
                // Mode 0 is passed to the name-verification page as is.
                vnf.setMode(0);
                fragment = vnf;
                break;
            default:
                break;
        }
        // Once the back stack has entries, a failed commit, such as one after state is saved, is
        // retried with commitAllowingStateLoss; the first page's commit has no such fallback.
        if (parentFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            try {
                parentFragment.getChildFragmentManager().beginTransaction()
                        .replace(UIManager.getID(context, BnR.id.fl_user_content), fragment, type).addToBackStack(null).commit();
            } catch (Throwable throwable) {
                BnLog.catchLog("FloatUserDefaultLayout", "commit fargment form DialogFragment error", throwable);
                parentFragment.getChildFragmentManager().beginTransaction()
                        .replace(UIManager.getID(context, BnR.id.fl_user_content), fragment, type).addToBackStack(null).commitAllowingStateLoss();
            }
        } else {
            parentFragment.getChildFragmentManager().beginTransaction()
                    .replace(UIManager.getID(context, BnR.id.fl_user_content), fragment, type).addToBackStack(null).commit();
        }

        // The key is recorded even when the switch matched nothing, so currentPage and backStack
        // follow every call.
        this.currentPage = type;
        this.backStack.add(type);
    }

    @Override
    public void back() {
        hideKeyboard();

        // Needs more than one entry, so the root my-zone page is never popped; for [my_zone,
        // binding_phone] the pop leaves [my_zone], sets the title to the personal-centre text,
        // hides the back button and refreshes account status.
        if (this.backStack != null && this.backStack.size() > 1) {
            // popBackStack is asynchronous, while the list below is trimmed immediately.
            parentFragment.getChildFragmentManager().popBackStack();
            this.backStack.remove(this.backStack.size() - 1);
            this.currentPage = this.backStack.get(this.backStack.size() - 1);

            BnLog.d("FloatUserDefaultLayout", "back fragment: " + this.currentPage);
            updateTitle(this.currentPage);
            refreshMyzone(this.currentPage);
        }
    }

    /**
     * Builds and caches the my-zone fragment with the same wiring as the my-zone branch of
     * showFragment.
     */
    private Fragment getMyzoneFragment() {
        if (this.myzoneFragment == null) {
            this.myzoneFragment = FloatMyzoneFragment.newInstance();
            this.myzoneFragment.setFragmentIntent(this);
            this.myzoneFragment.setActionListener(new FloatMyzoneFragment.OnActionListener() {
                @Override
                public void loginOut() {
                    FloatUserDefaultLayout.this.back();
                    if (FloatUserDefaultLayout.this.listener != null) {
                        FloatUserDefaultLayout.this.listener.loginOut("登录已过期，请重新登录");
                    }
                }
            });
        }
        return this.myzoneFragment;
    }

    /**
     * These factories build the same fragments as the matching showFragment branches.
     */
    private Fragment createForgetPasswordFragment() {
        ChangePasswordFragment cpf = ChangePasswordFragment.newInstance();
        cpf.setFragmentIntent(this);
        return cpf;
    }

    private Fragment createBindPhoneFragment() {
        BindPhoneFragment bpf = BindPhoneFragment.newInstance();
        bpf.setNavigator(this);
        return bpf;
    }

    private Fragment createVerifyNameFragment() {
        VerifyNameFragment2 vnf = VerifyNameFragment2.newInstance();
        vnf.setNavigator(this);
        vnf.setMode(0);
        return vnf;
    }

    private void updateTitle(String type) {
        // Keys not listed here leave the title and back-button visibility unchanged.
        switch (type) {
            case " my_zone":
                titleView.setText("个人中心");
                backButton.setVisibility(View.GONE);
                break;
            case "forget_password":
                titleView.setText("修改密码");
                backButton.setVisibility(View.VISIBLE);
                break;
            case "binding_phone":
                // The title reads as unbind when the account has a non-empty tel_num, and as bind
                // when account info is missing or the number is empty.
                if (BnSdkData.getInstance().getAccountInfo() != null && !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().tel_num)) {
                    titleView.setText("解绑手机");
                } else {
                    titleView.setText("绑定手机");
                }
                backButton.setVisibility(View.VISIBLE);
                break;
            case "verifi_name":
                titleView.setText("实名认证");
                backButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void refreshMyzone(String type) {
        // Only the my-zone page needs a refresh on return, since it shows account state the
        // sub-pages may have changed.
        if (type.equals(MY_ZONE_PAGE) && this.myzoneFragment != null) {
            this.myzoneFragment.refreshAccountStatus();
        }
    }

    /**
     * Any result first returns one page; requestCode 1 then also reports a logout with a
     * password-changed message, and the bundle is not read.
     */
    @Override
    public void onBackResult(int requestCode, Bundle bundle) {
        back();
        if (requestCode == 1 && this.listener != null) {
            this.listener.loginOut("修改密码成功");
        }
    }

    private String getCurrentPage() {
        return this.currentPage;
    }

    /**
     * Returns true after going back when a sub-page is open; on my zone it returns false so the
     * caller can handle the back press itself.
     */
    public boolean handleBack() {
        if (this.currentPage.equals(FORGET_PASSWORD_PAGE) || this.currentPage.equals(BINDING_PHONE_PAGE) || this.currentPage.equals(VERIFY_NAME_PAGE)) {
            back();
            return true;
        }
        return false;
    }

    public interface OnActionListener {
        void close();

        void loginOut(String message);
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    private void hideKeyboard() {
        try {
            // Uses the application context to get the input method service and hides the keyboard
            // from the root view's window; failures are only logged.
            InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm && imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

}
