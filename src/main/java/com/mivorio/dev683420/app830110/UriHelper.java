/*
 * Static helpers that classify and format addresses by their scheme.
 */
package com.mivorio.dev683420.app830110;

import android.net.Uri;

public final class UriHelper {
    private UriHelper() {
    }

    /** An address of a screen of this app. */
    public static boolean isAppUri(Uri uri) {
        // The scheme comparison is case-sensitive and uses the scheme exactly as written in the
        // address.
        return "mivorio".equals(uri.getScheme());
    }

    public static boolean isWebUri(Uri uri) {
        return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
    }

    /** The tel: URI that the dialer takes, without the slashes of a tel:// address. */
    public static Uri toDialUri(Uri uri) {
        String number = uri.getSchemeSpecificPart();
        if (number.startsWith("//")) {
            number = number.substring(2);
        }
        return Uri.fromParts("tel", number, null);
    }

    /** The address as a person reads it, with its escapes decoded. */
    public static String toDisplayString(Uri uri) {
        // For example, %20 becomes a space.
        return Uri.decode(uri.toString());
    }

    /** The address without its surrounding blanks, for a toast. */
    public static String formatDisplayString(String address) {
        return address.trim();
    }
}
