package com.jaltano.bn.verifyname.entitydata;

/**
 * Reply of the online-clock report: today's online minutes.
 */
public class OnlinePeriodEntity {
    private String daily;

    public String getDaily() {
        return daily;
    }
}
