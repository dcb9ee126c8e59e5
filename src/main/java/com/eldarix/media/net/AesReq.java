/*
 * Wraps an already-encoded string. Gson sends it as the single field encryptStr, so the server
 * receives {"encryptStr": ...}.
 */
package com.eldarix.media.net;

/**
 * Request body carrying a Des3Util-encoded JSON request, the counterpart of AesRes.
 */
public class AesReq extends BaseReq {
    private String encryptStr;

    public AesReq(String encryptStr) {
        this.encryptStr = encryptStr;
    }

    public String getEncryptStr() {
        return encryptStr;
    }
}
