package com.base.common;

/**
 * Deferred task that passes items to the target's c.e as an Iterable.
 */
public final class IterableTaskRunner
        implements o7.d_2, n4.b_2.a_2 {

    public final Object target;
    public final Object items;

    public IterableTaskRunner(Object target,
                              Object items) {
        this.target = target;
        this.items = items;
    }

    @Override
    public Object a() {
        ((l4.o_2) target).c.e((Iterable) items);
        return null;
    }
}
