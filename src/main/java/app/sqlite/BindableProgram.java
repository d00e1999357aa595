/*
 * Wraps an SQLiteProgram and forwards each bind call to it, so callers can set positional
 * parameters, numbered from 1 as SQLite does, without handling the Android type directly; closing
 * the wrapper closes the wrapped program.
 */
package app.sqlite;

import android.database.sqlite.SQLiteProgram;

import java.io.Closeable;

public class BindableProgram implements Closeable {

    public final SQLiteProgram program;

    public BindableProgram(SQLiteProgram program) {
        this.program = program;
    }

    @Override
    public final void close() {
        program.close();
    }

    public final void bindBlob(int index, byte[] value) {
        program.bindBlob(index, value);
    }

    public final void bindDouble(int index, double value) {
        program.bindDouble(index, value);
    }

    public final void bindLong(int index, long value) {
        program.bindLong(index, value);
    }

    public final void bindNull(int index) {
        program.bindNull(index);
    }

    public final void bindString(int index, String value) {
        program.bindString(index, value);
    }
}
