/*
 * Saves the game-speed settings, a config string and an enabled flag, in a private
 * SharedPreferences file of the Application that GmLifecycleUtils holds.
 */
package com.cydator.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils;

/**
 * Keeps the game-speed setting in the app's SharedPreferences.
 */
public class SpeedConfigStore {
    public static final String FILE_NAME = "game_speed";
    private static final SpeedConfigStore instance = new SpeedConfigStore();

    public static SpeedConfigStore getInstance() {
        return instance;
    }

    public void saveConfig(String config) {
        preferences().edit().putString("config", config).apply();
    }

    public void setEnabled(boolean enabled) {
        preferences().edit().putBoolean("enabled", enabled).apply();
    }

    private SharedPreferences preferences() {
        // GmLifecycleUtils.application must be set before any save; while it is null this throws
        // NullPointerException.
        return GmLifecycleUtils.application.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
