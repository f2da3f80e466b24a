package com.jaltano.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jaltano.sdk.statistics.BnLog;

/**
 * Intents to other apps.
 */
public class BnIntentUtils {

    /** Opens the dialer with number filled in (no call permission needed). */
    public static void intentTel(Context context, String number) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }
}
