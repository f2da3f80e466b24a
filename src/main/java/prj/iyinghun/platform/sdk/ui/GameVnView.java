/*
 * Adds a tappable label onto the activity's decor view when the given scene appears in the
 * config's scenes array, and hideWindow removes it again. The single static windowView holds the
 * current label, so showing replaces any previous one and hiding works from any caller. Failures
 * such as malformed JSON are caught and logged, not thrown.
 */
package prj.iyinghun.platform.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;

/**
 * The game-spirit window shown on the game's screen during login, by the asset
 * yhsdk/config/gvn_config.json: {"scenes":["login","loginRsp"],"text":"游戏精灵","url":"https://..."}.
 * The window shows for a scene listed in "scenes"; tapping it opens "url". Built in code.
 */
public class GameVnView {

    /**
     * The label currently attached, or null once hideWindow has run.
     */
    private static TextView windowView;

    public static void showWindow(final Activity activity, String configJson, String scene) {
        try {
            // A null activity or an empty config shows nothing. With a null scene and a non-empty
            // scenes array, equals throws and the catch below only logs.
            if (activity == null || TextUtils.isEmpty(configJson)) {
                return;
            }
            JSONObject config = new JSONObject(configJson);
            JSONArray scenes = config.optJSONArray("scenes");
            boolean show = false;
            // When the scenes array is missing, the loop never runs and nothing is shown. For
            // example, scene "loginRsp" with scenes ["login","loginRsp"] matches at index 1.
            for (int i = 0; scenes != null && i < scenes.length(); i++) {
                show = show || scene.equals(scenes.optString(i));
            }
            if (!show) {
                return;
            }
            // Any earlier label is removed first, so only one stays on screen.
            hideWindow();
            final String url = config.optString("url");
            TextView view = new TextView(activity);
            view.setText(config.optString("text", "游戏精灵"));
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.parseColor("#CC29B6EB"));
            // Converts 8 dp to pixels: at density 3.0 the padding is 24 px.
            int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty or missing url makes the tap do nothing. Otherwise the URL opens
                    // with ACTION_VIEW.
                    if (!TextUtils.isEmpty(url)) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
            });
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
            // The view is stored only after addView succeeds, so a failure leaves windowView null.
            windowView = view;
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    public static void hideWindow() {
        try {
            // A label that has no parent is simply forgotten.
            if (windowView != null && windowView.getParent() != null) {
                ((ViewGroup) windowView.getParent()).removeView(windowView);
            }
            windowView = null;
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }
}
