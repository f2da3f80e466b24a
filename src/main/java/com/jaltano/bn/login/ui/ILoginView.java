/*
 * Callback contract for a login screen: it receives login and fast-enter results as an entity plus
 * server code and message, shows a fragment by tag with SHOW_ENTER or SHOW_BACK as the flag, and
 * closes. The nested listeners carry status, visibility and result callbacks.
 */
package com.jaltano.bn.login.ui;

import com.jaltano.sdk.entity.SqlDataEntity;

public interface ILoginView {
    interface StatusListener {
        public void onStatus(String name,int sdkStatus,String actionUrl);
    }
    interface ViewStateListener {
        public void onShow();
        public void onDismiss2();
        public void onShowTab(int tab);
    }

    interface ResultListener {
        public void onResult(int statusCode,String msg);
    }
    int SHOW_ENTER = 0;
    int SHOW_BACK = 1;
    public void LoginResult(SqlDataEntity entity, int server_code, String msg);
    public void fastEnterResult(SqlDataEntity entity, int server_code, String msg);
    public void showFragment(String tag,int flag);
    public void close();
}
