// Stand-in for HMS Account's AccountAuthService (outside code that cannot be had). Called members only.
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.result.AuthAccount;

/** Stands in for HMS Account's AccountAuthService. */
public interface AccountAuthService {
    Intent getSignInIntent();

    Task<AuthAccount> silentSignIn();
}
