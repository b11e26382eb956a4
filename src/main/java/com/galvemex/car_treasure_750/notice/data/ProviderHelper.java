/*
 * Exposes the service table of Notice.db through a content provider. URIs under the provider
 * authority match either the whole table (service) or one row (service/<id>); query, getType,
 * delete and update branch on that match, while insert writes to service whatever the URI. One
 * writable database, opened in onCreate, serves every call, and each write notifies observers of
 * the affected URI.
 */
package com.galvemex.car_treasure_750.notice.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;

public class ProviderHelper extends ContentProvider {
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * The codes are what URI_MATCHER returns; an unmatched URI gives NO_MATCH and falls to the
     * default branches.
     */
    private static final int SERVICE_CODE = 1; // service表全部行
    private static final int SERVICE_CODE_ID = 2; // service表单独一行

    /**
     * Opened once in onCreate and kept open for the provider's lifetime.
     */
    private SQLiteDatabase mSqlDataBase;

    // 添加UrlMatcher 即添加“匹配规则”
    static {
        URI_MATCHER.addURI("com.galvemex.car_treasure_750.provider","service",SERVICE_CODE);
        URI_MATCHER.addURI("com.galvemex.car_treasure_750.provider", "service/#", SERVICE_CODE_ID);
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        NoticeDatabaseHelper mOpenDBHelper = new NoticeDatabaseHelper(context);
        // getWritableDatabase creates or upgrades the file through NoticeDatabaseHelper on first
        // open.
        mSqlDataBase = mOpenDBHelper.getWritableDatabase();
        return mSqlDataBase != null;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor = null;
        switch (URI_MATCHER.match(uri)){
            case SERVICE_CODE :
                cursor = mSqlDataBase.query("service",projection,selection,selectionArgs,null,null,sortOrder);
                break;
            case SERVICE_CODE_ID :
                // For a URI ending in service/7 the path segments are service and 7, so index 1 is
                // the row id; the caller's projection, selection and sort order are ignored in
                // this branch.
                String id = uri.getPathSegments().get(1);
                cursor = mSqlDataBase.query("service", null, "_id = ?", new String[] { id },
                        null, null, null);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // A whole-table URI reports a dir MIME type and a single-row URI an item type, both with
        // the same subtype.
        String dir = "vnd.android.cursor.dir/";
        String item = "vnd.android.cursor.item/";
        switch (URI_MATCHER.match(uri)) {
            case SERVICE_CODE:
                return dir+"vnd.hks360";
            case SERVICE_CODE_ID:
                return item+"vnd.hks360";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The URI is not matched, so any URI inserts into service. SQLite returns -1 on failure,
        // so only a positive row id yields a result; for row id 12 the returned URI is the given
        // URI with /12 appended.
        long rowId= mSqlDataBase.insert("service",null,values);
        if (rowId > 0) {
            Uri rowUri = ContentUris.withAppendedId(uri,rowId);
            // 通知监听器，数据已经改变
            getContext().getContentResolver().notifyChange(rowUri,null);
            return rowUri;
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        switch (URI_MATCHER.match(uri)) {
            case SERVICE_CODE:
                // Observers are notified before the delete runs, and a URI matching neither
                // pattern deletes nothing and returns 0.
                getContext().getContentResolver().notifyChange(uri, null);
                count = mSqlDataBase.delete("service", selection, selectionArgs);
                break;
            case SERVICE_CODE_ID:
                String id = uri.getPathSegments().get(1);
                getContext().getContentResolver().notifyChange(uri, null);
                count = mSqlDataBase.delete("service", "_id = ?", new String[] { id });
                break;
            default:
                break;
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        switch (URI_MATCHER.match(uri)) {
            case SERVICE_CODE:
                // As in delete, observers hear of the change before the update runs, and an
                // unmatched URI returns 0 rows changed.
                getContext().getContentResolver().notifyChange(uri, null);
                count = mSqlDataBase.update("service", values, selection, selectionArgs);
                break;
            case SERVICE_CODE_ID:
                String id = uri.getPathSegments().get(1);
                getContext().getContentResolver().notifyChange(uri, null);
                count = mSqlDataBase.update("service", values, "_id = ?", new String[] { id });
                break;
            default:
                break;
        }
        return count;
    }
}
