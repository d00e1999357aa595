/*
 * Stores download records in a SQLite table named download and reads them back as DownloadInfo
 * objects. Every public method is synchronized, opens the database through the inner helper into
 * the shared database field, runs its SQL and closes the database in its finally block, so calls
 * on one instance run one at a time and no connection stays open between calls. Rows are keyed by
 * the integer _ID that insert returns and grouped by ident. Exceptions thrown inside each try are
 * caught and turned into null, -1 or no effect. The helper creates the table and adds the dlmoved
 * column when upgrading from schema version 1.
 */
package app.download;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import com.base.common.BaseActivity;

public final class DownloadDatabase {
    /**
     * Shared instance read by getInstance; nothing in this class assigns it, so it must be stored
     * here after construction before getInstance is called.
     */
    public static DownloadDatabase instance;
    public final DownloadDbHelper helper;
    /**
     * Reassigned at the start of every method and closed in its finally, so it refers to an open
     * database only during a synchronized call.
     */
    public SQLiteDatabase database;

    public DownloadDatabase(BaseActivity context) {
        helper = new DownloadDbHelper(context);
    }

    /**
     * Returns the instance field, throwing a RuntimeException instead of returning null while it
     * is unset.
     */
    public static DownloadDatabase getInstance() {
        if (instance != null) {
            return instance;
        }

        throw new RuntimeException("DB is not init");
    }

    /**
     * Deletes every row whose complete flag is non-zero, which includes those set by markComplete;
     * errors are ignored.
     */
    public final synchronized void deleteCompleted() {
        try {
            database = helper.getReadableDatabase();
            database.execSQL("DELETE FROM download WHERE complete != 0");
        } catch (Exception ignore) {
        } finally {
            database.close();
        }
    }

    /**
     * Loads the row with this _ID into a new DownloadInfo, or returns null when no row matches or
     * any read or JSON parse fails. The request column holds a JSON object, e.g. {"a":"1"} becomes
     * a one-entry map; an empty or null column gives an empty map, never null.
     */
    @SuppressLint("Range")
    public final synchronized DownloadInfo getInfo(int id) {
        DownloadInfo info;
        try {
            database = helper.getReadableDatabase();
            Cursor cursor = database.rawQuery("SELECT * FROM download WHERE _ID = ?", new String[]{ String.valueOf(id) });
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) cursor.close();
                return null;
            }
            info = new DownloadInfo();
            info.id = cursor.getInt(cursor.getColumnIndex("_ID"));
            info.type = cursor.getInt(cursor.getColumnIndex("type"));
            info.category = cursor.getInt(cursor.getColumnIndex("category"));
            info.format = cursor.getInt(cursor.getColumnIndex("format"));
            info.name = cursor.getString(cursor.getColumnIndex("name"));
            info.suffix = cursor.getString(cursor.getColumnIndex("suffix"));
            info.length = cursor.getLong(cursor.getColumnIndex("length"));
            info.url = cursor.getString(cursor.getColumnIndex("url"));
            info.web = cursor.getString(cursor.getColumnIndex("web"));
            info.ident = cursor.getString(cursor.getColumnIndex("ident"));
            info.threadNum = cursor.getInt(cursor.getColumnIndex("threadnum"));
            // Any non-zero stored value counts as complete; markComplete writes 1.
            info.complete = cursor.getInt(cursor.getColumnIndex("complete")) != 0;

            String requestStr = cursor.getString(cursor.getColumnIndex("request"));
            // Closed before the JSON is parsed, so a parse exception below does not leave the
            // cursor open.
            cursor.close();
            info.request = new HashMap<>();
            if (!TextUtils.isEmpty(requestStr)) {
                JSONObject jsonRequest = new JSONObject(requestStr);
                Iterator<?> keys = jsonRequest.keys();
                String key;
                while (keys.hasNext()) {
                    key = (String) keys.next();
                    // getString turns non-string JSON values into text, so numbers or booleans
                    // also end up in the map as strings.
                    info.request.put(key, jsonRequest.getString(key));
                }
            }

            return info;
        } catch (Exception e) {
            return null;
        } finally {
            database.close();
        }
    }

    /**
     * Returns the dlmoved value for ident, or -1 when no row matches or the query throws. With
     * several rows for one ident the loop keeps overwriting, so the last row the cursor yields
     * decides; e.g. rows holding 0 then 1 return 1.
     */
    @SuppressLint("Range")
    public final synchronized int getMovedFlag(String ident) {
        try {
            database = helper.getReadableDatabase();
            Cursor cursor = database.rawQuery("SELECT * FROM download WHERE ident = ?", new String[]{ident});
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) cursor.close();
                return -1;
            }

            int moved;
            do {
                moved = cursor.getInt(cursor.getColumnIndex("dlmoved"));
            } while (cursor.moveToNext());

            cursor.close();
            return moved;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }

        return -1;
    }

    /**
     * Adds a row and returns its _ID, or -1 on failure. A null request map is stored as an empty
     * string and a non-null one as JSON text, e.g. {a=1} becomes {"a":"1"}; a null suffix is
     * stored as an empty string. SQLite fills timestamp with the current local time.
     */
    @SuppressLint("Range")
    public final synchronized int insert(int type, int category, int format, String name, String suffix, String url, String web, long size, String ident, int threadNum, Map<String, String> request) {
        try {
            JSONObject jsonRequest = null;
            if (request != null) {
                jsonRequest = new JSONObject();
                for (Map.Entry<String, String> entry : request.entrySet()) {
                    jsonRequest.put(entry.getKey(), entry.getValue());
                }
            }

            String requestStr = jsonRequest != null ? jsonRequest.toString() : "";
            String suffixIn = suffix != null ? suffix : "";

            database = helper.getReadableDatabase();
            database.execSQL("INSERT INTO download (type,category,format,name,suffix,url,web,length,ident,threadnum, request,timestamp)" +
                    "VALUES(?,?,?,?,?,?,?,?,?,?,?,datetime('now','localtime'))",
                    new Object[]{ type, category, format, name, suffixIn, url, web, size, ident, threadNum, requestStr }
            );
            // The id is found by selecting on ident, url and name and reading _ID from the first
            // row returned.
            Cursor cursor = database.rawQuery("SELECT * FROM download WHERE ident=? AND url=? AND name=?", new String[]{ident, url, name});
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) cursor.close();
                return -1;
            }
            int id = cursor.getInt(cursor.getColumnIndex("_ID"));
            cursor.close();
            return id;
        } catch (Exception e) {
            return -1;
        } finally {
            database.close();
        }
    }

    /**
     * Sets complete to 1 and refreshes timestamp, which makes the row a target for
     * deleteCompleted.
     */
    public final synchronized void markComplete(int id) {
        try {
            database = helper.getReadableDatabase();
            database.execSQL("UPDATE download SET complete=1,timestamp=datetime('now','localtime') WHERE _ID=?", new Object[]{id});
        } catch (Exception ignore) {
        } finally {
            database.close();
        }
    }

    /**
     * Overwrites length for one row; an unknown id changes nothing and errors are ignored.
     */
    public final synchronized void updateLength(int id, long length) {
        try {
            database = helper.getReadableDatabase();
            database.execSQL("UPDATE download SET length=? WHERE _ID=?", new Object[]{ length, id });
        } catch (Exception ignore) {
        } finally {
            database.close();
        }
    }

    /**
     * Replaces the name of one row; an unknown id changes nothing and errors are ignored.
     */
    public final synchronized void updateName(int id, String name) {
        try {
            database = helper.getReadableDatabase();
            database.execSQL("UPDATE download SET name=? WHERE _ID=?", new Object[]{ name, id });
        } catch (Exception ignore) {
        } finally {
            database.close();
        }
    }

    /**
     * Sets dlmoved to 1 on every row with this ident, which getMovedFlag then reports as 1;
     * exceptions are printed, not thrown.
     */
    @SuppressLint("Range")
    public final synchronized void markMoved(String ident) {
        try {
            database = helper.getReadableDatabase();
            database.execSQL("UPDATE download SET dlmoved=? WHERE ident=?", new Object[]{ 1, ident });

            Cursor c = database.rawQuery("SELECT * FROM download WHERE dlmoved=? AND ident=?", new String[] { String.valueOf(1), ident });
            if (c == null) {
                return;
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**
     * Removes at most the one row with this _ID, since _ID is the primary key.
     */
    public final synchronized void deleteById(int id) {
        try {
            database = helper.getReadableDatabase();
            database.execSQL("DELETE FROM download WHERE _ID=?", new Object[]{ id });
        } catch (Exception ignore) {
        } finally {
            database.close();
        }
    }

    /**
     * Removes every row sharing this ident, which can be several records.
     */
    public final synchronized void deleteByIdent(String ident) {
        try {
            database = helper.getReadableDatabase();
            database.execSQL("DELETE FROM download WHERE ident=?", new Object[]{ ident });
        } catch (Exception ignore) {
        } finally {
            database.close();
        }
    }

    /**
     * Opens the database file named dldb at schema version 2; SQLiteOpenHelper calls onCreate for
     * a new file and onUpgrade when the file's stored version is lower.
     */
    public final class DownloadDbHelper extends SQLiteOpenHelper {

        public DownloadDbHelper(BaseActivity context) {
            super(context, "dldb", null, 2);
        }

        @Override
        public final void onCreate(SQLiteDatabase database) {
            // Holds the full current schema, including dlmoved, so a fresh database needs no
            // upgrade step; ident is NOT NULL, so insert with a null ident throws inside its try
            // and returns -1.
            database.execSQL("create table if not exists download (_ID INTEGER PRIMARY KEY, type INTEGER, category INTEGER, format INTEGER, " +
                    "name TEXT, suffix TEXT, length INTEGER, url TEXT, web TEXT, ident TEXT NOT NULL, " +
                    "complete INTEGER DEFAULT 0, threadnum INTEGER, dlmoved INTEGER, request TEXT, " +
                    "timestamp TEXT)");
        }

        @Override
        public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // Only version 1 needs a change: it lacked dlmoved, which is added as a nullable
            // column, so existing rows hold NULL there.
            switch (oldVersion) {
                case 1:
                    database.execSQL("alter table download add column dlmoved INTEGER");
                    break;
                default:
                    break;
            }
        }
    }
}
