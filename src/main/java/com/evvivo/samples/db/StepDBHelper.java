/*
 * Opens or creates blue_info.db at version 1 and defines its single blue_info table, with an
 * autoincrement b_id key and one column per AddrModel field.
 */
package com.evvivo.samples.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * blue_info 表的数据库 (StepDBManager 使用)
 */
public class StepDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "blue_info.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade, which here changes nothing.
     */
    private static final int DATABASE_VERSION = 1;

    public StepDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file is first created, so the table
     * definition applies to new installs.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 列顺序与 StepDBManager.add 的 INSERT 一致
        db.execSQL("CREATE TABLE IF NOT EXISTS blue_info (b_id INTEGER PRIMARY KEY AUTOINCREMENT, remark TEXT, b_mac TEXT, b_uuid TEXT, b_major TEXT, b_minor TEXT, x INTEGER, y INTEGER, type INTEGER, store_id INTEGER, address TEXT, desc1 TEXT, desc2 TEXT, desc3 TEXT, phone TEXT, background TEXT, logo TEXT, cate_name TEXT, cate1 TEXT, cate2 TEXT, cate3 TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
