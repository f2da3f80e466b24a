package com.jaltano.bn.verifyname;

/**
 * A rest window in minutes since midnight; end may be smaller than start when it crosses midnight.
 */
final class TimeWindow {
    int start = -1;
    int end = -1;
}
