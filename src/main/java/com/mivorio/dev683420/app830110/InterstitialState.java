/*
 * Plain int codes 0 to 3 rather than an enum, and the private constructor keeps the class a holder
 * of constants.
 */
package com.mivorio.dev683420.app830110;

/** When an interstitial runs its pending action: see InterstitialHelperBase. */
public final class InterstitialState {
    public static final int BEFORE_SHOW = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_SUCCESS = 2;
    public static final int ON_FINISH = 3;

    private InterstitialState() {
    }
}
