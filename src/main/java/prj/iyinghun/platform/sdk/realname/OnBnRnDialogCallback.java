package prj.iyinghun.platform.sdk.realname;

/**
 * What the shared real-name dialog answered for a queued request.
 */
public interface OnBnRnDialogCallback {
    void onRealName(BnRnEntity bnRnEntity);

    void onError(BnRnEntity bnRnEntity);

    void onCancel(BnRnEntity bnRnEntity);
}
