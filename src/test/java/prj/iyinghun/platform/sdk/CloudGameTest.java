package prj.iyinghun.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltano.sdk.utils.AliYunGameManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import prj.iyinghun.platform.sdk.aliyungame.fragment.AliGameView;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.PlatformSdkManager;
import prj.iyinghun.platform.sdk.manager.YH_Common;
import stubserver.PlatformServer;

/**
 * Cloud game: the client app shows the game from the cloud (manifest YH_IS_CLIENT_GAME), the game in
 * the cloud (BN_IS_ALI_YUNGAME) talks to it over the broadcast link. Both flags are off in the shared
 * manifest, so each test turns its one on, as the build of that side would.
 */
public class CloudGameTest extends SdkTestBase {

    @Override
    protected void configure(PlatformServer server) {
        server.set("auto_reg", "1");
    }

    private void manifest(String flag) {
        Context app = activity.getApplicationContext();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(flag, "true");
        // The process starts anew with that build (statics outlive a Robolectric test).
        YH_Common.getInstance().setInitStatus(false);
        // A device has an Android id (Robolectric's has none; the event reports need one).
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5e1f0c3a9b7d2e46");
    }

    /** What goes over the broadcast link with this action. */
    private List<String> link(String action) {
        List<String> sent = new ArrayList<>();
        activity.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getStringExtra("data"));
            }
        }, new IntentFilter(action), AliYunGameManager.LINK_PERMISSION, null, Context.RECEIVER_EXPORTED);
        return sent;
    }

    private Answers init() {
        Answers init = new Answers() { };
        YH_Platform.getInstance().init(activity, YH_Platform.PORTRAIT, false, "", init);
        await(() -> init.has(64));
        return init;
    }

    @Test
    public void clientShowsTheCloudGameAndSendsItItsChannel() throws Exception {
        manifest("YH_IS_CLIENT_GAME");
        List<String> toGame = link(AliYunGameManager.ACTION_FROM_CLIENT);
        YH_Platform.getInstance().onStart(activity);
        init();
        AliGameView view = PlatformSdkManager.getInstance().getAliGameView();
        assertSame(activity.getWindow().getDecorView(), view.getParent());
        // The queue (of nobody) is done: the player enters the game.
        await(() -> activity.getFragmentManager().findFragmentByTag("PromptViewFragment") != null);
        Player.tap(activity, "PromptViewFragment", "进入游戏");
        await(() -> toGame.size() >= 2);
        assertEquals("sample", new JSONObject(toGame.get(0)).getString("channel"));
        assertEquals("bn_user", new JSONObject(toGame.get(1)).getString("type"));
    }

    @Test
    public void leavingTheQueueShowsItsOutcome() throws Exception {
        manifest("YH_IS_CLIENT_GAME");
        ReflectionHelpers.setField(PlatformSdkManager.getInstance(), "aliGameView", null); // a new process has none yet
        YH_Platform.getInstance().onStart(activity);
        init();
        await(() -> activity.getFragmentManager().findFragmentByTag("PromptViewFragment") != null);
        // One player ahead: the player leaves the queue, the cloud confirms it.
        activity.sendBroadcast(new Intent("ACTION_ACG_GAMEEVENT").putExtra("EVENT_TYPE", 40).putExtra("EVENT_CODE", "401020")
                .putExtra("EVENT_MESSAGE", "{\"slotstate\":1,\"usersBefore\":1,\"timeToWait\":30000}"));
        Player.tap(activity, "PromptViewFragment", "退出排队");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment prompt = activity.getFragmentManager().findFragmentByTag("PromptViewFragment");
        assertTrue(prompt != null && prompt.isAdded());
        assertEquals("退出游戏", ((TextView) ((ViewGroup) prompt.getView()).getChildAt(1)).getText().toString());
    }

    @Test
    public void cloudGameTakesTheClientsChannelAndSendsItTheLogin() throws Exception {
        manifest("BN_IS_ALI_YUNGAME");
        // The link the core set-up opens at start in a cloud build.
        AliYunGameManager.getInstance().init(activity);
        List<String> toClient = link(AliYunGameManager.ACTION_TO_CLIENT);
        activity.sendBroadcast(new Intent(AliYunGameManager.ACTION_FROM_CLIENT)
                .putExtra("data", "{\"channel\":\"client_ch\",\"device_id\":\"client-device\"}"), AliYunGameManager.LINK_PERMISSION);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("client-device", ChannelManager.getInstance().getDeviceId());
        init();
        Answers login = new Answers() { };
        YH_Platform.getInstance().login(activity, login);
        Player.close(activity, "game_protocol");
        Player.close(activity, "user_agreement_dialog");
        await(() -> login.has(0) && toClient.size() == 2);
        assertEquals("send_reg", new JSONObject(toClient.get(0)).getString("type"));
        JSONObject sent = new JSONObject(toClient.get(1));
        assertEquals("send_login", sent.getString("type"));
        assertEquals("yh1", new JSONObject(sent.getString("data")).getString("username"));
    }
}
