package app.viewpager;

import android.database.DataSetObservable;

public abstract class ObservableAdapter {
    public ObservableAdapter() {
        new DataSetObservable();
    }

    /**
     * Blocks until no other thread holds this object's monitor.
     */
    public final void sync() {
        // Only acquires and releases this object's monitor.
        synchronized (this){

        }
    }
}
