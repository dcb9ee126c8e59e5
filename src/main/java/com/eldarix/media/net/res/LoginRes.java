/*
 * Gson-filled. The token sits one level down, reached through getAccessTokenVO().getToken(), and
 * getAccessTokenVO returns null when the JSON lacks accessTokenVO.
 */
package com.eldarix.media.net.res;

/**
 * The logged-in user (decoded from AesRes); its JSON is kept in SP "logininfo", where APPConfig reads vip.
 */
public class LoginRes {
    private String phone;
    private boolean vip;
    private AccessTokenVO accessTokenVO;

    public AccessTokenVO getAccessTokenVO() {
        return accessTokenVO;
    }

    public static class AccessTokenVO {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
