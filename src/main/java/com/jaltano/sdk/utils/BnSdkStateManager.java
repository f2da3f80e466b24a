/*
 * One shared instance holds the SDK's run-time state in memory: the contexts each step was called
 * with, the game's callbacks, the life-cycle stage, kick, login and buy states, the current order
 * id and the media SDK flags. Callers read and write the public fields directly and use accessors
 * for the private ones. Nothing here checks values or ranges, so each caller must keep to the
 * meanings in the field comments. All of it starts from its defaults again when the process
 * restarts.
 */
package com.jaltano.sdk.utils;

import android.content.Context;

import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.PayCallBack;

/**
 * Holds the SDK's run-time state: the contexts of each step, the life-cycle stage, the kick and
 * login/buy states and the flags of the active media SDKs.
 */
public class BnSdkStateManager {
    /**
     * Built when the class loads, so getInstance never returns null and every caller shares the
     * same fields.
     */
    private static final BnSdkStateManager instance = new BnSdkStateManager();

    /**
     * Each context starts null and holds whatever a caller stored last; ManifestUtils.get falls
     * back to applicationContext when it is given a null context.
     */
    public Context applicationContext;
    public Context initContext;
    public Context loginContext;
    public Context payContext;
    public Context exitContex;

    /** 0 before init or after exit, 1 initialised, 2 logged in, 3 login verified */
    public int lifeCycle = 0;
    /** 0 idle; set by the kick helper */
    public int kickState = 0;
    public String lifeCycleName = "";
    public String sdkLifeCycle = "";
    public boolean loginlock = false;
    public boolean isBackground = false;
    /** true once the entry-game statistics have been uploaded */
    public boolean uploadStartResult = false;

    /**
     * These start null until the game's callbacks are stored, so readers must check them before
     * calling.
     */
    public InitCallBack mInitCallBack;
    public LoginCallBack loginCallBack;
    public PayCallBack payCallBack;

    private int buyState = 0;
    private int loginState = 0;
    /**
     * Starts at -1, the unknown value in the setter's comment, until a login or registration reply
     * sets 0 or 1.
     */
    private int loginResultType = -1;
    private String bn_order_id = "";
    /**
     * Every flag starts false and changes only through its setter.
     */
    private boolean gdt, uc, ks, bd, ky, ry, touTiao, touTiaoApi;

    /**
     * The private constructor keeps the static instance the only one.
     */
    private BnSdkStateManager() {
    }

    public static BnSdkStateManager getInstance() {
        return instance;
    }

    public int getBuyState() {
        return buyState;
    }

    public void setBuyState(int buyState) {
        this.buyState = buyState;
    }

    public int getLoginState() {
        return loginState;
    }

    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }

    /** -1 unknown, 0 login request, 1 registration request */
    public void setLoginResultType(int loginResultType) {
        this.loginResultType = loginResultType;
    }

    public int getLoginHttpResultType() {
        return loginResultType;
    }

    public String getBn_order_id() {
        return bn_order_id;
    }

    public void setBn_order_id(String bn_order_id) {
        this.bn_order_id = bn_order_id;
    }

    public boolean getGdt() {
        return gdt;
    }

    public void setGdt(boolean gdt) {
        this.gdt = gdt;
    }

    public boolean getUc() {
        return uc;
    }

    public void setUc(boolean uc) {
        this.uc = uc;
    }

    public boolean getKs() {
        return ks;
    }

    public void setKs(boolean ks) {
        this.ks = ks;
    }

    public boolean getBd() {
        return bd;
    }

    public void setBd(boolean bd) {
        this.bd = bd;
    }

    public void setKy(boolean ky) {
        this.ky = ky;
    }

    public boolean getRy() {
        return ry;
    }

    public void setRy(boolean ry) {
        this.ry = ry;
    }

    public boolean getTouTiao() {
        return touTiao;
    }

    public void setTouTiao(boolean touTiao) {
        this.touTiao = touTiao;
    }

    public boolean isTouTiaoApi() {
        return touTiaoApi;
    }

    public void setTouTiaoApi(boolean touTiaoApi) {
        this.touTiaoApi = touTiaoApi;
    }
}
