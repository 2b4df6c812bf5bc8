/*
 * Robolectric tests of how AsynTaskDelegateBase handles a login server reply, and of how
 * ApplicationUtil picks a device id. The tests check what lands in the SDK's SharedPreferences
 * file, what reaches the ISDKListener, and what only shows as a toast. The game-server test runs
 * AsyncTask work inline and drains the main looper, so the HTTP reply has been reported before the
 * asserts run.
 */
package com._65.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com._65.sdk.ISDKListener;
import com._65.sdk.SDKParams;
import com._65.sdk._65SDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import testserver.LocalHttpServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * s_uid and s_token are expected under userUId and ownPlatformToken, and c_uid and accessToken
     * under userChannelId and channelToken. userKeepAliveUuid keeps its own key, and ptype ends up
     * as otherParams.
     */
    private static final String REPLY = "{\"s_uid\":\"u1\",\"s_token\":\"t1\",\"c_uid\":\"c1\",\"accessToken\":\"a1\","
            + "\"userKeepAliveUuid\":\"k1\",\"appchannel\":\"ch\",\"app_project\":\"p\",\"ptype\":\"2\"}";
    private final Application context = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();

    /**
     * Each callback is recorded as a string, so one list shows both which callback ran and with
     * what code.
     */
    private void start(Map<String, String> settings) {
        _65SDK.getInstance().init(context, new SDKParams(settings));
        _65SDK.getInstance().setSDKListener(new ISDKListener() {
            @Override
            public void onLoginResult(int code, String result) {
                results.add("login " + code + " " + result);
            }

            @Override
            public void onSwitchAccount(int code, String result) {
                results.add("switch " + code + " " + result);
            }
        });
    }

    /**
     * Reads the file directly because SharedPreferencesHelper has no getters for these keys.
     */
    private String stored(String key) {
        return context.getSharedPreferences(SharedPreferencesHelper.FILE_NAME, 0).getString(key, null);
    }

    @Test
    public void loginReplyIsStoredAndReported() {
        start(Map.of());
        new AsynTaskDelegateBase().execute(REPLY);

        // A normal login reports code 4 with the reply text unchanged.
        assertEquals(List.of("login 4 " + REPLY), results);
        assertEquals("u1", stored("userUId"));
        assertEquals("t1", stored("ownPlatformToken"));
        assertEquals("a1", stored("channelToken"));
        assertEquals("c1", stored("userChannelId"));
        assertEquals("k1", stored("userKeepAliveUuid"));
        assertEquals("2", _65SDK.getInstance().getOtherParams());
    }

    @Test
    public void switchAccountAndDirectIds() throws Exception {
        start(Map.of());
        // The true flag turns the same reply into a switch-account callback with code 35.
        new AsynTaskDelegateBase(true).execute(REPLY);
        assertEquals(List.of("switch 35 " + REPLY), results);

        results.clear();
        // The direct_ fields replace s_uid, c_uid and s_token in what the listener gets, while
        // storage still holds u1 and c1.
        new AsynTaskDelegateBase().execute(
                REPLY.replace("}", ",\"direct_suid\":\"du\",\"direct_cuid\":\"dc\",\"direct_stoken\":\"dt\"}"));
        JSONObject reported = new JSONObject(results.get(0).substring("login 4 ".length()));
        assertEquals("du", reported.getString("s_uid"));
        assertEquals("dc", reported.getString("c_uid"));
        assertEquals("dt", reported.getString("s_token"));
        assertEquals("u1", stored("userUId"));
        assertEquals("c1", stored("userChannelId"));
    }

    @Test
    public void refusedRepliesReportNothing() {
        start(Map.of());
        // A code of -9 and an empty s_uid are each refused with a toast, and the second toast
        // appends msg after '='. Text that isn't JSON is dropped, and none of the three reach the
        // listener.
        new AsynTaskDelegateBase().execute("{\"code\":\"-9\",\"s_uid\":\"u1\"}");
        assertEquals("未成年人禁止登录", ShadowToast.getTextOfLatestToast());
        new AsynTaskDelegateBase().execute("{\"s_uid\":\"\",\"msg\":\"banned\"}");
        assertEquals("登录失败，账号无法登录=banned", ShadowToast.getTextOfLatestToast());
        new AsynTaskDelegateBase().execute("not json");

        assertEquals(List.of(), results);
    }

    @Test
    public void loginGoesOnToGameLoginServer() throws Exception {
        // AsyncTask work runs on the calling thread, so the post has finished when execute
        // returns; idling the main looper then delivers the callback.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try (LocalHttpServer server = new LocalHttpServer()) {
            server.page("/empty", 200, "text/plain", null, new byte[0]);
            // With IsMaxtureJfStatus true, the login goes on to loginUrl. The reported text then
            // holds the posted form: data is a JSON object with 65_token and 65_uid, alongside
            // appId.
            start(Map.of("IsMaxtureJfStatus", "true", "loginUrl", server.url("/login"), "appId", "app1"));
            new AsynTaskDelegateBase().execute(REPLY);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(1, results.size());
            String reply = results.get(0);
            assertTrue(reply, reply.startsWith("login 4 "));
            assertTrue(reply, reply.contains("data={\"65_token\":\"t1\",\"65_uid\":\"u1\"}"));
            assertTrue(reply, reply.contains("appId=app1"));

            // An empty body from the game server adds no callback, so results stays at one.
            start(Map.of("IsMaxtureJfStatus", "true", "loginUrl", server.url("/empty"), "appId", "app1"));
            new AsynTaskDelegateBase().execute(REPLY);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, results.size());
        }
    }

    @Test
    public void deviceIdIsAndroidIdThenCached() {
        // ANDROID_ID is tried first and then cached: after it changes, the first value still comes
        // back.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "android1");
        assertEquals("android1", ApplicationUtil.getIMEI(context));

        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "android2");
        assertEquals("android1", ApplicationUtil.getIMEI(context));
    }

    @Test
    public void deviceIdFallsBackThroughPhoneIds() {
        // With ANDROID_ID empty, the phone ids need READ_PHONE_STATE; without that permission the
        // result is an empty string.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        ShadowTelephonyManager telephony = shadowOf(context.getSystemService(TelephonyManager.class));
        telephony.setDeviceId("device1");
        telephony.setReadPhoneStatePermission(false);
        assertEquals("", ApplicationUtil.getIMEI(context));

        telephony.setReadPhoneStatePermission(true);
        assertEquals("device1", ApplicationUtil.getIMEI(context));

        // Clearing the file drops the cached device1. With the device id and SIM serial now empty,
        // the next lookup falls through to the subscriber id.
        context.getSharedPreferences(SharedPreferencesHelper.FILE_NAME, 0).edit().clear().apply();
        telephony.setDeviceId("");
        telephony.setSimSerialNumber("");
        telephony.setSubscriberId("subscriber1");
        assertEquals("subscriber1", ApplicationUtil.getIMEI(context));
    }
}
