package task.scheduler;

import com.google.android.gms.internal.ads.ok;

public final class ExceptionHandling {

    /**
     * Passes the exception to the context's handler when there is one. Without a handler, ok.n
     * receives it.
     */
    public static final void handleCoroutineException(coroutine.Context context, Throwable exception) {
        try {
            final ExceptionHandler handler =
                    context.getElementFor(ExceptionHandler.ExceptionHandlerKey.INSTANCE);
            if (handler != null) {
                handler.handleException(context, exception);
                return;
            }
        } catch (Throwable handlerException) {
            // If the handler throws a different throwable, it is wrapped in a RuntimeException.
            // The wrapper and the original go to FileSizes.addSuppressedSafely, and then ok.n gets
            // the wrapper.
            if (exception != handlerException) {
                final Throwable runtimeException = new RuntimeException("Exception while trying to handle coroutine exception",
                        handlerException);
                androidx.activity.FileSizes.addSuppressedSafely(runtimeException, exception);
                ok.n(context, runtimeException);
                return;
            }
        }
        // No handler in the context, or the handler threw the same exception
        ok.n(context, exception);
    }
}
