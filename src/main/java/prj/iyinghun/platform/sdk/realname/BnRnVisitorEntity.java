package prj.iyinghun.platform.sdk.realname;

import java.util.ArrayList;
import java.util.List;

/**
 * A visitor's real-name request: the visitor-limit switch ("1" = on), prompts a day, the days a
 * visitor plays without limit, the minutes before the limit at which to warn, and the prompt state
 * (1 first prompt, 2 counting, 3 time over).
 */
public class BnRnVisitorEntity extends BnRnEntity {
    private String not_verify_limit_witch = "";
    private int visitor_tip_cnt = -1;
    public int visitor_not_limit_day;
    private List<Integer> tipmins = new ArrayList<>();
    private int visitorRnState;

    public String getNot_verify_limit_witch() {
        return not_verify_limit_witch;
    }

    public void setNot_verify_limit_witch(String not_verify_limit_witch) {
        this.not_verify_limit_witch = not_verify_limit_witch;
    }

    public int getVisitor_tip_cnt() {
        return visitor_tip_cnt;
    }

    public void setVisitor_tip_cnt(int visitor_tip_cnt) {
        this.visitor_tip_cnt = visitor_tip_cnt;
    }

    public int getVisitor_not_limit_day() {
        return visitor_not_limit_day;
    }

    public List getTipmins() {
        return tipmins;
    }

    public void setTipmins(List<Integer> tipmins) {
        this.tipmins = tipmins;
    }

    public int getVisitorRnState() {
        return visitorRnState;
    }

    public void setVisitorRnState(int visitorRnState) {
        this.visitorRnState = visitorRnState;
    }
}
