/*
 * Holds one SQLiteOpenHelper for a version-1 database with favorite, history and search tables,
 * and shares a single open SQLiteDatabase among callers by reference counting. The static
 * acquireDatabase and release pair and the instance method execute all raise refCount and open the
 * database lazily, then lower refCount and close the database when it reaches zero. Both paths
 * lock the manager, so they keep one count. The static entry points throw until instance has been
 * assigned, and every acquireDatabase must be matched by one release.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseManager {
    /**
     * Shared singleton; getInstance, acquireDatabase and release throw "DB is not init" while this
     * is null.
     */
    public static DatabaseManager instance;
    /**
     * Null whenever no caller holds the database; it is opened on first use and reset to null
     * right after it is closed.
     */
    public SQLiteDatabase database;
    public final DatabaseHelper helper;
    // Number of callers currently using the shared database; it is closed when this drops to zero.
    public int refCount = 0;

    public static final class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            // onCreate runs only when the database file does not exist yet, so the tables below
            // are created once per install.
            super(context, "blion", null, 1);
        }

        @Override // android.database.sqlite.SQLiteOpenHelper
        public final void onCreate(SQLiteDatabase db) {
            // Because url is UNIQUE there is at most one favorite per url, which FavoriteIdQuery
            // and InsertFavorite rely on.
            db.execSQL("create table if not exists favorite (_ID INTEGER PRIMARY KEY, title TEXT, url TEXT UNIQUE)");
            // Here url is not unique; RecordHistory keeps one row per url per day, with day
            // holding start-of-day milliseconds and timestamp holding local datetime text.
            db.execSQL("create table if not exists history (_ID INTEGER PRIMARY KEY, title TEXT, url TEXT, thumb TEXT, day INTEGER NOT NULL, timestamp TEXT)");
            db.execSQL("create table if not exists search (_ID INTEGER PRIMARY KEY, url TEXT UNIQUE)");
        }

        @Override // android.database.sqlite.SQLiteOpenHelper
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * A unit of work handed the open database; it may throw, and its result type is T.
     */
    public interface DbTask<T> {
        T run(SQLiteDatabase db) throws Exception;
    }

    public static SQLiteDatabase acquireDatabase() {
        DatabaseManager databaseManager = instance;
        if (databaseManager == null) {
            throw new RuntimeException("DB is not init");
        }
        // Counting and lazy opening happen under the same monitor that release and execute use, so
        // a close cannot interleave with an open.
        synchronized (databaseManager) {
            instance.refCount++;
            if (instance.database == null) {
                instance.database = instance.helper.getWritableDatabase();
            }
        }
        return instance.database;
    }

    public static void release() {
        DatabaseManager databaseManager = instance;
        if (databaseManager == null) {
            throw new RuntimeException("DB is not init");
        }
        synchronized (databaseManager) {
            instance.refCount--;
            // The database closes only when the last holder releases; for example, two acquires
            // followed by one release leave refCount at 1 and the database open.
            if (instance.refCount == 0) {
                SQLiteDatabase database = instance.database;
                if (database != null && database.isOpen()) {
                    instance.database.close();
                    instance.database = null;
                }
            }
        }
    }

    public DatabaseManager(Context context) {
        this.helper = new DatabaseHelper(context);
    }

    // Runs the task on the shared database; any exception is swallowed and null is returned.
    public final <T> T execute(DbTask<T> task) {
        T result = null;
        try {
            // The count is raised before the task runs, so another thread finishing its own work
            // cannot close the database in the middle of this task.
            synchronized (this) {
                this.refCount++;
                if (this.database == null) {
                    this.database = this.helper.getWritableDatabase();
                }
            }
            // The task runs outside the lock, so tasks on different threads may use the same
            // SQLiteDatabase at the same time.
            result = task.run(this.database);
            return result;
        } catch (Exception e) {
            return result;
        } finally {
            // This runs after both success and exception, so each increment above is matched by
            // exactly one decrement.
            synchronized (this) {
                this.refCount--;
                if (this.refCount == 0 && this.database != null && this.database.isOpen()) {
                    this.database.close();
                    this.database = null;
                }
            }
        }
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("DB is not init");
        }
        return instance;
    }
}
