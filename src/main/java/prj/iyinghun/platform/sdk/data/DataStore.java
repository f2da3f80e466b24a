package prj.iyinghun.platform.sdk.data;

import android.content.Context;
import android.content.SharedPreferences;

import prj.iyinghun.platform.sdk.manager.ProxyApplication;

/**
 * Whether this run is the first start of the installed game. The answer is fixed for the whole
 * process: the first run after install reads "1", every later run "0".
 */
public class DataStore {
    private static final DataStore instance = new DataStore();
    private String firstStart;

    public static DataStore getInstance() {
        return instance;
    }

    public String getFirstStart() {
        if (firstStart == null) {
            SharedPreferences sp = ProxyApplication.context.getSharedPreferences("yh_data", Context.MODE_PRIVATE);
            firstStart = sp.getBoolean("fst_start", false) ? "0" : "1";
            sp.edit().putBoolean("fst_start", true).apply();
        }
        return firstStart;
    }

    /**
     * "true" on the first start, when the statistics report at once; "false" otherwise.
     */
    public String getReportFlag() {
        return "1".equals(getFirstStart()) ? "true" : "false";
    }
}
