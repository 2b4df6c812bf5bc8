/*
 * Wraps a WebViewClient so that request interception and URL-override decisions go to the wrapped
 * client. When no client is wrapped, they fall back to the base WebViewClient. Subclasses reach
 * the wrapped client through the protected field.
 */
package com.cydator.web;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebViewClient that asks the app's own client, when it has one, before doing its own work.
 */
public class DelegatingWebViewClient extends WebViewClient {
    protected final WebViewClient delegate;

    public DelegatingWebViewClient(WebViewClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The wrapped client's answer is returned unchanged, null included, and a null lets the
        // WebView load the request itself.
        return delegate != null ? delegate.shouldInterceptRequest(view, request)
                : super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return delegate != null ? delegate.shouldOverrideUrlLoading(view, request)
                : super.shouldOverrideUrlLoading(view, request);
    }
}
