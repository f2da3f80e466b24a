package prj.iyinghun.platform.sdk.aliyungame;

import com.alibaba.cloudgame.service.protocol.CGTlogProtocol;

/**
 * The log adapter registered with the cloud game service (AliYunGameSdk.init).
 */
public class CGTlogAdapter implements CGTlogProtocol {
}
