/*
 * Stand-in for an outside channel's pay plugin: no billing service stands behind it. It supports
 * "pay", logs each order with its price and answers unpaid; it never reports a payment. Name it in
 * the SDK params as plugin.2.
 */
package com._65.sdk.stub;

import android.util.Log;

import com._65.sdk.IPay;
import com._65.sdk.PayParams;

public class StubChannelPay implements IPay {
    public static final String TAG = "StubChannelPay";

    @Override
    public boolean isSupportMethod(String methodName) {
        return "pay".equals(methodName);
    }

    @Override
    public void pay(PayParams data) {
        Log.i(TAG, "order price " + data.getPrice() + ": unpaid");
    }
}
