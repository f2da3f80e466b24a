package prj.iyinghun.platform.sdk.realname;

import java.util.ArrayList;
import java.util.List;

/**
 * Play-time limit of a minor: hours a day and the minutes before the limit at which to warn.
 */
public class BnCpEntity {
    private double child_limit_hour;
    private List<Integer> childTipMins = new ArrayList<>();

    public double getChild_limit_hour() {
        return child_limit_hour;
    }

    public void setChild_limit_hour(double child_limit_hour) {
        this.child_limit_hour = child_limit_hour;
    }

    public List<Integer> getChildTipMins() {
        return childTipMins;
    }

    public void setChildTipMins(List<Integer> childTipMins) {
        this.childTipMins = childTipMins;
    }
}
