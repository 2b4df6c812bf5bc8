package example;

import android.app.Application;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com._65.sdk.ISDKListener;
import com._65.sdk.PayParams;
import com._65.sdk.SDKParams;
import com._65.sdk._65SDK;
import com._65.sdk.plugin._65Pay;
import com._65.sdk.utils.AsynTaskDelegateBase;
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils;
import com.cydator.web.InjectingWebViewClient;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import testserver.LocalHttpServer;

/**
 * The example: a game's and an app's part, run by the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();

        _65SDK.getInstance().init(app, new SDKParams(Map.of(
                "plugin.2", "com._65.sdk.stub.StubChannelPay",
                "plugin.5", "com._65.sdk.stub.StubAdPlatform",
                "TTBUYNumber", "5")));
        _65SDK.getInstance().setSDKListener(new ISDKListener() {
            @Override
            public void onLoginResult(int code, String result) {
                System.out.println("game got login " + code + ": " + result);
            }

            @Override
            public void onSwitchAccount(int code, String result) {
                System.out.println("game got account switch " + code + ": " + result);
            }
        });
        new AsynTaskDelegateBase().execute("{\"s_uid\":\"1001\",\"s_token\":\"tok\",\"c_uid\":\"c1001\",\"ptype\":\"0\"}");
        PayParams order = new PayParams();
        order.setPrice(6);
        _65Pay.getInstance().pay(order);

        GmLifecycleUtils.application = app;
        try (LocalHttpServer server = new LocalHttpServer()) {
            String url = server.url("/index.html");
            server.page("/index.html", 200, "text/html; charset=utf-8", null,
                    "<html><body><h1>game</h1></body></html>".getBytes("utf-8"));
            WebView webView = new WebView(app);
            InjectingWebViewClient client = new InjectingWebViewClient(new WebViewClient());
            webView.setWebViewClient(client);
            InjectingWebViewClient.urlFilter.addHtmlUrl(url);
            WebResourceResponse page = client.shouldInterceptRequest(webView, LocalHttpServer.request(url, "GET"));
            System.out.println("client returned " + page.getStatusCode() + " " + page.getMimeType() + ":\n"
                    + new String(page.getData().readAllBytes(), page.getEncoding()));
        }
    }
}
