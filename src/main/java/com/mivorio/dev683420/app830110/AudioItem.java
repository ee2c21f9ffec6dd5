/*
 * Carries a single URI string across processes and intents. writeToParcel writes it, and CREATOR
 * reads it back in the same single-field order.
 */
package com.mivorio.dev683420.app830110;

import android.os.Parcel;
import android.os.Parcelable;

/** An item of the audio service, as its playback broadcasts carry it. */
public class AudioItem implements Parcelable {
    private final String uri;

    public AudioItem(String uri) {
        this.uri = uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
    }

    /**
     * Android unmarshals a Parcelable through this public static field, which must be named
     * CREATOR.
     */
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel source) {
            return new AudioItem(source.readString());
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
