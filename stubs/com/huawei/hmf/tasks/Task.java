// Stand-in for HMS hmf-tasks' Task (outside code that cannot be had). Called members only.
package com.huawei.hmf.tasks;

/**
 * Stands in for HMS hmf-tasks' Task: the result of an HMS call, here always already complete.
 */
public abstract class Task<T> {
    public abstract Task<T> addOnSuccessListener(OnSuccessListener<T> listener);

    public abstract Task<T> addOnFailureListener(OnFailureListener listener);

    public abstract boolean isSuccessful();

    public abstract T getResult();

    public abstract Exception getException();
}
