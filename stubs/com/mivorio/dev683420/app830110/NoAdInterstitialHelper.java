/*
 * Stand-in for the ad network's interstitial, which is not part of this project: it never has an
 * ad to show, so show(action) runs the action at once.
 */
package com.mivorio.dev683420.app830110;

import android.app.Activity;

public class NoAdInterstitialHelper extends InterstitialHelperBase {
    @Override
    protected void load() {
    }

    @Override
    protected boolean canShow() {
        return false;
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected int getState() {
        return InterstitialState.ON_FINISH;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean tryShow(Activity activity) {
        return false;
    }
}
