/*
 * load runs this once per cache miss on the thread pool, with the cache as its only parameter. The
 * background step decodes and caches the photo. The main-thread step draws only if the ImageView
 * still carries this asset's path as its tag.
 */
package com.mivorio.dev683420.app830110;

import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a photo asset off the main thread into the cache, and shows it on the view while the
 * view's tag still names that asset.
 */
public class ThumbnailLoadTask extends AsyncTask<AnalyticsHelper, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetPath;

    public ThumbnailLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(AnalyticsHelper... caches) {
        // A missing asset throws IOException and an undecodable one yields a null bitmap. Both
        // cases return null, cache nothing and leave the view unchanged.
        try (InputStream stream = imageView.getContext().getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
            // Caching here, before the tag check, keeps the photo even when the view has moved on
            // to another asset.
            caches[0].put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
