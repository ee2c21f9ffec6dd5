/*
 * Every screen start goes through one shared interstitial helper. The target activity starts from
 * inside the Runnable that the helper's show call runs, not directly.
 */
package com.mivorio.dev683420.app830110;

import android.app.Activity;
import android.content.Intent;

/** Starts a screen as the action of an interstitial, which runs it at once when no ad shows. */
public final class ActivityLauncher {
    /**
     * One helper serves the whole process and is shared by every launch.
     */
    private static final InterstitialHelperBase interstitial = new NoAdInterstitialHelper();

    private ActivityLauncher() {
    }

    public static void launch(final Activity activity, final Intent intent) {
        interstitial.show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
