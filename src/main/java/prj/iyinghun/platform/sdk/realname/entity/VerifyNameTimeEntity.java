package prj.iyinghun.platform.sdk.realname.entity;

/**
 * A user's real-name prompt counts for one day (stored as JSON by BnRnCacheTimeHelper).
 */
public class VerifyNameTimeEntity {
    public int year;
    public int month;
    public int day;
    public int v3_times;
    public int visitor_times;
    public int not_adult_num;
}
