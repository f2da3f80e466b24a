package prj.iyinghun.platform.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Fragment;

import com.jaltano.sdk.entity.BnSdkData;

import org.junit.Test;
import org.robolectric.Robolectric;

import prj.iyinghun.platform.sdk.statistics.UploadProto;

/**
 * Plays the example game (ExampleGameActivity) against the server stand-in, with a player at the
 * SDK's screens and the game's server answering the login check: init, login, loginRsp, role
 * reports, pay, user centre, logout, exit. The game prints each callback's code and message.
 */
public class ExampleGameRun extends SdkTestBase {

    @Test
    public void playTheExampleGame() throws Exception {
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        await(() -> game.answers.containsKey("init"));
        assertEquals(Integer.valueOf(64), game.answers.get("init"));

        // the player closes the agreements and registers on the login dialog's account page
        game.login();
        await(() -> {
            for (String tag : new String[]{"game_protocol", "user_agreement_dialog"}) {
                Fragment p = game.getFragmentManager().findFragmentByTag(tag);
                if (p != null && p.isAdded() && !p.isRemoving() && p.getView() != null) {
                    LoginTest.first(p.getView(), android.widget.ImageView.class).performClick();
                }
            }
            return LoginTest.dialog(game) != null;
        });
        LoginTest.submit(LoginTest.accountPage(game), "register", "example01", "secret01");
        await(() -> game.answers.containsKey("login"));
        assertEquals(Integer.valueOf(0), game.answers.get("login"));

        // the game's server checks the login and hands its answer to the game
        String uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
        String sid = BnSdkData.getInstance().getChannelLoginEntity().sid;
        game.loginAnswer(LoginTest.loginAnswer(uid, sid));
        await(() -> uid.equals(UserInfo.getInstance().getUid()));

        game.enterGame();
        // the server has the game's role
        await(() -> !server.reports("/tj/fxa1/role").isEmpty());
        UploadProto.RoleInfo role = UploadProto.RoleRequest.parseFrom(server.reports("/tj/fxa1/role").get(0)).getRoleInfo();
        assertEquals("s1 Server 1 r1 Hero", role.getServerId() + " " + role.getServerName() + " " + role.getRoleId() + " " + role.getRoleName());

        // the cashier opens; the player leaves its page without paying
        game.pay();
        Fragment cashier = PayTestBase.shown(game.getFragmentManager(), "pay_dialog");
        PayTestBase.pageOpens(cashier, "f23ed13e://pclose/0");
        await(() -> game.answers.containsKey("pay"));
        assertEquals(Integer.valueOf(34), game.answers.get("pay"));

        game.userCentre();
        game.logout();
        await(() -> game.answers.containsKey("logout"));
        assertEquals(Integer.valueOf(21), game.answers.get("logout"));

        // the exit dialog: the player leaves the game
        game.exitGame();
        android.app.DialogFragment exit = (android.app.DialogFragment) PayTestBase.shown(game.getFragmentManager(), "user_agreement_dialog");
        StartTest.<android.widget.TextView>view(exit, "yh_btn_left").performClick();
        await(() -> game.answers.containsKey("exit"));
        assertEquals(Integer.valueOf(27), game.answers.get("exit"));
    }
}
