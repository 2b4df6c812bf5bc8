/*
 * A pay plugin: it answers which methods it supports and takes each order.
 */
package com._65.sdk;

public interface IPay {
    boolean isSupportMethod(String methodName);

    void pay(PayParams data);
}
