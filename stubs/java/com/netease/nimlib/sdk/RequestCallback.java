/*
 * Stand-in for the NIM SDK's RequestCallback: how a call ends.
 */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
