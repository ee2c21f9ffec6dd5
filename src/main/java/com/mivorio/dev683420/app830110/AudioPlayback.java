/*
 * Only holds the playback-state enum, and the private constructor prevents instances.
 */
package com.mivorio.dev683420.app830110;

public final class AudioPlayback {
    private AudioPlayback() {
    }

    /** The states that the audio service's playback broadcasts report. */
    public enum PlaybackState {
        Playing,
        Paused,
        Stopped
    }
}
