package prj.iyinghun.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;



import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;

import stubserver.PlatformServer;

/** Pay and product tests start logged in: the login a player makes, and the game's side of it. */
public abstract class PayTestBase extends SdkTestBase {

    @Override
    protected void configure(PlatformServer server) {
        server.set("auto_reg", "1"); // the login dialog's silent registration: the quickest login
    }

    /** A manifest meta-data value of the game, set before the SDK reads it. */
    protected static void meta(String key, String value) throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /** init, the silent login, the game server's token check and onLoginRsp, as a game does. */
    protected void login() throws Exception {
        Answers init = new Answers();
        YH_Platform.getInstance().init(activity, YH_Platform.PORTRAIT, false, "", init);
        await(() -> init.has(64));
        Answers login = new Answers();
        YH_Platform.getInstance().login(activity, login);
        await(() -> {
            Fragment protocol = activity.getFragmentManager().findFragmentByTag("game_protocol");
            if (protocol != null) {
                ((DialogFragment) protocol).dismiss(); // the player closes the game's agreement
            }
            Fragment agreement = activity.getFragmentManager().findFragmentByTag("user_agreement_dialog");
            if (agreement != null) {
                click(viewOf(agreement), null); // and closes the SDK's with its close icon
            }
            return !login.codes.isEmpty();
        });
        assertEquals(Integer.valueOf(0), login.codes.get(0));
        HashMap<String, String> form = new HashMap<>();
        form.put("sid", login.data.get(0).getString("sid"));
        String reply = gameServerPost("/oauth/user/api_token", form);
        Answers rsp = new Answers();
        YH_Platform.getInstance().onLoginRsp(reply, rsp);
        await(() -> rsp.has(7));
    }

    /** What the game's own server posts to the platform: the form signed with the pay sign key. */
    protected String gameServerPost(String path, HashMap<String, String> form) throws Exception {
        StringBuilder values = new StringBuilder();
        new java.util.TreeMap<>(form).values().forEach(values::append);
        byte[] md5 = MessageDigest.getInstance("MD5").digest((values + PlatformServer.DEFAULT_PAY_SIGN)
                .getBytes(StandardCharsets.UTF_8));
        StringBuilder body = new StringBuilder("sign=");
        for (byte b : md5) {
            body.append(String.format("%02x", b & 0xff));
        }
        for (String k : form.keySet()) {
            body.append('&').append(k).append('=').append(URLEncoder.encode(form.get(k), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The order map a game sends. */
    protected static HashMap<String, Object> order() {
        HashMap<String, Object> o = new HashMap<>();
        String[][] kv = {{"cp_order_id", "CP" + System.nanoTime()}, {"role_id", "r1"}, {"role_name", "hero"},
                {"role_level", "10"}, {"vip_level", "1"}, {"server_id", "s1"}, {"server_name", "one"},
                {"amount", "600"}, {"product_count", "1"}, {"product_name", "60 gems"}, {"product_type", "1"},
                {"product_id", "product_1001"}, {"desc", "gems"}, {"rate", "10"},
                {"notify_url", "http://game.example/notify"}};
        for (String[] e : kv) {
            o.put(e[0], e[1]);
        }
        return o;
    }

    protected static WebView webViewIn(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webViewIn(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** The page of a shown cashier fragment follows a link (what the page's own script would do). */
    protected static void pageOpens(Fragment cashier, String link) {
        WebView page = webViewIn(viewOf(cashier));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
    }

    /** A dialog fragment's views. */
    protected static View viewOf(Fragment f) {
        if (f.getView() != null) {
            return f.getView();
        }
        android.app.Dialog d = ((DialogFragment) f).getDialog();
        return d == null ? null : d.getWindow().getDecorView();
    }

    /** Clicks the view that shows the text (null: the first icon), as a player would. */
    protected static boolean click(View v, String text) {
        if (text == null ? v instanceof android.widget.ImageView : v instanceof android.widget.TextView
                && text.contentEquals(((android.widget.TextView) v).getText()) && v.getVisibility() == View.VISIBLE) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static Fragment shown(FragmentManager fm, String tag) {
        Fragment[] f = new Fragment[1];
        await(() -> (f[0] = fm.findFragmentByTag(tag)) != null && viewOf(f[0]) != null);
        return f[0];
    }
}
