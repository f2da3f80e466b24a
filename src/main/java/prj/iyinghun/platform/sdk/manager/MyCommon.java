/*
 * Static helpers that an SDK channel layer calls for small shared jobs: showing toasts, building
 * result JSON, signing payment maps, reading a sandbox flag from an asset file, checking whether
 * an app is installed, packaging the user's real-name data, and checking runtime permissions. The
 * methods keep no state of their own and do not call one another; each reads from UserInfo,
 * ChannelManager, SdkInfo or the app's assets on every call. Failures are logged through BnLog and
 * turned into default values instead of being thrown.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.jaltano.sdk.utils_sdk.PermissionUtils;
import com.jaltano.sdk.utils_sdk.data.DataUtils;
import com.jaltano.sdk.utils_sdk.encryption.Cryptography;
import com.jaltano.sdk.utils_sdk.ui.ToastUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.AppInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.SdkInfo;

public class MyCommon {


    /**
     * The context argument is not used; ToastUtils shows the message by itself.
     */
    public static void showText(Context context, String msg){
        ToastUtils.showText(msg);
    }

    public static JSONObject jsonMsg(String msg) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("msg", msg);
        }catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return ret;
    }

    /**
     * The order id parameter is written under the key "yh_order_id". If a put fails, the partly
     * filled object is still returned.
     */
    public static JSONObject jsonData(String msg, String bn_order_id, int code, String className){
        JSONObject json = new JSONObject();
        try {
            json.put("msg", msg);
            json.put("yh_order_id", bn_order_id);
            json.put("code", code);
            json.put("class", className);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return json;
    }

    /**
     * The map is signed with the pay sign key held by the ChannelManager singleton, so that key
     * must be loaded before payments are signed.
     */
    public static String getSign(Map<String, Object> map){
        return Cryptography.getSign(map, ChannelManager.getInstance().getPaySign());
    }

    public static String percentEncode(String str){
        return DataUtils.percentEncode(str);
    }

    /**
     * Returns 2 unless the asset has a usable line with "test" in it, in which case it returns 1.
     * A missing or unreadable file also gives 2.
     */
    public static int getYsdkSandBox(Activity activity) {
        int ysdk_sand_box = 2;  //test=1; release=2;
        try (InputStream inputStream = activity.getAssets().open("ysdkconf.ini");
             InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8"); //防止中文乱码，制定其编码集如：uft-8
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            String line = "";
            String YSDK_URL = "";

            // Lines starting with ';' are skipped as commented out, and the last matching line
            // wins. For example, a line "YSDK_URL=...test..." followed by "YSDK_URL=...prod..."
            // gives 2.
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains("YSDK_URL") && !line.startsWith(";")) {
                    YSDK_URL = line;
                }
            }
            if (YSDK_URL.contains("test")) {
                ysdk_sand_box = 1;
            }

        }catch (Throwable e ) {
            BnLog.catchLog(e);
        }
        return ysdk_sand_box;
    }

    public static boolean isWeixinAvilible(Context context) {
        String wxIsInstalled = AppInfo.isInstalledApp(context, "com.tencent.mm");
        // Only "not_installed" returns false. "unknown" and any other value count as installed.
        switch (wxIsInstalled) {
            case "installed":
                return true;
            case "not_installed":
                return false;
            case "unknown":
            default:
                return true;
        }
    }

    /**
     * 成年实名、游客防沉迷信息{"isRealName":"0","idCard":"","name":"","age":"","isAdult":"1"}
     */
    public static String getRealNameInfo() {
        // Stays empty unless isUpdateRealName() is true, so callers get "" both when no update is
        // pending and when reading the info throws.
        String antiAddictionStr = "";
        try {
            String isRealName = "0";
            String idCard = UserInfo.getInstance().getChannelRealNameInfo().getIdCard();
            String name = UserInfo.getInstance().getChannelRealNameInfo().getReal_name();
            String age = UserInfo.getInstance().getChannelRealNameInfo().getAge();
            String isAdult = UserInfo.getInstance().getChannelRealNameInfo().getIsAdult();
            if (UserInfo.getInstance().getChannelRealNameInfo().isRealName()) {
                isRealName = "1";
            }
            if (UserInfo.getInstance().isUpdateRealName()) {
                BnLog.d("update ChannelRealNameInfo , isUpdateRealName : false");
                JSONObject antiAddictionJson = new JSONObject();
                antiAddictionJson.put("isRealName", isRealName);
                antiAddictionJson.put("idCard", idCard);
                antiAddictionJson.put("name", name);
                antiAddictionJson.put("age", age);
                antiAddictionJson.put("isAdult", isAdult);
                antiAddictionStr = antiAddictionJson.toString();
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }

        return antiAddictionStr;
    }

    public static boolean hasMustPermission(Context context){
        // Before API 23, permissions are granted at install time, so the check passes when either
        // the device or the app's target SDK is below M.
        if(context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M  || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            BnLog.d("PermissionManager SDK API < 23 , not needed permission");
            return true;
        }
        String jsonArray = SdkInfo.getInstance().getPermissionConfig(context);
        try {
            // The config must be a JSON array of permission names. A parse error makes the method
            // return false.
            JSONArray permissionArray = new JSONArray(jsonArray);
            // Returns false at the first permission that is not granted. For example,
            // ["android.permission.READ_PHONE_STATE","android.permission.CAMERA"] on an API 30
            // device skips the first entry and checks only CAMERA.
            for(int i = 0 ; i < permissionArray.length(); i++) {
                if(Build.VERSION.SDK_INT >= 29 && "android.permission.READ_PHONE_STATE".equals(permissionArray.get(i).toString())) {
                    BnLog.d("PermissionManager Device Api >= 29, Do not apply READ_PHONE_STATE");
                }else if(Build.VERSION.SDK_INT >= 30 && context.getApplicationInfo().targetSdkVersion >= 30 && "android.permission.WRITE_EXTERNAL_STORAGE".equals(permissionArray.get(i).toString())) {
                    BnLog.d("PermissionManager Device Api >= 30, Do not apply WRITE_EXTERNAL_STORAGE");
                }
                else if(!PermissionUtils.isPermission(permissionArray.get(i).toString())) {
                    BnLog.d("no Permission granted : " + permissionArray.get(i).toString());
                    return false;
                }
            }
            return true;
        } catch (JSONException e) {
            BnLog.catchLog(e);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return false;
    }
}
