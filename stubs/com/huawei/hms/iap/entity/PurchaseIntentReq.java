// Stand-in for HMS IAP's PurchaseIntentReq (outside code that cannot be had). Called members only.
package com.huawei.hms.iap.entity;

/** Stands in for HMS IAP's PurchaseIntentReq: the product to buy. */
public class PurchaseIntentReq {
    private String productId;
    private int priceType;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
