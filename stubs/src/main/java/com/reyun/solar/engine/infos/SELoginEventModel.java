// Stand-in for the Reyun SolarEngine SDK's SELoginEventModel: one event to report.
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SELoginEventModel {
    private final String loginType;
    private final String loginStatus;
    private final JSONObject customProperties;

    public SELoginEventModel(String loginType, String loginStatus, JSONObject customProperties) {
        this.loginType = loginType;
        this.loginStatus = loginStatus;
        this.customProperties = customProperties;
    }

    @Override
    public String toString() {
        return loginType + " " + loginStatus + " " + customProperties;
    }
}
