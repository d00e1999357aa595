package notifications;

import android.app.NotificationManager;

/**
 * Takes the "file downloaded" notification (id 1) away again; posted a second after it is shown.
 */
public final class NotificationTask implements Runnable {
    public final NotificationManager manager;

    public NotificationTask(NotificationManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Id 1 must match the id the download notification was posted with, or nothing is removed.
        manager.cancel(1);
    }
}
