/*
 * Seeds the search table from the bundled asset hot.db, read as text with one url per line, then
 * posts the task's action to the main thread. All lines are inserted in one transaction through a
 * single compiled statement. The action is posted whether or not loading succeeded.
 */
package com.base.common;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.db.DatabaseManager;
import app.db.RunnableTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class HotSearchLoader implements Runnable {
    /**
     * Always a RunnableTask, because the constructor accepts only that type; run casts it back to
     * reach its action.
     */
    public final ThreadPool.Task callback;

    public HotSearchLoader(RunnableTask task) {
        this.callback = task;
    }

    @Override
    public final void run() {
        RunnableTask task = (RunnableTask) callback;
        task.getClass();
        try {
            ArrayList arrayList = new ArrayList();
            InputStream inputStream = App.instance.getAssets().open("hot.db");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            while (true) {
                String str = bufferedReader.readLine();
                if (str == null) {
                    break;
                }
                arrayList.add(str);
            }
            bufferedReader.close();
            inputStream.close();
            // An empty asset skips the database entirely.
            if (!arrayList.isEmpty()) {
                SQLiteDatabase database = DatabaseManager.acquireDatabase();
                database.beginTransaction();
                SQLiteStatement statement = database.compileStatement("INSERT INTO search (url) VALUES (?)");
                for (int i = 0; i < arrayList.size(); i++) {
                    statement.bindString(1, (String) arrayList.get(i));
                    // If one line fails to insert, that line is skipped and the remaining lines
                    // are still inserted.
                    try {
                        statement.execute();
                    } catch (Exception ignored) {
                    }
                    statement.clearBindings();
                }
                statement.close();
                // Marking the transaction successful before endTransaction commits all inserted
                // rows together.
                database.setTransactionSuccessful();
                database.endTransaction();
                DatabaseManager.release();
            }
        } catch (Exception ignored) {
        }
        // Posted even when reading or inserting threw, so the caller is told loading finished
        // either way.
        Runnable action = task.action;
        if (action != null) {
            ThreadPool.mainHandler.post(action);
        }
    }
}
