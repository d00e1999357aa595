package com.base.common;

/**
 * Deferred task that calls g on the owner's i member.
 */
public final class ShutdownTask implements o7.c_2, n4.b_2.a_2 {

    public final Object owner;

    public ShutdownTask(Object target) {
        owner = target;
    }

    @Override
    public Object a() {
        ((l4.o_2) owner).i.g();
        return null;
    }
}
