/*
 * Holds the online-time limits taken from a verifyV3 block: an adult flag, a child hour limit,
 * tip-minute lists and rest-time strings. applyVerifyV3 replaces all of these on each non-null
 * call, while a null block keeps the earlier values. Comma-separated text becomes lists, with each
 * entry that fails to parse dropped on its own. The listener is only stored here for other code to
 * fetch.
 */
package com.jaltano.bn.verifyname;

import android.text.TextUtils;

import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.statistics.BnLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线时长配置（来自 verifyV3）。
 */
public final class VerifyLimitConfig {

    private TickListener listener;
    private String adult;
    /**
     * -1 marks a limit that was absent or could not be parsed.
     */
    private double childLimitHour = -1;
    private List<Integer> childTipMinutes = new ArrayList<>();
    private List<String> restTimes = new ArrayList<>();
    private List<Integer> restTipMinutes = new ArrayList<>();

    public final void applyVerifyV3(AccountInfoEntity.VerifyV3 verifyV3) {
        if (verifyV3 == null) {
            return;
        }
        adult = verifyV3.is_adult;
        childTipMinutes = parseIntList(verifyV3.child_tip_min);
        restTipMinutes = parseIntList(verifyV3.rest_tip_min);
        restTimes = parseStringList(verifyV3.rest_time);
        // Reset before parsing so a block without a limit does not keep the value from an earlier
        // call.
        childLimitHour = -1;
        if (!TextUtils.isEmpty(verifyV3.child_limit_hour)) {
            try {
                childLimitHour = Double.parseDouble(verifyV3.child_limit_hour);
            } catch (Throwable t) {
                BnLog.catchLog(t);
            }
        }
    }

    /**
     * Each entry is parsed separately, so "10,x,5" gives [10, 5]; entries with spaces or empty
     * text such as in "10,,5" fail parseInt and are dropped, and null or empty input gives an
     * empty list.
     */
    private static List<Integer> parseIntList(String child_tip_min) {
        List<Integer> childTipMinutes = new ArrayList<>();
        if (!TextUtils.isEmpty(child_tip_min)) {
            try {
                String[] split = child_tip_min.split(",");
                for (int i = 0; i < split.length; i++) {
                    try {
                        childTipMinutes.add(Integer.parseInt(split[i]));
                    } catch (Throwable t) {
                        BnLog.catchLog(t);
                    }
                }
            } catch (Throwable t) {
                BnLog.catchLog(t);
            }
        }
        return childTipMinutes;
    }

    /**
     * Entries are kept untrimmed and in order, so "a,,b" gives ["a", "", "b"]; split removes only
     * trailing empty entries.
     */
    private static List<String> parseStringList(String restTimes) {
        List<String> restTimesList = new ArrayList<>();
        if (!TextUtils.isEmpty(restTimes)) {
            try {
                String[] split = restTimes.split(",");
                for (int i = 0; i < split.length; i++) {
                    restTimesList.add(split[i]);
                }
            } catch (Throwable t) {
                BnLog.catchLog(t);
            }
        }
        return restTimesList;
    }

    public final void setListener(TickListener listener) {
        this.listener = listener;
    }

    public final TickListener getListener() {
        return listener;
    }

    public final String getAdult() {
        return adult;
    }

    public final double getChildLimitHour() {
        return childLimitHour;
    }

    /**
     * The stored list itself is returned, so changes made by a caller alter this config.
     */
    public final List<Integer> getChildTipMinutes() {
        return childTipMinutes;
    }

    public final List<String> getRestTimes() {
        return restTimes;
    }

    public final List<Integer> getRestTipMinutes() {
        return restTipMinutes;
    }
}
