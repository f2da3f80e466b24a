package com.jaltano.sdk.network_sdk.common;

/**
 * The network layer's logger: the one of prj.iyinghun.platform.sdk.common, under this package's
 * name.
 */
public class BnLog extends prj.iyinghun.platform.sdk.common.BnLog {
}
