// Stand-in for HMS IAP's OwnedPurchasesResult (outside code that cannot be had). Called members only.
package com.huawei.hms.iap.entity;

import java.util.ArrayList;
import java.util.List;

/** Stands in for HMS IAP's OwnedPurchasesResult: the purchases the user owns, each with its signature. */
public class OwnedPurchasesResult {
    private final List<String> inAppPurchaseDataList;
    private final List<String> inAppSignature;

    public OwnedPurchasesResult(List<String> inAppPurchaseDataList) {
        this.inAppPurchaseDataList = inAppPurchaseDataList;
        this.inAppSignature = new ArrayList<>();
        // Signatures are empty strings here; HMS IAP gives each purchase's real signature.
        for (int i = 0; i < inAppPurchaseDataList.size(); i++) inAppSignature.add("");
    }

    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }

    public List<String> getInAppSignature() {
        return inAppSignature;
    }
}
