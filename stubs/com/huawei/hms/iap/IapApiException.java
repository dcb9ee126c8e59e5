// Stand-in for HMS IAP's IapApiException (outside code that cannot be had). Called members only.
package com.huawei.hms.iap;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

/** Stands in for HMS IAP's IapApiException: an IAP call that failed. */
public class IapApiException extends ApiException {
    public IapApiException(Status status) {
        super(status);
    }
}
