package com._65.sdk.utils;

/**
 * Receives the login server's reply.
 */
public interface AsynTaskDelegate {
    void execute(String result);
}
