/* Stand-in for React Native's ReactMarkerConstants (host code); not the real library. */
package com.facebook.react.bridge;

public enum ReactMarkerConstants {
    CONTENT_APPEARED
}
