/*
 * Reads all history rows, most recent timestamp first, into a list of HistoryItem carrying id,
 * title, url, the day value and the thumb url.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import model.HistoryItem;

public final class LoadHistory implements DatabaseManager.DbTask {
    @Override // app.db.DatabaseManager.DbTask
    public final Object run(SQLiteDatabase database) throws Exception {
        HistoryItem historyItem;
        // timestamp is datetime('now','localtime') text, whose fixed year-to-second layout sorts
        // alphabetically in time order, so DESC puts the latest visit first.
        Cursor cursor = database.rawQuery("SELECT * FROM history ORDER BY timestamp DESC", null);
        if (cursor != null) {
            ArrayList arrayList = new ArrayList();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                historyItem = new HistoryItem();
                historyItem.id = cursor.getInt(cursor.getColumnIndex("_ID"));
                historyItem.title = cursor.getString(cursor.getColumnIndex("title"));
                historyItem.url = cursor.getString(cursor.getColumnIndex("url"));
                // The item's timestamp field gets the day column, the start-of-day milliseconds
                // written by RecordHistory, and not the timestamp text column.
                historyItem.timestamp = cursor.getLong(cursor.getColumnIndex("day"));
                historyItem.iconUrl = cursor.getString(cursor.getColumnIndex("thumb"));
                arrayList.add(historyItem);
                cursor.moveToNext();
            }
            cursor.close();
            return arrayList;
        }
        // Null only when rawQuery gave no cursor; an empty table yields an empty list.
        return null;
    }
}
