package com.jaltano.sdk.advert.buy.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The store of orders waiting for a media purchase report: table order_info, one row per order,
 * number counting the status checks made so far.
 */
public class MediaOrderDBOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "bn_media_order.db";
    private static final int DB_VERSION = 1;

    public MediaOrderDBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + MediaOrderPersonService.TABLE_NAME
                + " (_id integer primary key autoincrement, number integer, user_id text, bn_order_id text,"
                + " order_info text, media_type text, time integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
