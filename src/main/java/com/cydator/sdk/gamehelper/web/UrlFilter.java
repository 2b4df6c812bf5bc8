package com.cydator.sdk.gamehelper.web;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The page URLs to inject into: the app records the first URL it loads, navigations the rest.
 */
public class UrlFilter {
    private static final UrlFilter instance = new UrlFilter();
    private final Set<String> htmlUrls = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static UrlFilter inst() {
        return instance;
    }

    public void addHtmlUrl(String url) {
        htmlUrls.add(url);
    }

    public boolean shouldInjectUrl(String url) {
        return htmlUrls.contains(url);
    }
}
