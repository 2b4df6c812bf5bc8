/*
 * Stand-in for an outside ad platform plugin: it reports nothing to any ad service and only logs
 * each event with its argument. Name it in the SDK params as plugin.&lt;TTBUYNumber&gt;.
 */
package com._65.sdk.stub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com._65.sdk.PayParams;
import com._65.sdk.SDKParams;
import com._65.sdk.adPlatform.IThreeAdPlatform;

public class StubAdPlatform implements IThreeAdPlatform {
    public static final String TAG = "StubAdPlatform";

    private void log(String event, Object argument) {
        Log.i(TAG, event + " " + argument);
    }

    @Override
    public void adInit(SDKParams params, Context context) {
        log("adInit", params.getString("TTBUYNumber"));
    }

    @Override
    public void adClickPay(PayParams payParams) {
        log("adClickPay", payParams.getPrice());
    }

    @Override
    public void adCreate(Activity activity) {
        log("adCreate", activity);
    }

    @Override
    public void adDestory(Activity activity) {
        log("adDestory", activity);
    }

    @Override
    public void adExitApp(Activity activity) {
        log("adExitApp", activity);
    }

    @Override
    public void adLogin(String username) {
        log("adLogin", username);
    }

    @Override
    public void adOtherEvent() {
        log("adOtherEvent", "");
    }

    @Override
    public void adPause(Activity activity) {
        log("adPause", activity);
    }

    @Override
    public void adPayComplete(String orderId) {
        log("adPayComplete", orderId);
    }

    @Override
    public void adRegister() {
        log("adRegister", "");
    }

    @Override
    public void adReuse(Activity activity) {
        log("adReuse", activity);
    }
}
