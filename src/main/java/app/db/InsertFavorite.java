/*
 * Inserts a favorite with the given title and url, then reads the row back by url and returns it
 * as a FavoriteItem with title and url filled in.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import model.FavoriteItem;

public final class InsertFavorite implements DatabaseManager.DbTask {
    public final String title;
    public final String url;

    public InsertFavorite(String title, String url) {
        this.title = title;
        this.url = url;
    }

    @Override // app.db.DatabaseManager.DbTask
    public final Object run(SQLiteDatabase database) throws Exception {
        // url is UNIQUE, so inserting a url that is already a favorite makes execSQL throw; run
        // through DatabaseManager.execute, that ends as a null result.
        database.execSQL("INSERT INTO favorite (title,url)VALUES(?,?)", new Object[]{this.title, this.url});
        Cursor cursor = database.rawQuery("SELECT * FROM favorite WHERE url=?", new String[]{this.url});
        FavoriteItem favoriteItem = null;
        if (cursor != null && cursor.moveToFirst()) {
            favoriteItem = new FavoriteItem();
            cursor.getInt(cursor.getColumnIndex("_ID"));
            favoriteItem.title = cursor.getString(cursor.getColumnIndex("title"));
            favoriteItem.url = cursor.getString(cursor.getColumnIndex("url"));
            cursor.close();
        }
        // Null when the read-back cursor is null or empty.
        return favoriteItem;
    }
}
