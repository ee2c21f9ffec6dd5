/*
 * Exercises the home web screen under Robolectric through the callbacks it installs. setUp builds
 * and resumes a fresh activity for each test, drains the main looper, then takes the WebView and
 * its WebViewClient, into which tests feed addresses, page events and errors. Started intents are
 * popped one at a time from the shadow application, so a null means nothing was started. Toasts
 * and dialogs are read from their shadows. Together the tests pin link routing by scheme, error
 * recovery, refresh, Back, downloads, state restore, geolocation and Up navigation.
 */
package com.mivorio.dev683420.app830110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustompageTest {
    private Application app;
    private ActivityController<Custompage870570> controller;
    private Custompage870570 activity;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(Custompage870570.class).setup();
        activity = controller.get();
        // Draining the looper lets work posted during creation run before the views and the client
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        webView = (WebView) activity.findViewById(R.id.webView1);
        client = shadowOf(webView).getWebViewClient();
    }

    private Intent nextStarted() {
        // Each call removes the intent it returns, so consecutive calls see consecutive starts.
        return shadowOf(app).getNextStartedActivity();
    }

    /** A link whose own app is missing: Robolectric then fails to start what nothing resolves. */
    private void withNoApps() {
        // Once this is on, startActivity throws ActivityNotFoundException for any intent that no
        // activity resolves, for the rest of this test.
        shadowOf(app).checkActivities(true);
    }

    @Test
    public void launcherOpensHomePageWithItsTitle() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The package's launch intent resolves to this screen, so it is the app's entry point.
        assertEquals(Custompage870570.class.getName(), launcher.getComponent().getClassName());
        assertEquals("Gym frases diarias", activity.getTitle().toString());
        assertEquals("file:///android_asset/Custompage870570/index.html", shadowOf(webView).getLastLoadedUrl());
        // The ad area loads through the stand-in, which serves no ad.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    @Test
    public void appUriOpensThatScreen() {
        // True means the client handled the address itself and the WebView will not load it. The
        // host names the activity class.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mivorio://Photogallery_1610250236_9e9714b427"));
        assertEquals(Photogallery_1610250236_9e9714b427.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void appUriOfNoScreenShowsToast() {
        assertTrue(client.shouldOverrideUrlLoading(webView, "mivorio://NoSuchScreen"));
        // handleAppUri found no such class, so nothing starts, yet the address is still consumed
        // and a toast names it.
        assertNull(nextStarted());
        assertEquals("Failed to open mivorio://NoSuchScreen", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appUriWithPageOpensThatBundledPage() {
        client.shouldOverrideUrlLoading(webView, "mivorio://Custompage870570/index.html");
        Intent intent = nextStarted();
        assertEquals("/index.html", intent.getStringExtra("com.mivorio.dev683420.app830110.NAVIGATION_PAGE"));

        // The opened screen joins its asset folder with that page and loads the bundled file.
        Custompage870570 page = Robolectric.buildActivity(Custompage870570.class, intent).setup().get();
        WebView pageView = (WebView) page.findViewById(R.id.webView1);
        assertEquals("file:///android_asset/Custompage870570/index.html", shadowOf(pageView).getLastLoadedUrl());
    }

    @Test
    public void linksGoToTheirApps() {
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:5551234"));
        Intent dial = nextStarted();
        // Phone links go to the dialer through ACTION_DIAL, keeping the number as data.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:someone@example.com"));
        Intent mail = nextStarted();
        // Mail links open with a plain ACTION_VIEW of the same address.
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:someone@example.com", mail.getDataString());

        // Other schemes, sms among them, open outside.
        assertTrue(client.shouldOverrideUrlLoading(webView, "sms:5551234"));
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:5551234", sms.getDataString());
    }

    @Test
    public void linksWithoutTheirAppShowTheirToast() {
        // With nothing resolvable, each family of scheme (phone, map or anything else) falls back
        // to its own toast.
        withNoApps();
        client.shouldOverrideUrlLoading(webView, "tel:5551234");
        assertEquals("No dialer is available", ShadowToast.getTextOfLatestToast());
        client.shouldOverrideUrlLoading(webView, "geo:0,0?q=gym");
        assertEquals("No app found to open the map location", ShadowToast.getTextOfLatestToast());
        client.shouldOverrideUrlLoading(webView, "ftp://example.com/file");
        assertEquals("No app found to open the link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webAddressesLoadInPlace() {
        // False hands http and https back to the WebView to load in place, and nothing is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/"));
        assertNull(nextStarted());
    }

    @Test
    public void aboutBlankRetriesTheLastAddress() {
        client.shouldOverrideUrlLoading(webView, "https://example.com/page");
        // about:blank is not loaded itself. Instead, the client repeats the last address it was
        // given, here by loading it again.
        assertTrue(client.shouldOverrideUrlLoading(webView, "about:blank"));
        assertEquals("https://example.com/page", shadowOf(webView).getLastLoadedUrl());

        // A special scheme is handled again rather than loaded.
        client.shouldOverrideUrlLoading(webView, "tel:5551234");
        // Discards the dial intent of the first tel link, so the next read is the one that
        // about:blank caused.
        nextStarted();
        client.shouldOverrideUrlLoading(webView, "about:blank");
        assertEquals("tel:5551234", nextStarted().getDataString());
    }

    @Test
    public void refreshReloadsAndShowsProgressWhileLoading() {
        client.onPageStarted(webView, "https://example.com/a", null);
        // A started page expands the refresh item's action view to show progress, and the finished
        // page collapses it.
        assertTrue(activity.refreshItem.isActionViewExpanded());
        client.onPageFinished(webView, "https://example.com/a");
        assertFalse(activity.refreshItem.isActionViewExpanded());

        // Clicking refresh loads the last page again.
        shadowOf(activity).clickMenuItem(R.id.refresh);
        assertEquals("https://example.com/a", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void failedMainPageShowsNoInternetDialog() {
        client.onPageStarted(webView, "https://example.com/a", null);
        // The error is for the address that was started, so it counts as the main page failing:
        // the WebView is blanked and a dialog opens.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.com/a");
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button retries the failed address, and idling runs the work the click
        // posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.com/a", shadowOf(webView).getLastLoadedUrl());

        // A second failure without a new page start still raises a dialog, and its negative button
        // only dismisses it.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.com/a");
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isShowing());
    }

    @Test
    public void failedSubResourceDoesNothing() {
        client.onPageStarted(webView, "https://example.com/a", null);
        // An error for an address other than the started page, here a stylesheet, is ignored: no
        // dialog opens and the home page stays loaded.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.com/a.css");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("file:///android_asset/Custompage870570/index.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backWalksThePageHistory() {
        // With history to go back through, Back is consumed and steps one page back.
        shadowOf(webView).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void downloadGoesToViewerOrElseBrowser() {
        // First, with every intent accepted, the download opens as a typed view of the file.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://example.com/a.pdf", "agent", "", "application/pdf", 10);
        Intent viewer = nextStarted();
        assertEquals("application/pdf", viewer.getType());

        withNoApps();
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // Then only this browser resolves, and only an untyped https view matches its filter. The
        // typed intent therefore fails, and the screen falls back to opening the plain address.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        shadowOf(webView).getDownloadListener().onDownloadStart("https://example.com/a.pdf", "agent", "", "application/pdf", 10);
        Intent opened = nextStarted();
        assertNull(opened.getType());
        assertEquals("https://example.com/a.pdf", opened.getDataString());
    }

    @Test
    public void pageStateIsSavedAndRestored() {
        // A history entry gives the WebView state to save, and setup(state) hands the bundle to
        // the new activity's creation.
        shadowOf(webView).pushEntryToHistory("https://example.com/a");
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        Custompage870570 restored = Robolectric.buildActivity(Custompage870570.class).setup(state).get();
        WebView restoredView = (WebView) restored.findViewById(R.id.webView1);
        // The saved page comes back instead of the home page.
        assertEquals("https://example.com/a", shadowOf(restoredView).getLastLoadedUrl());
    }

    @Test
    public void geolocationIsDeniedWhileOff() {
        // The answer starts as true, so the assertion passes only if the callback was invoked with
        // allow set to false.
        final boolean[] answer = new boolean[] {true};
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com",
                new GeolocationPermissions.Callback() {
                    @Override
                    public void invoke(String origin, boolean allow, boolean retain) {
                        answer[0] = allow;
                    }
                });
        assertFalse(answer[0]);
    }

    @Test
    public void upIsShownOnOtherScreensAndLeadsHome() {
        // The home screen is in its own parent list, so MivorioActivity gives it no Up. The
        // gallery is not, so it does.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP);
        Gallery160847 gallery = Robolectric.buildActivity(Gallery160847.class).setup().get();
        assertTrue((gallery.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Up starts the first parent screen by class name with CLEAR_TOP set.
        shadowOf(gallery).clickMenuItem(android.R.id.home);
        Intent up = nextStarted();
        assertEquals(Custompage870570.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
