/* Stand-in for React Native's window utilities (host code); not the real library. */
package com.facebook.react.views.view;

public final class WindowUtilKt {
    private static volatile boolean edgeToEdgeFeatureFlagOn;

    private WindowUtilKt() {
    }

    public static void setEdgeToEdgeFeatureFlagOn() {
        edgeToEdgeFeatureFlagOn = true;
    }

    public static boolean isEdgeToEdgeFeatureFlagOn() {
        return edgeToEdgeFeatureFlagOn;
    }
}
