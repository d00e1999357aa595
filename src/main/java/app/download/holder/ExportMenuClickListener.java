/*
 * Handles the count row's more button by loading every completed download from the database and
 * offering bulk actions on them. Rows are read under a lock on the DownloadDatabase singleton and
 * turned into DownloadInfo objects, with their request map rebuilt from stored JSON and the newest
 * first. A non-empty list goes to a StorageActionHandler behind a three-entry menu in the
 * fragment's shared dialog. An empty list or any read error shows a toast instead.
 */
package app.download.holder;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import app.download.DownloadDatabase;
import app.download.DownloadInfo;
import app.download.menu.ProgressCallback;
import app.download.menu.StorageActionHandler;

import com.base.common.FileUtils;
import com.base.common.MenuDialog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import video.download.tube.player.browse.blion.R;

public final class ExportMenuClickListener implements View.OnClickListener {

    public final DownloadCountHolder owner;

    public ExportMenuClickListener(DownloadCountHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // owner.listener holds the ProgressCallback given to DownloadCountHolder, so this cast
        // gets back the fragment and its menu dialog.
        ProgressCallback exportListener = (ProgressCallback) owner.listener;
        DownloadDatabase database = DownloadDatabase.getInstance();
        // Load all completed downloads; any failure leaves the list empty
        ArrayList<DownloadInfo> exportList = null;
        // Locking the singleton keeps any other code that synchronizes on the same instance from
        // using or closing database.database while this read runs.
        synchronized (database) {
            Cursor cursor = null;
            try {
                // A fresh readable handle is stored in the shared field, and the finally block
                // closes it once the read is done.
                database.database = database.helper.getReadableDatabase();
                cursor = database.database.rawQuery("SELECT * FROM download WHERE complete != 0 ORDER BY timestamp DESC", null);
                if (cursor != null) {
                    exportList = new ArrayList<>();
                    // With no matching rows moveToFirst fails and isAfterLast is true, so the loop
                    // is skipped, the list stays empty and the toast is shown.
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        DownloadInfo info = new DownloadInfo();
                        // Each field is looked up by column name on every row, so the order of
                        // columns in the table does not matter.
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
                        // The stored integer becomes a boolean, with non-zero meaning true; the
                        // query already keeps only such rows.
                        info.complete = cursor.getInt(cursor.getColumnIndex("complete")) != 0;
                        String request = cursor.getString(cursor.getColumnIndex("request"));
                        // A null or empty request column leaves an empty map rather than a null
                        // one.
                        info.request = new HashMap<>();
                        if (!TextUtils.isEmpty(request)) {
                            // Each key of the stored JSON object is copied as a string. Malformed
                            // JSON throws into the catch, which drops the whole list and not just
                            // this row.
                            JSONObject object = new JSONObject(request);
                            Iterator<String> keys = object.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                info.request.put(key, object.getString(key));
                            }
                        }
                        exportList.add(info);
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                // Setting the list to null makes a partial read count as empty, so the user sees
                // the toast instead of a menu built on incomplete data.
                exportList = null;
                if (cursor != null) cursor.close();
            } finally {
                // The database is closed even on failure, and so is the cursor.
                database.database.close();
            }
        }
        if (exportList != null && exportList.size() != 0) {
            ArrayList<MenuDialog.MenuItem> items = new ArrayList<>();
            items.add(new MenuDialog.MenuItem(1, exportListener.fragment.context.getString(R.string.str_export_all)));
            items.add(new MenuDialog.MenuItem(2, exportListener.fragment.context.getString(R.string.str_clear_all)));
            items.add(new MenuDialog.MenuItem(3, exportListener.fragment.context.getString(R.string.str_cancel)));
            // The dialog is shared, and LiveRecordHolder sets tag to its item's info, so tag is
            // cleared before this menu reuses the dialog.
            exportListener.fragment.menuDialog.tag = null;
            exportListener.fragment.menuDialog.setItems(items);
            // The handler is built with the list loaded above, which is the data the export and
            // clear entries get.
            exportListener.fragment.menuDialog.listener = new StorageActionHandler(exportListener, exportList);
            exportListener.fragment.menuDialog.showDialog();
        } else {
            Context context = exportListener.fragment.context;
            FileUtils.showToast(context, context.getString(R.string.str_current_no_action));
        }
    }
}
