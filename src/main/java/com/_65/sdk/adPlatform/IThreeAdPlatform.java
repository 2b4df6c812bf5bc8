package com._65.sdk.adPlatform;

import android.app.Activity;
import android.content.Context;

import com._65.sdk.PayParams;
import com._65.sdk.SDKParams;

/**
 * An ad platform plugin; ThreeAdPlatfrom forwards each event to the one it loads.
 */
public interface IThreeAdPlatform {
    void adInit(SDKParams params, Context context);

    void adClickPay(PayParams payParams);

    void adCreate(Activity activity);

    void adDestory(Activity activity);

    void adExitApp(Activity activity);

    void adLogin(String username);

    void adOtherEvent();

    void adPause(Activity activity);

    void adPayComplete(String orderId);

    void adRegister();

    void adReuse(Activity activity);
}
