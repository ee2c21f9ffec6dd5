/*
 * Publishes the running Application through a static field set in onCreate. getInstance returns
 * null before then.
 */
package com.mivorio.dev683420.app830110;

import android.app.Application;

public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
