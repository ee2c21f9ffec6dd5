/*
 * Each subclass answers abstract questions about its layout, toolbar, detail theming and parent
 * screens. onCreate acts on the answers in a fixed order: theme overrides, then the superclass,
 * then the content view, then the toolbar and Up. Up always navigates by class name to the first
 * parent screen.
 */
package com.mivorio.dev683420.app830110;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.Arrays;
import java.util.Locale;

/**
 * Base of every screen: the theme, the content view, the Toolbar as action bar and Up to the
 * parent screen.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // The overrides must be applied before super.onCreate and before the content view
            // inflates. Otherwise the views would be built from the unmodified theme.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        if (isToolbarEnabled()) {
            // When the toolbar is enabled, the layout set by setContentView must contain
            // R.id.toolbar.
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        }
        // The parent screens themselves have no Up.
        if (getSupportActionBar() != null && isParentReachable()
                && !Arrays.asList(getParentClassNamesArray()).contains(getClass().getName())) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // This needs a non-empty parent list. CLEAR_TOP reuses an existing instance of that
            // screen and finishes whatever sits above it.
            Intent intent = new Intent().setClassName(this, getParentClassNamesArray()[0]);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /** Called by the ad network when the screen's ads may load after a delay. */
    public void onDelayedAdLoad() {
    }

    /** Whether an activity's theme is the named skin: the theme's name starts with it. */
    public static class ThemeChecker {
        public boolean check(Activity activity, String skin) {
            String themeName = activity.getResources().getResourceEntryName(ThemeHelper.getThemeId(activity));
            // Only the theme name is lower-cased, so the skin must be given in lower case. A theme
            // named DarkBlue matches dark but not Dark.
            return themeName.toLowerCase(Locale.ROOT).startsWith(skin);
        }
    }
}
