/*
 * Runs the account checks that follow a login. fetchUserInfo asks MainModel for the account info
 * and stores it in BnSdkData. It then queues three steps in this order: a notice for a pending
 * account cancellation, real-name verification, and a phone-binding prompt. Each step ends by
 * calling TaskQueue.runTask, either directly or from a dialog or callback, to start the next step;
 * a step that never calls it stops the chain. The steps share state through the BnSdkData,
 * LoginSDK and BnSdkStateManager singletons, and every dialog casts BnSdkStateManager's
 * loginContext to Activity.
 */
package com.jaltano.bn.user;

import android.app.Activity;
import android.text.TextUtils;

import com.jaltano.bn.login.LoginSDK;
import com.jaltano.bn.login.manager.AgreementManager;
import com.jaltano.bn.ui.BindingPhoneDialog;
import com.jaltano.bn.utils.BindingPhoneHintHelper;
import com.jaltano.bn.verifyname.VerifyNameHelper2;
import com.jaltano.bn.verifyname.VerifyNameNewHelper2;
import com.jaltano.sdk.IBnSdk;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.model.MainModel;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.ErrorDialogFragment;
import com.jaltano.sdk.ui.InitDismissListener;
import com.jaltano.sdk.ui.OnBindingPhoneDismissListener;
import com.jaltano.sdk.ui.widget.BnHintDialog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.FinishApplicationManager;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 管理用户信息入口
 */
public class UserInfoManager {
    private static UserInfoManager instance;

    /**
     * Lazily creates the single manager, with a second null check inside the lock so concurrent
     * first calls create one instance.
     */
    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                if (instance == null) {
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }


    private static void log(String msg) {
        BnLog.d("UserInfoManager", msg);
    }


    /**
     * Static FIFO of post-login steps. The list is static, so any steps not yet run from an
     * earlier login sit at the tail and run before newly pushed ones.
     */
    static final class TaskQueue {

        public interface Task {
            void run();
        }

        private static LinkedList<Task> tasks = new LinkedList<>();

        private static TaskQueue instance;

        private TaskQueue() {
        }

        /**
         * Makes a new TaskQueue on every call and stores it so that pushTask, which returns it,
         * can be chained; the task list is not reset.
         */
        public static TaskQueue getInstance() {
            instance = new TaskQueue();
            return instance;
        }

        /**
         * Runs only the oldest step and does not loop, so the step after it runs only if that step
         * calls runTask again; an empty queue does nothing.
         */
        public static void runTask() {
            if (!tasks.isEmpty()) {
                Task task = tasks.pollLast();
                if (task != null) {
                    task.run();
                }
            }
        }

        /**
         * push inserts at the head while polling takes from the tail, which gives first-pushed,
         * first-run order.
         */
        public static TaskQueue pushTask(Task task) {
            tasks.push(task);
            return instance;
        }

        /**
         * Behaves exactly like runTask and is used to start the chain.
         */
        public static void runNext() {
            if (!tasks.isEmpty()) {
                Task task = tasks.pollLast();
                if (task != null) {
                    task.run();
                }
            }
        }
    }

    public final void fetchUserInfo(HashMap<String, Object> data) {
        final MainModel model = new MainModel();
        // Without a channel login entity there is no username or token, so nothing is fetched and
        // no steps are queued.
        if (BnSdkData.getInstance().getChannelLoginEntity() == null) {
            return;
        }
        String username = BnSdkData.getInstance().getChannelLoginEntity().username;
        String token = BnSdkData.getInstance().getChannelLoginEntity().token;
        String realName = null;
        String realId = null;
        // A non-String value throws ClassCastException, which is logged. For example, a non-String
        // real_name leaves both realName and realId null, because real_id is never read.
        try {
            if (data != null) {
                if (data.containsKey("real_name")) {
                    realName = (String) data.get("real_name");
                }
                if (data.containsKey("real_id")) {
                    realId = (String) data.get("real_id");
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        BnLog.d(UserInfoManager.class.getSimpleName(), "start get user info after loginRsp");
        model.getUserInfo(username, token, realName, realId, new MainModel.UserInfoCallBack() {
            @Override
            public void finish(final AccountInfoEntity entity) {
                // Stored even when null. With null, checkLogout passes straight through and
                // checkBindingPhone treats the account as having no phone.
                BnSdkData.getInstance().setAccountInfo(entity);
                if (entity != null) {
                    //更新SDK的用户其他信息
                    LoginSDK.getInstance().updatePhone(entity.tel_num);
                }

                // Polled from the tail, so checkLogout runs first, then verifyName, then
                // checkBindingPhone.
                TaskQueue.getInstance().pushTask(new TaskQueue.Task() {
                    @Override
                    public void run() {
                        checkLogout();
                    }
                }).pushTask(new TaskQueue.Task() {
                    @Override
                    public void run() {
                        verifyName(entity);
                    }
                }).pushTask(new TaskQueue.Task() {
                    @Override
                    public void run() {
                        checkBindingPhone();
                    }
                });
                TaskQueue.runNext();
            }
        });
    }

    private void checkLogout() {
        // Step one: with no account info or an empty is_logout, it moves on at once.
        if (BnSdkData.getInstance().getAccountInfo() == null ||
                TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().is_logout)) {
            TaskQueue.runTask();
            return;
        }


        // "1" marks a pending cancellation request; the next step starts only after the notice is
        // dismissed. Any other value continues immediately.
        if ("1".equals(BnSdkData.getInstance().getAccountInfo().is_logout)) {
            ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance();
            if (!errorDialogFragment.isAdded()) {
                errorDialogFragment.setData("帐号正处于注销申请，取消注销请前往个人中心。");
                errorDialogFragment.setPromptType("prompt");
                errorDialogFragment.setDismissListener(new InitDismissListener() {
                    @Override
                    public void dismiss() {
                        TaskQueue.runTask();
                    }
                });
                errorDialogFragment.show(((Activity) BnSdkStateManager.getInstance().loginContext).
                        getFragmentManager(), "login_error_dialog");
            }
        } else {
            TaskQueue.runTask();
        }
    }

    private void verifyName(AccountInfoEntity entity) {
        // Step two: skipped when init data is missing, since the verifier is configured from it.
        if (BnSdkData.getInstance().getInitData() == null) {
            TaskQueue.runTask();
            return;
        }
        BnLog.d(UserInfoManager.class.getSimpleName(), "will verifyName after loginRsp");
        VerifyNameNewHelper2.getInstance().updateVersion(BnSdkData.getInstance().getInitData());
        VerifyNameNewHelper2.getInstance().setAccountInfo(entity);
        // Passing continues the queue; cancelling logs out and ends the process, so the binding
        // step never runs.
        VerifyNameNewHelper2.getInstance().setListener(new VerifyNameHelper2.VerifyCallback() {
            @Override
            public void onPassed() {
                log("rn finish");
                TaskQueue.runTask();
            }

            @Override
            public void onCancelled() {
                IBnSdk.getInstance().logout(null);
                log("rn exit");
                FinishApplicationManager.getInstance().over(1);
                // killGame needs an Activity; otherwise the VM is exited directly.
                if (BnSdkStateManager.getInstance().loginContext instanceof Activity) {
                    FinishApplicationManager.getInstance().killGame((Activity) BnSdkStateManager.getInstance().loginContext);
                } else {
                    System.exit(0);
                }

            }
        });
        VerifyNameNewHelper2.getInstance().startVerify();
    }

    private void checkBindingPhone() {
        BnLog.d(UserInfoManager.class.getSimpleName(), "will bindingPhone after loginRsp");
        // Step three: when the manifest timer flag is on, the binding prompt is skipped entirely.
        if (isTimerEnabled()) {
            TaskQueue.runTask();
            return;
        }


        // The username keys the saved hint state used below, so without it the prompt is skipped.
        if (LoginSDK.getInstance().getLoginData() == null ||
                TextUtils.isEmpty(LoginSDK.getInstance().getLoginData().username)) {
            BnLog.w("BnPlatformSdk", "the username is null");
            TaskQueue.runTask();
            return;
        }
        // Prompt only when there is no account info or no phone number; otherwise the else branch
        // runs.
        if (BnSdkData.getInstance().getAccountInfo() == null ||
                TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().tel_num)) {
            BnLog.d("BnPlatformSdk", "binding phone will show");// 绑定手机条件
            // isNeed starts from the saved hint state stored for this username.
            boolean isHintAgain = BindingPhoneHintHelper.isBindingPhone(LoginSDK.getInstance().getLoginData().username);
            boolean isNeed = isHintAgain;
            // A closed registration view makes binding mandatory, so the prompt shows whatever the
            // saved hint state is.
            if (AgreementManager.getInstance().isRegViewClosed()) {
                isNeed = true; // 此处条件 表示 绑定手机为 必须绑定
            }

            // A login HTTP result type of 1 also skips the prompt.
            if (BnSdkStateManager.getInstance().getLoginHttpResultType() == 1
                    || !isNeed) {
                TaskQueue.runTask();
                return;
            }
            final BnHintDialog dialog = new BnHintDialog(BnSdkStateManager.getInstance().loginContext);

            // UI type "4" swaps the buttons: left binds and right enters the game. Other types
            // bind on the right, and the left button exits the account when binding is mandatory
            // or reads "下次再说" otherwise.
            if ("4".equals(UIManager.getSdkUiType())) {
                dialog.setData("为保障你的数据安全，请尽快绑定一\n个手机号码，以免因刷机等原因导致\n数据丢失!", "绑定", "进入游戏");
                dialog.setBtnLeftColor("yh_orange_selete_4", "#E6B877");
            } else {
                if (AgreementManager.getInstance().isRegViewClosed()) {
                    dialog.setData("当前帐号未绑定手机，为了您的帐号安全，请及时进行绑定，否则无法进行游戏。", "退出账号", "立即绑定");
                } else {
                    dialog.setData("当前帐号未绑定手机，为了您的帐号安全，请及时进行绑定。", "下次再说", "立即绑定");
                }
            }
            dialog.setOnClickListener(new BnHintDialog.OnClickListener() {

                @Override
                public void clickRight() {
                    // In UI type "4" the right button only records the hint state; elsewhere it
                    // opens the binding dialog, which advances the queue when it closes.
                    dialog.dissmiss();
                    if ("4".equals(UIManager.getSdkUiType())) {
                        BindingPhoneHintHelper.setIsHintAgain(LoginSDK.getInstance().getLoginData().username);
                    } else {
                        showBindingPhoneDialog();
                    }
                }

                @Override
                public void clickLeft() {
                    dialog.dissmiss();
                    // Mandatory binding in a UI type other than "4": the left button logs the user
                    // out.
                    if (!"4".equals(UIManager.getSdkUiType()) && AgreementManager.getInstance().isRegViewClosed()) {
                        IBnSdk.getInstance().logout(new LoginCallBack() {
                            @Override
                            public void finish(String gid, String newToken, int state, String remind) {
                                // Forwards the logout result to the login callback with the state
                                // replaced by 6.
                                BnSdkStateManager.getInstance().loginCallBack.finish(gid, newToken, 6, remind);
                                ToastUtils.show("退出账号成功");
                            }
                        });
                    } else {
                        if ("4".equals(UIManager.getSdkUiType())) {
                            showBindingPhoneDialog();
                        } else {
                            BindingPhoneHintHelper.setIsHintAgain(LoginSDK.getInstance().getLoginData().username);// 记录点击下次再说按钮
                        }
                    }
                    // Runs on every left-button path, including right after starting logout or
                    // while a binding dialog opened here is still showing.
                    TaskQueue.runTask();
                }


            });
            dialog.show();
        } else {
            // A phone is already bound, so the saved hint state for this username is cleared; the
            // queue is not advanced here.
            if (LoginSDK.getInstance().getLoginData() != null
                    && !TextUtils.isEmpty(LoginSDK.getInstance().getLoginData().username)) {
                BindingPhoneHintHelper.clear(LoginSDK.getInstance().getLoginData().username);
            }
        }
    }

    /**
     * 是否开启时间，由AndroidMenifest.xml里面定义
     */
    static boolean isTimerEnabled() {
        // parseBoolean is true only for "true" in any letter case; a missing value gives false,
        // and any exception also gives false.
        try {
            return Boolean.parseBoolean(ManifestUtils.get("BN_OPEN_TIMER"));
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return false;
        }
    }

    private void showBindingPhoneDialog() {
        BnLog.d(UserInfoManager.class.getSimpleName(), "show binding phone dialog");
        BindingPhoneDialog bindingPhoneDialog = BindingPhoneDialog.newInstance();
        if (!bindingPhoneDialog.isAdded()) {
            // Both finishing and closing the binding dialog move the queue on.
            bindingPhoneDialog.setDismissListener(new OnBindingPhoneDismissListener() {
                @Override
                public void finish() {
                    TaskQueue.runTask();
                }

                @Override
                public void close() {
                    TaskQueue.runTask();
                }
            });
            bindingPhoneDialog.show(((Activity) BnSdkStateManager.getInstance().loginContext).
                    getFragmentManager(), "bingding_phone_dialog");
        }
    }

}
