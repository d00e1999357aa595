package util.pool;

import android.util.Log;

import pools.FixedSizePool;
import pools.Pool;

/**
 * Creates {@link Pool} instances that build new objects through a factory when the pool is empty.
 */
public final class FactoryPools {
    /**
     * One instance serves every element type. The unchecked cast in create works for any T because
     * reset never touches its argument.
     */
    public static final PoolResetter<Object> NOOP_RESETTER = new PoolResetter<Object>() {
        @Override
        public void reset(Object object) {
            // Do nothing.
        }
    };

    /**
     * Returns a pool of the given size that uses the given {@link PoolFactory} to create a new
     * instance whenever the pool is empty on acquire.
     */
    @SuppressWarnings("unchecked")
    public static <T> SimplePool<T> create(int size, PoolFactory<T> factory) {
        return new SimplePool<>(new FixedSizePool<>(size), factory, (PoolResetter<T>) NOOP_RESETTER);
    }

    /**
     * An interface to implement to create new instances when a {@link Pool} is empty.
     *
     * @param <T> The type of object that will be stored in the pool.
     */
    public interface PoolFactory<T> {
        T create();
    }

    /**
     * Called on objects before they are put back into a {@link Pool}.
     */
    public interface PoolResetter<T> {
        void reset(T object);
    }

    /**
     * Allows marking an object as in or out of the current pool.
     */
    public interface Poolable {
        /**
         * Returns the {@link PoolState.Default} for this instance.
         */
        PoolState.Default getPoolState();
    }

    /**
     * Wraps a fixed-size pool, so an empty pool is never reported to callers.
     */
    public static final class SimplePool<T> implements Pool<T> {
        public final Pool<T> pool;
        public final PoolFactory<T> factory;
        public final PoolResetter<T> resetter;

        public SimplePool(FixedSizePool<T> pool, PoolFactory<T> factory, PoolResetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T result = pool.acquire();
            // On an empty pool the factory builds a fresh object. That object is only logged when
            // verbose logging is enabled for this tag.
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // The released flag is cleared on every acquire, whether the object was pooled or just
            // created.
            if (result instanceof FactoryPools.Poolable) {
                ((FactoryPools.Poolable) result).getPoolState().released = false;
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            // The flag and the reset run before the pool sees the instance. They still run when
            // pool.release returns false and the instance is dropped.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getPoolState().released = true;
            }
            resetter.reset(instance);
            return pool.release(instance);
        }
    }
}
