package prj.iyinghun.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;

import org.junit.Test;

public class RealNameTest extends RealNameTestBase {

    @Test
    public void forcedVerification() throws Exception {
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

    @Test
    public void minorDailyLimitByOnlineClock() throws Exception {
        java.time.LocalTime now = java.time.LocalTime.now().withMinute(0).withSecond(0).withNano(0);
        server.set("child_limit_hour", "0.015625").set("rest_time", now.plusHours(3) + "," + now.plusHours(4));
        loginAndVerify(10);
        idle(1000);
        assertTrue(shownText().contains("不能超过0.015625小时"));
        click("关闭提示");
        assertTrue(shownText().isEmpty());
        playAMinuteWithARole();
        // (not confirmed: leaving ends the inner SDK for the rest of the process)
        assertTrue(shownText().contains("您今日的游戏时间已用完"));
    }

    /** The game enters with a role and a minute passes: both layers' online clocks report it (/rn/real/report). */
    private void playAMinuteWithARole() throws Exception {
        java.util.HashMap<String, Object> role = new java.util.HashMap<>();
        for (String k : new String[]{"role_id", "role_name", "role_level", "server_id", "server_name", "vip_level"}) {
            role.put(k, "1");
        }
        YH_Platform.getInstance().onLoginRoleInfo(activity, role);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        idle(2000);
    }

    @Test
    public void aMinuteBothLayersReportCountsOnce() throws Exception {
        loginAndVerify(20);
        // the two layers' reports of the minute go out milliseconds apart: not across the turn of a minute
        await(() -> System.currentTimeMillis() % 60000 < 55000);
        playAMinuteWithARole();
        com.jaltano.bn.verifyname.manager.RnOnlineClockManager inner = com.jaltano.bn.verifyname.manager.RnOnlineClockManager.getInstance();
        prj.iyinghun.platform.sdk.realname.manager.BnRnUploadManager outer = prj.iyinghun.platform.sdk.realname.manager.BnRnUploadManager.getInstance();
        await(() -> inner.getOnlineTime() > 0 && outer.getOnlineTime() > 0);
        assertEquals(1, inner.getOnlineTime());
        assertEquals(1, outer.getOnlineTime());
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

    /** A curfew from 00:05 with a 10-minute tip warns at 23:55, the evening before. */
    @Test
    public void curfewWarningBeforeMidnight() {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // a clock that reads 23:55:15 now
        long day = 24 * 3600000L;
        long offset = ((23 * 60 + 55) * 60000L + 15000L - System.currentTimeMillis() % day + day) % day;
        java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "evening"));
        StringBuilder got = new StringBuilder();
        try {
            com.jaltano.bn.verifyname.VerifyNameUtil.checkTimeWindow(java.util.Arrays.asList("00:05", "01:00"),
                    java.util.Collections.singletonList(10), new com.jaltano.bn.verifyname.VerifyNameUtil.PlayTimeCallback() {
                        public void onWarning() { got.append("warning"); }
                        public void onLimitReached() { got.append("limit"); }
                        public void onAllowed() { got.append("allowed"); }
                    });
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
        assertEquals("warning", got.toString());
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

    /** Pay limit (fork_limit_pay): a player who has not verified yet cannot pay; "暂不充值" fails the purchase (33). */
    @Test
    public void payLimit() throws Exception {
        login();
        await(() -> shown("verifi_name_dialog") != null);
        java.util.HashMap<String, Object> goods = new java.util.HashMap<>();
        String[][] g = {{"cp_order_id", "cp1"}, {"role_id", "r1"}, {"role_name", "hero"}, {"role_level", "1"}, {"vip_level", "0"},
                {"server_id", "s1"}, {"server_name", "one"}, {"amount", "100"}, {"product_count", "1"}, {"product_name", "gem"},
                {"product_type", "1"}, {"product_id", "product_1001"}, {"desc", "gem"}, {"rate", "10"}, {"notify_url", "http://127.0.0.1/n"}};
        for (String[] kv : g) {
            goods.put(kv[0], kv[1]);
        }
        Answers pay = new Answers();
        YH_Platform.getInstance().buy(activity, goods, pay);
        idle(500);
        assertTrue(shownText().contains("未实名认证的用户无法充值"));
        click("暂不充值");
        await(() -> pay.has(33));
        // the login's forced verification is still waiting: finish it
        android.app.DialogFragment d = shown("verifi_name_dialog");
        ((android.widget.EditText) view(d, BnR.LayoutIds.edtName)).setText("张三");
        ((android.widget.EditText) view(d, BnR.LayoutIds.edtCode)).setText("11010519491231002X");
        view(d, BnR.LayoutIds.btnSure).performClick();
        await(() -> shown("verifi_name_dialog") == null);
    }

    /** A visitor (fast game from the login dialog) is offered verification, may put it off, and is stopped at the limit. */
    @Test
    public void visitorLimit() throws Exception {
        server.set("not_verify_limit_hour", "0.015625");
        loginAndVerify(30);
        YH_Platform.getInstance().logout(activity, new Answers());
        idle(500);
        Answers login = new Answers();
        YH_Platform.getInstance().login(activity, login);
        await(() -> shown("login_dialog") != null);
        android.app.DialogFragment d = shown("login_dialog");
        view(d, "bn_tv_other").performClick();
        idle(500);
        view(d, BnR.LayoutIds.llFast).performClick();
        await(() -> view(d, "bn_btn_ok") != null);
        view(d, "bn_btn_ok").performClick();
        await(() -> !login.codes.isEmpty());
        loginRsp(login);
        idle(1000);
        assertTrue(shownText().contains("您当前为游客模式"));
        click("下次再说");
        playAMinuteWithARole();
        // the online clock took the visitor past the limit: verify or leave
        assertTrue(shownText().contains("您的游戏时间已用完"));
        click("立即认证");
        await(() -> shown("verifi_name_dialog") != null);
        android.app.DialogFragment v = shown("verifi_name_dialog");
        ((android.widget.EditText) view(v, BnR.LayoutIds.edtName)).setText("王五");
        ((android.widget.EditText) view(v, BnR.LayoutIds.edtCode)).setText(idOfAge(20));
        view(v, BnR.LayoutIds.btnSure).performClick();
        await(() -> shown("verifi_name_dialog") == null);
        idle(500);
        assertTrue(shownText().isEmpty());
    }

    /** Pay limit on the server's side (/bn/api/preRequest): a verified child under 8 is refused with the server's reason. */
    @Test
    public void payLimitFromServer() throws Exception {
        java.time.LocalTime now = java.time.LocalTime.now().withMinute(0).withSecond(0).withNano(0);
        server.set("rest_time", now.plusHours(3) + "," + now.plusHours(4));
        loginAndVerify(6);
        idle(500);
        click("关闭提示");
        // the daily-limit hint shows once a day, so not again after this login
        loginAgain();
        java.util.HashMap<String, Object> goods = new java.util.HashMap<>();
        String[][] g = {{"cp_order_id", "cp1"}, {"role_id", "r1"}, {"role_name", "hero"}, {"role_level", "1"}, {"vip_level", "0"},
                {"server_id", "s1"}, {"server_name", "one"}, {"amount", "6"}, {"product_count", "1"}, {"product_name", "gem"},
                {"product_type", "1"}, {"product_id", "product_1001"}, {"desc", "gem"}, {"rate", "10"}, {"notify_url", "http://127.0.0.1/n"}};
        for (String[] kv : g) {
            goods.put(kv[0], kv[1]);
        }
        Answers pay = new Answers();
        YH_Platform.getInstance().buy(activity, goods, pay);
        idle(2000);
        assertTrue(shownText().contains("根据国家相关规定，未满8周岁的用户不能充值"));
        click("暂不充值");
        await(() -> pay.has(33));
        assertEquals("充值失败，根据国家相关规定，未满8周岁的用户不能充值。", pay.data.get(0).getString("msg"));
    }
}
