/*
 * Deletes every row from the history table in one statement and returns Boolean.TRUE, leaving
 * favorites and searches untouched.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;

public final class ClearHistory implements DatabaseManager.DbTask {
    @Override // app.db.DatabaseManager.DbTask
    public final Object run(SQLiteDatabase database) throws Exception {
        database.execSQL("DELETE FROM history");
        return Boolean.TRUE;
    }
}
