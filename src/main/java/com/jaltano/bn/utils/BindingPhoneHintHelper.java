package com.jaltano.bn.utils;

import android.text.TextUtils;

import com.jaltano.sdk.utils.SharePreUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Remembers, per account, the day its player answered "下次再说" to the bind-phone prompt, so the
 * prompt waits until the next day.
 */
public final class BindingPhoneHintHelper {
    private static final String KEY = "binding_phone_hint_";

    private BindingPhoneHintHelper() {
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** True when the prompt may show for this account today. */
    public static boolean isBindingPhone(String user) {
        return !today().equals(SharePreUtils.getString(KEY + user));
    }

    public static void setIsHintAgain(String user) {
        if (!TextUtils.isEmpty(user)) {
            SharePreUtils.putString(KEY + user, today());
        }
    }

    /** The phone is bound: forget the answer. */
    public static void clear(String user) {
        SharePreUtils.putString(KEY + user, "");
    }
}
