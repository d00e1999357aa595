/*
 * Deletes the history row whose _ID equals the given id, passing it as a bound parameter, and
 * returns Boolean.TRUE whether or not a row existed.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;

public final class DeleteHistory implements DatabaseManager.DbTask {
    public final int historyId;

    public DeleteHistory(int history_ID) {
        this.historyId = history_ID;
    }

    @Override // app.db.DatabaseManager.DbTask
    public final Object run(SQLiteDatabase database) throws Exception {
        database.execSQL("DELETE FROM history WHERE _ID=?", new Object[]{Integer.valueOf(this.historyId)});
        return Boolean.TRUE;
    }
}
