/*
 * At process start, turns on Crashlytics crash report collection right after the base Application
 * setup.
 */
package com.weldatia.app;

import android.app.Application;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class MainApplication extends Application {

    protected void initCrashlytics() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    private void initExtras() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initCrashlytics();

        initExtras();
    }
}
