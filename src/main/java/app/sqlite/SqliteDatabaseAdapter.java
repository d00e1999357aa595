/*
 * Implements the SqlDatabase interface on top of an Android SQLiteDatabase, forwarding statements
 * and transaction calls unchanged. Queries go through rawQueryWithFactory with no string
 * arguments; the cursor factory instead lets the SqlQuery bind its own values onto the compiled
 * query, so longs, doubles, blobs and nulls can be bound as well as strings. Plain SQL strings are
 * wrapped as SqlStringQuery and take the same path.
 */
package app.sqlite;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import java.io.IOException;

import sql.SqlDatabase;
import sql.SqlQuery;
import sql.SqlStringQuery;

public final class SqliteDatabaseAdapter implements SqlDatabase {

    /**
     * Passed as the selection arguments so the framework binds nothing itself; all binding happens
     * in the factory.
     */
    public static final String[] EMPTY_ARGS = new String[0];

    public final SQLiteDatabase database;

    // Binds the query's arguments to the compiled program before the cursor is created.
    private static final class QueryCursorFactory implements SQLiteDatabase.CursorFactory {

        private final SqlQuery sqlQuery;

        QueryCursorFactory(SqlQuery sqlQuery) {
            this.sqlQuery = sqlQuery;
        }

        @Override
        public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
            // The wrapper is not closed here, because the compiled query it wraps is handed to the
            // cursor returned below.
            BindableProgram program = new BindableProgram(query);
            sqlQuery.bindTo(program);

            return new SQLiteCursor(masterQuery, editTable, query);
        }
    }

    public SqliteDatabaseAdapter(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void close() throws IOException {
        database.close();
    }

    @Override
    public void execSql(String sql) throws SQLException {
        database.execSQL(sql);
    }

    @Override
    public Cursor rawQuery(String sql) {
        return query(new SqlStringQuery(sql));
    }

    @Override
    public Cursor query(SqlQuery sqlQuery) {
        return database.rawQueryWithFactory(new QueryCursorFactory(sqlQuery), sqlQuery.getSql(), EMPTY_ARGS, null);
    }

    /**
     * Follows Android transaction rules: each beginTransaction needs a matching endTransaction,
     * and changes commit only if setTransactionSuccessful was called in between.
     */
    @Override
    public void beginTransaction() {
        database.beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        database.endTransaction();
    }
}
