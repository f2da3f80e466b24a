package prj.iyinghun.platform.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.function.Predicate;

/** What the player does on the SDK's dialogs in these tests. */
public final class Player {

    /** Taps the view with exactly this text in the dialog shown under this tag, if it is shown. */
    public static void tap(Activity activity, String tag, String text) {
        click(activity, tag, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** Closes the agreement shown under this tag, if it is shown (its close button: the first image button). */
    public static void close(Activity activity, String tag) {
        click(activity, tag, v -> v instanceof ImageView && v.hasOnClickListeners());
    }

    private static void click(Activity activity, String tag, Predicate<View> target) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getFragmentManager().findFragmentByTag(tag);
        if (shown == null) {
            return;
        }
        ArrayDeque<View> views = new ArrayDeque<>();
        views.add(shown.getView());
        while (!target.test(views.peek())) {
            View v = views.poll();
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                views.add(((ViewGroup) v).getChildAt(i));
            }
        }
        views.peek().performClick();
    }
}
