/*
 * Runs one SQLite operation on a background thread and reports the outcome through
 * OnQueryTaskListener, tagged with the caller's queryName. A caller first uses the optional
 * setters, then calls one of query, rawQuery, insert, update, insertOrUpdate, truncate or delete.
 * Each of those stores its arguments in fields, sets its flag and starts the thread. run then
 * reads the fields, picks the operation from the flags, and passes either a Cursor to onResult or
 * a returned long to onEdited. A Thread can be started only once, so each instance performs a
 * single operation.
 */
package com.calrolin.ricettesapori.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBTaskExecutor extends Thread{
    private OnQueryTaskListener listener;
    private SQLiteDatabase db;
    private String table;
    private String queryName;
    /**
     * Only the read path of query uses selection, groupBy, having, orderBy and limit. Set them
     * through the setters before calling query, because the started thread reads them.
     */
    private String selection;
    private String[] columns;
    /**
     * Also used as the bind arguments of rawQuery, so setSelectionArgs applies to both read paths.
     */
    private String[] selectionArgs;
    private String groupBy;
    private String having;
    private String orderBy;
    private String limit;

    /**
     * Consulted only when no edit flag is set; it chooses between rawQuery and query.
     */
    private boolean isRawQuery;

    private String rawQuery;

    private ContentValues values;

    /**
     * run checks the flags in the order insert, update, insertOrUpdate, truncate, delete. The
     * first one set decides the operation, and with none set the call is a read.
     */
    private boolean insert = false;
    private boolean update = false;
    private boolean insertOrUpdate = false;
    private boolean truncate = false;
    private boolean delete = false;

    private String whereClause;

    private String[] whereArgs;

    /**
     * Both callbacks are invoked from run, so they execute on this worker thread, not on the
     * thread that called query or insert.
     */
    public interface OnQueryTaskListener{
        void onResult(String queryName, Cursor cursor);

        /**
         * editedRows carries whatever the edit call returned: a count of affected rows for update
         * and delete, or a row id for insert, which SQLite reports as -1 on failure.
         */
        void onEdited(String queryName, long editedRows);
    }

    public void query(OnQueryTaskListener listener, SQLiteDatabase db, String queryName, String table, String[] columns){
        this.listener = listener;
        this.db = db;
        this.queryName = queryName;
        this.table = table;
        this.columns = columns;

        this.isRawQuery = false;

        // start comes last so every field assigned above is in place before run reads it.
        this.start();
    }

    public void rawQuery(OnQueryTaskListener listener, SQLiteDatabase db, String queryName, String query){
        this.listener = listener;
        this.db = db;
        this.queryName = queryName;

        this.rawQuery = query;

        this.isRawQuery = true;
        this.start();
    }

    public void insert(OnQueryTaskListener listener, SQLiteDatabase db, String queryName, String table, ContentValues values, String whereClause, String[] whereArgs){
        this.listener = listener;
        this.db = db;
        this.queryName = queryName;
        this.table = table;
        this.whereClause = whereClause;
        this.whereArgs = whereArgs;
        this.values = values;

        this.isRawQuery = false;

        this.insert = true;

        this.start();
    }

    public void update(OnQueryTaskListener listener, SQLiteDatabase db, String queryName, String table, ContentValues values, String whereClause, String[] whereArgs){
        this.listener = listener;
        this.db = db;
        this.queryName = queryName;
        this.table = table;
        this.whereClause = whereClause;
        this.whereArgs = whereArgs;
        this.values = values;

        this.isRawQuery = false;

        this.update = true;

        this.start();
    }

    public void insertOrUpdate(OnQueryTaskListener listener, SQLiteDatabase db, String queryName, String table, ContentValues values, String whereClause, String[] whereArgs){
        this.listener = listener;
        this.db = db;
        this.queryName = queryName;
        this.table = table;
        this.whereClause = whereClause;
        this.whereArgs = whereArgs;
        this.values = values;

        this.isRawQuery = false;

        this.insertOrUpdate = true;

        this.start();
    }

    /**
     * Deletes every row of the table and then calls onResult, not onEdited, with a null Cursor.
     * Listeners must handle null for this queryName.
     */
    public void truncate(OnQueryTaskListener listener, SQLiteDatabase db, String queryName, String table){
        this.listener = listener;
        this.db = db;
        this.queryName = queryName;
        this.table = table;

        this.isRawQuery = false;

        this.truncate = true;

        this.start();
    }

    public void delete(OnQueryTaskListener listener, SQLiteDatabase db, String queryName, String table, String whereClause, String[] whereArgs){
        this.listener = listener;
        this.db = db;
        this.queryName = queryName;
        this.table = table;
        this.isRawQuery = false;
        this.delete = true;

        this.whereClause = whereClause;
        this.whereArgs = whereArgs;

        this.start();
    }

    @Override
    public void run() {
        // Stays null on every edit path; the truncate branch forwards it unchanged.
        Cursor result = null;
        if(this.insert){
            long editReturn;
            editReturn = this.db.insert(this.table, "", this.values);
            this.postEditResult(editReturn);
        }else{
            if(this.update){
                int editReturn = this.db.update(this.table, this.values, this.whereClause, this.whereArgs);
                this.postEditResult(editReturn);
            }else{
                if(this.insertOrUpdate) {
                    // Tries an update first and inserts only when no row matched. If one row is
                    // updated the listener gets 1; if nothing matches and the insert creates row
                    // id 42 it gets 42; a failed insert gives -1.
                    int editReturn = this.db.update(this.table, this.values, this.whereClause, this.whereArgs);
                    if(editReturn <= 0){
                        long insertReturn = this.db.insert(this.table, "", this.values);
                        this.postEditResult(insertReturn);
                    }else
                        this.postEditResult(editReturn);
                }else{
                    if(this.truncate){
                        this.db.delete(this.table, null, null);
                        this.postQueryResult(result);
                    }else{
                        if(this.delete){
                            int editReturn = this.db.delete(this.table, this.whereClause, this.whereArgs);
                            this.postEditResult(editReturn);
                        }
                        else{
                            final boolean isRawQuery = this.isRawQuery;
                            if(isRawQuery == false){
                                // Any clause left unset stays null, which SQLiteDatabase.query
                                // treats as no clause. With no setter called, this reads the
                                // listed columns of every row.
                                result = this.db.query(this.table, this.columns, this.selection, this.selectionArgs, this.groupBy, this.having, this.orderBy, this.limit);
                                this.postQueryResult(result);
                            }
                            else{
                                result = this.db.rawQuery(this.rawQuery, selectionArgs);
                                this.postQueryResult(result);
                            }
                        }
                    }
                }
            }
        }
    }

    private void postQueryResult(Cursor c)
    {
        this.listener.onResult(this.queryName, c);
    }

    /**
     * Update and delete counts arrive here as int and are widened to long, so one callback serves
     * both counts and row ids.
     */
    private void postEditResult(long rowId){this.listener.onEdited(this.queryName, rowId);}

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public void setGroupBy(String groupBy) {
        this.groupBy = groupBy;
    }

    public void setHaving(String having) {
        this.having = having;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setSelectionArgs(String[] selectionArgs) {
        this.selectionArgs = selectionArgs;
    }
}
