// Stand-in for HMS base's Status (outside code that cannot be had). Called members only.
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.IntentSender;

/** Stands in for HMS base's Status: a status code and its message. The stand-ins' statuses have no resolution. */
public class Status {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution for " + this);
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }
}
