/*
 * Keeps one memory-bounded LRU map from asset path to decoded photo for each application context.
 * A miss returns null and starts the caller's ThumbnailLoadTask. That task decodes the asset off
 * the main thread and writes the result back through put.
 */
package com.mivorio.dev683420.app830110;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/** The app's cache of decoded photos, keyed by asset path: one per app. */
public final class AnalyticsHelper {
    private static AnalyticsHelper instance;

    private final Context appContext;
    private final LruCache<String, BitmapDrawable> cache;

    private AnalyticsHelper(Context appContext) {
        this.appContext = appContext;
        // An eighth of the memory the app may use, counted in kilobytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                // Sizes are in kilobytes to match the limit. A 1000×1000 ARGB_8888 bitmap of
                // 4,000,000 bytes counts as 3906, and a bitmap under 1 KB counts as 0.
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized AnalyticsHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context, such as a fresh Application in each test, replaces the
        // whole cache.
        if (instance == null || instance.appContext != appContext) {
            instance = new AnalyticsHelper(appContext);
        }
        return instance;
    }

    /** The cached photo; when there is none, null, and the task decodes it in the background. */
    public BitmapDrawable load(String path, ThumbnailLoadTask task) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
