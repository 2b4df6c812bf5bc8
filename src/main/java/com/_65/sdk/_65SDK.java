package com._65.sdk;

import android.content.Context;

import com._65.sdk.adPlatform.ThreeAdPlatfrom;
import com._65.sdk.plugin._65Pay;
import com._65.sdk.verify.UToken;

/**
 * The SDK's entry point: the game calls {@link #init} once, and hears the login results through
 * its {@link ISDKListener}.
 */
public class _65SDK {
    private static _65SDK instance;

    private Context context;
    private SDKParams params;
    private ISDKListener listener;
    private String otherParams;
    private UToken tokenData;
    private String uid;
    private String channelUserId;
    private String appChannelName;
    private String appProject;

    public static _65SDK getInstance() {
        if (instance == null) {
            instance = new _65SDK();
        }
        return instance;
    }

    /**
     * Keeps the context and params, then loads the pay plugin and the ad plugin that they name.
     */
    public void init(Context context, SDKParams params) {
        this.context = context;
        this.params = params;
        _65Pay.getInstance().init();
        ThreeAdPlatfrom.getInstance().init(params, context);
    }

    public Context getContext() {
        return context;
    }

    public SDKParams getcpxySDKParams() {
        return params;
    }

    /**
     * True when the params ask for login replies to go on to the game's own login server.
     */
    public boolean getIsMaxtureJfStatus() {
        return "true".equals(params.getString("IsMaxtureJfStatus"));
    }

    public String getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(String otherParams) {
        this.otherParams = otherParams;
    }

    public void setTokenData(UToken tokenData) {
        this.tokenData = tokenData;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public void setAppChannelName(String appChannelName) {
        this.appChannelName = appChannelName;
    }

    public void setAppProject(String appProject) {
        this.appProject = appProject;
    }

    public void setSDKListener(ISDKListener listener) {
        this.listener = listener;
    }

    public void onLoginResult(int code, String result) {
        if (listener != null) {
            listener.onLoginResult(code, result);
        }
    }

    public void onSwitchAccount(int code, String result) {
        if (listener != null) {
            listener.onSwitchAccount(code, result);
        }
    }
}
