package com.cydator.sdk.common.base.lifecycle;

import android.app.Application;

public final class GmLifecycleUtils {
    /**
     * The app's Application, set by the app before its WebView loads.
     */
    public static Application application;
}
