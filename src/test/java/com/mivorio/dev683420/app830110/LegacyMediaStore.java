/*
 * Takes the media store's authority for the tests and hands out a new row URI for every insert,
 * without keeping the values it is given. Because nothing is stored, query gives null, getType
 * gives null, and delete and update report zero rows.
 */
package com.mivorio.dev683420.app830110;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The media store as the app's target SDK sees it, which registers a file by its path (_data);
 * Robolectric's own fake refuses that path as a store of Android 10 and later does. Tests only.
 */
public class LegacyMediaStore extends ContentProvider {
    /**
     * Starts at 1 for each instance. An insert on .../images/media returns .../images/media/1, and
     * the next returns .../images/media/2.
     */
    private long nextId = 1;

    static void install() {
        // Creates a new instance each time and registers it under MediaStore.AUTHORITY, in place
        // of whatever provider held that authority before.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, nextId++);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
