/*
 * Extends BaseReq and is sent unencoded. Gson writes only the phone field, as {"phone": ...}.
 */
package com.eldarix.media.net.req;

import com.eldarix.media.net.BaseReq;

/**
 * Asks the server to send a verification code to a phone (sent as is).
 */
public class VerificationReq extends BaseReq {
    private String phone;

    public VerificationReq(String phone) {
        this.phone = phone;
    }
}
