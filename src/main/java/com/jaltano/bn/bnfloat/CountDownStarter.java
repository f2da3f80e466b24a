/*
 * Starts the red-dot polling timer once a request finishes: the first completion creates the
 * helper's Handler and schedules countDownTask after countdownMillis, while later completions find
 * a handler and do nothing.
 */
package com.jaltano.bn.bnfloat;

import android.os.Handler;

import com.jaltano.sdk.statistics.BnLog;

final class CountDownStarter implements RedDotMsgHelper.RequestDoneListener {
    private RedDotMsgHelper helper;

    CountDownStarter(RedDotMsgHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onRequestDone() {
        BnLog.d("BnFloatMsgHelper", "start count down");
        if (helper.handler == null) {
            helper.handler = new Handler();
            helper.handler.postDelayed(helper.countDownTask, RedDotMsgHelper.countdownMillis);
        }
    }
}
