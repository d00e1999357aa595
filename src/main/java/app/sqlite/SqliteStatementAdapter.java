/*
 * Wraps an SQLiteStatement so it can be bound like any BindableProgram and then run as an UPDATE
 * or DELETE, returning the number of rows changed.
 */
package app.sqlite;

import android.database.sqlite.SQLiteStatement;

public final class SqliteStatementAdapter extends BindableProgram {

    public final SQLiteStatement statement;

    public SqliteStatementAdapter(SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }

    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

}
