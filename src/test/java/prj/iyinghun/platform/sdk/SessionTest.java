/*
 * Drives session handling against the stub platform server: each test logs in through the
 * LoginTest helpers, then checks what YH_Platform reports to its callbacks and what UserInfo keeps
 * afterwards. The callback codes the tests expect are 0 for a finished login, 7 once onLoginRsp
 * has verified the answer, 8 for a refused answer, 6 when the heartbeat ends a kicked session, and
 * 21 for logout.
 */
package prj.iyinghun.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltano.bn.db.UserInfoService;

import java.time.Duration;

import org.junit.Test;

/** Login verification, the heartbeat that ends a session, logout. */
public class SessionTest extends SdkTestBase {

    @Test
    public void loginRspVerifiesAndStoresTheUser() throws Exception {
        Answers login = LoginTest.loginFresh(activity, "player02");
        // The verification answer fills UserInfo's uid, and the test expects the stub server's
        // first account, 100001.
        assertEquals("100001", UserInfo.getInstance().getUid());
        // the saved account keeps the verified token for the next start's token login
        assertEquals(login.data.get(0).getString("sid"), UserInfoService.getLastData().token);
    }

    /** A call the game makes inside the verification's success callback finds the session verified. */
    @Test
    public void callsFromTheVerifiedCallbackAreAccepted() throws Exception {
        LoginTest.init(activity);
        Answers login = LoginTest.startLogin(activity);
        LoginTest.submit(LoginTest.accountPage(activity), "register", "player06", "secret01");
        await(() -> login.has(0));
        String uid = com.jaltano.sdk.entity.BnSdkData.getInstance().getChannelLoginEntity().getUid();
        Answers realName = new Answers();
        Answers rsp = new Answers() {
            @Override
            public void onFinished(int code, org.json.JSONObject json) {
                super.onFinished(code, json);
                // Code 7 is the verification's success, so showRealName runs while that callback
                // is still in progress.
                if (code == 7) {
                    YH_Platform.getInstance().showRealName(activity, realName);
                }
            }
        };
        YH_Platform.getInstance().onLoginRsp(LoginTest.loginAnswer(uid, login.data.get(0).getString("sid")), rsp);
        await(() -> rsp.has(7));
        // The real-name answers hold no not-yet-logged-in refusal text, so the session already
        // counted as verified inside the callback.
        assertFalse(realName.data.toString().contains("当前未登录完成"));
    }

    @Test
    public void kickedHeartbeatEndsTheSession() throws Exception {
        Answers login = LoginTest.loginFresh(activity, "player03");
        server.kick(UserInfo.getInstance().getUid());
        // the heartbeat runs every 5 minutes from the verification
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        // Four idle minutes bring no code 6, so the session ends only on the five-minute tick; the
        // last minute reaches it, and await then idles until the heartbeat's answer arrives.
        assertFalse(login.has(6));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        await(() -> login.has(6));
        assertTrue(UserInfo.getInstance().getUid() == null || UserInfo.getInstance().getUid().isEmpty());
    }

    @Test
    public void badLoginAnswersAreRefused() throws Exception {
        LoginTest.init(activity);
        // Three answers to refuse: a non-zero ret, an answer with no ret at all, and a well-formed
        // answer whose token is empty.
        for (String answer : new String[]{"{\"ret\":1}", "{\"data\":{\"userId\":\"100001\",\"accessToken\":\"t\"}}",
                LoginTest.loginAnswer("100001", "")}) {
            Answers rsp = new Answers();
            YH_Platform.getInstance().onLoginRsp(answer, rsp);
            // await keeps idling the main looper until some code arrives, and the first code must
            // be 8.
            await(() -> !rsp.codes.isEmpty());
            assertEquals(Integer.valueOf(8), rsp.codes.get(0));
        }
    }

    @Test
    public void logoutTellsTheGame() throws Exception {
        LoginTest.loginFresh(activity, "player05");
        Answers logout = new Answers();
        YH_Platform.getInstance().logout(activity, logout);
        await(() -> !logout.codes.isEmpty());
        // Logout reports 21 and leaves UserInfo's uid null or empty.
        assertEquals(Integer.valueOf(21), logout.codes.get(0));
        assertTrue(UserInfo.getInstance().getUid() == null || UserInfo.getInstance().getUid().isEmpty());
    }
}
