package prj.iyinghun.platform.sdk.realname;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.entity.InitData;

/**
 * The init reply's is_verify_v3 switches of the SDK's own real-name rules ("1" = on), as
 * com.jaltano.bn.verifyname.VerifyNameManager reads them for the inner layer.
 */
public class VerifyNameManager {

    private static final VerifyNameManager instance = new VerifyNameManager();

    public static VerifyNameManager getInstance() {
        return instance;
    }

    private InitData.Content.VerifyV3 getVerifyV3() {
        try {
            return InitData.getInitData().getContent().getIs_verify_v3();
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return null;
        }
    }

    /**
     * @return true 使用SDK实名认证
     */
    public boolean is_sdk_real_name() {
        InitData.Content.VerifyV3 verifyV3 = getVerifyV3();
        return verifyV3 != null && "1".equals(verifyV3.getSdk_real_name());
    }

    /**
     * @return true 游客启用时间限制
     */
    public boolean is_sdk_visitor_limit() {
        InitData.Content.VerifyV3 verifyV3 = getVerifyV3();
        return verifyV3 != null && "1".equals(verifyV3.getSdk_visitor_limit());
    }

    /**
     * @return true 未成年人启用时间限制
     */
    public boolean is_sdk_child_limit() {
        InitData.Content.VerifyV3 verifyV3 = getVerifyV3();
        return verifyV3 != null && "1".equals(verifyV3.getSdk_child_limit());
    }
}
