/*
 * Immutable Gson body of username and password. It has no getters and is only serialised.
 */
package com.eldarix.media.net.req;

/**
 * Login request (sent encrypted in an AesReq).
 */
public class LoginReq {
    private String username;
    private String password;

    public LoginReq(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
