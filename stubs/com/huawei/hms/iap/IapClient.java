// Stand-in for HMS IAP's IapClient (outside code that cannot be had). Called members only.
package com.huawei.hms.iap;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;

/** Stands in for HMS IAP's IapClient. */
public interface IapClient {
    Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req);
}
