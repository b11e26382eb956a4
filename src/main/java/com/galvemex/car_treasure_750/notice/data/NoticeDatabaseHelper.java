/*
 * Creates and versions the local SQLite file with two tables: NOTICE for notices and service for
 * message rows read through the content provider.
 */
package com.galvemex.car_treasure_750.notice.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvemex.car_treasure_750.common.AppConfig;

public class NoticeDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Column order matters: DBOperation.insert writes rows positionally with eight values in
     * exactly this order.
     */
    final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS NOTICE (tid integer primary key,title" +
            " text,describe text,\n     picurl text,html text,flag integer,requesttime text,ifshow text)";
    final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS NOTICE";
    static final String dbName = "Notice.db";

    public NoticeDatabaseHelper(Context context) {
        super(context, dbName, null, AppConfig.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(CREATE_TABLE_SQL);
        db.execSQL("CREATE TABLE  IF NOT EXISTS service(_id INTEGER PRIMARY KEY AUTOINCREMENT,jxs_id TEXT,tbox_id TEXT,content TEXT,date TEXT,is_self BOOLEAN,image_url TEXT,phone TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only an upgrade whose target version is 4 does anything, and it drops and rebuilds both
        // tables, so every stored row is lost; any other target leaves the schema as it is.
        switch (newVersion) {
            case 4 :
                sqLiteDatabase.execSQL(DROP_TABLE_SQL);
                sqLiteDatabase.execSQL(CREATE_TABLE_SQL);
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS service");
                sqLiteDatabase.execSQL("CREATE TABLE  IF NOT EXISTS service(_id INTEGER PRIMARY KEY AUTOINCREMENT,jxs_id TEXT,tbox_id TEXT,content TEXT,date TEXT,is_self BOOLEAN,image_url TEXT,phone TEXT)");
                break;
        }
    }
}
