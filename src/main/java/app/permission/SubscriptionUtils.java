package app.permission;

import android.content.SharedPreferences;

import androidx.lifecycle.Observer;

import app.concurrent.Task;
import app.concurrent.TaskQueue;
import app.concurrent.TaskRunner;
import app.init.NetworkUtils;
import app.runtime.NullChecks;
import app.sync.NamedSymbol;

import java.util.Arrays;
import java.util.logging.Logger;

import app.task.scheduler.EmptyState;

public class SubscriptionUtils implements Observer {
    /**
     * Throws NullPointerException for null and returns silently otherwise.
     */
    public static void requireNonNull(Object obj)
    {
        if (obj == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }
    @Override
    public void onChanged(Object o){
        SharedPreferences prefs = NetworkUtils.prefs;
        if (prefs != null) {
            NetworkUtils.subscribed = false;
            prefs.edit().putBoolean("subscribe", NetworkUtils.subscribed).apply();
        }
    }

    public static final void logFormatted(Task job, TaskQueue task, String msg) {
        Logger logger = TaskRunner.logger;
        // Left-aligned to 22 characters so the job names line up in the log.
        String format = String.format("%-22s", Arrays.copyOf(new Object[]{msg}, 1));
        NullChecks.checkNotNull(format, "format(format, *args)");
        logger.fine(task.name + ' ' + format + ": " + job.name);
    }

    public static final String formatDuration(long ns) {

        // Rounds half away from zero into the nearest unit. 1 499 999 ns gives "1 ms", 999 500 ns
        // already gives "1 ms", and negative values mirror this. "s " keeps every unit two
        // characters wide before the 6-wide right pad.
        String duration = ns <= -999500000 ? (ns - 500000000) / 1000000000 + " s " : ns <= -999500 ? (ns - 500000) / 1000000 + " ms" : ns <= 0 ? (ns - 500) / 1000 + " µs" : ns < 999500 ? (ns + 500) / 1000 + " µs" : ns < 999500000 ? (ns + 500000) / 1000000 + " ms" : (ns + 500000000) / 1000000000 + " s ";
        String format = String.format("%6s", Arrays.copyOf(new Object[]{duration}, 1));
        NullChecks.checkNotNull(format, "format(format, *args)");
        return format;
    }

    /**
     * 返回从 i 到 i2、步长为 i3 的序列中实际能到达的最后一个元素
     */
    public static final int alignToStep(int i, int i2, int i3) {
        if (i3 > 0) {
            if (i < i2) {
                int i4 = (((i2 % i3) < 0 ? (i2 % i3) + i3 : i2 % i3) - ((i % i3) < 0 ? (i % i3) + i3 : i % i3)) % i3;
                if (i4 < 0) {
                    return i2 - (i3 + i4);
                } else {
                    return i2 - i4;
                }
            }
            return i2;
        } else if (i3 >= 0) {
            throw new IllegalArgumentException("Step is zero.");
        } else if (i > i2) {
            int i5 = ((i % i3) + (-i3)) % (-i3);
            int i6 = ((i2 % i3) + (-i3)) % (-i3);
            int i7 = (i5 - i6) % (-i3);
            if (i7 < 0) {
                return i2 + ((-i3) + i7);
            }
            return i2 + i7;
        } else {
            return i2;
        }
    }
    public static final EmptyState falseResult = new EmptyState(false);
    public static final EmptyState trueResult = new EmptyState(true);

    public static final NamedSymbol completingAlready = new NamedSymbol(2, "COMPLETING_ALREADY");
    public static final NamedSymbol completingWaitingChildren = new NamedSymbol(2, "COMPLETING_WAITING_CHILDREN");
    public static final NamedSymbol completingRetry = new NamedSymbol(2, "COMPLETING_RETRY");
    public static final NamedSymbol tooLateToCancel = new NamedSymbol(2, "TOO_LATE_TO_CANCEL");
    public static final NamedSymbol sealed = new NamedSymbol(2, "SEALED");
}
