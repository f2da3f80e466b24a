/*
 * Wraps the cloud game service in one eagerly created singleton that an activity drives through a
 * single session. init stores the activity, keys and game id, so it must run before any other
 * call. requestRegionList asks for nodes, and handleRegion picks one (or auto) and passes it to
 * initGameInfo, which submits a prepare request. handleSlotstate then shows queue progress in a
 * prompt and prepares again once the user chooses to enter. startGame registers the event
 * receiver, starts the stream and sets input devices, and onPause, onResume and exit only act
 * while isRunGame is true.
 */
package prj.iyinghun.platform.sdk.aliyungame.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.alibaba.cloudgame.ACGGamePaasService;
import com.alibaba.cloudgame.GamePlayUtil;
import com.alibaba.cloudgame.model.CGGamePrepareObj;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.model.CGHid;
import com.alibaba.cloudgame.service.model.CGRegionObj;
import com.alibaba.cloudgame.service.model.CGSlotObj;
import com.alibaba.cloudgame.service.protocol.CGTlogProtocol;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaltano.sdk.utils.AliYunGameManager;

import java.util.List;

import prj.iyinghun.platform.sdk.aliyungame.CGTlogAdapter;
import prj.iyinghun.platform.sdk.aliyungame.fragment.PromptViewFragment;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.BnUserReporter;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;
import prj.iyinghun.platform.sdk.statistics.UploadManager;

public class AliYunGameSdk {
    private final static String TAG = "AliYunGameSdk";
    private Activity mActivity;
    private Context mContext;
    /**
     * Copied into every prepare request as enableCustomGamePad.
     */
    private boolean enableCustomInputEvent = false;// 无电子游戏键盘配置
    private boolean isCustomGame = false;

    private String mixGameId, appKey, appSecret;
    private AlertDialog.Builder builder;
    private PromptViewFragment promptViewFragment;
    /**
     * When false, handleRegion skips the node dialog and always prepares with a null region.
     */
    private boolean isSelectRegion = false;
    /**
     * Last queue figures seen, with time in seconds; they feed the upload events sent when the
     * user leaves, enters or gets an unknown state.
     */
    private int userNum = 0;
    private long time = 0;
    /**
     * Never reset in the shown code, so the unknown queue state is uploaded at most once for the
     * lifetime of the singleton.
     */
    private boolean isUploadUn = false;

    // resume
    private boolean mCanResume = false;
    /**
     * Set by startGame and cleared by exit; onPause, onResume and exit do nothing while it is
     * false.
     */
    private boolean isRunGame = false;

    public boolean isRunGame() {
        return isRunGame;
    }
    public void setSelectRegion(boolean selectRegion) {
        isSelectRegion = selectRegion;
    }

    public static AliYunGameSdk getInstance() {
        return instance;
    }

    private static final AliYunGameSdk instance = new AliYunGameSdk();

    /**
     * Everything else depends on the fields set here; before init, mActivity, builder and
     * mixGameId are null.
     */
    public void init(Activity activity, String mixGameId, String appKey, String appSecret) {
        this.mActivity = activity;
        this.mContext = activity.getApplicationContext();
        this.mixGameId = mixGameId;
        this.appKey = appKey;
        this.appSecret = appSecret;
        // The builder is kept and reused, so each region dialog is built on the same builder and
        // its single-choice items are replaced on each call.
        builder = new AlertDialog.Builder(activity).setTitle("选择节点");
        ACGGamePaasService.getInstance().init(activity, appKey, appSecret);
        // 配置上报的Tlog Adapter
        CloudGameService.registerService(CGTlogProtocol.class,
                new CGTlogAdapter());
    }


    public void requestRegionList(){
        // 请求游戏节点列表
        ACGGamePaasService.getInstance().requestRegionList(mixGameId);
    }

    /**
     * Hands the service a null prepare object; the queue prompt calls it when the user leaves the
     * queue.
     */
    public void stopDispatch(){
        ACGGamePaasService.getInstance().prepare(null);
    }

    // 加载升级部件
    public void loadPlugin() {
        ACGGamePaasService.getInstance().loadPlugin();
    }

    public void requestGameState(String type, String data) {
        ACGGamePaasService.getInstance().requestGameState(type, data);
    }

    /**
     * An empty or failing device id shows an error through the callback, reports it and submits no
     * prepare request; otherwise the device id becomes the userId and a null region means auto.
     */
    private void initGameInfo(String mixGameId, String region,ICallback callback) {
        String deviceId = "";
        try{
            deviceId =  ChannelManager.getInstance().getDeviceId();
        }catch (Throwable e){
            BnLog.catchLog(e);
        }
        // getDeviceId failures are caught above, leaving deviceId empty, so they also end here.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty("1")) {
            AliYunGameUtils.showError(mActivity, "获取设备信息异常, 请尝试重新进入游戏",callback);
            UploadCrash.getInstance().uploadErrInfo("云游戏-获取设备信息异常","登录云游戏所需的账号uid不存在");
            return;
        }
        CGGamePrepareObj cgPrepareObj = new CGGamePrepareObj();
        cgPrepareObj.enableCustomGamePad = enableCustomInputEvent; //无电子游戏键盘配置
        cgPrepareObj.token = "1";
        cgPrepareObj.userId = deviceId;
        cgPrepareObj.userLevel = 1;
        cgPrepareObj.mixGameId =  mixGameId;// 云游戏id
        cgPrepareObj.region =  region;  //null表示auto
        cgPrepareObj.gameSession = ""; // 传递游戏session
        cgPrepareObj.gameCmdParam = ""; // 游戏启动参数
        ACGGamePaasService.getInstance().prepare(cgPrepareObj);
    }

    /**
     * Parses the queue JSON, keeps a single prompt on screen and updates its text and type by slot
     * state; any exception, including a parse failure, is logged and uploaded instead of thrown.
     */
    public void handleSlotstate(String slotstate,ICallback callback){
        try {
            CGSlotObj cgSlotObj = JSONObject.parseObject(slotstate,
                    CGSlotObj.class);

            if(cgSlotObj == null){
                UploadCrash.getInstance().uploadErrInfo("云游戏-排队异常", "排队数据为空");
                return;
            }
            // Prompt actions: 1 uploads a cancel event with the last figures and stops dispatch, 2
            // uploads an enter event and prepares with the auto region, and any other value
            // reports code 27 to the caller.
            ICallback icallback = new ICallback() {
                @Override
                public void onFinished(int state, org.json.JSONObject data) {
                    // 1: 退出   2: 进入
                    if(state == 1){
                        // 退出
                        UploadManager.getInstance().uploadEvent("c_queue",UploadManager.getInstance().buildParams("cancel",""+time,""+userNum));
                        stopDispatch();
                    }else if(state == 2){
                        // 进入
                        UploadManager.getInstance().uploadEvent("c_queue",UploadManager.getInstance().buildParams("enter",""+time,""+userNum));
                        initGameInfo(mixGameId,null, callback);
                    }else{
                        // 退出
                        callback.onFinished(27,null);
                    }
                }
            };

            // A new prompt is shown only when none exists or its dialog is not showing; an open
            // prompt keeps the callback it was first given, so the icallback built on this call is
            // then unused.
            if (promptViewFragment == null){
                promptViewFragment = AliYunGameUtils.showPrompt(mActivity,icallback);
            }else {
                if (promptViewFragment.getDialog() == null || !promptViewFragment.getDialog().isShowing()) {
                    // 重新弹一个新的弹窗
                    promptViewFragment = AliYunGameUtils.showPrompt(mActivity,icallback);
                }
            }

            switch (cgSlotObj.slotstate) {
                case 1: //排队中
                    // Uploads only when the count or the wait changed, e.g. timeToWait 45000 gives
                    // 45 seconds and is not re-sent while it stays 45 with the same count.
                    if (userNum != cgSlotObj.usersBefore || time != cgSlotObj.timeToWait/1000) {
                        // 上传时间和人数变化量
                        UploadManager.getInstance().uploadEvent("c_queue",UploadManager.getInstance().buildParams("in",""+cgSlotObj.timeToWait/1000,""+cgSlotObj.usersBefore));
                    }
                    // Stored after the comparison above, so the next update is compared against
                    // these values.
                    userNum = cgSlotObj.usersBefore;
                    time = cgSlotObj.timeToWait/1000;
                    String message = "排队中, 预计还需等待 "+(time)+"秒 请耐心等候\n\n"
                            +"前面还有"+(userNum)+"人\n\n(注: 如果排队时间较长可等待下载完整游戏内容后立即游玩, 预计需要10分钟)";
                    promptViewFragment.setType(1);
                    promptViewFragment.upDataView(message, "退出排队");
                    break;
                case 2: //排队完成
                    promptViewFragment.setType(2);
                    promptViewFragment.upDataView("排队完成","进入游戏");
                    UploadManager.getInstance().uploadEvent("c_queue",UploadManager.getInstance().buildParams("finish",""+time,""+userNum));
                    break;
                case 3: //取消排队
                    promptViewFragment.setType(3);
                    promptViewFragment.upDataView("取消排队成功","退出游戏");
                    break;
                default:
                    promptViewFragment.setType(4);
                    promptViewFragment.upDataView("排队结果未知","退出游戏");
                    if (!isUploadUn){
                        isUploadUn = true;
                        UploadManager.getInstance().uploadEvent("c_queue",UploadManager.getInstance().buildParams("unknown",""+time,""+userNum));
                    }
                    break;
            }
        }catch (Throwable e){
            BnLog.catchLog(e);
            UploadCrash.getInstance().uploadErrInfo("云游戏-排队异常",e);
        }
    }

    /**
     * Parses a JSON message from the cloud game; optString yields an empty string for a missing
     * type or data, which falls through to the generic branch.
     */
    public void handleYunData(String data){
        try {
            BnLog.d(TAG,"接收到云端数据了, data: "+data);
            org.json.JSONObject jsonObject = new org.json.JSONObject(data);
            String type = jsonObject.optString("type");
            String data1 = jsonObject.optString("data");
            String platform = ChannelManager.getInstance().getPlatform();
            // For every platform except the one literal compared here, only send_pay is forwarded,
            // to the user reporter; other types are just logged.
            if (!"bingniao".equals(platform)){
                // 非冰鸟渠道不进行数据操作
                if ("send_pay".equals(type)){
                    BnUserReporter.getInstance().sendPay(mActivity,data1);
                }else {
                    BnLog.d(TAG,"非冰鸟渠道不进行数据操作");
                }
                return;
            }
            if ("send_login".equals(type)){
                // 登录
                AliYunGameManager.getInstance().saveLoginInfoToSql(mContext,type, data1);
            }else if ("send_pay".equals(type)){
                // 支付
                AliYunGameManager.getInstance().getPayInfoToData(mActivity, data1);
            }else if ("send_spdata".equals(type)){
                // Only the send_spdata branch reads fileName from the message.
                String fileName = jsonObject.optString("fileName");
                BnUserReporter.getInstance().handleSpData(mActivity,fileName,data1);
            }else {
                // 其他
                AliYunGameManager.getInstance().handleGameData(mActivity,type, data1);
                BnUserReporter.getInstance().handleData(type,data1);
            }
        }catch (Throwable e){
            BnLog.catchLog(e);
            UploadCrash.getInstance().uploadErrInfo("云游戏-接收云端数据处理异常",e);
        }
    }

    /**
     * Any empty, unparsable-to-empty or unselectable region list falls back to preparing with a
     * null (auto) region; parse exceptions are caught and uploaded and nothing is prepared.
     */
    public void handleRegion(String region,ICallback callback){
        try {
            BnLog.d(TAG, "region load success");
            if(TextUtils.isEmpty(region)){
                initGameInfo(mixGameId,null,callback);
                return;
            }
            List<CGRegionObj> regionList = JSONArray.parseArray(region, CGRegionObj.class);
            if (regionList == null || regionList.isEmpty()) {
                initGameInfo(mixGameId,null,callback);
                return;
            }
            if(!isSelectRegion){
                initGameInfo(mixGameId,null,callback);
                return;
            }
            // One extra slot holds auto, e.g. two regions give three choices with auto at index 2.
            String[] regionIds = new String[regionList.size() + 1];
            for (int i = 0; i < regionIds.length - 1; i++) {
                regionIds[i] = regionList.get(i).regionId;
            }
            regionIds[regionList.size()] = "auto";
            // Checked item -1 means nothing is preselected; the choice dismisses the dialog before
            // preparing.
            builder.setSingleChoiceItems(regionIds, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    String region = regionIds[which];
                    // Choosing auto maps back to null, the same value the fallback paths pass.
                    if ("auto".equals(region)) {
                        // 选择 auto, 自动选择最优线路 都传null
                        region = null;
                    }
                    initGameInfo(mixGameId,region,callback);
                }
            }).show();
        }catch (Throwable e){
            BnLog.catchLog(e);
            UploadCrash.getInstance().uploadErrInfo("云游戏-节点出处理失败",e);
        }
    }


    //注册云端回调Receiver
    public void regitsterEvent(Context context,BroadcastReceiver receiver) {
        // A null receiver is ignored; this variant registers on the given context, so
        // unregisterEvent must use that same context.
        if (receiver != null) {
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("ACTION_ACG_GAMEEVENT");
            register(context, receiver, mIntentFilter);
        }
    }

    // The events come from the cloud game SDK inside the app.
    private static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 the not-exported flag keeps broadcasts from other apps from reaching this
        // receiver.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    //取消注册Receiver
    public void unRegisterEvent(Context context, BroadcastReceiver receiver) {
        // Android's unregisterReceiver throws if the receiver was never registered on this
        // context, so calls must pair with regitsterEvent.
        if (receiver != null) {
            BnLog.e("注销游戏端回调");
            context.unregisterReceiver(receiver);
        }
    }


    //初始化类，播放游戏
    public void startGame(FrameLayout frameLayout,BroadcastReceiver mReceiver) {
        //设置亮度和全屏
        GamePlayUtil.setScreenBright(mActivity);
        GamePlayUtil.setFullscreen(mActivity);
        GamePlayUtil.setOsLanguage();
        // 设置多个手柄时告知游戏第几个手柄
        ACGGamePaasService.getInstance().setDefaultGamepadIndex(0);
        // 注册接收云端数据receiver
        registerGameEvent(mReceiver);
        // The receiver is registered and the flag set before start is called, so pause and exit
        // already see a running game.
        isRunGame = true;
        //启动游戏，显示画面
        ACGGamePaasService.getInstance().start(mActivity,frameLayout);
        // 设置虚拟手柄， 触屏直控，物理手柄，物理鼠标，物理键盘
        ACGGamePaasService.getInstance().setHidConfig(
                CGHid.HID_VIRTUAL.getDesc(), false);
        // Only touch control is enabled; the virtual, physical gamepad, mouse and keyboard inputs
        // are all turned off.
        ACGGamePaasService.getInstance().setHidConfig(
                CGHid.HID_TOUCH.getDesc(), true);
        ACGGamePaasService.getInstance().setHidConfig(
                CGHid.HID_PHYSICAL.getDesc(), false); // 物理手柄
        ACGGamePaasService.getInstance().setHidConfig(
                CGHid.HID_MOUSE.getDesc(), false); // 物理鼠标
        ACGGamePaasService.getInstance().setHidConfig(
                CGHid.HID_KEYBOARD.getDesc(), false); // 物理键盘
        ACGGamePaasService.getInstance().setVideoSize(mActivity,0);

    }

    //注册Android端回调
    public void registerGameEvent(BroadcastReceiver mReceiver) {
        // Registers on the application context saved in init, so unRegisterGameEvent, which uses
        // that same context, is its matching call.
        if (mReceiver != null) {
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("ACTION_ACG_GAMEEVENT");
            register(mContext, mReceiver, mIntentFilter);
        }
    }

    //取消注册Android端回调
    public void unRegisterGameEvent(BroadcastReceiver mReceiver){
        if(mReceiver != null){
            BnLog.e("注销容器端回调");
            mContext.unregisterReceiver(mReceiver);
        }
    }

    //向云端发送数据
    public void sendTextToGame(String textEvent) {
        BnLog.e("发送数据, data: "+textEvent);
        // getBytes uses the platform default charset, and a null textEvent throws here.
        ACGGamePaasService.getInstance().sendDataToGame(textEvent.getBytes());
    }

    /**
     * Resumes only after onPause has paused a running game; a game that was started but never
     * paused is not resumed.
     */
    public void onResume(Activity paramActivity) {
        //恢复游戏
        if (isRunGame && mCanResume)
            ACGGamePaasService.getInstance().resume();
    }

    /**
     * Marks that a resume is now allowed; the mark stays set until exit clears it.
     */
    public void onPause(Activity paramActivity) {
        //暂停游戏
        if (isRunGame){
            ACGGamePaasService.getInstance().pause();

            //恢复游戏的标记
            mCanResume = true;
        }
    }

    //关闭游戏
    public void exit() {
        // Guarded by isRunGame, so a repeated exit is a no-op; clearing both flags stops later
        // lifecycle calls from pausing or resuming a stopped game.
        if (isRunGame){
            Log.e(TAG, "关闭云游戏服务器连接");
            ACGGamePaasService.getInstance().stop();
            isRunGame = false;
            mCanResume = false;
        }

    }
}
