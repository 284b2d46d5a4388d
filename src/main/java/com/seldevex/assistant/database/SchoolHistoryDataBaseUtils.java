/*
 * Records which schools were searched in a SQLite table opened through DatabaseHepler, with each
 * row holding a school name, its address and the time of the search. handleData is the entry point
 * for recording a search: it looks for a row with the same name and either refreshes that row or
 * inserts a new one. getAllData reads the table newest first into one list that is reused and
 * refilled on every call. The lazily created singleton holds a single writable database handle for
 * all of these calls.
 */
package com.seldevex.assistant.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seldevex.assistant.domain.HistorySchoolBean;
import com.seldevex.assistant.rongyun.DatabaseHepler;

import java.util.ArrayList;
import java.util.List;

public class SchoolHistoryDataBaseUtils {


    /**
     * Created by getInstance only when it is given a non-null Context.
     */
    private static SchoolHistoryDataBaseUtils instance = null;
    /**
     * One list shared by every getAllData call; callers holding an earlier result see it cleared
     * and refilled.
     */
    private List<HistorySchoolBean> historyData;

    private SQLiteDatabase database = null;
    //数据库表名
    private String TABLE_NAME = "school_history_table";

    private SchoolHistoryDataBaseUtils(Context context) {
        DatabaseHepler helper = new DatabaseHepler(context);
        if (historyData == null) {
            historyData = new ArrayList<>();
        }
        if (helper != null) {
            database = helper.getWritableDatabase();
        }
    }

    /**
     * Returns null if called with a null context before any instance exists; once the instance
     * exists, the context argument is ignored.
     */
    public static SchoolHistoryDataBaseUtils getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new SchoolHistoryDataBaseUtils(context);
        }
        return instance;
    }

    public List<HistorySchoolBean> getAllData() {
        if (database != null) {
            // No filter and all columns, ordered by search_time descending, so the most recent
            // search comes first.
            Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, "search_time desc", null);

            if (cursor != null && historyData != null) {
                // Cleared before refilling so that the list mirrors only the current table rows
                // and does not collect duplicates across calls.
                historyData.clear();
                while (cursor.moveToNext()) {
                    int school_name = cursor.getColumnIndex("school_name");
                    int school_address = cursor.getColumnIndex("school_address");
                    historyData.add(new HistorySchoolBean(cursor.getString(school_name), cursor.getString(school_address)));
                }
                cursor.close();
            }
        }
        return historyData;
    }

    /**
     * Upsert by school name: an existing name gets a new address and timestamp, which moves it to
     * the top of getAllData's order, while an unseen name adds a row.
     */
    public void handleData(HistorySchoolBean schoolBean) {
        if (isExst(schoolBean)) {
            updateDatabase(schoolBean);
        } else {
            insertDatabase(schoolBean);
        }
    }

    public void insertDatabase(HistorySchoolBean schoolBean) {
        if (database != null && schoolBean != null) {
            // endTransaction in the finally block commits only if setTransactionSuccessful was
            // reached; if the insert setup throws, the transaction is rolled back.
            database.beginTransaction();
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("school_name", schoolBean.schoolName);
                contentValues.put("school_address", schoolBean.schoolAddress);
                contentValues.put("search_time", System.currentTimeMillis()); // 添加当前搜索时间
                database.insert(TABLE_NAME, null, contentValues);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    public void updateDatabase(HistorySchoolBean schoolBean) {
        if (database != null && schoolBean != null) {
            database.beginTransaction();
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("school_name", schoolBean.schoolName);
                contentValues.put("school_address", schoolBean.schoolAddress);
                contentValues.put("search_time", System.currentTimeMillis()); // 添加当前时间 用于排序
                // The match is on school_name alone, so every row with that name gets the new
                // address and the current time.
                database.update(TABLE_NAME, contentValues, "school_name = ?", new String[]{schoolBean.schoolName});
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Returns true when at least one row has the same school_name; it returns false for a null
     * bean or a missing database, which makes handleData try an insert that then does nothing.
     */
    private boolean isExst(HistorySchoolBean schoolBean) {
        boolean ret = false;
        if (schoolBean != null && database != null) {
            Cursor cursor = database.query(TABLE_NAME, null, "school_name = ?",
                    new String[]{String.valueOf(schoolBean.schoolName)}, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                ret = true;
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

}
