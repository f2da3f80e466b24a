package com.jaltano.sdk.statistics;

/**
 * The SDK's logger: the one of prj.iyinghun.platform.sdk.common, under this package's name.
 */
public class BnLog extends prj.iyinghun.platform.sdk.common.BnLog {
}
