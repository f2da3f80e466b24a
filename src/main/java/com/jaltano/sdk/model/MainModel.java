/*
 * Sends the SDK's server requests for startup config, the logged-in user's account details and the
 * exit-screen ad image. Each server call fills a HashMap with app, channel, version and device
 * fields, adds a sign computed from that map last, and posts it through a BnHttpHelper built for
 * that request; the result goes to one of the one-method callback interfaces declared at the end.
 * getUserInfo also moves real-name data both ways between the server and the
 * ChannelRealNameInfoEntity singleton, and feeds RealNameManager and the online-time clock.
 */
package com.jaltano.sdk.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.jaltano.bn.verifyname.RealNameManager;
import com.jaltano.bn.verifyname.VerifyNameManager;
import com.jaltano.bn.verifyname.manager.RnOnlineClockManager;
import com.jaltano.channel.ChannelSdkManager;
import com.jaltano.channel.entity.ChannelRealNameInfoEntity;
import com.jaltano.channel.sdk.ChannelManager;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.entity.SdkInfo;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnDefaultDataUtils;
import com.jaltano.sdk.utils.BnMiitHelper;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public final class MainModel extends BaseModel {

    /**
     * 初始化
     *
     * @param callBack init回调
     */
    public final void requestInit(final InitCallBack callBack) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        map.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        map.put("game_version", SdkManager.getInstance().getGameVersion());
        map.put("sdk_version", SdkInfo.SDK_VERSION);
        map.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        map.put("imei", DeviceInfoManager.getInstance().getIMEI());
        map.put("time", TimeUtil.unixTimeString());
        map.put("oaid", BnMiitHelper.getInstance().getOaid());
        map.put("os", DeviceInfoManager.getInstance().getOS());
        String currentChannelName = ChannelSdkManager.channelName;
        String bnchannel = ChannelManager.getInstance().getChannel();
        // fst_start is added only when the channel SDK name is not "bingniao" and the channel is
        // not "bn"; if either matches, the parameter is left out entirely rather than sent empty.
        if (!"bingniao".equals(currentChannelName) && !"bn".equals(bnchannel)){
            map.put("fst_start",SdkManager.getInstance().getFirstTime());
        }
        // need_cert is always sent, as "1" when BnMiitHelper reports a certificate error and "0"
        // otherwise.
        if (BnMiitHelper.getInstance().isCert_error()) {
            map.put("need_cert", "1");
        }else {
            map.put("need_cert", "0");
        }
        // The sign is put in after every other parameter so getSign sees the full map; a parameter
        // added after this line would be sent but not passed to getSign.
        map.put("sign", getSign(map));
        BnHttpHelper.Builder builder;
        // H5 apps get a builder with setRequestTime(-2, true) applied; every other appType uses
        // the default builder.
        if ("H5".equals(SdkManager.getInstance().getSdkInfo().appType)) {
            builder = new BnHttpHelper.Builder().setRequestTime(-2, true);
        } else {
            builder = new BnHttpHelper.Builder();
        }
        BnHttpHelper httpHelper = builder.build();
        httpHelper.doPost(BnConstant.INIT_URL, map, new HttpCallBack<InitEntity>() {
            @Override
            public void onSuccess(InitEntity entity, int requestCode, String message) {
                callBack.finish(entity, message);
            }

            // Failures reach the same finish method as success, with the error text as msg, so
            // InitCallBack cannot tell the two apart by method and has to look at the entity and
            // message.
            @Override
            public void onError(InitEntity entity, int errorCode, String error) {
                super.onError(entity, errorCode, error);
                callBack.finish(entity,error);
            }
        });
    }

    /**
     * 获取用户信息（登陆校验）
     *  @param userName     userName
     * @param appToken appToken
     * @param callBack callBack
     */
    public final void getUserInfo(String userName, String appToken, final UserInfoCallBack callBack) {
        // Passes null for both cp fields; TextUtils.isEmpty(null) is true, so cp_name and
        // cp_idcard are left out of the request.
        getUserInfo(userName, appToken, null, null, callBack);
    }

    /**
     * 获取用户信息（登陆校验）
     *  @param userName     userName
     * @param appToken appToken
     * @param callBack callBack
     */
    public final void getUserInfo(String userName, String appToken, String cpName, String cpCardNum, final UserInfoCallBack callBack) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_name", userName);
        map.put("access_token", appToken);
        map.put("time", TimeUtil.unixTimeString());
        map.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        map.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        map.put("game_version", SdkManager.getInstance().getGameVersion());
        map.put("sdk_version", SdkInfo.SDK_VERSION);
        map.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        map.put("imei", DeviceInfoManager.getInstance().getIMEI());
        map.put("os", DeviceInfoManager.getInstance().getOS());
        map.put("oaid", BnMiitHelper.getInstance().getOaid());
        if(!TextUtils.isEmpty(cpName)){
            map.put("cp_name", cpName);
        }
        if(!TextUtils.isEmpty(cpCardNum)){
            map.put("cp_idcard", cpCardNum);
        }
        // For any channel other than "bingniao", real_info is always sent: it holds a JSON object
        // of the channel's real-name data only when isUpdateRealName is true, and is an empty
        // string otherwise or if building the JSON throws, because realInfo is reassigned only
        // after the whole object is built.
        if(!"bingniao".equals(ChannelSdkManager.channelName)){
            String realInfo = "";
            try {
                String is_real_name = "0";
                String id_card = ChannelRealNameInfoEntity.getInstance().getIdCard();
                String name = ChannelRealNameInfoEntity.getInstance().getReal_name();
                String age = ChannelRealNameInfoEntity.getInstance().getAge();
                String is_adult = ChannelRealNameInfoEntity.getInstance().getIsAdult();
                if(ChannelRealNameInfoEntity.getInstance().isRealName()){
                    is_real_name =  "1";
                }
                if (ChannelRealNameInfoEntity.getInstance().isUpdateRealName()){
                    BnLog.d("update ChannelRealNameInfo , isUpdateRealName : true");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("is_real_name",is_real_name);
                    jsonObject.put("id_card",id_card);
                    jsonObject.put("name",name);
                    jsonObject.put("age",age);
                    jsonObject.put("is_adult",is_adult);
                    realInfo = jsonObject.toString();
                }
            }catch (Throwable e){
                BnLog.catchLog(e);
            }
            map.put("real_info",realInfo);
        }
        map.put("sign", getSign(map));
        BnHttpHelper.Builder builder = new BnHttpHelper.Builder().setTime(10);
        BnHttpHelper httpHelper = builder.build();
        httpHelper.doPost(BnConstant.USER_INFO_URL, map, new HttpCallBack<AccountInfoEntity>() {
            @Override
            public void onSuccess(AccountInfoEntity entity, int requestCode, String message) {
                BnLog.d("MainModel", "get user info result:" + requestCode + "     " + message);
                // infoEntity, not entity, is what the rest of this method reads and what the
                // callback receives; entity is used only for daily and real_info.
                AccountInfoEntity infoEntity = BnDefaultDataUtils.judgeAccountInfo(entity);
                if(entity!=null){
                    try {
                        // daily must parse as an int, so "90" sets 90; a null or non-numeric value
                        // throws, is logged, and leaves the online clock's time unchanged.
                        int dely = Integer.parseInt(entity.daily);
                        RnOnlineClockManager.getInstance().setOnlineTime(dely);
                    }catch (Throwable tb){
                        BnLog.catchLog(tb);
                    }
                    if(!"bingniao".equals(ChannelSdkManager.channelName)){
                        try {
                            // Copies the server's real-name fields into the channel singleton,
                            // with is_real_name true only for the exact string "1"; if real_info
                            // is absent, the stored channel data stays as it was.
                            if (entity.real_info != null) {
                                //更新渠道实名信息
                                ChannelRealNameInfoEntity.getInstance().setIsRealName("1".equals(entity.real_info.is_real_name));
                                ChannelRealNameInfoEntity.getInstance().setIdCard(entity.real_info.id_card);
                                ChannelRealNameInfoEntity.getInstance().setReal_name(entity.real_info.name);
                                ChannelRealNameInfoEntity.getInstance().setAge(entity.real_info.age);
                                ChannelRealNameInfoEntity.getInstance().setIsAdult(entity.real_info.is_adult);
                            }
                        }catch (Throwable throwable){
                            BnLog.catchLog(throwable);
                        }
                        try {
                            //判断sdk是否有cp实名， 如果没有但是当前渠道实名了，将verify_v3状态置为1
                            boolean is_sdk_real_name = VerifyNameManager.getInstance().is_sdk_real_name();
                            String real_name = ChannelRealNameInfoEntity.getInstance().getReal_name();
                            String real_id = ChannelRealNameInfoEntity.getInstance().getIdCard();
                            // Marks verify_v3 as passed when the SDK has no real name of its own,
                            // the server account has neither real_name nor real_id, and the
                            // channel holds both name and id card; this runs after the copy above,
                            // so it sees the server-updated channel data. If verify_v3 is null,
                            // the throw is caught and logged.
                            if (!is_sdk_real_name && TextUtils.isEmpty(infoEntity.real_name) && TextUtils.isEmpty(infoEntity.real_id) && !TextUtils.isEmpty(real_name) && !TextUtils.isEmpty(real_id)){
                                infoEntity.verify_v3.status = "1";
                            }
                        }catch (Throwable throwable){
                            BnLog.catchLog(throwable);
                        }
                    }
                }
                String age = "";
                // age falls back to an empty string when verify_v3 or its age is missing, so
                // updateRnData always receives a non-null age.
                if(infoEntity.verify_v3 != null && !TextUtils.isEmpty(infoEntity.verify_v3.age)){
                    age = infoEntity.verify_v3.age;
                }
                RealNameManager.getInstance().updateRnData(infoEntity.real_name,infoEntity.real_id,age);
                callBack.finish(infoEntity);
            }

            @Override
            public void onError(AccountInfoEntity entity, int errorCode, String error) {
                super.onError(entity, errorCode, error);
                BnLog.d("MainModel", "get user info result:" + errorCode + "     " + error);
                AccountInfoEntity infoEntity = BnDefaultDataUtils.judgeAccountInfo(entity);
                RealNameManager.getInstance().updateRnDataPair(infoEntity.real_name,infoEntity.real_id);
                callBack.finish(infoEntity);
            }

        });
    }

    /**
     * 下载退屏广告图片
     *  @param context  context
     * @param picPath  picPath
     * @param callback callback
     */
    public final void downloadExitPic(final Context context, final String picPath, final ExitGamePicCallBack callback) {
        BnHttpHelper.Builder builder = new BnHttpHelper.Builder();
        BnHttpHelper helper = builder.build();
        // OkHttp's enqueue runs both callback methods on a background thread, so
        // ExitGamePicCallBack.finish is not called on the main thread.
        Call call = helper.httpget(picPath, null);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //下载失败
                callback.finish(null);
            }

            @Override
            public void onResponse(Call call, Response response) {

                try {
                    // Any status other than 200 closes the response and reports a null path.
                    if (response.code() != 200) {
                        response.close();
                        callback.finish(null);
                        return;
                    }
                    // A missing body counts as size 0; contentLength returns -1 when the length is
                    // unknown, so only an explicit zero length is rejected here.
                    long byteSize = response.body() == null ? 0 : response.body().contentLength();
                    if (byteSize == 0) {
                        if (response.body() != null) {
                            response.body().close();
                        }
                        callback.finish(null);
                        return;
                    }

                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        is = response.body().byteStream();
                        // If the data cannot be decoded, decodeStream returns null and the
                        // compress call throws, which the catch turns into a null path.
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        // The file name is the MD5 of the image URL under the app's external
                        // "exit" folder, so downloading the same URL again overwrites the same
                        // file.
                        String path = context.getExternalFilesDir("exit") + "/" + HashUtils.md5(picPath);
                        File filePic = new File(path);
                        fos = new FileOutputStream(filePic);
                        // The image is re-encoded as JPEG at quality 100 whatever format it was
                        // served in, and the path is passed on only after compress returns.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        callback.finish(path);
                    } catch (Throwable e) {
                        callback.finish(null);
                        BnLog.catchLog(e);
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    }
                } catch (Throwable e) {
                    callback.finish(null);
                    BnLog.catchLog(e);
                }


            }
        });


    }

    /**
     * Receives the init result on both success and failure; msg is the server message or the error
     * text.
     */
    public interface InitCallBack {
        void finish(InitEntity entity, String msg);
    }

    /**
     * Receives the account as returned by judgeAccountInfo on both the success and error paths.
     */
    public interface UserInfoCallBack {
        void finish(AccountInfoEntity entity);
    }

    /**
     * Receives the saved file path, or null when the download, decode or write fails.
     */
    public interface ExitGamePicCallBack {
        void finish(String path);
    }
}
