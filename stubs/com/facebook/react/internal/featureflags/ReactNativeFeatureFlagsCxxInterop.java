/*
 * Stand-in for React Native's native feature-flag bridge (host code, runs native code); not the
 * real library. override keeps the provider the app hands in, which is all the native side would get.
 */
package com.facebook.react.internal.featureflags;

public final class ReactNativeFeatureFlagsCxxInterop {
    private static volatile Object provider;

    private ReactNativeFeatureFlagsCxxInterop() {
    }

    public static void override(Object provider) {
        ReactNativeFeatureFlagsCxxInterop.provider = provider;
    }

    public static Object getProvider() {
        return provider;
    }
}
