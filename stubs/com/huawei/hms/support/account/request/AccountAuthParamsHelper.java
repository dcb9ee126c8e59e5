// Stand-in for HMS Account's AccountAuthParamsHelper (outside code that cannot be had). Called members only.
package com.huawei.hms.support.account.request;

/** Stands in for HMS Account's AccountAuthParamsHelper. */
public class AccountAuthParamsHelper {
    public AccountAuthParamsHelper(AccountAuthParams params) {
    }

    public AccountAuthParamsHelper setIdToken() {
        return this;
    }

    /**
     * Ignores the constructor's params and setIdToken.
     */
    public AccountAuthParams createParams() {
        return new AccountAuthParams();
    }
}
