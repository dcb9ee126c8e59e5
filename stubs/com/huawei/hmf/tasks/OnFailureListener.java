// Stand-in for HMS hmf-tasks' OnFailureListener (outside code that cannot be had). Called members only.
package com.huawei.hmf.tasks;

/** Stands in for HMS hmf-tasks' OnFailureListener. */
public interface OnFailureListener {
    void onFailure(Exception e);
}
