/*
 * Deletes every history row whose day equals the given value, which is the start-of-day
 * millisecond value RecordHistory stores, so it removes all visits of one day.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;

public final class DeleteHistoryByDay implements DatabaseManager.DbTask {
    public final long day;

    public DeleteHistoryByDay(long day) {
        this.day = day;
    }

    @Override // app.db.DatabaseManager.DbTask
    public final Object run(SQLiteDatabase database) throws Exception {
        database.execSQL("DELETE FROM history WHERE day=?", new Object[]{Long.valueOf(this.day)});
        return Boolean.TRUE;
    }
}
