/*
 * Deletes the favorite whose _ID equals the given id, passing the id as a bound parameter, and
 * returns Boolean.TRUE even when no row matched.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;

public final class DeleteFavorite implements DatabaseManager.DbTask {
    public final int favoriteId;

    public DeleteFavorite(int favorite_ID) {
        this.favoriteId = favorite_ID;
    }

    @Override // app.db.DatabaseManager.DbTask
    public final Object run(SQLiteDatabase database) throws Exception {
        database.execSQL("DELETE FROM favorite WHERE _ID=?", new Object[]{Integer.valueOf(this.favoriteId)});
        return Boolean.TRUE;
    }
}
