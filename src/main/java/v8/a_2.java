package v8;

import java.util.concurrent.ThreadFactory;

/**
 * Every thread made by this factory gets the same name a and daemon flag b.
 */
public final class a_2 implements ThreadFactory {
  public final String a;
  public final boolean b;

  public final Thread newThread(final Runnable runnable) {
    final Thread thread = new Thread(runnable, this.a);
    thread.setDaemon(this.b);
    return thread;
  }

  public a_2(final String threadName, final boolean daemon) {
    this.a = threadName;
    this.b = daemon;
  }
}
