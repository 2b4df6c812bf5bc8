package com._65.sdk.impl;

import android.widget.Toast;

import com._65.sdk.IPay;
import com._65.sdk.PayParams;
import com._65.sdk._65SDK;

/**
 * Used when no pay plugin is named: it supports nothing and tells the player so.
 */
public class SimpleDefaultPay implements IPay {
    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public void pay(PayParams data) {
        Toast.makeText(_65SDK.getInstance().getContext(),
                "No pay channel is set up, price: " + data.getPrice(), Toast.LENGTH_LONG).show();
    }
}
