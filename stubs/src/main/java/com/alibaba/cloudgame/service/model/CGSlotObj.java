// Stand-in for the Alibaba cloud game SDK's CGSlotObj: a queue update (read by fastjson).
package com.alibaba.cloudgame.service.model;

public class CGSlotObj {
    public int slotstate;
    public int usersBefore;
    /** milliseconds */
    public long timeToWait;
}
