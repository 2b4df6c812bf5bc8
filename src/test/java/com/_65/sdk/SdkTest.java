/*
 * Robolectric tests of SDK start-up, plugin loading, ad event forwarding and pay routing. Each
 * test first clears three singletons, so params and plugins loaded in one test don't carry into
 * the next. Plugins are stub classes named under plugin.<n> keys, and their calls are checked
 * through the log lines they write under their own tags.
 */
package com._65.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com._65.sdk.adPlatform.ThreeAdPlatfrom;
import com._65.sdk.plugin._65Pay;
import com._65.sdk.stub.StubAdPlatform;
import com._65.sdk.stub.StubChannelPay;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    private static final String AD = StubAdPlatform.class.getName();
    private static final String PAY = StubChannelPay.class.getName();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void resetSingletons() throws Exception {
        // Reflection sets the static instance field of each class to null before every test.
        for (Class<?> singleton : new Class<?>[] {_65SDK.class, _65Pay.class, ThreeAdPlatfrom.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Builds params from the map and runs init, which starts the pay side and then the ad side
     * with those params.
     */
    private SDKParams start(Map<String, String> settings) {
        SDKParams params = new SDKParams(settings);
        _65SDK.getInstance().init(context, params);
        return params;
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static void pay(int price) {
        PayParams order = new PayParams();
        order.setPrice(price);
        _65Pay.getInstance().pay(order);
    }

    @Test
    public void startKeepsParamsAndLoadsNamedPlugins() {
        // plugin.2 names the pay stub and plugin.5 the ad stub. TTBUYNumber 5 makes the ad side
        // load plugin.5, and that is why the stub logs "adInit 5".
        SDKParams params = start(Map.of("plugin.2", PAY, "plugin.5", AD, "TTBUYNumber", "5"));

        assertSame(context, _65SDK.getInstance().getContext());
        assertSame(params, _65SDK.getInstance().getcpxySDKParams());
        assertEquals(List.of("adInit 5"), logs(StubAdPlatform.TAG));
        assertTrue(_65Pay.getInstance().isSupport("pay"));
    }

    @Test
    public void adEventsReachLoadedPlugin() {
        start(Map.of("plugin.7", AD, "TTBUYNumber", "7"));
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        PayParams order = new PayParams();
        order.setPrice(6);
        ThreeAdPlatfrom ad = ThreeAdPlatfrom.getInstance();
        ad.adClickPay(order);
        ad.adCreate(activity);
        ad.adDestory(activity);
        ad.adExitApp(activity);
        ad.adLogin("player");
        ad.adOtherEvent();
        ad.adPause(activity);
        ad.adPayComplete("order1");
        ad.adRegister();
        ad.adReuse(activity);

        // Each forwarded event logs its name and its argument; events that take no argument end in
        // a trailing space.
        assertEquals(List.of("adInit 7", "adClickPay 6", "adCreate " + activity, "adDestory " + activity,
                "adExitApp " + activity, "adLogin player", "adOtherEvent ", "adPause " + activity,
                "adPayComplete order1", "adRegister ", "adReuse " + activity), logs(StubAdPlatform.TAG));
    }

    @Test
    public void adPluginLoadsOnlyForTtbuyNumber5To29() {
        // A missing TTBUYNumber, an empty one and 30 all leave plugin.30 unloaded, so adLogin logs
        // nothing.
        start(Map.of("plugin.30", AD));
        ThreeAdPlatfrom.getInstance().adLogin("player");
        start(Map.of("plugin.30", AD, "TTBUYNumber", ""));
        ThreeAdPlatfrom.getInstance().adLogin("player");
        start(Map.of("plugin.30", AD, "TTBUYNumber", "30"));
        ThreeAdPlatfrom.getInstance().adLogin("player");
        assertEquals(List.of(), logs(StubAdPlatform.TAG));

        // A non-numeric TTBUYNumber is not caught, so init itself throws NumberFormatException.
        assertThrows(NumberFormatException.class, () -> start(Map.of("TTBUYNumber", "five")));
    }

    @Test
    public void payHandsPluginPriceTimesChannelRatio() {
        start(Map.of("plugin.2", PAY));
        // The ratio is static and shared by all tests, so the finally block puts it back to 1 even
        // if pay throws.
        _65SDKAdapter2.priceChannelRatio = 10;
        try {
            pay(6);
        } finally {
            _65SDKAdapter2.priceChannelRatio = 1;
        }
        // The price 6 times ratio 10 reaches the stub as 60.
        assertEquals(List.of("order price 60: unpaid"), logs(StubChannelPay.TAG));
    }

    @Test
    public void payWithoutPluginOrWithPtype1() {
        // With no plugin.2, the order gets a toast showing the unscaled price 6, and pay reads as
        // unsupported.
        start(Map.of());
        pay(6);
        assertEquals("No pay channel is set up, price: 6", ShadowToast.getTextOfLatestToast());
        assertFalse(_65Pay.getInstance().isSupport("pay"));

        start(Map.of("plugin.2", PAY));
        // otherParams "1" is the ptype a login reply leaves behind; with it the order never
        // reaches the stub, so nothing is logged.
        _65SDK.getInstance().setOtherParams("1");
        pay(6);
        assertEquals(List.of(), logs(StubChannelPay.TAG));

        // isSupportFunction answers differently from isSupport here: init reads as supported and
        // pay as not.
        assertTrue(_65Pay.getInstance().isSupportFunction("init"));
        assertFalse(_65Pay.getInstance().isSupportFunction("pay"));
    }
}
