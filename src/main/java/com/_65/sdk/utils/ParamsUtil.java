package com._65.sdk.utils;

import com._65.sdk.SDKParams;

import java.util.HashMap;
import java.util.Map;

public class ParamsUtil {

    /**
     * The form fields for the game's login server: the login JSON as {@code data}, and the
     * params' {@code appId}.
     */
    public static Map<String, String> loginMap(String json, SDKParams params) {
        Map<String, String> map = new HashMap<>();
        map.put("data", json);
        map.put("appId", params.getString("appId"));
        return map;
    }
}
