/*
 * Callback with a single onConnected notification that takes no arguments.
 */
package common.api;

public interface ConnectionCallback {
    public void onConnected();
}
