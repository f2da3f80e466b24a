/*
 * Public SDK facade: one eagerly created instance whose methods each forward their arguments
 * unchanged to the YH_Common or ChannelManager singletons. Every call is wrapped in a catch of
 * Throwable that logs through BnLog.catchLog, so no failure escapes to the calling game. After a
 * failure, void methods just return and this class fires no callback. Getters fall back to an
 * empty string or false. onResume is the one method that also notifies PermissionManager, and it
 * does so before YH_Common.
 */
package prj.iyinghun.platform.sdk;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.CheckImgCallback;
import prj.iyinghun.platform.sdk.iapi.CheckTextCallback;
import prj.iyinghun.platform.sdk.iapi.IAdCallback;
import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.InitConfig;
import prj.iyinghun.platform.sdk.manager.PermissionManager;
import prj.iyinghun.platform.sdk.manager.YH_Common;

public class YH_Platform implements IAppStatus, IAppStatus.AdSdk, IAppStatus.GameInfo,
        IAppStatus.Permission, IAppStatus.Update {

    ///////////////// oritation define //////////////////////////

    public static final int SENSOR = 4;
    /**
     * Orientation codes offered to callers; this class only declares them and passes whatever int
     * a caller gives straight to init.
     */
    public static final int LANDSCAPE = 6;
    public static final int PORTRAIT = 7;

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and every caller
     * shares this one object; the facade holds no other state.
     */
    private static final YH_Platform instance = new YH_Platform();
    public static YH_Platform getInstance(){
        return instance;
    }

    /**
     * 权限申请 API
     */
    @Override
    public void onRequestRunPermission(Activity act, List<String> permissions, ICallback callback) {
        // The permission list and callback go straight to YH_Common; if that throws, the error is
        // only logged and the callback is not invoked from here.
        try{
            YH_Common.getInstance().onRequestRunPermission(act, permissions, callback);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }
    }

    /**
     * Request code, permission names and grant results are handed on unchanged, so the two arrays
     * keep their matching positions.
     */
    @Override
    public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions,
                                           int[] grantResults){
        try{
            YH_Common.getInstance().onRequestPermissionsResult(act, requestCode, permissions, grantResults);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }
    }


    /**
     * Orientation, landscape flag and sdkKey are forwarded as given; this class does not check
     * that orientation is one of the constants above or that the landscape flag agrees with it.
     */
    @Override
    public void init(Activity act, final int orientation, final boolean landscape,
                     final String sdkKey, ICallback callback){
        try{
            YH_Common.getInstance().init(act, orientation, landscape, sdkKey, callback);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }
    }

    /**
     * Same entry as above but with the settings packed in an InitConfig; either overload ends in
     * YH_Common.init.
     */
    @Override
    public void init(Activity act, InitConfig initConfig, ICallback callback){
        try{
            YH_Common.getInstance().init(act, initConfig, callback);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }
    }


    /**
     * Any exception from YH_Common.login is swallowed after logging, so a caller waiting on the
     * callback may get no answer if the call fails.
     */
    @Override
    public void login(Activity act, ICallback callback){
        try{
            YH_Common.getInstance().login(act, callback);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }

    }

    /**
     * Passes the code string and callback to YH_Common; the overload below adds an events map.
     */
    @Override
    public void onLoginRsp(String code, ICallback callback){
        try{
            YH_Common.getInstance().onLoginRsp(code, callback);
        }catch (Throwable e){
            BnLog.catchLog(e);
        }

    }
    @Override
    public void onLoginRsp(String code, HashMap<String, Object> events, ICallback callback){
        try{
            YH_Common.getInstance().onLoginRsp(code, events, callback);
        }catch (Throwable e){
            BnLog.catchLog(e);
        }

    }

    /**
     * As with login, a failure is logged and the callback is left unanswered by this class.
     */
    @Override
    public void logout(Activity act, ICallback callback){
        try{
            YH_Common.getInstance().logout(act, callback);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }

    }

    /**
     * The goodsInfo map is forwarded as is; its keys are not checked here.
     */
    @Override
    public void buy(Activity act, HashMap<String, Object> goodsInfo, ICallback callback){
        try{
            YH_Common.getInstance().buy(act, goodsInfo, callback);
        }catch (Throwable e){
            BnLog.catchLog(e);
        }
    }

    /**
     * 获取商品列表
     * @param act
     * @param callback
     */
    public void getProductList(Activity act, ICallback callback){
        // Results, if any, arrive only through the callback; this method itself returns nothing.
        try{
            YH_Common.getInstance().getProductList(act, callback);
        }catch (Throwable e){
            BnLog.catchLog(e);
        }
    }

    public void queryProduct(Activity act, List<String> list_productIDs, ICallback callback){
        try{
            YH_Common.getInstance().queryProduct(act, list_productIDs, callback);
        }catch (Throwable e){
            BnLog.catchLog(e);
        }
    }


    /**
     * Forwards the exchange code; as everywhere here, a thrown error ends the call after logging.
     */
    public void exchangeProduct(Activity act, String code, ICallback callback) {
        try{
            YH_Common.getInstance().exchangeProduct(act, code, callback);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }
    }


    /**
     * Takes only the Activity and returns nothing, so the caller gets no sign of whether anything
     * was shown; isShowGameSpiritButton below is a separate query to ChannelManager.
     */
    @Override
    public void showGameSpirit(Activity act){
        try{
            YH_Common.getInstance().showGameSpirit(act);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }
    }
    public void showSvipWindow(Activity act){
        try{
            YH_Common.getInstance().showSvipWindow(act);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }
    }

    /**
     * The file path is forwarded as a plain string; this class does not check that the file
     * exists.
     */
    public void uploadImg(Activity act, String filePath, ICallback callback){
        try{
            YH_Common.getInstance().uploadImg(act, filePath, callback);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }
    }

    /**
     * Answers through its own CheckTextCallback type instead of ICallback; scene, content and role
     * map are passed through in the same order.
     */
    public void checkText(Activity act, int scene, String content, HashMap<String, Object> rolesInfo, CheckTextCallback callback){
        try{

            YH_Common.getInstance().checkText(act, scene, content, rolesInfo, callback);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }
    }

    /**
     * Like checkText but with an extra int type and a file path, answered through
     * CheckImgCallback.
     */
    public void checkImg(Activity act, int scene, int type, String filePath, HashMap<String, Object> rolesInfo, CheckImgCallback callback){
        try{

            YH_Common.getInstance().checkImg(act, scene, type, filePath, rolesInfo, callback);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }
    }

    /**
     * Both the text and the file path are forwarded as given; neither is checked for null here.
     */
    public void share(Activity act, String content, String filePath, ICallback callback){
        try{

            YH_Common.getInstance().share(act, content, filePath, callback);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }
    }

    /**
     * A failure inside exit is logged and swallowed, so in that case the caller gets no callback
     * from this class.
     */
    @Override
    public void exit(Activity act, ICallback callback) {
        try{
            YH_Common.getInstance().exit(act, callback);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }
    }


    @Override
    public String getGameID() {
        try{
            return ChannelManager.getInstance().getGameID();
        }catch (Throwable e){
            BnLog.catchLog(e);
            // An empty string marks a failure here, so a caller cannot tell a thrown error apart
            // from an ID that really is empty.
            return "";
        }
    }

    @Override
    public String getChannelID() {
        try{
            return ChannelManager.getInstance().getChannelID();
        }catch (Throwable e){
            BnLog.catchLog(e);
            return "";
        }

    }

    @Override
    public String getAppID() {
        try{
            return ChannelManager.getInstance().getAppID();
        }catch (Throwable e){
            BnLog.catchLog(e);
            return "";
        }

    }

    /**
     * Returns false when ChannelManager throws, which reads the same as the flag being off.
     */
    public boolean isShowGameSpiritButton(){
        try{
            return ChannelManager.getInstance().isShowGameSpiritButton();
        }catch (Throwable e){
            BnLog.catchLog(e);
            return false;
        }

    }

    public boolean isShowSvipButton(){
        try{
            return ChannelManager.getInstance().isShowSvipButton();
        }catch (Throwable e){
            BnLog.catchLog(e);
            return false;
        }

    }

    /**
     * Forwards to YH_Common; errors are logged and are not passed to the callback by this class.
     */
    @Override
    public void showRealName(Activity act, ICallback callback){
        try{

            YH_Common.getInstance().showRealName(act, callback);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }
    }


    /**
     * User data comes back, if at all, through the callback rather than as a return value.
     */
    @Override
    public void getUserInfo(Activity act, ICallback callback){
        try{
            YH_Common.getInstance().getUserInfo(act, callback);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }
    }

    @Override
    public void showUserCenter(Activity act){
        try{
            YH_Common.getInstance().showUserCenter(act);
        }catch (Throwable e){
            BnLog.catchLog(e);
        }
    }

    @Override
    public void updateUserInfo(Activity act, HashMap<String, Object> userInfo) {
        try{

            YH_Common.getInstance().updateUserInfo(act, userInfo);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }
    }

    /**
     * Registers the callback by forwarding it to YH_Common; this class keeps no reference to it.
     */
    @Override
    public void setOnRnListener(Activity act, ICallback callback) {
        try{

            YH_Common.getInstance().setOnRnListener(act, callback);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }

    }

    /**
     * Each lifecycle method from here on passes the Activity to the YH_Common method of the same
     * name and logs instead of throwing, so a failing hook cannot break the host Activity's own
     * callback.
     */
    @Override
    public void onCreate(Activity act) {
        try{

            YH_Common.getInstance().onCreate(act);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }

    }

    @Override
    public void onStart(Activity act) {
        try{

            YH_Common.getInstance().onStart(act);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }

    }

    @Override
    public void onRestart(Activity act) {
        try{

            YH_Common.getInstance().onRestart(act);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }

    }

    @Override
    public void onPause(Activity act) {
        try{

            YH_Common.getInstance().onPause(act);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }

    }

    @Override
    public void onResume(Activity act) {
        try{
            // PermissionManager is told first and shares the try block, so if it throws,
            // YH_Common.onResume is skipped for this resume.
            PermissionManager.getInstance().onResume(act);
            YH_Common.getInstance().onResume(act);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }

    }

    @Override
    public void onStop(Activity act) {
        try{

            YH_Common.getInstance().onStop(act);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }

    }

    @Override
    public void onDestroy(Activity act) {
        try{

            YH_Common.getInstance().onDestroy(act);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }

    }

    @Override
    public void onNewIntent(Activity act, Intent intent) {
        try{

            YH_Common.getInstance().onNewIntent(act, intent);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }

    }

    @Override
    public void onWindowFocusChanged(Activity act, boolean hasFocus) {
        try{

            YH_Common.getInstance().onWindowFocusChanged(act, hasFocus);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }

    }

    /**
     * Request code, result code and data Intent are handed on in the same order Android delivers
     * them to an Activity.
     */
    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        try{

            YH_Common.getInstance().onActivityResult(act, requestCode, resultCode, data);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }

    }

    /**
     * The role map is forwarded unchanged; onLoginRoleInfo and onUpdateRoleInfo below have the
     * same shape with different YH_Common targets.
     */
    @Override
    public void onUploadCreateRole(Activity act, HashMap<String, Object> roleInfo) {
        try{

            YH_Common.getInstance().onUploadCreateRole(act, roleInfo);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }

    }

    @Override
    public void onLoginRoleInfo(Activity act, HashMap<String, Object> roleInfo) {
        try{

            YH_Common.getInstance().onLoginRoleInfo(act, roleInfo);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }

    }

    @Override
    public void onUpdateRoleInfo(Activity act, HashMap<String, Object> roleInfo) {
        try{

            YH_Common.getInstance().onUpdateRoleInfo(act, roleInfo);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }

    }

    /**
     * Forwards the step name and the payInfo map; the overload below also carries a role map.
     */
    @Override
    public void onReportTaskEvent(Activity act, String eventStep, HashMap<String, Object> payInfo) {
        try{

            YH_Common.getInstance().onReportTaskEvent(act, eventStep, payInfo);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }

    }

    /**
     * Adds roleInfo to the report; both overloads log and swallow any error.
     */
    public void onReportTaskEvent(Activity act, String eventStep, HashMap<String, Object> payInfo,
                                  HashMap<String, Object> roleInfo){
        try{

            YH_Common.getInstance().onReportTaskEvent(act, eventStep, payInfo, roleInfo);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }

    }

    @Override
    public void onBuyItem(Activity act, HashMap<String, Object> goods, HashMap<String, Object> payInfo) {
        try{

            YH_Common.getInstance().onBuyItem(act, goods, payInfo);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }

    }

    /**
     * Ad results can only come back through the IAdCallback passed in; adId and oaid are forwarded
     * as plain strings without checks.
     */
    @Override
    public void showRewardAd(Activity act, String adId, String oaid, IAdCallback adCallback) {
        try{

            YH_Common.getInstance().showRewardAd(act, adId, oaid, adCallback);
        }catch (Throwable e){
            BnLog.catchLog(e);

        }

    }


}
