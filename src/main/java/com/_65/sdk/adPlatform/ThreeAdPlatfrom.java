package com._65.sdk.adPlatform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com._65.sdk.PayParams;
import com._65.sdk.PluginFactory;
import com._65.sdk.SDKParams;

/**
 * Forwards ad events to one plugin chosen in init. Until init picks a plugin, every method here
 * does nothing.
 */
public class ThreeAdPlatfrom {
    private IThreeAdPlatform mIThreeAdPlatform;
    private static ThreeAdPlatfrom instance;

    /**
     * Lazy singleton without synchronization. The first caller creates the instance.
     */
    public static ThreeAdPlatfrom getInstance(){
        if(instance==null){
            instance=new ThreeAdPlatfrom();
        }
        return instance;
    }

    public void adClickPay(PayParams payParams) {
        if (mIThreeAdPlatform != null) {
            mIThreeAdPlatform.adClickPay(payParams);
        }
    }

    public void adCreate(Activity activity) {
        if (mIThreeAdPlatform != null) {
            mIThreeAdPlatform.adCreate(activity);
        }
    }

    public void adDestory(Activity activity) {
        if (mIThreeAdPlatform != null) {
            mIThreeAdPlatform.adDestory(activity);
        }
    }

    public void adExitApp(Activity activity) {
        if (mIThreeAdPlatform != null) {
            mIThreeAdPlatform.adExitApp(activity);
        }
    }

    public void adLogin(String username) {
        if (mIThreeAdPlatform != null) {
            mIThreeAdPlatform.adLogin(username);
        }
    }

    public void adOtherEvent() {
        if (mIThreeAdPlatform != null) {
            mIThreeAdPlatform.adOtherEvent();
        }
    }

    public void adPause(Activity activity) {
        if (mIThreeAdPlatform != null) {
            mIThreeAdPlatform.adPause(activity);
        }
    }

    public void adPayComplete(String orderId) {
        if (mIThreeAdPlatform != null) {
            mIThreeAdPlatform.adPayComplete(orderId);
        }
    }

    public void adRegister() {
        if (mIThreeAdPlatform != null) {
            mIThreeAdPlatform.adRegister();
        }
    }

    public void adReuse(Activity activity) {
        if (mIThreeAdPlatform != null) {
            mIThreeAdPlatform.adReuse(activity);
        }
    }

    private void adInit(SDKParams params, Context context) {
        if (mIThreeAdPlatform != null) {
            mIThreeAdPlatform.adInit(params, context);
        }
    }
    public void init(SDKParams params, Context context){
        // Needs a non-empty TTBUYNumber, otherwise no plugin is loaded. A non-numeric value makes
        // parseInt throw NumberFormatException out of init.
        if (params.contains("TTBUYNumber") && !TextUtils.isEmpty(params.getString("TTBUYNumber"))) {
            String ttbuyNumber=params.getString("TTBUYNumber");
            Log.e("gdt",ttbuyNumber+"adtype");
            int adType=Integer.parseInt(ttbuyNumber);
            // Only ids 5 through 29 load a plugin. For example, 5 loads a plugin, while 30 leaves
            // the platform unset.
            if (adType >= 5 && adType < 30) {
                mIThreeAdPlatform=(IThreeAdPlatform)PluginFactory.getInstance().initPlugin(adType);
                // Runs only after the plugin is assigned, so the delegate receives these same
                // params and context.
                adInit(params, context);
            }
        }

    }


}
