/*
 * Builds one result list for a keyword from three LIKE substring queries, run in a fixed order.
 * Saved searches come first in ascending _ID order, tagged appItemType 1 with url only. Favorites
 * whose title or url match follow, highest _ID first, tagged 2. Last come up to 200 matching
 * history rows, latest timestamp first, tagged 3. Results are not merged across sections, so a url
 * that is both a favorite and in history appears once in each section.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import model.SearchItem;

public final class SearchAll implements DatabaseManager.DbTask {
    public final String keyword;

    public SearchAll(String keyword) {
        this.keyword = keyword;
    }

    @Override // app.db.DatabaseManager.DbTask
    public final Object run(SQLiteDatabase database) throws Exception {
        ArrayList arrayList = new ArrayList();
        // Wrapping the keyword in % matches it anywhere in the url; an empty keyword gives "%%",
        // which matches every non-null url.
        Cursor cursor = database.rawQuery("SELECT * FROM search WHERE url like ? ORDER BY _ID ASC", new String[]{"%" + this.keyword + "%"});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SearchItem searchItem = new SearchItem();
            // The type tag tells callers which table the item came from: 1 is search, 2 is
            // favorite and 3 is history.
            searchItem.appItemType = 1;
            searchItem.url = cursor.getString(cursor.getColumnIndex("url"));
            arrayList.add(searchItem);
            cursor.moveToNext();
        }
        cursor.close();
        Cursor favoriteCursor = database.rawQuery("SELECT * FROM favorite WHERE title like ? OR url like ? ORDER BY _ID DESC", new String[]{"%" + this.keyword + "%", "%" + this.keyword + "%"});
        favoriteCursor.moveToFirst();
        while (!favoriteCursor.isAfterLast()) {
            SearchItem searchItem2 = new SearchItem();
            searchItem2.appItemType = 2;
            searchItem2.title = favoriteCursor.getString(favoriteCursor.getColumnIndex("title"));
            searchItem2.url = favoriteCursor.getString(favoriteCursor.getColumnIndex("url"));
            arrayList.add(searchItem2);
            favoriteCursor.moveToNext();
        }
        favoriteCursor.close();
        // LIMIT 200 caps only the history section; the search and favorite sections return every
        // match.
        Cursor historyCursor = database.rawQuery("SELECT * FROM history WHERE title like ? OR url like ? ORDER BY timestamp DESC LIMIT 200", new String[]{"%" + this.keyword + "%", "%" + this.keyword + "%"});
        historyCursor.moveToFirst();
        while (!historyCursor.isAfterLast()) {
            SearchItem searchItem3 = new SearchItem();
            searchItem3.appItemType = 3;
            searchItem3.title = historyCursor.getString(historyCursor.getColumnIndex("title"));
            searchItem3.url = historyCursor.getString(historyCursor.getColumnIndex("url"));
            arrayList.add(searchItem3);
            historyCursor.moveToNext();
        }
        historyCursor.close();
        return arrayList;
    }
}
