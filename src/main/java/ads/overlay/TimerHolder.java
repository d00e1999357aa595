/*
 * Holds an optional Timer; cancelTimer is synchronized and clears the field, so repeated calls do
 * nothing.
 */
package ads.overlay;

import java.util.Timer;

public final class TimerHolder {
    public Timer timer;

    public final synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public TimerHolder(NetworkRequestBase request) {
    }
}
