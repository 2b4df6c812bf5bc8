package com.cydator.sdk.gamehelper;

/**
 * Holds the game-speed setting that the pages get.
 */
public class GameSpeedHelper {
    private static final GameSpeedHelper instance = new GameSpeedHelper();
    private final ConfigWrapper configWrapper = new ConfigWrapper();

    public static GameSpeedHelper getInstance() {
        return instance;
    }

    public ConfigWrapper getConfigWrapper() {
        return configWrapper;
    }

    public static class ConfigWrapper {
        public double speed = 1.0;
        public boolean enabled = true;

        /**
         * The speed as JSON: {"speed":…}.
         */
        public String getConfig() {
            return "{\"speed\":" + speed + "}";
        }
    }
}
