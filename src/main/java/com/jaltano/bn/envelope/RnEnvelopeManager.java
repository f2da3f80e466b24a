package com.jaltano.bn.envelope;

/**
 * The envelope online-clock report as the period statistics name it. The report itself is
 * EnvelopeManager's; the first report also starts the per-minute online counter.
 */
public final class RnEnvelopeManager {
    private static final RnEnvelopeManager instance = new RnEnvelopeManager();
    private boolean counting = false;

    public static RnEnvelopeManager getInstance() {
        return instance;
    }

    public void uploadOnlineClock() {
        if (!counting) {
            counting = true;
            EnvOnlineTimeModel.getInstance().startTimer();
        }
        EnvelopeManager.getInstance().uploadOnlineClock();
    }
}
