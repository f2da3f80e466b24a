/*
 * Receives account info fetched after a successful verification, caches it only when it carries
 * verify_v3 data, then always reports success.
 */
package com.jaltano.bn.ui;

import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.model.MainModel;

final class UserInfoUpdateCallback implements MainModel.UserInfoCallBack {
    /**
     *
     * 私有变量 fragment
     **/
    private VerifyNameFragment2 fragment;

    UserInfoUpdateCallback(VerifyNameFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void finish(AccountInfoEntity accountInfoEntity) {
        if (null != accountInfoEntity && null != accountInfoEntity.verify_v3) {
            BnSdkData.getInstance().setAccountInfo(accountInfoEntity);
        }
        fragment.onVerifySuccess();
    }
}
