// Stand-in for the ShanYan one-click login SDK's InitListener (see OneKeyLoginManager).
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
