/*
 * Checks that calls made through BnChannelSDK and YH_Platform reach the Instantializer channel.
 * plugChannel saves the current channel and builds a new one through ChannelSdkManager.
 * unplugChannel restores that channel, the channel name and the lifecycle state, because these
 * statics outlive each test.
 */
package com.jaltano.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jaltano.channel.ChannelAdapter;
import com.jaltano.channel.ChannelSdk;
import com.jaltano.channel.ChannelSdkManager;
import com.jaltano.channel.sdk.Instantializer;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.ui.GameProtocolDialogFragment;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.SharePreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import prj.iyinghun.platform.sdk.SdkTestBase;
import prj.iyinghun.platform.sdk.YH_Platform;

/**
 * A channel SDK's Instantializer, loaded by ChannelSdkManager and wrapped in
 * ChannelAdapter, gets init, login and the activity lifecycle. The test channel answers only while
 * this test turns it on, and the SDK's own channel is put back afterwards.
 */
public class ChannelAdapterTest extends SdkTestBase {

    private ChannelSdk bn;

    @Before
    public void plugChannel() {
        bn = IBnSdk.channelSdk;
        Instantializer.calls.clear();
        // on is true only around newInstance, so only this creation gets the test channel; any
        // later instantialize call returns null.
        Instantializer.on = true;
        IBnSdk.channelSdk = ChannelSdkManager.newInstance();
        Instantializer.on = false;
    }

    @After
    public void unplugChannel() {
        IBnSdk.channelSdk = bn;
        // The name is set back to the BN constant, whatever newInstance left in it.
        ChannelSdkManager.channelName = BnConstant.CHANNEL_BN;
        BnSdkStateManager.getInstance().lifeCycle = 0;
    }

    @Test
    public void initAndLoginGoThroughTheAdapterToTheChannel() {
        assertTrue(IBnSdk.channelSdk instanceof ChannelAdapter);
        // Cleared to 0 before init, the same value the teardown sets.
        BnSdkStateManager.getInstance().lifeCycle = 0;
        Answers init = new Answers() { };
        BnChannelSDK.getInstance().init(activity, 6, false, "1.0", init);
        await(() -> !init.codes.isEmpty());
        // 64 is the code the test channel's init answers.
        assertEquals(Integer.valueOf(64), init.codes.get(0));

        // SHOW_PROTOCOL_KEY is stored as true before login; the test closes no dialog itself.
        SharePreUtils.putBoolean(GameProtocolDialogFragment.SHOW_PROTOCOL_KEY, true);
        Answers login = new Answers() { };
        BnChannelSDK.getInstance().login(activity, login);
        await(() -> !login.codes.isEmpty());
        assertEquals(Integer.valueOf(0), login.codes.get(0));
        // The channel answered uid c42, yet the game sees "bn", so the login data it gets is not
        // the channel's raw answer.
        assertEquals("bn", login.data.get(0).optString("uid"));
        assertTrue(login.data.get(0).optString("sid").length() > 0);
        // Exactly these two entries, so neither call reached the channel twice.
        assertEquals(Arrays.asList("init", "login"), Instantializer.calls);
    }

    @Test
    public void lifecycleReachesTheChannelAndIdsComeFromTheManifest() {
        YH_Platform yh = YH_Platform.getInstance();
        yh.onCreate(activity);
        yh.onResume(activity);
        yh.onPause(activity);
        yh.onStop(activity);
        // Request code 7 must show up in the log as "onActivityResult 7".
        yh.onActivityResult(activity, 7, 0, null);
        yh.onNewIntent(activity, new Intent());
        yh.onDestroy(activity);
        assertEquals(Arrays.asList("onCreate", "onResume", "onPause", "onStop", "onActivityResult 7",
                "onNewIntent", "onDestroy"), Instantializer.calls);
        // Game and app id are both 1001 and the channel id is 1.
        assertEquals(Arrays.asList("1001", "1", "1001"), Arrays.asList(yh.getGameID(), yh.getChannelID(), yh.getAppID()));
    }
}
