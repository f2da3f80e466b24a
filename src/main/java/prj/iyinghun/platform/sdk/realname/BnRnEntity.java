package prj.iyinghun.platform.sdk.realname;

/**
 * One real-name request: how many prompts a day (tip_count, -1 = no limit), the play-time limit
 * in hours, the dialog callback BnRnManager sets, and the caller's result callback.
 */
public class BnRnEntity {
    private OnBnRnDialogCallback onBnRnDialogCallback;
    private OnBnRnCallback onBnRnCallback;
    private int tip_count = -1;
    private double limit_hour;

    public OnBnRnDialogCallback getOnBnRnDialogCallback() {
        return onBnRnDialogCallback;
    }

    public void setOnBnRnDialogCallback(OnBnRnDialogCallback onBnRnDialogCallback) {
        this.onBnRnDialogCallback = onBnRnDialogCallback;
    }

    public OnBnRnCallback getOnBnRnCallback() {
        return onBnRnCallback;
    }

    public void setOnBnRnCallback(OnBnRnCallback onBnRnCallback) {
        this.onBnRnCallback = onBnRnCallback;
    }

    public int getTip_count() {
        return tip_count;
    }

    public void setTip_count(int tip_count) {
        this.tip_count = tip_count;
    }

    public double getLimit_hour() {
        return limit_hour;
    }

    public void setLimit_hour(double limit_hour) {
        this.limit_hour = limit_hour;
    }
}
