package com.base.common;

/**
 * Ignores ad load failures.
 */
public final class NoOpAdFailedListener extends q4.c_2 {
    @Override
    public void b(q4.j_2 loadAdError) {

    }
}
