/*
 * Stand-in for the NIM SDK's InvocationFuture: the result of a call, handed to a callback.
 */
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
