package com.cydator.html;

/**
 * Endings of static files, which are never pages to inject into.
 */
public final class ResourceExtensions {
    public static final String[] extensions = {
            "js", "css",
            "png", "jpg", "jpeg", "gif", "webp", "bmp", "svg", "ico",
            "woff", "woff2", "ttf", "otf", "eot",
            "mp3", "ogg", "wav", "m4a",
            "mp4", "webm", "m3u8"
    };
}
