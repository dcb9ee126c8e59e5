// Stand-in for HMS IAP's OwnedPurchasesReq (outside code that cannot be had). Called members only.
package com.huawei.hms.iap.entity;

/** Stands in for HMS IAP's OwnedPurchasesReq. */
public class OwnedPurchasesReq {
    private int priceType;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
