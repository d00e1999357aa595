/*
 * Runs one request exchange. execute installs a Callback, returns early when there is no URL or
 * the registry reports no network, moves state 0 or 1 to 2, and then sends. Exceptions are caught
 * and not rethrown.
 */
package ads.overlay;

import android.util.Log;

import java.net.URLConnection;

import enums.EnumUtils;

/**
 * A network request.
 *
 * @param <RequestObjectType> The type of the request object.
 * @param <ResponseObjectType> The type of parsed response this request expects.
 */
public final class NetworkRequest<RequestObjectType, ResponseObjectType> extends NetworkRequestBase {

    public AdOverlayLauncher retryPolicy;

    public ResponseParser responseParser;

    public RequestMethod requestMethod;

    public byte[] requestBody;

    public ResponseObjectType responseObject;

    @Override
    public final void execute() {
        callback = new Callback(this);
        // Captured before the try so that the finally, which runs on every exit including the
        // early returns, cancels this holder's timer before finish.
        TimerHolder networkTimerHolder = timerHolder;
        try {
            if (url == null) {
                return;
            }

            ServiceRegistry registry = ServiceRegistry.getInstance();
            boolean connected = registry.network.connected;
            if (!connected) {
                return;
            }

            // Only a state of 0 or 1 advances to 2; any other state is left as it is.
            if (state == 0 || EnumUtils.isSame(1, state)) {
                state = 2;
            }

            sendRequest();

        } catch (Exception t) {
            Log.getStackTraceString(t);
            URLConnection netConn = connection;
            if (netConn != null) {
                netConn.getReadTimeout();
                netConn.getConnectTimeout();
            }

        } finally {
            networkTimerHolder.cancelTimer();
            finish();
        }

    }
}
