/*
 * Gson body filled through setters after construction. Gson's default null handling leaves out any
 * field that was never set.
 */
package com.eldarix.media.net.req;

/**
 * Register request (sent encrypted in an AesReq).
 */
public class RegisterReq {
    private String phone;
    private String password;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
