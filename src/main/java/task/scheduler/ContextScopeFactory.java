/*
 * Wraps a dispatcher in a ContextScope. It adds a fresh parentless RootJobNode to the default
 * context when the dispatcher holds no Job.
 */
package task.scheduler;

public final class ContextScopeFactory {

    public static final dispatch.ContextScope createScope(TaskDispatcher dispatcher) {
        final coroutine.Context context = dispatcher.getElementFor(Job.Key.INSTANCE) == null ?
                coroutine.Context.Defaults.plus(dispatcher, new RootJobNode(null)) : dispatcher;
        return new dispatch.ContextScope(context);
    }

}
