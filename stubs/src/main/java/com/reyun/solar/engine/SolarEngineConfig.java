// Stand-in for the Reyun SolarEngine SDK's SolarEngineConfig; its switches are ignored.
package com.reyun.solar.engine;

public class SolarEngineConfig {

    public static class Builder {
        public Builder logEnabled() {
            return this;
        }

        public Builder isDebugModel(boolean debug) {
            return this;
        }

        public SolarEngineConfig build() {
            return new SolarEngineConfig();
        }
    }
}
