/*
 * Static helpers for device checks and for starting other screens or apps from an address.
 * isRestricted reaches the system through MivorioApplication's static instance, so the application
 * must already have been created. handleAppUri turns an app address into an explicit intent for
 * one of this app's own activities.
 */
package com.mivorio.dev683420.app830110;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class DeviceCapabilities {
    /** The extra through which a screen gets the bundled page to open. */
    static final String NAVIGATION_PAGE = "com.mivorio.dev683420.app830110.NAVIGATION_PAGE";

    private DeviceCapabilities() {
    }

    /** Whether this device, or a policy on it, keeps apps from setting the wallpaper. */
    public static boolean isRestricted() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }

    /** Opens the address in another app; throws ActivityNotFoundException when none takes it. */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Starts the screen that an app URI names, mivorio://&lt;ScreenClass&gt;[/&lt;page&gt;], handing it
     * the page; false when this app has no such screen.
     */
    public static boolean handleAppUri(Activity activity, Uri uri) {
        Intent intent = new Intent().setClassName(activity, activity.getPackageName() + "." + uri.getHost());
        try {
            // Looking up the component first turns an unknown host into a false result instead of
            // an ActivityNotFoundException from startActivity.
            activity.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        String page = uri.getPath();
        if (page != null && !page.isEmpty()) {
            // The path keeps its leading slash, so the extra holds /index.html.
            intent.putExtra(NAVIGATION_PAGE, page);
        }
        activity.startActivity(intent);
        return true;
    }

    /** The intent that sends a message to an sms or smsto address. */
    public static Intent createIntent(Uri uri, String scheme) {
        return new Intent(Intent.ACTION_SENDTO, uri);
    }
}
