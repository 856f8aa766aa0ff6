/*
 * A screen's subscriptions to named events: post(name, content) hands content to each on(name, ...)
 * of every screen, on the main thread; clear() ends this screen's subscriptions.
 */
package com.example.lib_network.base;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

public class RxManager {
    private static final Subject<Object[], Object[]> BUS = new SerializedSubject<>(PublishSubject.create());
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public void on(String eventName, Action1<String> action) {
        subscriptions.add(BUS.filter(e -> eventName.equals(e[0])).map(e -> String.valueOf(e[1]))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(action));
    }

    public void post(String tag, Object content) {
        BUS.onNext(new Object[]{tag, content});
    }

    public void clear() {
        subscriptions.clear();
    }
}
