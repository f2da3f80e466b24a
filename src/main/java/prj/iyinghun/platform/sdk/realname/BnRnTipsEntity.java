package prj.iyinghun.platform.sdk.realname;

import android.content.Context;

/**
 * Texts of one real-name prompt: the hint, the hint's two buttons (sureHint / cancelHint) and the
 * cancel button of the real-name form (cancelVn).
 */
public class BnRnTipsEntity {
    public Context context;
    public String contentHint = "根据国家相关规定，网络游戏用户需要使用有效身份证件进行实名认证，请完成实名认证后继续游戏。";
    public String cancelVn = "下次再说";
    public String cancelHint = "下次再说";
    public String sureHint = "实名认证";

    public BnRnTipsEntity(Context context) {
        this.context = context;
    }
}
