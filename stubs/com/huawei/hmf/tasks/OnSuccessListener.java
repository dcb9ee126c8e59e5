// Stand-in for HMS hmf-tasks' OnSuccessListener (outside code that cannot be had). Called members only.
package com.huawei.hmf.tasks;

/** Stands in for HMS hmf-tasks' OnSuccessListener. */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
