/*
 * Caches chat user profiles (id, name, avatar URL) in the chat_user table and reads them back as
 * RongCloud UserInfo objects. One shared instance holds a writable database opened through
 * DatabaseHepler. Callers write with handleData, which checks isUserExist and then updates or
 * inserts. They read with getUserInfo by user id. Each method does nothing, or returns null, when
 * the database was not opened.
 */
package com.seldevex.assistant.rongyun;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.seldevex.assistant.domain.LocalUserInfo;

import io.rong.imlib.model.UserInfo;

public class DatabaseUtils {
    private static DatabaseUtils instance = null;
    private SQLiteDatabase database = null;
    private String TABLE = "chat_user";

    /**
     * The first call with a non-null context builds the instance, and later calls ignore their
     * context. A call with a null context before that returns null.
     */
    public static DatabaseUtils getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new DatabaseUtils(context);
        }
        return instance;
    }

    private DatabaseUtils(Context context) {
        DatabaseHepler helper = new DatabaseHepler(context);
        if (helper != null) {
            // Opening the writable database runs DatabaseHepler's onCreate or onUpgrade if the
            // schema is missing or older.
            database = helper.getWritableDatabase();
        }
    }

    /** Updates the cached user if present, otherwise inserts it. */
    public void handleData(LocalUserInfo userInfo) {
        if (userInfo != null && database != null) {
            if (isUserExist(userInfo)) {
                updateDatabase(userInfo);
            } else {
                insertDatabase(userInfo);
            }
        }
    }

    public UserInfo getUserInfo(String userId) {
        UserInfo userInfo = null;
        if (database != null) {
            // The id is passed as a bound argument, so it is matched as a value rather than
            // spliced into the SQL text.
            Cursor cursor = database.query(TABLE, null, "user_id = ?",
                    new String[] { userId }, null, null, null, null);
            // If several rows share the id, only the first one the query returns is used.
            if (cursor != null && cursor.moveToFirst()) {
                int friend_id = cursor.getColumnIndex("user_id");
                int friend_name = cursor.getColumnIndex("user_name");
                int friend_head = cursor.getColumnIndex("user_head");
                // A row with any null column yields null rather than a partial UserInfo; for
                // example, a user saved with a null headUrl reads back as null.
                if (!cursor.isNull(friend_id) && !cursor.isNull(friend_name) && !cursor.isNull(friend_head)) {
                    userInfo = new UserInfo(cursor.getString(friend_id), cursor.getString(friend_name), Uri.parse(cursor.getString(friend_head)));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return userInfo;
    }

    private boolean isUserExist(LocalUserInfo userInfo) {
        boolean ret = false;
        if (userInfo != null && database != null) {
            Cursor cursor = database.query(TABLE, null, "user_id = ?",
                    new String[] { userInfo.userId }, null, null, null, null);
            // On a fresh cursor, moveToNext moves to the first row, so any matching row makes the
            // user count as existing.
            if (cursor != null && cursor.moveToNext()) {
                ret = true;
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    public void insertDatabase(LocalUserInfo userInfo) {
        if (database != null && userInfo != null) {
            database.beginTransaction();
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("user_id", userInfo.userId);
                contentValues.put("user_name", userInfo.name);
                contentValues.put("user_head", userInfo.headUrl);
                // SQLiteDatabase.insert returns -1 on a constraint failure instead of throwing, so
                // the transaction still commits in that case.
                database.insert(TABLE, null, contentValues);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }
    
    private void updateDatabase(LocalUserInfo userInfo) {
        if (database != null && userInfo != null) {
            database.beginTransaction();
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("user_name", userInfo.name);
                contentValues.put("user_head", userInfo.headUrl);
                // All rows with this user_id get the new name and avatar, and user_id itself stays
                // unchanged.
                database.update(TABLE, contentValues, "user_id = ?", new String[] { userInfo.userId });
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }
}
