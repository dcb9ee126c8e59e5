// Stand-in for HMS IAP's ProductInfoResult (outside code that cannot be had). Called members only.
package com.huawei.hms.iap.entity;

import java.util.List;

/** Stands in for HMS IAP's ProductInfoResult: the products found. */
public class ProductInfoResult {
    private final List<ProductInfo> productInfoList;

    public ProductInfoResult(List<ProductInfo> productInfoList) {
        this.productInfoList = productInfoList;
    }

    public List<ProductInfo> getProductInfoList() {
        return productInfoList;
    }
}
