/*
 * Sends a form-encoded POST over HttpURLConnection and returns the whole reply body as UTF-8 text.
 * It returns null instead of throwing when anything fails.
 */
package com._65.sdk.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class _65HttpUtils {
    private static final String TAG = "_65HttpUtils";

    /**
     * Posts the params as a UTF-8 form and returns the reply body, or null on any failure.
     */
    public static String httpPost(String url, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            // Joins URL-encoded key=value pairs with '&'; for example {data: "a b"} becomes
            // data=a+b. A null value makes encode throw, and the catch turns that into a null
            // result.
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connecting and reading each get ten seconds; a timeout throws and so also yields
            // null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // getInputStream throws on an error status such as 404 or 500, so those replies give
            // null rather than their body.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "post to " + url + " failed", e);
            return null;
        } finally {
            // Runs on success and on failure; connection is still null when the failure came
            // before the URL was opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
