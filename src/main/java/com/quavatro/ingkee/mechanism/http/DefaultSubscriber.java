package com.quavatro.ingkee.mechanism.http;

import android.util.Log;

import rx.Subscriber;

/**
 * Subscriber for fire-and-forget streams: errors are logged under the tag, values are dropped.
 */
public class DefaultSubscriber extends Subscriber<Object> {
    private final String tag;

    public DefaultSubscriber(String tag) {
        this.tag = tag;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e(tag, "onError", e);
    }

    @Override
    public void onNext(Object o) {
    }
}
