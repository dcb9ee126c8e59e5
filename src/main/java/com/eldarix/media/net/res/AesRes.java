/*
 * Holds a single encrypted string, with a getter and a setter.
 */
package com.eldarix.media.net.res;

public class AesRes {
    private String encryptStr;

    public String getEncryptStr() {
        return encryptStr;
    }

    public void setEncryptStr(String encryptStr) {
        this.encryptStr = encryptStr;
    }

}
