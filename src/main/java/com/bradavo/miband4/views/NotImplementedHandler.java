package com.bradavo.miband4.views;

import android.util.Log;

/**
 * Menu and click hooks of the list screens whose actions the app does not have.
 */
public final class NotImplementedHandler {
    public static void handle() {
        Log.i("NotImplemented", "This action is not available");
    }
}
