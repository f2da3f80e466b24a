/*
 * Checks and completes account activation against one endpoint. The static startActivateCode sends
 * the login's sid, token and user id, then maps the reply's ret onto the caller's callback. For
 * the code dialog, sid, userId and msg must be set before it is created, because onCreateView and
 * activate read them. onCreateView builds the input form in code, and activate sends the shared
 * fields plus the entered code. Success and cancel go to getCallBack, while errors stay in the
 * dialog as text in msgView.
 */
package prj.iyinghun.platform.sdk.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;
import com.jaltano.sdk.network_sdk.network.OkHttpClientInstance;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.COMMON_URL;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;

/**
 * Activation of a new account with an activation code (COMMON_URL.URL.BIND_ACTIVE, params gameId,
 * channelId, appId, sid, token, [userId], [code], timestamp, sign; reply ret 0 = active).
 * startActivateCode asks whether the account is active: 0 active, 1 the code is needed (msg), -1
 * the request failed. The dialog (built in code) answers 0 once activated, 1 when cancelled.
 */
public class ActivateCodeFragment extends BaseDialog {

    /**
     * Sent as sid in the activation request; empty unless setSid is called.
     */
    private String sid = "";
    /**
     * Passed to buildParams as its token argument, so its value goes out in the token field;
     * activate sends no userId field.
     */
    private String userId = "";
    /**
     * Shown as the dialog's first message; when empty, a default text is shown instead.
     */
    private String msg = "";
    /**
     * Kept so the click handlers and request callbacks can show validation and server errors in
     * place.
     */
    private TextView msgView;

    public static void startActivateCode(Activity activity, String sid, String token, String suid, final ICallback callback) {
        // The user id is added after the shared fields and the sign last, so the sign is computed
        // over all of them.
        HashMap<String, Object> params = buildParams(sid, token);
        params.put("userId", suid);
        params.put("sign", MyCommon.getSign(params));
        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.BIND_ACTIVE, params, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int code, Call call, Response response, Object data) {
                try {
                    JSONObject json = new JSONObject(String.valueOf(data));
                    // Any ret other than 0 or 1, including a missing ret (which defaults to -1),
                    // is reported as -1 with the server's msg.
                    int ret = json.optInt("ret", -1);
                    String msg = json.optString("msg");
                    if (ret == 0) {
                        callback.onFinished(0, MyCommon.jsonMsg(msg));
                    } else if (ret == 1) {
                        callback.onFinished(1, MyCommon.jsonMsg(msg));
                    } else {
                        callback.onFinished(-1, MyCommon.jsonMsg(msg));
                    }
                } catch (Throwable t) {
                    BnLog.catchLog(t);
                    // A body that is not JSON also ends as -1, but with a parse-error message
                    // instead of the server's.
                    callback.onFinished(-1, MyCommon.jsonMsg("数据解析异常"));
                }
            }

            @Override
            public void onFailure(int code, Call call, String msg) {
                // Transport failures also give -1. callback is invoked here and in onSuccess
                // without a null check, so it must not be null.
                callback.onFinished(-1, MyCommon.jsonMsg("请求失败"));
            }
        });
    }

    /**
     * Shared by both requests, so the check and the activation send the same ids and a millisecond
     * timestamp. Each caller adds its own fields and then the sign.
     */
    private static HashMap<String, Object> buildParams(String sid, String token) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", ChannelManager.getInstance().getGameID());
        params.put("channelId", ChannelManager.getInstance().getChannelID());
        params.put("appId", ChannelManager.getInstance().getAppID());
        params.put("sid", sid);
        params.put("token", token);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * The login token (AccountResultCallback passes the login's extra here).
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    protected int getLayoutResId() {
        // 0 means no layout resource, so the base class inflates nothing and the view comes from
        // the onCreateView override below.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        // Converts 16 dp to pixels. At density 2.0 this gives 32 px of outer padding and 16 px
        // above and below the message.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(Color.WHITE);
        rootView.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(activity);
        titleView.setText("账号激活");
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        rootView.addView(titleView);

        msgView = new TextView(activity);
        msgView.setText(TextUtils.isEmpty(msg) ? "该账号需要激活码激活后才能进入游戏" : msg);
        msgView.setTextColor(Color.DKGRAY);
        msgView.setPadding(0, padding / 2, 0, padding / 2);
        rootView.addView(msgView);

        final EditText codeInput = new EditText(activity);
        codeInput.setHint("请输入激活码");
        codeInput.setSingleLine(true);
        rootView.addView(codeInput);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancelButton = new Button(activity);
        cancelButton.setText("取消");
        Button activateButton = new Button(activity);
        activateButton.setText("激活");
        // Width 0 with weight 1 for each button splits the row equally between the two.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(activateButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        rootView.addView(buttons);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The cancel button dismisses rather than cancels, so onCancel does not run and
                // code 1 is reported only once.
                getCallBack().onFinished(1, MyCommon.jsonMsg("取消激活"));
            }
        });
        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace is trimmed, so a code made only of spaces is rejected here without
                // sending a request.
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    msgView.setText("激活码不能为空");
                    return;
                }
                activate(code);
            }
        });
        return rootView;
    }

    /**
     * The back key (when allowed) cancels like the cancel button.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs only when the dialog is cancelable, that is, when disableBackPress(true) was not
        // set. It reports the same code 1 as the cancel button.
        getCallBack().onFinished(1, MyCommon.jsonMsg("取消激活"));
    }

    private void activate(String code) {
        // A fresh timestamp and sign are built for each attempt, so every retry after an error
        // sends a new signature.
        HashMap<String, Object> params = buildParams(sid, userId);
        params.put("code", code);
        params.put("sign", MyCommon.getSign(params));
        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.BIND_ACTIVE, params, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int ret, Call call, Response response, Object data) {
                try {
                    JSONObject json = new JSONObject(String.valueOf(data));
                    // Only ret 0 closes the dialog and reports success. Any other ret keeps it
                    // open so the user can try another code.
                    if (json.optInt("ret", -1) == 0) {
                        dismiss();
                        getCallBack().onFinished(0, MyCommon.jsonMsg("激活成功"));
                    } else {
                        // Shows the server's msg when present, otherwise a generic failure text.
                        msgView.setText(TextUtils.isEmpty(json.optString("msg")) ? "激活失败" : json.optString("msg"));
                    }
                } catch (Throwable t) {
                    BnLog.catchLog(t);
                    msgView.setText("激活失败");
                }
            }

            @Override
            public void onFailure(int ret, Call call, String msg) {
                // A network failure leaves the dialog open with a retry hint and sends no result
                // to the callback.
                msgView.setText("请求失败，请稍后重试");
            }
        });
    }
}
