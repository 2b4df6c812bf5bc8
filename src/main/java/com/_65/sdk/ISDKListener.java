package com._65.sdk;

/**
 * The game's side of the SDK: it hears the login and account switch results.
 */
public interface ISDKListener {
    void onLoginResult(int code, String result);

    void onSwitchAccount(int code, String result);
}
