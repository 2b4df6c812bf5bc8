/*
 * Reads and writes string values under fixed keys in one private SharedPreferences file, through a
 * lazily made singleton. The helper keeps no Context, so each call takes one and looks the file up
 * again. Every setter goes through put, and the one getter returns the stored device id.
 */
package com._65.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's login and device data, kept in one SharedPreferences file.
 */
public class SharedPreferencesHelper {
    public static final String FILE_NAME = "_65sdk";
    private static SharedPreferencesHelper instance;

    public static SharedPreferencesHelper getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesHelper();
        }
        return instance;
    }

    public String getEquimentIdfaORimei(Context context) {
        // Returns an empty string, not null, when no id has been stored yet.
        return preferences(context).getString("equimentIdfaORimei", "");
    }

    public void setEquimentIdfaORimei(Context context, String value) {
        put(context, "equimentIdfaORimei", value);
    }

    public void setOwnPlatformToken(Context context, String value) {
        put(context, "ownPlatformToken", value);
    }

    public void setChannelToken(Context context, String value) {
        put(context, "channelToken", value);
    }

    public void setUserUId(Context context, String value) {
        put(context, "userUId", value);
    }

    public void setUserChannelId(Context context, String value) {
        put(context, "userChannelId", value);
    }

    public void setUserKeepAliveUuid(Context context, String value) {
        put(context, "userKeepAliveUuid", value);
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private void put(Context context, String key, String value) {
        // apply changes the in-memory copy at once and writes to disk later, so a read right after
        // this sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }
}
