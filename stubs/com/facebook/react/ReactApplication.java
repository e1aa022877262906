/* Stand-in for React Native's ReactApplication (host code); not the real library. The app's Application hands out its React host. */
package com.facebook.react;

public interface ReactApplication {
    ReactHost getReactHost();
}
