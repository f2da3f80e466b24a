/*
 * Groups cloud-game helpers behind one eagerly created singleton. Channel config flags read
 * through ChannelManager decide whether the build is a cloud game or a client game on the cloud.
 * The load-finished status lives in a preferences-backed store, and a finished client game with an
 * initialized Ali game view gets a prompt that restarts the app. sendSpDataToGame serializes a
 * preferences file to JSON and hands it to BnUserReporter.
 */
package prj.iyinghun.platform.sdk.aliyungame;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jaltano.sdk.utils_sdk.data.SharePreDataUtils;

import java.util.Map;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.aliyungame.fragment.PromptViewFragment;
import prj.iyinghun.platform.sdk.aliyungame.utils.AliYunGameUtils;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.BnUserReporter;
import prj.iyinghun.platform.sdk.manager.PlatformSdkManager;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;

/**
 * 云游戏相关
 */
public class YH_CloudSdk {
    private final static YH_CloudSdk instance = new YH_CloudSdk();

    public static YH_CloudSdk getInstance() {
        return instance;
    }

    /**
     * 设置游戏状态
     */
    public void setGameLoadStatus(final Activity activity, boolean isFinish) {
        BnLog.d("setGameLoadStatus, isFinish: " + isFinish);
        // The status is stored before the client-game check, so getGameLoadStatus reflects every
        // call whether or not the game is a client game; true stores 1 and false stores 0.
        new SharePreDataUtils("gameStatus", "fx_").putInt("status", isFinish ? 1 : 0);
        boolean isClient = isClientGame(activity);
        if (!isClient) {
            return;
        }
        // The prompt appears only when isFinish is true and the Ali game view both exists and
        // reports init; otherwise the call just records the status.
        if (PlatformSdkManager.getInstance().getAliGameView() != null && PlatformSdkManager.getInstance().getAliGameView().isInit()
                && isFinish) {

            PromptViewFragment fragment = AliYunGameUtils.showPrompt(activity, new ICallback() {
                @Override
                public void onFinished(int status, JSONObject jsCallbackData) {
                    // schedule a relaunch of the app, then kill the current process
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                    // FLAG_IMMUTABLE exists only from API 23 on, hence the version check.
                    int flags = PendingIntent.FLAG_ONE_SHOT;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        flags |= PendingIntent.FLAG_IMMUTABLE;
                    }
                    PendingIntent restartIntent = PendingIntent.getActivity(activity, 0, intent, flags);
                    AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                    // The alarm is set 800 ms ahead before the process is killed, because nothing
                    // after killProcess runs; the launch intent then brings the app back.
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 800, restartIntent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            fragment.setType(5);
            fragment.setText("已为您下载完毕完整的游戏包, 为了您更好的游戏体验请重启游戏进行体验完整游戏内容");
        }
    }

    public boolean getGameLoadStatus() {
        return new SharePreDataUtils("gameStatus", "fx_").getInt("status") == 1;
    }

    /**
     * 是否是阿里云游戏
     */
    public boolean isCloudGame(Context context) {
        return "true".equals(ChannelManager.getInstance().getChannelXml(context, "BN_IS_ALI_YUNGAME"));
    }

    /**
     * 是否是阿里云上的客户端游戏
     */
    public boolean isClientGame(Context context) {
        return "true".equals(ChannelManager.getInstance().getChannelXml(context, "YH_IS_CLIENT_GAME"));
    }

    /**
     * 发送SharedPreferences数据给游戏端
     */
    public void sendSpDataToGame(Context context, String fileName) {
        // This is the same flag test as isCloudGame; non-cloud builds only log and return.
        if (!"true".equals(ChannelManager.getInstance().getChannelXml(context, "BN_IS_ALI_YUNGAME"))) {
            BnLog.d(YH_CloudSdk.class.getSimpleName(), "sendSpDataToGame fail, the game isCloudGame: false");
            return;
        }
        BnLog.d(YH_CloudSdk.class.getSimpleName(), "sendSpDataToGame, fileName: " + fileName);
        // getSharedPreferences expects a name without an extension, so "user.xml" becomes "user";
        // replace removes every ".xml" occurrence, not just the suffix. A null fileName throws
        // here, before the try block.
        if (fileName.endsWith(".xml")) {
            fileName = fileName.replace(".xml", "");
        }
        try {
            SharedPreferences spfs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            spfs.edit().apply();
            JSONObject jsonObject = new JSONObject();
            Map<String, ?> all = spfs.getAll();
            // Each stored entry is copied under its own key, so the JSON mirrors the whole file;
            // an empty or absent file yields "{}".
            for (Object key : all.keySet()) {
                jsonObject.put(key.toString(), all.get(key));
            }
            BnLog.d(YH_CloudSdk.class.getSimpleName(), "sendSpDataToGame, data: " + jsonObject.toString());
            BnUserReporter.getInstance().sendSpData(context, fileName, jsonObject.toString());
        } catch (Throwable e) {
            BnLog.catchLog(e);
            UploadCrash.getInstance().uploadErrInfo("云游戏-发送研发数据给壳端异常", e);
        }
    }
}
