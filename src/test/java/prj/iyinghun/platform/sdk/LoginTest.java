/*
 * Drives the SDK's own login dialog the way a player would and checks what the game's callbacks
 * receive. The static helpers find the dialog and its pages by fragment tag and find views by
 * resource-id name. They then type and click, and combine into flows: init, startLogin,
 * accountPage, submit and phoneLogin. Each test runs such a flow against the stub server and waits
 * for codes on an Answers callback, such as 64 after init, 0 after a login and 7 after onLoginRsp.
 * init must come before startLogin. loginFresh is public so that other tests can start from a
 * logged-in account. The @After hook dismisses any dialog left open, because the SDK's singletons
 * outlive a test.
 */
package prj.iyinghun.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.UIManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.PlatformServer;

/** Login through the SDK's own dialog, from YH_Platform.init to the game's login callback. */
public class LoginTest extends SdkTestBase {

    // ------------------------------------------------------------------ driving the dialog

    /** The SDK's state outlives a test: a login left open is cancelled as a player closes it. */
    @After
    public void closeLogin() {
        closeDialog(activity);
    }

    /**
     * Does nothing when dialog() reports no live dialog. Otherwise it dismisses it and waits until
     * the fragment is no longer added, so the next test starts without a login dialog.
     */
    static void closeDialog(Activity a) {
        DialogFragment d = dialog(a);
        if (d != null) {
            d.dismiss();
            await(() -> dialog(a) == null);
        }
    }

    /** Inits the SDK (64) on the activity. */
    static void init(Activity a) {
        // The test only proceeds once 64 has been seen among the init answers; other codes are
        // ignored.
        Answers init = new Answers();
        YH_Platform.getInstance().init(a, YH_Platform.PORTRAIT, false, "", init);
        await(() -> init.has(64));
    }

    /** Calls YH_Platform.login and closes the agreement prompts until the login dialog (or an answer) comes. */
    static Answers startLogin(Activity a) {
        Answers login = new Answers();
        YH_Platform.getInstance().login(a, login);
        // Each poll clicks the first ImageView of any agreement prompt that is added, not being
        // removed and has a view. It stops once the login dialog is live or the game has received
        // any code, as happens when an automatic login answers without opening a dialog.
        await(() -> {
            for (String tag : new String[]{"game_protocol", "user_agreement_dialog"}) {
                Fragment p = a.getFragmentManager().findFragmentByTag(tag);
                if (p != null && p.isAdded() && !p.isRemoving() && p.getView() != null) {
                    first(p.getView(), ImageView.class).performClick();
                }
            }
            return dialog(a) != null || !login.codes.isEmpty();
        });
        return login;
    }

    static DialogFragment dialog(Activity a) {
        Fragment f = a.getFragmentManager().findFragmentByTag("login_dialog");
        // A fragment that is absent, not yet added or already being removed counts as no dialog,
        // so a dismissed dialog reads as closed before its removal finishes.
        return f != null && f.isAdded() && !f.isRemoving() ? (DialogFragment) f : null;
    }

    /** Waits for the login dialog's page with this tag (user_login, main_login, username_login, ...). */
    static Fragment page(Activity a, String tag) {
        // The one-element array carries the fragment out of the lambda, which cannot assign a
        // local variable.
        Fragment[] found = new Fragment[1];
        await(() -> {
            DialogFragment d = dialog(a);
            found[0] = d == null ? null : d.getChildFragmentManager().findFragmentByTag(tag);
            // The helper waits for the page to be resumed, not merely found, so its views exist
            // and clicks reach a live page.
            return found[0] != null && found[0].isResumed();
        });
        return found[0];
    }

    /** A child page (AccountInputFragment "login"/"register") of a page. */
    static Fragment child(Fragment parent, String tag) {
        // Matches on the "tag" string in the fragment's arguments, not on its fragment-manager
        // tag. If no child has it, the AssertionError fails the test at once instead of waiting.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (f.getArguments() != null && tag.equals(f.getArguments().getString("tag"))) {
                return f;
            }
        }
        throw new AssertionError("no child " + tag);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(Fragment f, String id) {
        // Turns the id name into a resource id through UIManager for the fragment's activity. The
        // unchecked cast means a wrong T only fails where the caller uses the result.
        return (T) f.getView().findViewById(UIManager.getID(f.getActivity(), id));
    }

    static void click(Fragment f, String id) {
        view(f, id).performClick();
    }

    /**
     * The id must name an EditText, or the cast throws.
     */
    static void type(Fragment f, String id, String text) {
        ((EditText) view(f, id)).setText(text);
    }

    /**
     * Searches depth-first in pre-order and returns the view itself when it matches, otherwise the
     * first match among its descendants, or null when there is none.
     */
    static View first(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** From main_login: the account page with the agreement ticked. */
    static Fragment accountPage(Activity a) {
        // Opens the account page from main_login and clicks its agreement checkbox once. Because a
        // click toggles the box, calling this twice on the same page would untick it.
        click(page(a, "main_login"), BnR.LayoutIds.llUser);
        Fragment account = page(a, "username_login");
        click(account, BnR.LayoutIds.cb);
        return account;
    }

    /** Fills an account page (login or register) and submits it. */
    static void submit(Fragment accountPage, String tab, String user, String password) {
        // The tab is "login" or "register" and picks the account-input child whose fields are
        // filled before btnSure is pressed.
        Fragment f = child(accountPage, tab);
        type(f, BnR.LayoutIds.edtUsername, user);
        type(f, BnR.LayoutIds.edtPassword, password);
        click(f, BnR.LayoutIds.btnSure);
    }

    /** The answer a game server gives the game for this login (sid verified), as the game passes it to onLoginRsp. */
    static String loginAnswer(String uid, String sid) throws Exception {
        // Produces
        // {"ret":0,"content":{"data":{"userId":uid,"accessToken":sid,"sdkData":{"channelUid":uid}}}},
        // so the same uid appears both as userId and as channelUid.
        JSONObject data = new JSONObject().put("userId", uid).put("accessToken", sid)
                .put("sdkData", new JSONObject().put("channelUid", uid));
        return new JSONObject().put("ret", 0).put("content", new JSONObject().put("data", data)).toString();
    }

    /**
     * For other tests: inits the SDK, registers a new account (user, password "secret01") on the
     * login dialog's register page, then passes the login answer to YH_Platform.onLoginRsp and
     * waits for 7. Returns the game's login callback (data.get(0) holds sid; it later hears 6 on
     * a kick); the account's uid is then UserInfo.getInstance().getUid() (the server's first uid
     * is "100001").
     */
    public static Answers loginFresh(Activity a, String user) throws Exception {
        init(a);
        Answers login = startLogin(a);
        submit(accountPage(a), "register", user, "secret01");
        await(() -> login.has(0));
        // After the inner login answers 0, the channel uid comes from the inner SDK's login
        // entity, while the sid comes from the data of the game's callback.
        String uid = com.jaltano.sdk.entity.BnSdkData.getInstance().getChannelLoginEntity().getUid();
        Answers rsp = new Answers();
        // onLoginRsp receives the built answer with that uid and sid, and the flow only finishes
        // once 7 has arrived.
        YH_Platform.getInstance().onLoginRsp(loginAnswer(uid, login.data.get(0).getString("sid")), rsp);
        await(() -> rsp.has(7));
        return login;
    }

    // ------------------------------------------------------------------ tests

    @Test
    public void accountRegistrationLogsIn() throws Exception {
        // A fresh registration must answer 0 first, with a non-empty sid and the uid field set to
        // "bn".
        init(activity);
        Answers login = startLogin(activity);
        submit(accountPage(activity), "register", "player01", "secret01");
        await(() -> !login.codes.isEmpty());
        assertEquals(Integer.valueOf(0), login.codes.get(0));
        JSONObject data = login.data.get(0);
        assertFalse(data.optString("sid").isEmpty());
        assertEquals("bn", data.optString("uid"));
    }

    @Test
    public void wrongPasswordIsRefusedThenTheSavedAccountLogsIn() throws Exception {
        // The first registration saves the account, so the second startLogin opens the
        // saved-account page (user_login) instead of main_login.
        init(activity);
        Answers first = startLogin(activity);
        submit(accountPage(activity), "register", "player06", "secret01");
        await(() -> first.has(0));
        Answers login = startLogin(activity);
        Fragment saved = page(activity, "user_login");
        assertEquals("player06", ((android.widget.TextView) view(saved, BnR.id.accountText)).getText().toString());
        click(saved, BnR.id.otherLogin);
        Fragment account = accountPage(activity);
        submit(account, "login", "player06", "wrong01");
        // String.valueOf turns a missing toast into "null", so contains never receives null while
        // no toast has been shown yet.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("用户名或密码错误"));
        // The refused password must give the game no code at all; only the second submit with the
        // right password produces 0.
        assertTrue(login.codes.isEmpty());
        submit(account, "login", "player06", "secret01");
        await(() -> login.has(0));
    }

    @Test
    public void backKeyStepsBackOnePage() throws Exception {
        // Reaches the account page through user_login, then main_login. One back press must return
        // to main_login, not close the dialog.
        init(activity);
        Answers first = startLogin(activity);
        submit(accountPage(activity), "register", "player09", "secret01");
        await(() -> first.has(0));
        startLogin(activity);
        click(page(activity, "user_login"), BnR.id.otherLogin);
        accountPage(activity);
        // one press of back: key down, then key up
        android.app.Dialog d = dialog(activity).getDialog();
        d.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        d.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        // Idling the main looper runs the pending fragment pop before the page's state is read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment main = dialog(activity).getChildFragmentManager().findFragmentByTag("main_login");
        assertTrue(main != null && main.isResumed());
    }

    @Test
    public void fastRegistrationShowsTheAccountThenLogsIn() {
        // Fast registration goes from main_login straight to the register_finish page without any
        // typing.
        init(activity);
        Answers login = startLogin(activity);
        click(page(activity, "main_login"), BnR.LayoutIds.llFast);
        Fragment finish = page(activity, "register_finish");
        // The greedy pattern removes everything up to the last ASCII or full-width colon and the
        // spaces after it. For example, "Account: yh1" becomes "yh1", the name the stub server
        // gives the first fast account.
        assertEquals("yh1", ((android.widget.TextView) view(finish, BnR.d.j)).getText().toString().replaceAll(".*[:：]\\s*", ""));
        click(finish, BnR.d.i);
        await(() -> login.has(0));
    }

    /** From main_login: phone number, then the SMS code the server sent. */
    static void phoneLogin(Activity a, PlatformServer server, String phone) {
        // phoneLogin waits until the server has recorded an SMS code for this phone before typing
        // it into the VerifyView's input field.
        click(page(a, "main_login"), BnR.LayoutIds.llPhone);
        Fragment number = page(a, "phone_login");
        type(number, BnR.LayoutIds.edtPhone, phone);
        click(number, BnR.LayoutIds.btnNext);
        Fragment verify = page(a, "phone_verify");
        await(() -> server.lastSmsCode(phone) != null);
        ((EditText) ((com.jaltano.sdk.ui.widget.VerifyView) view(verify, BnR.LayoutIds.verifyView)).getInputView())
                .setText(server.lastSmsCode(phone));
        click(verify, BnR.LayoutIds.btnLogin);
    }

    @Test
    public void phoneLoginWithSmsCode() {
        init(activity);
        Answers login = startLogin(activity);
        phoneLogin(activity, server, "13900000001");
        await(() -> login.has(0));
    }

    @Test
    public void forgotPasswordResetsThenLogsInWithTheNewOne() {
        // The phone login creates the account that the forgot-password page later resets.
        init(activity);
        Answers first = startLogin(activity);
        phoneLogin(activity, server, "13900000002");
        await(() -> first.has(0));
        Answers login = startLogin(activity);
        click(page(activity, "user_login"), BnR.id.otherLogin);
        click(accountPage(activity), BnR.LayoutIds.tvForget);
        Fragment forgot = page(activity, "forgot_password");
        type(forgot, BnR.LayoutIds.edtPhone, "13900000002");
        // btnVerify asks the server for a code for this phone. The test types that code and the
        // new password only after the server has it.
        click(forgot, BnR.LayoutIds.btnVerify);
        await(() -> server.lastSmsCode("13900000002") != null);
        type(forgot, BnR.LayoutIds.edtVerify, server.lastSmsCode("13900000002"));
        type(forgot, BnR.LayoutIds.edtPassword, "newpass01");
        click(forgot, BnR.LayoutIds.btnLogin);
        await(() -> login.has(0));
    }

    @Test
    public void savedAccountLogsInAfterLogoutAndAutoLoginOnTheNextStart() throws Exception {
        // The base uid "100001" used below assumes player07 is the first account this test's
        // server created.
        loginFresh(activity, "player07");
        Answers logout = new Answers();
        YH_Platform.getInstance().logout(activity, logout);
        await(() -> logout.has(21));
        Answers login = startLogin(activity);
        click(page(activity, "user_login"), BnR.id.loginButton);
        await(() -> login.has(0));
        Answers rsp = new Answers();
        YH_Platform.getInstance().onLoginRsp(loginAnswer("100001", login.data.get(0).getString("sid")), rsp);
        await(() -> rsp.has(7));
        // the next start: the inner SDK is back at "initialised" (1); the accounts and the saved-login flag stay
        com.jaltano.sdk.utils.BnSdkStateManager.getInstance().lifeCycle = 1;
        Answers auto = startLogin(activity);
        await(() -> auto.has(0));
        assertTrue(dialog(activity) == null);
    }

    @Test
    public void newAccountAsksForTheActivationCode() {
        // With an activation code on the server, a new account is held back: activate_code appears
        // on the activity's own fragment manager and the game hears nothing until the code is
        // confirmed.
        server.addActivationCode("ACT2026");
        init(activity);
        Answers login = startLogin(activity);
        submit(accountPage(activity), "register", "player08", "secret01");
        Fragment[] code = new Fragment[1];
        // The assignment inside the condition keeps the fragment that was found, so the test can
        // use it once it is resumed.
        await(() -> (code[0] = activity.getFragmentManager().findFragmentByTag("activate_code")) != null && code[0].isResumed());
        assertTrue(login.codes.isEmpty());
        type(code[0], BnR.LayoutIds.edtCode, "ACT2026");
        click(code[0], BnR.LayoutIds.btnConfirm);
        await(() -> login.has(0));
    }

    @Test
    public void newPhoneAccountLogsInWithItsSmsCodeOnceActivated() {
        // Same gate for a new phone account: the SMS login stops at activate_code, and confirming
        // the code completes it with 0.
        server.addActivationCode("ACT2026");
        init(activity);
        Answers login = startLogin(activity);
        phoneLogin(activity, server, "13900000003");
        Fragment[] code = new Fragment[1];
        await(() -> (code[0] = activity.getFragmentManager().findFragmentByTag("activate_code")) != null && code[0].isResumed());
        // the login is sent again with the same SMS code and the activation code
        type(code[0], BnR.LayoutIds.edtCode, "ACT2026");
        click(code[0], BnR.LayoutIds.btnConfirm);
        await(() -> login.has(0));
    }

    @Test
    public void agreementPageOpens() {
        // The agreement link opens its dialog as a child of the account page, not of the activity.
        init(activity);
        startLogin(activity);
        Fragment account = accountPage(activity);
        click(account, BnR.LayoutIds.tvAgreement);
        await(() -> account.getChildFragmentManager().findFragmentByTag("user_agreement_dialog") != null);
    }

    @Test
    public void silentRegistrationThenTheSavedAccountLogsInWithItsPassword() {
        init(activity);
        // init answers once a process: silent registration as the init answer (auto_reg) turns it on
        com.jaltano.sdk.entity.InitEntity initData = com.jaltano.sdk.entity.BnSdkData.getInstance().getInitData();
        // auto_reg changes the shared init data directly. The finally block sets it back to "0" so
        // later tests in the same JVM see the default.
        initData.auto_reg = "1";
        try {
            // With auto registration on, the first login answers 0 without any typing; the second
            // uses the saved account's login button.
            Answers first = startLogin(activity);
            await(() -> first.has(0));
            Answers next = startLogin(activity);
            click(page(activity, "user_login"), BnR.id.loginButton);
            await(() -> next.has(0));
        } finally {
            initData.auto_reg = "0";
        }
    }

    @Test
    public void oneClickLoginWithThePhoneToken() {
        init(activity);
        Answers permission = new Answers();
        // An empty permission list still brings up the start_protocol prompt. Its right button
        // must be clicked before 66 arrives.
        YH_Platform.getInstance().onRequestRunPermission(activity, new java.util.ArrayList<>(), permission);
        await(() -> activity.getFragmentManager().findFragmentByTag("start_protocol") != null);
        click(activity.getFragmentManager().findFragmentByTag("start_protocol"), "yh_btn_right");
        await(() -> permission.has(66));
        // init answers once a process (an earlier test may have started it): one-click as the init answer turns it on
        com.jaltano.sdk.entity.InitEntity initData = com.jaltano.sdk.entity.BnSdkData.getInstance().getInitData();
        // Reset to "0" in finally for the same reason as auto_reg above.
        initData.use_one_click_login = "1";
        try {
            Answers login = startLogin(activity);
            await(() -> login.has(0));
            // The one-click login must leave the phone number reported by the one-key manager
            // stored in the user database.
            assertTrue(com.jaltano.bn.db.UserInfoService.isHavePhone(com.chuanglan.shanyan_sdk.OneKeyLoginManager.phoneNumber));
        } finally {
            initData.use_one_click_login = "0";
        }
    }
}
