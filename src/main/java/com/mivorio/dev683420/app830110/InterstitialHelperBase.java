/*
 * Base for interstitial ad helpers: subclasses supply loading, state and show checks, while show
 * stores an action to run after the ad. The action runs at once when the state is before or after
 * show or when no ad can be shown, and otherwise waits for onFinishedWithSuccess or
 * onFinishedWithFailure; each of these paths calls AdBannerLoader.onInterstitialDone. Static audio
 * fields, filled by AudioServiceReceiver, keep the item that was paused.
 */
package com.mivorio.dev683420.app830110;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
  /**
   * Holds the action given to show until runPendingAction runs it.
   */
  private Runnable pendingAction;
  boolean autoShow = true;

  public String getPlacementId() {
    return "developer_forgot_about_this_one";
  }

  protected abstract void load();

  /**
   * Attempt to show an interstitial
   */
  public final boolean show(final Runnable action) {
    // A later show call replaces an action that has not run yet.
    pendingAction = action;

    if (getState() == InterstitialState.BEFORE_SHOW) {
      runPendingAction();
      AdBannerLoader.onInterstitialDone();
    }

    boolean shown = canShow();
    // Returns canShow's result; true means the action may still be waiting for a finish callback.
    if (!shown || getState() == InterstitialState.AFTER_SHOW) {
      runPendingAction();
      AdBannerLoader.onInterstitialDone();
    }
    return shown;
  }

  /**
   * Runs the action and then clears it, so a later call finds nothing to run.
   */
  private void runPendingAction() {
    if (pendingAction != null) {
      pendingAction.run();
      pendingAction = null;
    }
  }

  abstract protected boolean canShow();
  abstract protected boolean isReady();
  abstract protected int getState();
  abstract protected boolean isLoaded();
  abstract protected boolean tryShow(Activity activity);

  protected final void onFinishedWithSuccess() {
    // Success runs the action in the ON_SUCCESS or ON_FINISH state, failure only in ON_FINISH;
    // both always notify AdBannerLoader.
    if (getState() == InterstitialState.ON_SUCCESS || getState() == InterstitialState.ON_FINISH) {
      runPendingAction();
    }

    AdBannerLoader.onInterstitialDone();
  }

  protected final void onFinishedWithFailure() {
    if (getState() == InterstitialState.ON_FINISH) {
      runPendingAction();
    }

    AdBannerLoader.onInterstitialDone();
  }

  /**
   * Static fields shared by every helper and by AudioServiceReceiver.
   */
  static AudioItem pausedItem;
  static boolean awaitingPause;
  static Context appContext;
  static android.support.v4.content.LocalBroadcastManager broadcastManager;
  static AudioServiceReceiver audioReceiver;

  /**
   * On a Paused playback state, and only while awaitingPause is set, stores the item carried by
   * the intent in pausedItem and clears the flag.
   */
  public static class AudioServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      if (intent != null && "".equals(intent.getAction())) {
        String rawValue = intent.getStringExtra("");
        AudioPlayback.PlaybackState playbackState = AudioPlayback.PlaybackState.valueOf(rawValue);

        switch (playbackState) {
          case Paused:
            if (awaitingPause) {
              pausedItem = (AudioItem) intent.getParcelableExtra("");
              awaitingPause = false;
            }
            break;
          default:
            break;
        }
      }
    }
  }
}
