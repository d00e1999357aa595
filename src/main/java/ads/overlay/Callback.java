/*
 * Request callback that only keeps a reference to the NetworkRequest it was created for.
 */
package ads.overlay;

public final class Callback implements NetworkRequestBase.RequestCallback {
    public final NetworkRequest networkRequest;

    public Callback(NetworkRequest networkRequest) {
        this.networkRequest = networkRequest;
    }
}
