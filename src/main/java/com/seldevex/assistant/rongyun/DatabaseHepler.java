/*
 * Defines the SQLite schema for the local rong_cloud database: a chat_user table and, from schema
 * version 2, a school_history_table. The framework calls onCreate for a new database and onUpgrade
 * when the stored version is lower. Both paths reach updateVersion, so a fresh install and an
 * upgrade from version 1 end with the same two tables.
 */
package com.seldevex.assistant.rongyun;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHepler extends SQLiteOpenHelper {

    private static final String DATA_BASE_NAME = "rong_cloud.db";
    private static final int VER_1 = 1;
    private static final int VER_2 = 2;

    public DatabaseHepler(Context context) {
        // VER_2 is the requested version, so a database file still at version 1 triggers
        // onUpgrade(db, 1, 2).
        super(context, DATA_BASE_NAME, null, VER_2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table chat_user(_id integer primary key autoincrement,"
                + "user_id text,user_name varchar(20),user_head text)");
        // Fresh installs start at the current version, so they need the version 2 table too
        updateVersion(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A database already at version 2 skips this, because running the plain create table
        // statement again on an existing table would throw.
        if (oldVersion < VER_2) {
            updateVersion(db);
        }
    }

    private void updateVersion(SQLiteDatabase sqLiteDatabase) {
        if (sqLiteDatabase != null) {
            // The table creation commits only if setTransactionSuccessful runs; if execSQL throws,
            // endTransaction rolls it back.
            sqLiteDatabase.beginTransaction();
            try {
            	sqLiteDatabase.execSQL("create table school_history_table(_id integer primary key autoincrement,"
                        + " school_name varchar(25),school_address varchar(80) ,search_time bigint)");
                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }
        }
    }
}
