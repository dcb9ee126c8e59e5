// Stand-in for HMS IAP (outside code that cannot be had). Called members only.
package com.huawei.hms.iap;

import android.app.Activity;

import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for HMS IAP (in-app purchases). No store is reachable here, so the user owns nothing: the owned
 * purchases are an empty list. Only a test's own call (setOwnedPurchasesForTest) can give the user a purchase.
 */
public final class Iap {
    private static final List<String> OWNED = new ArrayList<>();

    private Iap() {
    }

    public static IapClient getIapClient(Activity activity) {
        return req -> {
            synchronized (OWNED) {
                return Tasks.fromResult(new OwnedPurchasesResult(new ArrayList<>(OWNED)));
            }
        };
    }

    /** Test hook: the purchase data (JSON, as InAppPurchaseData reads it) that the user owns from now on. */
    public static void setOwnedPurchasesForTest(List<String> inAppPurchaseData) {
        synchronized (OWNED) {
            OWNED.clear();
            OWNED.addAll(inAppPurchaseData);
        }
    }
}
