// Stand-in for the WeChat open SDK's WXAPIFactory. The WeChat app is not installed here:
// isWXAppInstalled answers false and no request reaches it.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                System.out.println("[WeChat] registerApp " + id);
                return false;
            }

            public boolean isWXAppInstalled() {
                return false;
            }

            public boolean sendReq(BaseReq req) {
                System.out.println("[WeChat] sendReq " + req.getClass().getSimpleName() + ": WeChat not installed");
                return false;
            }

            public void unregisterApp() {
                System.out.println("[WeChat] unregisterApp");
            }
        };
    }
}
