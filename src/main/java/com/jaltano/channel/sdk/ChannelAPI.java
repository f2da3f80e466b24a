package com.jaltano.channel.sdk;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;

/**
 * Default no-op implementation of every channel hook, so a channel subclass overrides only what it
 * supports. None of these defaults invokes its callback, so a caller waiting on one gets no answer
 * unless the subclass overrides the method.
 */
public abstract class ChannelAPI implements ChannelApiImpl {
    /**
     * SDK初始化
     *
     * @param context
     * @param orientation 屏幕方向
     * @param multiple
     * @param filePath 文件路径
     * @param callback
     */
    @Override
    public void init(Activity context, int orientation, boolean multiple, String filePath, ChannelCallback callback){

    }

    /**
     * SDK登录
     *
     * @param context
     * @param callback
     */
    @Override
    public void login(Activity context, ChannelCallback callback){

    }

    /**
     * SDK登出
     *
     * @param context
     * @param callback
     */
    @Override
    public void logout(Activity context, ChannelCallback callback){

    }

    /**
     * 登录回调结果
     *
     * @param filePath
     * @param callback
     */
    @Override
    public void onLoginRsp(String filePath, ChannelCallback callback){

    }

    /**
     * 退出游戏
     *
     * @param context
     * @param callback
     */
    @Override
    public void exit(Activity context, ChannelCallback callback){

    }

    /**
     * 买道具
     *
     * @param context
     * @param params
     * @param callback
     */
    @Override
    public void buy(Activity context, HashMap<String, Object> params, ChannelCallback callback){

    }

    /**
     * 创建角色
     *
     * @param context
     * @param params
     */
    @Override
    public void onUploadCreateRole(Activity context, HashMap<String, Object> params){

    }

    /**
     * 进入游戏
     * @param context
     * @param params
     */
    @Override
    public void onUploadGameStart(Activity context, HashMap<String, Object> params){

    }

    /**
     * @param context
     * @param params
     */
    @Override
    public void onUploadLoginRsp(Activity context, HashMap<String, Object> params){

    }

    /**
     * 登录后角色信息
     * @param context
     * @param params
     */
    @Override
    public void onLoginRoleInfo(Activity context,HashMap<String, Object> params){

    }

    /**
     * 更新角色信息
     *
     * @param context
     * @param params
     */
    @Override
    public void onUpdateRoleInfo(Activity context, HashMap<String, Object> params){

    }

    /**
     * Does nothing unless a channel overrides it.
     */
    @Override
    public void showGameSpirit(Activity context){

    }

    /**
     * SVIP窗口
     *
     * @param context
     */
    @Override
    public void showSvipWindow(Activity context){

    }

    /**
     * 支付失败
     *
     * @param context
     * @param params
     */
    @Override
    public void onPayFail(Activity context, HashMap<String, Object> params){

    }

    /**
     * 任务事件上报
     *
     * @param context
     * @param eventType 事件类型
     * @param map 传入的map
     */
    @Override
    public void onReportTaskEvent(Activity context, String eventType, HashMap<String, Object> map){

    }

    /**
     * 显示实名认证
     * @param context
     * @param callback
     */
    @Override
    public void showRealName(Activity context, ChannelCallback callback){

    }

    /**
     * 监听app的方法（包括生命周期、权限回调、intent回调）
     */
    @Override
    public void onCreate(Activity activity){

    }

    /**
     * The lifecycle and result hooks below all do nothing by default. A channel must override a
     * hook to react to that Activity event.
     */
    @Override
    public void onStart(Activity activity){

    }

    @Override
    public void onResume(Activity activity){

    }

    @Override
    public void onRestart(Activity activity){

    }

    @Override
    public void onPause(Activity activity){

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent){

    }

    @Override
    public void onStop(Activity activity){

    }

    @Override
    public void onDestroy(Activity activity){

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){

    }

    /**
     * The default never calls callback, so a permission request through a channel that does not
     * override this gets no reply at all.
     */
    @Override
    public void onRequestRunPermission(Activity activity, List<String> permissionList, ChannelCallback callback){

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults){

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus){

    }

    public void uploadMsgInfo(Activity activity, String msgType, String msgContent, HashMap<String,Object> plxtMap){

    }

    /**
     * The player confirmed quitting in the SDK's exit dialog (after exit answered 28).
     */
    public void onConfirmQuit(Activity activity){

    }

    /**
     * The player chose to stay in the SDK's exit dialog.
     */
    public void onCancelQuit(Activity activity){

    }

    /**
     * Also empty: both maps are ignored unless a channel overrides this.
     */
    @Override
    public void onBuyItem(Activity activity, HashMap<String, Object> roleInfoParams, HashMap<String, Object> buyInfoParams) {

    }
}
