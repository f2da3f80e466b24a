/*
 * Implements the test channel of ChannelAPI: init records the game activity and reports readiness
 * at once, login shows a locally built dialog, and pay only reports that payment is unavailable.
 * The login and register requests are static and post credentials over HTTP. A login result
 * travels from requestLogin through the callback given to TestLoginView.show, which is a
 * LoginCallback, into loginResult and then to the game's loginCallback. The static activity set by
 * init is used for toasts and preferences, so init must run before any request, and login must run
 * before loginResult.
 */
package prj.iyinghun.platform.sdk.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;
import com.jaltano.sdk.network_sdk.network.OkHttpClientInstance;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.COMMON_URL;
import prj.iyinghun.platform.sdk.manager.ChannelAPI;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.manager.YH_Common;

public class TestActivity extends ChannelAPI {
    private String className = getClass().getSimpleName();
    /**
     * Static so the static request helpers can reach it; it stays null until init runs.
     */
    private static Activity activity ; //游戏activity
    /**
     * Set by login and read by loginResult, so login must run before any result is reported.
     */
    ICallback loginCallback;
    private ICallback initCallback;
    private ICallback pendingCallback;
    private ICallback exitCallback;
    /**
     * Replaced by fresh instances on each login call; TestLoginView's register button reaches the
     * register view through getRegView.
     */
    static TestLoginView loginView ; //登陆view
    private static TestRegView regView ; //注册view

    public static TestLoginView getLoginView() {
        return loginView;
    }
    static TestRegView getRegView() {
        return regView;
    }

    @Override
    public void init(Activity activity, int payType, boolean isDevelop, String appId, ICallback callback) {
        BnLog.d("Test Init");
        // Writes the static field through this, so the last init call wins for every instance and
        // for the static request helpers.
        this.activity = activity ;
        initCallback = callback ;

        ChannelManager.getInstance().setPlatform("test");

        // Marks initialization as done before the callback fires, so the game already sees the
        // status set when it receives code 64.
        YH_Common.getInstance().setInitStatus(true);

        /** 模拟初始化回调*/
        callback.onFinished(64, MyCommon.jsonMsg("初始化成功"));
    }

    @Override
    public void login(final Activity activity, final ICallback callback) {
        BnLog.d("Test Login");
        loginCallback = callback ;

        // Both views are rebuilt on every login, so each login shows new inputs bound to the given
        // activity.
        loginView = new TestLoginView(activity); //实例化登录页面
        regView = new TestRegView(activity);

        // Showing the dialog touches views, which Android only allows on the UI thread;
        // runOnUiThread posts the work there when login is called from another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //执行显示登录页面
                loginView.show(new LoginCallback(TestActivity.this, callback));
            }
        });
    }

    //登录结果 回调给游戏
    void loginResult(String sessionId, String uid, int code) {
        // The msg field is fixed text whatever the code, so receivers tell outcomes apart only by
        // code: 0 after a login, 5 from LogoutCallback.
        JSONObject object = new JSONObject();
        try {
            object.put("sid", sessionId);
            object.put("uid", uid);
            object.put("msg", "登录成功");
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        // The session is stored before notifying, so the game can already read it from UserInfo
        // inside its callback.
        UserInfo.getInstance().setSessionID(sessionId);
        loginCallback.onFinished(code, object);
    }

    @Override
    public void logout(Activity activity, ICallback callback) {
        // Clears local login state and reports code 21 at once; no server request is made.
        UserInfo.getInstance().Logout();
        callback.onFinished(21, MyCommon.jsonMsg("注销成功"));
    }

    @Override
    public void buy(Activity activity, HashMap<String, Object> map, ICallback callback) {
        BnLog.d("Test Pay");
        if(activity != null ){
            BnLog.d("当前母包测试渠道 不包含支付功能 , 可联系技术 打开支付功能");
        }
        // Code 33 is reported whether or not activity is null; the null check only gates the log
        // line.
        callback.onFinished(33, MyCommon.jsonMsg("当前测试渠道不包含支付功能"));
    }

    @Override
    public void exit(Activity activity, ICallback callback) {
        // Menu clicks go to ButtonClick, which receives the clicked item's index in this array's
        // order, along with this instance, the callback and the activity.
        exitCallback = callback ;
        new AlertDialog.Builder(activity).setItems(new String[]{"退出游戏","继续游戏","切换账号","注销账号"},new ButtonClick(this,callback,activity)).show();
    }

    /**
     * Posts the username and password to the test register URL. A successful register goes
     * straight into requestLogin with type reg, so the register view's dialogs are closed by the
     * login path.
     */
    public static void requestRegister(final String username, final String password, final ICallback callback){

        HashMap<String,Object> map = new HashMap<>();
        map.put("username",username) ;
        map.put("password",password) ;

        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.TEST_REG, map, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int code, Call call, Response response, Object data) {
                try{
                    JSONObject jsonObject = new JSONObject(data.toString());
                    // A response without ret defaults to 1 and counts as failure. On failure only
                    // the register progress is closed and the callback is not invoked, so the
                    // register view stays open for another try.
                    int ret = jsonObject.optInt("ret",1);
                    if(ret != 0 ){
                        String msg = jsonObject.optString("msg","");
                        MyCommon.showText(activity, "注册失败 , "+msg);
                        TestRegView.dismissProgressDialog();
                        return ;
                    }

                    MyCommon.showText(activity, "注册成功 开始登录");
                    requestLogin("reg",username,password,callback);

                } catch (Throwable e){

                    // Also reached when data is not valid JSON, because the parse throws inside
                    // the try.
                    MyCommon.showText(activity, "注册失败");
                    TestRegView.dismissProgressDialog();

                }
            }
            @Override
            public void onFailure(int code, Call call, String msg) {
                MyCommon.showText(activity, "注册失败 , 网络异常~");
                TestRegView.dismissProgressDialog();
            }
        });

    }

    /**
     * Posts credentials to the test login URL and reports to callback: 0 with sid and an empty uid
     * on success, or 1 on any failure. If type is exactly reg, the register view's dialogs are
     * closed; any other value closes the login view's dialogs.
     */
    public static void requestLogin(final String type, final String username, final String password, final ICallback callback){

        HashMap<String,Object> map = new HashMap<>();
        map.put("username",username) ;
        map.put("password",password) ;

        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.TEST_LOGIN, map, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int code, Call call, Response response, Object data) {
                try{
                    JSONObject jsonObject = new JSONObject(data.toString());
                    int ret = jsonObject.optInt("ret",1);
                    if(ret == 0 ){

                        // When content is absent, obj is null and the next call throws; the catch
                        // below then reports code 1 with the generic failure message.
                        JSONObject obj = jsonObject.optJSONObject("content");
                        String sesssion_id = obj.optString("sid","");

                        // A ret of 0 with an empty or missing sid still fails; for example,
                        // content {} yields code 1.
                        if(TextUtils.isEmpty(sesssion_id)){
                            if(type.equals("reg")){
                                TestRegView.dismissProgressDialog();
                            } else {
                                TestLoginView.dismissProgress();
                            }
                            callback.onFinished(1, MyCommon.jsonMsg("登录失败,用户信息异常"));
                            MyCommon.showText(activity, "登录失败,用户信息异常");
                            return ;
                        }

                        JSONObject result = new JSONObject();
                        result.put("sid",sesssion_id) ;
                        result.put("uid","") ;

                        // Only on success are both the progress and the main dialog of the calling
                        // view closed; every failure leaves the form open.
                        if(type.equals("reg")){
                            TestRegView.dismissProgressDialog();
                            TestRegView.dismissDialog();
                        } else {
                            TestLoginView.dismissProgress();
                            TestLoginView.dismissDialog();
                        }
                        //保存账号密码 下次登录 不用重新输入
                        saveUserInfo(username,password);
                        // Credentials are saved before notifying; saveUserInfo relies on init
                        // having set the static activity.
                        callback.onFinished(0, result);
                        MyCommon.showText(activity, "登录成功");
                    } else {
                        //!!!这里一定要返回 登录失败
                        callback.onFinished(1, MyCommon.jsonMsg(jsonObject.optString("msg")));
                        if(jsonObject.has("msg")){
                            MyCommon.showText(activity, jsonObject.optString("msg"));
                        } else {
                            MyCommon.showText(activity, "登录失败");
                        }
                    }
                } catch (Throwable e){
                    //!!!这里一定要返回 登录失败
                    callback.onFinished(1, MyCommon.jsonMsg("登录失败"));
                    MyCommon.showText(activity, "登录失败");
                }
                // Runs after every onSuccess path, including those that already closed the
                // progress; for the login view, dismissProgress does nothing once the progress is
                // hidden.
                if(type.equals("reg")){
                    TestRegView.dismissProgressDialog();
                } else {
                    TestLoginView.dismissProgress();
                }

            }
            @Override
            public void onFailure(int code, Call call, String msg) {
                if(type.equals("reg")){
                    TestRegView.dismissProgressDialog();
                } else {
                    TestLoginView.dismissProgress();
                }
                // A network failure shows no toast here, only the code 1 result.
                callback.onFinished(1, MyCommon.jsonMsg("登录失败,网络异常~"));
            }
        });
    }


    private static void saveUserInfo(String current_username,String current_password){
        // Writes the same userInfo file and name/pass keys that TestLoginView.show reads to
        // prefill the form; apply updates memory at once and writes to disk in the background.
        SharedPreferences sp =  activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("name",current_username);
        editor.putString("pass",current_password);
        editor.apply() ;
    }

}
