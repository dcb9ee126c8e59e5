// Stand-in for HMS IAP's ProductInfoReq (outside code that cannot be had). Called members only.
package com.huawei.hms.iap.entity;

import java.util.List;

/** Stands in for HMS IAP's ProductInfoReq: the products asked for. */
public class ProductInfoReq {
    private int priceType;
    private List<String> productIds;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public List<String> getProductIds() {
        return productIds;
    }

    public void setProductIds(List<String> productIds) {
        this.productIds = productIds;
    }
}
