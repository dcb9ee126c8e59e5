/*
 * Gson-filled. Only orderNo has a getter, and paid is false unless the JSON sets it true.
 */
package com.eldarix.media.net.res;

/**
 * An order the server created for a product; paid stays false until a payment is made.
 */
public class CreateOrderRes {
    private String orderNo;
    private boolean paid;

    public String getOrderNo() {
        return orderNo;
    }
}
