/*
 * Stand-in for the NIM SDK's Observer: receives the events it is registered for.
 */
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
