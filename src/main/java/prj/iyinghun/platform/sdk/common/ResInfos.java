package prj.iyinghun.platform.sdk.common;

/**
 * Result codes of the outer layer's own requests.
 */
public class ResInfos {

    /**
     * Real-name registration accepted (PlatformSdkManager.registerRealName answers 36 / 37).
     */
    public static final int SUCCESS = 36;
}
