/* Stand-in for SoLoader's ExternalSoMapping (host code); not the real library. */
package com.facebook.soloader;

public interface ExternalSoMapping {
}
