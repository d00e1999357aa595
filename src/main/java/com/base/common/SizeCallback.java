/*
 * Stores each Long it receives into a shared AtomicLong, each new value replacing the last; an
 * argument that is not a Long throws ClassCastException.
 */
package com.base.common;

import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

public final class SizeCallback implements Consumer {

    public final AtomicLong value;

    public SizeCallback(AtomicLong value) {
        this.value = value;
    }

    public void accept(Object object) {
        Long sz = (Long) object;
        this.value.set(sz);
    }
}
