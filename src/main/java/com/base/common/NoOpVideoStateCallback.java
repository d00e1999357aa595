package com.base.common;

/**
 * Video listener that ignores the single event it receives.
 */
public final class NoOpVideoStateCallback extends q4.q_2.a_2 {
    @Override
    public void a() {

    }
}
