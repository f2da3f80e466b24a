/*
 * Builds the Chinese prompt strings for real-name verification: the reminder to verify, the
 * visitor-mode start, the pay block and the visitor time-limit messages. Durations given in hours
 * are turned into text by getHourText.
 */
package prj.iyinghun.platform.sdk.realname;

/**
 * The texts of the real-name prompts.
 */
public class VerifyNameV3JointHelper {

    /**
     * 1.5 gives "1.5小时", 2 gives "2.0小时", 0.5 gives "30分钟".
     */
    private static String getHourText(double limitHour) {
        // Only values above one hour print as hours. Exactly 1 takes the minute branch and gives
        // "60分钟". Minutes are truncated, so 0.51 gives 30.6 and prints "30分钟".
        if (limitHour > 1) {
            return limitHour + "小时";
        }
        return Double.valueOf(limitHour * 60).intValue() + "分钟";
    }

    public static String getUnforceHint() {
        return "根据国家相关规定，网络游戏用户需要使用有效身份证件进行实名认证，建议您尽快完成实名认证。";
    }

    public static String getVisitorStartHint(double limitHour, boolean isVisitorLimit) {
        if (isVisitorLimit) {
            return "您当前为游客模式，根据国家相关规定，游客每日游戏时长不超过" + getHourText(limitHour) + "，且无法充值，完成实名认证后可正常游戏。";
        }
        return "您当前为游客模式，根据国家相关规定，游客无法充值，完成实名认证后可正常游戏。";
    }

    public static String getPayLimit() {
        return "根据国家相关规定，未实名认证的用户无法充值，请先完成实名认证。";
    }

    public static String getVisitorTimeendHint(double limitHour) {
        return "您今日的游客体验时长（" + getHourText(limitHour) + "）已用完，请完成实名认证后继续游戏。";
    }

    public static String getforceVisitorHint() {
        return "您的游客体验期已结束，请完成实名认证后继续游戏。";
    }

    public static String getVisitorTimeWillHint(double limitHour, int onlineMinute) {
        // The remaining minutes are the limit in minutes minus the minutes already online,
        // truncated. For example, 1.5 hours with 70 minutes online gives 90 - 70 = 20.
        return "您今日的游客体验时长还剩" + Double.valueOf(limitHour * 60 - onlineMinute).intValue() + "分钟，完成实名认证后可继续游戏。";
    }
}
