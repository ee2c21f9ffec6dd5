package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this class of Android 16 in its methods, so
 * at SDK 35 WallpaperManager cannot load without it. Tests only: never used.
 */
public final class WallpaperDescription {
}
