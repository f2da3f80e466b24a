package com.jaltano.bn.verifyname;

import android.text.TextUtils;

import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.statistics.BnLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 实名配置
 * 
 */
public class VerifyNameConfig {

    /** The countdown listener. */
    private CountdownListener countdownListener;

    /** The verify listener. */
    private VerifyStateListener verifyListener;

    /** The limit hours. */
    private double limitHours = -1;

    /** The tip count. */
    private int tipCount = -1;

    /** The visitor tip count. */
    private int visitorTipCount = -1;

    /** The tip minutes. */
    private List<Integer> tipMinutes = new ArrayList<Integer>();

    /** The limit type. */
    public String limitType = "0";

    /** The visitor free days. */
    public int visitorFreeDays = -1;

    /**
     * Apply verify config.
     *
     * @param verifyv3 the verifyv3
     */
    public final void applyConfig(AccountInfoEntity.VerifyV3 verifyv3) {
        // A null config leaves every earlier value in place.
        if (verifyv3 == null) {
            return;
        }
        // Each number is reset to -1 before parsing, so a missing or unparsable value reads as -1
        // rather than the previous config's value.
        limitHours = -1;
        if (!TextUtils.isEmpty(verifyv3.not_verify_limit_hour)) {
            try {
                limitHours =
                        Double.parseDouble(verifyv3.not_verify_limit_hour);
            } catch (Throwable throwable) {
                BnLog.catchLog(throwable);
            }
        }
        tipCount = -1;
        if (!TextUtils.isEmpty(verifyv3.tip_count)) {
            try {
                tipCount = Integer.parseInt(verifyv3.tip_count);
            } catch (Throwable throwable) {
                BnLog.catchLog(throwable);
            }
        }

        visitorTipCount = -1;
        if (!TextUtils.isEmpty(verifyv3.visitor_tip_cnt)) {
            try {
                visitorTipCount = Integer.parseInt(verifyv3.visitor_tip_cnt);
            } catch (Throwable throwable) {
                BnLog.catchLog(throwable);
            }
        }

        // Always replaced. Bad tokens are skipped and Integer.parseInt does not trim spaces:
        // "5,10,x" gives [5, 10], and "5, 10" gives [5].
        tipMinutes = parseIntList(verifyv3.not_verify_tip_min);
        // Copied as is and may be null. The "0" default only holds before the first apply.
        limitType = verifyv3.not_verify_limit_witch;

        visitorFreeDays = -1;
        if (!TextUtils.isEmpty(verifyv3.visitor_free_day)) {
            try {
                visitorFreeDays = Integer.parseInt(verifyv3.visitor_free_day);
            } catch (Throwable throwable) {
                BnLog.catchLog(throwable);
            }
        }
    }

    /**
     * Parses the int list.
     *
     * @param text the text
     * @return the list
     */
    private static List<Integer> parseIntList(String text) {
        // Null or empty text gives an empty list, never null.
        List<Integer> tips = new ArrayList<Integer>();
        if (!TextUtils.isEmpty(text)) {
            try {
                String[] tipTokens = text.split(",");
                for (int i = 0; i < tipTokens.length; ++i) {
                    try {
                        tips.add(Integer.parseInt(tipTokens[i]));
                    } catch (Throwable throwable) {
                        BnLog.catchLog(throwable);
                    }
                }
            } catch (Throwable throwable) {
                BnLog.catchLog(throwable);
            }
        }
        return tips;
    }

    /**
     * Sets the countdown listener.
     *
     * @param countdownListener the new countdown listener
     */
    public final void setCountdownListener(
            CountdownListener countdownListener) {
        this.countdownListener = countdownListener;
    }

    /**
     * Gets the countdown listener.
     *
     * @return the countdown listener
     */
    public final CountdownListener getCountdownListener() {
        return countdownListener;
    }

    /**
     * Sets the verify listener.
     *
     * @param verifyListener the new verify listener
     */
    public final void setVerifyListener(VerifyStateListener verifyListener) {
        this.verifyListener = verifyListener;
    }

    /**
     * Gets the verify listener.
     *
     * @return the verify listener
     */
    public final VerifyStateListener getVerifyListener() {
        return verifyListener;
    }

    /**
     * 获取限制游玩时间
     *
     * @return the limit hours
     */
    public final double getLimitHours() {
        return limitHours;
    }

    /**
     * 获取限制提示次数
     *
     * @return the tip count
     */
    public final int getTipCount() {
        return tipCount;
    }

    /**
     * Gets the visitor tip count.
     *
     * @return the visitor tip count
     */
    public final int getVisitorTipCount() {
        return visitorTipCount;
    }

    /**
     * Gets the tip minutes.
     *
     * @return the tip minutes
     */
    public final List<Integer> getTipMinutes() {
        // Returns the stored list itself, so changes made by a caller change this config.
        return tipMinutes;
    }

    /**
     * Gets the limit type.
     *
     * @return the limit type
     */
    public final String getLimitType() {
        return limitType;
    }

    /**
     * Gets the visitor free days.
     *
     * @return the visitor free days
     */
    public final int getVisitorFreeDays() {
        return visitorFreeDays;
    }
}
