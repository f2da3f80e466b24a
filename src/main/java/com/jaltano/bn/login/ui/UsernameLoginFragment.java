/*
 * Shows the account login screen of the login dialog and sends what the user enters to the login
 * controller. The UI type from UIManager picks both the layout and which views are looked up.
 * Types 2 and 5 give a phone and password form, and type 4 gives a username and password form. Any
 * other type gives a two-tab pager whose child pages report back through sure. Every submit path
 * ends in sure, which checks the agreement box and the inputs before calling the controller, and
 * the controller must be set through setLoginController before init runs.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.bn.login.manager.AgreementManager;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.adapter.BnViewPagerVsAdapter;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.BnUsernameLogin;
import com.jaltano.sdk.ui.widget.BnTitleLayout;
import com.jaltano.sdk.ui.widget.type.BnCheckBox;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号登录
 */
public final class UsernameLoginFragment extends BaseFragment implements BnLoginBaseFragment, BnUsernameLogin {

    /**
     * Titles and tags are parallel arrays, so the tab at index i shows titles[i] and its child
     * page is built with tags[i]. They are not final because initTitleLayout can cut both down to
     * the login entry alone.
     */
    private String[] titles = {"帐号登录", "帐号注册"};

    private String[] tags = {"login", "register"};
    /**
     * Holds the child pages of the pager, and it is filled once only, by setupViewPager.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    BnTitleLayout titleLayout;

    LoginControlle loginController;

    BnViewPagerVsAdapter pagerAdapter;

    /**
     * Index of the selected pager page, which onPageSelected updates. onPageScrolled uses it as
     * the base position for the tab underline, and it starts at 0.
     */
    int currentPage;

    private ImageView tabLoginIcon;
    private ImageView closeIcon;
    private CheckBox agreementCheckBox;
    private TextView agreementText;
    private TextView forgotPasswordText;
    EditText usernameInput;
    EditText passwordInput;
    private TextView registerText;
    private Button submitButton;

    EditText phoneInput;
    private TextView phoneLoginTab;
    private TextView errorText;
    private Button phoneRegisterButton;
    private ImageView usernameEyeIcon;
    private ImageView passwordEyeIcon;

    /**
     * The bundle it sets is empty, so the fragment carries no arguments.
     */
    public static UsernameLoginFragment newInstance(){
        Bundle bundle = new Bundle();
        UsernameLoginFragment fragment = new UsernameLoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before super.onCreateView so the adapter already exists when the fallback branch
        // of getLayoutId and then initViews use it.
        pagerAdapter = new BnViewPagerVsAdapter();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        // Types 2 and 5 share one layout and type 4 has its own. Every other type takes the pager
        // layout from the adapter.
        if("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())){
            return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.fragmentUsernameLogin2);
        }else if("4".equals(UIManager.getSdkUiType())){
            return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.fragmentUsernameLogin4);
        }else{
            return pagerAdapter.getLayoutId(getActivity());
        }
    }

    @Override
    protected void init() {
        super.init();
        // Views must be looked up before listeners are attached to them.
        initViews();
        initListeners();
        // 标题栏和ViewPager只在分页样式下使用
        if (!"2".equals(UIManager.getSdkUiType()) && !"4".equals(UIManager.getSdkUiType())
                && !"5".equals(UIManager.getSdkUiType())) {
            // initTitleLayout must run before setupViewPager, because it may shrink titles and
            // tags, and setupViewPager builds one child page per tag.
            initTitleLayout();
            setupViewPager();
        }
    }

    private void initViews(){
        // The back, close, agreement and forgot-password views are looked up for every UI type.
        // initListeners sets click handlers on the back, close and forgot-password views without a
        // null check, so each layout must contain those ids.
        tabLoginIcon = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivBack));
        closeIcon = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivClose));
        agreementCheckBox = (CheckBox) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.cb));
        agreementText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvAgreement));
        forgotPasswordText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvForget));
        if("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())){
            // For types 2 and 5, AgreementManager sets up the agreement text next to the checkbox.
            // These types fill phoneInput rather than usernameInput, and errorText is looked up
            // only here.
            AgreementManager.getInstance().setupAgreementText(getActivity(), agreementCheckBox, agreementText);
            phoneInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.edtPhone));
            passwordInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.edtPassword));
            phoneLoginTab = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.rlUser));
            errorText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvPrompt));
            phoneRegisterButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.rlFast));
            submitButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.btnNext));
            usernameEyeIcon = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivUnClear));
            passwordEyeIcon = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivPwClear));
            phoneLoginTab.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            forgotPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }else if("4".equals(UIManager.getSdkUiType())){
            usernameInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.edtUsername));
            passwordInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.edtPassword));
            usernameEyeIcon = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivUnClear));
            passwordEyeIcon = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivPwClear));
            registerText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvReg));
            submitButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.btnNext));
        }else{
            if("3".equals(UIManager.getSdkUiType())){
                // Type 3 hides the agreement controls, and its login and register checks skip the
                // agreement test to match.
                agreementCheckBox.setVisibility(View.GONE);
                agreementText.setVisibility(View.GONE);
            }
            // The adapter is bound to the inflated content view before the title layout is looked
            // up, so that setupViewPager can later attach pages to it.
            pagerAdapter.init(getActivity(), mContentView);
            titleLayout = (BnTitleLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tlTitle));
        }
    }

    private void initListeners(){
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示忘记密码
                loginController.showFragment("username_login", "forgot_password", 0);
            }
        });
        tabLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示主登录菜单
                loginController.showFragment("username_login","main_login",1);
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭弹框
                loginController.close();
            }
        });

        if("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType())){
            phoneLoginTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 显示主登录菜单
                    loginController.showFragment("username_login","main_login",1);
                }
            });
            phoneRegisterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginController.showFragment("username_login", "phone_register", 0);
                }
            });
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 拿用户的输入信息，调用SDK登录
                    String username = phoneInput.getText().toString();
                    String password = passwordInput.getText().toString();
                    String code = "";
                    // The code argument is always empty on this path, and the "phone_login" tag
                    // sends sure to loginPhone.
                    sure(username, password, code, "phone_login");
                }
            });
            // The eye icons are passed to bindClearButton as the clear buttons of the two inputs.
            AgreementManager.getInstance().bindClearButton(phoneInput, usernameEyeIcon);
            AgreementManager.getInstance().bindClearButton(passwordInput, passwordEyeIcon);
        }else if("4".equals(UIManager.getSdkUiType())){
            AgreementManager.getInstance().bindClearButton(usernameInput, usernameEyeIcon);
            AgreementManager.getInstance().bindClearButton(passwordInput, passwordEyeIcon);

            registerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginController.showFragment("username_login", "username_reg", 0);
                }
            });
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userName = usernameInput.getText().toString();
                    String password = passwordInput.getText().toString();
                    String code = "";
                    // The "login" tag sends this submit to loginUsername with an empty code.
                    sure(userName, password, code, "login");
                }
            });
        }else{
            // 打开用户协议Dialog
            agreementText.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    UserProtocolDialogFragment2 dialog = UserProtocolDialogFragment2.newInstance();
                    // The dialog is shown only when none is showing yet.
                    dialog.showOnce(getChildFragmentManager(),"user_agreement_dialog");
                }
            });
        }
    }

    private void initTitleLayout(){
        // Runs only when the layout has a title bar, so a missing tlTitle view leaves the pager
        // with no tabs.
        if(titleLayout != null){
            // When the registration view is closed, one login tab is left, so setupViewPager later
            // makes only one child page.
            if(AgreementManager.getInstance().isRegViewClosed()){
                titles = new String[]{"帐号登录"};
                tags = new String[]{"login"};
            }
            titleLayout.create(titles);
            titleLayout.setOnSeleteListener(new BnTitleLayout.OnSeleteListener() {
                @Override
                public void onSelete(int position) {
                    //设置viewpager目前页
                    pagerAdapter.setCurrentItem(position);
                }
            });
        }
    }

    private void setupViewPager(){
        // Child pages are made only when the list is empty, so a second init keeps the existing
        // pages and their listeners. The list starts out non-null, so only the size test matters.
        if (fragments == null || fragments.size() <= 0) {
            for (int i = 0; i < tags.length; i++) {
                AccountInputFragment fragment = AccountInputFragment
                        .newInstance(tags[i]);
                // Each child page reports submits back to this fragment through sure and gets the
                // same controller. loginController must therefore be set before this loop runs.
                fragment.setLoginListener(this);
                fragment.setController(loginController);
                fragments.add(fragment);
            }
        }
        pagerAdapter.initViewPager(getChildFragmentManager(),
                fragments,
                titles,
                new BnViewPagerVsAdapter.OnPageChangeListener() {
            //方法返回参数的迭代：position-当前页面，以及当前页面偏移百分比，以及偏移的像素位置
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // 1.定义Line容器对象
                RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) titleLayout
                        .getLine().getLayoutParams();
                // The underline's left margin is currentPage times the line width, plus the scroll
                // offset. For example, with a line width of 200 and currentPage 0, scrolling
                // position 0 at offset 0.25 gives 0.25 × 200 + 0 = 50.
                if (currentPage == 0) {
                    // 2从0页往1页滑动
                    if (position == 0) {
                        lineParams.leftMargin = (int) (positionOffset * titleLayout
                                .getLineWidth() + currentPage * titleLayout.getLineWidth());
                    }
                } else if (currentPage == 1) {
                    // 3从1页往0页滑动
                    if (position == 0) {
                        // When scrolling back from page 1, position is 0 and the offset falls from
                        // 1 toward 0. At offset 0.75 with a width of 200, this gives -(0.25) × 200
                        // + 200 = 150.
                        lineParams.leftMargin = (int) (-(1 - positionOffset) * titleLayout
                                .getLineWidth() + currentPage * titleLayout.getLineWidth());
                    } else if (position == 1) {
                        // 4从1页往2页滑动
                        lineParams.leftMargin = (int) (positionOffset * titleLayout
                                .getLineWidth() + currentPage * titleLayout.getLineWidth());
                    }
                } else if (currentPage == 2) {
                    // 5从2页往1页滑动
                    if (position == 1) {
                        lineParams.leftMargin = (int) (-(1 - positionOffset) * titleLayout
                                .getLineWidth() + currentPage * titleLayout.getLineWidth());
                    }
                }
                // The changed params must be set again for the new margin to take effect.
                titleLayout.getLine().setLayoutParams(lineParams);
            }

            @Override
            public void onPageSelected(int position) {
                BnLog.d("UsernameLoginFragment","select page: " + position);
                // The new index becomes the base for later onPageScrolled margin math.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    // 子页面点击确定需要登录
    @Override
    public void sure(String userName, String password, String code, String tag) {
        // The password is left out of the log line; only the username and tag are written.
        BnLog.d("UsernameLoginFragment", "child page click sure,username:" + userName + "   tag:" + tag);

        // Tags come from the child pages ("login", "register") and from this fragment's own submit
        // buttons ("login", "phone_login"). Any other tag only shows a toast.
        switch (tag){
            case "login":
                loginUsername(userName, password, code);
                break;
            case "register":
                registerUsername(userName, password);
                break;
            case "phone_login":
                loginPhone(userName, password, code);
                break;
            default:
                ToastUtils.show("未知错误，请尝试重新进入游戏。");
                break;
        }
    }

    // 账号登录
    private void loginUsername(String username, String password, String code){
        // The agreement is required unless the UI type is 3 or 4. The checks then run in order:
        // agreement, username, password. The first failure shows a toast and stops, and
        // TextUtils.isEmpty treats both null and "" as missing.
        if(!("3".equals(UIManager.getSdkUiType()) || "4".equals(UIManager.getSdkUiType())) && !agreementCheckBox.isChecked()){
            ToastUtils.show("请先同意用户协议");
            return;
        }
        if(TextUtils.isEmpty(username)){
            ToastUtils.show("请输入用户名");
            return;
        }
        if(TextUtils.isEmpty(password)){
            ToastUtils.show("请输入密码");
            return;
        }
        // The plain login path passes null where the phone path passes errorText.
        loginController.loginFromUsername("login", username, password, code, null);
    }

    // 手机号登录
    private void loginPhone(String username, String password, String code){
        // This path also writes each message to errorText, which is looked up only for types 2 and
        // 5. A "phone_login" call under any other type would reach errorText as null on a failed
        // check.
        if(!("3".equals(UIManager.getSdkUiType()) || "4".equals(UIManager.getSdkUiType())) && !agreementCheckBox.isChecked()){
            ToastUtils.show("请先先同意用户协议");
            errorText.setText("请先同意用户协议");
            return;
        }
        if(TextUtils.isEmpty(username)){
            ToastUtils.show("请输入手机号");
            errorText.setText("请输入手机号");
            return;
        }
        if(TextUtils.isEmpty(password)){
            ToastUtils.show("请输入密码");
            errorText.setText("请输入密码");
            return;
        }
        // errorText is handed to the controller with the phone login request.
        loginController.loginFromUsername("phone_login", username, password, code, errorText);
    }

    // 注册
    private void registerUsername(String username, String password){
        if(!("3".equals(UIManager.getSdkUiType()) || "4".equals(UIManager.getSdkUiType())) && !agreementCheckBox.isChecked()){
            ToastUtils.show("请先同意用户协议");
            return;
        }
        if(TextUtils.isEmpty(username)){
            ToastUtils.show("请输入用户名");
            return;
        }
        if(TextUtils.isEmpty(password)){
            ToastUtils.show("请输入密码");
            return;
        }
        // The password format test happens only on register, not on login. isRealPassword decides
        // validity, and the UI type here only chooses which length range the message shows.
        if (!StringUtils.isRealPassword(password)) {
            if("5".equals(UIManager.getSdkUiType())){
                ToastUtils.show("密码只能为8-12位数字、英文和下划线。");
            }else{
                ToastUtils.show("密码只能为6-14位数字、英文和下划线。");
            }
            return;
        }
        // The three extra fields are empty strings and the prompt view is null, so registering
        // sends only the username and password.
        loginController.registerFromUsername("register", username, password, "", "", "", null);
    }

    @Override
    public String getFragmentTag() {
        // Matches the source tag passed in every showFragment call above.
        return "username_login";
    }

    @Override
    public Fragment getMyFragment() {
        return this;
    }

    @Override
    public boolean getInterceptKey(int keyCode, KeyEvent event) {
        // Returning false means this fragment consumes no key events and leaves them to the
        // caller.
        return false;
    }

    public void setLoginController(LoginControlle controller){
        loginController = controller;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is set again on each resume. The instanceof check is also false for null,
        // so a plain CheckBox or a missing view is skipped.
        if(agreementCheckBox != null && agreementCheckBox instanceof BnCheckBox){
            ((BnCheckBox) agreementCheckBox).setSdkOnCheckedChangeListener();
        }
    }
}
