package com.cydator.html;

import android.app.Application;
import android.text.TextUtils;

import com.cydator.crypto.StringDecryptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the pages that InjectingWebViewClient hands the WebView in place of the fetched ones.
 */
public final class PageResponses {
    private static final Pattern META_CHARSET =
            Pattern.compile("<meta[^>]*charset\\s*=\\s*[\"']?([\\w-]+)", Pattern.CASE_INSENSITIVE);

    public static class InterceptedResponse {
        public final String charset;
        public final String body;
        public final Map<String, String> headers = new HashMap<>();

        public InterceptedResponse(String mimeType, String charset, String body, Map<String, List<String>> headers) {
            this.charset = charset;
            this.body = body;
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                if (header.getKey() != null) {
                    this.headers.put(header.getKey(), TextUtils.join(", ", header.getValue()));
                }
            }
        }
    }

    /**
     * A page that sends the WebView on to the location.
     */
    public static InterceptedResponse redirectResponse(String location, Map<String, List<String>> headers) {
        String body = "<html><head><meta http-equiv=\"refresh\" content=\"0;url="
                + TextUtils.htmlEncode(location) + "\"></head><body></body></html>";
        return new InterceptedResponse("text/html", "utf-8", body, headers);
    }

    /**
     * The charset that a meta tag of the page names, else "".
     */
    public static String getHtmlCharset(String html) {
        Matcher matcher = META_CHARSET.matcher(html);
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * The page with the script tag before its last &lt;/body&gt;, or at its end when it has none.
     */
    public static String patchHtml(Application application, String html) {
        String script = String.format("<script sg type=\"text/javascript\">\n%s</script>\n",
                StringDecryptor.decrypt("68c111b1e7df6b35ab768a2abacffc69"));
        int bodyEnd = html.lastIndexOf("</body>");
        return bodyEnd == -1 ? html + script : html.substring(0, bodyEnd) + script + html.substring(bodyEnd);
    }
}
