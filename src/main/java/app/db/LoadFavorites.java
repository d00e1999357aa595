/*
 * Reads every favorite, highest _ID first, into a list of FavoriteItem holding title and url.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import model.FavoriteItem;

public final class LoadFavorites implements DatabaseManager.DbTask {
    @Override // app.db.DatabaseManager.DbTask
    public final Object run(SQLiteDatabase database) throws Exception {
        FavoriteItem favoriteItem;
        ArrayList arrayList = new ArrayList();
        Cursor cursor = database.rawQuery("SELECT * FROM favorite ORDER BY _ID DESC", null);
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            favoriteItem = new FavoriteItem();
            cursor.getInt(cursor.getColumnIndex("_ID"));
            favoriteItem.title = cursor.getString(cursor.getColumnIndex("title"));
            favoriteItem.url = cursor.getString(cursor.getColumnIndex("url"));
            arrayList.add(favoriteItem);
            cursor.moveToNext();
        }
        cursor.close();
        return arrayList;
    }
}
