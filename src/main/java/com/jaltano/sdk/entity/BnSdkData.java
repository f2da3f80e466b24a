/*
 * Keeps the SDK's in-memory session state in one eagerly created shared instance: init data,
 * account info, login verification, channel login, role info and a few flags. Callers write
 * through setters and read through getters; init() resets nearly every field, while loginOut()
 * clears only the per-user part. Role info is held twice, as a raw map and as a parsed
 * RoleInfoEntity, and setUserInfo and getUserInfo convert between them.
 */
package com.jaltano.sdk.entity;

import com.google.gson.Gson;
import com.jaltano.bn.verifyname.RealNameManager;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.JsonUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class BnSdkData {

    public String gameVersion;
    public boolean isDebug;
    private InitEntity initEntity;
    private RoleInfoEntity roleInfoEntity;

    /**
     * Only this field is volatile, and its setter and getter are the only synchronized methods.
     */
    private volatile AccountInfoEntity accountInfoEntity;
    private String exitGamePicPath;
    private boolean uploadStartResult;
    private LoginVerificationEntity loginVerificationEntity;
    private ChannelLoginEntity channelLoginEntity;
    private HashMap<String, Object> userInfo;

    /**
     * Created when the class initializes, so the public field and getInstance always give the same
     * non-null object.
     */
    public static final BnSdkData bnSdkData = new BnSdkData();

    private BnSdkData() {
        BnLog.d("BnSdkData", "new BnSdkData form single");
    }

    public static BnSdkData getInstance(){
        return bnSdkData;
    }

    public void setInitData(InitEntity initEntity) {
        this.initEntity = initEntity;
    }

    public synchronized void setAccountInfo(AccountInfoEntity accountInfoEntity) {
        this.accountInfoEntity = accountInfoEntity;
    }

    public void setExitGamePicPath(String filePath){
        this.exitGamePicPath = filePath;
    }

    /**
     * Stores the map as given, then parses it into roleInfoEntity through a JSONObject and its
     * JSON text; if that throws, roleInfoEntity keeps its previous value while userInfo already
     * holds the new map.
     */
    public void setUserInfo(HashMap<String, Object> userInfo) {
        this.userInfo = userInfo;
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            roleInfoEntity = new Gson().fromJson(jsonObject.toString(), RoleInfoEntity.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public void setLoginVerifiData(LoginVerificationEntity verificationEntity){
        loginVerificationEntity = verificationEntity;
    }

    public void setUploadStartResult(boolean status) {
        this.uploadStartResult = status;
    }

    public void setChannelLoginEntity(ChannelLoginEntity loginEntity) {
        this.channelLoginEntity = loginEntity;
    }

    public InitEntity getInitData(){
        return this.initEntity;
    }

    public synchronized AccountInfoEntity getAccountInfo() {
        return this.accountInfoEntity;
    }

    public String getExitGamePicPath(){
        return this.exitGamePicPath;
    }

    /**
     * Rebuilds userInfo from roleInfoEntity when the map is null or lacks a rid key, for example
     * after init() or loginOut() leave an empty map; if that throws, the current map stays. A null
     * result gives a fresh empty map that is not stored, so writes to it are lost.
     */
    public HashMap<String, Object> getUserInfo() {
        if(userInfo == null || !userInfo.containsKey("rid")){
            try{
                this.userInfo = JsonUtils.jsonToMap(JsonUtils.toJson(roleInfoEntity));
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }
        if(userInfo == null) return new HashMap<>();
        return this.userInfo;
    }

    public LoginVerificationEntity getLoginVerifiData(){
        return this.loginVerificationEntity;
    }

    public boolean getUploadStartResult() {
        return this.uploadStartResult;
    }

    public ChannelLoginEntity getChannelLoginEntity(){
        return this.channelLoginEntity;
    }

    /**
     * Returns an empty string, not null, until init data is set.
     */
    public String getGameUrl(){
        if(initEntity != null){
            return initEntity.game_url;
        }
        return "";
    }

    /**
     * 初始化数据
     */
    public void init() {
        BnLog.d("BnSdkData", "init data form sdk init");
        initEntity = null;
        accountInfoEntity = null;
        exitGamePicPath = null;
        userInfo = new HashMap<>();
        loginVerificationEntity = null;
        uploadStartResult = false;
        channelLoginEntity = new ChannelLoginEntity();
    }

    /**
     * 退出登录时
     */
    public void loginOut() {
        BnLog.d("BnSdkData", "clear data form sdk loginout");
        accountInfoEntity = null;
        loginVerificationEntity = null;
        channelLoginEntity = new ChannelLoginEntity();
        userInfo = new HashMap<>();
        roleInfoEntity = null;
        RealNameManager.getInstance().setExtra("");
        RealNameManager.getInstance().setToken("");
        RealNameManager.getInstance().setUsername("");
    }
}
