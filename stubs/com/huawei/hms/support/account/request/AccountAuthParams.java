// Stand-in for HMS Account's AccountAuthParams (outside code that cannot be had). Called members only.
package com.huawei.hms.support.account.request;

/** Stands in for HMS Account's AccountAuthParams: what a sign-in asks for. */
public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams();
}
