/*
 * Binds and unbinds Android services through one process-wide instance, tracking bound connections
 * in a concurrent map. bind refuses targets in a stopped package. Otherwise it records plain
 * connections before calling Context.bindService and drops the record if binding throws or fails.
 * unbind unbinds the recorded connection and removes it from the map. GuardedServiceConnection
 * instances bypass the map in both directions.
 */
package app.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import app.common.GuardedServiceConnection;
import app.common.Preconditions;
import app.wrappers.PackageManagerWrapper;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class ServiceConnectionTracker {

    public static final Object lock = new Object();
    public static volatile ServiceConnectionTracker instance = null;

    /**
     * Double-checked lazy creation: the volatile field makes a fully built instance visible to
     * other threads, and the lock ensures only one is created.
     */
    public static ServiceConnectionTracker getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ServiceConnectionTracker();
                }
            }
        }
        Preconditions.checkNotNull(instance);
        return instance;
    }

    /**
     * Maps each tracked connection to itself, so the value is the exact object that was passed to
     * bindService.
     */
    public final ConcurrentHashMap<ServiceConnection, ServiceConnection> connections = new ConcurrentHashMap<>();

    public final void unbind(Context context, ServiceConnection conn) {
        // Guarded or untracked connections are unbound directly. The swallowed exceptions make
        // unbinding a connection that is not bound a silent no-op.
        if (conn instanceof GuardedServiceConnection || !connections.containsKey(conn)) {
            try {
                context.unbindService(conn);
            } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) { }
        } else {
            ServiceConnection serviceConnection = connections.get(conn);
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) {
            } finally {
                // Removal sits in finally, so the entry is dropped even when unbindService throws.
                connections.remove(conn);
            }
        }
    }

    public final boolean bind(Context context, String caller, Intent intent, ServiceConnection serviceConnection, int flag, Executor executor) {
        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            String packageName = componentName.getPackageName();
            boolean stopped = false;
            "com.google.android.gms".equals(packageName);
            try {
                // A package flagged FLAG_STOPPED makes bind return false without binding. A
                // package that is not found is ignored, and binding goes ahead.
                if ((PackageManagerWrapper.get(context).getPackageInfo(0, packageName).flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                    stopped = true;
                }
                if (stopped) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }

        if (!(serviceConnection instanceof GuardedServiceConnection)) {
            ConcurrentHashMap<ServiceConnection, ServiceConnection> concurrentHashMap = connections;
            // The key and value are the same object, so the warning fires only when a different
            // connection that compares equal is already tracked. Binding the identical object
            // twice logs nothing.
            ServiceConnection serviceConnection2 = concurrentHashMap.putIfAbsent(serviceConnection, serviceConnection);
            if (serviceConnection2 != null && serviceConnection != serviceConnection2) {
                Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", serviceConnection, caller, intent.getAction()));
            }
            boolean bound;
            try {
                // The executor overload of bindService exists only from API 29. Below that, or
                // with no executor, callbacks use the default overload.
                boolean useExecutor = Build.VERSION.SDK_INT >= 29 && executor != null;
                if (useExecutor) {
                    bound = context.bindService(intent, flag, executor, serviceConnection);
                } else {
                    bound = context.bindService(intent, serviceConnection, flag);
                }
            } catch (Throwable e) {
                // Removing the entry before rethrowing keeps the map free of connections that
                // never bound.
                concurrentHashMap.remove(serviceConnection, serviceConnection);
                throw e;
            }
            if (!bound) {
                concurrentHashMap.remove(serviceConnection, serviceConnection);
                return false;
            }
            return true;
        }
        // Guarded connections are bound without being recorded in the map.
        boolean useExecutor = Build.VERSION.SDK_INT >= 29 && executor != null;
        if (useExecutor) {
            return context.bindService(intent, flag, executor, serviceConnection);
        }
        return context.bindService(intent, serviceConnection, flag);
    }
}
