/*
 * Checks the SDK's start-up chain and its init handshake with the stub server. Each test sets the
 * server's answer fields (update, board, notice, switch, orientation) with server.set before init
 * runs. The private init helper resets the init state and calls YH_Platform.init with a fresh
 * Answers. Dialog tests find a DialogFragment by tag with shown and its views by resource name
 * with view, then click through them. Code 64 means init finished, 65 that the server could not be
 * reached, and 27 that the player chose exit. forgetFileProviderRoots before each test and
 * leaveInitFree after it keep static state from passing between tests.
 */
package prj.iyinghun.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltano.bn.BnPlatformSdk;
import com.jaltano.channel.ChannelSdkManager;
import com.jaltano.sdk.BnChannelSDK;
import com.jaltano.sdk.IBnSdk;
import com.jaltano.sdk.network_sdk.network.manager.OkHttpManager;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.UIManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import prj.iyinghun.platform.sdk.ibn.BN_YingHunSDK;
import prj.iyinghun.platform.sdk.manager.COMMON_URL;
import prj.iyinghun.platform.sdk.manager.ChannelAPI;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.ProxyApplication;
import prj.iyinghun.platform.sdk.manager.YH_Common;

/** The start-up chain, and init with each of the server's answers. */
public class StartTest extends SdkTestBase {

    @Test
    public void startLoadsTheBnChannelThroughBothLayers() {
        // The expected OAuth domain is the stub server's address plus /oauth, so the manifest's
        // meta-data reached COMMON_URL.
        assertSame(RuntimeEnvironment.getApplication(), ProxyApplication.context);
        assertEquals("http://127.0.0.1:" + server.getPort() + "/oauth", COMMON_URL.SDK_OAUTH_DOMAIN_NAME);
        // The outer layer's IAppStatus is BN_YingHunSDK and the inner channel is BnPlatformSdk,
        // named bingniao: these are the two layers in the test's name.
        assertTrue(ChannelAPI.getInstance().getIAppStatus() instanceof BN_YingHunSDK);
        assertTrue(IBnSdk.getChannelSdk() instanceof BnPlatformSdk);
        assertEquals("bingniao", ChannelSdkManager.channelName);
    }

    @Test
    public void initAnswers64() {
        Answers init = init();
        await(() -> !init.codes.isEmpty());
        assertEquals(Integer.valueOf(64), init.codes.get(0));
    }

    @Test
    public void bothLayersTakeTheGamesOrientationFromTheServer() {
        for (String game : new String[]{"landscape", "portrait"}) {
            server.set("orientation", game);
            // For portrait the expected value is YH_Platform.PORTRAIT; for landscape it is
            // LANDSCAPE.
            int expected = game.equals("portrait") ? YH_Platform.PORTRAIT : YH_Platform.LANDSCAPE;
            // The loop runs init twice in one test, so the init flag and lifeCycle are reset on
            // each round, as the init helper does.
            YH_Common.getInstance().setInitStatus(false);
            BnSdkStateManager.getInstance().lifeCycle = 0;
            Answers init = new Answers();
            // the game's init argument says the other way: the server's answer stands in both layers
            int other = expected == YH_Platform.PORTRAIT ? YH_Platform.LANDSCAPE : YH_Platform.PORTRAIT;
            YH_Platform.getInstance().init(activity, other, false, "", init);
            await(() -> init.has(64));
            // The outer orientation field is private in YH_Common, so it is read by reflection;
            // the inner layer has a getter.
            assertEquals(game + " (outer)", expected, (int) ReflectionHelpers.getField(YH_Common.getInstance(), "orientation"));
            assertEquals(game + " (inner)", expected, BnChannelSDK.getInstance().getOrientation());
        }
    }

    @Test
    public void initAnswers65WhenTheServerIsDown() {
        // With the server stopped before init, init's request cannot reach it, so the first code
        // is 65.
        server.stop();
        Answers init = init();
        await(() -> !init.codes.isEmpty());
        assertEquals(Integer.valueOf(65), init.codes.get(0));
        // the server's address lies in none of the domain groups, so no group's domain is charged with the failure
        assertFalse(OkHttpManager.getInstance().getFailData().toString().contains("example"));
    }

    @Test
    public void updateThenBoardThenInit() {
        // With both update and board on, the update dialog comes first, then the board, and code
        // 64 arrives only after the board closes.
        server.set("update_status", "1").set("update_link", apk()).set("board_status", "1").set("board_msg", "<p>公告</p>");
        Answers init = init();
        DialogFragment update = shown("updata_dialog");
        TextView later = view(update, "yh_btn_close");
        assertEquals("下次再说", later.getText().toString());
        later.performClick();
        DialogFragment board = shown("board_dialog");
        // No code has arrived yet, because init is still waiting on the board dialog.
        assertTrue(init.codes.isEmpty());
        // The board's close control can be a button or an icon, so the button is looked up first
        // and the icon is used when it is absent.
        View close = view(board, "yh_btn_close") != null ? view(board, "yh_btn_close") : view(board, "yh_iv_close");
        close.performClick();
        await(() -> init.has(64));
    }

    @Test
    public void forcedUpdateOnlyExitsTheGame() {
        // update_type 1 makes the update forced: the close button reads exit, ends the process and
        // finishes the activity, and init never answers.
        server.set("update_status", "1").set("update_link", apk()).set("update_type", "1");
        Answers init = init();
        TextView exit = view(shown("updata_dialog"), "yh_btn_close");
        assertEquals("退出游戏", exit.getText().toString());
        exit.performClick();
        // ShadowProcess records the kill of this pid and does not end the JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(activity.isFinishing());
        assertTrue(init.codes.isEmpty());
    }

    @Test
    public void forcedBoardHasNoWayOut() {
        // board_type 1 forces the board: its close icon is gone, its close button is absent or
        // gone, and back leaves it open.
        server.set("board_status", "1").set("board_msg", "<p>停服维护</p>").set("board_type", "1");
        Answers init = init();
        DialogFragment board = shown("board_dialog");
        View button = view(board, "yh_btn_close");
        assertEquals(View.GONE, view(board, "yh_iv_close").getVisibility());
        assertTrue(button == null || button.getVisibility() == View.GONE);
        board.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(board.getDialog().isShowing());
        assertTrue(init.codes.isEmpty());
    }

    @Test
    public void updateDownloadsThenOpensTheInstaller() throws Exception {
        server.set("update_status", "1").set("update_link", apk());
        init();
        // as on a device: Android answers true since API 14, Robolectric false
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setBackgroundDataSetting(true);
        // Tapping update downloads apk(); when the download ends, the SDK starts the installer
        // with startActivityForResult, which the shadow records.
        view(shown("updata_dialog"), "yh_btn_update").performClick();
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent install = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer's URI comes from the fixed FileProvider authority, and its last segment
        // names the file saved in the update folder.
        assertEquals("com.jaltano.demo.fileProvider", install.getData().getAuthority());
        File file = new File(BnFileUtils.getOutsideFilePath(activity, "update"), install.getData().getLastPathSegment());
        // The stub server serves this text as the package body, so the saved file matches what was
        // downloaded.
        assertEquals("stand-in package /files/game.apk", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void switchAnswerMovesToTheBnChannel() {
        // is_sw_bn 1 makes init replace the inner channel with a different IBnSdk object that has
        // channel ID 2.
        server.set("is_sw_bn", "1");
        Object before = IBnSdk.getChannelSdk();
        Answers init = init();
        await(() -> init.has(64));
        assertNotSame(before, IBnSdk.getChannelSdk());
        assertEquals("2", BnChannelSDK.getInstance().getChannelID());
        // switchChannel(false) undoes the switch, so the tests that follow start on the first
        // channel.
        SdkManager.getInstance().switchChannel(false);
    }

    @Test
    public void outerNoticeEntersTheGameAndForcedNoticeOnlyExits() {
        // boardMsg is the outer layer's notice, which is shown as a plain AlertDialog and not as a
        // tagged DialogFragment.
        server.set("boardMsg", "开服公告");
        Answers init = init();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Button enter = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("进入游戏", enter.getText().toString());
        enter.performClick();
        await(() -> init.has(64));

        // reset clears the latest-dialog record, so the next await waits for the new notice and
        // not for the one already clicked.
        ShadowAlertDialog.reset();
        // forceMsg 1 makes the same notice forced: its only button exits and finishes the
        // activity, and no init code follows.
        server.set("forceMsg", "1");
        Answers forced = init();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Button exit = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("退出游戏", exit.getText().toString());
        exit.performClick();
        // idle runs any work the click left queued on the main looper before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(forced.codes.isEmpty());
    }

    @Test
    public void outerUpdateLaterOrTheInstallerThenInits() {
        // updateUrl and updateMsg give the outer layer's optional update; both the later path and
        // the download path end with code 64.
        server.set("updateUrl", apk()).set("updateMsg", "新版本");
        Answers later = init();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        button("下次再说").performClick();
        await(() -> later.has(64));

        ShadowAlertDialog.reset();
        Answers init = init();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Background data is switched on again here, because Robolectric resets it for each test
        // and the download needs it.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setBackgroundDataSetting(true);
        button("立即下载").performClick();
        // The outer layer starts the installer with plain startActivity, not for result, and under
        // the app's own package-based FileProvider authority.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(activity.getPackageName() + ".fileProvider", install.getData().getAuthority());
        await(() -> init.has(64));
    }

    @Test
    public void outerSwitchAnswerLoadsTheBnChannel() {
        // isSwBn is the outer layer's switch: it moves YH_Platform's channel ID to 2, and
        // setSwitchChannel(false) undoes it afterwards.
        server.set("isSwBn", "1");
        Answers init = init();
        await(() -> init.has(64));
        assertEquals("2", YH_Platform.getInstance().getChannelID());
        ChannelManager.getInstance().setSwitchChannel(false);
    }

    @Test
    public void exitDialogKeepsPlayingOrExitsWith27() {
        Answers init = init();
        await(() -> init.has(64));
        Answers exit = new Answers();
        YH_Platform.getInstance().exit(activity, exit);
        // exit shows a confirm dialog tagged user_agreement_dialog: its right button keeps the
        // game running and sends nothing, and its left button exits with 27.
        DialogFragment dialog = shown("user_agreement_dialog");
        assertEquals("确定要退出游戏吗？", StartTest.<TextView>view(dialog, "yh_tv_hint").getText().toString());
        TextView keep = view(dialog, "yh_btn_right");
        assertEquals("继续游戏", keep.getText().toString());
        keep.performClick();
        await(() -> activity.getFragmentManager().findFragmentByTag("user_agreement_dialog") == null);
        assertTrue(exit.codes.isEmpty());

        YH_Platform.getInstance().exit(activity, exit);
        TextView quit = view(shown("user_agreement_dialog"), "yh_btn_left");
        assertEquals("退出游戏", quit.getText().toString());
        quit.performClick();
        await(() -> exit.has(27));
        // After exit, lifeCycle is back at 0, which leaveInitFree then turns into a cleared init
        // flag.
        assertEquals(0, BnSdkStateManager.getInstance().lifeCycle);
    }

    /** Each test starts init afresh: the layers keep their state in singletons for the whole JVM. */
    private Answers init() {
        YH_Common.getInstance().setInitStatus(false);
        BnSdkStateManager.getInstance().lifeCycle = 0;
        Answers init = new Answers();
        // The orientation, flag and empty string are fixed here;
        // bothLayersTakeTheGamesOrientationFromTheServer passes its own orientation.
        YH_Platform.getInstance().init(activity, YH_Platform.PORTRAIT, false, "", init);
        return init;
    }

    /** FileProvider keeps each authority's roots in a static map, but each test has its own storage. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The androidx and the support-library FileProvider classes each keep such a map, and both
        // are cleared; sCache is private and static, so it is read by reflection with a null
        // receiver.
        for (Class<?> provider : new Class<?>[]{androidx.core.content.FileProvider.class, android.support.v4.content.FileProvider.class}) {
            Field cache = provider.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        }
    }

    @After
    public void leaveInitFree() {
        // The outer init flag is set from the inner lifeCycle so the two layers agree for the next
        // test: a positive lifeCycle keeps the flag true, and 0 clears it.
        YH_Common.getInstance().setInitStatus(BnSdkStateManager.getInstance().lifeCycle > 0);
    }

    private String apk() {
        // The update link points at the game.apk file on this test's stub server and port.
        return "http://127.0.0.1:" + server.getPort() + "/bn/files/game.apk";
    }

    private DialogFragment shown(String tag) {
        await(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        // The fragment is found by its tag before its Dialog exists, so a second wait holds until
        // the dialog is created and showing.
        await(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        return dialog;
    }

    /** The button with this text in the latest dialog. */
    private static Button button(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches text that contains the searched words, ignoring case; get(0)
        // throws when nothing matches.
        return (Button) found.get(0);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(DialogFragment dialog, String id) {
        // The id name is resolved at run time through UIManager.getID on the dialog's activity;
        // because of the unchecked cast, a view of the wrong type fails only where the caller uses
        // it.
        return (T) dialog.getDialog().findViewById(UIManager.getID(dialog.getActivity(), id));
    }
}
