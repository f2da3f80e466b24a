package prj.iyinghun.platform.sdk.realname;

/**
 * Curfew window in minutes since midnight; -1 = not set.
 */
public class BnCurfewEntity {
    public int curfewStartMin = -1;
    public int curfewEndMin = -1;
}
