/*
 * Uses the application instance to ask whether any activity handles ACTION_SET_WALLPAPER.
 * showPickerFallback starts the intent unchecked, so it relies on isPickerAvailable having
 * returned true.
 */
package com.mivorio.dev683420.app830110;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/** The system wallpaper picker, for when no app takes the "Set as" chooser. */
public final class WallpaperFallback {
    private WallpaperFallback() {
    }

    public static boolean isPickerAvailable() {
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void showPickerFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /** From Gingerbread on, a photo is set as wallpaper through the "Set as" chooser. */
    public static boolean requiresSetAsDialog() {
        // Gingerbread is API level 9, so this is true on every later level.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
