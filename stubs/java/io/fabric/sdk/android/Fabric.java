/*
 * Stand-in for the Fabric crash/analytics reporting service (io.fabric.sdk.android.Fabric). There is
 * no service here: with(...) only records that reporting was set up; the kits send nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric singleton;

    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) singleton = new Fabric();
        return singleton;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }
}
