/*
 * Shows a grid of photo thumbnails bundled in the app assets and lets the user open one, set it as
 * wallpaper, or share it. onCreate derives the grid size from the display. Each adapter position
 * maps to an entry of the photo file arrays, which assetPath turns into an asset path. A tap goes
 * through IndexCallback to onIndexSelected, and a long press builds a context menu whose item id
 * is the position, handled in onContextItemSelected. Wallpaper requests first pass a storage
 * permission check, keeping pendingIndex across the permission round trip. They then either stream
 * the asset to WallpaperManager or copy it to public Pictures and offer a set-as chooser, while
 * the shared wallpaperPending flag lets the receiver toast success.
 */
package com.mivorio.dev683420.app830110;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery160847 extends MivorioActivity implements IndexCallback 
{

    /**
     * Chosen in onCreate from layoutMode; in grid mode it is a GridLayoutManager with columnCount
     * columns.
     */
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * Stays -1 until onCreate resolves the theme through ThemeHelper, so the lookup happens once
     * per instance.
     */
    int themeResId=-1;
    private int previewIndex=-1;
    /**
     * Static, so it is evaluated once when the class loads and shared by every instance and by
     * ThumbnailHolder, which decides from it whether to offer the wallpaper menu item.
     */
    private static boolean wallpaperMenuEnabled=!DeviceCapabilities.isRestricted();
    /**
     * The rationale dialog's listener reads this code when it requests permission;
     * onContextItemSelected sets it to 2, the code onRequestPermissionsResult handles.
     */
    int permissionRequestCode;
    /**
     * Adapter position waiting for a wallpaper action while the permission request is outstanding;
     * it is saved and restored under the key PendingIndex so it survives activity recreation.
     */
    private int pendingIndex;

    /**
     * Set true just before a wallpaper is applied from this screen, and cleared by
     * WallpaperChangeReceiver or on failure, so only changes started here produce the success
     * toast.
     */
    private boolean wallpaperPending=false;
    private static boolean shareMenuEnabled=true;
    private static ThemeChecker themeChecker = new ThemeChecker();

    /**
     * Copies the asset at the given position into a folder under the public Pictures directory,
     * asks the media scanner to index it and returns a file URI for the copy. It returns null when
     * the asset path is empty or no file name could be built. In wallpaper mode the name becomes
     * wallpaper plus the original extension, so sunset.png is written as wallpaper.png, or
     * wallpaper1.png if that already exists. On a copy failure the partial file is deleted but the
     * URI is still returned.
     */
    private Uri prepareImageFile(int position, boolean wallpaper)
    {
        Uri imageUri=null;
        String path=assetPath(position);
        if (path!="")
        {
            imageUri=Uri.parse(path);
            if (imageUri!=null)
            {
                String title= imageUri.getLastPathSegment();
                // The extension keeps its leading dot, so a last segment of photo.jpg gives .jpg.
                String extension=title.substring(title.lastIndexOf("."));
                if (wallpaper)
                {
                    if (title!=null && !"".equals(title))
                    {
                        extension=title.substring(title.lastIndexOf("."));
                        title="wallpaper";
                    }
                    else
                    {
                        title="wallpaper";
                        extension=".jpg";
                    }
                }
                else
                {
                    if (title==null || "".equals(title))
                    {
                        title="image";
                        extension=".jpg";
                    }
                }


                File targetDirectory;
                // FROYO and later use the platform's public Pictures directory; older versions
                // build the same location by hand from the external storage root.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO)
                {
                    targetDirectory=new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Gym frases diarias");
                }
                else
                {
                    targetDirectory=new File(
                            Environment.getExternalStorageDirectory()+File.separator+"Pictures"+
                            File.separator+"Gym frases diarias");
                }
                // mkdirs also creates any missing parent folders; if it fails, the copy below
                // throws an IOException.
                if (!targetDirectory.exists())
                {
                    targetDirectory.mkdirs();
                }
                String filePath=null;
                String directoryPath=targetDirectory.getAbsolutePath();

                if (directoryPath!=null)
                {
                    filePath=uniqueFileName(directoryPath, title, extension);
                }
                File destFile=null;
                if (filePath!=null)
                {
                    imageUri = Uri.parse(filePath);
                    if (imageUri!=null)
                    {
                        destFile = new File(imageUri.getPath());
                    }
                }
                else
                {
                    imageUri=null;
                }
                if (destFile!=null)
                {
                    try 
                    {
                        AssetFileDescriptor assetFD = getResources().getAssets().openFd(path);
                        copyAssetToFile(assetFD, destFile);
                        // Broadcasting the scan request lets the media store pick up the new file
                        // so other apps can see it.
                        Intent indexIntent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
                        sendBroadcast(indexIntent);
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                        destFile.delete();
                    }
                }
            }
        }
        return imageUri;
    }

    /**
     * Looks up the media store row whose DATA column equals the file's absolute path and returns
     * its content URI built from the _ID. When no row exists but the file does, it inserts a new
     * row holding only the path and returns the inserted URI; otherwise it returns null.
     * openSetAsChooser hands this content URI, not the file URI, to other apps.
     */
    private static Uri findOrInsertMediaUri(Context context, File destFile)
    {
        String selection = MediaStore.Images.Media.DATA+ "=? ";
        String path= destFile.getAbsolutePath();
        String [] args={path};
        String [] projection = {MediaStore.Images.ImageColumns._ID};
        ContentResolver resolver = context.getContentResolver();
        Cursor cur=resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, args, null);
        if (cur!=null && cur.moveToFirst())
        {
            int columnIndex = cur.getColumnIndex(MediaStore.Images.Media._ID);
            int id = cur.getInt(columnIndex);
            Uri uri= Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            // The cursor is closed on both the found and the not-found paths before returning.
            cur.close();
            return uri;
        }
        if (cur!=null)
        {
            cur.close();
        }
        if (destFile.exists())
        {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);

            return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return null;
    }

    private static String uniqueFileName(String baseDirectory, String title, String suffix)
    {
        String fileName=title+suffix;
        File destFile=new File(baseDirectory, fileName);
        int uniqueId=0;
        while (destFile.exists())
        {
            uniqueId++;
            fileName=title+uniqueId+suffix;
            destFile = new File(baseDirectory, fileName);
        }

        return "file://"+baseDirectory+ File.separator+ fileName;
    }

    /**
     * Streams the asset into destFile through an 8 KB buffer, closing the input and then the
     * output in finally. Any IOException is logged and rethrown so prepareImageFile can delete the
     * incomplete file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFD, File destFile) throws IOException
    {
        byte[] buf=new byte[8192];

        OutputStream os=null;
        BufferedInputStream bis=null;
        try
        {
            bis=new BufferedInputStream(assetFD.createInputStream());
            int len=0;

            os=new BufferedOutputStream(new FileOutputStream(destFile));

            // read returns -1 at end of stream, and each pass writes only the len bytes actually
            // read.
            while((len=bis.read(buf))!=-1)
            {
                os.write(buf,0, len);
            }
        }catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }finally
        {
            try
            {
                if (bis!=null)
                {
                    bis.close();
                }
                if (os!=null)
                {
                    os.close();
                }
            }catch (IOException ioEx)
            {
                ioEx.printStackTrace();
                throw ioEx;
            }

        }
    }
    /**
     * Builds the asset path for a position from the photo_files array as
     * Gallery160847/gallery_0/<name>, or returns the empty string when that entry is empty.
     * Positions come from the adapter, which reads photo_index_files instead. Both arrays must
     * therefore list photos in the same order and length, so that the file acted on matches the
     * tapped thumbnail.
     */
    private String assetPath(int position)
    {
        String dataPath;
        String[] files=getResources().getStringArray(R.array.Gallery160847_photo_files);
        if (!"".equals(files[position]))
        {
            dataPath= "Gallery160847/gallery_0"+"/"+ files[position];
        }
        else
        {
            dataPath = "";
        }
        return dataPath;
    }

    /**
     * Applies the photo at index as wallpaper when the wallpaper feature is enabled. Before
     * GINGERBREAD, and when WallpaperFallback says no set-as dialog is needed, the asset stream
     * goes straight to WallpaperManager. In every other case openSetAsChooser copies the file and
     * lets the user pick an app.
     */
    private void setWallpaper(int index)
    {
        if (wallpaperMenuEnabled)
        {
            if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.requiresSetAsDialog())
            {
                String setAsPath=assetPath(index);
                if (setAsPath != "") {
                    InputStream is = null;
                    try {
                        // Raised before setStream so the ACTION_WALLPAPER_CHANGED broadcast that
                        // follows is recognised as coming from this screen.
                        wallpaperPending=true;
                        is = getResources().getAssets().open(setAsPath);
                        try {
                            WallpaperManager wpm = WallpaperManager.getInstance(Gallery160847.this);
                            wpm.setStream(is);
                        } finally {
                            // The inner finally closes the asset stream even when setStream
                            // throws; that IOException is still caught below.
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Cleared on failure so a later, unrelated wallpaper change does not show
                        // a success toast.
                        wallpaperPending=false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                openSetAsChooser(index);
            }
        }
    }
    /**
     * Copies the photo to public storage, resolves its media store content URI and starts an
     * ACTION_ATTACH_DATA chooser titled set_as_chooser_title, granting read and write access to
     * the receiving app. If no app can handle it, WallpaperFallback's picker is shown when
     * available; otherwise the asset is streamed directly to WallpaperManager as in setWallpaper.
     */
    private void openSetAsChooser(int index)
    {
        if (wallpaperMenuEnabled)
        {
            String setAsPath = assetPath(index);
            if (setAsPath != "") {
                // wallpaperMenuEnabled is true here because of the enclosing check, so the copy is
                // named in wallpaper mode.
                Uri imageUri = prepareImageFile(index, wallpaperMenuEnabled);
                File imageFile = new File(imageUri.getPath());
                // If the media store has no row and none can be inserted, nothing is launched and
                // the method returns quietly.
                Uri imageFileUri=findOrInsertMediaUri(Gallery160847.this, imageFile);
                if (imageFileUri!=null)
                {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(imageFileUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    String setAsTitle = getString(R.string.set_as_chooser_title);
                    Intent chooserIntent = Intent.createChooser(intent, setAsTitle);
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException anfEx) {
                        // Reached only when no activity accepts the chooser intent.
                        if (WallpaperFallback.isPickerAvailable()) {
                            WallpaperFallback.showPickerFallback(this);
                        } else {
                            try {
                                if (setAsPath != "") {
                                    InputStream is = null;
                                    try {
                                        wallpaperPending = true;
                                        is = getResources().getAssets().open(setAsPath);
                                        try {
                                            WallpaperManager wpm = WallpaperManager.getInstance(Gallery160847.this);
                                            wpm.setStream(is);
                                        } finally {
                                            is.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npEx)
                            {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the detail screen for the tapped position by loading the class Gallery160847_Content
     * by name and passing the position as index_position. CLEAR_TOP brings an existing instance of
     * that screen forward, closing the screens above it, instead of stacking another. If the class
     * cannot be found, the tap does nothing.
     */
    @Override
    public final void onIndexSelected(int position) {
        Class cls = null;
        try {
            cls = Class.forName("com.mivorio.dev683420.app830110.Gallery160847_Content");
            Intent intent = new Intent(this, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException cex) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery160847_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }


    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    /**
     * Delegates to the shared static ThemeChecker with the key material, and its result decides
     * whether the parent screen counts as reachable.
     */
    @Override
    protected boolean isParentReachable()
    {
        return themeChecker.check(this, "material");
    }

    /**
     * Supplies photo_index_main as the layout. onCreate then looks up recycler and contentAdLayout
     * by id and skips the grid setup if recycler is missing.
     */
    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Handles the thumbnail context menu, where the item id is the adapter position that
     * ThumbnailHolder put into the menu. The group id picks the action: 1 sets the wallpaper after
     * a storage write permission check, 3 shares the asset, and 2 is consumed without action.
     * Items carrying NO_POSITION fall through to the base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();

        if (itemId!=RecyclerView.NO_POSITION)
        {
            int groupId = item.getGroupId();
            switch (groupId)
            {
                case 1://wallpaper
                {
                    if (wallpaperMenuEnabled)
                    {
                        // Stored before any request so the rationale dialog's listener, which runs
                        // later, requests with the code that onRequestPermissionsResult handles.
                        permissionRequestCode=2;
                        // Remembered because setWallpaper may only run after the asynchronous
                        // permission callback.
                        pendingIndex=itemId;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When the user has denied before, a dialog explains why. Only its OK
                            // button issues the request, and Cancel just closes it.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener () {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery160847.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                        }
                                    }
                                };

                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();

                            } else {
                                // Uses the literal 2, matching permissionRequestCode and the case
                                // in onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }

                        } else {
                            // Permission is already granted, so the wallpaper is set at once.
                            setWallpaper(pendingIndex);
                        }

                    }
                    return true;
                }
                case 2:
                {
                    return true;
                }
                case 3://share
                {
                    if (shareMenuEnabled)
                    {
                        Intent shareIntent=null;
                        if (shareMenuEnabled)
                        {
                            // The stream extra names the asset through the app's own content
                            // provider authority plus the asset path, so sharing needs no copy to
                            // storage. The type is declared as JPEG whatever the file's extension.
                            shareIntent=new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String sharePath=assetPath(itemId);
                            if (sharePath!="")
                            {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev683420.app830110.provider.FileAssetProvider/".concat(String.valueOf(sharePath))));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                            else
                            {
                                // An empty asset path means there is nothing to share, so no
                                // activity is started.
                                shareIntent=null;
                            }
                        }
                        if (shareIntent!=null)
                        {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                }
            }
            return super.onContextItemSelected(item);
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Receives ACTION_WALLPAPER_CHANGED from the registration in onCreate. It shows the success
     * toast only when wallpaperPending shows the change was started here, then clears the flag so
     * repeated broadcasts toast once.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending=false;
            }
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired, or the
     * receiver leaks or unregisterReceiver throws.
     */
    private final BroadcastReceiver wallpaperReceiver=new WallpaperChangeReceiver();
    /**
     * Edge length in pixels of each square thumbnail, computed in onCreate.
     */
    private int thumbSize=0;
    private int columnCount=0;
    /**
     * 1 selects the grid layout with spacing; 0 or any other value gives a single-column list.
     */
    private int layoutMode=1;
    GalleryAdapter adapter;


    /**
     * Restores pendingIndex, registers the wallpaper receiver, resolves the theme and sets the
     * toolbar title. It then sizes and attaches the grid and finally requests the content banner.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState!=null)
        {
            pendingIndex=savedInstanceState.getInt("PendingIndex");
        }

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        if (themeResId==-1)
        {
            themeResId=ThemeHelper.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery160847_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView!=null)
        {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();

            // Thumbnails start at a third of the shorter screen side, and the column count is
            // rounded up so a row fills the width. For 1080 by 1920, min(360, 640) is 360 and
            // 1080/360 is exactly 3, giving 3 columns of 360. For 1000 by 1500, 333 gives 3 by
            // integer division, but 1000/333 is about 3.003, so there are 4 columns and thumbSize
            // becomes 250.
            int minDimen = Math.min(screenWidth/3, screenHeight/3);
            thumbSize = minDimen;
            columnCount=screenWidth/minDimen;
            if (columnCount<(double)screenWidth/(double)minDimen)
            {
                columnCount++;
            }
            thumbSize=screenWidth/columnCount;

            // Tells RecyclerView that its own size does not depend on adapter contents, so item
            // changes need no full relayout.
            recyclerView.setHasFixedSize(true);
                switch (layoutMode)
                {
                    case 0:
                    {
                        layoutManager = new LinearLayoutManager(this);
                    }
                    break;
                    case 1:
                    {
                        layoutManager = new GridLayoutManager(this, columnCount);
                    }
                    break;
                    default:
                    {
                        layoutManager = new LinearLayoutManager(this);
                    }
                }

            recyclerView.setLayoutManager(layoutManager);

            // The adapter receives this activity as its IndexCallback, so thumbnail taps come back
            // to onIndexSelected.
            adapter = new GalleryAdapter(this, thumbSize, Gallery160847.this);

                if (layoutMode==1)
                {
                    // The spacing decoration is added only in grid mode.
                    recyclerView.addItemDecoration(new GridSpacingDecoration(this,4));
                }

            recyclerView.setAdapter(adapter);
        }
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The same banner request is repeated in onDelayedAdLoad.
        AdBannerLoader.loadBanner(this, contentAdLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Repeats the content banner request from onCreate whenever this callback runs.
     */
    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, contentAdLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            default:
            {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves pendingIndex so a wallpaper request survives recreation while the permission
        // dialog is showing.
        outState.putInt("PendingIndex", pendingIndex);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Handles the storage permission reply for request code 2. When the first result is granted,
     * it sets the wallpaper for pendingIndex; a denial or an empty result does nothing. Other
     * codes go to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingIndex);
                }
                return;
            }

            default:{
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Supplies one thumbnail per entry of photo_index_files, each a square of thumbSize pixels.
     * Images load through the AnalyticsHelper instance, and clicks and menus go to the
     * IndexCallback given at construction.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {

        private AnalyticsHelper imageLoader=null;
        private final LayoutInflater inflater;
        int arrayResId= R.array.Gallery160847_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private int thumbSize;
        private IndexCallback callback;

        public GalleryAdapter(Context context, int thumbSize, IndexCallback callback) {
            inflater = LayoutInflater.from(context);
            imageLoader=AnalyticsHelper.getInstance(context);
            resources=context.getResources();
            photoFiles=resources.getStringArray(arrayResId);
            this.thumbSize = thumbSize;
            this.callback=callback;
        }

        /**
         * Tags the ImageView with the asset path before asking the loader. If a drawable comes
         * back at once, it is shown and the tag cleared; otherwise the ThumbnailLoadTask created
         * for this view and path is left to supply the image.
         */
        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            ThumbnailHolder thumbHolder=(ThumbnailHolder)holder;
            if (thumbHolder!=null)
            {
                if (thumbHolder.thumbnail!=null)
                {
                    String thumbPath="Gallery160847/gallery_0"+"/"+ photoFiles[position];
                    ThumbnailLoadTask loadTask = new ThumbnailLoadTask(thumbHolder.thumbnail, thumbPath);
                    thumbHolder.thumbnail.setTag(thumbPath);
                    BitmapDrawable loadedDrawable = imageLoader.load(thumbPath, loadTask);
                    if (loadedDrawable!=null)
                    {
                        thumbHolder.thumbnail.setImageDrawable(loadedDrawable);
                        thumbHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Every holder gets the same thumbSize and callback that were passed to the adapter.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, thumbSize, callback);
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Holds one grid cell. It forwards taps to the callback and builds the long-press menu
         * with the current adapter position as each item id.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {

            ImageView thumbnail=null;
            private IndexCallback listener;

            public ThumbnailHolder(View view, int thumbSize, IndexCallback callback) {
                super(view);
                listener = callback;
                view.setOnClickListener(this);
                // The context menu listener is attached only when wallpaper or share is enabled,
                // so with both off a long press shows no menu.
                if (wallpaperMenuEnabled || shareMenuEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail=(ImageView)view.findViewById(R.id.thumbnail);
                if (thumbnail!=null)
                {
                    // Forces the image to a thumbSize square so cells match the column width
                    // computed in onCreate.
                    LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(thumbParams);
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // getAdapterPosition can return NO_POSITION while the item is being removed or
                    // rebound, and the value is passed on unchanged.
                    int position=getAdapterPosition();
                    listener.onIndexSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                        ContextMenu.ContextMenuInfo menuInfo) {
                int position=getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Group ids 1 and 3 are the cases onContextItemSelected switches on, and the
                // position travels as the item id.
                if (wallpaperMenuEnabled) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareMenuEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

    }
}
