/*
 * Runs every test once per gallery, given the gallery activity, its asset folder and the pager
 * activity a tap must open. setUp registers LegacyMediaStore, builds the gallery and drains the
 * main looper, and each test then works on the laid-out grid. Context menu actions are chosen by
 * group id: group 3 shares and group 1 sets the photo as wallpaper, with the item id as the grid
 * position. Permission requests use request code 2, and the tests call onRequestPermissionsResult
 * themselves to stand for the user's answer.
 */
package com.mivorio.dev683420.app830110;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;

/** Both photo galleries: the grid, a tap, share and set as wallpaper. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The name "{0}" labels each run with its gallery class. Each folder ends in a slash because
     * firstPhoto() appends a file name to it directly.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        return Arrays.asList(new Object[][] {
            {Gallery160847.class, "Gallery160847/gallery_0/", Gallery160847_Content.class},
            {Photogallery_1610250236_9e9714b427.class, "Photogallery_1610250236_9e9714b427/gallery_1/",
                    Photogallery_1610250236_9e9714b427_Content.class},
        });
    }

    private final Class<? extends MivorioActivity> galleryClass;
    private final String folder;
    private final Class<? extends Activity> pagerClass;
    /**
     * Rebuilt in setUp for every test, so no activity or grid carries over between tests.
     */
    private Application app;
    private MivorioActivity gallery;
    private RecyclerView recycler;

    public GalleryTest(Class<? extends MivorioActivity> galleryClass, String folder, Class<? extends Activity> pagerClass) {
        this.galleryClass = galleryClass;
        this.folder = folder;
        this.pagerClass = pagerClass;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each install creates a new provider, so media ids start again at 1 in every test. It is
        // registered before the activity exists, so any media-store call the screen makes reaches
        // it.
        LegacyMediaStore.install();
        gallery = Robolectric.buildActivity(galleryClass).setup().get();
        // Runs the work posted to the main thread during setup, such as the first layout and
        // binding, before the grid is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
    }

    /**
     * Reads the whole stream in 8 KB chunks and closes it even when a read throws; an empty stream
     * gives an empty array. The pager tests reuse it to compare bytes.
     */
    static byte[] read(InputStream stream) throws Exception {
        try (InputStream in = stream) {
            byte[] buffer = new byte[8192];
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Runs the main looper until the background decode has shown a photo on the view. */
    static void awaitPhoto(ImageView view) throws InterruptedException {
        // Polls at most 500 times, 10 ms apart, so it gives up after about 5 seconds without
        // failing. The caller's next use of getDrawable() then throws instead. Idling the looper
        // on each pass lets a result posted back from another thread reach the view.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Every class other than Gallery160847 falls to the second array, so a new gallery added to
     * the parameters needs its own branch here.
     */
    private String firstPhoto() {
        return folder + app.getResources().getStringArray(
                galleryClass == Gallery160847.class ? R.array.Gallery160847_photo_files
                        : R.array.Photogallery_1610250236_9e9714b427_photo_files)[0];
    }

    /**
     * RoboMenuItem(position) makes the item id the grid position, and the group id selects the
     * action. The handler's return value is passed through, so a false means the group was not
     * handled.
     */
    private boolean selectContextItem(int group, int position) {
        RoboMenuItem item = new RoboMenuItem(position);
        item.setGroupId(group);
        return gallery.onContextItemSelected(item);
    }

    /**
     * Changes only what permission checks report; it does not call onRequestPermissionsResult.
     */
    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void gridShowsSquareThumbnailsFromAssetsThroughTheCache() throws Exception {
        assertTrue(recycler instanceof DetachingRecyclerView);
        // The default screen, 320 by 470 pixels: a third of 320 fits 3.02 times, so 4 columns of 80.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // The grid carries exactly one item decoration.
        assertEquals(1, recycler.getItemDecorationCount());
        // Every item is laid out at once on the default screen, so the child count equals the
        // adapter count and no view has been recycled.
        assertEquals(recycler.getAdapter().getItemCount(), recycler.getChildCount());

        ImageView thumbnail = (ImageView) recycler.getChildAt(0).findViewById(R.id.thumbnail);
        // The cell is square at the column width: 320 / 4 = 80.
        assertEquals(80, thumbnail.getLayoutParams().width);
        assertEquals(80, thumbnail.getLayoutParams().height);
        awaitPhoto(thumbnail);
        // The drawable keeps its own 96 pixel width; only the view is sized to 80.
        assertEquals(96, thumbnail.getDrawable().getIntrinsicWidth());

        // A second bind of the photo comes from the cache at once.
        RecyclerView.ViewHolder holder = recycler.getAdapter().onCreateViewHolder(recycler, 0);
        recycler.getAdapter().onBindViewHolder(holder, 0);
        ImageView again = (ImageView) holder.itemView.findViewById(R.id.thumbnail);
        // Drawable does not override equals, so this checks that the cache returns the very same
        // instance.
        assertEquals(thumbnail.getDrawable(), again.getDrawable());
        // The cache hit binds the drawable at once and leaves the view's tag unset.
        assertNull(again.getTag());
        // No banner view is added to the ad area in these runs.
        assertEquals(0, ((android.view.ViewGroup) gallery.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    @Test
    public void tapOpensThePagerAtThatPhoto() {
        recycler.getChildAt(1).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(pagerClass.getName(), intent.getComponent().getClassName());
        // The default of -1 makes a missing extra fail, rather than being read as position 0.
        assertEquals(1, intent.getIntExtra("index_position", -1));
    }

    @Test
    public void shareSendsTheAssetThroughFileAssetProvider() throws Exception {
        // Group 3 is share; true means the gallery handled the item.
        assertTrue(selectContextItem(3, 0));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The share intent is wrapped in a chooser, so the real ACTION_SEND sits in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.mivorio.dev683420.app830110.provider.FileAssetProvider/" + firstPhoto(), stream.toString());
        // The provider's bytes must match the asset byte for byte.
        assertArrayEquals(read(app.getAssets().open(firstPhoto())), read(app.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void setAsWallpaperAsksPermissionThenCopiesAndOpensSetAs() throws Exception {
        selectContextItem(1, 0);
        // The first selection, without the permission, only asks for it, using request code 2.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);

        // Both the shadow and the callback's argument must say granted, so any check the callback
        // makes of its own agrees with the result.
        grantStorage();
        gallery.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // This local File hides the field holding the asset folder; firstPhoto() still reads the
        // field. The copy lands in a folder under the public Pictures directory.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Gym frases diarias");
        assertArrayEquals(read(app.getAssets().open(firstPhoto())), Files.readAllBytes(new File(folder, "wallpaper.png").toPath()));
        Intent setAs = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The data URI comes from LegacyMediaStore.insert, which appends a new id, so only the
        // prefix is fixed.
        assertTrue(setAs.getDataString().startsWith("content://media/external/images/media/"));

        // Permission held: set at once, under the next free name.
        selectContextItem(1, 0);
        // The first copy is still there, so the second gets the next free name rather than
        // overwriting it.
        assertTrue(new File(folder, "wallpaper1.png").exists());
    }

    @Test
    public void deniedPermissionSetsNothing() {
        // A denial arrives with no prior selection and must start nothing.
        gallery.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rationaleDialogComesBeforeThePermissionRequest() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        selectContextItem(1, 0);
        // With a rationale due, the dialog comes first and nothing has been requested yet.
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the button click posted before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void withoutSetAsAppThePickerOpens() {
        grantStorage();
        // From here, starting an intent that no activity resolves throws, so the absence of a
        // Set-as app can be felt.
        shadowOf(app).checkActivities(true);
        ComponentName picker = new ComponentName("org.example.wallpaper", "org.example.wallpaper.Picker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        // An implicit intent resolves only to filters that include CATEGORY_DEFAULT, so without it
        // the picker would not be found.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        selectContextItem(1, 0);
        // ACTION_ATTACH_DATA has no handler, so the gallery falls back to the picker.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void wallpaperChangedToastOnlyAfterTheAppSetOne() {
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // A wallpaper change the app did not cause shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        // With neither a Set-as app nor a picker, the app sets the wallpaper itself.
        grantStorage();
        shadowOf(app).checkActivities(true);
        selectContextItem(1, 0);
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Broadcasts reach receivers through the main looper, so the idle above is needed before
        // the toast can appear.
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }
}
