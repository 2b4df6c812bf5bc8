package com._65.sdk;

import android.text.TextUtils;
import android.util.Log;

/**
 * Makes the plugin that the SDK params name under the key {@code plugin.<type>}.
 */
public class PluginFactory {
    private static final String TAG = "PluginFactory";
    private static PluginFactory instance;

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * The named class made by its no-argument constructor; null when no class is named or it can't
     * be made.
     */
    public Object initPlugin(int type) {
        String className = _65SDK.getInstance().getcpxySDKParams().getString("plugin." + type);
        if (TextUtils.isEmpty(className)) {
            Log.w(TAG, "no plugin." + type + " in the SDK params");
            return null;
        }
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.e(TAG, "plugin." + type + " " + className + " can't be made", e);
            return null;
        }
    }
}
