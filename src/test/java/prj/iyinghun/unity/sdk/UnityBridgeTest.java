/*
 * Drives the FxUnitySDK and BnUnitySDK bridges the way a game would and checks their answers. Fx
 * calls answer through a Back object, which keeps only its first onFinish, and fx waits for that
 * answer. Bn calls answer through UnityPlayer.messages, which sent searches by method name. Each
 * Fx test opens with fxInit, and login comes before any call that needs a sid.
 */
package prj.iyinghun.unity.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;

import com.jaltano.sdk.utils.BnSdkStateManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Consumer;

import prj.iyinghun.platform.sdk.Player;
import prj.iyinghun.platform.sdk.SdkTestBase;
import prj.iyinghun.unity.sdk.iapi.FxUnityCallBack;
import stubserver.PlatformServer;

/** The Unity bridges as a Unity game calls them. */
public class UnityBridgeTest extends SdkTestBase {

    @Override
    protected void configure(PlatformServer server) {
        server.set("auto_reg", "1");
    }

    @Before
    public void unity() {
        // The static message list outlives a test, so it is cleared here; otherwise sent could
        // find a message left by an earlier test.
        UnityPlayer.currentActivity = activity;
        UnityPlayer.messages.clear();
        // A device has an Android id (Robolectric's has none; the start report needs one).
        android.provider.Settings.Secure.putString(activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5e1f0c3a9b7d2e46");
    }

    /** The first answer a FxUnitySDK call gives its callback object. */
    private static final class Back implements FxUnityCallBack {
        /**
         * Stays null until the first answer; fx and the helpers poll it to know the call is done.
         */
        Integer code;
        JSONObject json;

        @Override
        public void onFinish(int type, String result, String extra) {
            System.out.println("unity callback " + type + " " + result + " " + extra);
            // Later answers are printed but change nothing, so an assertion sees the first one
            // even if the bridge answers again.
            if (code == null) {
                try {
                    // An extra that is not JSON throws AssertionError inside the callback, on
                    // whatever thread delivers it.
                    json = new JSONObject(extra);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                code = type;
            }
        }
    }

    /**
     * Starts the call with a fresh Back and blocks until its first answer arrives, for calls that
     * need no player input.
     */
    private static Back fx(Consumer<Back> call) {
        Back back = new Back();
        call.accept(back);
        await(() -> back.code != null);
        return back;
    }

    /** Init, with the player agreeing to the privacy prompt that the permission step shows first. */
    private Back fxInit() {
        Back back = new Back();
        FxUnitySDK.getInstance().init(1, false, "1.0", back);
        // The tap comes after init is called but before the wait, since the init answer depends on
        // the prompt being agreed.
        Player.tap(activity, "start_protocol", "同意");
        await(() -> back.code != null);
        return back;
    }

    /** Login, closing the game's agreement first; the stand-in server's auto_reg makes it a silent registration. */
    private Back fxLogin() {
        Back back = new Back();
        FxUnitySDK.getInstance().login(back);
        Player.close(activity, "game_protocol");
        Player.close(activity, "user_agreement_dialog");
        await(() -> back.code != null);
        return back;
    }

    /**
     * A message is read as {game object, method, payload}. The first message whose method matches
     * is returned, or null if none does. For example, after init, sent("initCallBack")[0] is
     * "GameRoot".
     */
    private static String[] sent(String method) {
        for (String[] m : UnityPlayer.messages) {
            if (m[1].equals(method)) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void fxBridgeRunsFromInit() throws Exception {
        FxUnitySDK sdk = FxUnitySDK.getInstance();
        // Init answers code 64 here, the same value the Bn bridge reports as retCode.
        assertEquals(64, (int) fxInit().code);
        JSONObject ids = fx(sdk::getSDKConfigInfo).json;
        // Joining the three ids with "/" lets one assertion check all of them: 1001, 1 and 1001.
        assertEquals("1001/1/1001", ids.get("gameID") + "/" + ids.get("channelID") + "/" + ids.get("appID"));
        Back login = fxLogin();
        assertEquals(0, (int) login.code);
        assertFalse(login.json.optString("sid").isEmpty());
        Back check = fx(b -> sdk.checkText(3, "hello", "{\"rn\":\"r\"}", b));
        // The answer echoes only the scene and the text; the rn field of the third argument does
        // not show up in it.
        assertEquals("1 {\"sceneID\":3,\"text\":\"hello\"}", check.code + " " + check.json);
        // the system's battery broadcast reaches the device info
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // Idling the main looper delivers the sticky broadcast before getDeviceInfo reads the
        // battery.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        JSONObject device = fx(sdk::getDeviceInfo).json;
        // A level of 45 on a scale of 100 reads as "45%", and the charging status reads as true.
        assertEquals("true 45%", device.get("battery_state") + " " + device.get("battery_power"));
        // The share's callback is never awaited; its effect is checked through the activity it
        // starts.
        sdk.share("title", "come and play", new Back());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The share starts a chooser, and the SEND intent carrying the text sits inside it as
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("come and play", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** An empty text fails before any request: code 0, and the text key is left out. */
    @Test
    public void fxCheckTextOfNothingFails() throws Exception {
        FxUnitySDK sdk = FxUnitySDK.getInstance();
        fxInit();
        Back check = fx(b -> sdk.checkText(2, "", "{}", b));
        assertEquals("0 {\"sceneID\":2}", check.code + " " + check.json);
    }

    @Test
    public void bnBridgeAnswersTheGameObjectOfInit() throws Exception {
        BnUnitySDK sdk = BnUnitySDK.getInstance();
        sdk.init(1, false, "1.0", "GameRoot");
        Player.tap(activity, "start_protocol", "同意");
        await(() -> sent("initCallBack") != null);
        assertEquals("GameRoot", sent("initCallBack")[0]);
        // The payload is JSON, and the init code sits in retCode rather than in a separate field.
        assertEquals(64, new JSONObject(sent("initCallBack")[2]).getInt("retCode"));
        sdk.getGameId();
        sdk.getChannelId();
        sdk.getAppId();
        // These getters answer by message, not by return value, so each id is read from the
        // payload of its own message.
        assertEquals("1001/1/1001", sent("getGameId")[2] + "/" + sent("getChannelId")[2] + "/" + sent("getAppId")[2]);
        // Exit shows the exit dialog; the game only hears of it when the player confirms (never done here).
        sdk.exit();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("user_agreement_dialog"));
        assertNull(sent("exitCallBack"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unityActivityForwardsItsLifecycle() {
        // setup runs create, start and resume, so the last state recorded is onResume.
        ActivityController<BnUnityGameActivity> game = Robolectric.buildActivity(BnUnityGameActivity.class).setup();
        // The game activity replaces the test activity that @Before set.
        assertSame(game.get(), UnityPlayer.currentActivity);
        assertEquals("onResume", BnSdkStateManager.getInstance().sdkLifeCycle);
        game.pause();
        assertEquals("onPause", BnSdkStateManager.getInstance().sdkLifeCycle);
        game.stop();
        assertEquals("onStop", BnSdkStateManager.getInstance().sdkLifeCycle);
        game.destroy();
        assertEquals("onDestroy", BnSdkStateManager.getInstance().sdkLifeCycle);
    }

    /** The second verification trades the sid of a login for a session (7); a sid never issued gets 8. */
    @Test
    public void userTokenForTheLoginSid() {
        FxUnitySDK sdk = FxUnitySDK.getInstance();
        fxInit();
        JSONObject login = fxLogin().json;
        Answers token = new Answers() { };
        BnUnitySdkManager.getInstance().getUserToken(login.optString("sid"), login.optString("extra"), token);
        // Each getUserToken answer is awaited before it is read; only the first recorded code is
        // checked.
        await(() -> !token.codes.isEmpty());
        assertEquals(Integer.valueOf(7), token.codes.get(0));
        Answers stranger = new Answers() { };
        BnUnitySdkManager.getInstance().getUserToken("never-issued", "", stranger);
        await(() -> !stranger.codes.isEmpty());
        assertEquals(Integer.valueOf(8), stranger.codes.get(0));
    }
}
