package com.base.common;

/**
 * Ad event listener whose every callback deliberately does nothing.
 */
public final class NoOpAdCallback extends q4.c_2 {
    @Override
    public void a() {

    }

    @Override
    public void b(q4.j_2 adError) {

    }

    @Override
    public void d() {

    }

    @Override
    public void e() {

    }

    @Override
    public void x() {

    }
}
