/*
 * Context element that receives exceptions from a coroutine context. It is looked up through the
 * shared ExceptionHandlerKey instance.
 */
package task.scheduler;

import java.lang.reflect.InvocationTargetException;

public interface ExceptionHandler extends coroutine.Context.Element {
    void handleException(coroutine.Context context, Throwable exception) throws IllegalAccessException, InvocationTargetException;

    final class ExceptionHandlerKey implements coroutine.Context.Key<ExceptionHandler> {
        public static final ExceptionHandlerKey INSTANCE = new ExceptionHandlerKey();
    }
}
