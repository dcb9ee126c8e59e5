// Stand-in for HMS Account (outside code that cannot be had). Called members only.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

/**
 * Stands in for HMS Account (Huawei ID sign-in). There is no Huawei account on this device: silent sign-in
 * fails, and the sign-in screen's answer (whatever it holds) is parsed as a failed sign-in.
 */
public final class AccountAuthManager {
    /** The action of the HMS sign-in screen; nothing here answers it. */
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.signIn";

    private AccountAuthManager() {
    }

    /**
     * The activity and params are ignored.
     */
    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService() {
            @Override
            public Intent getSignInIntent() {
                return new Intent(ACTION_SIGN_IN);
            }

            @Override
            public Task<AuthAccount> silentSignIn() {
                return Tasks.fromException(noAccount());
            }
        };
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        return Tasks.fromException(noAccount());
    }

    private static ApiException noAccount() {
        return new ApiException(new Status(2002, "no Huawei account on this device"));
    }
}
