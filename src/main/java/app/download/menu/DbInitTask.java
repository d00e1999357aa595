/*
 * Marks the search database as initialised in shared preferences, then on the UI thread reloads
 * the full, unfiltered result list if the search fragment is visible and its field is empty.
 */
package app.download.menu;

import app.db.DatabaseManager;
import app.db.SearchAll;
import app.init.NetworkUtils;

import java.util.ArrayList;

import model.SearchItem;

public final class DbInitTask implements Runnable {
    public final SearchFragment fragment;

    public DbInitTask(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        NetworkUtils.prefs.edit().putBoolean("init_search_db", true).apply();
        this.fragment.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (DbInitTask.this.fragment.isHidden()) {
                    return;
                }
                // Only an empty field is refreshed, so text typed in the meantime keeps its own
                // filtered results.
                if (SearchFragment.getSearchField(DbInitTask.this.fragment).getText().length() == 0) {
                    DbInitTask.this.fragment.results = (ArrayList<SearchItem>) DatabaseManager.getInstance().execute(new SearchAll(""));
                    DbInitTask.this.fragment.adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
