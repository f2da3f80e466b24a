package prj.iyinghun.platform.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import prj.iyinghun.platform.sdk.iapi.ICallback;
import stubserver.PlatformServer;

/** Starts the platform-server stand-in on the manifest's port and gives each test a game activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected PlatformServer server;
    protected Activity activity;

    @Before
    public void startServer() throws Exception {
        server = new PlatformServer();
        configure(server);
        server.start(serverPort());
        // a device has an Android ID; Robolectric's starts unset
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The port of the stand-in server that the manifest's domain meta-data points at. */
    protected static int serverPort() throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        String url = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_META_DATA).metaData.getString("SDK_DOMAIN_NAME");
        return android.net.Uri.parse(url).getPort();
    }

    /** Server settings a test needs before the server starts. */
    protected void configure(PlatformServer server) {
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, or fails after the timeout. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A callback that keeps each answer. */
    protected static class Answers implements ICallback {
        public final List<Integer> codes = new ArrayList<>();
        public final List<JSONObject> data = new ArrayList<>();

        @Override
        public void onFinished(int code, JSONObject json) {
            System.out.println("callback " + code + " " + json);
            codes.add(code);
            data.add(json);
        }

        public boolean has(int code) {
            return codes.contains(code);
        }
    }
}
