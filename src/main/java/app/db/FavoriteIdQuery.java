/*
 * Looks up the _ID of the favorite with exactly the given url, returning it boxed as an Integer,
 * or -1 when no favorite has that url.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class FavoriteIdQuery implements DatabaseManager.DbTask {
    public final String url;

    public FavoriteIdQuery(String url) {
        this.url = url;
    }

    @Override // app.db.DatabaseManager.DbTask
    public final Object run(SQLiteDatabase database) throws Exception {
        Cursor cursor = database.rawQuery("SELECT _ID FROM favorite WHERE url=?", new String[]{this.url});
        // -1 is the not-found result; url is UNIQUE, so at most one row can match and only the
        // first is read.
        int favoriteId = -1;
        if (cursor != null && cursor.moveToFirst()) {
            favoriteId = cursor.getInt(cursor.getColumnIndex("_ID"));
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return Integer.valueOf(favoriteId);
    }
}
