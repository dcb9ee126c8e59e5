// Stand-in for HMS Account's AuthAccount (outside code that cannot be had). Called members only.
package com.huawei.hms.support.account.result;

/** Stands in for HMS Account's AuthAccount (a signed-in Huawei ID; never produced here). */
public class AuthAccount {
}
