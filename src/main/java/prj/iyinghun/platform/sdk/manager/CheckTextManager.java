/*
 * Sends text and image content-moderation checks and uploads local images. Each check follows a
 * mode cached at first access: pass everything through, route through the game platform's own
 * check endpoint, or post an HMAC-SHA256-signed batch request straight to the remote check
 * service. Text results reach CheckTextCallback as the original, filtered or rejected text. Image
 * results reach CheckImgCallback as success, offensive or failure. uploadImage compresses the
 * image beside the source file before uploading, and reports the URL through ICallback.
 */
package prj.iyinghun.platform.sdk.manager;

import android.text.TextUtils;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.util.HexUtil;
import cn.hutool.crypto.digest.HMac;
import cn.hutool.crypto.digest.HmacAlgorithm;

import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;
import com.jaltano.sdk.network_sdk.network.OkHttpClientInstance;
import com.jaltano.sdk.network_sdk.network.OkHttpInfo;
import com.jaltano.sdk.utils_sdk.TimeUtil;
import com.jaltano.sdk.utils_sdk.data.HashMapUtils;
import com.jaltano.sdk.utils_sdk.data.SharePreDataUtils;
import com.jaltano.sdk.utils_sdk.encryption.HashUtils;
import com.jaltano.sdk.utils_sdk.ui.ImageUtils;
import com.jaltano.sdk.utils_sdk.ui.ToastUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.RC4;
import prj.iyinghun.platform.sdk.iapi.CheckImgCallback;
import prj.iyinghun.platform.sdk.iapi.CheckTextCallback;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;

/**
 * 文本检测管理类
 */
public class CheckTextManager {

    private final String tag = "CheckTextManager";

    /**
     * Volatile so that double-checked locking in getInstance never publishes a manager before its
     * checkState has been loaded.
     */
    private static volatile CheckTextManager instance;

    /**
     * Mode read once from preferences: 2 skips every check, 1 uses the platform endpoints
     * (sendTextCheck/sendImageCheck), and any other value uses the signed direct request.
     */
    private int checkState = 0;

    public static CheckTextManager getInstance() {
        if (instance == null) {
            synchronized (CheckTextManager.class) {
                if (instance == null) {
                    CheckTextManager manager = new CheckTextManager();
                    SharePreDataUtils sharePreDataUtils = new SharePreDataUtils("checkStateConfig", "fx");
                    // The manager is fully configured before it is assigned to instance, so other
                    // threads see either null or a manager whose mode is already loaded.
                    manager.checkState = sharePreDataUtils.getInt("checkState");
                    BnLog.d(manager.tag, "checkState: " + manager.checkState);
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /**
     * 文本检测
     *
     * @param sceneName 场景id
     * @param desc      描述，文本检测待检测文案
     * @param role      角色信息，传入rn角色名字,rl角色等级
     * @param ic        回调事件
     */
    public final void checkText(int sceneName, String desc, HashMap<String, Object> role,
                                final CheckTextCallback ic) {
        // Any exception while building or signing the request lands in the outer catch and is
        // reported as code -3.
        try {
            BnLog.d(tag, "checkText start");

            // Pass-through mode: the caller gets the unmodified text back with no network call.
            if (checkState == 2) {
                ic.onSuccess(sceneName, desc);
                return;
            }

            if (checkState == 1) {
                sendTextCheck(sceneName, desc, role, ic);
                return;
            }

            // Role name and level are optional map entries, read with the utility's defaults when
            // absent.
            String roleName = HashMapUtils.optString(role, "rn");
            int roleLevel = HashMapUtils.optInt(role, "rl");

            // 构造请求参数
            // account
            JSONObject account = new JSONObject();
            account.put("account", UserInfo.getInstance().getUid());
            account.put("role_name", roleName);
            account.put("role_level", roleLevel);

            // text check
            JSONObject record_info = new JSONObject();
            record_info.put("scene_id", sceneName);
            record_info.put("text", desc);
            record_info.put("account", account);
            // The request holds a single task, so the response handler only reads data[0].
            record_info.put("data_id", "0");
            record_info.put("extra", "");

            // tasks
            JSONArray tasks = new JSONArray();
            tasks.put(record_info);

            // 请求参数
            JSONObject requestParams = new JSONObject();
            requestParams.put("tasks", tasks);

            OkHttpInfo okHttpInfo = new OkHttpInfo();

            String ACE_URL = "https://ucn-cn.uic.anticheatexpert.com";
            String ACE_TEXT_CHECK = "/ace/check/batch_text";

            // Credentials are decoded at call time with the "fxsdk" key and sent as the secret-id
            // header and the HMAC key.
            String enSecretId = RC4.decodeRC4("Zx00ZqTIvBKyz29CBQ==","fxsdk");
            String enSecretKey = RC4.decodeRC4("NRppJZLjpSvjx18YZBTDQhkgea4ooWAj1SzWqjMBTRJ=","fxsdk");
            // 生成签名
            String uri = ACE_TEXT_CHECK;
            String secretId = enSecretId;
            String secretKey = enSecretKey;
            // The GMT date is both signed and sent in the Date header, so both must use this same
            // value.
            String date = TimeUtil.getGmtTime();
            String httpRequestBody = requestParams.toString();
            // The signature covers the exact body string, so requestParams must not change between
            // here and the post below.
            String signature = buildSignature(secretId, secretKey, uri, date, httpRequestBody);

            HashMap<String, Object> headerMap = new HashMap<>();
            headerMap.put("X-HMAC-SIGNATURE", signature);
            headerMap.put("X-HMAC-SECRET-ID", secretId);
            headerMap.put("X-HMAC-ALGORITHM", "hmac-sha256");
            headerMap.put("Date", date);

            okHttpInfo.setHeaderData(headerMap);
            // Two retries with a short timeout of 3; the image check uses 10 for the same
            // settings.
            okHttpInfo.setRetryNum(2);
            okHttpInfo.setTime(3);
            OkHttpClientInstance.getInstance().postString(ACE_URL + ACE_TEXT_CHECK, requestParams.toString(), okHttpInfo, new OkHttpInterface.CallBack() {
                @Override
                public void onSuccess(int code, Call call, Response response, Object data) {
                    BnLog.d(tag, "checkText request success, " + data.toString());
                    try {
                        JSONObject objData = new JSONObject(data.toString());
                        // A missing top-level err_code defaults to -1 and is therefore treated as
                        // a failure, not as success.
                        int err_code = objData.optInt("err_code", -1);
                        if (err_code == 0) {
                            JSONArray arrayData = objData.optJSONArray("data");
                            // A missing data array or task entry throws a NullPointerException,
                            // which the catch below turns into onFail(-1).
                            JSONObject result = arrayData.optJSONObject(0);
                            int code_1 = result.optInt("err_code", -1);
                            if (code_1 == 0) {
                                JSONObject textCheck = result.optJSONObject("text_check_result");
                                int verify_result = textCheck.optInt("check_result", -1);
                                // check_result 0 passes the original text, 2 or 3 pass the
                                // server's filtered_text, and any other value, including a missing
                                // one (-1), is treated as offensive.
                                if (verify_result == 0) {
                                    ic.onSuccess(sceneName, desc);
                                } else if (verify_result == 2 || verify_result == 3) {
                                    String filteredDesc = textCheck.optString("filtered_text");
                                    ic.onSuccess(sceneName, filteredDesc);
                                } else {
                                    // The offensive callback still receives the filtered text,
                                    // together with the raw check_result as its code.
                                    String filteredDesc = textCheck.optString("filtered_text");
                                    ToastUtils.showText("文本发送失败, 内容包含违规字符。");
                                    ic.onOffensiveText(verify_result, "内容包含违规字符", sceneName, filteredDesc);
                                }
                            } else {
                                String msg_1 = result.optString("err_msg");
                                ToastUtils.showText("文本发送失败。");
                                ic.onFail(code_1, msg_1, sceneName, desc);
                            }

                        } else {
                            String msg = objData.optString("err_msg");
                            ToastUtils.showText("文本发送失败。");
                            ic.onFail(err_code, msg, sceneName, desc);
                        }
                    } catch (Throwable e) {
                        // A parse failure inside the response handler is reported as -1, distinct
                        // from network (-2) and request-building (-3) failures.
                        BnLog.d(tag, "checkText request exception, " + e.getMessage());
                        e.printStackTrace();
                        ToastUtils.showText("文本发送失败, 数据异常。");
                        ic.onFail(-1, "数据处理异常: " + e.getMessage(), sceneName, desc);
                    }
                }

                @Override
                public void onFailure(int errorId, Call call, String errorMsg) {
                    BnLog.d(tag, "checkText request fail, " + errorMsg);
                    ToastUtils.showText("文本发送失败, 网络异常。");
                    // Transport failures after the configured retries report -2 and the original
                    // text.
                    ic.onFail(-2, "请求失败, " + errorMsg, sceneName, desc);
                }
            });
            return;
        } catch (Throwable e) {
            // Covers failures before the request is queued, such as JSON building, credential
            // decoding or signing.
            BnLog.d(tag, "checkText request exception, " + e.getMessage());
            e.printStackTrace();
            ToastUtils.showText("文本发送失败, 数据异常。");
            ic.onFail(-3, "数据处理异常: " + e.getMessage(), sceneName, desc);
            return;
        }
    }

    /**
     * 生成签名
     */
    private String buildSignature(String secretId, String secretKey, String uri, String date, String requestBody) {
        String httpMethod = "POST";
        // The content type is signed as an empty line, so it produces "\n" between the uri and the
        // secret id.
        String contentType = "";

        StringBuilder signBuilder = new StringBuilder();
        signBuilder.append(httpMethod).append("\n")
                .append(uri).append("\n")
                .append(contentType).append("\n")
                .append(secretId).append("\n")
                .append(date).append("\n")
                .append(sha256Hex(requestBody)).append("\n");

        String signStr = signBuilder.toString();
        // The key is the UTF-8 bytes of the decoded secret key.
        HMac hMac = new HMac(HmacAlgorithm.HmacSHA256, secretKey.getBytes(StandardCharsets.UTF_8));
        String hmacHex = hMac.digestHex(signStr);
        // The hex digest is turned back into raw bytes so that Base64 encodes the 32-byte MAC
        // rather than its 64-character hex text.
        byte[] macDiamond = HexUtil.decodeHex(hmacHex);

        String signature = cn.hutool.core.codec.Base64.encode(macDiamond);
        return signature;
    }

    /**
     * SHA-256摘要（小写十六进制）
     */
    private static String sha256Hex(String data) {
        // Lowercased because the hash utility's letter case is not relied on, and the signed
        // string needs lowercase hex.
        return HashUtils.stringToHash256(data).toLowerCase();
    }


    /**
     * 图片上传
     *
     * @param imgPath  图片本地路径
     * @param callback 上传结果
     */
    public final void uploadImage(String imgPath, final ICallback callback) {
        BnLog.d("uploadImg Start");
        JSONObject result = new JSONObject();
        File compressImg;
        try {
            File localFile = new File(imgPath);
            // 压缩图片
            File directory = localFile.getParentFile();
            compressImg = new File(directory, "sdk_compress.jpg");
            boolean ok = ImageUtils.imgCompress(imgPath, compressImg.getPath());

            // Both the utility's result and the file's presence are checked, because a stale file
            // from an earlier call could exist even when this compression failed.
            if (!compressImg.exists() || !ok) {
                // 图片压缩失败
                BnLog.d("uploadImg fail, compress img does not exist, path: " + compressImg.getPath());
                result.put("msg", "上传失败, 图片压缩失败");
                result.put("url", "");
                UploadCrash.getInstance().uploadErrInfo("上传图片失败", "图片压缩失败");
                // On failure the url is an empty string, never absent.
                callback.onFinished(0, result);
                return;
            }
        } catch (Throwable e) {
            // Errors are reported to the crash uploader before the callback is notified, and a
            // failure to build the result JSON is swallowed, so in that case the callback is not
            // called.
            e.printStackTrace();
            BnLog.d("uploadImg fail, compress exception");
            UploadCrash.getInstance().uploadErrInfo("上传图片失败", e);
            try {
                result.put("msg", "上传失败, 图片压缩异常");
                result.put("url", "");
                callback.onFinished(0, result);
            } catch (Throwable ee) {
                // nothing
            }
            return;
        }

        // 上传压缩后的文件
        OkHttpInfo httpInfo = new OkHttpInfo();
        // Longer timeout (20) than the check requests, and no retry count is set here.
        httpInfo.setTime(20);
        OkHttpClientInstance.getInstance().uploadFile(COMMON_URL.URL.UPLOAD_IMG, compressImg,
                httpInfo, new OkHttpInterface.CallBack() {
                    @Override
                    public void onSuccess(int code, Call call, Response response, Object data) {
                        try {
                            BnLog.d("uploadImg request success, data : " + data.toString());
                            JSONObject obj = new JSONObject(data.toString());
                            JSONObject objCallback = new JSONObject();
                            // A missing "ret" defaults to 1, so only an explicit 0 counts as a
                            // successful upload.
                            int retCode = obj.optInt("ret", 1);
                            if (retCode == 0) {
                                JSONObject content = obj.optJSONObject("content");
                                String url = content.optString("image_url");
                                objCallback.put("msg", "上传成功");
                                objCallback.put("url", url);
                                callback.onFinished(1, objCallback);
                            } else {
                                String msg = obj.optString("msg");
                                // For example msg "too large" gives "上传失败, too large", while an
                                // empty msg gives just "上传失败".
                                objCallback.put("msg", TextUtils.isEmpty(msg) ? "上传失败" : "上传失败, " + msg);
                                objCallback.put("url", "");
                                callback.onFinished(0, objCallback);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            try {
                                JSONObject result = new JSONObject();
                                result.put("msg", "上传失败, " + e.getMessage());
                                result.put("url", "");
                                // A missing content object or a parse error ends here with status
                                // 0 and the exception message appended.
                                callback.onFinished(0, result);
                            } catch (Throwable e2) {
                                // nothing
                            }
                            UploadCrash.getInstance().uploadErrInfo("上传图片失败", e);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, Call call, String errorMsg) {
                        BnLog.d("uploadImg request fail, msg : " + errorMsg);
                        try {
                            JSONObject result = new JSONObject();
                            result.put("msg", "上传失败, " + errorMsg);
                            result.put("url", "");
                            callback.onFinished(0, result);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // The crash report is sent after the callback, whether or not building the
                        // result JSON succeeded.
                        UploadCrash.getInstance().uploadErrInfo("上传图片失败", errorMsg);
                    }
                });
    }


    /**
     * 图片检测
     *
     * @param sceneId  场景id
     * @param picType  图片类型
     * @param imgUrl   图片待检测地址
     * @param map      角色消息,rn角色名字,rl角色等级
     * @param callback 回调事件,返回是否安全
     */
    public final void checkImage(int sceneId, int picType, final String imgUrl, HashMap<String, Object> map,
                                 final CheckImgCallback callback) {
        try {
            BnLog.d(tag, "checkImg start, url: " + imgUrl);

            // Pass-through mode reports the image as acceptable without any request.
            if (checkState == 2) {
                callback.onSuccess();
                return;
            }

            // Platform mode drops picType, because sendImageCheck takes no such parameter.
            if (checkState == 1) {
                sendImageCheck(sceneId, imgUrl, map, callback);
                return;
            }

            String roleName = HashMapUtils.optString(map, "rn");
            int roleLevel = HashMapUtils.optInt(map, "rl");

            // 构造请求参数
            // account
            JSONObject account = new JSONObject();
            account.put("account", UserInfo.getInstance().getUid());
            account.put("role_name", roleName);
            account.put("role_level", roleLevel);

            // image check
            JSONObject record_info = new JSONObject();
            record_info.put("scene_id", sceneId);
            record_info.put("url", imgUrl);
            record_info.put("account", account);
            // Unlike the text task, the image task carries the caller's picture type.
            record_info.put("pic_type", picType);
            record_info.put("data_id", "0");
            record_info.put("extra", "");

            // tasks
            JSONArray tasks = new JSONArray();
            tasks.put(record_info);

            // 请求参数
            JSONObject requestParams = new JSONObject();
            requestParams.put("tasks", tasks);

            OkHttpInfo okHttpInfo = new OkHttpInfo();

            String ACE_URL = "https://ucn-cn.uic.anticheatexpert.com";
            String ACE_IMAGE_CHECK = "/ace/check/syn/batch_picture";

            String enSecretId = RC4.decodeRC4("Zx00ZqTIvBKyz29CBQ==","fxsdk");
            String enSecretKey = RC4.decodeRC4("NRppJZLjpSvjx18YZBTDQhkgea4ooWAj1SzWqjMBTRJ=","fxsdk");
            // 生成签名
            String uri = ACE_IMAGE_CHECK;
            String secretId = enSecretId;
            String secretKey = enSecretKey;
            String date = TimeUtil.getGmtTime();
            String httpRequestBody = requestParams.toString();
            // The uri here is the picture path, so the signed first lines differ from the text
            // request.
            String signature = buildSignature(secretId, secretKey, uri, date, httpRequestBody);

            HashMap<String, Object> headerMap = new HashMap<>();
            headerMap.put("X-HMAC-SIGNATURE", signature);
            headerMap.put("X-HMAC-SECRET-ID", secretId);
            headerMap.put("X-HMAC-ALGORITHM", "hmac-sha256");
            headerMap.put("Date", date);

            okHttpInfo.setHeaderData(headerMap);
            okHttpInfo.setRetryNum(2);
            // Longer timeout (10) than the text check's 3, with the same two retries.
            okHttpInfo.setTime(10);
            OkHttpClientInstance.getInstance().postString(ACE_URL + ACE_IMAGE_CHECK, requestParams.toString(), okHttpInfo, new OkHttpInterface.CallBack() {
                @Override
                public void onSuccess(int code, Call call, Response response, Object data) {
                    BnLog.d(tag, "checkImg request success, " + data.toString());
                    try {
                        JSONObject objData = new JSONObject(data.toString());
                        int err_code = objData.optInt("err_code", -1);
                        if (err_code == 0) {
                            JSONArray arrayData = objData.optJSONArray("data");
                            // As with text, a missing data array or task entry throws and is
                            // reported as "数据异常".
                            JSONObject result = arrayData.optJSONObject(0);
                            int code_1 = result.optInt("err_code", -1);
                            if (code_1 == 0) {
                                String check_desc = result.optString("check_desc");
                                // Here check_result sits directly on the task result rather than
                                // in a nested text_check_result object.
                                int verify_result = result.optInt("check_result", -1);
                                if (verify_result == 0) {
                                    callback.onSuccess();
                                } else {
                                    callback.onOffensiveImg("图片包含违规内容");
                                }
                            } else {
                                String msg_1 = result.optString("err_msg");
                                callback.onFail("");
                            }
                        } else {
                            String msg = objData.optString("err_msg");
                            callback.onFail("");
                        }
                    } catch (Throwable e) {
                        BnLog.d(tag, "checkImg request exception, " + e.getMessage());
                        e.printStackTrace();
                        // Parse failures and transport failures reach onFail with different
                        // messages, "数据异常" and "网络异常".
                        callback.onFail("数据异常");
                    }
                }

                @Override
                public void onFailure(int errorId, Call call, String errorMsg) {
                    BnLog.d(tag, "checkImg request fail, " + errorMsg);
                    callback.onFail("网络异常");
                }
            });
            return;
        } catch (Throwable e) {
            BnLog.d(tag, "checkImg request exception, " + e.getMessage());
            e.printStackTrace();
            callback.onFail("数据异常");
            return;
        }
    }

    /*
     * 发送文本检测的请求
     */
    private void sendTextCheck(int sceneName, final String desc, HashMap<String, Object> role,
                               final CheckTextCallback ic) {
        String roleName = HashMapUtils.optString(role, "rn");
        int roleLevel = HashMapUtils.optInt(role, "rl");
        HashMap<String, Object> map = new HashMap<>();
        map.put("game_id", ChannelManager.getInstance().getGameID());
        map.put("app_id", ChannelManager.getInstance().getAppID());
        map.put("user_id", UserInfo.getInstance().getUid());
        map.put("role_name", roleName);
        map.put("role_level", roleLevel);
        map.put("text", desc);
        map.put("scene_name", sceneName);
        // getSign receives the map before "sign" is added, so the signature is computed only from
        // the fields put above.
        map.put("sign", MyCommon.getSign(map));
        // The response handler keeps the scene and original text so that failures can echo them
        // back to the caller.
        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.CHECK_TEXT, map, new TextCheckCallback(this, ic,
                sceneName, desc));
    }

    /*
     * 发送图片检测的请求
     */
    private void sendImageCheck(int sceneId, final String imgUrl, HashMap<String, Object> role,
                                final CheckImgCallback ic) {
        String roleName = HashMapUtils.optString(role, "rn");
        int roleLevel = HashMapUtils.optInt(role, "rl");
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("game_id", ChannelManager.getInstance().getGameID());
        jsonObject.put("app_id", ChannelManager.getInstance().getAppID());
        jsonObject.put("user_id", UserInfo.getInstance().getUid());
        jsonObject.put("role_name", roleName);
        jsonObject.put("role_level", roleLevel);
        jsonObject.put("image_url", imgUrl);
        jsonObject.put("scene_name", sceneId);
        // As in sendTextCheck, the sign is computed before it is inserted, over the other seven
        // entries.
        jsonObject.put("sign", MyCommon.getSign(jsonObject));
        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.CHECK_IMG, jsonObject, new ImageCheckCallback(this,
                ic));
    }

}
