// Stand-in for the Alibaba cloud game SDK's CGGamePrepareObj: what a prepare (queue) request asks for.
package com.alibaba.cloudgame.model;

public class CGGamePrepareObj {
    public boolean enableCustomGamePad;
    public String token;
    public String userId;
    public int userLevel;
    public String mixGameId;
    public String region;
    public String gameSession;
    public String gameCmdParam;
}
