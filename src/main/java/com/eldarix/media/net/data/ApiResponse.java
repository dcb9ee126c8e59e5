/*
 * Gson-filled envelope with only code and message. Both keep 0 and null when they are absent from
 * the JSON.
 */
package com.eldarix.media.net.data;

/**
 * Server answer without a payload.
 */
public class ApiResponse {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
