package prj.iyinghun.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;



import org.json.JSONObject;
import org.junit.Test;

import prj.iyinghun.platform.sdk.ui.fragment.GameProtocolFragment;
import stubserver.PlatformServer;

public class RealNameTest extends SdkTestBase {

    @Override
    protected void configure(PlatformServer server) {
        // init answers once a process, so every test here runs under forced verification (open 1)
        server.set("auto_reg", "1").set("open", "1").set("fork_limit_pay", "1");
        // a device has an Android id (Robolectric leaves it null, which the role report cannot take)
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** Init, the silent login of a new account (auto_reg), then the game's loginRsp with the server's answer. */
    protected Answers login() throws Exception {
        Answers init = new Answers();
        YH_Platform.getInstance().init(activity, YH_Platform.PORTRAIT, false, "", init);
        await(() -> init.has(64));
        // the game agreement was agreed at an earlier start
        prj.iyinghun.platform.sdk.data.DataInitializer.saveBoolean(GameProtocolFragment.IS_SHOW, true);
        com.jaltano.sdk.utils.SharePreUtils.putBoolean(com.jaltano.sdk.ui.GameProtocolDialogFragment.SHOW_PROTOCOL_KEY, true);
        Answers login = new Answers();
        YH_Platform.getInstance().login(activity, login);
        await(() -> !login.codes.isEmpty());
        assertEquals(Integer.valueOf(0), login.codes.get(0));
        // the game server's check: sid -> user id and token
        String uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
        JSONObject data = new JSONObject().put("userId", uid).put("accessToken", login.data.get(0).getString("sid"))
                .put("sdkData", new JSONObject().put("channelUid", uid));
        Answers rsp = new Answers();
        YH_Platform.getInstance().onLoginRsp(new JSONObject().put("data", data).toString(), rsp);
        await(() -> rsp.has(7));
        return rsp;
    }

    /** The shown dialog fragment of the activity with this tag, or null. */
    protected android.app.DialogFragment shown(String tag) {
        android.app.Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
        return f instanceof android.app.DialogFragment && f.isAdded() ? (android.app.DialogFragment) f : null;
    }

    protected <T extends android.view.View> T view(android.app.DialogFragment f, String name) {
        return f.getDialog().findViewById(com.jaltano.sdk.utils.UIManager.getID(activity, name));
    }

    @Test
    public void forcedVerification() throws Exception {
        server.set("open", "1").set("sdk_real_name", "1");
        login();
        await(() -> shown("verifi_name_dialog") != null);
        android.app.DialogFragment d = shown("verifi_name_dialog");
        ((android.widget.EditText) view(d, BnR.LayoutIds.edtName)).setText("张三");
        ((android.widget.EditText) view(d, BnR.LayoutIds.edtCode)).setText("110105194912310021");
        view(d, BnR.LayoutIds.btnSure).performClick();
        await(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        // the server refuses a malformed number (bad check digit) and the dialog says why
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("身份证号码格式错误"));
        ((android.widget.EditText) view(d, BnR.LayoutIds.edtCode)).setText("11010519491231002X");
        view(d, BnR.LayoutIds.btnSure).performClick();
        await(() -> shown("verifi_name_dialog") == null);
        Answers info = new Answers();
        YH_Platform.getInstance().getUserInfo(activity, info);
        await(() -> !info.codes.isEmpty());
        assertEquals(1, info.data.get(0).getInt("is_real_name"));
        assertEquals("1", BnSdkData.getInstance().getAccountInfo().real_info.is_adult);
    }

    /** A well-formed id number of someone born that many years ago today. */
    protected static String idOfAge(int years) {
        String body = "110105" + java.time.LocalDate.now().minusYears(years)
                .format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE) + "001";
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * w[i];
        }
        return body + "10X98765432".charAt(sum % 11);
    }

    /** The text of every view of the dialogs now showing. */
    protected static String shownText() {
        StringBuilder b = new StringBuilder();
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                collect(d.getWindow().getDecorView(), b);
            }
        }
        return b.toString();
    }

    /** Clicks the view of a showing dialog that reads this text. */
    protected static void click(String text) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null && click(d.getWindow().getDecorView(), text)) {
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static boolean click(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v.performClick();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (click(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void collect(android.view.View v, StringBuilder b) {
        if (v instanceof android.widget.TextView) {
            b.append(((android.widget.TextView) v).getText()).append('|');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    /** Login under forced verification (open 1) and verify as someone of that age through the dialog. */
    protected void loginAndVerify(int age) throws Exception {
        server.set("open", "1");
        login();
        await(() -> shown("verifi_name_dialog") != null);
        android.app.DialogFragment d = shown("verifi_name_dialog");
        ((android.widget.EditText) view(d, BnR.LayoutIds.edtName)).setText("李四");
        ((android.widget.EditText) view(d, BnR.LayoutIds.edtCode)).setText(idOfAge(age));
        view(d, BnR.LayoutIds.btnSure).performClick();
        await(() -> shown("verifi_name_dialog") == null);
    }

    protected static void idle(int ms) throws Exception {
        for (int i = 0; i < ms / 100; i++) { org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); Thread.sleep(20); }
    }

    @Test
    public void minorDailyLimitByOnlineClock() throws Exception {
        java.time.LocalTime now = java.time.LocalTime.now().withMinute(0).withSecond(0).withNano(0);
        server.set("child_limit_hour", "0.015625").set("rest_time", now.plusHours(3) + "," + now.plusHours(4));
        loginAndVerify(10);
        idle(1000);
        assertTrue(shownText().contains("不能超过0.015625小时"));
        click("关闭提示");
        assertTrue(shownText().isEmpty());
        // the game enters with a role: the online clock reports each minute (/rn/real/report)
        java.util.HashMap<String, Object> role = new java.util.HashMap<>();
        for (String k : new String[]{"role_id", "role_name", "role_level", "server_id", "server_name", "vip_level"}) role.put(k, "1");
        YH_Platform.getInstance().onLoginRoleInfo(activity, role);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        idle(2000);
        // (not confirmed: leaving ends the inner SDK for the rest of the process)
        assertTrue(shownText().contains("您今日的游戏时间已用完"));
    }

    /** The curfew window ("rest_time", inclusive, may cross midnight) the child protection checks on each clock tick. */
    @Test
    public void curfewWindow() {
        java.time.LocalTime now = java.time.LocalTime.now();
        java.time.format.DateTimeFormatter hm = java.time.format.DateTimeFormatter.ofPattern("HH:mm");
        StringBuilder got = new StringBuilder();
        com.jaltano.bn.verifyname.VerifyNameUtil.PlayTimeCallback record = new com.jaltano.bn.verifyname.VerifyNameUtil.PlayTimeCallback() {
            public void onWarning() { got.append("warning "); }
            public void onLimitReached() { got.append("limit "); }
            public void onAllowed() { got.append("allowed "); }
        };
        java.util.List<Integer> tips = java.util.Collections.singletonList(10);
        // inside (a window from an hour ago to two hours on, crossing midnight when the clock says so)
        com.jaltano.bn.verifyname.VerifyNameUtil.checkTimeWindow(java.util.Arrays.asList(now.minusHours(1).format(hm),
                now.plusHours(2).format(hm)), tips, record);
        // outside: starts in three hours and ends in four
        com.jaltano.bn.verifyname.VerifyNameUtil.checkTimeWindow(java.util.Arrays.asList(now.plusHours(3).format(hm),
                now.plusHours(4).format(hm)), tips, record);
        // outside: from three hours on round the clock to an hour ago
        com.jaltano.bn.verifyname.VerifyNameUtil.checkTimeWindow(java.util.Arrays.asList(now.plusHours(3).format(hm),
                now.minusHours(1).format(hm)), tips, record);
        assertEquals("limit allowed allowed ", got.toString());
    }

    @Test
    public void outerRealName() throws Exception {
        login();
        Answers rn = new Answers();
        YH_Platform.getInstance().showRealName(activity, rn);
        idle(500);
        android.app.Dialog d = null;
        for (android.app.Dialog x : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (x.isShowing() && x.findViewById(com.jaltano.sdk.utils.UIManager.getID(activity, "iyh_real_etx_name")) != null) d = x;
        }
        ((android.widget.EditText) d.findViewById(com.jaltano.sdk.utils.UIManager.getID(activity, "iyh_real_etx_name"))).setText("王五");
        ((android.widget.EditText) d.findViewById(com.jaltano.sdk.utils.UIManager.getID(activity, "iyh_real_etx_idc"))).setText("110105194912310020");
        d.findViewById(com.jaltano.sdk.utils.UIManager.getID(activity, "iyh_real_btn_ok")).performClick();
        await(() -> !rn.codes.isEmpty());
        assertEquals("37 身份证号码格式错误", rn.codes.get(0) + " " + rn.data.get(0).getString("msg"));
        ((android.widget.EditText) d.findViewById(com.jaltano.sdk.utils.UIManager.getID(activity, "iyh_real_etx_idc"))).setText("11010519491231002X");
        d.findViewById(com.jaltano.sdk.utils.UIManager.getID(activity, "iyh_real_btn_ok")).performClick();
        await(() -> rn.codes.size() > 1);
        assertEquals(Integer.valueOf(36), rn.codes.get(1));
    }
}
