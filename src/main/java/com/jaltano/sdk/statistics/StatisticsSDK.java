/*
 * Acts as the single shared entry point that holds the statistics helpers and forwards calls to
 * them. init must run before the kick, time and period calls do anything, because it creates those
 * helpers and stamps the session lifeid once; until then each of those methods skips its work. The
 * online-time timer is separate: initRnPeriodManager creates it only when real-name or envelope
 * reporting is on, and otherwise the start, restart and stop online-time calls do nothing. Game,
 * role, order, custom-event and message uploads need no setup, and each builds its own
 * NewStatisticsModel.
 */
package com.jaltano.sdk.statistics;

import com.jaltano.bn.bnfloat.envelope.EnvelopeManager;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.model.NewStatisticsModel;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.TimeUtil;

import java.util.HashMap;

/**
 * 统计 SDK
 */
public class StatisticsSDK {

    /**
     * Zero until init runs; a positive value marks init as done.
     */
    private long lifeid;
    private PeriodManager periodManager;
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static StatisticsSDK statisticsSDK = new StatisticsSDK();
    private StatisticsKicksHelper statisticsKicksHelper; //踢人
    private StatisticsTimeHelper statisticsTimeHelper; //时间
    private StatisticsPeriodHelper statisticsPeriodHelper; //时间段

    public static StatisticsSDK getInstance(){
        return statisticsSDK;
    }


    private StatisticsSDK(){

    }

    /**
     * 初始化
     */
    public void init(){
        BnLog.d("init" , "init statistics SDK");

        // Guards against a second init: a repeated call keeps the first timestamp and the existing
        // helpers, so their state is not lost.
        if(lifeid <= 0){
            //当前时间戳
            lifeid = TimeUtil.unixTime();

            //踢人函数
            this.statisticsKicksHelper = new StatisticsKicksHelper();

            //时间
            this.statisticsTimeHelper = new StatisticsTimeHelper(lifeid);
            //时间段
            this.statisticsPeriodHelper = new StatisticsPeriodHelper(lifeid);
        }
    }

    public void initRnPeriodManager(){
        //rn上传在线时长
        try {
            // Either feature being on is enough to create the timer; PeriodManager checks each
            // feature again before uploading, so only the enabled ones report.
            if(BnSdkData.getInstance().getInitData().is_verify_v3.open.equals("1") ||
                    EnvelopeManager.getInstance().isOpen()){
                BnLog.d("PeriodManager" , "init PeriodManager");
                periodManager = new PeriodManager();
            }
        } catch (Throwable throwable) {
            // A failure reading init data leaves periodManager unset, which makes the online-time
            // calls do nothing.
            BnLog.catchLog(throwable);
        }
    }

    /**
     * 开启踢人时间统计
     * @param kickListener 踢人回调
     */
    public void startKick(String uid,StatisticsKicksHelper.KickResultListener kickListener){
        // Starts only when kickState is 0; in any other state the listener is not replaced and no
        // timer starts.
        if(statisticsKicksHelper != null && BnSdkStateManager.getInstance().kickState == 0){
            statisticsKicksHelper.setOnKickResult(kickListener);
            statisticsKicksHelper.startTime(uid);
        }
    }

    /**
     * 关闭踢人计时器
     */
    public void closeKick(){
        // The reverse of startKick's check: closes only when kickState is not 0.
        if(statisticsKicksHelper != null && BnSdkStateManager.getInstance().kickState != 0) {
            statisticsKicksHelper.closeKick();
        }
    }

    /**
     * 停止踢人计时器
     */
    public void stopKick(){
        // Stops only in states 1 and 3; replaceKick below handles state 2.
        if(statisticsKicksHelper != null && (
                BnSdkStateManager.getInstance().kickState == 1 ||
                        BnSdkStateManager.getInstance().kickState == 3)){
            statisticsKicksHelper.stopTime();
        }
    }


    /**
     * 重新计时踢人时间
     */
    public void replaceKick(){
        if(statisticsKicksHelper != null && BnSdkStateManager.getInstance().kickState == 2){
            statisticsKicksHelper.replaceKick();
        }
    }


    /**
     * 开启当前玩家时间统计
     * @param uid 玩家 UID
     */
    public void startTime(String uid){
        BnLog.d("StatisticsSDK", "startTime, the uid: " + uid);
        // Null until init, so a call made before init is dropped.
        if(statisticsTimeHelper != null){
            statisticsTimeHelper.startTime(uid);
        }
    }

    /**
     * 关闭当前玩家时间统计
     * @param uid 玩家 UID
     */
    public void endTime(String uid){
        BnLog.d("StatisticsSDK", "endTime, the uid: " + uid);
        if(statisticsTimeHelper != null){
            statisticsTimeHelper.endTime(uid);
        }
    }

    /**
     * 上传玩家的时间
     * @param uid 用户ID
     */
    public void uploadTime(int code,String uid){
        BnLog.d("StatisticsSDK", "uploadTime");
        if(statisticsTimeHelper != null){
            statisticsTimeHelper.uploadTime(code,uid);
        }
    }

    /**
     * 重新上传之前的数据
     */
    public void retryTime(){
        BnLog.d("StatisticsSDK", "retryTime");
        if(statisticsTimeHelper != null){
            statisticsTimeHelper.retry();
        }
    }

    /**
     * 初始化时间段统计
     */
    public void startPeriod(){
        // Skipped before init; the listener only logs each phase, and onClose does nothing.
        if(statisticsPeriodHelper != null){
            statisticsPeriodHelper.start(new StatisticsPeriodHelper.PeriodListener() {
                @Override
                public void onStart() {
                    BnLog.d("StatisticsSDK", "upload period start");
                }

                @Override
                public void onStop() {
                    BnLog.d("StatisticsSDK", "upload period stop");
                }

                @Override
                public void onReStart() {
                    BnLog.d("StatisticsSDK", "upload period reStart");
                }

                @Override
                public void onEnd() {
                    BnLog.d("StatisticsSDK", "upload period end");
                }

                @Override
                public void onClose() {

                }
            });
        }
    }

    /**
     * 重启时间段统计
     */
    public void reStartPeriod(){
        BnLog.d("StatisticsSDK", "reStartPeriod");
        if(statisticsPeriodHelper != null){
            statisticsPeriodHelper.reStart();
        }
    }

    /**
     * 暂停时间段统计
     */
    public void stopPeriod(){
        BnLog.d("StatisticsSDK", "stopPeriod");
        if(statisticsPeriodHelper != null){
            statisticsPeriodHelper.stop();
        }
    }

    /**
     * 关闭时间段统计
     */
    public void closePeriod(){
        BnLog.d("StatisticsSDK", "closePeriod");
        if(statisticsPeriodHelper != null){
            statisticsPeriodHelper.close();
        }
    }

    /**
     * 开启游戏在线计时器
     */
    public void startOnlineTime(){
        BnLog.d("StatisticsSDK", "startOnlineTime");
        if(periodManager != null) {
            periodManager.start();
        }
    }

    /**
     * 重启游戏在线计时器
     */
    public void reStartOnlineTime(){
        BnLog.d("StatisticsSDK", "reStartOnlineTime");
        if(periodManager != null) {
            // Resumes without resetting the tick count kept by PeriodManager.
            periodManager.resume();
        }
    }

    /**
     * 暂停游戏在线计时器
     */
    public void stopOnlineTime(boolean isDestroy){
        BnLog.d("StatisticsSDK", "stopOnlineTime");
        if(periodManager != null) {
            // Passing true drops the handler, so a later reStartOnlineTime cannot resume and
            // startOnlineTime is needed instead.
            periodManager.stop(isDestroy);
        }
    }

    /**
     * 上传打开游戏统计
     */
    public void openGame(){
        BnLog.d("StatisticsSDK", "openGame");
        uploadOpenGame();
    }

    /**
     * 上传进入游戏统计，已上传过则跳过
     */
    public void entryGame(){
        BnLog.d("StatisticsSDK", "entryGame");
        // Once the flag is set, repeated calls send nothing; openGame has no such check and
        // uploads on every call.
        if(!BnSdkStateManager.getInstance().uploadStartResult){
            uploadEntryGame();
        }
    }

    public void uploadOpenGame(){
        // A new model per call, so no upload state carries over between calls.
        NewStatisticsModel newStatisticsModel = new NewStatisticsModel();
        newStatisticsModel.uploadOpenGame();
    }

    public void uploadEntryGame(){
        NewStatisticsModel newStatisticsModel = new NewStatisticsModel();
        newStatisticsModel.uploadStartGame();
    }

    /**
     * 初始化游戏角色信息
     */
    public void initRoleInfo(HashMap<String, Object> roleInfo , String currentLifeid){
        NewStatisticsModel newStatisticsModel = new NewStatisticsModel();
        newStatisticsModel.uploadRoleInfo(roleInfo , currentLifeid);
    }

    /**
     * 上传游戏返回充值信息
     * @param orderInfo 返回信息
     */
    public void uploadOrder(HashMap<String, String> orderInfo){
        NewStatisticsModel newStatisticsModel = new NewStatisticsModel();
        newStatisticsModel.uploadOrder(orderInfo);
    }

    /**
     * 统计中的自定义事件上报
     * @param uploadType 上报类型
     * @param params 需要定义的参数
     */
    public void uploadCustomEvent(String uploadType, HashMap<String, String> params , HashMap<String, Object> uid){
        NewStatisticsModel newStatisticsModel = new NewStatisticsModel();
        newStatisticsModel.uploadCustomEvent(uploadType, params , uid);
    }

    /**
     * 统计 rn 发出去的消息
     */
    public void uploadMsgInfo(String msgCode , String uid , HashMap<String, Object> options){
        NewStatisticsModel newStatisticsModel = new NewStatisticsModel();
        newStatisticsModel.uploadMsgInfo(msgCode , uid ,options);
    }

    /**
     * Returns 0 before init.
     */
    public long getLifeid(){
        return lifeid;
    }
}
