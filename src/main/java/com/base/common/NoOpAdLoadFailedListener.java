package com.base.common;

/**
 * Swallows load failures so callers need not handle them.
 */
public final class NoOpAdLoadFailedListener extends q4.c_2 {
    @Override
    public void b(q4.j_2 loadAdError) {

    }
}
