/*
 * Names and SQL for a SQLite table of service messages, plus a content URI built from the
 * authority and the table name. The create and drop statements carry IF NOT EXISTS and IF EXISTS
 * guards, so repeating them does not fail.
 */
package com.galvemex.car_treasure_750.util;

import android.net.Uri;

/**
 * 数据库常量类
 */
public class DBContants {
    //消息表
    public static final String TABLE_SERVICE = "service";
    //创建消息表
    public static final String CREATE_SERVICE_TABLE =
            "CREATE TABLE  IF NOT EXISTS "+TABLE_SERVICE+"(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "jxs_id TEXT," +
                    "tbox_id TEXT,"+
                    "content TEXT," +
                    "date TEXT," +
                    "is_self BOOLEAN,image_url TEXT,phone TEXT)";
    //删除消息表
    public static final String DROP_SERVICE_TABLE =
            "DROP TABLE IF EXISTS "+TABLE_SERVICE;
    //消息表uri
    public static final String AUTHORITY =
            "com.galvemex.car_treasure_750.provider";
    public static final Uri SERVICE_URI =
            Uri.parse("content://"+AUTHORITY+"/"+TABLE_SERVICE);
}
