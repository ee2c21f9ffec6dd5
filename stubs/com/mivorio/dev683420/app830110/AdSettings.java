/*
 * Stand-in for the ad network's settings, which are not part of this project: the placements
 * that the screens name.
 */
package com.mivorio.dev683420.app830110;

public final class AdSettings {
    private AdSettings() {
    }

    public enum Placement {
        CONTENT
    }
}
