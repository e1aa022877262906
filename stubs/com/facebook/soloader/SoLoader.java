/*
 * Stand-in for SoLoader (host code that loads the app's native libraries); not the real library.
 * There is no native code here: init only records that it ran.
 */
package com.facebook.soloader;

import android.content.Context;

import java.io.IOException;

public class SoLoader {
    /** The mapping from merged library names that the app hands in before init. */
    public static ExternalSoMapping externalSoMapping;
    private static volatile boolean initialized;

    public static void init(Context context, int flags) throws IOException {
        if (context == null) {
            throw new IOException("SoLoader.init needs a context");
        }
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
