/*
 * Checks InterstitialHelperBase's show flow through a subclass whose state and showability each
 * test sets directly, with a Runnable that counts its runs. The rule under test is that the action
 * passed to show() runs exactly once: at once when no ad will be shown, or on the finishing
 * callback that follows a shown ad. The audio receiver tests drive the base class's static fields
 * by hand, and they set those fields before every call because the fields are shared. Two further
 * tests cover the launcher run end to end on a real gallery activity, and the Glide module
 * declared in the manifest.
 */
package com.mivorio.dev683420.app830110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The interstitial's states, the audio receiver, the Glide module and the launcher through them. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    /** An interstitial in a given state, that can or cannot show. */
    static final class Interstitial extends InterstitialHelperBase {
        /**
         * Holds one of the InterstitialState constants, returned as is by getState().
         */
        int state;
        /**
         * Drives every boolean hook at once, so ready, loaded and shown never disagree. load()
         * does nothing, so no loading happens.
         */
        boolean canShow;

        @Override protected void load() { }
        @Override protected boolean canShow() { return canShow; }
        @Override protected boolean isReady() { return canShow; }
        @Override protected int getState() { return state; }
        @Override protected boolean isLoaded() { return canShow; }
        @Override protected boolean tryShow(Activity activity) { return canShow; }
    }

    /** Counts its runs. */
    static final class Action implements Runnable {
        int runs;

        @Override
        public void run() {
            runs++;
        }
    }

    @Test
    public void launchStartsTheScreenOnceThroughTheNoAdInterstitial() {
        Activity from = Robolectric.buildActivity(Gallery160847.class).setup().get();
        ActivityLauncher.launch(from, new Intent(from, Gallery160847_Content.class));
        assertEquals(Gallery160847_Content.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // A second started activity would mean the launch action ran twice, for example once at
        // show and again at finish.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void actionRunsAtOnceBeforeShowAfterShowOrWhenNothingShows() {
        int[] states = {InterstitialState.BEFORE_SHOW, InterstitialState.AFTER_SHOW, InterstitialState.ON_FINISH};
        // Pairs with the states above: only ON_FINISH is tried with nothing to show.
        boolean[] canShow = {true, true, false};
        for (int i = 0; i < states.length; i++) {
            Interstitial interstitial = new Interstitial();
            interstitial.state = states[i];
            interstitial.canShow = canShow[i];
            Action action = new Action();
            interstitial.show(action);
            assertEquals(1, action.runs);
            // A finishing callback after the action has already run must not run it again.
            interstitial.onFinishedWithSuccess();
            assertEquals(1, action.runs);
        }
    }

    @Test
    public void shownAdRunsTheActionWhenItFinishes() {
        Interstitial interstitial = new Interstitial();
        interstitial.canShow = true;
        interstitial.state = InterstitialState.ON_SUCCESS;
        Action action = new Action();
        assertTrue(interstitial.show(action));
        assertEquals(0, action.runs);
        // While an ad is showing, a failure callback in the ON_SUCCESS state leaves the action
        // waiting.
        interstitial.onFinishedWithFailure();
        assertEquals(0, action.runs);
        interstitial.onFinishedWithSuccess();
        assertEquals(1, action.runs);

        interstitial.state = InterstitialState.ON_FINISH;
        Action failed = new Action();
        interstitial.show(failed);
        interstitial.onFinishedWithFailure();
        // The action runs once, either at show() or at the failure callback; this check cannot
        // tell which.
        assertEquals(1, failed.runs);
    }

    /**
     * Carries the state name as its only extra. onReceive is called directly, so the action is
     * never matched against a filter.
     */
    private static Intent playback(String state) {
        return new Intent("").putExtra("", state);
    }

    @Test
    public void audioReceiverKeepsOnlyTheFirstPauseWhileWaiting() {
        // The receiver is called directly and the static fields are set by hand, so each assertion
        // depends on the values left by the call before it.
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        AudioItem earlier = new AudioItem("earlier");
        InterstitialHelperBase.pausedItem = earlier;
        InterstitialHelperBase.awaitingPause = true;

        receiver.onReceive(RuntimeEnvironment.getApplication(), playback(AudioPlayback.PlaybackState.Playing.name()));
        // A Playing state changes neither field.
        assertTrue(InterstitialHelperBase.awaitingPause);
        assertSame(earlier, InterstitialHelperBase.pausedItem);

        // The state and the item share the extra's name, so the item that arrives is none.
        receiver.onReceive(RuntimeEnvironment.getApplication(), playback(AudioPlayback.PlaybackState.Paused.name()));
        assertFalse(InterstitialHelperBase.awaitingPause);
        assertNull(InterstitialHelperBase.pausedItem);

        // awaitingPause is now false, so a further pause must leave the item alone.
        InterstitialHelperBase.pausedItem = earlier;
        receiver.onReceive(RuntimeEnvironment.getApplication(), playback(AudioPlayback.PlaybackState.Paused.name()));
        assertSame(earlier, InterstitialHelperBase.pausedItem);
    }

    @Test
    public void glideAppliesTheManifestModule() {
        // ManifestParser collects the GlideModule classes named in the merged manifest's
        // meta-data; exactly one must be declared.
        List<GlideModule> modules = new ManifestParser(RuntimeEnvironment.getApplication()).parse();
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof GlideConfiguration);
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // The decode format is read by reflection from the Glide instance that the module
        // configured.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.callInstanceMethod(glide, "getDecodeFormat"));
    }
}
