/*
 * Cast function for TaskDispatcherKey. It returns the given context element when it is a
 * TaskDispatcher and null for any other element.
 */
package task.scheduler;

public final class DispatcherCast
        extends runtime.Lambda
        implements functions.Function {
    public static final DispatcherCast INSTANCE = new DispatcherCast();
    @Override
    public final Object apply(Object value) {
        coroutine.Context.Element b = (coroutine.Context.Element) value;
        return (b instanceof TaskDispatcher) ? (TaskDispatcher) b : null;
    }

    public DispatcherCast() {
        super(1);
    }
}
