/*
 * Checks, through the application's ContentResolver, the provider that serves bundled assets at
 * content URIs whose path after the authority is the asset path. Each test compares the provider's
 * answer with the asset read directly from AssetManager, byte for byte or by length.
 */
package com.mivorio.dev683420.app830110;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    private static final String BASE = "content://com.mivorio.dev683420.app830110.provider.FileAssetProvider/";
    private static final String PHOTO = "Gallery160847/gallery_0/red.png";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void opensAnAssetPlainAndTyped() throws Exception {
        byte[] asset = GalleryTest.read(RuntimeEnvironment.getApplication().getAssets().open(PHOTO));
        assertArrayEquals(asset, GalleryTest.read(resolver.openInputStream(Uri.parse(BASE + PHOTO))));
        AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(Uri.parse(BASE + PHOTO), "image/*", null);
        assertArrayEquals(asset, GalleryTest.read(typed.createInputStream()));
    }

    @Test
    public void queryGivesNameSizeAndType() throws Exception {
        // The expected size is the asset's length as AssetManager reports it.
        long size = RuntimeEnvironment.getApplication().getAssets().openFd(PHOTO).getLength();
        try (Cursor cursor = resolver.query(Uri.parse(BASE + PHOTO), null, null, null, null)) {
            cursor.moveToFirst();
            // The display name is the last path segment.
            assertEquals("red.png", cursor.getString(cursor.getColumnIndex("_display_name")));
            assertEquals(size, cursor.getLong(cursor.getColumnIndex("_size")));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }
        // A missing asset has no size.
        try (Cursor cursor = resolver.query(Uri.parse(BASE + "missing.png"), null, null, null, null)) {
            // A cursor is still returned for a missing asset, and getColumnIndex gives -1 because
            // the column is absent.
            assertEquals(-1, cursor.getColumnIndex("_size"));
        }
    }

    @Test
    public void missingAssetFailsWithUnableToOpenFile() {
        Uri missing = Uri.parse(BASE + "Gallery160847/gallery_0/missing.png");
        try {
            resolver.openInputStream(missing);
            // Reaching this line means the open did not throw, which fails the test.
            fail();
        } catch (FileNotFoundException e) {
            // The message names the whole content URI.
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
    }
}
