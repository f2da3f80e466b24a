/*
 * Keeps the login accounts saved on this device in a local SQLite table and serves them to the
 * login code. The schema comes from COLUMNS in two places: DBOpenHelper.onCreate builds it for a
 * new file, and updateDBdata adds what an older file lacks. Writes built by values() skip null
 * fields and stamp time with the current millis, so such a write moves its row to the top of
 * getUserList. updateToken and updataPhone build their values directly, leave time alone and so
 * keep the order.
 */
package com.jaltano.bn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.HashUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts saved on this device (table history_login), newest login first. Every method opens
 * the database and closes it before returning; failures only reach the log. setContext must run
 * first (SdkManager does it at start-up).
 */
public class UserInfoService {
    private static final String TAG = "UserInfoService";
    public static final String DB_NAME = "bn_user.db";
    public static final String TABLE_NAME = "history_login";
    /**
     * The stored columns besides _id; each one is a field of SqlDataEntity. A column added here
     * reaches old databases through updateDBdata.
     */
    private static final String[] COLUMNS = {"username", "phone", "type", "token", "time",
            "password", "md5password", "user_id", "authorize_code", "openid"};

    private static Context context;

    /**
     * The application context is stored when there is one, so the static field does not hold on to
     * an activity.
     */
    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /**
     * Builds a new helper on each call. The first call on a device creates the file and runs
     * onCreate; later calls reuse the file.
     */
    private static SQLiteDatabase open() {
        return new DBOpenHelper(context).getWritableDatabase();
    }

    /**
     * Adds the columns that an older database lacks.
     */
    public static void updateDBdata() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = open();
            // table_info returns one row per existing column, and that row's name field holds the
            // column name.
            cursor = db.rawQuery("PRAGMA table_info(" + TABLE_NAME + ")", null);
            List<String> have = new ArrayList<>();
            while (cursor.moveToNext()) {
                have.add(cursor.getString(cursor.getColumnIndex("name")));
            }
            // Each column of COLUMNS that the table lacks is added as TEXT. Existing rows read
            // NULL in it, which getUserList turns into type "0" for the type column.
            for (String column : COLUMNS) {
                if (!have.contains(column)) {
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + column + " TEXT");
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(TAG, "update database error", e);
        } finally {
            close(db, cursor);
        }
    }

    public static int getCount() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = open();
            cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME, null);
            // An empty result and a failure both give 0, so callers cannot tell a failed read from
            // an empty table.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Throwable e) {
            BnLog.catchLog(TAG, "count error", e);
            return 0;
        } finally {
            close(db, cursor);
        }
    }

    public static boolean isHaveUser(String username) {
        return exists("username", username);
    }

    public static boolean isHavePhone(String phone) {
        return exists("phone", phone);
    }

    private static boolean exists(String column, String value) {
        // A null or empty value counts as absent, and the database is not opened.
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = open();
            // The value is bound as an argument. Any number of matching rows, duplicates included,
            // gives true.
            cursor = db.rawQuery("SELECT _id FROM " + TABLE_NAME + " WHERE " + column + " = ?", new String[]{value});
            return cursor.getCount() > 0;
        } catch (Throwable e) {
            BnLog.catchLog(TAG, "query error", e);
            return false;
        } finally {
            close(db, cursor);
        }
    }

    /**
     * The most recently used account, or null.
     */
    public static SqlDataEntity getLastData() {
        // getUserList returns an empty list on failure, so both an empty table and a failed read
        // give null here.
        List<SqlDataEntity> list = getUserList(1);
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Accounts, newest first; count -1 (or any count below 1) lists them all.
     */
    public static List<SqlDataEntity> getUserList(int count) {
        List<SqlDataEntity> list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = open();
            // time is stored as TEXT, so it is cast to get a numeric order: as text, "999" would
            // sort above "1000". Rows with equal times fall back to _id, so the row inserted later
            // comes first.
            String sql = "SELECT * FROM " + TABLE_NAME + " ORDER BY CAST(time AS INTEGER) DESC, _id DESC";
            String[] args = null;
            // LIMIT is added only for a positive count; 0 or -1 leave it off and every row is
            // returned.
            if (count > 0) {
                sql += " LIMIT ?";
                args = new String[]{String.valueOf(count)};
            }
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                SqlDataEntity entity = new SqlDataEntity();
                entity.id = cursor.getString(cursor.getColumnIndex("_id"));
                entity.username = cursor.getString(cursor.getColumnIndex("username"));
                entity.phone = cursor.getString(cursor.getColumnIndex("phone"));
                entity.type = cursor.getString(cursor.getColumnIndex("type"));
                entity.token = cursor.getString(cursor.getColumnIndex("token"));
                entity.time = cursor.getString(cursor.getColumnIndex("time"));
                entity.password = cursor.getString(cursor.getColumnIndex("password"));
                entity.md5password = cursor.getString(cursor.getColumnIndex("md5password"));
                entity.user_id = cursor.getString(cursor.getColumnIndex("user_id"));
                entity.authorize_code = cursor.getString(cursor.getColumnIndex("authorize_code"));
                entity.openid = cursor.getString(cursor.getColumnIndex("openid"));
                // Rows inserted without a type, or holding a column added later by updateDBdata,
                // read as type "0".
                if (entity.type == null) {
                    entity.type = "0";
                }
                list.add(entity);
            }
        } catch (Throwable e) {
            // On failure the rows read so far are still returned.
            BnLog.catchLog(TAG, "list error", e);
        } finally {
            close(db, cursor);
        }
        return list;
    }

    /**
     * type 0 deletes by username, type 1 by phone.
     */
    public static void delete(String key, int type) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = open();
            // Any type other than 1 deletes by username. Every row with that key is removed, not
            // only the newest.
            db.delete(TABLE_NAME, (type == 1 ? "phone" : "username") + " = ?", new String[]{key});
        } catch (Throwable e) {
            BnLog.catchLog(TAG, "delete error", e);
        } finally {
            close(db, null);
        }
    }

    public static void insertAll(SqlDataEntity entity) {
        SQLiteDatabase db = null;
        try {
            db = open();
            // values() stamps time with the current millis, so the new row sorts ahead of older
            // logins. Fields left null stay NULL in the row.
            db.insert(TABLE_NAME, null, values(entity));
        } catch (Throwable e) {
            BnLog.catchLog(TAG, "insert error", e);
        } finally {
            close(db, null);
        }
    }

    /**
     * An account carried over from the channel's own data: name and password only.
     */
    public static void insertUser(String username, String password) {
        SqlDataEntity entity = new SqlDataEntity();
        entity.username = username;
        entity.password = password;
        entity.type = "0";
        if (!TextUtils.isEmpty(password)) {
            // The stored hash is the md5 of the password joined with its own md5. With an empty
            // password, md5password stays unset.
            entity.md5password = HashUtils.md5(password + HashUtils.md5(password));
        }
        insertAll(entity);
    }

    /**
     * Writes the entity's non-null fields into the rows of its username, and marks them as the
     * newest login.
     */
    public static void updateFromUsername(SqlDataEntity entity) {
        update(values(entity), "username", entity.username);
    }

    /**
     * Same as updateFromUsername, keyed by phone.
     */
    public static void updateFromPhone(SqlDataEntity entity) {
        update(values(entity), "phone", entity.phone);
    }

    /**
     * Built directly instead of through values(), so time is not refreshed and the account keeps
     * its place in the list.
     */
    public static void updateToken(String username, String token) {
        ContentValues values = new ContentValues();
        values.put("token", token);
        update(values, "username", username);
    }

    /**
     * A null phone clears it.
     */
    public static void updataPhone(String username, String phone) {
        // Also leaves time unchanged. Every row with this username gets the new phone.
        ContentValues values = new ContentValues();
        values.put("phone", phone);
        update(values, "username", username);
    }

    private static void update(ContentValues values, String column, String key) {
        // Updates every row whose column equals the key. An empty key returns before the database
        // is opened.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = open();
            db.update(TABLE_NAME, values, column + " = ?", new String[]{key});
        } catch (Throwable e) {
            BnLog.catchLog(TAG, "update error", e);
        } finally {
            close(db, null);
        }
    }

    /**
     * Keeps only the newest row with this phone.
     */
    public static void filterDataFromPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = open();
            // The subquery picks the _id of the newest row for this phone, using getUserList's
            // order; every other row with that phone is deleted. Example: rows with times 100, 300
            // and 200 leave only the 300 row.
            db.delete(TABLE_NAME, "phone = ? AND _id NOT IN (SELECT _id FROM " + TABLE_NAME
                            + " WHERE phone = ? ORDER BY CAST(time AS INTEGER) DESC, _id DESC LIMIT 1)",
                    new String[]{phone, phone});
        } catch (Throwable e) {
            BnLog.catchLog(TAG, "filter phone error", e);
        } finally {
            close(db, null);
        }
    }

    /**
     * Only non-null fields are put in, so an update keeps the stored value of each field the
     * entity leaves null.
     */
    private static ContentValues values(SqlDataEntity entity) {
        ContentValues values = new ContentValues();
        putIfSet(values, "username", entity.username);
        putIfSet(values, "phone", entity.phone);
        putIfSet(values, "type", entity.type);
        putIfSet(values, "token", entity.token);
        putIfSet(values, "password", entity.password);
        putIfSet(values, "md5password", entity.md5password);
        putIfSet(values, "user_id", entity.user_id);
        putIfSet(values, "authorize_code", entity.authorize_code);
        putIfSet(values, "openid", entity.openid);
        // time is always overwritten with the current millis, and this is what moves a row to the
        // top of getUserList.
        values.put("time", String.valueOf(System.currentTimeMillis()));
        return values;
    }

    private static void putIfSet(ContentValues values, String column, String value) {
        if (value != null) {
            values.put(column, value);
        }
    }

    /**
     * Closes the cursor before the database. A failure here is only logged, so it cannot replace
     * the caller's return value.
     */
    private static void close(SQLiteDatabase db, Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    private static final class DBOpenHelper extends SQLiteOpenHelper {
        DBOpenHelper(Context context) {
            // The version stays 1. Columns missing from an existing file are added by
            // updateDBdata, not by onUpgrade.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // For the COLUMNS above, this builds CREATE TABLE IF NOT EXISTS history_login (_id
            // INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, ..., openid TEXT).
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (String column : COLUMNS) {
                sql.append(", ").append(column).append(" TEXT");
            }
            db.execSQL(sql.append(")").toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
