/*
 * At process start, before any activity runs, reads this application's manifest meta-data and
 * hands the Parse application id, client key and server URL to Parse.initialize. Later ParseQuery
 * and save calls go to that backend.
 */
package com.bradavo.miband4;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.parse.Parse;

/**
 * Connects Parse to the backend named by the manifest's com.parse.* meta-data.
 */
public final class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // metaData is null when the manifest declares no meta-data, and then the getString
            // calls fail.
            Bundle settings = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            Parse.initialize(new Parse.Configuration.Builder(this)
                    .applicationId(settings.getString("com.parse.APPLICATION_ID"))
                    .clientKey(settings.getString("com.parse.CLIENT_KEY"))
                    .server(settings.getString("com.parse.SERVER_URL"))
                    .build());
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup uses the app's own package name; if it fails anyway, startup stops with
            // an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
