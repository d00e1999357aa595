package com.base.common;

/**
 * Video lifecycle listener with an empty handler, used just to attach one.
 */
public final class NoOpVideoCallback extends q4.q_2.a_2 {
    @Override
    public void a() {

    }
}
