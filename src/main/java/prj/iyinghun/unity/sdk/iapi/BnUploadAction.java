package prj.iyinghun.unity.sdk.iapi;

/**
 * Game events reported to the SDK. Role and payment data arrive as strings. onReportTaskEvent is
 * overloaded with two or three strings.
 */
public interface BnUploadAction {

    /**
     * 更新角色数据
     * @param roleInfo
     */
    void onUpdateRoleInfo(String roleInfo);

    /**
     * 登录数据上传
     * @param roleInfo
     */
    void onLoginRoleInfo(String roleInfo);

    /**
     * 创建角色信息上报
     * @param roleInfo
     */
    void onUploadCreateRole(String roleInfo);

    /**
     * 购买商品
     * @param payType
     * @param payInfo
     */
    void onBuyItem(String payType, String payInfo);

    /**
     * 完成任务事件
     * @param taskType
     * @param taskState
     */
    void onReportTaskEvent(String taskType, String taskState);

    /**
     * 完成任务事件
     *
     * @param eventType
     * @param eventData
     * @param extra
     */
    void onReportTaskEvent(String eventType, String eventData, String extra);
}
