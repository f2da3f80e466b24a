package prj.iyinghun.platform.sdk.data;

import com.jaltano.sdk.utils_sdk.data.FileUtils;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.Cryptography;
import prj.iyinghun.platform.sdk.manager.ChannelManager;

/**
 * Reads the play minutes PeriodStatistics saves: {appId: "{uid: minutes}"} under "fx_periodTime"
 * (SD card file jaltano/data/md5("fx_periodTime"), or the preferences copy).
 */
public class PeriodStore {
    private static final PeriodStore instance = new PeriodStore();

    public static PeriodStore getInstance() {
        return instance;
    }

    /**
     * Saved minutes of the user in this game, "" if none.
     */
    public String getPeriodTime(String uid) {
        try {
            JSONObject data = getPeriodTimeData();
            if (data == null) {
                return "";
            }
            String appData = data.optString(ChannelManager.getInstance().getAppID());
            if (appData.isEmpty()) {
                return "";
            }
            return new JSONObject(appData).optString(uid);
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return "";
        }
    }

    /**
     * The whole saved object, or null when nothing readable is saved.
     */
    public static JSONObject getPeriodTimeData() {
        try {
            String json = FileUtils.getJsonFormFileOrSP("fx_periodTime", FileUtils.getSDCardPath("jaltano/data"),
                    Cryptography.md5("fx_periodTime"));
            if (json == null || json.isEmpty()) {
                return null;
            }
            return new JSONObject(json);
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return null;
        }
    }
}
