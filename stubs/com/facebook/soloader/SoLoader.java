/*
 * Stand-in for SoLoader (host code that loads the app's native libraries); not the real library.
 * There is no native code here: init and loadLibrary only record what ran.
 */
package com.facebook.soloader;

import android.content.Context;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SoLoader {
    /** The mapping from merged library names that the app hands in before init. */
    public static ExternalSoMapping externalSoMapping;
    private static volatile boolean initialized;
    private static final Set<String> loaded = ConcurrentHashMap.newKeySet();

    public static void init(Context context, int flags) throws IOException {
        if (context == null) {
            throw new IOException("SoLoader.init needs a context");
        }
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean loadLibrary(String name) {
        if (!initialized) {
            throw new IllegalStateException("SoLoader.init() not yet called");
        }
        return loaded.add(name);
    }

    public static boolean isLoaded(String name) {
        return loaded.contains(name);
    }
}
