/*
 * Immutable Gson body with a product id and a caller-supplied timestamp. It has no getters and is
 * only serialised.
 */
package com.eldarix.media.net.req;

/**
 * Order request for one product (sent encrypted in an AesReq).
 */
public class CreatrOrderReq {
    private long timestamp;
    private int productId;

    public CreatrOrderReq(long timestamp, int productId) {
        this.timestamp = timestamp;
        this.productId = productId;
    }
}
