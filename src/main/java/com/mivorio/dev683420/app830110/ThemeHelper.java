/*
 * Reads the theme from the manifest through PackageManager. getThemeResource already falls back to
 * the application theme when the activity declares none, and the catch covers a component the
 * package manager cannot find.
 */
package com.mivorio.dev683420.app830110;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class ThemeHelper {
    private ThemeHelper() {
    }

    /** The theme resource id of the activity, or else of the application, from the manifest. */
    public static int getThemeId(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return activity.getApplicationInfo().theme;
        }
    }
}
