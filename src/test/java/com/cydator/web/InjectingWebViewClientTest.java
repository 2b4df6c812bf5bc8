/*
 * Robolectric tests of InjectingWebViewClient: which requests it fetches and rewrites itself, how
 * it passes calls to the app's own client, and when it saves the game speed. A local HTTP server
 * serves a gbk page, a redirect, JSON and script-like paths. Most of their URLs are recorded in
 * the static urlFilter so they count as pages to inject into. The wrapped client answers
 * interception with delegateResponse and logs each page start and finish, so tests can see what
 * was passed through.
 */
package com.cydator.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydator.config.SpeedConfigStore;
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils;
import com.cydator.sdk.gamehelper.GameSpeedHelper;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testserver.LocalHttpServer;

@RunWith(RobolectricTestRunner.class)
public class InjectingWebViewClientTest {
    /**
     * The meta tag names gbk and the server sends gbk bytes, so the Chinese text reads back
     * correctly only if the response keeps gbk.
     */
    private static final String GAME_PAGE = "<html><head><meta charset=\"gbk\"></head><body>游戏</body></html>";
    private final List<String> delegateCalls = new ArrayList<>();
    private WebResourceResponse delegateResponse;
    /**
     * The wrapped client returns whatever delegateResponse holds, and that is null until a test
     * sets it.
     */
    private final InjectingWebViewClient client = new InjectingWebViewClient(new WebViewClient() {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return delegateResponse;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            delegateCalls.add("started " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            delegateCalls.add("finished " + url);
        }
    });
    private LocalHttpServer server;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        GmLifecycleUtils.application = RuntimeEnvironment.getApplication();
        webView = new WebView(GmLifecycleUtils.application);
        byte[] html = "<html><body>page</body></html>".getBytes("utf-8");
        server = new LocalHttpServer()
                .page("/game", 200, "text/html", null, GAME_PAGE.getBytes("gbk"))
                .page("/moved", 302, "text/html", "/game?from=moved&x=1", new byte[0])
                .page("/data", 200, "application/json", null, "{}".getBytes("utf-8"))
                .page("/app.js", 200, "text/html", null, html)
                .page("/js_error", 200, "text/html", null, html)
                .page("/other", 200, "text/html", null, html);
        // /other is not recorded, so it stands for a page the client must leave alone unless its
        // own client answers.
        for (String path : new String[] {"/game", "/moved", "/data", "/app.js", "/js_error"}) {
            InjectingWebViewClient.urlFilter.addHtmlUrl(server.url(path));
        }
    }

    @After
    public void tearDown() {
        server.close();
    }

    private WebResourceResponse intercept(String path) {
        // Calls the client directly with a GET request for the server URL; nothing is loaded in
        // the WebView.
        return client.shouldInterceptRequest(webView, LocalHttpServer.request(server.url(path), "GET"));
    }

    private static String read(WebResourceResponse response) throws Exception {
        // Decodes with the response's own encoding, so a wrong charset would show up as a
        // mismatched string.
        return new String(response.getData().readAllBytes(), response.getEncoding());
    }

    @Test
    public void recordedPageGetsScriptInItsMetaCharset() throws Exception {
        WebResourceResponse response = intercept("/game");

        assertEquals(200, response.getStatusCode());
        assertEquals("text/html", response.getMimeType());
        assertEquals("gbk", response.getEncoding());
        // The expected body comes from the client's own injectScript, so the test checks where the
        // script goes, not what it says.
        assertEquals(client.injectScript(GAME_PAGE), read(response));
    }

    @Test
    public void redirectGivesPageThatSendsWebViewOn() throws Exception {
        String page = read(intercept("/moved"));

        // The '&' from the Location header appears HTML-escaped as &amp; inside the refresh meta
        // tag.
        assertTrue(page, page.contains("<meta http-equiv=\"refresh\" content=\"0;url=/game?from=moved&amp;x=1\">"));
    }

    @Test
    public void requestsNotToInjectGiveNull() {
        // Each of these yields null: a JSON reply, the .js path, /js_error, the unrecorded /other,
        // a POST to a recorded page, and a recorded file: URL.
        assertNull(intercept("/data"));
        assertNull(intercept("/app.js"));
        assertNull(intercept("/js_error"));
        assertNull(intercept("/other"));
        assertNull(client.shouldInterceptRequest(webView, LocalHttpServer.request(server.url("/game"), "POST")));
        InjectingWebViewClient.urlFilter.addHtmlUrl("file:///game.html");
        assertNull(client.shouldInterceptRequest(webView, LocalHttpServer.request("file:///game.html", "GET")));
    }

    @Test
    public void delegateHtmlResponseGetsScript() throws Exception {
        // When the app's client answers with HTML itself, that body gets the script, even for the
        // unrecorded /other.
        delegateResponse = new WebResourceResponse("text/html", "utf-8",
                new ByteArrayInputStream("<body>own</body>".getBytes("utf-8")));

        assertEquals(client.injectScript("<body>own</body>"), read(intercept("/other")));
    }

    @Test
    public void navigationRecordsUrlAndFinishedPageGetsScript() {
        String url = "https://game.example/next";
        // Start and finish alone don't record the URL, so no script is evaluated.
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());

        // shouldOverrideUrlLoading records the URL, and the finish that follows evaluates the
        // script in the WebView.
        client.shouldOverrideUrlLoading(webView, LocalHttpServer.request(url, "GET"));
        client.onPageFinished(webView, url);

        assertTrue(InjectingWebViewClient.urlFilter.shouldInjectUrl(url));
        assertNotNull(shadowOf(webView).getLastEvaluatedJavascript());
        // The wrapped client still sees every start and finish, whether or not a script was
        // injected.
        assertEquals(List.of("started " + url, "finished " + url, "finished " + url), delegateCalls);
    }

    @Test
    public void gameSpeedIsSavedOneSecondAfterPageUnlessDefault() {
        SharedPreferences saved = GmLifecycleUtils.application.getSharedPreferences(SpeedConfigStore.FILE_NAME, 0);
        GameSpeedHelper.ConfigWrapper config = GameSpeedHelper.getInstance().getConfigWrapper();
        // At the default speed of 1.0, nothing is written even a full second after the page.
        intercept("/game");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Map.of(), saved.getAll());

        config.speed = 2.0;
        try {
            intercept("/game");
            // The save waits one second: nothing is stored at 999 ms, and config and enabled
            // appear at 1000 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
            assertEquals(Map.of(), saved.getAll());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals("{\"speed\":2.0}", saved.getString("config", null));
            assertEquals(true, saved.getBoolean("enabled", false));

            config.speed = 1.0;
            config.enabled = false;
            // applyGameSpeed writes at once, with no delay, and stores enabled false even though
            // speed is back at 1.0.
            InjectingWebViewClient.applyGameSpeed();
            assertEquals(false, saved.getBoolean("enabled", true));
        } finally {
            // GameSpeedHelper is a shared singleton, so its values are put back for later tests.
            config.speed = 1.0;
            config.enabled = true;
        }
    }
}
