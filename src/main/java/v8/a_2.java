package v8;

import java.util.concurrent.ThreadFactory;

/**
 * Every thread made by this factory gets the same name and daemon flag.
 */
public final class a_2 implements ThreadFactory {
  public final String name;
  public final boolean daemon;

  public final Thread newThread(final Runnable runnable) {
    final Thread thread = new Thread(runnable, this.name);
    thread.setDaemon(this.daemon);
    return thread;
  }

  public a_2(final String threadName, final boolean daemon) {
    this.name = threadName;
    this.daemon = daemon;
  }
}
