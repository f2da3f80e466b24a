// Stand-in for the Reyun OAID plugin's OaidInfo: one OAID answer.
package com.reyun.plugin.oaid;

public class OaidInfo {
    private final String oaid;

    public OaidInfo(String oaid) {
        this.oaid = oaid;
    }

    public String getOaid() {
        return oaid;
    }
}
