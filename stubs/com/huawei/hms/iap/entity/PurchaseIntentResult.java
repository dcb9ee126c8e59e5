// Stand-in for HMS IAP's PurchaseIntentResult (outside code that cannot be had). Called members only.
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

/** Stands in for HMS IAP's PurchaseIntentResult: the status whose resolution opens the store's pay screen. */
public class PurchaseIntentResult {
    private final Status status;

    public PurchaseIntentResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
