// Stand-in for HMS base's ApiException (outside code that cannot be had). Called members only.
package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;

/** Stands in for HMS base's ApiException: an HMS call that failed with a status. */
public class ApiException extends Exception {
    private final Status status;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + status);
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }

    public Status getStatus() {
        return status;
    }
}
