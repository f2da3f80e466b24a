// Stand-in for the Reyun SolarEngine SDK's OnInitializationCallback (0 = initialised).
package com.reyun.solar.engine;

public interface OnInitializationCallback {
    void onInitializationCompleted(int code);
}
