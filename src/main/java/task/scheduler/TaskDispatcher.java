/*
 * Base for coroutine dispatchers that also serve as the context's interceptor. It registers under
 * the interceptor key and wraps each continuation in a DispatchedTask bound to itself. The actual
 * scheduling is left to subclasses through dispatch. Lookups by the interceptor key, or by a
 * SubKey whose key or base key is that key and whose cast accepts this dispatcher, return this
 * dispatcher; removing the same keys yields the empty context. releaseWaiter waits until a
 * DispatchedTask's state leaves a marker value, then releases any CancellableTask stored there.
 */
package task.scheduler;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class TaskDispatcher extends coroutine.ContextElementBase implements coroutine.Interceptor {
    public static final TaskDispatcherKey KEY = new TaskDispatcherKey();

    @Override
    public final void releaseWaiter(coroutine.Continuation<?> waiter) {
        dispatch.DispatchedTask<?> cont = (dispatch.DispatchedTask<?>) waiter;
        AtomicReferenceFieldUpdater p;
        // Spin while the state still holds the a0_2.U marker
        do {
            p = dispatch.DispatchedTask.stateUpdater;
        } while (p.get(cont) == androidx.activity.a0_2.U);
        // The state is read again after the spin. Only a CancellableTask is released, and any
        // other value is left as it is.
        Object value = p.get(cont);
        CancellableTask cancellable = null;
        if (value instanceof CancellableTask) {
            cancellable = (CancellableTask) value;
        }
        if (cancellable != null) {
            cancellable.release();
        }
    }

    // Returns the empty context when the key addresses this dispatcher, otherwise this dispatcher
    @Override
    public final coroutine.Context withoutKey(coroutine.Context.Key<?> key) {
        runtime.Checks.checkParameter(key, "key");
        boolean polymorphic = key instanceof coroutine.SubKey;
        coroutine.Context empty = coroutine.EmptyContext.INSTANCE;
        if (polymorphic) {
            coroutine.SubKey subKey = (coroutine.SubKey) key;
            coroutine.Context.Key ownKey = elementKey;
            runtime.Checks.checkParameter(ownKey, "key");
            // With TaskDispatcherKey, the base key is the interceptor key and DispatcherCast
            // returns this dispatcher. Removing that key therefore gives the empty context, and so
            // does removing the interceptor key itself.
            if ((ownKey == subKey || subKey.baseKey == ownKey) && subKey.tryCast(this) != null) {
                return empty;
            }
        } else if (coroutine.Interceptor.Key.INSTANCE == key) {
            return empty;
        }
        return this;
    }

    @Override
    public final <E extends coroutine.Context.Element> E getElementFor(coroutine.Context.Key<E> key) {
        runtime.Checks.checkParameter(key, "key");
        E value = null;
        if (key instanceof coroutine.SubKey) {
            coroutine.SubKey subKey = (coroutine.SubKey) key;
            coroutine.Context.Key ownKey = elementKey;
            runtime.Checks.checkParameter(ownKey, "key");
            // The element key is the interceptor key, so TaskDispatcherKey passes through its base
            // key. A SubKey built on an unrelated key yields null.
            if (ownKey == subKey || subKey.baseKey == ownKey) {
                coroutine.Context.Element value2 = subKey.tryCast(this);
                @SuppressWarnings("unchecked")
                E cast = (E) value2;
                // The instanceof test also filters out a null result from tryCast.
                if (value2 instanceof coroutine.Context.Element) {
                    value = cast;
                }
            }
        }
        else if (coroutine.Interceptor.Key.INSTANCE == key) {
            @SuppressWarnings("unchecked")
            E cast = (E) this;
            value = cast;
        }

        return value;
    }

    @Override
    public String toString() {
        // Produces the class's simple name, then '@', then the text DebugStrings.identityOf
        // returns for this instance.
        return getClass().getSimpleName() + '@' + DebugStrings.identityOf(this);
    }

    public TaskDispatcher() {
        super(coroutine.Interceptor.Key.INSTANCE);
    }

    @Override
    public final dispatch.DispatchedTask interceptContinuation(continuations.BaseContinuation continuation) {
        // Each call builds a new DispatchedTask pairing this dispatcher with the given
        // continuation.
        return new dispatch.DispatchedTask(this, continuation);
    }

    public abstract void dispatch(coroutine.Context context, Runnable block);

    public boolean isDispatchNeeded() {
        // True for every dispatcher except a DirectDispatcher.
        return !(this instanceof DirectDispatcher);
    }

    public static final class TaskDispatcherKey extends coroutine.SubKey<coroutine.Interceptor, TaskDispatcher> {

        public TaskDispatcherKey() {
            // Using the interceptor key as base, with DispatcherCast as the cast, lets a
            // TaskDispatcher be found by either key.
            super(coroutine.Interceptor.Key.INSTANCE, DispatcherCast.INSTANCE);
        }
    }
}
