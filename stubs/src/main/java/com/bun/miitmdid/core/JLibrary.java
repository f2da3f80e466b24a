// Stand-in for the MSA (MIIT) device-id SDK 1.0.13's JLibrary: its native entry needs no set-up here.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
