package com.jaltano.sdk.network_sdk.network;

import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;

import java.util.HashMap;

/**
 * Options of one request: timeout, headers, retries and the domain it was finally sent to.
 */
public class OkHttpInfo {

    private long time = 10;                 // connect/read timeout, seconds
    private HashMap<String, Object> headerData;
    private int retryNum = 0;               // retries of the same url; -1 retries without end
    private int currentNum = 0;
    private int maxRetryNum = 3;            // with endless retries, tries before switching domain group
    private int retryTime = 3;              // with endless retries, seconds between tries
    private int[] retryNums;                // retries per url of retryUrls
    private String[] retryUrls;
    private int ret = -999;                 // expected "ret" of the reply; -999 does not check
    private OkHttpInterface.CallBack okHttpCallback;
    private int type = 0;
    private String domainName = "";

    public long getTime() {
        return time;
    }

    public OkHttpInfo setTime(int time) {
        this.time = time;
        return this;
    }

    public HashMap<String, Object> getHeaderData() {
        return headerData;
    }

    public OkHttpInfo setHeaderData(HashMap<String, Object> headerData) {
        this.headerData = headerData;
        return this;
    }

    public int getRetryNum() {
        return retryNum;
    }

    public OkHttpInfo setRetryNum(int retryNum) {
        this.retryNum = retryNum;
        return this;
    }

    public int getCurrentNum() {
        return currentNum;
    }

    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
    }

    public int getMaxRetryNum() {
        return maxRetryNum;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public int[] getRetryNums() {
        return retryNums;
    }

    public String[] getRetryUrls() {
        return retryUrls;
    }

    public int getRet() {
        return ret;
    }

    public OkHttpInterface.CallBack getOkHttpCallback() {
        return okHttpCallback;
    }

    public int getType() {
        return type;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }
}
