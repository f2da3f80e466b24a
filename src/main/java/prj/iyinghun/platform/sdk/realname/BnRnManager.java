/*
 * Coordinates real-name verification prompts. Each request path (forced, optional, visitor,
 * payment, or called by the game) attaches a dialog callback to a BnRnEntity. It then either
 * pushes the entity onto the shared waitShow list or stores it as visitorBnRnEntity, and opens a
 * dialog through BnRnDialogManager. When the dialog reports success, error or cancel, the
 * singleton drains waitShow and then notifies the visitor entity, and each callback turns the
 * outcome into a numeric result on the entity's OnBnRnCallback. Visitor play time is checked by
 * registering a callback on BnRnUploadManager; stopTime removes it, and logout drops all pending
 * state.
 */
package prj.iyinghun.platform.sdk.realname;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jaltano.sdk.utils_sdk.TimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.PlatformSdkManager;
import prj.iyinghun.platform.sdk.manager.YH_Common;
import prj.iyinghun.platform.sdk.realname.manager.BnRnUploadManager;

/**
 * Process-wide singleton whose state (queued entities, visitor entity, countdown flag) is shared
 * by every request path, so all callers see the same pending dialog outcome.
 */
public class BnRnManager {
    private static final int INTERVAL_TIME = 60 * 1000;
    private static final int INTERVAL_TIME_MIN = 1;

    /**
     * Binds the dialog manager to whatever activity YH_Common reports at the first getInstance
     * call; later calls reuse that manager.
     */
    private BnRnManager() {
        initRnDialogManager();
    }

    /**
     * Called by updateInfo once the real-name fetch finishes, whatever result code the fetch
     * returned.
     */
    public interface OnRequestInfoCallBack {
        void onResult();
    }


    /**
     * Lazy creation under a class lock, with the second null check keeping two threads that pass
     * the first check from both constructing.
     */
    public static BnRnManager getInstance() {
        if (bnRnManager == null) {
            synchronized (BnRnManager.class) {
                if (bnRnManager == null) {
                    bnRnManager = new BnRnManager();
                }
            }
        }
        return bnRnManager;
    }

    private static BnRnManager bnRnManager;
    /**
     * Entities waiting on the currently shown dialog. push adds to the front and pop takes from
     * the front, so outcomes reach the newest request first.
     */
    private LinkedList<BnRnEntity> waitShow = new LinkedList<>();
    private BnRnDialogManager bnRnDialogManager;
    /**
     * Visitor entity that receives every dialog outcome after the waitShow entries, until a
     * success, a final cancel or logout sets it to null.
     */
    private BnRnVisitorEntity visitorBnRnEntity;

    /**
     * Set to 1 when a visitor countdown starts; a nonzero value makes visitorRnSuccess and the
     * final visitor cancel detach the countdown callback.
     */
    private int visitorCdState;

    private void showLog(String content) {
        BnLog.d("BnRnManager", content);
    }

    /**
     * Routes the dialog's three outcomes into the matching dialogCallback method, which fans them
     * out to all waiting entities.
     */
    private void initRnDialogManager() {
        Activity activity = YH_Common.getInstance().getActivity();
        bnRnDialogManager = new BnRnDialogManager(activity);
        bnRnDialogManager.setOnRealNameListener(new BnRnDialogManager.OnRealNameListener() {
            @Override
            public void onRealName() {
                dialogCallbackSuccess();
            }

            @Override
            public void onError() {
                dialogCallbackError();
            }

            @Override
            public void onCancel() {
                dialogCallbackCancel();
            }

        });
    }

    /**
     * Empties waitShow before notifying the visitor entity. Example: if forceAndUnVisitor pushed A
     * and payLimit pushed B before the dialog closed, B gets onRealName, then A, then the visitor.
     * The visitor entity stays stored; its own callback decides whether to clear it.
     */
    private void dialogCallbackSuccess() {
        if (waitShow != null && !waitShow.isEmpty()) {
            while (!waitShow.isEmpty()) {
                BnRnEntity first = waitShow.pop();
                first.getOnBnRnDialogCallback().onRealName(first);
            }
        }
        if (visitorBnRnEntity != null) {
            visitorBnRnEntity.getOnBnRnDialogCallback().onRealName(visitorBnRnEntity);
        }
    }

    /**
     * Same fan-out as success: queued entities are popped and dropped, while the visitor entity is
     * notified but kept.
     */
    private void dialogCallbackError() {
        if (waitShow != null && !waitShow.isEmpty()) {
            while (!waitShow.isEmpty()) {
                BnRnEntity first = waitShow.pop();
                first.getOnBnRnDialogCallback().onError(first);
            }
        }
        if (visitorBnRnEntity != null) {
            visitorBnRnEntity.getOnBnRnDialogCallback().onError(visitorBnRnEntity);
        }
    }


    /**
     * Cancel fan-out. For the visitor entity, the callback set in setForceVisitorViewListener
     * decides from its state whether to start, keep or end the countdown.
     */
    private void dialogCallbackCancel() {
        if (waitShow != null && !waitShow.isEmpty()) {
            while (!waitShow.isEmpty()) {
                BnRnEntity first = waitShow.pop();
                first.getOnBnRnDialogCallback().onCancel(first);
            }
        }
        if (visitorBnRnEntity != null) {
            visitorBnRnEntity.getOnBnRnDialogCallback().onCancel(visitorBnRnEntity);
        }
    }


    /**
     * Once the user counts as verified, detaches the visitor countdown callback so no further time
     * checks or forced prompts fire.
     */
    public void updateRnData() {
        showLog("update rn data");
        if (isRn())
            stopTime(1);
    }


    /**
     * Verified only when both the real name and the ID card number are non-empty; null or "" in
     * either field yields false.
     */
    public boolean isRn() {
        String real_name = UserInfo.getInstance().getReal_name();
        String idCard = UserInfo.getInstance().getIdCard();
        return !TextUtils.isEmpty(real_name) && !TextUtils.isEmpty(idCard);
    }

    /**
     * If verification completed elsewhere while a dialog is open, closes that dialog and delivers
     * success to every waiting entity. If the user is still unverified, nothing happens and queued
     * entities keep waiting.
     */
    private void updateRnFlow() {
        if (isRn()) {
            if (bnRnDialogManager != null && bnRnDialogManager.isShow()) {
                bnRnDialogManager.rnSuccessFromOther();
            }
            dialogCallbackSuccess();
        }
    }

    /**
     * Closes any open dialog and replaces the queue without invoking the queued callbacks, so
     * those requests never get a result. It also detaches the countdown and forgets the visitor
     * entity.
     */
    public void logout() {
        if (bnRnDialogManager != null && bnRnDialogManager.isShow()) {
            bnRnDialogManager.rnSuccessFromOther();
        }
        showLog("clear all list");
        waitShow = new LinkedList<>();
        stopTime(1);
        visitorBnRnEntity = null;
    }

    public void updateInfo() {
        updateInfo(null);
    }

    /**
     * Refreshes real-name data and then re-checks isRn through updateRnFlow; the response code and
     * JSON are not inspected here.
     */
    public void updateInfo(OnRequestInfoCallBack callBack) {
        PlatformSdkManager.getInstance().fetchRealNameInfo(YH_Common.getInstance().getLoginActivity(), true,
                new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject jsonObject) {
                        BnLog.d("RealName Success , request info Success");
                        updateRnFlow();
                        if (callBack != null)
                            callBack.onResult();
                    }
                }, null);
    }


    /**
     * Forced prompt for a non-visitor account. When the SDK real-name switch is off, it returns
     * without calling any callback, so the caller gets no result. Success reports 1; error and
     * cancel both report 0.
     */
    public void forceAndUnVisitor(BnRnEntity bnRnEntity) {
        if (bnRnEntity == null) {
            return;
        }

        if (!VerifyNameManager.getInstance().is_sdk_real_name()) {
            showLog("not proceed realname, sdk_real_name: " + VerifyNameManager.getInstance().is_sdk_real_name());
            return;
        }

        Activity activity = YH_Common.getInstance().getLoginActivity();
        BnRnTipsEntity tips = new BnRnTipsEntity(activity);
        tips.cancelVn = "退出游戏";
        bnRnEntity.setOnBnRnDialogCallback(new OnBnRnDialogCallback() {
            @Override
            public void onRealName(BnRnEntity bnRnEntity) {
                showLog("UnVisitor rn success");
                if (bnRnEntity != null && bnRnEntity.getOnBnRnCallback() != null)
                    bnRnEntity.getOnBnRnCallback().onResult(1, "实名认证成功");
            }

            @Override
            public void onError(BnRnEntity bnRnEntity) {
                showLog("UnVisitor rn error");
                if (bnRnEntity != null && bnRnEntity.getOnBnRnCallback() != null)
                    bnRnEntity.getOnBnRnCallback().onResult(0, "实名认证错误");
            }

            @Override
            public void onCancel(BnRnEntity bnRnEntity) {
                showLog("UnVisitor rn cancel");
                if (bnRnEntity != null && bnRnEntity.getOnBnRnCallback() != null)
                    bnRnEntity.getOnBnRnCallback().onResult(0, "实名认证取消");
            }
        });

        // The entity must be queued before the dialog opens so that it is in waitShow when the
        // dialog listener fires.
        waitShow.push(bnRnEntity);
        showLog("will show UnVisitor window");
        showRealNameWindow(tips, 2, 2);
    }


    /**
     * Optional prompt. With the switch off, or when the prompt is not due, it reports 2 without
     * showing a dialog.
     */
    public void unForce(BnRnEntity bnRnEntity) {
        if (bnRnEntity == null) {
            return;
        }


        if (!VerifyNameManager.getInstance().is_sdk_real_name()) {
            showLog("not proceed realname, sdk_real_name: " + VerifyNameManager.getInstance().is_sdk_real_name());
            if (bnRnEntity.getOnBnRnCallback() != null) {
                bnRnEntity.getOnBnRnCallback().onResult(2, "实名认证完成");
            }
            return;
        }


        // The prompt shows only while the stored count is at most tip_count, and -1 on either side
        // disables it. Example: tip_count 3 with stored count 2 shows the dialog; stored count 4
        // reports 2 directly.
        int vnTimesFromNative = BnRnCacheTimeHelper.getVnTimesFromNative(0);
        if (bnRnEntity.getTip_count() != -1 && vnTimesFromNative != -1 && vnTimesFromNative <= bnRnEntity.getTip_count()) {
            showUnForceTips(bnRnEntity);
        } else {
            if (bnRnEntity.getOnBnRnCallback() != null) {
                bnRnEntity.getOnBnRnCallback().onResult(2, "实名认证完成");
            }
        }
    }

    /**
     * Optional-prompt outcomes: success reports 1, while error and cancel report 3, so the caller
     * can continue after a refusal.
     */
    private void showUnForceTips(BnRnEntity bnRnEntity) {
        bnRnEntity.setOnBnRnDialogCallback(new OnBnRnDialogCallback() {
            @Override
            public void onRealName(BnRnEntity bnRnEntity) {
                showLog("UnForce rn success");
                if (bnRnEntity != null && bnRnEntity.getOnBnRnCallback() != null)
                    bnRnEntity.getOnBnRnCallback().onResult(1, "实名认证成功");
            }

            @Override
            public void onError(BnRnEntity bnRnEntity) {
                showLog("UnForce rn error");
                if (bnRnEntity != null && bnRnEntity.getOnBnRnCallback() != null)
                    bnRnEntity.getOnBnRnCallback().onResult(3, "实名认证错误");

            }

            @Override
            public void onCancel(BnRnEntity bnRnEntity) {
                showLog("UnForce rn cancel");
                if (bnRnEntity != null && bnRnEntity.getOnBnRnCallback() != null)
                    bnRnEntity.getOnBnRnCallback().onResult(3, "实名认证取消");
            }
        });
        Activity activity = YH_Common.getInstance().getLoginActivity();
        BnRnTipsEntity tips = new BnRnTipsEntity(activity);
        tips.contentHint = VerifyNameV3JointHelper.getUnforceHint();
        tips.cancelVn = "下次再说";
        tips.cancelHint = "下次再说";
        tips.sureHint = "实名认证";
        waitShow.push(bnRnEntity);
        showRealNameWindow(tips, 1, 1);
    }

    /**
     * Day gap, as computed by TimeUtil.getGapCount, between registration and the upload manager's
     * time string. reg_time is in seconds and is scaled to milliseconds, so 86400 becomes
     * 86400000. An unparsable time string falls back to the current time, and an unparsable
     * reg_time passes null as the registration date.
     */
    public int getRegGapCount() {
        String s = BnRnUploadManager.getInstance().getsTime();
        String reg_time = UserInfo.getInstance().getReg_time();
        //判断间隔天数
        Date sDate;
        try {
            sDate = new Date(s);
        } catch (Throwable e) {
            BnLog.catchLog(e);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            sDate = calendar.getTime();
        }
        Date eDate;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(reg_time) * 1000);
            eDate = calendar.getTime();
        } catch (Throwable e) {
            eDate = null;
            BnLog.catchLog(e);
        }
        return TimeUtil.getGapCount(eDate, sDate);
    }

    /**
     * Decision order for visitors. If the switch value is not "1", it reports 2 at once. Otherwise
     * the entity is stored and checked in order: day threshold reached, then cached minutes over
     * the hourly limit, then prompts remaining. Only the first two checks force the dialog. Note
     * the strict < here, against <= in unForce.
     */
    public void forceAndVisitor(BnRnVisitorEntity bnRnVisitorEntity) {
        if (bnRnVisitorEntity == null) {
            return;
        }
        String not_verify_limit_witch = bnRnVisitorEntity.getNot_verify_limit_witch();
        int visitor_tip_cnt = bnRnVisitorEntity.getVisitor_tip_cnt();
        int visitor_not_limit_day = bnRnVisitorEntity.getVisitor_not_limit_day();

        boolean is_sdk_real_name = VerifyNameManager.getInstance().is_sdk_real_name();
        boolean is_sdk_visitor_limit = VerifyNameManager.getInstance().is_sdk_visitor_limit();

        if ("1".equals(not_verify_limit_witch)) {
            showLog("Visitor rn open switch");
            setForceVisitorViewListener(bnRnVisitorEntity);
            // Day threshold counts the registration day itself. Example: visitor_not_limit_day 3
            // with a gap of 2 gives 3 <= 3, so verification is forced.
            if (visitor_not_limit_day > 0 && visitor_not_limit_day <= (getRegGapCount() + 1) && is_sdk_visitor_limit) {
                showLog("visitor_not_limit_day: " + visitor_not_limit_day + " <= regGapCount: " + (getRegGapCount() + 1) + ", enforce realname");
                visitorRnFromTimeout();
                return;
            }

            // Applies only without a day setting. Example: limit_hour 2 means 120 minutes; a
            // cached total of 120 or more forces verification before any countdown starts.
            if (visitor_not_limit_day <= 0 && is_sdk_visitor_limit && BnRnCacheTimeHelper.getVisitorCacheMinute() >= bnRnVisitorEntity.getLimit_hour() * 60.0) {
                showLog("timeover befour countdown");
                visitorRnFromTimeout();
                return;
            }
            int vnTimesFromNative = BnRnCacheTimeHelper.getVnTimesFromNative(1);

            // A positive day setting always allows the optional prompt here, even when the tip
            // counter is exhausted or disabled.
            if ((visitor_tip_cnt != -1 && vnTimesFromNative != -1 && vnTimesFromNative < visitor_tip_cnt) || visitor_not_limit_day > 0) {
                if (is_sdk_real_name) {
                    showLog("Visitor rn has times");
                    // State 1 marks this first optional prompt. Success then reports 1, while
                    // cancel reports 3 and starts the countdown through visitorRnCancel.
                    bnRnVisitorEntity.setVisitorRnState(1);
                    // 显示确认框
                    Activity activity = YH_Common.getInstance().getLoginActivity();
                    BnRnTipsEntity tips = new BnRnTipsEntity(activity);
                    tips.contentHint = VerifyNameV3JointHelper.getVisitorStartHint(bnRnVisitorEntity.getLimit_hour(), is_sdk_visitor_limit);
                    // In day-limited mode with the visitor limit on, the generic unforce hint
                    // replaces the hourly start hint.
                    if (visitor_not_limit_day > 0 && is_sdk_visitor_limit) {
                        tips.contentHint = VerifyNameV3JointHelper.getUnforceHint();
                    }
                    tips.cancelVn = "下次再说";
                    tips.sureHint = "立即认证";
                    tips.cancelHint = "下次再说";
                    showRealNameWindow(tips, 1, 1);
                    return;
                }
            }
            if (bnRnVisitorEntity.getOnBnRnCallback() != null) {
                bnRnVisitorEntity.getOnBnRnCallback().onResult(2, "实名认证完成");
            }
            // startVisitorTime repeats the limit checks, so this path can still end in a forced
            // dialog or in no countdown at all.
            startVisitorTime();
        } else {
            if (bnRnVisitorEntity.getOnBnRnCallback() != null) {
                showLog("Visitor rn call back");
                bnRnVisitorEntity.getOnBnRnCallback().onResult(2, "实名认证完成");
            }
        }
    }

    /**
     * Error is handled exactly like cancel. Storing the entity is what makes the dialogCallback
     * methods notify it.
     */
    private void setForceVisitorViewListener(BnRnVisitorEntity bnRnVisitorEntity) {
        bnRnVisitorEntity.setOnBnRnDialogCallback(
                new OnBnRnDialogCallback() {
                    @Override
                    public void onRealName(BnRnEntity bnRnEntity) {
                        visitorRnSuccess(bnRnEntity);
                    }

                    @Override
                    public void onError(BnRnEntity bnRnEntity) {
                        onCancel(bnRnEntity);
                    }

                    @Override
                    public void onCancel(BnRnEntity bnRnEntity) {
                        visitorRnCancel(bnRnEntity);
                    }
                }
        );
        this.visitorBnRnEntity = bnRnVisitorEntity;
    }

    /**
     * Reports 1 when verified from the first prompt (state 1), and 4 from any later prompt. It
     * then forgets the visitor entity so later dialogs do not notify it again.
     */
    private void visitorRnSuccess(BnRnEntity bnRnEntity) {
        if (visitorCdState != 0) {
            stopTime(1);
        }

        if (bnRnEntity instanceof BnRnVisitorEntity) {
            BnRnVisitorEntity visitorEntity = (BnRnVisitorEntity) bnRnEntity;
            if (visitorEntity.getVisitorRnState() == 1) {
                showLog(" visitor rn success first");
                if (visitorEntity.getOnBnRnCallback() != null) {
                    visitorEntity.getOnBnRnCallback().onResult(1, "实名认证成功");
                }
            } else {
                showLog(" visitor rn success not first");
                if (visitorEntity.getOnBnRnCallback() != null) {
                    visitorEntity.getOnBnRnCallback().onResult(4, "实名认证成功");
                }
            }
        }
        visitorBnRnEntity = null;
    }

    /**
     * State 1 reports 3 and starts the countdown. State 2 (countdown running) only logs, so the
     * entity and countdown continue. State 3 (forced) detaches the countdown, reports 0 and
     * forgets the entity. Any other state is ignored.
     */
    private void visitorRnCancel(BnRnEntity bnRnEntity) {
        if (bnRnEntity instanceof BnRnVisitorEntity) {
            BnRnVisitorEntity visitorEntity = (BnRnVisitorEntity) bnRnEntity;
            int visitorState = visitorEntity.getVisitorRnState();
            switch (visitorState) {
                default:
                    break;
                case 1:
                    showLog(" visitor rn cancel first");
                    if (visitorEntity.getOnBnRnCallback() != null) {
                        visitorEntity.getOnBnRnCallback().onResult(3, "实名认证完成");
                    }
                    startVisitorTime();
                    break;
                case 2:
                    showLog(" visitor rn cancel cd");
                    break;
                case 3:
                    showLog(" visitor rn cancel last");
                    if (visitorCdState != 0) {
                        stopTime(1);
                    }
                    if (visitorEntity.getOnBnRnCallback() != null) {
                        visitorEntity.getOnBnRnCallback().onResult(0, "实名认证完成");
                    }
                    visitorBnRnEntity = null;
                    break;
            }
        }
    }

    /**
     * Payment-triggered prompt using the caller's context. Success reports 1, error and cancel
     * report 3, and the entity is queued like the other non-visitor paths.
     */
    public void payLimit(Context context, BnRnEntity bnRnEntity) {
        if (bnRnEntity == null) {
            return;
        }
        bnRnEntity.setOnBnRnDialogCallback(new OnBnRnDialogCallback() {
            @Override
            public void onRealName(BnRnEntity bnRnEntity) {
                showLog("rn success form pay");
                if (bnRnEntity != null && bnRnEntity.getOnBnRnCallback() != null)
                    bnRnEntity.getOnBnRnCallback().onResult(1, "实名认证成功");
            }

            @Override
            public void onError(BnRnEntity bnRnEntity) {
                showLog("rn error form pay");
                if (bnRnEntity != null && bnRnEntity.getOnBnRnCallback() != null)
                    bnRnEntity.getOnBnRnCallback().onResult(3, "实名认证错误");

            }

            @Override
            public void onCancel(BnRnEntity bnRnEntity) {
                showLog("rn cancel form pay");
                if (bnRnEntity != null && bnRnEntity.getOnBnRnCallback() != null)
                    bnRnEntity.getOnBnRnCallback().onResult(3, "实名认证取消");
            }
        });
        BnRnTipsEntity tips = new BnRnTipsEntity(context);
        tips.contentHint = VerifyNameV3JointHelper.getPayLimit();
        tips.cancelVn = "暂不充值";
        waitShow.push(bnRnEntity);
        showLog("will start rn form pay");
        showRealNameWindow(tips, 2, 1);
    }

    /**
     * Same flow as payLimit, but with the game-supplied activity and a different cancel label.
     */
    public void cpCallRn(Activity activity, BnRnEntity bnRnEntity) {
        if (bnRnEntity == null) {
            return;
        }
        bnRnEntity.setOnBnRnDialogCallback(new OnBnRnDialogCallback() {
            @Override
            public void onRealName(BnRnEntity bnRnEntity) {
                showLog("rn success form cp");
                if (bnRnEntity != null && bnRnEntity.getOnBnRnCallback() != null)
                    bnRnEntity.getOnBnRnCallback().onResult(1, "实名认证成功");
            }

            @Override
            public void onError(BnRnEntity bnRnEntity) {
                showLog("rn error form cp");
                if (bnRnEntity != null && bnRnEntity.getOnBnRnCallback() != null)
                    bnRnEntity.getOnBnRnCallback().onResult(3, "实名认证错误");
            }

            @Override
            public void onCancel(BnRnEntity bnRnEntity) {
                showLog("rn cancel form cp");
                if (bnRnEntity != null && bnRnEntity.getOnBnRnCallback() != null)
                    bnRnEntity.getOnBnRnCallback().onResult(3, "实名认证取消");
            }
        });
        BnRnTipsEntity tips = new BnRnTipsEntity(activity);
        tips.contentHint = VerifyNameV3JointHelper.getPayLimit();
        tips.cancelVn = "下次再说";
        waitShow.push(bnRnEntity);
        showRealNameWindow(tips, 2, 1);
    }

    /**
     * showType and buttonType are passed to the dialog manager as given; callers use 1 or 2 for
     * each.
     */
    private void showRealNameWindow(BnRnTipsEntity tips, int showType, int buttonType) {
        if (bnRnDialogManager != null) {
            bnRnDialogManager.show(tips, showType, buttonType);
        } else {
            initRnDialogManager();
        }
    }

    /**
     * Needs a stored visitor entity and the visitor-limit switch on. It then applies the same
     * forced checks as forceAndVisitor. If none applies, it sets state 2, sets visitorCdState to
     * 1, and registers a callback whose state 1 results trigger endTime.
     */
    public void startVisitorTime() {
        if (visitorBnRnEntity == null) {
            return;
        }

        if (!VerifyNameManager.getInstance().is_sdk_visitor_limit()) {
            showLog("not limit, sdk_visitor_limit: " + VerifyNameManager.getInstance().is_sdk_visitor_limit());
            return;
        }
        int visitor_not_limit_day = visitorBnRnEntity.getVisitor_not_limit_day();
        if (visitor_not_limit_day > 0 && visitor_not_limit_day <= (getRegGapCount() + 1)) {
            showLog("visitor_not_limit_day: " + visitor_not_limit_day + " <= regGapCount: " + (getRegGapCount() + 1) + ", enforce realname");
            visitorRnFromTimeout();
            return;
        }

        // Reached only while the day threshold is still ahead, so a positive day setting means no
        // hourly countdown is started.
        if (visitorBnRnEntity.visitor_not_limit_day > 0) {
            showLog("not limit, visitor_not_limit_day: " + visitorBnRnEntity.visitor_not_limit_day);
            return;
        }
        if (BnRnCacheTimeHelper.getVisitorCacheMinute() >= visitorBnRnEntity.getLimit_hour() * 60.0) {
            showLog("timeover befour countdown");
            visitorRnFromTimeout();
            return;
        }
        visitorBnRnEntity.setVisitorRnState(2);
        visitorCdState = 1;
        showLog("start cd");
        BnRnUploadManager.getInstance().setOnBnRnCallback(new OnBnRnCallback() {
            @Override
            public void onResult(int state, String message) {
                if (state == 1) {
                    endTime();
                }
            }
        });
    }

    /**
     * State 3 makes a cancel of this dialog final (result 0 and the countdown stopped).
     * Day-limited mode swaps in the forced hint for the time-ended hint.
     */
    private void visitorRnFromTimeout() {
        if (visitorBnRnEntity != null) {
            visitorBnRnEntity.setVisitorRnState(3);
            // 显示确认框
            Activity activity = YH_Common.getInstance().getLoginActivity();
            BnRnTipsEntity tips = new BnRnTipsEntity(activity);
            tips.contentHint = VerifyNameV3JointHelper.getVisitorTimeendHint(visitorBnRnEntity.getLimit_hour());
            if (visitorBnRnEntity.visitor_not_limit_day > 0) {
                tips.contentHint = VerifyNameV3JointHelper.getforceVisitorHint();
            }
            tips.cancelVn = "退出游戏";
            tips.sureHint = "立即认证";
            tips.cancelHint = "退出游戏";
            showRealNameWindow(tips, 1, 2);
        }
    }

    /**
     * BnRnCacheTimeHelper decides between the two outcomes. On overTime, the countdown is detached
     * before the forced dialog so it cannot fire again. On weakTips, the state stays 2, so
     * cancelling that warning only logs and the countdown continues.
     */
    private void endTime() {
        showLog("end time start");
        BnRnCacheTimeHelper.timeoutFromVisitor(1, visitorBnRnEntity, new BnRnCacheTimeHelper.OnTimeOutVisitorCallback() {
            @Override
            public void overTime() {
                showLog("end time and exceeding time");
                stopTime(1);
                visitorRnFromTimeout();
            }

            @Override
            public void weakTips(int min) {
                // 显示确认框
                Activity activity = YH_Common.getInstance().getLoginActivity();
                BnRnTipsEntity tips = new BnRnTipsEntity(activity);
                tips.contentHint = VerifyNameV3JointHelper.getVisitorTimeWillHint(visitorBnRnEntity.getLimit_hour(), min);
                tips.cancelVn = "下次再说";
                tips.sureHint = "立即认证";
                tips.cancelHint = "下次再说";
                showRealNameWindow(tips, 1, 1);
            }
        });
    }

    /**
     * Clearing the upload manager's callback is what ends the countdown; nothing else cancels it.
     */
    public void stopTime(int type) {
        BnRnUploadManager.getInstance().setOnBnRnCallback(null);
    }
}
