package com.cydator.web;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydator.crypto.StringDecryptor;
import com.cydator.html.PageResponses;
import com.cydator.html.ResourceExtensions;
import com.cydator.logging.Logger;
import com.cydator.config.SpeedConfigStore;
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils;
import com.cydator.sdk.gamehelper.GameSpeedHelper;
import com.cydator.sdk.gamehelper.web.UrlFilter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 拦截HTML页面并向其中注入脚本的WebViewClient
 */
public class InjectingWebViewClient extends DelegatingWebViewClient {

    public static final UrlFilter urlFilter = UrlFilter.inst();

    public List<String> ignoredUrlPatterns = Arrays.asList(
            "https://portal\\.example/select.*",
            "https?://.*/js_error?.*"
    );

    public InjectingWebViewClient(WebViewClient delegate) {
        super(delegate);
    }

    /**
     * 拦截资源请求，用于修改或生成自定义响应。
     * 如果是http或https协议，并且请求方法为GET，则尝试从请求中获取响应，并进行相应的处理。
     * 如果响应成功获取，会在延迟后应用游戏速度设置。
     * 其他协议返回被代理WebViewClient的响应。
     *
     * @param view WebView对象，用于触发请求。
     * @param request WebResourceRequest对象，代表网络资源请求。
     * @return WebResourceResponse对象，表示自定义的响应。如果处理失败或请求无效，返回null。
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        try {
            if (request == null) return null;
            Uri requestUri = request.getUrl();
            if (requestUri == null || requestUri.getScheme() == null) {
                return null;
            }
            WebResourceResponse res = super.shouldInterceptRequest(view, request);
            if ("http".equalsIgnoreCase(requestUri.getScheme())
                    || "https".equalsIgnoreCase(requestUri.getScheme())) {
                // intercepted
                if (res != null) return injectIntoResponse(res);
                if (!shouldInjectRequest(request))
                    return null;
                if (!urlFilter.shouldInjectUrl(requestUri.toString())) {
                    return null;
                }

                res = fetchInjectedResponse(request);
                if (res != null) {
                    Log.d("dqs", "injectByRequest!! for url: " + requestUri);
                    return res;
                }
            }
            return res;
        } catch (Exception e) {
            Logger.error(Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * 发起网络请求并响应，包括HTML页面的解析和内容注入。
     * 该函数会检查请求的URL是否为HTML页面，并根据条件决定是否解析响应内容。
     * 此外，它还会尝试获取和设置Cookie，以便维持会话状态。
     * 如果遇到重定向，返回重定向响应。
     *
     * @param request WebResourceRequest对象，包含请求的URL、方法、头信息等。
     * @return WebResourceResponse对象，包含响应的内容、编码、状态码等。如果发生错误或内容不是HTML页面，返回null。
     */
    public final WebResourceResponse fetchInjectedResponse(WebResourceRequest request) {
        WebResourceResponse res = null;

        boolean isHtmlPage = false;
        String charset = "utf-8";
        if (request.getMethod().equalsIgnoreCase("get")) {
            String url = request.getUrl().toString();
            Map<String, String> headers = request.getRequestHeaders();
            Application app = GmLifecycleUtils.application;
            final String cookies = CookieManager.getInstance().getCookie(url);
            PageResponses.InterceptedResponse interceptedResponse = null;
            HttpURLConnection urlConnection = null;
            try {
                // check if html page
                try {
                    String path = Uri.parse(url).getPath();
                    if (path != null && (path.endsWith(".html") || path.endsWith(".htm"))) {
                        isHtmlPage = true;
                    } else {
                        isHtmlPage = false;
                    }
                } catch (Exception e) {
                    isHtmlPage = false;
                } finally {
                    StringDecryptor.prepare();
                }

                urlConnection = (HttpURLConnection) new URL(url).openConnection();
                urlConnection.setInstanceFollowRedirects(false);
                if (cookies != null && !cookies.isEmpty()) {
                    urlConnection.setRequestProperty("Cookie", cookies);
                }

                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    urlConnection.addRequestProperty(entry.getKey(), entry.getValue());
                }
                urlConnection.setRequestMethod("GET");

                urlConnection.getResponseCode(); // Trigger connection
                Map<String, List<String>> respHeaders = urlConnection.getHeaderFields();

                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM ||
                        urlConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP ||
                        urlConnection.getResponseCode() == HttpURLConnection.HTTP_SEE_OTHER) {
                    String location = urlConnection.getHeaderField("Location");
                    interceptedResponse = PageResponses.redirectResponse(location, respHeaders);
                } else {
                    String contentType = urlConnection.getContentType();
                    if (contentType == null || contentType.isEmpty()) {
                        contentType = urlConnection.getContentType();
                    }
                    if (contentType != null) {
                        String[] values = contentType.split(";");
                        for (String value : values) {
                            value = value.trim();

                            if (value.startsWith("charset=")) {
                                charset = value.substring(8);
                                break;
                            }
                        }
                    } else {
                        charset = "";
                    }

                    if (charset.isEmpty()) {
                        // 默认使用utf-8保存文件
                        charset = "utf-8";
                    }

                    if (!isHtmlPage && contentType != null && !contentType.contains("text/html")) {
                        urlConnection.disconnect();
                        interceptedResponse = null;
                    } else {
                        InputStream inputStream = urlConnection.getInputStream();
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int bytesRead;
                        try {
                            while ((bytesRead = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, bytesRead);
                            }
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                        byte[] bytes = outputStream.toByteArray();
                        // 页面内声明的编码优先于响应头中的编码
                        String htmlCharset = PageResponses.getHtmlCharset(new String(bytes));
                        if (!"".equals(htmlCharset)) {
                            charset = htmlCharset;
                        }

                        String responseBody = new String(bytes, charset);

                        urlConnection.disconnect();

                        boolean containsHtmlTag = responseBody.contains("<html") && responseBody.contains("</html>");
                        Pattern bodyStartPattern = Pattern.compile("<body.*>");
                        Matcher m = bodyStartPattern.matcher(responseBody);
                        boolean containsBodyTag = m.find() && responseBody.contains("</body>");

                        if (containsHtmlTag || containsBodyTag) {
                            responseBody = PageResponses.patchHtml(app, responseBody);
                            interceptedResponse = new PageResponses.InterceptedResponse("text/html", charset, responseBody, respHeaders);
                        }
                    }
                }
            } catch (IOException e) {
                Logger.error(Log.getStackTraceString(e));
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            if (interceptedResponse != null) {
                try {
                    res = new WebResourceResponse(
                            "text/html",
                            interceptedResponse.charset,
                            HttpURLConnection.HTTP_OK, // 设置HTTP响应状态码为200
                            "OK", // 设置HTTP响应的原因短语为"OK"，表示请求成功
                            interceptedResponse.headers,
                            new ByteArrayInputStream(interceptedResponse.body.getBytes(interceptedResponse.charset))
                    );
                } catch (UnsupportedEncodingException e) {
                    Logger.error(Log.getStackTraceString(e));
                }
            }
        }

        // 如果响应成功获取，则在1秒后应用游戏速度设置
        if (res != null) {
            new Handler(Looper.getMainLooper()).postDelayed(InjectingWebViewClient::applyGameSpeed, 1000L);
        }
        return res;
    }

    /**
     * 注入脚本到WebResourceResponse中
     * 如果响应是HTML类型，则将JavaScript注入到HTML内容中
     * 如果响应不是HTML类型，则直接返回原始响应
     *
     * @param response WebResourceResponse对象，包含资源响应数据
     * @return 返回注入脚本后的WebResourceResponse对象
     */
    public final WebResourceResponse injectIntoResponse(WebResourceResponse response) {
        String mimeType = response.getMimeType();
        // 检查响应的MIME类型是否为HTML
        if ("text/html".equals(mimeType)) {
            // 获取响应的输入流
            InputStream responseInputStream = response.getData();
            // 获取编码方式，默认为UTF-8
            String encoding = response.getEncoding();
            if (TextUtils.isEmpty(encoding)) {
                encoding = "utf-8";
            }

            // Convert InputStream to String
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[1024];
                int bytesRead;
                try {
                    while ((bytesRead = responseInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    responseInputStream.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                // 将响应内容转换为字符串
                String htmlContent = new String(outputStream.toByteArray(), encoding);

                // 注入脚本到HTML内容中
                String injectedHtmlContent = injectScript(htmlContent);
                // 将注入脚本后的HTML内容转换回字节数组
                byte[] injectedBytes = injectedHtmlContent.getBytes(encoding);
                // Convert byte array back to InputStream
                ByteArrayInputStream injectedInputStream = new ByteArrayInputStream(injectedBytes);

                // Return the response with the injected content, keeping its status and headers
                response.setEncoding(encoding);
                response.setData(injectedInputStream);
                return response;
            } catch (UnsupportedEncodingException e) {
                // 不支持的编码，返回原始响应及已读出的内容
                response.setData(new ByteArrayInputStream(outputStream.toByteArray()));
            }
        }

        // 如果响应的MIME类型不是HTML，则直接返回原始响应
        return response;
    }

    /**
     * 注入脚本到HTML内容中
     * 如果HTML内容中已经包含指定的<script sg>标签，则直接返回原内容；
     * 否则，将指定的脚本内容注入到最后一个</body>标签之前，如果没有找到</body>标签，则将脚本内容添加到HTML内容的末尾。
     *
     * @param htmlContent 待注入脚本的原始HTML内容
     * @return 注入脚本后的HTML内容
     */
    public final String injectScript(String htmlContent) {
        if (htmlContent.contains("<script sg ")) {
            return htmlContent;
        }
        // 定义要注入脚本的模板
        String scriptToInject = String.format("<script sg type=\"text/javascript\">\n%s</script>\n", StringDecryptor.decrypt("68c111b1e7df6b35ab768a2abacffc69"));
        int bodyEndIndex = htmlContent.lastIndexOf("</body>");
        String modifiedHtmlContent;

        if (bodyEndIndex != -1) {
            // 在</body>标签前注入脚本
            StringBuilder sb = new StringBuilder(htmlContent);
            sb.insert(bodyEndIndex, scriptToInject);
            modifiedHtmlContent = sb.toString();
        } else {
            // 如果没有</body>标签，则将脚本添加到HTML内容的末尾
            modifiedHtmlContent = htmlContent + scriptToInject;
        }

        return modifiedHtmlContent;
    }

    /**
     * 判断是否应该对请求进行注入操作
     * 主要根据请求的路径、方法和URL来决定是否注入
     *
     * @param request WebResourceRequest对象，包含了关于此次请求的详细信息
     * @return 如果应该对请求进行注入操作，则返回true，否则返回false
     */
    public final boolean shouldInjectRequest(WebResourceRequest request) {
        // 获取请求的路径
        String path = request.getUrl().getPath();
        // 遍历资源扩展名列表，检查路径是否以其中任一扩展名结尾
        for (String extension : ResourceExtensions.extensions) {
            if (path != null && path.toLowerCase().endsWith("." + extension)) {
                return false;
            }
        }

        // 检查请求的方法是否为GET
        if (!request.getMethod().equalsIgnoreCase("get")) {
            return false;
        }

        // 获取请求的URL并检查是否与忽略URL模式匹配
        String url = request.getUrl().toString();
        for (String ignorePattern : ignoredUrlPatterns) {
            if (url.matches(ignorePattern)) {
                return false;
            }
        }

        // 如果以上检查都通过，则返回true
        return true;
    }

    /**
     * 当页面加载完毕时被调用
     * 此方法主要用于在页面加载完成后，向页面注入JavaScript代码
     * 如果该URL需要处理，则通过WebView执行预定义的JavaScript代码
     *
     * @param view WebView对象，用于加载和显示网页
     * @param url 当前页面的URL地址
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d("dqs", ">>>>>>>>>>>> onPageFinished " + url);

        // 检查URL是否需要注入
        if (urlFilter.shouldInjectUrl(url)) {
            // 获取解码后的JavaScript代码
            String toInject = StringDecryptor.decrypt("68c111b1e7df6b35ab768a2abacffc69");
            // 执行注入
            view.evaluateJavascript(String.format(toInject, toInject), null);
        }

        // 调用被代理的WebViewClient的onPageFinished方法
        if (delegate != null) {
            delegate.onPageFinished(view, url);
        }
    }

    /**
     * 当页面开始加载时调用此方法
     * 当用户导航到一个新页面时，或者刷新当前页面时，系统会调用此方法
     *
     * @param view WebView对象，即将被加载的页面所在的视图控件
     * @param url 字符串，即将加载的页面的URL地址
     * @param favicon 图标，即将加载的页面的favicon（网站图标），可能为null
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // 如果存在代理的WebViewClient，则调用其onPageStarted方法
        // 以便代理有机会处理这个事件
        if (delegate != null) {
            delegate.onPageStarted(view, url, favicon);
        }
    }

    /**
     * 覆盖WebView处理URL加载的方法。
     * 当WebView发起新的URL加载时调用此方法。
     * 主要用于记录加载的URL到urlFilter中，并调用父类的方法进一步处理。
     *
     * @param view    WebView对象，发起URL加载的控件。
     * @param request 资源请求对象，包含了要加载的URL等信息。
     * @return 父类方法的返回值，表示是否已经处理了URL的加载。
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (request.getUrl() != null) {
            urlFilter.addHtmlUrl(request.getUrl().toString());
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    /**
     * 应用游戏速度配置
     * 获取游戏速度配置包装器实例，并根据特定条件保存配置并设置速度配置是否应用
     */
    public static void applyGameSpeed() {
        // 获取游戏速度配置包装器
        GameSpeedHelper.ConfigWrapper configWrapper = GameSpeedHelper.getInstance().getConfigWrapper();
        // 检查速度配置是否满足应用条件
        if (configWrapper.speed != 1.0 || !configWrapper.enabled) {
            // 保存速度配置
            SpeedConfigStore.getInstance().saveConfig(configWrapper.getConfig());
            // 设置速度配置是否应用
            SpeedConfigStore.getInstance().setEnabled(configWrapper.enabled);
        }
    }

}
