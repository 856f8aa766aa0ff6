/*
 * Generic callback that delivers either an operation's result value or the error that made it
 * fail.
 */
package com.example.lanct_unicom_health.base;

public interface OperationCallback<T> {
    void onSuccess(T data);
    void onFailed(Throwable throwable);
}
