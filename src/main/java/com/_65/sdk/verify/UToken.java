package com._65.sdk.verify;

/**
 * The user's id and platform token from the last login.
 */
public class UToken {
    private String userID;
    private String token;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
