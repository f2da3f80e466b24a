/*
 * Keeps pending media orders in the order_info SQLite table opened through MediaOrderDBOpenHelper.
 * Each row holds a count, user ID, order ID, order JSON, media type and creation time. Each method
 * opens the database, runs one insert, delete, update or query, and closes it, so no connection is
 * held between calls. Failures are logged rather than thrown. Queries return rows as JSONObjects,
 * newest first.
 */
package com.jaltano.sdk.advert.buy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaltano.sdk.statistics.BnLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MediaOrderPersonService {
    public static final String TABLE_NAME = "order_info";
    private final MediaOrderDBOpenHelper orderDBOpenHelper;

    public MediaOrderPersonService(Context context) {
        this.orderDBOpenHelper = new MediaOrderDBOpenHelper(context);
    }

    /**
     * 插入订单
     *
     * @param number      次数
     * @param user_id     用户ID
     * @param order_id    订单ID
     * @param order_info  订单信息 json
     * @param media_type  媒体类型
     * @param create_time 创建时间
     */
    public void insert(int number, String user_id, String order_id, String order_info, String media_type, long create_time) {
        try {
            SQLiteDatabase db = orderDBOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("number", number);
            values.put("user_id", user_id);
            values.put("bn_order_id", order_id);
            values.put("order_info", order_info);
            values.put("media_type", media_type);
            values.put("time", create_time);

            db.insert(TABLE_NAME, null, values);
            db.close();
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }


    /**
     * 删除订单
     *
     * @param order_id 订单ID
     */
    public void delete(String order_id) {


        try {
            SQLiteDatabase db = orderDBOpenHelper.getWritableDatabase();
            // Removes every row with this order ID, so duplicates inserted under the same ID are
            // all deleted together.
            db.delete(TABLE_NAME, "bn_order_id = ?", new String[]{order_id});
            db.close();
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 更新字段
     *
     * @param column      要更新的列名
     * @param value       新值
     * @param whereColumn 条件列名
     * @param whereValue  条件值
     */
    public void update(String column, String value, String whereColumn, String whereValue) {
        try {
            SQLiteDatabase db = orderDBOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(column, value);
            // Matches on equality only: every row whose whereColumn equals whereValue gets the new
            // value, bound as a string.
            db.update(TABLE_NAME, values, whereColumn + " = ?", new String[]{whereValue});
            db.close();
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    public List<JSONObject> getMedaiOrderInfo(String mediaType) {
        // Comparing number >= 0 returns every row of this media type whose count is non-negative.
        return getMedaiOrderInfo(mediaType, ">=", 0);
    }
    /**
     * 按媒体类型和次数条件查询订单
     *
     * @param media_type    媒体类型
     * @param column_value  次数的比较运算符
     * @param column_number 比较的次数
     * @return 订单列表
     */
    public List<JSONObject> getMedaiOrderInfo(String media_type, String column_value, int column_number) {
        List<JSONObject> list = new ArrayList<>();
        SQLiteDatabase db = orderDBOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        // column_value becomes the comparison operator in the SQL text, so "<" with 3 gives
        // "number < ?" bound to "3". The media type and count are bound arguments, and rowid desc
        // puts the most recent insert first.
        String sql = "select * from " + TABLE_NAME + " where media_type = ? AND number " + column_value + " ? order by rowid desc";
        try {
            cursor = db.rawQuery(sql, new String[]{media_type, String.valueOf(column_number)});
            while (cursor.moveToNext()) {
                JSONObject object = new JSONObject();
                cursor.getString(cursor.getColumnIndex("_id"));
                // Every column, including number and time, is read as a string, so callers get "3"
                // rather than 3.
                object.put("number", cursor.getString(cursor.getColumnIndex("number")));
                object.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
                object.put("bn_order_id", cursor.getString(cursor.getColumnIndex("bn_order_id")));
                object.put("order_info", cursor.getString(cursor.getColumnIndex("order_info")));
                object.put("media_type", cursor.getString(cursor.getColumnIndex("media_type")));
                object.put("time", cursor.getString(cursor.getColumnIndex("time")));

                list.add(object);
            }

        } catch (Throwable e) {
            BnLog.catchLog(e);
        } finally {
            // The cursor and database are closed even when the query fails, and any rows read
            // before the error are still returned.
            if (null != cursor) {
                cursor.close();
            }
            db.close();
        }
        return list;
    }
}
