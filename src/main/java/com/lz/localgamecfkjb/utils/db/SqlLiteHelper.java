/*
 * Creates the local cfkjb.db SQLite file at schema version 1 with the two tables that DbService
 * reads and writes.
 */
package com.lz.localgamecfkjb.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqlLiteHelper  extends SQLiteOpenHelper  {
    private static final String DBNAME = "cfkjb.db";
    private static final int DBVersion = 1;

    /**
     * Instance fields rather than static; DbService reaches them through its helper to build table
     * names into SQL, so they must match the names created in onCreate.
     */
    public final String TABLE_CTB = "table_ctb";
    public final String TABLE_TOTAL = "table_total";

    public SqlLiteHelper(Context context) {
        super(context, DBNAME, null, DBVersion);
    }

    /**
     * uid - 用户id
     * num1
     * num2
     * result
     * koujue
     * grx
     * mtype
     * tmtype
     * itime
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // No primary key or unique constraint, so duplicate rows are kept out only by the isInCtb
        // check in DbService.
        db.execSQL("create table if not exists table_ctb(uid integer default 0, mtype text null, num1 integer default 0, num2 integer default 0, result integer default 0, koujue text null, grx text null, tmtype text null, itime integer default 0);");
        db.execSQL("create table if not exists table_total(uid integer default 0, mtype text null, totalcnt integer default 0);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
