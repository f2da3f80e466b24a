/*
 * Shows the quick-login screen that lists accounts saved through UserInfoService and logs in with
 * the chosen one through a LoginControlle, which must be set by setLoginController before
 * onCreate. init picks the path. With no saved accounts, or while the one-click login view is
 * already showing, it hands off to showLoginView, which tries ShanYanLoginManager one-click login
 * and otherwise asks the controller for the phone or main login fragment. Otherwise it binds
 * views, loads accounts and attaches listeners. The package-private fields hold state shared with
 * the listener classes of this package.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.adpter.UserLoginAdapter;
import com.jaltano.bn.login.adpter.UserLoginListViewHolder;
import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.bn.login.manager.AgreementManager;
import com.jaltano.bn.login.manager.ShanYanLoginManager;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.widget.type.BnCheckBox;
import com.jaltano.sdk.ui.widget.type.BnImageView;
import com.jaltano.sdk.utils.DisplayUtils;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

public final class UserLoginFragment extends BaseFragment implements UserLoginListViewHolder.UserLoginVhClickListener, BnLoginBaseFragment {

    private static final String TAG = "UserLoginFragment";

    /**
     * Content container: init hides it at once, bindViews shows it again, and showLoginView hides
     * it before the one-click view opens.
     */
    private RelativeLayout hiddenLayout;
    /**
     * Package-private so ArrowToggleListener can swap its background under UI types 2 and 5.
     */
    RelativeLayout accountBox;
    private TextView accountText;
    /**
     * Shared with ArrowToggleListener and DropdownDismissCallback, which rotate or swap its image
     * as the list opens and closes.
     */
    BnImageView arrowImage;
    private BnImageView accountIcon;
    private Button submitButton;
    private TextView otherLoginText;
    /**
     * Dropdown of saved accounts. Its visibility is kept in step with dropdownOpen by every method
     * that opens or closes it, and adjustListHeight caps its height.
     */
    ListView accountList;
    /**
     * SubmitClickListener reads agreementLayout and agreementCheckBox: login is blocked only while
     * the layout is visible and the box is unchecked.
     */
    RelativeLayout agreementLayout;
    CheckBox agreementCheckBox;
    private TextView agreementLink;

    /**
     * Performs the actual login and switches between login fragments; showLoginView does nothing
     * while it is null.
     */
    LoginControlle loginController;
    private UserLoginAdapter accountAdapter;
    /**
     * The account that saveSelectedLogin logs in with. loadAccounts sets it to the first saved
     * entry, selete replaces it, and close moves it to the new first row when the selected row is
     * deleted.
     */
    SqlDataEntity selectedEntity;

    // 账号下拉列表展开时为 1
    int dropdownOpen = 0;

    /**
     * Starts empty. loadAccounts replaces it with UserInfoService's list and passes that list to
     * the adapter.
     */
    private List<SqlDataEntity> userList = new ArrayList<>();

    /**
     * Creates the fragment with an empty arguments bundle. The caller must still call
     * setLoginController before onCreate runs, or onCreate treats the missing controller as an
     * error.
     */
    public static UserLoginFragment newInstance() {
        Bundle args = new Bundle();
        UserLoginFragment fragment = new UserLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Chooses the layout from the SDK UI type. Types 2 and 5 share one layout and type 4 has its
     * own. Any other value, including null, gets the default layout, since the string literal is
     * the receiver of equals.
     */
    @Override
    protected int getLayoutId() {
        String uiType = UIManager.getSdkUiType();
        if ("2".equals(uiType) || "5".equals(uiType)) {
            return UIManager.getLayout(getActivity(), BnR.layout.userLoginUiTwo);
        }
        if ("4".equals(uiType)) {
            return UIManager.getLayout(getActivity(), BnR.layout.userLoginUiFour);
        }
        return UIManager.getLayout(getActivity(), BnR.layout.userLogin);
    }

    /**
     * Without a controller it shows an error toast and reads one from savedInstanceState under the
     * key "controlle" only to close it; any exception on that path is caught and logged. With a
     * controller it calls initUserSqlEntity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (loginController == null) {
            ToastUtils.show("登录错误");
            try {
                loginController = (LoginControlle) savedInstanceState.get("controlle");
                loginController.close();
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        } else {
            loginController.initUserSqlEntity();
        }
    }

    /**
     * Both early branches skip bindViews and bindListeners. Fields such as accountText,
     * accountList and agreementCheckBox then stay null, which is why onResume null-checks the
     * checkbox. A callback code of 2 in showLoginView calls init again to rebuild this screen.
     */
    @Override
    protected void init() {
        super.init();
        hiddenLayout = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.userLoginContent));
        if (hiddenLayout != null) {
            hiddenLayout.setVisibility(View.GONE);
        }
        // With nothing saved there is no list to show, so the flow goes straight to one-click,
        // phone or main login.
        if (UserInfoService.getCount() <= 0) {
            showLoginView(true, false);
            return;
        } else if (ShanYanLoginManager.getInstance().isLoginViewShowing()) {
            showLoginView(true, true);
            return;
        } else {
            bindViews();
            loadAccounts();
            bindListeners();
        }
    }

    /**
     * Each view is looked up by an ID that UIManager resolves at runtime, then the content that
     * init hid is shown again. The agreement row is made visible for UI types 3, 2 and 5, and only
     * 2 and 5 get their checkbox and link text from AgreementManager. For other types the row
     * keeps the visibility set in the layout, and that decides whether SubmitClickListener
     * requires the checkbox.
     */
    private void bindViews() {
        accountBox = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.accountBox));
        accountText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.accountText));
        arrowImage = (BnImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.accountArrow));
        accountIcon = (BnImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.accountIcon));
        otherLoginText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.otherLogin));
        submitButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.loginButton));
        accountList = (ListView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.accountList));
        hiddenLayout.setVisibility(View.VISIBLE);

        agreementLayout = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.agreementLayout));
        agreementCheckBox = (CheckBox) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.agreementCheckBox));
        agreementLink = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.agreementLink));
        if ("3".equals(UIManager.getSdkUiType())) {
            agreementLayout.setVisibility(View.VISIBLE);
        }
        if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
            agreementLayout.setVisibility(View.VISIBLE);
            AgreementManager.getInstance().setupAgreementText(getActivity(), agreementCheckBox, agreementLink);
        }
    }

    /**
     * The arrow and the account text share one ArrowToggleListener, so a tap on either flips the
     * same dropdownOpen state. agreementLink is null-checked because findViewById returns null
     * when the layout has no view with that ID.
     */
    private void bindListeners() {
        ArrowToggleListener arrowToggleListener = new ArrowToggleListener(this);
        arrowImage.setOnClickListener(arrowToggleListener);
        accountText.setOnClickListener(arrowToggleListener);
        otherLoginText.setOnClickListener(new LoginClickListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));
        if (agreementLink != null) {
            agreementLink.setOnClickListener(new AgreementLinkListener(this));
        }
        // Only under UI type 4, and only inside a LoginDialog, does the parent get a
        // DropdownDismissCallback to collapse the list. Any exception here is printed and the
        // screen carries on.
        try {
            if (getParentFragment() instanceof LoginDialog) {
                if ("4".equals(UIManager.getSdkUiType())) {
                    ((LoginDialog) getParentFragment()).setCallback(new DropdownDismissCallback(this));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the saved accounts with argument -1 and selects the first entry. An empty list or a
     * null first entry falls back to showLoginView. Otherwise it displays that entry and builds
     * the dropdown adapter over the whole list.
     */
    private void loadAccounts() {
        userList = UserInfoService.getUserList(-1);
        if (userList.size() <= 0) {
            showLoginView(true, false);
        } else {
            selectedEntity = userList.get(0);
            if (selectedEntity == null) {
                showLoginView(true, false);
            } else {
                BnLog.d(TAG, "get native newest username: " + selectedEntity.username);
                // Type "1" entries display their phone number with the phone icon, and every other
                // type displays the username with the user icon. Under UI types 2 and 5 the text
                // is replaced by maskString(value, 3, 7) and the icon is refreshed with
                // updateImage. selete and close repeat the same rule.
                if ("1".equals(selectedEntity.type)) {
                    accountText.setText(selectedEntity.phone);
                    accountIcon.setImageResource(UIManager.getDrawable(getActivity(), BnR.drawable.phoneAccountIcon));
                    String uiType = UIManager.getSdkUiType();
                    if ("2".equals(uiType) || "5".equals(uiType)) {
                        accountIcon.updateImage();
                        accountText.setText(StringUtils.maskString(selectedEntity.phone, 3, 7));
                    }
                } else {
                    accountText.setText(selectedEntity.username);
                    accountIcon.setImageResource(UIManager.getDrawable(getActivity(), BnR.drawable.userAccountIcon));
                    String uiType = UIManager.getSdkUiType();
                    if ("2".equals(uiType) || "5".equals(uiType)) {
                        accountText.setText(StringUtils.maskString(selectedEntity.username, 3, 7));
                        accountIcon.updateImage();
                    }
                }
                // This fragment is registered as the adapter's click listener, so row taps reach
                // selete and row deletions reach close. adjustListHeight then fits the list to the
                // new rows.
                accountAdapter = new UserLoginAdapter(getActivity(), userList, accountList);
                accountAdapter.setClickListener(this);
                accountList.setAdapter(accountAdapter);
                adjustListHeight();
            }
        }
    }

    /**
     * Called by SubmitClickListener once the agreement check passes. With nothing selected it logs
     * a warning and leaves for the other login paths instead of logging in.
     */
    void saveSelectedLogin() {
        if (selectedEntity != null) {
            loginController.saveLogin(selectedEntity);
        } else {
            BnLog.w(TAG, "mSqlDataEntity = null , can not save login ");
            showLoginView(true, false);
        }
    }

    /**
     * Row tap from the adapter. A position at or beyond the adapter count is ignored. It updates
     * the text and icon by the same type rule as loadAccounts, collapses the dropdown with the
     * same arrow and background reset as ArrowToggleListener, and only then makes that row the
     * selection.
     */
    @Override
    public void selete(int position) {
        BnLog.d(TAG, "selete username form spinner：" + position);
        if (accountAdapter != null && accountAdapter.getCount() > position) {
            if (accountAdapter.getDatas().get(position).type.equals("1")) {
                accountText.setText(accountAdapter.getDatas().get(position).phone);
                accountIcon.setImageResource(UIManager.getDrawable(getActivity(), BnR.drawable.phoneAccountIcon));
                String uiType = UIManager.getSdkUiType();
                if ("2".equals(uiType) || "5".equals(uiType)) {
                    accountIcon.updateImage();
                    accountText.setText(StringUtils.maskString(accountAdapter.getDatas().get(position).phone, 3, 7));
                }
            } else {
                accountText.setText(accountAdapter.getDatas().get(position).username);
                accountIcon.setImageResource(UIManager.getDrawable(getActivity(), BnR.drawable.userAccountIcon));
                String uiType = UIManager.getSdkUiType();
                if ("2".equals(uiType) || "5".equals(uiType)) {
                    accountIcon.updateImage();
                    accountText.setText(StringUtils.maskString(accountAdapter.getDatas().get(position).username, 3, 7));
                }
            }
            String uiType = UIManager.getSdkUiType();
            if ("2".equals(uiType) || "5".equals(uiType)) {
                arrowImage.updateImage();
                accountBox.setBackgroundResource(UIManager.getDrawable(getActivity(), BnR.drawable.accountBoxBackground));
            } else {
                arrowImage.setImageResource(UIManager.getDrawable(getActivity(), BnR.drawable.arrowCollapsed));
            }
            accountList.setVisibility(View.GONE);
            dropdownOpen = 0;
            selectedEntity = accountAdapter.getDatas().get(position);
        }
    }

    /**
     * Deletes the saved account in that row. isCurrentItem is worked out before removal, because
     * removeItem shifts the positions. Entries match the selection by username, or by phone when
     * they have no username.
     */
    @Override
    public void close(int position) {
        BnLog.d(TAG, "delete username form spinner：" + position);
        if (accountAdapter == null || accountAdapter.getDatas().size() <= position) {
            return;
        }
        SqlDataEntity data = accountAdapter.getDatas().get(position);
        boolean hasUserName = data != null && !StringUtils.isEmpty(data.username);
        // Example: a selected account with username "a" matches a row with username "a". A
        // selected account with an empty username and phone "p" matches a row with an empty
        // username and phone "p". A row that has a username is never matched by phone.
        boolean isCurrentItem = (hasUserName && selectedEntity != null && !StringUtils.isEmpty(selectedEntity.username)
                && selectedEntity.username.equals(data.username))
                || (data != null && !hasUserName && selectedEntity != null && !StringUtils.isEmpty(data.phone)
                && StringUtils.isEmpty(selectedEntity.username) && data.phone.equals(selectedEntity.phone));

        // The storage key depends on the type: type "0" deletes by username with 0, and type "1"
        // deletes by phone with 1. Any other type falls back to whichever of username or phone is
        // non-empty. If both are empty nothing is deleted, but the row is still removed below.
        if (data.type.equals("0")) {
            UserInfoService.delete(accountAdapter.getDatas().get(position).username, 0);
        } else if (data.type.equals("1")) {
            UserInfoService.delete(accountAdapter.getDatas().get(position).phone, 1);
        } else {
            BnLog.d(TAG, "close item is no username or phone,the type is " + data.type);
            if (!StringUtils.isEmpty(data.username)) {
                UserInfoService.delete(accountAdapter.getDatas().get(position).username, 0);
            } else if (!StringUtils.isEmpty(data.phone)) {
                UserInfoService.delete(accountAdapter.getDatas().get(position).phone, 1);
            } else {
                BnLog.d(TAG, "close item is no username or phone,and can not find username and phone ");
            }
        }
        // The row is removed from the adapter whatever happened in storage, and the list is
        // resized for one row fewer.
        accountAdapter.removeItem(position);
        adjustListHeight();
        // If the last row is gone, the screen hands off to the other login paths. Otherwise the
        // selection moves to the new first row only when the selected account was the one deleted;
        // deleting any other row leaves accountText and selectedEntity unchanged.
        if (accountAdapter.getDatas().size() <= 0) {
            showLoginView(true, false);
        } else if (isCurrentItem) {
            selectedEntity = accountAdapter.getDatas().get(0);
            if (selectedEntity.type.equals("1")) {
                accountText.setText(selectedEntity.phone);
                accountIcon.setImageResource(UIManager.getDrawable(getActivity(), BnR.drawable.phoneAccountIcon));
                String uiType = UIManager.getSdkUiType();
                if ("2".equals(uiType) || "5".equals(uiType)) {
                    accountIcon.updateImage();
                    accountText.setText(StringUtils.maskString(selectedEntity.phone, 3, 7));
                }
            } else {
                accountText.setText(selectedEntity.username);
                accountIcon.setImageResource(UIManager.getDrawable(getActivity(), BnR.drawable.userAccountIcon));
                String uiType = UIManager.getSdkUiType();
                if ("2".equals(uiType) || "5".equals(uiType)) {
                    accountIcon.updateImage();
                    accountText.setText(StringUtils.maskString(selectedEntity.username, 3, 7));
                }
            }
        }
    }

    /**
     * Fits accountList to its rows, up to a cap. Each row view is measured with an unspecified
     * spec (0) and the heights are summed, and one divider height is added between each pair of
     * rows. Type 4 caps the height at 142dp, or 170dp in landscape; every other type caps it at
     * 100dp. Example: three 40px rows with 2px dividers give 120 + 2*2 = 124px, which is cut to
     * dp2px(100) if that is smaller. Any exception is only logged.
     */
    private void adjustListHeight() {
        try {
            if (accountAdapter == null) {
                return;
            }
            int totalHeight = 0;
            for (int i = 0; i < accountAdapter.getCount(); i++) {
                View listItem = accountAdapter.getView(i, null, accountList);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = accountList.getLayoutParams();
            int listHeight = totalHeight + accountList.getDividerHeight() * (accountList.getCount() - 1);
            if ("4".equals(UIManager.getSdkUiType())) {
                int maxHeight = DisplayUtils.dp2px(getActivity(), 142);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    maxHeight = DisplayUtils.dp2px(getActivity(), 170);
                }
                if (listHeight > maxHeight) {
                    listHeight = maxHeight;
                }
                params.height = listHeight;
            } else {
                if (listHeight > DisplayUtils.dp2px(getActivity(), 100)) {
                    listHeight = DisplayUtils.dp2px(getActivity(), 100);
                }
                params.height = listHeight;
            }
            accountList.setLayoutParams(params);
            accountList.setAdapter(accountAdapter);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * The only place in this class that sets the controller. The listener classes reach it through
     * the package-private field.
     */
    public void setLoginController(LoginControlle controlle) {
        loginController = controlle;
    }

    /**
     * Shorthand for showLoginView(true, false).
     */
    private void showLoginFallback() {
        showLoginView(true, false);
    }

    /**
     * Leaves this list for another login path, and does nothing without a controller. With init
     * data, tryOneClickLogin true and one-click enabled, it opens the one-click view. With init
     * data and phone login preferred (only_phone_login "1", manifest BN_PRIORITY_PHONE_LOGIN
     * "true", or UI type 2 or 5), it shows phone_login. In every other case, including missing
     * init data, it shows main_login.
     */
    void showLoginView(boolean tryOneClickLogin, boolean dialogTheme) {
        boolean oneClickLoginEnabled = false;
        if (loginController != null) {
            if (BnSdkData.getInstance().getInitData() != null) {
                if (tryOneClickLogin) {
                    // 显示闪验一键登录界面
                    ShanYanLoginManager.getInstance();
                    if (ShanYanLoginManager.isOneClickLoginEnabled()) {
                        oneClickLoginEnabled = true;
                    }
                }
                if (oneClickLoginEnabled) {
                    hiddenLayout.setVisibility(View.GONE);
                    // Captured so the nested callbacks can call back into this fragment;
                    // dialogTheme is reused unchanged when falling back.
                    final UserLoginFragment fragment = this;
                    ShanYanLoginManager.getInstance().showLoginView(getActivity(), dialogTheme, new ICallback() {
                        @Override
                        public void onFinished(int code, JSONObject data) {
                            BnLog.d("SyPhoneLoginManager", "showLoginView, data: " + data.toString());
                            // Codes 1000 and 1001 call back in with tryOneClickLogin false, so the
                            // second call goes straight to phone or main login and cannot reopen
                            // the one-click view.
                            if (code == 1000 || code == 1001) {
                                // 回退到普通登录界面
                                fragment.showLoginView(false, dialogTheme);
                            } else if (code == 0) {//获取token成功
                                // On code 0 the token from data goes to syOneKeyLogin with an
                                // empty access code. A result of 0 closes the one-click view; any
                                // other result only hides its loading indicator.
                                String token = data.optString("token");
                                String accessCode = "";
                                fragment.loginController.syOneKeyLogin(token, accessCode, new ICallback() {
                                    @Override
                                    public void onFinished(int code, JSONObject data) {
                                        if (code == 0) {
                                            // 账号登录成功
                                            ShanYanLoginManager.getInstance().closeLoginView();
                                        } else {
                                            // 账号登录失败
                                            ShanYanLoginManager.getInstance().hideLoading();
                                        }
                                    }
                                });
                            } else if (code == 2) {
                                // 重新初始化账号列表
                                fragment.init();
                            } else {
                                // Any other code shows a failure toast with data's msg field and
                                // does nothing more.
                                ToastUtils.showMix("登录失败", data.optString("msg"));
                            }
                        }
                    });
                    // Returning here skips the main_login fallback at the end of the method.
                    return;
                } else if ("1".equals(BnSdkData.getInstance().getInitData().only_phone_login) || "true".equals(ManifestUtils.get("BN_PRIORITY_PHONE_LOGIN")) || "2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())) {
                    // 显示手机号登录界面
                    loginController.showFragment("user_login", "phone_login", 0);
                    return;
                }
            }
            // 显示登录界面
            loginController.showFragment("user_login", "main_login", 0);
        }
    }

    @Override
    public String getFragmentTag() {
        // Same "user_login" tag that this fragment passes as the source in its showFragment calls.
        return "user_login";
    }

    @Override
    public Fragment getMyFragment() {
        return this;
    }

    /**
     * Consumes a back key-down only while the dropdown is open, collapsing the list and resetting
     * the arrow and dropdownOpen. Otherwise it returns false so the key is handled elsewhere.
     */
    @Override
    public boolean getInterceptKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (dropdownOpen == 1) {
                arrowImage.setImageResource(UIManager.getDrawable(getActivity(), BnR.drawable.arrowCollapsed));
                accountList.setVisibility(View.GONE);
                dropdownOpen = 0;
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        // Each time the fragment resumes, the SDK checked-change listener is registered again when
        // the checkbox is a BnCheckBox. The checkbox is null when init took an early branch.
        super.onResume();
        if (agreementCheckBox != null && agreementCheckBox instanceof BnCheckBox) {
            ((BnCheckBox) agreementCheckBox).setSdkOnCheckedChangeListener();
        }
    }
}
