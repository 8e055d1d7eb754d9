package com.quavatro.ingkee.base.utils.guava;

import app.base.function.CachedSupplier;

public class Suppliers {

    /** Memoizes: the delegate runs on the first get() only, later calls return the same value. */
    public static <T> CachedSupplier<T> a(final CachedSupplier<T> delegate) {
        return new CachedSupplier<T>() {
            private volatile boolean initialized;
            private T value;

            @Override
            public T get() {
                if (!initialized) {
                    synchronized (this) {
                        if (!initialized) {
                            value = delegate.get();
                            initialized = true;
                        }
                    }
                }
                return value;
            }
        };
    }

    /** Thread-safe view of the delegate: calls to get() are serialized. */
    public static <T> CachedSupplier<T> b(final CachedSupplier<T> delegate) {
        return new CachedSupplier<T>() {
            @Override
            public T get() {
                synchronized (delegate) {
                    return delegate.get();
                }
            }
        };
    }
}
