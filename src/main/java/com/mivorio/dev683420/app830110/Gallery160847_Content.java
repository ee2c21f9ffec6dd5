/*
 * Shows a swipeable pager of photos taken from app assets, with titles and captions read from
 * parallel string-array resources, and lets the user share the current photo or set it as
 * wallpaper. PhotoPagerAdapter builds one PhotoViewerFragment per index and keeps weak references
 * to them, so that toggling captions can reach every live page; captionState survives recreation
 * through the "CaptionState" bundle key. The wallpaper action goes through checkStoragePermission,
 * then setAsWallpaper, which either streams the asset straight to WallpaperManager or calls
 * openSetAsDialog to export a public copy, register it with MediaStore and offer an
 * ACTION_ATTACH_DATA chooser. wallpaperPending is shared with WallpaperChangedReceiver, which is
 * registered in onCreate and unregistered in onDestroy. Sharing copies the asset into the private
 * files directory and hands it out through a FileProviderWrapper URI.
 */
package com.mivorio.dev683420.app830110;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery160847_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so one checker serves every instance; only isParentReachable uses it.
     */
    private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int selectedIndex = -1;
    /**
     * When true, onCreate opens the page given by the "index_position" extra instead of page 0.
     */
    private boolean useIntentIndex = true;
    /**
     * Worked out once per instance; it gates the wallpaper menu item, the context menu entry,
     * setAsWallpaper and openSetAsDialog.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isRestricted();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Final, so the same instance registered in onCreate is the one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
    /**
     * Set to true just before a direct WallpaperManager call and cleared by the receiver or by an
     * IOException, so the success toast shows only for a wallpaper this activity set.
     */
    private boolean wallpaperPending = false;
    /**
     * Caption visibility applied to every page; it starts from captionsEnabled, is restored from
     * the bundle and is flipped by the captions menu item.
     */
    private boolean captionState = captionsEnabled;
    /**
     * Always set to 2 before a request; onRequestPermissionsResult matches that same literal 2.
     */
    private int permissionRequestCode;
    /**
     * Passed into every PhotoViewerFragment that getItem creates.
     */
    private AnalyticsHelper imageLoader = null;
    /** The gallery shown: the pager of another gallery, a subclass, sets its own. */
    int photoFilesResId = R.array.Gallery160847_photo_files;
    int photoTitlesResId = R.array.Gallery160847_photo_titles;
    int photoCaptionsResId = R.array.Gallery160847_photo_captions;
    /**
     * Joined in front of each entry of the files array to form the asset path, e.g. entry "a.jpg"
     * gives "Gallery160847/gallery_0/a.jpg".
     */
    String photoFolder = "Gallery160847/gallery_0/";
    int titleResId = R.string.Gallery160847_activity_title;

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleResId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean isParentReachable() {
        return themeChecker.check(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected int getDetailOverridesResId() {
        // Moves the two unpinned styles to their pinned counterparts; any other style id comes
        // back unchanged.
        int overridesResId = super.getDetailOverridesResId();

        if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            overridesResId = R.style.DetailOverrides_PinnedNoImage;
        } else if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }

        return overridesResId;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(titleResId);

        // Without a saved state the caption default applies; with a saved state but no key,
        // captions are shown (true).
        captionState =
                savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

        imageLoader = AnalyticsHelper.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangedReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        viewPager = (PhotoViewPager) findViewById(R.id.pager);

        // 16dp turned into pixels for the current density, e.g. 32 px at a density of 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // A missing extra or a value of -1 leaves the pager on its first page.
        if (useIntentIndex) {
            // Get intent data
            Bundle extras = getIntent().getExtras();

            int index = -1;
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }

            if (index != -1) {
                viewPager.setCurrentItem(index, false);
            }
        }

        // Set up unintrusive ads
        AdBannerLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Loads the banner again when the base class signals its delayed ad load.
        AdBannerLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        // Items are removed rather than hidden, so a disabled action has no menu entry for
        // onOptionsItemSelected to receive.
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Share is added in code, not in the menu resource, and is always shown on the toolbar.
        if (shareEnabled) {
            MenuItem menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.set_as_wallpaper) {
            // No wallpaperEnabled check is needed here because onCreateOptionsMenu removes this
            // item when wallpaper is disabled.
            checkStoragePermission();
            return true;
        } else if (itemId == R.id.captions) {
            captionState = !captionState;
            int currentIndex = viewPager.getCurrentItem();
            // Only the visible page animates its caption change; the others switch without
            // animation below.
            updateFragment(currentIndex, captionState, true);

            // Update other fragments
            for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                Fragment fragment = null;
                // Entries can be missing, or their fragment already collected or cleared by
                // destroyItem, so a null fragment is skipped.
                WeakReference<Fragment> fragmentWeakReference = pagerAdapter.fragmentRefs.get(i);
                if (fragmentWeakReference != null) {
                    fragment = fragmentWeakReference.get();
                }
                // Casting null yields null, so the null check below also covers a missing
                // reference.
                PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;

                if (i != currentIndex && photoFragment != null) {
                    photoFragment.setCaptionVisible(captionState, false);
                }
            }
            return true;
        } else if (itemId == R.id.share) {
            Intent chooser = createShareChooser(viewPager.getCurrentItem());
            if (chooser != null) {
                startActivity(chooser);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            captionState = bundle.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        if (bundle != null) {
            bundle.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentIndex = viewPager.getCurrentItem();

        // Guard for the case where the pager reports no current item; the base class then handles
        // the menu item.
        if (currentIndex == -1) {
            return super.onContextItemSelected(item);
        }

        // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share; group
        // 2 is consumed and does nothing.
        switch (item.getGroupId()) {
            case 3:
                // Delegate share functionality to other apps
                if (shareEnabled) {
                    Intent shareIntent = createShareChooser(currentIndex);

                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;

            case 1:
                if (wallpaperEnabled) {
                    checkStoragePermission();
                }
                return true;

            case 2:
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(
            ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            menu.add(1, 0, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 2 is the code checkStoragePermission stores in permissionRequestCode.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Uses the page showing when the result arrives, which can differ from the page at
                // request time if the user swiped in between.
                setAsWallpaper(viewPager.getCurrentItem());
            }
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Sets the current page as wallpaper once WRITE_EXTERNAL_STORAGE is held; otherwise it asks,
     * showing a rationale dialog first when the platform says to, and the grant continues in
     * onRequestPermissionsResult.
     */
    private void checkStoragePermission() {
        final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                // Both dialog buttons share this listener, so only the positive button leads to a
                // request and cancel simply closes.
                DialogInterface.OnClickListener dialogClickListener =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, final int button) {
                                if (button == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Gallery160847_Content.this,
                                            new String[] {permission}, permissionRequestCode);
                                }
                            }
                        };

                showPermissionRationale(getString(R.string.file_save_permission_request), dialogClickListener);
            } else {
                ActivityCompat.requestPermissions(this, new String[] {permission}, permissionRequestCode);
            }

            // Returns early so the wallpaper is set only after the permission result comes back.
            return;
        }

        setAsWallpaper(viewPager.getCurrentItem());
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
    }

    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        // During a swipe both the page at position and the one to its right are partly visible, so
        // both get the caption state; updateFragment ignores position + 1 past the last page.
        updateFragment(position, captionState, false);
        updateFragment(position + 1, captionState, false);
    }

    @Override
    public final void onPageSelected(final int position) {
        // Clears the pager's pending selection once a real selection arrives.
        viewPager.pendingSelection = null;

        updateFragment(position, captionState, false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * instantiateItem returns the existing fragment for the index or creates one, and it also
     * refreshes fragmentRefs; out-of-range indexes are ignored.
     */
    private void updateFragment(int index, boolean show, boolean animate) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment =
                    (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, index);
            if (fragment != null) {
                fragment.setCaptionVisible(show, animate);
            }
        }
    }

    private void showPermissionRationale(
            String message, DialogInterface.OnClickListener dialogClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The same listener handles OK and Cancel; the caller's listener tells them apart by the
        // button value.
        builder.setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener);

        builder.create().show();
    }

    /**
     * Copies the asset into the private files directory under a timestamp name that keeps the
     * extension, e.g. "a.png" copied at 12345 ms becomes "12345.png", and attaches a
     * FileProviderWrapper URI; any failure returns null, so no chooser opens.
     */
    private Intent buildShareIntent(final int position) {
        if (!shareEnabled) {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        String path = getPhotoAssetPath(position);

        if (path != "") {
            String extension = path.substring(path.lastIndexOf("."));
            String fileName = System.currentTimeMillis() + extension;
            File outputFile = new File(getFilesDir(), fileName);

            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                inputStream = this.getAssets().open(path);
                byte[] buffer = new byte[1024];

                outputStream = new FileOutputStream(outputFile);
                while (true) {
                    // Copies in 1024-byte chunks until read reports no more data.
                    int length = inputStream.read(buffer, 0, 1024);
                    if (length <= 0) {
                        break;
                    }
                    outputStream.write(buffer, 0, length);
                }

                outputStream.close();
                inputStream.close();

                Uri uri =
                        FileProviderWrapper.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", outputFile);
                // Lets the receiving app open the content URI without storage permission of its
                // own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            } catch (Exception e) {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException closeException) {
                    // The share has already failed; null is returned below.
                }
                return null;
            }
        } else {
            return null;
        }

        return intent;
    }

    /**
     * Wraps the share intent in a chooser titled with share_using; null means there is nothing to
     * share.
     */
    private Intent createShareChooser(final int position) {
        if (shareEnabled) {
            Intent intent = buildShareIntent(position);

            if (intent != null) {
                return Intent.createChooser(intent, getString(R.string.share_using));
            }
        }

        return null;
    }

    private String getPhotoAssetPath(final int position) {
        // Re-read on every call, so a subclass that changes photoFilesResId or photoFolder gets
        // its own paths.
        String[] files = getResources().getStringArray(photoFilesResId);

        // Out-of-range positions and blank entries both give the empty result that callers test
        // for.
        if (position >= 0 && position < files.length && !"".equals(files[position])) {
            return photoFolder + files[position];
        }

        return "";
    }

    // Copies the photo asset into the public pictures folder and returns the file URI of the copy
    private Uri exportImage(int position, boolean forWallpaper) {
        String photoPath = getPhotoAssetPath(position);
        File copiedFile = null;

        if (photoPath != "") {
            Uri uri = Uri.parse(photoPath);

            if (uri != null) {
                String newName = uri.getLastPathSegment();
                String extension = newName.substring(newName.lastIndexOf("."));

                // A wallpaper copy is always named "wallpaper" with the source extension; a plain
                // export keeps the asset's own name.
                if (forWallpaper) {
                    if (newName != null && !"".equals(newName)) {
                        extension = newName.substring(newName.lastIndexOf("."));
                        newName = "wallpaper";
                    } else {
                        newName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (newName == null || "".equals(newName)) {
                    newName = "image";
                    extension = ".jpg";
                }

                File photoDirectory;
                // From Froyo on, the public Pictures directory comes from the platform; older
                // releases build the path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    photoDirectory =
                            new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                    File.separator + "Gym frases diarias");
                } else {
                    photoDirectory =
                            new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                                    + File.separator + "Gym frases diarias");
                }

                if (!photoDirectory.exists()) {
                    photoDirectory.mkdirs();
                }

                String fullPath = photoDirectory.getAbsolutePath();
                if (fullPath != null) {
                    fullPath = uniqueFileName(fullPath, newName, extension);
                }

                Uri copiedUri;
                if (fullPath != null) {
                    copiedUri = Uri.parse(fullPath);

                    if (copiedUri != null) {
                        copiedFile = new File(copiedUri.getPath());
                    }
                } else {
                    copiedUri = null;
                }

                if (copiedFile != null) {
                    try {
                        AssetFileDescriptor assetFileDescriptor =
                                getResources().getAssets().openFd(photoPath);
                        copyAssetToFile(assetFileDescriptor, copiedFile);

                        // Asks the media scanner to index the new file so gallery apps can see it.
                        sendBroadcast(
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copiedUri));
                    } catch (IOException e) {
                        // The failure is logged and the partial copy removed, so the URI returned
                        // names no file and findOrInsertMediaUri registers nothing.
                        e.printStackTrace();
                        copiedFile.delete();
                    }
                }

                return copiedUri;
            }
        }
        return null;
    }

    /**
     * Copies in 8192-byte buffered chunks; both streams are closed in finally, and any IOException
     * is printed and rethrown for exportImage to handle.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File copiedFile)
            throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(copiedFile));

            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * returns its content URI; when there is none, it inserts a row for the file if it exists, or
     * returns null.
     */
    private static Uri findOrInsertMediaUri(final Context context, final File file) {
        String absPath = file.getAbsolutePath();

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=? ",
                new String[] {absPath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            // Builds the content URI by appending the row id to the images collection URI.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            cursor.close();
            return uri;
        }
        if (cursor != null) {
            cursor.close();
        }

        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, absPath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return null;
    }

    private static String uniqueFileName(String basePath, String baseName, String extension) {
        int counter = 0;
        String name = baseName + extension;
        File file = new File(basePath, name);

        while (file.exists()) {
            name = baseName + (++counter) + extension;
            file = new File(basePath, name);
        }

        return "file://" + basePath + File.separator + name;
    }

    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }

        // Below Gingerbread the asset is streamed straight to WallpaperManager unless
        // WallpaperFallback asks for the dialog; every other case goes through openSetAsDialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.requiresSetAsDialog()) {
            String path = getPhotoAssetPath(position);
            if (path != "") {
                try {
                    // Set before setStream so WallpaperChangedReceiver, which gets the change
                    // broadcast, knows this activity caused it.
                    wallpaperPending = true;

                    InputStream imageStream = getResources().getAssets().open(path);
                    try {
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(imageStream);
                    } finally {
                        // The stream is closed in finally even when setStream throws, and the
                        // IOException still reaches the catch below.
                        imageStream.close();
                    }

                    getActivityTitleForAnalytics();

                } catch (IOException e) {
                    wallpaperPending = false;

                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }

        openSetAsDialog(position);
    }

    /**
     * Exports a public copy, turns it into a MediaStore content URI and offers apps that accept
     * ACTION_ATTACH_DATA, such as wallpaper setters; if none exists it falls back to
     * WallpaperFallback's picker or to setting the wallpaper directly.
     */
    private void openSetAsDialog(int position) {
        if (!wallpaperEnabled) {
            return;
        }

        String path = getPhotoAssetPath(position);
        if (path != "") {
            // wallpaperEnabled is true here, after the check above, so the copy is named
            // "wallpaper".
            Uri uri = exportImage(position, wallpaperEnabled);
            uri = findOrInsertMediaUri(this, new File(uri.getPath()));

            if (uri != null) {
                final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // Read and write grants let the chosen app open and edit the MediaStore entry.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                Intent chooser = Intent.createChooser(
                        intent, getString(R.string.set_as_chooser_title));

                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();

                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    // Runs only when no activity can handle the chooser.
                    if (WallpaperFallback.isPickerAvailable()) {
                        WallpaperFallback.showPickerFallback(this);
                    } else {
                        try {
                            if (path != "") {
                                try {
                                    wallpaperPending = true;

                                    InputStream imageStream = getResources().getAssets().open(path);
                                    try {
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        wallpaperManager.setStream(imageStream);
                                    } finally {
                                        imageStream.close();
                                    }

                                    getActivityTitleForAnalytics();
                                } catch (IOException ex) {
                                    wallpaperPending = false;

                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException ex) {
                            // Can't do anything...
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a PhotoViewerFragment per page from the three parallel arrays and keeps weak
     * references by position, so onOptionsItemSelected can reach live fragments without keeping
     * destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final Fragment getItem(final int index) {
            Resources activityResources = getResources();
            if (activityResources != null) {
                // Titles and captions are indexed with the same index as files, so they need at
                // least as many entries as the files array.
                String[] photoFiles = activityResources.getStringArray(photoFilesResId);
                String[] photoTitles = activityResources.getStringArray(photoTitlesResId);
                String[] photoCaptions = activityResources.getStringArray(photoCaptionsResId);

                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    return PhotoViewerFragment.newInstance(photoFolder + photoFiles[index],
                            photoTitles[index], photoCaptions[index], captionState, imageLoader);
                }
            }

            return null;
        }

        @Override
        public final int getCount() {
            // The page count comes only from the files array.
            return getResources().getStringArray(photoFilesResId).length;
        }

        @Override
        public final Object instantiateItem(final ViewGroup container, final int position) {
            Object fragment = super.instantiateItem(container, position);

            if (fragment != null) {
                PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;

                // The old reference is cleared before the new one replaces it at the same
                // position.
                WeakReference<Fragment> fragmentWeakReference = fragmentRefs.get(position);
                if (fragmentWeakReference != null) {
                    fragmentWeakReference.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(photoFragment));
            }

            return fragment;
        }

        @Override
        public final void destroyItem(
                final ViewGroup container, final int position, final Object object) {
            super.destroyItem(container, position, object);

            // The entry stays in the map but now yields null, which callers treat as no fragment.
            WeakReference<Fragment> fragmentWeakReference = fragmentRefs.get(position);
            if (fragmentWeakReference != null) {
                fragmentWeakReference.clear();
            }
        }
    }

    /**
     * Shows the success toast for the first wallpaper change after a direct set and clears
     * wallpaperPending, so later changes stay silent.
     */
    final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // This method will be called anytime the wallpaper is changed, even if the app
            // provided the new wallpaper
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

                wallpaperPending = false;
            }
        }
    }
}
