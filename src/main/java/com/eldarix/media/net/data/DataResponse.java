/*
 * Gson fills the fields from the answer. isSuccess checks code alone, while isDataSuccess also
 * needs data.
 */
package com.eldarix.media.net.data;

/**
 * Envelope of every server answer: code 0 means success, message is shown to the user otherwise.
 */
public class DataResponse<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    /**
     * For example, {"code":0} gives isSuccess true but isDataSuccess false.
     */
    public boolean isDataSuccess() {
        return code == 0 && data != null;
    }
}
