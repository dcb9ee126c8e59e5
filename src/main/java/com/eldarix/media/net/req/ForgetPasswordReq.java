/*
 * Immutable Gson body. The phone, the new password and its confirmation are sent as given, with no
 * comparison of the two passwords here.
 */
package com.eldarix.media.net.req;

/**
 * New-password request after the SMS check (sent encrypted in an AesReq).
 */
public class ForgetPasswordReq {
    private String phone;
    private String password;
    private String confirmPassword;

    public ForgetPasswordReq(String phone, String password, String confirmPassword) {
        this.phone = phone;
        this.password = password;
        this.confirmPassword = confirmPassword;
    }
}
