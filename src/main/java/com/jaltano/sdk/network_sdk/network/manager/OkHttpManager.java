/*
 * Rewrites request URLs to alternate domains when a domain keeps failing, keeping per-day failure
 * counts and multi-day bans in Android shared preferences. init registers domain lists in
 * ConfigInfo as categories of groups whose first entry is the main domain. replaceUrl finds the
 * group that a request, or its first retry URL, belongs to. When that group's main domain was the
 * last to fail, is banned, or has hit the daily failure limit, replaceUrl calls getReplaceUrl to
 * move to the next usable group at the same entry position. Callers report results through
 * saveFailUrl, delFailUrl and delFailRetryDay, which key their records by the domain name that
 * replaceUrl sets on OkHttpInfo.
 */
package com.jaltano.sdk.network_sdk.network.manager;

import android.text.TextUtils;

import com.jaltano.sdk.network_sdk.common.BnLog;
import com.jaltano.sdk.network_sdk.common.TimeUtil;
import com.jaltano.sdk.network_sdk.data.SharePreDataUtils;
import com.jaltano.sdk.network_sdk.network.ConfigInfo;
import com.jaltano.sdk.network_sdk.network.OkHttpInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class OkHttpManager {
    private static final String TAG  = "OkHttpManager";
    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static OkHttpManager manage;

    /**
     * Storage name for the failure record: one JSON string per date key, mapping each domain to
     * its failure count plus a "fail_url" entry naming the last failure. Every read uses today's
     * date, so earlier days' counts are never consulted.
     */
    private final String SP_DOMAIN_NAME = "domainName";//用于存请求失败的网址
    /**
     * Storage name for ban records, keyed by URL. Each record is a JSON object with "time", the
     * yyyy-MM-dd date from which requests are allowed again, and "day", the interval that produced
     * it.
     */
    private final String SP_RETRY_DAY = "retryDay";//用于存请求失败的网址 延长下次可请求时间

    /**
     * Creating an instance directly skips init, so no domain groups are registered in ConfigInfo.
     */
    public OkHttpManager() {

    }

    /**
     * Creates the instance on the first call and runs init then, so the domain groups are in
     * ConfigInfo before replaceUrl reads them.
     */
    public static OkHttpManager getInstance() {
        if (manage == null) {
            manage = new OkHttpManager();
            manage.init();
        }
        return manage;
    }

    /**
     * 初始化 baseUrl按组存
     */
    public void init() {

        // Three levels: categories (sdk, report, activity), then groups within a category that
        // stand in for each other, then inside each group the main domain at index 0 followed by
        // alternates. getReplaceUrl maps entries across groups by index.
        List<List<String[]>> mDomainNameList = new ArrayList<>();//域名组
        //--------------------------------------------------- sdk域名组
        List<String[]> mDomainNameGroups = new ArrayList<>();
        mDomainNameGroups.add(new String[]{"https://m.alpha.example", "https://m2.alpha.example", "https://m3.alpha.example"});
        mDomainNameGroups.add(new String[]{"https://m.beta.example", "https://m2.beta.example"});
        mDomainNameGroups.add(new String[]{"https://m.gamma.example", "https://m2.gamma.example"});
        mDomainNameGroups.add(new String[]{"https://m.delta.example", "https://m2.delta.example",});

        //--------------------------------------------------- 数数域名组
        List<String[]> mReportUrlGroupsList = new ArrayList<>();
        mReportUrlGroupsList.add(new String[]{"https://tj.alpha.example"});
        mReportUrlGroupsList.add(new String[]{"https://tj.beta.example"});
        mReportUrlGroupsList.add(new String[]{"https://tj.gamma.example"});

        //--------------------------------------------------- 活动域名组
        List<String[]> mActivityGroupsList = new ArrayList<>();
        mActivityGroupsList.add(new String[]{"https://act.alpha.example"});
        mActivityGroupsList.add(new String[]{"https://act.beta.example"});
        mActivityGroupsList.add(new String[]{"https://act.gamma.example"});


        mDomainNameList.add(mDomainNameGroups);
        mDomainNameList.add(mReportUrlGroupsList);
        mDomainNameList.add(mActivityGroupsList);
        // Replaces whatever domain list ConfigInfo held before.
        ConfigInfo.getConfigInfo().setDomainName(mDomainNameList);
    }

    /**
     * sp存请求失败的数据 用日期区分
     *
     * @param name fileName 存储的文件名
     */
    public SharePreDataUtils getSharePreData(String name) {
        // A new wrapper is built on every call, with no caching.
        return new SharePreDataUtils(ConfigInfo.getConfigInfo().getContext(), name);
    }

    /**
     * 替换请求的域名
     *
     * @param requestUrl 请求地址
     * @return 替换后的请求地址
     */
    public String replaceUrl(String requestUrl, OkHttpInfo okHttpInfo) {

        // Scans categories and groups in order. The first group whose main domain prefixes the
        // request URL, or the first retry URL, decides the result, and later groups are not
        // checked.
        for (List<String[]> mDomainNameGroupList : ConfigInfo.getConfigInfo().getDomainName()) {

            for (String[] mDomainNameGroups : mDomainNameGroupList) {

                String mainUrl = mDomainNameGroups[0];
                // Set before the match test; cleared below when no group matches.
                okHttpInfo.setDomainName(mainUrl);
                // A request on an alternate domain such as the m2 entry does not start with the
                // main domain, so it matches only through its first retry URL.
                if (!requestUrl.startsWith(mainUrl)) {
                    if (!(okHttpInfo.getRetryUrls() != null && okHttpInfo.getRetryUrls()[0].startsWith(mainUrl))) {
                        continue;
                    }
                }

                // When the request matched only through its first retry URL, that URL's domain
                // is taken.
                String mRequestSubUrl = "";
                // The retry loop below stops at its first match because its condition requires
                // mRequestSubUrl to still be empty.
                for (String mUrlGroup : mDomainNameGroups) {
                    if (requestUrl.startsWith(mUrlGroup)) {
                        mRequestSubUrl = mUrlGroup;
                        break;
                    }
                }
                for (int i = 0; mRequestSubUrl.isEmpty() && i < mDomainNameGroups.length; i++) {
                    if (okHttpInfo.getRetryUrls()[0].startsWith(mDomainNameGroups[i])) {
                        mRequestSubUrl = mDomainNameGroups[i];
                    }
                }
                // Last URL recorded as failing today. When there is no record it is empty, and an
                // empty string never starts with a main domain.
                String suffix = getFailDataToString("fail_url");
                // For infinite retry (-1), currentNum at or above maxRetryNum resets the counter
                // and switches domain. Values from 1 up to maxRetryNum-1 reuse the URL unchanged,
                // and 0 falls through to the daily checks. Example: with maxRetryNum 3, a
                // currentNum of 2 returns requestUrl, while 3 switches.
                if (okHttpInfo.getRetryNum() == -1) {
                    if (okHttpInfo.getCurrentNum() >= okHttpInfo.getMaxRetryNum()) {
                        okHttpInfo.setCurrentNum(0);
                        BnLog.e(TAG, "=============== 无限重试尝试切换域名 =================");
                        return getReplaceUrl(requestUrl, okHttpInfo, mDomainNameGroupList, mDomainNameGroups, mRequestSubUrl, mainUrl);
                    } else if (okHttpInfo.getCurrentNum() > 0) {
                        BnLog.e(TAG, "无限重试: 未超过重试次数, 使用上次的域名请求: " + requestUrl);
                        return requestUrl;
                    }
                }
                // Switches when this main domain was the last to fail today or is still banned
                // (isRetryDay false). It also switches when the ban date has passed but today's
                // count already reached ConfigInfo's retry limit. Otherwise the main group is
                // kept.
                if (suffix.startsWith(mainUrl)) {
                    return getReplaceUrl(requestUrl, okHttpInfo, mDomainNameGroupList, mDomainNameGroups, mRequestSubUrl, mainUrl);
                } else if (isRetryDay(mainUrl)) {
                    if (getFailDataToInt(mainUrl) >= ConfigInfo.getConfigInfo().getRetryNum()) {
                        return getReplaceUrl(requestUrl, okHttpInfo, mDomainNameGroupList, mDomainNameGroups, mRequestSubUrl, mainUrl);
                    }
                } else {
                    return getReplaceUrl(requestUrl, okHttpInfo, mDomainNameGroupList, mDomainNameGroups, mRequestSubUrl, mainUrl);
                }
                BnLog.e(TAG, "使用主域名组: " + mainUrl);
                return requestUrl;
            }
        }
        // No group matched, so the domain name is cleared, and saveFailUrl and the delete methods
        // fall back to the first retry URL as their key.
        okHttpInfo.setDomainName("");
        return requestUrl;
    }

    /**
     * Picks the next usable group in the same category and swaps the domain in the URL while
     * keeping the entry position. The index of suffix in the current group comes from
     * Arrays.binarySearch, and the same index is used in the new group, or index 0 when that group
     * is shorter.
     */
    private String getReplaceUrl(String oldUrl, OkHttpInfo okHttpInfo, List<String[]> mDomainList, String[] mDomainNameGroups, String suffix, final String domain) {
        final int currentGroup = mDomainList.indexOf(mDomainNameGroups);    // 当前域名组的位置
        int currentPosition = Arrays.binarySearch(mDomainNameGroups, suffix);   // 当前域名处于该组的位置
        String mNewDomain = "";
        int newGroup = currentGroup;
        // 依次尝试后面的域名组, 最多轮询一圈
        for (int i = 1; i % (mDomainList.size() + 1) != 0; i++) {
            newGroup++;
            if (newGroup > (mDomainList.size() - 1)) {
                newGroup = 0;
            }
            if (currentPosition >= mDomainList.get(newGroup).length) {
                mNewDomain = mDomainList.get(newGroup)[0];
            } else {
                mNewDomain = mDomainList.get(newGroup)[currentPosition];
            }

            // A group is usable when its main domain is under today's failure limit and its ban
            // date has passed. Without a break the loop ends on the current group, so mNewDomain
            // returns to the current entry.
            if (getFailDataToInt(mDomainList.get(newGroup)[0]) < ConfigInfo.getConfigInfo().getRetryNum()
                    && isRetryDay(mDomainList.get(newGroup)[0])) {
                break;
            }

            // Banned groups and groups over the limit are both skipped; only the log message
            // differs.
            if (!isRetryDay(mDomainList.get(newGroup)[0])) {
                BnLog.e(TAG, "当前要替换的域名: " + mNewDomain + " 未过禁止请求的时间 " + getFailRetryDay(mDomainList.get(newGroup)[0]).optString("time") + " 切换一下组域名尝试");
                continue;
            }
            BnLog.e(TAG, "当前要替换的域名: " + mNewDomain + " 已超过单日规定失败次数 切换一下组域名尝试");
        }

        // Equal domains mean the search came back to the current group, so the URL is left
        // unchanged. String.replace swaps every occurrence of the old domain, not only the prefix.
        if (suffix.equals(mNewDomain)) {
            BnLog.e(TAG, "全部域名都请求失效, 使用传递的默认域名: " + suffix);
        } else {
            BnLog.e(TAG, "请求域名为: " + suffix + " => 替换域名为: " + mNewDomain);
            oldUrl = oldUrl.replace(suffix, mNewDomain);
        }

        // The chosen group's main domain becomes the key that later save and delete calls use.
        okHttpInfo.setDomainName(mDomainList.get(newGroup)[0]);

        // For infinite retry, each retry URL that starts with an entry of the old group is
        // rewritten in place. It takes the new group's entry at the retry URL's own index i, or
        // that group's main domain when i is past the end.
        if (okHttpInfo.getRetryNum() == -1) {
            if (okHttpInfo.getRetryUrls() != null) {
                for (int i = 0; i < okHttpInfo.getRetryUrls().length; i++) {
                    String str = okHttpInfo.getRetryUrls()[i];
                    for (String mUrlGroup : mDomainNameGroups) {
                        if (str.startsWith(mUrlGroup)) {
                            if (i >= mDomainList.get(newGroup).length) {
                                str = str.replace(mUrlGroup, mDomainList.get(newGroup)[0]);
                            } else {
                                str = str.replace(mUrlGroup, mDomainList.get(newGroup)[i]);
                            }
                            okHttpInfo.getRetryUrls()[i] = str;
                            break;
                        }
                    }
                }
                BnLog.e(TAG, "替换后的域名组: " + Arrays.toString(okHttpInfo.getRetryUrls()));
            }
        }
        return oldUrl;
    }

    private boolean isRetryDay(String url) {
        // True once the current time reaches the stored ban date for url, and false while the ban
        // is still in force.
        long failTime = Long.parseLong(TimeUtil.dateTimeStamp(getFailRetryDay(url).optString("time"), "yyyy-MM-dd"));
        long day = TimeUtil.unixTime();
        return day >= failTime;
    }

    //保存失败的url次数
    public void saveFailUrl(OkHttpInfo okHttpInfo) {
        try {
            // Key choice shared with delFailUrl and delFailRetryDay: the domain name recorded by
            // replaceUrl, or the first retry URL when that is empty.
            String suffix = okHttpInfo.getDomainName();
            if (TextUtils.isEmpty(suffix) && okHttpInfo.getRetryUrls() != null) {
                suffix = okHttpInfo.getRetryUrls()[0];
            }
            int currentNum = getFailDataToInt(suffix);
            JSONObject object = getFailData();
            int newNum = currentNum + 1;
            // Writes the whole record back under today's date, with the incremented count and this
            // key marked as the last failure.
            object.put(suffix, newNum);
            object.put("fail_url", suffix);
            getSharePreData(SP_DOMAIN_NAME).putString(TimeUtil.nowDay(), object.toString());
            // Example: with a retry limit of 3, a count going from 2 to 3 starts or extends a ban,
            // and later failures that day call saveFailRetryDay again.
            if (newNum >= ConfigInfo.getConfigInfo().getRetryNum()) {
                saveFailRetryDay(suffix);
            }
            BnLog.e(TAG, "保存失败数据: " + object.toString());
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    //删除失败的url记录
    public void delFailUrl(OkHttpInfo okHttpInfo) {
        try {
            String suffix = okHttpInfo.getDomainName();
            if (TextUtils.isEmpty(suffix) && okHttpInfo.getRetryUrls() != null) {
                suffix = okHttpInfo.getRetryUrls()[0];
            }
            JSONObject object = getFailData();
            // Clears only today's count and the last-failure marker, whichever URL that marker
            // named. Any ban record stays until delFailRetryDay.
            object.remove(suffix);
            object.remove("fail_url");
            getSharePreData(SP_DOMAIN_NAME).putString(TimeUtil.nowDay(), object.toString());
            BnLog.hideLog(TAG, "保存成功数据: " + object.toString());
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    public JSONObject getFailData() {
        try {
            // A missing or unparsable record yields a new empty object, so a caller's write starts
            // today's record fresh.
            String result = getSharePreData(SP_DOMAIN_NAME).getString(TimeUtil.nowDay());
            if (!TextUtils.isEmpty(result)) {
                return new JSONObject(result);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return new JSONObject();
    }

    public int getFailDataToInt(String suffix) {
        try {
            String result = getSharePreData(SP_DOMAIN_NAME).getString(TimeUtil.nowDay());
            if (!TextUtils.isEmpty(result)) {
                JSONObject object = new JSONObject(result);
                // optInt gives 0 for a missing or non-numeric key, the same as when there is no
                // record.
                return object.optInt(suffix);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return 0;
    }

    public String getFailDataToString(String suffix) {
        try {
            String result = getSharePreData(SP_DOMAIN_NAME).getString(TimeUtil.nowDay());
            if (!TextUtils.isEmpty(result)) {
                JSONObject object = new JSONObject(result);
                // optString gives an empty string for a missing key.
                return object.optString(suffix);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return "";
    }

    //达到请求次数存入禁止使用的域名
    public void saveFailRetryDay(String mainUrl) {
        try {
            JSONObject mFailRetryDayObject = getFailRetryDay(mainUrl);
            String time = mFailRetryDayObject.optString("time");
            long day = TimeUtil.unixTime();
            int[] mRetryDayArray = ConfigInfo.getConfigInfo().getRetryDay();
            if (TextUtils.isEmpty(time)) {
                long nextDay = day;
                // The current time is treated as seconds, hence the factor of 1000 for Date. The
                // stored date comes from TimeUtil.getOldDateByDay with the first configured
                // interval.
                mFailRetryDayObject.put("time", TimeUtil.getOldDateByDay(new Date(nextDay * 1000), mRetryDayArray[0]));
                mFailRetryDayObject.put("day", mRetryDayArray[0]);
                getSharePreData(SP_RETRY_DAY).putString(mainUrl, mFailRetryDayObject.toString());
                BnLog.e(TAG, "保存失败间隔天数数据: " + mFailRetryDayObject.toString());
            } else {
                long failTime = Long.parseLong(TimeUtil.dateTimeStamp(time, "yyyy-MM-dd"));
                // A ban still in force is left unchanged, so further failures during it do not
                // push it later.
                if (day < failTime) {
                    BnLog.e(TAG, "当前禁止请求的日期还没过,不处理日期");
                } else {
                    int failDay = mFailRetryDayObject.optInt("day");
                    int newDay = failDay;
                    // Escalates to the first configured interval greater than the previous one, or
                    // keeps the previous one when none is greater. Example: for intervals {1, 3,
                    // 7}, a previous 3 gives 7, and a previous 7 stays 7.
                    for (int mDay : mRetryDayArray) {
                        if (mDay > failDay) {
                            newDay = mDay;
                            break;
                        }
                    }
                    mFailRetryDayObject.put("time", TimeUtil.getOldDateByDay(new Date(day * 1000), newDay));
                    mFailRetryDayObject.put("day", newDay);
                    getSharePreData(SP_RETRY_DAY).putString(mainUrl, mFailRetryDayObject.toString());
                    BnLog.e(TAG, "保存失败间隔天数数据: " + mFailRetryDayObject.toString());
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    //删除禁止使用的域名记录
    public void delFailRetryDay(OkHttpInfo okHttpInfo) {
        try {
            String suffix = okHttpInfo.getDomainName();
            if (TextUtils.isEmpty(suffix) && okHttpInfo.getRetryUrls() != null) {
                suffix = okHttpInfo.getRetryUrls()[0];
            }
            // Only the ban record is removed; today's failure count stays until delFailUrl.
            getSharePreData(SP_RETRY_DAY).remove(suffix);
            BnLog.hideLog(TAG, "删除禁止请求数据成功: " + suffix);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    public JSONObject getFailRetryDay(String mainUrl) {
        try {
            // When no ban exists or the record can't be parsed, an empty object is returned, so
            // optString("time") is empty and optInt("day") is 0.
            String result = getSharePreData(SP_RETRY_DAY).getString(mainUrl);
            if (!TextUtils.isEmpty(result)) {
                return new JSONObject(result);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return new JSONObject();
    }

}
