/*
 * Stand-in for the ad network's banner loader, which is not part of this project: it serves no
 * ad, so every ad area stays empty.
 */
package com.mivorio.dev683420.app830110;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBannerLoader {
    private AdBannerLoader() {
    }

    /** Would load a banner of the placement into the layout; with no ad network it stays empty. */
    public static void loadBanner(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
    }

    /** Told when an interstitial is done; with no ad network there is nothing to resume. */
    public static void onInterstitialDone() {
    }
}
