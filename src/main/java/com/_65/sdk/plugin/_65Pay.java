package com._65.sdk.plugin;

import android.app.Activity;

import com._65.sdk.IPay;
import com._65.sdk.PayParams;
import com._65.sdk.PluginFactory;
import com._65.sdk._65SDK;
import com._65.sdk._65SDKAdapter2;
import com._65.sdk.impl.SimpleDefaultPay;

import java.lang.reflect.Method;
import java.util.Map;

public class _65Pay {
    private static _65Pay instance;
    private IPay payPlugin;

    private _65Pay() {
    }

    public static _65Pay getInstance() {
        if (instance == null) {
            instance = new _65Pay();
        }
        return instance;
    }

    /**
     * If plugin 2 does not load, SimpleDefaultPay is used instead, so payPlugin is non-null after
     * init.
     */
    public void init() {
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(2);
        if (payPlugin == null) {
            payPlugin = new SimpleDefaultPay();
        }
    }

    public boolean isSupport(String funcName) {
        return this.payPlugin == null ? false : this.payPlugin.isSupportMethod(funcName);
    }

    /**
     * True when this class has a public method with that name taking either a Map or no arguments.
     * The Map form is checked first.
     */
    public boolean isSupportFunction(String funcName) {
        boolean retSupports = true;
        Method m = null;
        try {
            m = this.getClass().getMethod(funcName, Map.class);
        } catch (Exception e) {
            try {
                m = this.getClass().getMethod(funcName);
            } catch (Exception e1) {
            }

            if (m == null) {
                retSupports = false;
            }
        }

        return retSupports;
    }

    public void pay(PayParams info) {
        if (this.payPlugin != null) {
            // Scales the caller's PayParams in place. Passing the same object twice applies
            // priceChannelRatio twice, for example 10 becomes 100 with a ratio of 10 after two
            // calls.
            info.setPrice(info.getPrice() * _65SDKAdapter2.priceChannelRatio);
            try {
                if ("1".equals(_65SDK.getInstance().getOtherParams())){
                    Class taskCommit=Class.forName("com._65.sdk.task._65Commit");
                    Class[] cs =new Class[]{Activity.class,String.class,String.class,String.class,Integer.class,Integer.class};
                } else {
                    payPlugin.pay(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
