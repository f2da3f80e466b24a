/*
 * Processes the SDK initialisation reply. It stores the parsed config in the InitData singleton,
 * pushes its switches into ChannelManager and shared preferences, then reports one start-up code
 * to the callback. On ret 0 that code is 3 when a channel switch applies outside an Fx game;
 * otherwise it is 1 for an announcement, 2 for an update, or 0 to start. ret 2 shows a message
 * dialog with no callback, while other ret values, parse errors and exhausted retries give 65.
 * Network failures retry through InitRetryRunnable, which uses the manager's stateCode as the
 * attempt counter.
 */
package prj.iyinghun.platform.sdk.manager;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;
import com.jaltano.sdk.utils_sdk.data.SharePreDataUtils;
import com.jaltano.sdk.utils_sdk.oaid.MiitUtils;

import okhttp3.Call;
import okhttp3.Response;

import prj.iyinghun.platform.sdk.buy.common.GsonHolder;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.entity.InitData;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;
import prj.iyinghun.platform.sdk.ui.MessageDialog;

final class InitCallback implements OkHttpInterface.CallBack {
    final PlatformSdkManager manager;
    final ICallback callback;
    InitCallback(PlatformSdkManager manager, ICallback callback) {
        this.manager = manager;
        this.callback=callback;
    }

    @Override
    public void onSuccess(int flag, Call call, Response response, Object data) {
        try {
            Gson gson = GsonHolder.GsonProvider.getGson();
            // All later steps read back through InitData.getInitData(), so the singleton is
            // replaced first. A null content under ret 0 throws at the first getContent() use and
            // lands in the catch as 65.
            InitData.getInitData().setInitData(gson.fromJson(data.toString(),InitData.class));
            int ret	= InitData.getInitData().getRet();
            String msg	= InitData.getInitData().getMsg();
            if(ret	==	0){
                String orientation = InitData.getInitData().getContent().getOrientation();
                ChannelManager.getInstance().setOrientation(orientation);

                int showGameSprit = InitData.getInitData().getContent().getShowGameSpirit();
                // Only the value 1 shows the button; any other value, including 0, hides it.
                ChannelManager.getInstance().setShowGameSpiritButton(showGameSprit == 1);

                boolean isSwitch = InitData.getInitData().getContent().getIsSwBn()==1;
                ChannelManager.getInstance().setSwitchChannel(isSwitch);

                BnLog.i("isSwBn : " + isSwitch);

                // Ad keys are written only when the config carries ad data; otherwise the keys
                // already stored are kept.
                if(InitData.getInitData().getContent().getAdData()!=null){
                    SharePreDataUtils sp = new SharePreDataUtils("topAdConfig", "yad");
                    sp.putString("appID",InitData.getInitData().getContent().getAdData().getApp_id());
                    sp.putString("appKey",InitData.getInitData().getContent().getAdData().getApp_key());
                    sp.putString("unitID",InitData.getInitData().getContent().getAdData().getUnit_id());
                }
                new SharePreDataUtils("checkStateConfig","fx")
                        .putInt("checkState",InitData.getInitData().getContent().getCheckState());
                // After an earlier OAID certificate failure, the server's cert is preferred and
                // the stored cert is the fallback. With neither cert available, no re-init is
                // attempted.
                if (MiitUtils.getInstance().isCert_error()) {
                    BnLog.d("oaid init fail, certError afresh init");
                    //oaid sdk 初始化失败时 重新赋值cert到sp，并重新初始化
                    String cert = InitData.getInitData().getContent().getOaid_cert();
                    if (TextUtils.isEmpty(cert)){
                        cert  = new SharePreDataUtils("oaid","fx").getString("cert");
                    }
                    if (!TextUtils.isEmpty(cert)){
                        new SharePreDataUtils("oaid","fx").putString("cert",cert);
                        MiitUtils.getInstance().init(YH_Common.getInstance().getActivity());
                    }
                }
                // A channel switch in a non-Fx game stops here with code 3 and skips the
                // announcement and update checks. In an Fx game the switch is applied and start-up
                // continues.
                if (isSwitch) {
                    if (!ChannelManager.getInstance().isFxGame()) {
                        BnLog.i("Current is BnGame And SwBn");
                        callback.onFinished(3, null);
                        return;
                    } else {
                        YH_Common.getInstance().switchChannel();
                    }
                }

                // 1.公告
                String boardMsg	= InitData.getInitData().getContent().getBoardMsg();
                // The announcement wins over the update: with both a board message and an update
                // URL, only code 1 is sent.
                if(!TextUtils.isEmpty(boardMsg)){
                    callback.onFinished(1, MyCommon.jsonMsg("开启公告"));
                }
                // 2.更新
                else if (!TextUtils.isEmpty(InitData.getInitData().getContent().getUpdateUrl())) {
                    callback.onFinished(2, MyCommon.jsonMsg("开始更新"));
                }
                // 3.继续游戏
                else {
                    callback.onFinished(0, MyCommon.jsonMsg("开始游戏"));
                }
            }else if(ret	==	2){
                MessageDialog ms = new MessageDialog(YH_Common.getInstance().getActivity());
                ms.setMessage(msg);
                ms.show();
            }else{
                callback.onFinished(65, MyCommon.jsonMsg(msg));
            }
        }catch(Throwable t) {
            BnLog.catchLog(t);

            callback.onFinished(65, MyCommon.jsonMsg("初始化配置错误"));
            UploadCrash.getInstance().uploadErrInfo("初始化-初始化接口数据解析失败", t);
        }
    }

    @Override
    public void onFailure(int code, Call call, String msg) {
        // Example, if stateCode starts at 0: failures at 0, 1 and 2 each schedule a retry 1000 ms
        // later, and the next failure, at 3, reports 65. new Handler() binds to the calling
        // thread's Looper.
        if(manager.stateCode<3){
            new Handler().postDelayed(new InitRetryRunnable(this),1000);
        }else{
            callback.onFinished(65, MyCommon.jsonMsg("请求初始化配置失败"));
        }
    }
}
