/*
 * Builds the Chinese prompt strings for the real-name and minor play-time dialogs. Hour counts go
 * through hours(), which drops a zero fraction. Rest windows go through restWindow(), which joins
 * a two-entry start/end list with 至 and gives null for any other list.
 */
package com.jaltano.bn.verifyname;

import java.util.List;

/**
 * The prompt texts of the real-name and play-time dialogs.
 */
final class PromptTextUtils {

    private PromptTextUtils() {
    }

    /** 1.0 gives "1", 1.5 gives "1.5". */
    private static String hours(double hours) {
        // Example: 2.0 equals its floor, so it is cast to long and gives "2"; 1.5 does not, so it
        // keeps String.valueOf's "1.5".
        return hours == Math.floor(hours) ? String.valueOf((long) hours) : String.valueOf(hours);
    }

    private static String restWindow(List<String> restTimes) {
        // A null list, or one without exactly two entries, means no window; ["22:00","08:00"]
        // gives "22:00至08:00".
        if (restTimes == null || restTimes.size() != 2) {
            return null;
        }
        return restTimes.get(0) + "至" + restTimes.get(1);
    }

    static CharSequence getRestrictedText(List<String> restTimes) {
        String window = restWindow(restTimes);
        return "根据国家相关规定，" + (window == null ? "当前时段" : "每日" + window + "为休息时段，")
                + "不能为未成年人提供游戏服务，请合理安排游戏时间。";
    }

    static CharSequence getTimeUpText(double hours) {
        return "根据国家相关规定，未成年人每日累计游戏时间不能超过" + hours(hours) + "小时。您今日的游戏时间已用完，请合理安排游戏时间。";
    }

    /** Null when there is neither a time limit nor a rest window to tell of. */
    static CharSequence getTimeHintText(double hours, List<String> restTimes) {
        String window = restWindow(restTimes);
        // Example: 1.5 hours with no window gives the limit clause alone; 0 hours with a window
        // gives only the window clause, with no leading comma.
        if (hours <= 0 && window == null) {
            return null;
        }
        StringBuilder text = new StringBuilder("根据国家相关规定，您为未成年用户，");
        if (hours > 0) {
            text.append("每日累计游戏时间不能超过").append(hours(hours)).append("小时");
        }
        if (window != null) {
            text.append(hours > 0 ? "，" : "").append("每日").append(window).append("不能进行游戏");
        }
        return text.append("。").toString();
    }

    static CharSequence getRealNameTip() {
        return "根据国家相关法规，请进行实名认证。未实名认证的玩家相关游戏功能将受到限制。";
    }

    static CharSequence getVisitorTip(double hours, boolean limitOn) {
        // With the limit off or a non-positive hour count there is no limit to state, so the
        // general real-name tip is used.
        if (!limitOn || hours <= 0) {
            return getRealNameTip();
        }
        return "您当前为游客模式，根据国家相关法规，未实名认证的玩家累计游戏时间不能超过" + hours(hours) + "小时，请尽快进行实名认证。";
    }

    static CharSequence getVerifyRequiredTip() {
        return "根据国家相关法规，网游用户必须先进行实名认证后，方可进行游戏充值以及安全登录游戏，请使用有效身份证件进行实名认证。";
    }

    static CharSequence getTimeOverTip(double hours) {
        return "根据国家相关法规，未实名认证的玩家累计游戏时间不能超过" + hours(hours) + "小时。您的游戏时间已用完，请进行实名认证后继续游戏。";
    }

    static CharSequence getFreeDaysOverTip() {
        return "您的游客体验期已结束，根据国家相关法规，请进行实名认证后继续游戏。";
    }
}
