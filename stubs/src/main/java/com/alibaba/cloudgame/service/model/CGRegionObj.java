// Stand-in for the Alibaba cloud game SDK's CGRegionObj: one entry of the region list (read by fastjson).
package com.alibaba.cloudgame.service.model;

public class CGRegionObj {
    public String regionId;
}
