/*
 * Opens SDK screens under a chosen UI type: dialog fragments, the login dialog's child pages,
 * popups and plain dialogs. Each check asserts that the screen's root view exists and that every
 * view name its code looks up resolves in that layout. uiType() must run before any screen of a
 * type: it writes the manifest meta-data, clears UIManager's cached type and builds a fresh
 * activity wired into the SDK's state. A null root fails at once, but an absent view is only added
 * to missing, so the final assert of each test lists every gap on every type together. Two tests
 * stand apart: one checks that a download answered with an error page ends in dlFail, and one
 * drives a purchase to the native cashier.
 */
package prj.iyinghun.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jaltano.bn.bnfloat.FloatWindowManager;
import com.jaltano.bn.bnfloat.ui.FloatDetailsDialogFragment;
import com.jaltano.bn.bnfloat.ui.FloatHideDialogFragment;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.ui.ActivateCodeDismissListener;
import com.jaltano.bn.login.ui.LoginDialog;
import com.jaltano.bn.login.ui.UserProtocolDialogFragment;
import com.jaltano.bn.login.ui.UserProtocolDialogFragment2;
import com.jaltano.bn.ui.BindingPhoneDialog;
import com.jaltano.bn.ui.VerifyNameFragment;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.bnbuy.BnBuySDK;
import com.jaltano.sdk.bnbuy.BnH5BDialogFragment;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.ChannelLoginEntity;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.ui.BoardDialogFragment;
import com.jaltano.sdk.ui.DownloadDialog;
import com.jaltano.sdk.ui.DownloadResult;
import com.jaltano.sdk.ui.ErrorDialogFragment;
import com.jaltano.sdk.ui.ExitGameDialogFragment;
import com.jaltano.sdk.ui.GameSpiritFragment;
import com.jaltano.sdk.ui.UpdateDialogFragment;
import com.jaltano.sdk.ui.webview.BnFullscreenWebDialog;
import com.jaltano.sdk.ui.widget.BnHintDialog;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.UIManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubserver.PlatformServer;

/** Issues 8-10: each screen opens with its layout and the views its code looks up, on the UI types that pick their own. */
public class ScreensTest extends SdkTestBase {

    /**
     * The UI type now in use. It is only used to label assertion messages and the entries in
     * missing.
     */
    private String type;
    /** Each screen whose layout lacks a view its code looks up, with that view. */
    private final List<String> missing = new ArrayList<>();

    /** BN_SDK_UI_TYPE as the manifest gives it (UIManager reads it once a process: its cache is cleared), on a new game activity. */
    private void uiType(String type) throws Exception {
        // Stored first, because check() labels every entry with it.
        this.type = type;
        meta("BN_SDK_UI_TYPE", type);
        // Without clearing this cached static, getSdkUiType would keep returning the type from an
        // earlier call, and the assert below would fail on the second pass of any loop.
        ReflectionHelpers.setStaticField(UIManager.class, "uiType", null);
        assertEquals(type, UIManager.getSdkUiType());
        // A new activity for each type, so fragments shown under the previous type do not linger
        // in its fragment manager.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new android.widget.FrameLayout(activity)); // the game's view
        BnSdkStateManager s = BnSdkStateManager.getInstance();
        // All three contexts point at the new activity, so SDK code that opens screens through any
        // of them uses this activity.
        s.initContext = s.loginContext = s.payContext = activity;
        BnSdkData.getInstance().setInitData(new InitEntity());
        UserInfoService.setContext(activity);
        LoginSDK.getInstance().init(activity);
    }

    /**
     * Puts the value into the meta-data of the app's own package info through Robolectric's
     * package manager shadow. Later lookups of application meta-data then see it.
     */
    private static void meta(String name, String value) {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(name, value);
    }

    /**
     * Runs every task now due on the main looper, so posted shows, dismisses and fragment
     * transactions have completed before anything is checked.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen has its view, with these views its code looks up. */
    private void check(View root, String what, String... ids) {
        // A missing root fails at once, since no ids could be looked up in it.
        assertNotNull(what + " on ui " + type, root);
        for (String id : ids) {
            // UIManager.getID turns the name into a resource id. A view not found under the root
            // becomes one entry, such as "ui4 error_dialog: " followed by the name.
            if (root.findViewById(UIManager.getID(activity, id)) == null) {
                missing.add("ui" + type + " " + what + ": " + id);
            }
        }
    }

    /**
     * For a fragment the root is getView(); a null fragment fails here before getView is reached.
     */
    private void check(Fragment f, String what, String... ids) {
        assertNotNull(what + " on ui " + type, f);
        check(f.getView(), what, ids);
    }

    /** Shows the dialog under its tag, as its caller does, and checks it. */
    private <T extends DialogFragment> T open(T f, String tag, String... ids) {
        // show only commits the transaction. The idle lets it run, and lets the fragment build its
        // view, before check() reads it.
        f.show(activity.getFragmentManager(), tag);
        idle();
        check(f, tag, ids);
        return f;
    }

    private static void close(DialogFragment f) {
        // Each dialog is dismissed before the next one opens, so the screens of one pass do not
        // stack.
        f.dismiss();
        idle();
    }

    /** The SDK's own dialogs: UI type 4 picks its own layout for each (type 1 through init is StartTest's). */
    @Test
    public void sdkDialogs() throws Exception {
        // Each pass goes through uiType first, so every dialog below is built fresh on that type's
        // activity.
        for (String t : new String[]{"1", "4"}) {
            uiType(t);
            // The board data is set before show, so it is in place when the view is built.
            BoardDialogFragment board = BoardDialogFragment.newInstance();
            InitEntity.Board b = new InitEntity.Board();
            b.msg = "<p>notice</p>";
            b.board_type = "0";
            board.setBoard(b);
            close(open(board, "board_dialog", BnR.id.CloseId, BnR.id.WebContainerId));
            ErrorDialogFragment error = ErrorDialogFragment.newInstance();
            error.setData("<p>error</p>");
            close(open(error, "error_dialog", BnR.id.ContentId, BnR.id.DialogTitleId, BnR.id.ConfirmBtnId, BnR.id.WebContainerId));
            UpdateDialogFragment update = UpdateDialogFragment.newInstance();
            InitEntity.Update u = new InitEntity.Update();
            u.msg = "new";
            u.update_type = "0";
            update.setUpdate(u);
            close(open(update, "updata_dialog", BnR.id.flWeb, BnR.id.btnUpdate, BnR.id.btnClose));
            // the download starts with the dialog: checked before its answer comes
            DownloadDialog download = DownloadDialog.newInstance();
            download.setUrl("http://127.0.0.1:" + server.getPort() + "/none.apk");
            // executePendingTransactions runs only the show transaction, not the looper, so the
            // views are checked before the download's posted work or any server answer is handled.
            download.show(activity.getFragmentManager(), "updata_loading_dialog");
            activity.getFragmentManager().executePendingTransactions();
            check(download, "updata_loading_dialog", BnR.LayoutIds.pbContent, BnR.LayoutIds.tvProgress,
                    BnR.LayoutIds.btnStop, BnR.LayoutIds.btnClose);
            // Only now does the looper run, letting the download's answer be handled before the
            // next dialog opens.
            idle();
            close(open(ExitGameDialogFragment.newInstance(), "user_agreement_dialog", BnR.id.tvHint, BnR.id.btnLeft, BnR.id.btnRight));
            // BnHintDialog is not a fragment. It is shown directly, and its root is read from its
            // contentView field through reflection.
            BnHintDialog hint = new BnHintDialog(activity);
            hint.setData("hint", "no", "yes");
            hint.show();
            idle();
            assertTrue(hint.isShow());
            check((View) ReflectionHelpers.getField(hint, "contentView"), "hint", BnR.LayoutIds.tvContent,
                    BnR.LayoutIds.btnLeft, BnR.LayoutIds.btnRight);
            hint.dissmiss();
        }
        // These screens are checked once, after the loop, so they run under type 4, the last type
        // uiType set.
        BnFullscreenWebDialog web = BnFullscreenWebDialog.newInstance();
        web.setData("about:blank");
        close(open(web, "fullscreen_web_dialog", BnR.LayoutIds.flContent));
        GameSpiritFragment spirit = new GameSpiritFragment();
        spirit.setBackgroundRes(android.R.drawable.screen_background_dark_transparent);
        close(open(spirit, "game_spirit", BnR.LayoutIds.flContent));
        // The loading dialog is reached through a singleton and adds a fragment under
        // bn_loading_dialog, so it is looked up in the fragment manager rather than being handed
        // back.
        BnLoadingDialog.getInstance().show(activity, "loading");
        idle();
        check(activity.getFragmentManager().findFragmentByTag("bn_loading_dialog"), "bn_loading_dialog", BnR.LayoutIds.tvContent);
        BnLoadingDialog.getInstance().dismiss();
        // Comparing the list as text puts every absent view into the failure message.
        assertEquals("[]", missing.toString());
    }

    /** An update file the server answers with an error page fails: the page is not handed on as the update. */
    @Test
    public void updateDownloadOfAMissingFileFails() throws Exception {
        uiType("1");
        List<String> result = new ArrayList<>();
        DownloadDialog download = DownloadDialog.newInstance();
        // signed, so the stand-in answers its 404 page rather than a sign error
        download.setUrl("http://127.0.0.1:" + server.getPort() + "/bn/update/none.apk?sign="
                + HashUtils.md5(PlatformServer.DEFAULT_PAY_SIGN));
        // The listener records only which callback ran. A "success" entry would mean the error
        // page had been saved as the update file.
        download.setResultListener(new DownloadResult() {
            @Override public void dlSuccess(String filePath) { result.add("success"); }
            @Override public void dlFail(String msg) { result.add("fail"); }
        });
        download.show(activity.getFragmentManager(), "updata_loading_dialog");
        // Waits for either callback; a single "fail" entry is expected.
        await(() -> !result.isEmpty());
        assertEquals("[fail]", result.toString());
    }

    /** The native cashier (BN_CHANGE_PAY_PAGE true) shows the order's product; its H5 detail page (the H5 cashier is PayTest's). */
    @Test
    public void cashiers() throws Exception {
        uiType("1");
        // Set after uiType on the same meta-data, so the buy call below opens the native cashier.
        meta("BN_CHANGE_PAY_PAGE", "true");
        ChannelLoginEntity user = new ChannelLoginEntity();
        user.username = "player01";
        user.token = "t";
        user.setUid("9");
        // The buy runs for a user placed directly into BnSdkData, with no login flow.
        BnSdkData.getInstance().setChannelLoginEntity(user);
        HashMap<String, String> order = new HashMap<>();
        order.put("amount", "600");
        order.put("product_name", "Gems");
        order.put("cp_order_id", "c1");
        // The buy result is ignored; only the dialog that buy shows on the activity is checked.
        BnBuySDK.getInstance().buy(order, (c, m) -> { });
        idle();
        DialogFragment cashier = (DialogFragment) activity.getFragmentManager().findFragmentByTag("pay_dialog");
        check(cashier, "pay_dialog", BnR.LayoutIds.btnOk, BnR.LayoutIds.tvProductAmount, BnR.LayoutIds.ivCloseBn,
                BnR.LayoutIds.rlBuyAlipay, BnR.LayoutIds.rlBuyWx, BnR.LayoutIds.ivAliBuymentSelect, BnR.LayoutIds.ivWxBuymentSelect);
        // Gems, the order's product_name, must reach the product name view.
        assertEquals("Gems", ((TextView) cashier.getView().findViewById(
                UIManager.getID(activity, BnR.LayoutIds.tvProductName))).getText().toString());
        close(cashier);
        BnH5BDialogFragment detail = BnH5BDialogFragment.newInstance();
        detail.setData("about:blank");
        close(open(detail, "h5_pay_dialog", BnR.id.rlTitle, BnR.id.flContent, BnR.id.ivBack, BnR.id.ivClose, BnR.id.tvTitle));
        assertEquals("[]", missing.toString());
    }

    /** The login dialog's pages, the activation code and the agreement pages on every UI type. */
    @Test
    public void loginScreens() throws Exception {
        // Each row is a child page's tag followed by the view names checked on it; copyOfRange
        // drops the tag before the names are passed to check().
        String[][] pages = {
                {"user_login", BnR.id.loginButton, BnR.id.otherLogin, BnR.id.accountBox},
                {"main_login", BnR.LayoutIds.llPhone, BnR.LayoutIds.llUser, BnR.LayoutIds.ivClose},
                {"phone_login", BnR.LayoutIds.edtPhone, BnR.LayoutIds.btnNext, BnR.LayoutIds.ivClose},
                {"username_login", BnR.LayoutIds.ivClose, BnR.LayoutIds.tvAgreement},
                {"username_reg", BnR.LayoutIds.edtUsername, BnR.LayoutIds.edtPassword, BnR.LayoutIds.btnNext},
                {"phone_register", BnR.id.edt_phone, BnR.id.edt_verify, BnR.id.edt_password, BnR.id.btn_next},
                {"register_finish", BnR.d.j, BnR.d.i},
                {"forgot_password", BnR.LayoutIds.edtPhone, BnR.LayoutIds.edtVerify, BnR.LayoutIds.edtPassword,
                        BnR.LayoutIds.btnVerify, BnR.LayoutIds.btnLogin}};
        for (String t : new String[]{"1", "2", "3", "4", "5"}) {
            // A fresh activity and cleared type cache for each of the five types.
            uiType(t);
            // a saved account: the dialog opens on user_login (else it moves on to main_login)
            UserInfoService.insertAll(saved());
            // The dialog itself is only checked for its content frame. Its pages go into its child
            // fragment manager, where they are looked up by tag.
            LoginDialog dialog = open(LoginDialog.newInstance(), "login_dialog", BnR.LayoutIds.flContent);
            for (String[] page : pages) {
                // showFragment replaces the page by tag; the idle lets the child transaction run
                // before the lookup.
                dialog.showFragment(page[0], 0);
                idle();
                check(dialog.getChildFragmentManager().findFragmentByTag(page[0]), page[0],
                        java.util.Arrays.copyOfRange(page, 1, page.length));
            }
            // types 1 and 3 verify the phone on a page of its own; the others on the phone page
            com.jaltano.bn.login.controlle.LoginControlle controller = ReflectionHelpers.getField(dialog, "controller");
            controller.enterSendMessage("13800000000", "86");
            idle();
            if (t.equals("1") || t.equals("3")) {
                check(dialog.getChildFragmentManager().findFragmentByTag("phone_verify"), "phone_verify",
                        BnR.LayoutIds.verifyView, BnR.LayoutIds.btnLogin, BnR.LayoutIds.tvPhone);
            }
            // The activation code page is added to the activity's fragment manager, not the
            // dialog's, so it is looked up there. The empty listener overrides nothing.
            controller.showActivateCodeFragment("code", new ActivateCodeDismissListener() { });
            idle();
            check(activity.getFragmentManager().findFragmentByTag("activate_code"), "activate_code",
                    BnR.LayoutIds.edtCode, BnR.LayoutIds.btnConfirm);
            close(open(UserProtocolDialogFragment.newInstance(), "protocol_2", BnR.LayoutIds.btnNext, BnR.LayoutIds.tvTitle));
            close(open(UserProtocolDialogFragment2.newInstance(), "user_agreement_dialog", BnR.LayoutIds.flContent));
            // The login dialog is closed last, after the screens opened from it.
            close(dialog);
        }
        assertEquals("[]", missing.toString());
    }

    /** Verification, phone binding, the float ball with its hide hint and confirmation, the account centre, on every UI type. */
    @Test
    public void verifyAndCentreScreens() throws Exception {
        for (String t : new String[]{"1", "2", "3", "4", "5"}) {
            uiType(t);
            VerifyNameFragment verify = VerifyNameFragment.newInstance();
            verify.setExtraData("下次再说");
            open(verify, "verifi_name_dialog", BnR.LayoutIds.ivClose, BnR.LayoutIds.tvDialogTitle, BnR.LayoutIds.flContent);
            // The form is a child fragment under the same tag, verifi_name_dialog, so its fields
            // are checked through the child manager.
            check(verify.getChildFragmentManager().findFragmentByTag("verifi_name_dialog"), "verifi_name_dialog inner",
                    BnR.LayoutIds.edtName, BnR.LayoutIds.edtCode, BnR.LayoutIds.btnSure);
            close(verify);
            BindingPhoneDialog bind = open(BindingPhoneDialog.newInstance(), "bingding_phone_dialog", BnR.LayoutIds.flContent);
            // phone, code, send code, bind: type 4 has a layout (and ids) of its own
            check(bind.getChildFragmentManager().findFragmentByTag("binding_phone_dialog"), "binding_phone_dialog inner",
                    t.equals("4") ? new String[]{BnR.d.f, BnR.d.ay, BnR.d.at, BnR.d.S} : new String[]{BnR.d.f, BnR.d.g, BnR.d.h, BnR.d.i});
            close(bind);
            // the ball (none on type 5), and the hint a drag shows (in envelope mode, is_open_redpack 1)
            BnSdkData.getInstance().getInitData().is_open_redpack = 1;
            com.jaltano.bn.bnfloat.envelope.EnvelopeManager.getInstance().init();
            FloatWindowManager ball = FloatWindowManager.getInstance();
            // Removed first, so a ball left from the previous type cannot make getIsAdd true by
            // itself.
            ball.remove();
            ball.showFromLogin();
            idle();
            // Expects a ball on types 1 to 4 and none on type 5.
            assertEquals("ball on ui " + t, !t.equals("5"), ball.getIsAdd());
            if (ball.getIsAdd()) {
                // A press at (10, 10) then a move to (200, 200) is the drag that should show the
                // hide hint. The hint popup is read from the manager's floatHidePopWin field.
                ball.floatDown(10, 10);
                ball.floatMove(200, 200);
                android.widget.PopupWindow hint = ReflectionHelpers.getField(ball, "floatHidePopWin");
                assertTrue(hint.isShowing());
                check(hint.getContentView(), "float hide hint", BnR.id.rl_content, BnR.id.iv_content, BnR.id.tv_content);
                // Releasing at the same point must hide the hint again.
                ball.floatUp(200, 200);
                assertTrue(!hint.isShowing());
                FloatHideDialogFragment hide = FloatHideDialogFragment.newInstance();
                // The ball is the confirmation's result listener, so clicking btnDismiss must
                // leave the float view hidden.
                hide.setResultListener(ball);
                open(hide, "float_hide_dialog", BnR.LayoutIds.ivGif, BnR.LayoutIds.btnClose);
                hide.getView().findViewById(UIManager.getID(activity, BnR.LayoutIds.btnDismiss)).performClick();
                idle();
                assertTrue(ball.getFloatView().isHidden());
            }
            // The account centre's user is put into LoginSDK's mSqlDataEntity field by reflection
            // instead of through a login.
            ReflectionHelpers.setField(LoginSDK.getInstance(), "mSqlDataEntity", saved());
            close(open(FloatDetailsDialogFragment.newInstance(), "float_details_dialog", BnR.LayoutIds.llContent));
        }
        assertEquals("[]", missing.toString());
    }

    /** An account saved on the device (and logged in, for the account centre). */
    private static SqlDataEntity saved() {
        // A new entity on each call, so the copy inserted into storage and the one set on LoginSDK
        // are never the same object.
        SqlDataEntity user = new SqlDataEntity();
        user.username = "player01";
        user.type = "0";
        user.password = "pass1234";
        user.md5password = "md5";
        user.token = "t";
        return user;
    }
}
