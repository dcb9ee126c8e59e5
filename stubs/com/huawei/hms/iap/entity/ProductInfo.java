// Stand-in for HMS IAP's ProductInfo (outside code that cannot be had). Called members only.
package com.huawei.hms.iap.entity;

/** Stands in for HMS IAP's ProductInfo: one product of the app's catalogue, with its display prices. */
public class ProductInfo {
    /**
     * These are never set here, so every getter gives null; HMS IAP fills them from the store.
     */
    private String productId;
    private String productName;
    private String price;
    private String originalLocalPrice;
    private String subSpecialPrice;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalLocalPrice() {
        return originalLocalPrice;
    }

    public String getSubSpecialPrice() {
        return subSpecialPrice;
    }
}
