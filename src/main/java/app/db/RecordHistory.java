/*
 * Records a visit to url, keeping one history row per url per local day. It looks for a row with
 * today's start-of-day value and this url. If none exists, it inserts a row with title, thumb, the
 * day value and the current local datetime. Otherwise it only refreshes that row's timestamp, so a
 * revisit on the same day moves the row to the top of LoadHistory without changing its stored
 * title or thumb.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

public final class RecordHistory implements DatabaseManager.DbTask {
    public final String url;
    public final String title;
    public final String thumb;

    public RecordHistory(String url, String title, String thumb) {
        this.url = url;
        this.title = title;
        this.thumb = thumb;
    }

    @Override // app.db.DatabaseManager.DbTask
    public final Object run(SQLiteDatabase database) throws Exception {
        Integer historyId;
        Calendar calendar = Calendar.getInstance();
        // Local midnight today.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // Start of the current day, with the milliseconds dropped
        String dayStart = String.valueOf((calendar.getTimeInMillis() / 1000) * 1000);
        // The same dayStart string is bound for both the lookup and the insert, so later visits on
        // the same day find the row written by the first one.
        String[] selectionArgs = {dayStart, this.url};
        Cursor cursor = database.rawQuery("SELECT * FROM history WHERE day=? AND url=?", selectionArgs);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                historyId = Integer.valueOf(cursor.getInt(cursor.getColumnIndex("_ID")));
            } else {
                historyId = null;
            }
            cursor.close();
        } else {
            historyId = null;
        }
        // No matching row for today means this url has not been visited today, so a new row is
        // created; a visit on another day gets its own row.
        if (historyId == null) {
            database.execSQL("INSERT INTO history (title,url,thumb,day,timestamp)VALUES(?,?,?,?,datetime('now','localtime'))", new Object[]{this.title, this.url, this.thumb, dayStart});
            return null;
        }
        database.execSQL("UPDATE history SET timestamp=datetime('now','localtime') WHERE _ID=?", new Object[]{historyId});
        return null;
    }
}
