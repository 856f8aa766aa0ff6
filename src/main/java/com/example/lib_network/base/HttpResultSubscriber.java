/*
 * Subscriber for the HttpResult envelope: code 0 goes to success, any other code to
 * onError(code, msg). A failure of the call itself (no answer, an HTTP error status, an unreadable
 * body) goes to onError(Throwable), which logs it and shows a network toast.
 */
package com.example.lib_network.base;

import android.util.Log;

import com.example.lib_network.bean.HttpResult;
import com.example.lib_network.util.ToastUtil;

import rx.Subscriber;

public abstract class HttpResultSubscriber<T> extends Subscriber<HttpResult<T>> {

    public abstract void success(HttpResult<T> t);

    @Override
    public void onNext(HttpResult<T> t) {
        if (t.getCode() == 0) {
            success(t);
        } else {
            onError(t.getCode(), t.getMsg());
        }
    }

    public void onError(int code, String msg) {
        Log.e("HttpResultSubscriber", code + " " + msg);
    }

    @Override
    public void onError(Throwable e) {
        Log.e("HttpResultSubscriber", "request failed", e);
        ToastUtil.showToast("网络异常，请稍后重试");
    }

    @Override
    public void onCompleted() {
    }
}
