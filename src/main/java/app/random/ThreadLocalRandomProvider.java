/*
 * Supplies the calling thread's ThreadLocalRandom as this RandomSource's Random, so each thread
 * uses its own generator.
 */
package app.random;

import app.randombase.RandomSource;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomProvider extends RandomSource {
    @Override // app.randombase.RandomSource
    public final Random getRandom() {
        return ThreadLocalRandom.current();
    }
}
