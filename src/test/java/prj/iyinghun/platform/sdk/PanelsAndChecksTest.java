/*
 * Covers logged-in extras against the stub server: web panels, text and image checks, image
 * upload, sharing and the reward ad. The three callback fields add one formatted line per event to
 * the shared said list, so a test can compare the exact sequence as a string. Most tests log in
 * through LoggedInTestBase first; the empty-input and share tests only need init(). Panel lookups
 * idle the main looper first so pending fragment transactions have run.
 */
package prj.iyinghun.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import prj.iyinghun.platform.sdk.iapi.CheckImgCallback;
import prj.iyinghun.platform.sdk.iapi.CheckTextCallback;
import prj.iyinghun.platform.sdk.iapi.IAdCallback;

/** Web panels; text and image checks, image upload, share; reward ad. */
public class PanelsAndChecksTest extends LoggedInTestBase {

    private final YH_Platform sdk = YH_Platform.getInstance();
    /**
     * Events in arrival order. JUnit builds a new instance for each test, so the list starts empty
     * every time.
     */
    private final List<String> said = new ArrayList<>();

    private final CheckTextCallback text = new CheckTextCallback() {
        // A success records the text the server returns, so a masked word shows up, as in "text 3
        // you ****".
        public void onSuccess(int scene, String t) { said.add("text " + scene + " " + t); }
        public void onFail(int code, String msg, int scene, String t) { said.add("text fail " + code + " " + t); }
        public void onOffensiveText(int code, String msg, int scene, String t) { said.add("text offensive " + t); }
    };

    private final CheckImgCallback img = new CheckImgCallback() {
        public void onSuccess() { said.add("img ok"); }
        public void onFail(String msg) { said.add("img fail " + msg); }
        public void onOffensiveImg(String msg) { said.add("img offensive " + msg); }
    };

    private final IAdCallback ad = new IAdCallback() {
        public void onRewarded(String scene, String position, String event) { said.add("rewarded " + scene + " " + position); }
        public void onClose(String scene, String position) { said.add("closed"); }
        public void onDisplayFail(int code, String msg, String scene, String position) { said.add("ad fail " + code + " " + msg); }
    };

    /**
     * Writes a 64×48 PNG named shot.png into the app's files directory and overwrites it on every
     * call. The share test expects the file-provider URI for this same path.
     */
    private File picture() throws Exception {
        File f = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Returns null when no fragment has the tag. Otherwise it takes the first child of the
     * fragment's root as the WebView and returns the URL that view last loaded.
     */
    private String panelUrl(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
        return f == null ? null : shadowOf((WebView) ((ViewGroup) f.getView()).getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void webPanelsOpenTheServersPages() throws Exception {
        // Both server settings are set before login so that both panel buttons report themselves
        // as shown.
        server.set("showGameSpirit", "1").set("isCollectInfo", "1");
        String uid = login();
        assertTrue(sdk.isShowGameSpiritButton() && sdk.isShowSvipButton());
        sdk.showGameSpirit(activity);
        sdk.showSvipWindow(activity);
        String base = "http://127.0.0.1:" + server.getPort() + "/oauth/index/";
        assertEquals(base + "gameSpirit", panelUrl("gameSpirit"));
        assertEquals(base + "svip?userId=" + uid, panelUrl("sVipWindow"));
        // the player closes the panel with its close button
        ((ViewGroup) activity.getFragmentManager().findFragmentByTag("gameSpirit").getView()).getChildAt(1).performClick();
        assertNull(panelUrl("gameSpirit"));
    }

    @Test
    public void panelsStayShutWithoutTheirPages() throws Exception {
        login();
        // Without those settings, neither button is shown, and the show calls open no panel.
        assertFalse(sdk.isShowGameSpiritButton() || sdk.isShowSvipButton());
        sdk.showGameSpirit(activity);
        sdk.showSvipWindow(activity);
        assertNull(panelUrl("gameSpirit"));
        assertNull(panelUrl("sVipWindow"));
    }

    @Test
    public void textAndImageChecksAndUpload() throws Exception {
        login();
        File picture = picture();
        sdk.checkText(activity, 3, "you fool", ReportTest.role("5"), text);
        sdk.checkImg(activity, 3, 1, picture.getPath(), ReportTest.role("5"), img);
        await(() -> said.size() == 2); // one upload at a time: each compresses into the same sdk_compress.jpg
        Answers upload = new Answers();
        sdk.uploadImg(activity, picture.getPath(), upload);
        await(() -> !upload.codes.isEmpty());
        assertTrue(said.toString(), said.contains("text 3 you ****") && said.contains("img ok"));
        assertEquals(Integer.valueOf(1), upload.codes.get(0));
        assertTrue(upload.data.get(0).getString("url").startsWith("http://127.0.0.1:" + server.getPort() + "/oauth/check/image/"));
    }

    @Test
    public void twoImageChecksInARowLeaveNoLoading() throws Exception {
        login();
        String url = "http://127.0.0.1:" + server.getPort() + "/oauth/check/image/1";
        // Checks the same server image URL twice in a row. Once both callbacks have arrived, no
        // "loading" fragment may remain added.
        sdk.checkImg(activity, 3, 1, url, ReportTest.role("5"), img);
        sdk.checkImg(activity, 3, 1, url, ReportTest.role("5"), img);
        await(() -> said.size() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Fragment loading = activity.getFragmentManager().findFragmentByTag("loading");
        assertFalse(loading != null && loading.isAdded());
    }

    @Test
    public void checksRefuseEmptyInput() throws Exception {
        init();
        // There are no waits here: the empty-input refusals reach the callbacks before the calls
        // return, so said already holds both lines and upload already holds 0.
        sdk.checkText(activity, 3, "", null, text);
        sdk.checkImg(activity, 3, 1, "", null, img);
        Answers upload = new Answers();
        sdk.uploadImg(activity, "", upload);
        assertEquals("[text fail 0 , img fail 检测的图片不能为空]", said.toString());
        assertEquals(Integer.valueOf(0), upload.codes.get(0));
    }

    @Test
    public void shareOpensAChooserAndReportsACancel() throws Exception {
        init();
        Answers shared = new Answers();
        sdk.share(activity, "come and play", null, shared);
        // A text share starts a chooser with request code 123123 and puts the text on the inner
        // intent.
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER + " 123123", sent.intent.getAction() + " " + sent.requestCode);
        assertEquals("come and play", ((Intent) sent.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        sdk.share(activity, "", picture().getPath(), shared);
        // An image share puts the file into EXTRA_STREAM as a content URI from the app's
        // fileProvider for the files directory.
        Intent image = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = image.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://prj.iyinghun.platform.sdk.fileProvider/files/shot.png", uri.toString());

        // Neither share adds a code when it starts. The cancelled result for 123123 reports 1, and
        // sharing a file that does not exist reports 0, which gives [1, 0].
        sdk.onActivityResult(activity, 123123, Activity.RESULT_CANCELED, null);
        sdk.share(activity, "", new File(activity.getFilesDir(), "missing.png").getPath(), shared);
        assertEquals("[1, 0]", shared.codes.toString());
    }

    @Test
    public void rewardAdNeedsALoggedInUser() throws Exception {
        login();
        // While logged in, the reward comes back at once with its scene and position. After
        // logout, the same call fails with code 0 and the not-logged-in message.
        sdk.showRewardAd(activity, "ad1", "shop", ad);
        logout();
        sdk.showRewardAd(activity, "ad1", "shop", ad);
        assertEquals("[rewarded ad1 shop, ad fail 0 账号未登录]", said.toString());
    }
}
