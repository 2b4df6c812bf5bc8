/*
 * Writes error messages to the Android log under one fixed tag.
 */
package com.cydator.logging;

import android.util.Log;

public final class Logger {
    private static final String TAG = "cydator";

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
