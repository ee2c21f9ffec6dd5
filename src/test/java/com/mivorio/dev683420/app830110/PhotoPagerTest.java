/*
 * Runs every test once per pager activity, given the asset path, title and caption of the photo at
 * index 1 and the screen's title. Both pagers are Gallery160847_Content or a subclass of it, so
 * the tests can reach viewPager and pagerAdapter directly. setUp clears FileProvider's cached
 * roots, registers LegacyMediaStore and opens the pager at index 1. Pages are reached through the
 * adapter's fragment references, the menu through the shadow's clickMenuItem, and the share and
 * Set-as intents are read from inside their choosers.
 */
package com.mivorio.dev683420.app830110;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** Both photo pagers: pages, captions, share, set as wallpaper and the detail style. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PhotoPagerTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> pagers() {
        return Arrays.asList(new Object[][] {
            {Gallery160847_Content.class, "Gallery160847/gallery_0/green.png", "Green", "A green circle", "Gallery"},
            {Photogallery_1610250236_9e9714b427_Content.class, "Photogallery_1610250236_9e9714b427/gallery_1/purple.png",
                    "Purple", "A purple circle", "Photo gallery"},
        });
    }

    /**
     * The upper bound gives both pagers the fields the tests read.
     */
    private final Class<? extends Gallery160847_Content> pagerClass;
    private final String secondPhoto;
    private final String secondTitle;
    private final String secondCaption;
    private final String screenTitle;
    private Application app;
    /**
     * Kept so that captionsToggleOnEveryPageAndSurviveRecreation can recreate the activity and
     * fetch the new instance.
     */
    private ActivityController<? extends Gallery160847_Content> controller;
    private Gallery160847_Content pager;

    public PhotoPagerTest(Class<? extends Gallery160847_Content> pagerClass, String secondPhoto, String secondTitle,
            String secondCaption, String screenTitle) {
        this.pagerClass = pagerClass;
        this.secondPhoto = secondPhoto;
        this.secondTitle = secondTitle;
        this.secondCaption = secondCaption;
        this.screenTitle = screenTitle;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LegacyMediaStore.install();
        // FileProvider keeps each authority's roots for the process; every test has new folders.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // The same extra key the gallery sends on a tap, so the pager opens on the second photo.
        Intent intent = new Intent(app, pagerClass).putExtra("index_position", 1);
        controller = Robolectric.buildActivity(pagerClass, intent).setup();
        pager = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View page(Gallery160847_Content activity, int index) {
        // Works only for a page whose fragment was created and is still referenced; otherwise
        // get() gives null and this throws. Opening at index 1 makes a ViewPager create its
        // neighbours as well, so pages 0 and 1 both exist.
        return activity.pagerAdapter.fragmentRefs.get(index).get().getView();
    }

    private int captionVisibility(Gallery160847_Content activity, int index) {
        return page(activity, index).findViewById(R.id.caption_layout).getVisibility();
    }

    private Intent startedChooserTarget() {
        // Takes and removes the next started activity, which must be a chooser, and returns the
        // intent inside it.
        return shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void opensAtTheIndexShowingPhotoTitleAndCaption() throws Exception {
        assertEquals(1, pager.viewPager.getCurrentItem());
        assertEquals(screenTitle, pager.getTitle().toString());
        View page = page(pager, 1);
        assertEquals(secondTitle, ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(secondCaption, ((TextView) page.findViewById(R.id.caption)).getText().toString());
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // The photo is decoded off the main thread, so the test waits for it before checking its
        // width.
        GalleryTest.awaitPhoto(photo);
        assertEquals(96, photo.getDrawable().getIntrinsicWidth());
        assertEquals(0, ((ViewGroup) pager.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    @Test
    public void captionsToggleOnEveryPageAndSurviveRecreation() {
        shadowOf(pager).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, captionVisibility(pager, 1));
        // The toggle reaches the neighbouring page too, not just the one on screen.
        assertEquals(View.GONE, captionVisibility(pager, 0));

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Gallery160847_Content recreated = controller.get();
        // The recreated activity is a new instance, so the hidden captions must have been carried
        // over to it.
        assertEquals(View.GONE, captionVisibility(recreated, 1));

        shadowOf(recreated).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(recreated, 1));
        assertEquals(View.VISIBLE, captionVisibility(recreated, 0));
    }

    @Test
    public void shareSendsACopyThroughFileProviderWrapper() throws Exception {
        shadowOf(pager).clickMenuItem(R.id.share);
        Intent send = startedChooserTarget();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The pager shares a copy of the photo through FileProvider under this authority, not the
        // asset provider the gallery uses.
        assertEquals("com.mivorio.dev683420.app830110.provider", stream.getAuthority());
        assertArrayEquals(GalleryTest.read(app.getAssets().open(secondPhoto)),
                GalleryTest.read(app.getContentResolver().openInputStream(stream)));

        // When the copy cannot be written, the share starts nothing.
        File files = pager.getFilesDir();
        for (File copy : files.listFiles()) {
            copy.delete();
        }
        files.delete();
        // Emptying the folder lets it be deleted, and a plain file of the same name then stands
        // where the copy would have to go.
        files.createNewFile();
        shadowOf(pager).clickMenuItem(R.id.share);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void setAsWallpaperFromTheMenuAndTheLongPressMenu() {
        // No permission yet: the rationale first, then the request, then Set as once granted.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the positive button of the rationale dialog triggers the request.
        assertEquals(2, shadowOf(pager).getLastRequestedPermission().requestCode);
        // Drops anything started so far, so the denial check below sees only what the denial
        // itself starts.
        shadowOf(app).clearNextStartedActivities();

        pager.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pager.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Once granted, the result callback goes straight on to the wallpaper flow.
        assertEquals(Intent.ACTION_ATTACH_DATA, startedChooserTarget().getAction());

        // The long-press menu of the page's photo: its header and rows, each running its flow.
        assertEquals(Arrays.asList("Set as wallpaper", "Share"), longPressMenuRows());
        assertEquals("Photo", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Row 0 sets the wallpaper; the permission is already held, so Set as starts at once. The
        // view argument may be null.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        assertEquals(Intent.ACTION_ATTACH_DATA, startedChooserTarget().getAction());
        // A fresh long press makes a new dialog the latest one before the second row is clicked.
        longPressMenuRows();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 0);
        assertEquals(Intent.ACTION_SEND, startedChooserTarget().getAction());
    }

    private List<String> longPressMenuRows() {
        // The long click must be handled, so the photo view has a listener for it.
        assertTrue(page(pager, 1).findViewById(R.id.photo).performLongClick());
        ListAdapter rows = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row's item string is its title.
            titles.add(rows.getItem(i).toString());
        }
        return titles;
    }

    @Test
    public void wallpaperChangedToastOnlyAfterTheAppSetOne() {
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // A wallpaper change the app did not cause shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        // With neither a Set-as app nor a picker, the app sets the wallpaper itself.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).checkActivities(true);
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The idle above delivers the broadcast before the toast is checked.
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagerTakesThePinnedDetailStyle() {
        TypedValue background = new TypedValue();
        // With resolveRefs false, data holds the reference itself, so the comparison is with the
        // colour's resource id, not its colour value.
        pager.getTheme().resolveAttribute(android.R.attr.windowBackground, background, false);
        assertEquals(R.color.photo_background, background.data);
    }
}
