package app.db;

import app.download.menu.DbInitTask;

import com.base.common.ThreadPool;

/**
 * Wraps a DbInitTask as a ThreadPool task, keeping it in action as a Runnable.
 */
public final class RunnableTask extends ThreadPool.Task {
    public final Runnable action;

    public RunnableTask(DbInitTask task) {
        this.action = task;
    }
}
