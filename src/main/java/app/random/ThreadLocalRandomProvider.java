package app.random;

import app.randombase.RandomSource;

import j$.util.concurrent.ThreadLocalRandom;

import java.util.Random;

/**
 * Hands each caller the per-thread generator, so concurrent callers never contend on one shared
 * Random.
 */
public final class ThreadLocalRandomProvider extends RandomSource {
    @Override // app.randombase.RandomSource
    public final Random getRandom() {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        return random;
    }
}
