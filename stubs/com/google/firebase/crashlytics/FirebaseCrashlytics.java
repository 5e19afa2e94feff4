package com.google.firebase.crashlytics;

/**
 * Stand-in for the Firebase Crashlytics crash reporting service, which is not served here. It only
 * keeps the collection switch that the app sets; nothing is reported anywhere.
 */
public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * Only stored, unlike Crashlytics, which gates reporting on it.
     */
    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
