package app.download;

/**
 * Runs one ffmpeg command over downloaded files (for example turning a finished download into an
 * MP4) and tells whether it worked; StateCallback records the result in success.
 */
public final class ProcessTask {

    public final String[] command;
    public boolean success;

    public ProcessTask(String[] command) {
        this.command = command;
    }

    /**
     * Blocks until ffmpeg has ended, so it must not run on the main thread.
     */
    public boolean run() {
        // Reset first, so a run whose callback never reports success returns false.
        success = false;
        // runCommand holds the MediaHelper lock, so this waits for any recording in progress.
        MediaHelper.runCommand(command, new StateCallback(this));
        return success;
    }
}
