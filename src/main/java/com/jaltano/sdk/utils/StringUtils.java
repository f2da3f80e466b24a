/*
 * Static string checks used across the SDK: emptiness, password format, masking a range of
 * characters, and finding empty values in a map.
 */
package com.jaltano.sdk.utils;

import com.jaltano.sdk.statistics.BnLog;

import java.util.HashMap;
import java.util.Map;

public class StringUtils {

    /**
     * Only null and "" count as empty; a string of spaces does not.
     */
    public static boolean isEmpty(String src) {
        return src == null || src.equals("");
    }


    public static final String PASSWORD_REAL = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_";

    /**
     * 密码格式校验
     * 由数字，字母，下划线组成
     */
    public static boolean isRealPassword(String password) {
        // UI类型为5时 8 ~ 12 位，否则 6 ~ 14 位
        if ("5".equals(UIManager.getSdkUiType())) {
            if (password.length() < 8 || password.length() > 12) {
                return false;
            }
        } else {
            if (password.length() < 6 || password.length() > 14) {
                return false;
            }
        }

        // Every character must appear in PASSWORD_REAL, so "abc_123" passes while "abc-123" fails.
        for (int i = 0; i < password.length(); i++) {
            int index = PASSWORD_REAL.indexOf(password.charAt(i));
            if (index == -1) {
                return false;
            }
        }

        return true;
    }


    /**
     * 将字符串从<code>start</code>位置到<code>end</code> 位置的字符替换为'*'
     *
     * @param source 源字符串
     * @param start  起始位置
     * @param end    终点
     * @return 替换后的字符串
     */
    public static String maskString(String source, int start, int end) {
        // An out-of-range or empty range returns the source unchanged. end is exclusive, so
        // maskString("13812345678", 3, 7) gives "138****5678".
        if (start < 0 || end > source.length() || start >= end) {
            return source;
        }
        StringBuilder sb = new StringBuilder(source);
        for (int i = start; i < end; i++) {
            sb.setCharAt(i, '*');
        }
        return sb.toString();
    }

    /**
     * Returns true for a null or empty map, or as soon as one value is null or turns into ""; it
     * returns false only when every value is non-empty.
     */
    public static boolean isHashMapValuesEmpty(HashMap<String, Object> map) {
        boolean flag = true;
        if (map == null || map.size() <= 0) {
            return true;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() == null || StringUtils.isEmpty(String.valueOf(entry.getValue()))) {
                BnLog.d("pay", "has empty data " + entry.getKey());
                flag = true;
                break;
            } else {
                flag = false;
            }

        }
        return flag;
    }
}
