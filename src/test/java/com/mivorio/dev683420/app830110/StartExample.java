/*
 * Finds the package's launcher activity the way a launcher does, by resolving ACTION_MAIN with
 * CATEGORY_LAUNCHER. It builds that activity with the same explicit intent and prints what it
 * shows. It asserts nothing, so it passes unless something throws along the way.
 */
package com.mivorio.dev683420.app830110;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start example: starts the manifest's launcher screen under Robolectric and prints
 * its title and the address its WebView loaded. Run it with mvn test -Dtest=StartExample.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Gives null when the manifest has no launcher activity in the package, and the next line
        // then throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        // Makes the intent explicit, so the activity receives the same intent a launch would give
        // it.
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity screen = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        // Assumes the launcher's layout has a webView1; without one the shadow lookup below fails.
        WebView webView = (WebView) screen.findViewById(R.id.webView1);
        System.out.println("Title: " + screen.getTitle());
        // The shadow reports null if the WebView has loaded nothing.
        System.out.println("Loaded: " + shadowOf(webView).getLastLoadedUrl());
    }
}
