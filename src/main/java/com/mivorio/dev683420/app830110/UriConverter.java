/*
 * Both methods return the Uri they are given unchanged, and convert's flags have no effect.
 */
package com.mivorio.dev683420.app830110;

import android.net.Uri;

/** The address that is handed to another app's intent; links keep their address. */
public final class UriConverter {
    private UriConverter() {
    }

    public static Uri convert(Uri uri, int flags) {
        return uri;
    }

    public static Uri toExternalUri(Uri uri) {
        return uri;
    }
}
