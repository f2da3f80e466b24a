/*
 * Gives the game one entry point for SDK work, kept as a single eager instance that implements the
 * app-status interfaces and passes each call on to shared singletons such as ChannelManager,
 * UserInfo, UploadManager, KickManager and CheckOrderManager. init loads channel, statistics and
 * base data, then posts the backend init request on the main thread after 500 ms. On login,
 * onLoginRsp fetches real-name info, which fills UserInfo and InfoData, binds the account, reports
 * the login and starts name verification. Most backend calls build a parameter map from
 * ChannelManager identifiers, add a sign computed over that map, post it with three retries and
 * report the outcome as an ICallback integer code. Lifecycle hooks share a static inBackground
 * flag, so work stopped in onStop restarts only on a later onResume that finds the app in the
 * foreground.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;

import com.jaltano.bnnative.BnFmdsz;
import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;
import com.jaltano.sdk.network_sdk.network.OkHttpClientInstance;
import com.jaltano.sdk.network_sdk.network.OkHttpInfo;
import com.jaltano.sdk.utils_sdk.FunctionVsAdapter;
import com.jaltano.sdk.utils_sdk.device.ApkInfo;
import com.jaltano.sdk.utils_sdk.device.AppInfo;
import com.jaltano.sdk.utils_sdk.ui.LoadingUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import prj.iyinghun.adsdk.TopOnAdManager;
import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.aliyungame.YH_CloudSdk;
import prj.iyinghun.platform.sdk.aliyungame.fragment.AliGameView;
import prj.iyinghun.platform.sdk.aliyungame.fragment.AliGameViewFragment;
import prj.iyinghun.platform.sdk.buy.BuyManager;
import prj.iyinghun.platform.sdk.buy.common.GsonHolder;
import prj.iyinghun.platform.sdk.buy.order.CheckOrderManager;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.HttpParam;
import prj.iyinghun.platform.sdk.common.RC4;
import prj.iyinghun.platform.sdk.common.SdkInfo;
import prj.iyinghun.platform.sdk.data.DataInitializer;
import prj.iyinghun.platform.sdk.data.DataStore;
import prj.iyinghun.platform.sdk.entity.InfoData;
import prj.iyinghun.platform.sdk.iapi.CheckImgCallback;
import prj.iyinghun.platform.sdk.iapi.CheckTextCallback;
import prj.iyinghun.platform.sdk.iapi.IAdCallback;
import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.jpush.manager.YHPushManager;
import prj.iyinghun.platform.sdk.realname.VerifyNameManager;
import prj.iyinghun.platform.sdk.realname.VerifyNameNewHelper;
import prj.iyinghun.platform.sdk.realname.manager.BnRnUploadManager;
import prj.iyinghun.platform.sdk.statistics.KickManager;
import prj.iyinghun.platform.sdk.statistics.PeriodStatistics;
import prj.iyinghun.platform.sdk.statistics.StatisticsInfo;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;
import prj.iyinghun.platform.sdk.statistics.UploadManager;
import prj.iyinghun.platform.sdk.statistics.manager.PeriodManager;
import prj.iyinghun.platform.sdk.statistics.manager.StatisticsManager;
import prj.iyinghun.platform.sdk.ui.RealNameView;
import prj.iyinghun.platform.sdk.ui.SdkDialogManager;
import prj.iyinghun.platform.sdk.ui.fragment.ActivateCodeFragment;
import prj.iyinghun.platform.sdk.ui.fragment.GameSpiritFragmentManager;
import prj.iyinghun.platform.sdk.ui.fragment.SvipFragmentManager;

public final class PlatformSdkManager implements IAppStatus, IAppStatus.Update, IAppStatus.AdSdk, IAppStatus.YH_Update {

    int stateCode = 0;

    private AliGameViewFragment aliGameViewFragment;
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the view, flags and share callback held in this object.
     */
    private static final PlatformSdkManager instance = new PlatformSdkManager();

    /**
     * Built and added to the window in onStart only when the activity runs as a cloud-game client
     * and the game has not yet loaded; it stays null otherwise, which is why onPause, onResume and
     * onYunGameLogin check it before use.
     */
    private AliGameView aliGameView;

    public AliGameView getAliGameView() {
        return aliGameView;
    }

    public static PlatformSdkManager getInstance(){
        return instance;
    }

    /**
     * Set true together with aliGameView in onStart; onYunGameLogin needs both before it calls
     * initData.
     */
    public boolean aliGameViewAdded = false;

    /**
     * Runs local setup at once and the backend init later. ChannelManager must be initialised
     * first because the channel ID, the request switch and every parameter read below come from
     * it. The callback receives 0 with no data when backend requests are off, 65 when the game ID,
     * channel ID, app ID or pay sign is empty, and otherwise whatever InitCallback reports once
     * the initSdk request completes.
     */
    @Override
    public void init(Activity act, int direction, boolean isDebug, String saveDebugLog, ICallback callback) {
        BnLog.i("YingHun init Start");
        SdkInfo.getInstance().setOrientation(direction);

        //渠道管理初始化
        ChannelManager.getInstance().init(act);
        // Records the channel ID as read right after ChannelManager.init, before statistics and
        // base data are initialised.
        ChannelManager.getInstance().setOldChannelID(ChannelManager.getInstance().getChannelID());

        //统计初始化
        StatisticsManager.getInstance().init(act);

        //基础数据初始化
        DataInitializer.init(act);
        BnLog.i("FxGame : " + ChannelManager.getInstance().isFxGame());
        BnLog.i("PurePlatform : " + ChannelManager.getInstance().isPurePlatform());

        // With backend requests off, init ends here with code 0, so there is no ad preload, no
        // initSdk call and no recorded start time.
        if(!ChannelManager.getInstance().isRequestYh()){
            callback.onFinished(0, null);
            return;
        }

        //校验SDK参数
        String gameID = ChannelManager.getInstance().getGameID();
        String channelID = ChannelManager.getInstance().getChannelID();
        String appID = ChannelManager.getInstance().getAppID();
        String paySign = ChannelManager.getInstance().getPaySign();
        // All four values go into the signed requests, and the pay sign is also the RC4 key in
        // initSdk, so a missing one stops init with code 65 before any network call.
        if((TextUtils.isEmpty(gameID) || TextUtils.isEmpty(channelID)
                || TextUtils.isEmpty(appID) || TextUtils.isEmpty(paySign))){
            callback.onFinished(65 , MyCommon.jsonMsg("SDK参数缺失"));
            return;
        }

        // Ad preloading is wrapped so that a failure inside the ad library is only logged and
        // never stops init.
        try {
            //TopOn广告
            if (ChannelManager.getInstance().isAdSdk()) {
                TopOnAdManager.getInstance().loadRewardedAd(act);
            }
        }catch (Throwable t){
            BnLog.catchLog(t);
        }

        //延迟500毫秒请求后端的初始化接口
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread 500 ms after init returns. A throwable from initSdk or
                // recordStartTime is logged here, and if initSdk throws before posting, the init
                // callback is not called from this block.
                try {
                    //请求SDK后端初始化接口
                    initSdk(callback);

                    //保存SDK启动时间
                    UploadManager.getInstance().recordStartTime();
                }catch (Throwable t){
                    BnLog.catchLog(t);
                }
            }
        },500);
    }

    /**
     * Only logs; no login screen or request starts here, and the callback is not invoked.
     */
    @Override
    public void login(Activity act, ICallback callback) {
        BnLog.i("YingHun Login Start");
    }

    /**
     * 激活码
     * @param act
     * @param position
     * @param jsonObject
     * @param loginCallback
     */
    public void showActivateCode(Activity act, int position, JSONObject jsonObject, final ICallback loginCallback) {
        // optString turns missing keys into empty strings, and suid is always passed empty;
        // AccountResultCallback also receives this manager, the position, the original JSON and
        // the activity along with loginCallback.
        String sid = jsonObject.optString("sid");
        String extra = jsonObject.optString("extra");
        String suid = "";
        ActivateCodeFragment.startActivateCode(act, sid, extra, suid, new AccountResultCallback(this, sid, extra, loginCallback, position, jsonObject, act));
    }

    /**
     * Starts two independent pieces of work on login: the real-name info request, whose outcome
     * becomes the login result, and a main-thread post that sets up dialogs and the heartbeat
     * timer. Both need the login activity held by YH_Common. When that activity is null the method
     * returns before either starts, and loginCallback is never called.
     */
    @Override
    public void onLoginRsp(String token, ICallback loginCallback) {
        BnLog.i("YingHun onLoginRsp Start : " + token);
        if(YH_Common.getInstance().getLoginActivity() == null){
            BnLog.i("getRealNameInfo Activity Null");
            return;
        }

        //请求用户信息
        BnLog.i("YingHun getRealNameInfo Start");
        // Passing false selects the login path in fetchRealNameInfo, where account binding, login
        // reporting and name verification run; the anonymous callback goes in as its last
        // argument, so codes 7 and 8 arrive here.
        fetchRealNameInfo(YH_Common.getInstance().getLoginActivity(), false, null, new ICallback() {
            @Override
            public void onFinished(int i, JSONObject jsonObject) {
                BnLog.d("YingHun getRealNameInfo success, loginCallback start, code: " + i);
                // Code 8 marks a failed login check. The server msg is shown when it is non-empty,
                // otherwise the default text, and the code is forwarded in either case.
                if(i == 8){
                    String msg = "校验登录失败" ;
                    if(jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("msg"))){
                        msg = jsonObject.optString("msg");
                    }
                    MyCommon.showText(YH_Common.getInstance().getLoginActivity(), msg);
                }
                loginCallback.onFinished(i , jsonObject);
            }
        });

        //初始化SDK弹窗管理器
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The dialog manager is configured from the bundled
                    // yhsdk/config/gvn_config.json asset, read through the login activity.
                    SdkDialogManager.init(YH_Common.getInstance().getLoginActivity(), SdkInfo.getInstance().getAccessConfig(YH_Common.getInstance().getLoginActivity(), "yhsdk/config/gvn_config.json"));

                    //实名心跳启动
                    if(COMMON_URL.URL.KICK_URL.startsWith("http://") || COMMON_URL.URL.KICK_URL.startsWith("https://")){
                        KickManager.getInstance().setup(YH_Common.getInstance().getActivity());
                        KickManager.getInstance().startKickTimer();
                    }else{
                        BnLog.d("[HeartBeatKick] no init, url is null");
                    }
                }catch (Throwable t){
                    BnLog.catchLog(t);
                }
            }
        });
    }

    /**
     * Returns code 2 without showing anything when the user already counts as real-named by any of
     * three tests: SDK name and ID card both present, channel name and ID card both present, or
     * the channel's real-name flag set. Only when all three fail does it open RealNameView, which
     * receives the callback.
     */
    @Override
    public void showRealName(Activity act, ICallback callback) {
        BnLog.i("YingHun showRealName Start");
        String real_name = UserInfo.getInstance().getReal_name();
        String idCard = UserInfo.getInstance().getIdCard();
        String channel_real_name = UserInfo.getInstance().getChannelRealNameInfo().getReal_name();
        String channel_idCard = UserInfo.getInstance().getChannelRealNameInfo().getIdCard();
        boolean channelIsRealName = UserInfo.getInstance().getChannelRealNameInfo().isRealName();
        if (((!TextUtils.isEmpty(real_name) && !TextUtils.isEmpty(idCard))) || (!TextUtils.isEmpty(channel_real_name) && !TextUtils.isEmpty(channel_idCard)) || channelIsRealName) {
            BnLog.i("YingHun showRealName Success, Current account verified by real name, isRealName : " + channelIsRealName);
            callback.onFinished(2, MyCommon.jsonMsg("当前账户已实名认证"));
            return;
        }
        new RealNameView(act, callback).show();
    }

    @Override
    public void getUserInfo(Activity act, ICallback callback) {
        BnLog.i("YingHun getUserState Start");
        String real_name = UserInfo.getInstance().getReal_name();
        String idCard = UserInfo.getInstance().getIdCard();
        String channel_real_name = UserInfo.getInstance().getChannelRealNameInfo().getReal_name();
        String channel_idCard = UserInfo.getInstance().getChannelRealNameInfo().getIdCard();
        boolean channelIsRealName = UserInfo.getInstance().getChannelRealNameInfo().isRealName();
        if (((!TextUtils.isEmpty(real_name) && !TextUtils.isEmpty(idCard)))
                || (!TextUtils.isEmpty(channel_real_name) && !TextUtils.isEmpty(channel_idCard))
                || channelIsRealName) {
            // Local data already shows the user as real-named, so the answer is built without a
            // network call.
            notifyUserState(callback);
        } else {
            // Fetches info first with isRequestUserInfo true, which skips binding and
            // verification. This callback gets code 1 after both success and failure handling,
            // except when the single-game login check in fetchRealNameInfo returns early.
            // notifyUserState then reads whatever UserInfo holds.
            fetchRealNameInfo(YH_Common.getInstance().getLoginActivity(), true, new ICallback() {
                @Override
                public void onFinished(int i, JSONObject jsonObject) {
                    BnLog.d("getUserInfo , request info Success");
                    notifyUserState(callback);
                }
            }, null);
        }
    }

    /**
     * 不需要实现的接口
     * @param act
     */
    @Override
    public void showUserCenter(Activity act) {
        BnLog.i("YingHun showUserCenter Start");
    }

    /**
     * 不需要实现的接口
     * @param act
     * @param info
     */
    @Override
    public void updateUserInfo(Activity act, HashMap<String, Object> info) {
        BnLog.i("YingHun updateUserInfo Start");
    }


    /**
     * 未使用的接口
     * @param act
     * @param callback
     */
    @Override
    public void setOnRnListener(Activity act, ICallback callback) {
        BnLog.i("YingHun setOnRnListener Start");
    }

    /**
     * Reports the current real-name state from UserInfo as code 1 with msg and is_real_name, or as
     * code 0 if building the JSON throws.
     */
    public static void notifyUserState(ICallback callback){
        try {
            String real_name = UserInfo.getInstance().getReal_name();
            String idCard = UserInfo.getInstance().getIdCard();

            String channel_real_name = UserInfo.getInstance().getChannelRealNameInfo().getReal_name();
            String channel_idCard = UserInfo.getInstance().getChannelRealNameInfo().getIdCard();
            BnLog.d("getUserInfoCallBack , FX RealName , Name : " + real_name + " , idCard : " + idCard);
            BnLog.d("getUserInfoCallBack , Channel isRealName : " + UserInfo.getInstance().getChannelRealNameInfo().isRealName());

            // No parentheses are needed because && binds tighter than ||, so the result is (name
            // and idCard) or (channel name and channel idCard) or the channel flag. Example: SDK
            // name set but ID card empty, channel fields empty and flag false gives false, so
            // is_real_name is 0.
            boolean isRealName = !TextUtils.isEmpty(real_name) && !TextUtils.isEmpty(idCard)
                    || !TextUtils.isEmpty(channel_real_name) && !TextUtils.isEmpty(channel_idCard)
                    || UserInfo.getInstance().getChannelRealNameInfo().isRealName();

            JSONObject data = new JSONObject();
            data.put("msg",  "获取成功");
            data.put("is_real_name", isRealName ? 1 : 0);
            callback.onFinished(1, data);
            BnLog.i("YingHun getUserState Success, data : " + data);
        }catch (Throwable t){
            BnLog.catchLog("YingHun getUserState Fail, Payment Exception", t);
            callback.onFinished(0 , MyCommon.jsonMsg("数据解析异常"));
        }
    }

    /**
     * Stops game-period tracking with true, where onStop passes false, and resets the order
     * checker; the callback is not invoked.
     */
    @Override
    public void logout(Activity act, ICallback callback) {
        BnLog.i("YingHun Logout Start");
        PeriodManager.getInstance().stop(true);
        //重置查询流水状态
        CheckOrderManager.getInstance().resetState();
    }

    @Override
    public void buy(Activity act, HashMap<String, Object> info, ICallback callback) {
        BnLog.i("YingHun Buy Start");
        // Only non-B channels reach BuyManager. B channels get code 33 with yh_order_id echoed
        // back, or an empty string when info lacks that key.
        if(!ChannelManager.getInstance().isChannelB()){
            BuyManager.getInstance().buy(act , info , callback);
        }else{
            try {
                // jsonData takes the message, order ID, code and this class's name. If it throws,
                // the exception is only logged and the callback receives nothing.
                callback.onFinished(33, MyCommon.jsonData("支付异常 , 对象缺失",
                        info.containsKey("yh_order_id") ? info.get("yh_order_id").toString() : "", 33
                        , getClass().getName()));
            }catch (Throwable t){
                BnLog.catchLog("Buy Fail , Payment Exception", t);
            }
        }
    }

    /**
     * true runs one order check now; false starts the repeating retry query, which onStop can halt
     * through stopRetryQuery.
     */
    public static void checkOrder(boolean isOnce){
        BnLog.i("YingHun checkOrder Start, isOnce: " + isOnce);
        if(isOnce){
            CheckOrderManager.getInstance().requestCheckOrder();
        }else{
            CheckOrderManager.getInstance().startRetryQuery();
        }
    }

    /**
     * Hands the SDK order ID to CheckOrderManager; the callback result comes entirely from there.
     */
    public static void finishOrder(String yh_channel_order, ICallback callback){
        BnLog.i("YingHun orderFinish Start, sdkOrderId: " + yh_channel_order);
        CheckOrderManager.getInstance().orderFinish(yh_channel_order, callback);
    }

    @Override
    public void init(Activity act, InitConfig initConfig, ICallback callback) {

    }

    @Override
    public void onLoginRsp(String result, HashMap<String, Object> gameRole, ICallback quickCallback) {

    }

    /**
     * Builds the standard signed identity map plus user and role fields and posts it with three
     * retries; ProductInfoCallback turns the response into the callback result.
     */
    public void getProductList(Activity act, ICallback callback) {
        BnLog.i("YingHun getProductList Start");
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", ChannelManager.getInstance().getGameID());
        params.put("channelId", ChannelManager.getInstance().getChannelID());
        params.put("appId", ChannelManager.getInstance().getAppID());
        params.put("os", "1");
        params.put("gameVersion", ChannelManager.getInstance().getGameVersion());
        params.put("sdkVersion", ChannelManager.getInstance().getMySDKVersion());
        params.put("userId", UserInfo.getInstance().getUid());
        JSONObject role_info = new JSONObject();
        // getRole_info is stored JSON text. If it is absent or cannot be parsed the empty object
        // stays, and serverId, roleName and roleUid are sent as empty strings.
        try{
            role_info = new JSONObject(ChannelManager.getInstance().getRole_info());
        }catch (Throwable t){
            t.printStackTrace();
        }
        params.put("serverId", role_info.optString("sid"));
        params.put("roleName", role_info.optString("rn"));
        params.put("roleUid", role_info.optString("rid"));
        // The sign is computed after every other field is in the map, so any new request field
        // must be put before this line to be included in what getSign receives.
        params.put("sign", MyCommon.getSign(params));
        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.GET_PRODUCT_LIST, params, new OkHttpInfo().setRetryNum(3) , new ProductInfoCallback(this ,callback));
    }

    public void queryProduct(Activity act, List<String> yh_product, ICallback callback) {
        BnLog.i("YingHun queryProduct Start");
        // Without a logged-in uid the request is not sent and the callback gets 65.
        if(TextUtils.isEmpty(UserInfo.getInstance().getUid())){
            BnLog.e("queryProduct Fail, uid is null");
            callback.onFinished(65, MyCommon.jsonMsg("未登录账号"));
            return;
        }
        JSONArray productArray = new JSONArray();
        // The product IDs become a JSON array; if the conversion throws, the empty array is
        // serialised and sent instead.
        try{
            productArray = new JSONArray(yh_product);
        }catch (Throwable t){
            t.printStackTrace();
        }
        String productInfo = productArray.toString();

        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", ChannelManager.getInstance().getGameID());
        params.put("channelId", ChannelManager.getInstance().getChannelID());
        params.put("appId", ChannelManager.getInstance().getAppID());
        params.put("os", "1");
        params.put("gameVersion", ChannelManager.getInstance().getGameVersion());
        params.put("sdkVersion", ChannelManager.getInstance().getMySDKVersion());
        params.put("unique_id", ChannelManager.getInstance().getAndroidID());
        String uid = UserInfo.getInstance().getUid();
        BnFmdsz bnFmdsz = new BnFmdsz();
        // data carries BnFmdsz.dataEncode applied to the JSON text and the uid. The same BnFmdsz
        // instance and the timestamp go to QueryProductCallback, so the response is handled with
        // the values used for this request.
        params.put("data", bnFmdsz.dataEncode(act, productInfo, uid));
        // The timestamp is both signed and handed to the callback, so each request carries its own
        // value.
        String stamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", stamp);
        params.put("sign", MyCommon.getSign(params));
        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.QUERY_PRODUCT_INFO, params,new OkHttpInfo().setRetryNum(3), new QueryProductCallback(this,callback, bnFmdsz, act, stamp));
    }

    public void exchangeProduct(Activity act, String code, ICallback callback) {
        BnLog.i("YingHun exchangeProduct Start, code: " + code);
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", ChannelManager.getInstance().getGameID());
        params.put("channelId", ChannelManager.getInstance().getChannelID());
        params.put("appId", ChannelManager.getInstance().getAppID());
        params.put("os", "1");
        params.put("gameVersion", ChannelManager.getInstance().getGameVersion());
        params.put("sdkVersion", ChannelManager.getInstance().getMySDKVersion());
        params.put("userId", UserInfo.getInstance().getUid());
        JSONObject role_info = new JSONObject();
        try{
            role_info = new JSONObject(ChannelManager.getInstance().getRole_info());
        }catch (Throwable t){
            t.printStackTrace();
        }
        params.put("serverId", role_info.optString("sid"));
        params.put("roleName", role_info.optString("rn"));
        params.put("roleUid", role_info.optString("rid"));
        params.put("code", code);
        // This request takes unique_id from getLAndroidID, while queryProduct uses getAndroidID.
        params.put("unique_id", ChannelManager.getInstance().getLAndroidID());
        String stamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", stamp);
        params.put("sign", MyCommon.getSign(params));
        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.EXCHANGE_PRODUCT, params, new OkHttpInfo().setRetryNum(3), new ExchangeProductCallback(this,callback, act, stamp));
    }

    @Override
    public void showGameSpirit(Activity act) {
        BnLog.i("YingHun ShowGameSpirit Start");
        GameSpiritFragmentManager manager = new GameSpiritFragmentManager();
        manager.setViewType("gameSpirit");
        manager.disableBackPress(true);
        manager.setFullScreen(true);
        manager.setDialogBackgroundColor(android.R.drawable.screen_background_dark_transparent);
        // The tag passed to show matches the view type; both this fragment and the SVIP one are
        // shown full screen over a dark translucent background with back press disabled.
        manager.show(act.getFragmentManager(), "gameSpirit");
    }

    /**
     * VIP界面
     */
    public void showSvipWindow(Activity act) {
        BnLog.i("YingHun showVipWindow Start");
        SvipFragmentManager manager = new SvipFragmentManager();
        manager.setViewType("sVipWindow");
        manager.disableBackPress(true);
        manager.setFullScreen(true);
        manager.setDialogBackgroundColor(android.R.drawable.screen_background_dark_transparent);
        manager.show(act.getFragmentManager(), "sVipWindow");
    }

    /**
     * The activity is not used; the upload result goes straight to the callback.
     */
    public void uploadImg(Activity act, String imgPath, ICallback callback) {
        BnLog.i("YingHun uploadImg Start");

        //上传图片
        CheckTextManager.getInstance().uploadImage(imgPath, callback);
    }

    public void checkText(Activity act, int sceneID, String content, HashMap<String, Object> params, CheckTextCallback callback) {
        // Wraps the caller's callback only to log each outcome; codes, messages, scene IDs and
        // text are forwarded unchanged and in the same order.
        BnLog.i("YingHun checkText Start");

        //请求后端文本检测
        CheckTextManager.getInstance().checkText(sceneID, content, params, new CheckTextCallback() {
            @Override
            public void onSuccess(int i, String s) {
                BnLog.d("checkText success, sceneID: " + i + ", text: " + s);
                callback.onSuccess(i, s);
            }

            @Override
            public void onOffensiveText(int i, String s, int i1, String s1) {
                BnLog.d("checkText onOffensiveText, errCode: " + i + ", errMsg: " + s + ", sceneID: " + i1 + ", text: " + s1);
                callback.onOffensiveText(i , s, i1 , s1);
            }

            @Override
            public void onFail(int i, String s, int i1, String s1) {
                BnLog.d("checkText fail, errCode: " + i + ", errMsg: " + s + ", sceneID: " + i1 + ", text: " + s1);
                callback.onFail(i ,s , i1 ,s1);
            }
        });
    }

    public void checkImg(Activity act, int scene, int type, String imgUrl, HashMap<String, Object> params, CheckImgCallback callback) {
        // A loading dialog is shown first, and each outcome path below closes it before calling
        // back: the three uploadCallback methods and the upload-failure branch.
        BnLog.i("YingHun checkImg Start");
        //显示加载框
        LoadingUtils.showLoading(act);

        //统一回调
        final CheckImgCallback uploadCallback = new CheckImgCallback() {
            @Override
            public void onSuccess() {
                BnLog.d("checkImg success");
                LoadingUtils.closeLoading();
                callback.onSuccess();
            }

            @Override
            public void onOffensiveImg(String msg) {
                BnLog.d("checkImg onOffensiveImg, errMsg: " + msg);
                LoadingUtils.closeLoading();
                callback.onOffensiveImg(msg);
            }

            @Override
            public void onFail(String msg) {
                BnLog.d("checkImg fail, errMsg: " + msg);
                LoadingUtils.closeLoading();
                callback.onFail(msg);
            }
        };

        //不是http则认为是本地路径，需要上传
        if(!imgUrl.startsWith("http://") && !imgUrl.startsWith("https://")){
            //上传图片
            CheckTextManager.getInstance().uploadImage(imgUrl, new ICallback() {
                @Override
                public void onFinished(int i, JSONObject jsonObject) {
                    // Upload code 1 means success, and its url field is sent for checking; any
                    // other code ends the flow with the upload's msg as the failure text.
                    if(i == 1){
                        String url = jsonObject.optString("url");
                        //请求后端图片检测
                        CheckTextManager.getInstance().checkImage(scene, type, url, params, uploadCallback);
                    }else{
                        LoadingUtils.closeLoading();
                        callback.onFail(jsonObject.optString("msg"));
                    }
                }
            });
        }else{
            //是http则直接检测
            BnLog.d("checkImg imgPath is url, no upload");
            //请求后端图片检测
            CheckTextManager.getInstance().checkImage(scene, type, imgUrl, params, uploadCallback);
        }
    }

    /**
     * Holds the callback of the latest share call so that onActivityResult can answer it; a second
     * share before the first returns replaces it.
     */
    private ICallback shareCallback;

    public void share(Activity act, String text, String filePath, ICallback callback) {
        BnLog.i("YingHun share Start");
        shareCallback = callback;
        try{
            // An empty text selects image sharing from filePath; any non-empty text is shared as
            // plain text, and filePath is then ignored.
            if(TextUtils.isEmpty(text)){
                //分享图片
                Uri uri = null;
                if(!TextUtils.isEmpty(filePath)){
                    File file = new File(filePath);
                    if(file.exists()){
                        // The URI comes from FunctionVsAdapter.getUriForFile with the authority
                        // formed by the package name plus .fileProvider.
                        uri = FunctionVsAdapter.getUriForFile(act, ChannelManager.getInstance().getApkPackageName() + ".fileProvider", file);
                    }
                }
                // An empty path, a missing file or a null URI all end here with code 0 before any
                // intent is sent.
                if(uri == null){
                    callback.onFinished(0, MyCommon.jsonMsg("分享失败, 图片不存在"));
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/*");
                // The read grant lets the receiving app open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Both branches use request code 123123, which onActivityResult matches to answer
                // shareCallback.
                act.startActivityForResult(Intent.createChooser(intent, "分享到..."), 123123);
            }else{
                //分享文本
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                act.startActivityForResult(Intent.createChooser(sendIntent, "分享到..."), 123123);
            }
        }catch (Throwable t){
            // Any throwable, for example from starting the chooser, reports code 0 with the
            // exception message appended.
            BnLog.catchLog(t);
            callback.onFinished(0, MyCommon.jsonMsg("分享异常, " + t.getMessage()));
        }
    }

    @Override
    public void exit(Activity act, ICallback callback) {
        BnLog.i("YingHun Exit Start");
    }

    // ===============================生命周期====================================================

    @Override
    public void onCreate(Activity act) {
        BnLog.i("YingHun onCreate Start");
    }

    private AliGameViewFragment createAliGameViewFragment() {
        return null;
    }

    /**
     * Re-initialises the cloud-game view after login, but only for cloud-game clients whose game
     * is not already running and only once onStart has added the view.
     */
    public void onYunGameLogin(Activity act) {
        BnLog.d("YingHun onYunGameLogin start");
        if(!YH_CloudSdk.getInstance().isClientGame(act)){
            return;
        }

        if (YH_CloudSdk.getInstance().getGameLoadStatus()) {
            //游戏已经开始运行，并未退出
            return;
        }

        if(aliGameView != null && aliGameViewAdded){
            aliGameView.initData();
        }
    }

    @Override
    public void onStart(Activity act){
        BnLog.i("YingHun onStart Start");

        //添加云游戏View
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Posted to the current thread's looper, so the view is added after onStart
                    // returns; the null check stops repeated onStart calls from adding a second
                    // view.
                    if(YH_CloudSdk.getInstance().isClientGame(act) && !YH_CloudSdk.getInstance().getGameLoadStatus()){
                        if(aliGameView == null) {
                            // The view is attached to the window's decor root rather than to the
                            // activity's content layout.
                            ViewGroup rootView = (ViewGroup) act.getWindow().getDecorView().getRootView();
                            aliGameView = new AliGameView(act, act);
                            rootView.addView(aliGameView);
                            aliGameViewAdded = true;
                        }
                    }
                }catch (Throwable t){
                    BnLog.catchLog(t);
                    // Failures are logged and uploaded as crash info; if addView throws,
                    // aliGameViewAdded stays false.
                    UploadCrash.getInstance().uploadErrInfo("云游戏-添加云游戏View异常", t);
                }
            }
        });
    }

    @Override
    public void onRestart(Activity act) {
        BnLog.i("YingHun onRestart Start");
    }

    /**
     * Passes the pause on to the cloud-game view and the push manager where each applies; timers
     * are stopped in onStop, not here.
     */
    @Override
    public void onPause(Activity act) {
        BnLog.i("YingHun onPause Start");
        if(YH_CloudSdk.getInstance().isClientGame(act)){
            if(aliGameView != null) {
                aliGameView.onPause();
            }
        }

        //推送
        if(ChannelManager.getInstance().isPushSdk()){
            YHPushManager.getInstance().onPause(act);
        }
    }

    /**
     * Static and shared by onStop and onResume. onStop sets it when it finds the app in the
     * background, and the onResume that restarts the stopped work clears it, so that work restarts
     * only after it was stopped.
     */
    private static boolean inBackground = false;
    @Override
    public void onResume(Activity act) {
        BnLog.i("YingHun onResume Start");
        // Until YH_Common holds an activity, only the StatisticsManager call at the end runs.
        if(YH_Common.getInstance().getActivity() != null){
            if(inBackground){
                // Either foreground check is enough here. The restarts mirror onStop's stops one
                // for one: start time against uploadOnlineTime, heartbeat timer, period
                // statistics, game period and order retries.
                if(AppInfo.isAppOnForeground(act) || AppInfo.isAppOnForeground2(act)){
                    BnLog.i("YingHun Application Into The Foreground");
                    inBackground = false;

                    //保存SDK启动时间
                    UploadManager.getInstance().recordStartTime();

                    //重新开启实名心跳
                    KickManager.getInstance().sendHeartBeat();
                    KickManager.getInstance().startKickTimer();

                    //开启活跃统计
                    PeriodStatistics.getInstance().startPeriod();

                    //游戏周期
                    PeriodManager.getInstance().resume();

                    //订单
                    CheckOrderManager.getInstance().resume();
                }
            }

            if(YH_CloudSdk.getInstance().isClientGame(act)){
                if(aliGameView != null) {
                    aliGameView.onResume();
                }
            }

            //推送
            if(ChannelManager.getInstance().isPushSdk()){
                YHPushManager.getInstance().onResume(act);
            }
        }
        // Runs on every resume, whether or not the SDK has an activity or was in the background.
        StatisticsManager.getInstance().onResume(act);
    }

    /**
     * Returns early when YH_Common has no activity. Otherwise, when the app is judged to be in the
     * background, it uploads online time, stops the heartbeat, period statistics, game period and
     * order retries, and sets inBackground so that onResume restarts them.
     */
    @Override
    public void onStop(Activity act) {
        BnLog.i("YingHun onStop Start");
        if(YH_Common.getInstance().getActivity() == null){
            BnLog.i("The Game is Not Initialized");
            return;
        }
        // Either failed foreground check counts as background here.
        if(!AppInfo.isAppOnForeground(act) || !AppInfo.isAppOnForeground2(act)){
            BnLog.i("YingHun Application Into The Background");
            inBackground = true;

            //保存SDK退出时间
            UploadManager.getInstance().uploadOnlineTime();

            //停止实名心跳
            KickManager.getInstance().stopKickTimer();

            //关闭活跃统计
            PeriodStatistics.getInstance().cancelTimer();

            //游戏周期
            PeriodManager.getInstance().stop(false);

            //订单
            CheckOrderManager.getInstance().stopRetryQuery();
        }
    }

    @Override
    public void onDestroy(Activity act) {
        BnLog.i("YingHun onDestroy Start");
    }

    @Override
    public void onNewIntent(Activity act, Intent intent) {
        BnLog.i("YingHun onNewIntent Start");
    }

    @Override
    public void onWindowFocusChanged(Activity act, boolean hasFocus) {
        BnLog.i("YingHun onWindowFocusChanged Start , hasFocus : " + hasFocus);
    }

    /**
     * Only request code 123123 from share is handled, and only a RESULT_CANCELED result calls
     * shareCallback, with code 1 and an empty JSON object; other results call nothing.
     */
    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent intent) {
        BnLog.i("YingHun onActivityResult Start , requestCode = " + requestCode + ",resultCode = " + resultCode + ",data = " + intent);
        //分享回调
        if(requestCode == 123123){
            if(resultCode == Activity.RESULT_CANCELED){
                if(shareCallback != null){
                    shareCallback.onFinished(1, new JSONObject());
                }
            }
        }
    }

    // ===================================AdSdk====================================
    @Override
    public void showRewardAd(final Activity activity, final String scene_play, String ad_place, final IAdCallback adCallback) {
        // Does nothing when the ad SDK is off. With a non-null adCallback the reward is reported
        // at once and the ad manager's show call is not reached. Only a null adCallback reaches
        // it, and then each forward inside is skipped by its own null check.
        try {
            if (!ChannelManager.getInstance().isAdSdk()) {
                return;
            }

            /*屏蔽广告功能，默认都播完*/
            if(adCallback != null){
                BnLog.d("showRewardAd end, play success");

                adCallback.onRewarded(scene_play, ad_place, "发放奖励");
                return;
            }

            //默认TOP广告
            TopOnAdManager.getInstance().showRewardedAd(activity, scene_play, ad_place, new prj.iyinghun.adsdk.iapi.IAdCallback() {
                public void onRewarded(String scenePlay, String adPlace, String rewardMsg) {
                    if(adCallback != null){
                        adCallback.onRewarded(scenePlay, adPlace, rewardMsg);
                    }
                }

                public void onClose(String scene_paly, String ad_place) {
                    if(adCallback != null){
                        adCallback.onClose(scene_paly, ad_place);
                    }
                }

                public void onDisplayFail(int code, String scene_play, String ad_place, String msg) {
                    if(adCallback != null){
                        // The wrapper's argument order differs from this interface: msg comes
                        // ahead of scene and place.
                        adCallback.onDisplayFail(code, msg, scene_play, ad_place);
                    }
                }
            });
        }catch (Throwable t){
            BnLog.catchLog(t);
        }
    }


    // ===================================Persistence====================================
    @Override
    public void onUploadGameStart(Activity act , HashMap<String, Object> data) {
        // A null activity skips the report. data is only logged and never sent, and START is
        // uploaded with both maps null.
        if(act == null){
            BnLog.i("YingHun onUploadGameStart Parameter is empty , info = " + data);
            return;
        }
        BnLog.i("YingHun onUploadGameStart Start");
        UploadManager.getInstance().uploadData("START", (HashMap<String, Object>) null, (HashMap<String, Object>) null);
    }

    @Override
    public void onUploadLoginRsp(Activity act , HashMap<String, Object> data) {
        if(act == null){
            BnLog.i("YingHun onUploadLoginRsp Parameter is empty , info = " + data);
            return;
        }
        BnLog.i("YingHun onUploadLoginRsp Start");
        // ENTER is uploaded with both maps null; data is not sent.
        UploadManager.getInstance().uploadData("ENTER", (HashMap<String, Object>) null, (HashMap<String, Object>) null);
    }

    @Override
    public void onUploadCreateRole(Activity act , HashMap<String, Object> data){
        if(act == null || data == null){
            BnLog.i("YingHun onUploadCreateRole Parameter is empty , userInfo = " + data);
            return;
        }
        BnLog.i("YingHun onUploadCreateRole Start");
        UploadManager.getInstance().uploadData("ROLE", data , null);
        // After the upload, the same role map is handed to AccountBinder; the GAME and ROLEUPDATE
        // reports below do the same.
        AccountBinder.getInstance().updateRoleInfo(act, data);
    }

    @Override
    public void onLoginRoleInfo(Activity act , HashMap<String, Object> data){
        if(act == null || data == null){
            BnLog.i("YingHun onLoginRoleInfo Parameter is empty , userInfo = " + data);
            return;
        }
        BnLog.i("YingHun onLoginRoleInfo Start");
        // Entering the game with a role notifies the dialog manager, reports GAME, updates the
        // bound role and starts game-period tracking, which logout and onStop later stop.
        SdkDialogManager.onRoleLogin();
        UploadManager.getInstance().uploadData("GAME", data , null);
        AccountBinder.getInstance().updateRoleInfo(act, data);
        PeriodManager.getInstance().start();
    }

    @Override
    public void onUpdateRoleInfo(Activity act , HashMap<String, Object> data) {
        if(act == null || data == null){
            BnLog.i("YingHun onUpdateRoleInfo Parameter is empty , userInfo = " + data);
            return;
        }
        BnLog.i("YingHun onUpdateRoleInfo Start");
        UploadManager.getInstance().uploadData("ROLEUPDATE", data , null);
        AccountBinder.getInstance().updateRoleInfo(act, data);
    }

    @Override
    public void onReportTaskEvent(Activity act, String eventName , HashMap<String, Object> data){
        // Passes null values on, and the overload replaces them with an empty map.
        onReportTaskEvent(act, eventName, data, null);
    }

    public void onReportTaskEvent(Activity act, String eventName , HashMap<String, Object> data, HashMap<String, Object> values){
        // values is defaulted before the checks so uploadTask never receives null values; a null
        // activity, null data or empty event name drops the report.
        if(values == null)values = new HashMap<>();
        if(act == null || data == null || TextUtils.isEmpty(eventName)){
            BnLog.i("YingHun onReportTaskEvent Parameter is empty , userInfo: " + data + ", eventValue: " + values);
            return;
        }
        BnLog.i("YingHun onReportTaskEvent Start");
        UploadManager.getInstance().uploadTask(eventName , data, values);
    }

    @Override
    public void onBuyItem(Activity act, HashMap<String, Object> data, HashMap<String, Object> orderInfo) {
        // All three maps are required; orderInfo is sent as the second map of the CONSUME upload.
        if(act == null || data == null || orderInfo == null){
            BnLog.i("YingHun onBuyItem Parameter is empty , userInfo = " + data + ", orderInfo = " + orderInfo);
            return;
        }
        BnLog.i("YingHun onBuyItem Start");
        UploadManager.getInstance().uploadData("CONSUME", data , orderInfo);
    }

    @Override
    public void onPayFail(Activity act , HashMap<String, Object> data) {
        if(act == null || data == null){
            BnLog.i("YingHun onPayFail Parameter is empty , orderInfo = " + data);
            return;
        }
        BnLog.i("YingHun onPayFail Start");
        // Pay failures go to StatisticsInfo.reportEvent rather than UploadManager, with null as
        // the second argument.
        StatisticsInfo.reportEvent("PAYFAIL", null, data);
    }

    /**
     * YH后端初始化接口
     * @param callback
     */
    public void initSdk(ICallback callback) {
        // The map carries identifiers, URL-encoded JSON of the channel and info parameters, the
        // first-start value and pkgCheck, followed by a sign over all of them. InitCallback
        // handles the response and calls back the init caller.
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", ChannelManager.getInstance().getGameID());
        params.put("channelId", ChannelManager.getInstance().getChannelID());
        params.put("appId", ChannelManager.getInstance().getAppID());
        params.put("gameVersion", ChannelManager.getInstance().getGameVersion());
        params.put("sdkVersion", ChannelManager.getInstance().getMySDKVersion());
        // os is the integer 1 here, while the other requests in this class put the string "1".
        params.put("os", 1);

        params.put("channel", HttpParam.map2JsonURLEncodeString(StatisticsInfo.getChannelParams()));
        params.put("fst_start", DataStore.getInstance().getFirstStart());
        params.put("info", HttpParam.map2JsonURLEncodeString(StatisticsInfo.getInfoParams()));

        //包名、签名、应用名经RC4加密后提交校验
        String pkg = ChannelManager.getInstance().getApkPackageName();
        String sgin = ApkInfo.getSignMd5Str();
        String channelId = ApkInfo.getAppName();
        // pkgCheck joins the package name, the signing-certificate MD5 string and the app name
        // (held in channelId) with semicolons. It is then passed through RC4.encodeRC4 keyed with
        // the pay sign, which init has already checked is non-empty.
        String pkgCheck = pkg + ";" + sgin + ";" + channelId;
        params.put("pkgCheck", RC4.encodeRC4(pkgCheck, ChannelManager.getInstance().getPaySign()));

        // Signed last, after pkgCheck, so every field above is in the map given to getSign.
        params.put("sign", MyCommon.getSign(params));

        // When the stored report flag is exactly "true", pending statistics are reported at once,
        // before the init request is posted; any other value, including empty, skips this.
        if(!TextUtils.isEmpty(DataStore.getInstance().getReportFlag())){
            if("true".equals(DataStore.getInstance().getReportFlag())){
                StatisticsManager statisticsManager = StatisticsManager.getInstance();
                YH_Common.getInstance();
                statisticsManager.reportNow();
            }
        }

        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.SDK_INIT, params, new OkHttpInfo().setRetryNum(3), new InitCallback(this, callback));
    }

    /**
     * 获取用户信息/实名校验
     * @param act 上下文
     * @param callback 回调
     */
    public void fetchRealNameInfo(Activity act, boolean isRequestUserInfo, ICallback callback, ICallback loginCallback) {
        // Posts user and real-name info and, on success, copies the response into InfoData and
        // UserInfo. isRequestUserInfo true is the query path used by getUserInfo with a null
        // loginCallback, and callback gets 1 when handling ends. false is the login path: the
        // account may be bound, login is reported and verification starts, while loginCallback
        // gets 8 on failure and, for one game ID, 7 after an extra check.
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", ChannelManager.getInstance().getGameID());
        params.put("channelId", ChannelManager.getInstance().getChannelID());
        params.put("appId", ChannelManager.getInstance().getAppID());
        params.put("userId", UserInfo.getInstance().getUid());
        params.put("realInfo", MyCommon.getRealNameInfo());
        params.put("channel", HttpParam.map2JsonURLEncodeString(StatisticsInfo.getChannelParams()));
        params.put("info", HttpParam.map2JsonURLEncodeString(StatisticsInfo.getInfoParams()));
        // Kept in a local because the login check for one game compares it with the timestamp
        // inside the server's info id.
        String stamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", stamp);

        // pushId stays empty when the push SDK is off or reading the registration ID throws.
        String pushId = "";
        try {
            if(ChannelManager.getInstance().isPushSdk()){
                pushId = YHPushManager.getInstance().getRegistrationID();
            }
        }catch (Throwable t){
            BnLog.catchLog(t);
        }

        params.put("pushId", pushId);

        // Inside the anonymous callback, this would mean the callback object, so the manager is
        // captured in a local for VerifyNameListener.
        PlatformSdkManager PlatformSdkManager = this;
        params.put("sign", MyCommon.getSign(params));
        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.GET_REAL_NAME_INFO, params, new OkHttpInfo().setRetryNum(3), new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int i, Call call, Response response, Object o) {
                //记录服务器时间
                try {
                    // The HTTP Date header is passed to BnRnUploadManager as server time; a
                    // missing header leaves the stored time unchanged.
                    String date = response.header("Date", "");
                    if (!TextUtils.isEmpty(date)) {
                        BnRnUploadManager.getInstance().setsTime(date);
                    }
                }catch (Throwable t){
                    BnLog.catchLog(t);
                }

                try {
                    BnLog.i("Request realNameInfo Response : " + o.toString());
                    // The parsed object replaces the shared InfoData contents, so other readers
                    // see this response from now on, even when ret is non-zero.
                    InfoData.getInfoData().setInfoData(GsonHolder.GsonProvider.getGson().fromJson(o.toString(), InfoData.class));
                    int ret = InfoData.getInfoData().getRet();
                    String msg = InfoData.getInfoData().getMsg();
                    // ret 0 with content present is the only success path; in any other case the
                    // login path reports 8 with the server msg appended.
                    if (ret == 0 && InfoData.getInfoData().getContent() != null) {
                        String name = InfoData.getInfoData().getContent().getName();
                        String idCard = InfoData.getInfoData().getContent().getIdCard();
                        String bnuser = InfoData.getInfoData().getContent().getBnuser();
                        int onlineTime = InfoData.getInfoData().getContent().getDaily();
                        String regTime = InfoData.getInfoData().getContent().getRegister_time();

                        //保存在线时长
                        if(onlineTime > 0){
                            // Only a positive daily online time is stored; 0 keeps the previous
                            // value.
                            BnRnUploadManager.getInstance().setOnlineTime(onlineTime);
                        }

                        //保存实名信息
                        UserInfo.getInstance().setIdCard(idCard);
                        // The SDK's own name, ID card and registration time are stored even when
                        // empty, overwriting values from an earlier response.
                        UserInfo.getInstance().setReal_name(name);
                        UserInfo.getInstance().setReg_time(regTime);
                        InfoData.Content.RealInfo realInfo = InfoData.getInfoData().getContent().getRealInfo();
                        if(realInfo != null){
                            String isRealName = realInfo.getIsRealName();
                            // Only the exact string "1" marks the channel as real-named; empty,
                            // null or any other value sets false. Channel name, ID card, age and
                            // adult flag are overwritten only when realInfo exists.
                            if(!TextUtils.isEmpty(isRealName) && isRealName.equals("1")){
                                UserInfo.getInstance().getChannelRealNameInfo().setIsRealName(true);
                            }else{
                                UserInfo.getInstance().getChannelRealNameInfo().setIsRealName(false);
                            }
                            UserInfo.getInstance().getChannelRealNameInfo().setIdCard(realInfo.getIdCard());
                            UserInfo.getInstance().getChannelRealNameInfo().setReal_name(realInfo.getName());
                            UserInfo.getInstance().getChannelRealNameInfo().setAge(realInfo.getAge());
                            UserInfo.getInstance().getChannelRealNameInfo().setIsAdult(realInfo.getIsAdult());
                        }

                        //收集用户信息开关
                        int svip_status = InfoData.getInfoData().getContent().getIsCollectInfo();
                        // isCollectInfo equal to 1 shows the SVIP button; any other value hides
                        // it.
                        ChannelManager.getInstance().setShowSvipButton(svip_status == 1);

                        //渠道已实名时标记实名状态
                        try {
                            boolean isSdk = VerifyNameManager.getInstance().is_sdk_real_name();
                            String channel_real_name = UserInfo.getInstance().getChannelRealNameInfo().getReal_name();
                            String channel_idCard = UserInfo.getInstance().getChannelRealNameInfo().getIdCard();
                            // When the SDK is not handling real names and returned no name or ID
                            // card, but the channel supplied both, the verify_v3 status is set to
                            // "1". A throw here, such as from a missing verify_v3, is only logged.
                            if(!isSdk && TextUtils.isEmpty(name) && TextUtils.isEmpty(idCard)){
                                if(!TextUtils.isEmpty(channel_real_name) && !TextUtils.isEmpty(channel_idCard)){
                                    InfoData.getInfoData().getContent().getVerify_v3().setStatus("1");
                                }
                            }
                        }catch (Throwable t){
                           BnLog.catchLog(t);
                        }

                        //请求绑定信息
                        if(!isRequestUserInfo){
                            // Binding runs only on the login path and only with a non-empty
                            // bnuser.
                            if(!TextUtils.isEmpty(bnuser)){
                                BnLog.i("Bind Account Start");
                                AccountBinder.getInstance().bindAccount(act, bnuser);
                            }else{
                                BnLog.e("Bind Account : No Bind Information Exists");
                            }
                        }

                        //指定游戏的登录数据校验
                        if(ChannelManager.getInstance().getGameID().equals("120000160")){
                            // For this one game ID, the server's info id is checked against the
                            // request before login success is reported.
                            BnLog.d("Get RealNameInfo is acmegame");
                            String device ;
                            String uid ;
                            String time_stamp;
                            BnFmdsz fmdsz = new BnFmdsz();
                            String info_id = InfoData.getInfoData().getContent().getInfoId();
                            // The first two characters are dropped and the rest goes through
                            // BnFmdsz.textDecode, then through Base64 without line wrapping; an id
                            // of two characters or fewer is split as it is. An empty id yields one
                            // part and fails with 8, and a null id throws at split and reaches the
                            // catch, which also reports 8.
                            if(!TextUtils.isEmpty(info_id) && info_id.length() > 2){
                                info_id = fmdsz.textDecode(act, info_id.substring(2));
                                info_id = new String(Base64.decode(info_id, Base64.NO_WRAP));
                            }
                            // The decoded text must read device;uid;timestamp. Example: a request
                            // stamped 1234 from device d1 by user 42 passes only if the text is
                            // d1;42;1234, and any parts after the third are ignored.
                            String[] arr = info_id.split(";");
                            if(arr.length < 3){
                                BnLog.i("Get RealNameInfo fail, device error");
                                if(loginCallback != null){
                                    loginCallback.onFinished(8, MyCommon.jsonMsg("校验登录失败, 数据校验异常"));
                                }
                                return;
                            }
                            device = arr[0];
                            uid = arr[1];
                            time_stamp = arr[2];
                            // Checks run in the order uid, device, timestamp. The first mismatch
                            // reports 8 and returns from onSuccess, which also skips the login
                            // report, verification and callback at the end of this method.
                            if (!UserInfo.getInstance().getUid().equals(uid)) {
                                BnLog.i("Get RealNameInfo fail, userInfo error");
                                if(loginCallback != null){
                                    loginCallback.onFinished(8, MyCommon.jsonMsg("校验登录失败, 用户信息异常"));
                                }
                                return;
                            }
                            if (!ChannelManager.getInstance().getAndroidID().equals(device)) {
                                BnLog.i("Get RealNameInfo fail, device error");
                                if(loginCallback != null){
                                    loginCallback.onFinished(8, MyCommon.jsonMsg("校验登录失败, 设备异常"));
                                }
                                return;
                            }
                            if (!stamp.equals(time_stamp)) {
                                BnLog.i("Get RealNameInfo fail, time error");
                                if(loginCallback != null){
                                    loginCallback.onFinished(8, MyCommon.jsonMsg("校验登录失败, 数据信息异常"));
                                }
                                return;
                            }
                            // Code 7 is sent only here, after all three checks pass; for other
                            // game IDs a successful response sends no code through loginCallback
                            // in this method.
                            if (loginCallback != null) {
                                loginCallback.onFinished(7, MyCommon.jsonMsg("登录成功"));
                            }
                        }
                    }else{//一般接口回调
                        if (loginCallback != null) {
                            loginCallback.onFinished(8, MyCommon.jsonMsg("校验登录失败, " + msg));
                        }
                    }
                }catch (Throwable t){
                    // Parsing or field-access failures are logged, uploaded as crash info and
                    // reported as 8. Unlike the early returns above, control then continues to the
                    // login report and verification below.
                    BnLog.catchLog("Get RealNameInfo Fail...", t);
                    UploadCrash.getInstance().uploadErrInfo("info接口-数据解析失败", t);
                    if(loginCallback != null){
                        loginCallback.onFinished(8 , MyCommon.jsonMsg("校验登录失败, 数据解析异常"));
                    }
                }

                //登录后上报并开始实名校验
                if(!isRequestUserInfo){
                    // Login is reported and verification started after the response is handled,
                    // even when ret was non-zero or parsing failed, unless the game-ID check
                    // returned early. onFailure reports the login too but starts no verification.
                    YH_Common.getInstance().onUploadLoginRsp(act, null);

                    BnLog.d("will verifyName after loginRsp");
                    // setData comes before the listener is set, and verifyStart comes last;
                    // startVerifyName uses the same order.
                    VerifyNameNewHelper.getInstance().setData();
                    VerifyNameNewHelper.getInstance().setOnVerifyNameHelperListener(new VerifyNameListener(PlatformSdkManager));
                    VerifyNameNewHelper.getInstance().verifyStart();
                }

                // The query path signals completion with 1 and no data, and the caller then
                // rereads UserInfo.
                if(isRequestUserInfo){
                    if(callback != null){
                        callback.onFinished(1, null);
                    }
                }
            }

            @Override
            public void onFailure(int i, Call call, String msg) {
                BnLog.e("Request RealNameInfo Fail...");

                if(!isRequestUserInfo){
                    YH_Common.getInstance().onUploadLoginRsp(act, null);
                }

                if(isRequestUserInfo){
                    if(callback != null){
                        callback.onFinished(1, null);
                    }
                }

                // A failed request reports 8 through loginCallback whenever one is given, on
                // either path.
                if (loginCallback != null) {
                    loginCallback.onFinished(8, MyCommon.jsonMsg("校验登录失败, 服务器异常"));
                }
            }
        });
    }

    /**
     * Same request as getProductList without the log line: identity fields, uid and role fields
     * from stored role info, then the sign and a post with three retries.
     */
    private void requestProductList(final ICallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", ChannelManager.getInstance().getGameID());
        params.put("channelId", ChannelManager.getInstance().getChannelID());
        params.put("appId", ChannelManager.getInstance().getAppID());
        params.put("os", "1");
        params.put("gameVersion", ChannelManager.getInstance().getGameVersion());
        params.put("sdkVersion", ChannelManager.getInstance().getMySDKVersion());
        params.put("userId", UserInfo.getInstance().getUid());
        JSONObject role_info = new JSONObject();
        try{
            role_info = new JSONObject(ChannelManager.getInstance().getRole_info());
        }catch (Throwable t){
            t.printStackTrace();
        }
        params.put("serverId", role_info.optString("sid"));
        params.put("roleName", role_info.optString("rn"));
        params.put("roleUid", role_info.optString("rid"));
        params.put("sign", MyCommon.getSign(params));
        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.GET_PRODUCT_LIST, params, new OkHttpInfo().setRetryNum(3) , new ProductInfoCallback(this ,callback));
    }

    /**
     * Takes the product list already as JSON text and sends it encoded through BnFmdsz as
     * queryProduct does, but without the login check.
     */
    private void requestQueryProduct(Activity act, String product_info , final ICallback callback){
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", ChannelManager.getInstance().getGameID());
        params.put("channelId", ChannelManager.getInstance().getChannelID());
        params.put("appId", ChannelManager.getInstance().getAppID());
        params.put("os", "1");
        params.put("gameVersion", ChannelManager.getInstance().getGameVersion());
        params.put("sdkVersion", ChannelManager.getInstance().getMySDKVersion());
        params.put("unique_id", ChannelManager.getInstance().getAndroidID());
        String uid = UserInfo.getInstance().getUid();
        BnFmdsz bnFmdsz = new BnFmdsz();
        params.put("data", bnFmdsz.dataEncode(act, product_info, uid));
        String stamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", stamp);
        params.put("sign", MyCommon.getSign(params));
        OkHttpClientInstance.getInstance().post(
                COMMON_URL.URL.QUERY_PRODUCT_INFO,
                params,
                new OkHttpInfo().setRetryNum(3),
                new QueryProductCallback(this ,callback, bnFmdsz, act, stamp));
    }

    /**
     * Builds the same signed request as exchangeProduct, with the redemption code and
     * getLAndroidID as unique_id.
     */
    private void requestExchangeProduct(Activity act, String code, final ICallback callback){
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", ChannelManager.getInstance().getGameID());
        params.put("channelId", ChannelManager.getInstance().getChannelID());
        params.put("appId", ChannelManager.getInstance().getAppID());
        params.put("os", "1");
        params.put("gameVersion", ChannelManager.getInstance().getGameVersion());
        params.put("sdkVersion", ChannelManager.getInstance().getMySDKVersion());
        params.put("userId", UserInfo.getInstance().getUid());
        JSONObject role_info = new JSONObject();
        try{
            role_info = new JSONObject(ChannelManager.getInstance().getRole_info());
        }catch (Throwable t){
            t.printStackTrace();
        }
        params.put("serverId", role_info.optString("sid"));
        params.put("roleName", role_info.optString("rn"));
        params.put("roleUid", role_info.optString("rid"));
        params.put("code", code);
        params.put("unique_id", ChannelManager.getInstance().getLAndroidID());
        String stamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", stamp);
        params.put("sign", MyCommon.getSign(params));
        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.EXCHANGE_PRODUCT, params, new OkHttpInfo().setRetryNum(3), new ExchangeProductCallback(this , callback, act, stamp));
    }

    /**
     * Starts name verification outside the login flow, with the same three-step order used in
     * fetchRealNameInfo.
     */
    public void startVerifyName() {
        VerifyNameNewHelper.getInstance().setData();
        VerifyNameNewHelper.getInstance().setOnVerifyNameHelperListener(new VerifyNameListener(this));
        VerifyNameNewHelper.getInstance().verifyStart();
    }

    /**
     * 实名认证
     * @param name
     * @param idCard
     * @param callback
     */
    public void registerRealName(String name, String idCard, final ICallback callback) {
        // Posts the entered name and ID card. Code 36 means ret was 0, and 37 covers a non-zero
        // ret with the server msg, a parse failure and a failed request. This post is sent without
        // an OkHttpInfo retry setting.
        HashMap<String, Object> post = new HashMap<>();
        post.put("gameId", ChannelManager.getInstance().getGameID());
        post.put("channelId", ChannelManager.getInstance().getChannelID());
        post.put("appId", ChannelManager.getInstance().getAppID());
        post.put("userId", UserInfo.getInstance().getUid());
        post.put("name", name);
        post.put("idCard", idCard);
        post.put("sign", MyCommon.getSign(post));
        // channel is added after the sign is computed, so it is not in the map passed to getSign.
        post.put("channel", HttpParam.map2JsonURLEncodeString(StatisticsInfo.getChannelParams()));

        PlatformSdkManager PlatformSdkManager = this;
        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.REAL_NAME ,post, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int i, Call call, Response response, Object o) {
                try {
                    BnLog.d("Request realNameRegister Response : " + o.toString());
                    JSONObject json = new JSONObject(o.toString());
                    // A missing ret defaults to 1, so a response without it counts as a failure.
                    int ret = json.optInt("ret", 1);
                    String msg = json.optString("msg");
                    if (ret == 0) {
                        callback.onFinished(36, null);
                    } else {
                        callback.onFinished(37, MyCommon.jsonMsg(msg));
                    }
                }catch (Throwable t){
                    BnLog.catchLog("RealNameRegister Fail...", t);
                    callback.onFinished(37 , MyCommon.jsonMsg("实名认证失败"));
                }
            }

            @Override
            public void onFailure(int i, Call call, String s) {
                BnLog.d("Request realNameRegister Fail...");
                callback.onFinished(37 , MyCommon.jsonMsg("请求失败"));
            }
        });
    }

    /**
     * 充值检测
     * @param amount 金额
     * @param roleLevel 角色等级
     * @param vipLevel vip等级
     * @param checkOpenCallback 回调
     */
    public void checkSwitch(final String amount, final String roleLevel, final String vipLevel, final ICallback checkOpenCallback) {
        // Reports the backend's switch value for this amount, role level and VIP level: 48 only
        // when ret is 0 and content.switch is 1, and 49 in every other case, including parse
        // errors and failed requests. No sign field is added to this request.
        HashMap<String, Object> post = new HashMap<>();
        post.put("gameId", ChannelManager.getInstance().getGameID());
        post.put("channelId", ChannelManager.getInstance().getChannelID());
        post.put("appId", ChannelManager.getInstance().getAppID());
        post.put("userId", UserInfo.getInstance().getUid());
        post.put("amount", amount);
        post.put("roleLevel", roleLevel);
        post.put("vipLevel", vipLevel);
        post.put("channel", HttpParam.map2JsonURLEncodeString(StatisticsInfo.getChannelParams()));
        // gameVersion here comes from the YH_VERSION channel setting rather than from
        // getGameVersion.
        post.put("gameVersion", ChannelManager.getInstance().getChannelXml(YH_Common.getInstance().getActivity() ,"YH_VERSION"));
        PlatformSdkManager PlatformSdkManager = this;
        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.IS_OPEN_URL, post, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int i, Call call, Response response, Object o) {
                try {
                    BnLog.d("Request isOpen Response: " + o.toString());
                    JSONObject json = new JSONObject(o.toString());
                    int ret = json.optInt("ret", 1);
                    if (ret == 0) {
                        JSONObject content = json.optJSONObject("content");
                        // A missing content object makes this line throw, which lands in the catch
                        // and reports 49.
                        int open = content.optInt("switch", 0);
                        if (open == 1) {
                            checkOpenCallback.onFinished(48, null);
                        } else {
                            checkOpenCallback.onFinished(49, null);
                        }
                    } else {
                        checkOpenCallback.onFinished(49, null);
                    }
                }catch (Throwable t){
                    BnLog.catchLog("Request isOpen Fail...", t);
                    checkOpenCallback.onFinished(49, null);
                    UploadCrash.getInstance().uploadErrInfo("isOpen接口-解析数据异常", t, true);
                }
            }

            @Override
            public void onFailure(int i, Call call, String s) {
                BnLog.d("Request isOpen Fail...");
                checkOpenCallback.onFinished(49, null);
            }
        });
    }

    /**
     * Creates a backend order from the game's info map. Keys such as role_id and product_id are
     * copied under the backend's names, and missing keys put null values. Code 38 returns orderId,
     * sign, notifyUrl and exchangeRate; 39 carries a message for a non-zero ret, an empty
     * response, a parse error or a failed request.
     */
    public void requestOrder(Map<String, Object> info, final ICallback callback) {
        // getInfoParams supplies the base of the info field; csdkv is added only when the channel
        // SDK version setting is non-empty.
        HashMap<String, Object> params = StatisticsInfo.getInfoParams();
        String sdkV = ChannelManager.getInstance().getChannelXml(YH_Common.getInstance().getActivity(), "YH_CHANNEL_SDK_VERSION");
        if(!TextUtils.isEmpty(sdkV)){
            params.put("csdkv", sdkV);
        }
        String info_params = HttpParam.map2JsonURLEncodeString(params);

        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("gameId", ChannelManager.getInstance().getGameID());
        postMap.put("channelId", ChannelManager.getInstance().getChannelID());
        postMap.put("appId", ChannelManager.getInstance().getAppID());
        postMap.put("roleUid", info.get("role_id"));
        postMap.put("roleName", info.get("role_name"));
        postMap.put("serverId", info.get("server_id"));
        postMap.put("productId", info.get("product_id"));
        postMap.put("productName", info.get("product_name"));
        postMap.put("productCount", info.get("product_count"));
        postMap.put("amount", info.get("amount"));
        postMap.put("notifyUrl", info.get("notify_url"));
        postMap.put("cpOrderId", info.get("cp_order_id"));
        postMap.put("userId", UserInfo.getInstance().getUid());
        HashMap<String, Object> channel = StatisticsInfo.getChannelParams();
        // The channel map always gains jh_channel, and gains vc_id "1" only when platform data
        // exists.
        channel.put("jh_channel", ChannelManager.getInstance().getJHChannelGdt());
        if(!TextUtils.isEmpty(ChannelManager.getInstance().getPlatformData())){
            channel.put("vc_id", "1");
        }
        // cv and cdata are sent only when the channel info JSON has those keys.
        JSONObject cjson = ChannelManager.getInstance().getChannelInfo();
        if (cjson != null) {
            if(cjson.has("channel_version")){
                postMap.put("cv" ,cjson.optString("channel_version"));
            }
            if(cjson.has("channel_data")){
                postMap.put("cdata", cjson.optString("channel_data"));
            }
        }
        postMap.put("channel", HttpParam.map2JsonURLEncodeString(channel));
        postMap.put("info", info_params);
        // The sign covers every field put so far; sandbox is added afterwards and so is not in the
        // map given to getSign.
        postMap.put("sign", MyCommon.getSign(postMap));

        //校验沙盒
        String sandbox_str = ChannelManager.getInstance().getChannelXml(
                YH_Common.getInstance().getActivity(),
                "YH_IS_SANDBOX");
        // The YH_IS_SANDBOX setting is sent as text when present; otherwise the integer 2 is sent.
        if(!TextUtils.isEmpty(sandbox_str)){
            postMap.put("sandbox", sandbox_str);
        }else{
            postMap.put("sandbox", 2);
        }

        PlatformSdkManager PlatformSdkManager = this;

        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.GET_ORDER_URL, postMap, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int i, Call call, Response response, Object o) {
                try {
                    BnLog.d("Request OrderInfo Response : " + o.toString());
                    JSONObject json = new JSONObject(o.toString());
                    int ret = json.optInt("ret", 1);
                    if (ret == 0) {
                        JSONObject content = json.optJSONObject("content");
                        String orderId = content.optString("orderId", "");
                        String sign = content.optString("sign", "");
                        String notifyUrl = content.optString("notifyUrl", "");
                        String exchangeRate = content.optString("exchangeRate", "");
                        // This failure needs all three of orderId, sign and notifyUrl empty; if
                        // any one is present the order counts as created and the empty ones go out
                        // as empty strings. Example: orderId set with sign and notifyUrl missing
                        // gives code 38.
                        if (TextUtils.isEmpty(orderId) && TextUtils.isEmpty(sign) && TextUtils.isEmpty(notifyUrl)) {
                            callback.onFinished(39, MyCommon.jsonMsg("下单返回参数有误"));
                        } else {
                            JSONObject data = new JSONObject();
                            data.put("orderId", orderId);
                            data.put("sign", sign);
                            data.put("notifyUrl", notifyUrl);
                            data.put("exchangeRate", exchangeRate);
                            callback.onFinished(38, data);
                        }
                    } else {
                        String msg = json.optString("msg");
                        callback.onFinished(39, MyCommon.jsonMsg(msg));
                    }
                }catch (Throwable t){
                    BnLog.catchLog("GET OrderInfo Fail...", t);
                    callback.onFinished(39, MyCommon.jsonMsg("下单失败"));
                    UploadCrash.getInstance().uploadErrInfo("下单-下单接口数据解析异常", t, true);
                }
            }

            @Override
            public void onFailure(int i, Call call, String s) {
                BnLog.d("Request OrderInfo Fail...");
                callback.onFinished(39, MyCommon.jsonMsg("请求下单失败"));
            }
        });
    }

    /**
     * 生成异常时的数据
     * @param msg
     * @param orderId
     * @param code
     * @return
     */
    public static HashMap<String, Object> buildErrorMap(String msg, String orderId, String code, String cls) {
        // Packs an error into a map under the yh_order_id, error, code and class keys, with the
        // code kept as a string.
        HashMap<String, Object> obj = new HashMap<>();
        obj.put("yh_order_id", orderId);
        obj.put("error",msg);
        obj.put("code", code);
        obj.put("class", cls);
        return obj;
    }

    /**
     * 跳主线程
     */
    public void postOnMainThread(Activity act, ICallback callback){
        // Posts an ExitDialogRunnable to the main looper so it runs on the UI thread whatever
        // thread calls this; a throwable while posting is only logged.
        try {
            new Handler(Looper.getMainLooper()).post(new ExitDialogRunnable(this, act, callback));
        }catch (Throwable t){
            BnLog.catchLog(t);
        }
    }
}
