/*
 * Runs the post-login real-name steps and then the minor protection, keeping the switch and the
 * user's verify data in one shared instance. setData must run before verifyStart, which reads the
 * fields it fills. verifyStart picks a BnRnManager request built by createEntity and maps its
 * result state to exitGame, finish or startChildProtect. startChildProtect checks the curfew and
 * the daily limit once; if play may go on, it answers finish and repeats that check on each
 * state-1 online-clock report from BnRnUploadManager, until exitWithHint removes that hook.
 */
package prj.iyinghun.platform.sdk.realname;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.entity.InfoData;
import prj.iyinghun.platform.sdk.entity.InitData;
import prj.iyinghun.platform.sdk.manager.YH_Common;
import prj.iyinghun.platform.sdk.realname.manager.BnRnUploadManager;
import prj.iyinghun.platform.sdk.realname.view.HintDialog;

/**
 * The real-name flow after login (the outer layer's counterpart of
 * com.jaltano.bn.verifyname.VerifyNameNewHelper2 / VerifyNameV3Manager). With is_verify_v3.open
 * "1" a visitor goes through BnRnManager.forceAndVisitor and anyone else through unForce; with "2"
 * verification is forced (forceAndUnVisitor). A verified minor then gets the child play-time and
 * curfew limits, checked on every online-clock report. The listener hears exitGame() when the
 * player must leave, else finish().
 */
public class VerifyNameNewHelper {

    private static final VerifyNameNewHelper instance = new VerifyNameNewHelper();

    /**
     * Empty until setData runs; any value other than "1" or "2" means no real-name flow.
     */
    private String openFlag = "";
    private InfoData.Content.VerifyV3 verifyV3;
    private VerifyNameHelper.OnVerifyNameHelperListener listener;

    public static VerifyNameNewHelper getInstance() {
        return instance;
    }

    private static void showLog(String msg) {
        BnLog.d("VerifyNameNewHelper", msg);
    }

    /**
     * Takes the switch from the init reply and the user's verify_v3 from the info reply.
     */
    public void setData() {
        try {
            openFlag = InitData.getInitData().getContent().getIs_verify_v3().getOpen();
        } catch (Throwable e) {
            openFlag = "";
        }
        verifyV3 = getVerifyV3();
    }

    private static InfoData.Content.VerifyV3 getVerifyV3() {
        try {
            return InfoData.getInfoData().getContent().getVerify_v3();
        } catch (Throwable e) {
            return null;
        }
    }

    public void setOnVerifyNameHelperListener(VerifyNameHelper.OnVerifyNameHelperListener listener) {
        this.listener = listener;
    }

    public void verifyStart() {
        // Without a listener nothing is started and no result is reported.
        if (listener == null) {
            return;
        }
        // Status "1": the verification is under way on the server side, the player goes on.
        if (verifyV3 == null || !("1".equals(openFlag) || "2".equals(openFlag)) || "1".equals(verifyV3.getStatus())) {
            showLog("no real name flow, open: " + openFlag);
            listener.finish();
            return;
        }
        // If the user is already verified, or the SDK's own verification is off, the prompts are
        // skipped but the minor limits still apply.
        if (BnRnManager.getInstance().isRn() || !VerifyNameManager.getInstance().is_sdk_real_name()) {
            showLog("realnamed or not sdk_real_name");
            startChildProtect();
            return;
        }
        if ("2".equals(openFlag)) {
            showLog("start rn force");
            BnRnEntity entity = createEntity(new BnRnEntity());
            entity.setOnBnRnCallback(new OnBnRnCallback() {
                @Override
                public void onResult(int state, String message) {
                    // Under forced verification, any state other than 1 ends the game.
                    if (state == 1) {
                        startChildProtect();
                    } else {
                        listener.exitGame();
                    }
                }
            });
            BnRnManager.getInstance().forceAndUnVisitor(entity);
        } else if ("1".equals(verifyV3.getIs_visitor())) {
            showLog("start rn visitor");
            BnRnVisitorEntity entity = createEntity(new BnRnVisitorEntity());
            entity.setNot_verify_limit_witch(verifyV3.getNot_verify_limit_witch());
            // A missing or non-numeric count falls back to -1 (no limit), and a missing free-day
            // count falls back to 0.
            entity.setVisitor_tip_cnt(parseInt(verifyV3.getVisitor_tip_cnt(), -1));
            entity.visitor_not_limit_day = parseInt(verifyV3.getVisitor_free_day(), 0);
            entity.setTipmins(parseIntList(verifyV3.getNot_verify_tip_min()));
            // States 1 and 4 go on to the minor check; any state other than 0, 1 and 4 finishes
            // without it.
            entity.setOnBnRnCallback(new OnBnRnCallback() {
                @Override
                public void onResult(int state, String message) {
                    // 0: the visitor time is over and the player refused to verify.
                    if (state == 0) {
                        listener.exitGame();
                    } else if (state == 1 || state == 4) {
                        startChildProtect();
                    } else {
                        listener.finish();
                    }
                }
            });
            BnRnManager.getInstance().forceAndVisitor(entity);
        } else {
            showLog("start rn unvisitor");
            BnRnEntity entity = createEntity(new BnRnEntity());
            entity.setOnBnRnCallback(new OnBnRnCallback() {
                @Override
                public void onResult(int state, String message) {
                    if (state == 1) {
                        startChildProtect();
                    } else {
                        listener.finish();
                    }
                }
            });
            BnRnManager.getInstance().unForce(entity);
        }
    }

    /**
     * Generic so the visitor branch keeps its BnRnVisitorEntity type for the extra setters; a
     * missing or bad limit hour becomes -1.
     */
    private <T extends BnRnEntity> T createEntity(T entity) {
        entity.setTip_count(parseInt(verifyV3.getTip_count(), -1));
        entity.setLimit_hour(parseDouble(verifyV3.getNot_verify_limit_hour()));
        return entity;
    }

    /**
     * Minors (is_adult "0") get the daily play-time limit and the curfew when sdk_child_limit is
     * on; a breach ends the game.
     */
    private void startChildProtect() {
        // Read again from InfoData instead of the field set by setData, so it sees the info as it
        // is when the minor check starts.
        InfoData.Content.VerifyV3 v3 = getVerifyV3();
        if (v3 == null || !VerifyNameManager.getInstance().is_sdk_child_limit() || !"0".equals(v3.getIs_adult())) {
            listener.finish();
            return;
        }
        showLog("start child protect");
        final BnCpEntity cpEntity = new BnCpEntity();
        cpEntity.setChild_limit_hour(parseDouble(v3.getChild_limit_hour()));
        cpEntity.setChildTipMins(parseIntList(v3.getChild_tip_min()));
        final List<String> curfew = parseList(v3.getRest_time());
        final List<Integer> curfewTips = parseIntList(v3.getRest_tip_min());
        // When the first check already fails, exitWithHint has shown its dialog, so finish is not
        // called and no report hook is set.
        if (checkChildPlay(cpEntity, curfew, curfewTips)) {
            listener.finish();
            // Each later state-1 report repeats the check; its return value is ignored because a
            // breach is handled inside, by exitWithHint.
            BnRnUploadManager.getInstance().setOnBnRnCallback(new OnBnRnCallback() {
                @Override
                public void onResult(int state, String message) {
                    if (state == 1) {
                        checkChildPlay(cpEntity, curfew, curfewTips);
                    }
                }
            });
        }
    }

    /**
     * @return false when the player has to leave now
     */
    private boolean checkChildPlay(final BnCpEntity cpEntity, List<String> curfew, List<Integer> curfewTips) {
        // An array so the anonymous callbacks can clear it; the method returns only what they set
        // before timeoutFromCurfew returns.
        final boolean[] canPlay = {true};
        BnRnCacheTimeHelper.timeoutFromCurfew(curfew, curfewTips, new BnRnCacheTimeHelper.OnCurfewCallback() {
            @Override
            public void normal() {
                // A zero, negative or unparsable (-1) daily limit means only the curfew applies.
                if (cpEntity.getChild_limit_hour() <= 0) {
                    return;
                }
                BnRnCacheTimeHelper.timeoutFromChildPlay(0, cpEntity, new BnRnCacheTimeHelper.OnTimeOutCpCallback() {
                    @Override
                    public void overTime(double limitHour) {
                        canPlay[0] = false;
                        exitWithHint("根据国家相关规定，未成年人每日游戏时长不超过" + limitHour + "小时，您今日的游戏时长已用完，请合理安排游戏时间。");
                    }

                    @Override
                    public void weakTips(double limitHour, int onlineMinute) {
                        // Remaining minutes are limitHour * 60 - onlineMinute, truncated: 1.5
                        // hours with 75 minutes online gives 90 - 75 = 15.
                        showTips("根据国家相关规定，您今日的游戏时长还剩" + Double.valueOf(limitHour * 60 - onlineMinute).intValue() + "分钟，请合理安排游戏时间。");
                    }
                });
            }

            @Override
            public void weakTips() {
                showTips("根据国家相关规定，即将进入未成年人禁止游戏的时段，请合理安排游戏时间。");
            }

            @Override
            public void overTime() {
                canPlay[0] = false;
                exitWithHint("根据国家相关规定，当前时段不能为未成年人提供游戏服务，请合理安排游戏时间。");
            }
        });
        return canPlay[0];
    }

    private void showTips(String msg) {
        Activity activity = YH_Common.getInstance().getLoginActivity();
        // Without a login activity the tip is dropped silently.
        if (activity != null) {
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        }
    }

    private void exitWithHint(String msg) {
        // Cleared first, so later online-clock reports stop repeating the check and cannot stack
        // more exit dialogs on top of this one.
        BnRnUploadManager.getInstance().setOnBnRnCallback(null);
        try {
            // The left text is null and its click does nothing; only the right button reaches
            // exitGame.
            HintDialog dialog = new HintDialog(YH_Common.getInstance().getLoginActivity(), msg, null, "退出游戏");
            dialog.setOnHintClickListener(new HintDialog.OnHintClickListener() {
                @Override
                public void onLeftClick() {
                }

                @Override
                public void onRightClick() {
                    listener.exitGame();
                }
            });
            dialog.show();
        } catch (Throwable e) {
            // If the dialog cannot be built or shown, the player is sent out at once without the
            // message.
            BnLog.catchLog(e);
            listener.exitGame();
        }
    }

    /**
     * Integer.parseInt throws on null as well as on bad text, so both give defaultValue.
     */
    private static int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    /**
     * Null or bad text gives -1; checkChildPlay reads a child limit at or below zero as no daily
     * limit.
     */
    private static double parseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Throwable e) {
            return -1;
        }
    }

    /**
     * "22:00,08:00" gives ["22:00", "08:00"].
     */
    private static List<String> parseList(String value) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            for (String item : value.split(",")) {
                list.add(item.trim());
            }
        }
        return list;
    }

    /**
     * Entries that are not integers are logged and dropped: "10, x,5" gives [10, 5].
     */
    private static List<Integer> parseIntList(String value) {
        List<Integer> list = new ArrayList<>();
        for (String item : parseList(value)) {
            try {
                list.add(Integer.parseInt(item));
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
        return list;
    }
}
