/*
 * Stores notices in the NOTICE table and reads them back for display. insert adds new notices or,
 * through updateItem, rewrites ones whose tid already exists; the read-flag version of updateItem
 * marks a notice read; queryNotice returns only rows whose ifshow text parses as true. Statements
 * are built as SQL text with MessageFormat, with string values wrapped by quote. The unread total
 * lives in the static count shared by every instance: new rows stored as unread raise it, and
 * marking a row read lowers it.
 */
package com.galvemex.car_treasure_750.notice.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galvemex.car_treasure_750.application.MyApplication;
import com.galvemex.car_treasure_750.manager.UserManager;
import com.galvemex.car_treasure_750.notice.data.NoticeBean;
import com.galvemex.car_treasure_750.notice.data.TableContent;
import com.galvemex.car_treasure_750.util.LogUtil;
import com.galvemex.library.util.PrefUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class DBOperation {

    public static final String TABLE_NAME = "NOTICE";
    private SQLiteDatabase db;
    public static boolean UPDATEUSERNAME = false;
    /**
     * Static, so every DBOperation instance reads and changes one total; within this class only
     * insert raises it and the read-flag updateItem lowers it.
     */
    public static int count = 0; // 未读消息个数

    /**
     * Set to true when insert finds the table empty and never set back to false, so from then on
     * every row this instance inserts is stored as read.
     */
    private boolean isFirst = false; // 判断是否第一次进入，用以记录未读取个数

    public DBOperation(SQLiteDatabase db) {
        this.db = db;
    }

    public int getCount() {
        return count;
    }

    /**
     * 将值包成SQL字符串字面量，单引号转义
     */
    private static String quote(Object value) {
        // Doubling each single quote keeps the value one literal, so O'Neil becomes 'O''Neil'; a
        // null value becomes the text 'null'.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * 插入数据
     *
     * @param mList
     */
    public void insert(List<NoticeBean> mList, Context context) {

        // Counts rows before any insert: an empty table marks the first fill, so the whole batch
        // goes in as read and count does not grow.
        Cursor cursor = db.query(false, TABLE_NAME, new String[]{"tid"}
                , null, null, null, null, null, null);

        if (cursor.getCount() == 0) {
            /*
                第一次进入方法时，以及单条更新时都不用添加未读取个数
             */
            isFirst = true;
        }
        cursor.close();
        String sql;
        for (NoticeBean bean : mList) {
            // Notices whose tid already exists are rewritten in place and skipped here, so they
            // never change count.
            if (updateItem(bean, context)) {
                continue;
            }
            LogUtil.e(bean.toString());

            // A tid that is not a number after trimming throws NumberFormatException out of the
            // method, ending the batch before the remaining rows.
            int tid = Integer.valueOf(bean.getTid().trim());
            String title = quote(bean.getTitle());
            String describe = quote(bean.getDescribe());
            String picurl = quote(bean.getPicurl());
            String html;
            // Without a username the notice page URL gets an empty username parameter; userid
            // comes from the stored login_phone preference, empty if unset.
            if (UserManager.getInstance().getUser(context).getUsername() != null) {
                html = quote(MessageFormat.format("http://tboxweb.wxcar4s.com/htmlshow.aspx?tid={0}&userid={1}&username={2}", bean.getTid(), PrefUtil.getString(MyApplication.getInstance(), "login_phone", ""), UserManager.getInstance().getUser(context).getUsername()));
            } else {
                html = quote(MessageFormat.format("http://tboxweb.wxcar4s.com/htmlshow.aspx?tid={0}&userid={1}&username={2}", bean.getTid(), PrefUtil.getString(MyApplication.getInstance(), "login_phone", ""), ""));
            }
            // Flag 1 means read and 0 unread, matching the value the read-flag updateItem writes.
            int flag = isFirst ? 1 : 0;
            if (flag == 0) {
                count++;
            }
            // The first 10 digits of the 13-digit millisecond clock are whole seconds, so
            // 1234567890123 is stored as '1234567890'.
            String requesttime = "'" + String.valueOf(System.currentTimeMillis()).substring(0, 10) + "'";
            // Stored as the text 'true' or 'false', which queryNotice parses back with
            // Boolean.valueOf.
            String ifShow = "'" + bean.isIfshow() + "'";

            // tid is passed as a string because MessageFormat would group a number such as 12345
            // as 12,345; flag is a single digit so its formatting is unaffected.
            sql = MessageFormat.format("insert into {0} values({1},{2},{3},{4},{5},{6},{7},{8})",
                    TABLE_NAME, tid + "", title, describe, picurl, html,
                    flag, requesttime, ifShow);

            LogUtil.e(sql);
            // A failed statement is only logged, so one bad row does not stop the rest of the
            // batch.
            try {
                db.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Closes the database this instance was given, so the instance cannot run further queries
        // after insert returns.
        db.close();

    }

    public void updateUserName(Context context) {
        // Rewrites the html URL of every row with the current login_phone and username, leaving
        // all other columns as they are.
        Cursor cursor = db.query(true, TABLE_NAME, new String[]{"tid", "html"}
                , null, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int tid = cursor.getInt(cursor.getColumnIndex("tid"));
            LogUtil.e("tid-->" + tid);
            String html = quote(MessageFormat.format("http://tboxweb.wxcar4s.com/htmlshow.aspx?tid={0}&userid={1}&username={2}", String.valueOf(tid), PrefUtil.getString(MyApplication.getInstance(), "login_phone", ""), UserManager.getInstance().getUser(context).getUsername()));
            String sql = MessageFormat.format("update {0} SET html = {1} WHERE tid = {2}",
                    TABLE_NAME, html, String.valueOf(tid));
            LogUtil.e(sql);
            try {
                db.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * 判断是否存在相同通告，如果存在，则更新该通告信息并返回true，不存在则返回false
     *
     * @param bean
     */
    public boolean updateItem(NoticeBean bean, Context context) {
        // Returns false without writing when no row has this tid, and insert then adds the notice
        // as a new row.
        Cursor cursor = db.query(true, TABLE_NAME, new String[]{"tid"}
                , "tid = ?", new String[]{bean.getTid() + ""}, null, null, null, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return false;
        }

        cursor.moveToFirst();
        int tid = Integer.valueOf(bean.getTid().trim());
        String title = quote(bean.getTitle());
        String describe = quote(bean.getDescribe());
        String picurl = quote(bean.getPicurl());
        String html = quote(MessageFormat.format("http://tboxweb.wxcar4s.com/htmlshow.aspx?tid={0}&userid={1}&username={2}", bean.getTid(), PrefUtil.getString(MyApplication.getInstance(), "login_phone", ""), UserManager.getInstance().getUser(context).getUsername()));
        // An updated notice is always stored as read, whatever its previous flag, so it is never
        // counted as unread again.
        int flag = 1;
        String requesttime = "'" + String.valueOf(System.currentTimeMillis()).substring(0, 10) + "'";
        String ifShow = "'" + bean.isIfshow() + "'";


        String sql = MessageFormat.format("update {0} SET tid = {1} , title = {2} ,describe = {3} , picurl = {4} , html = {5} , " +
                        "flag = {6}, requesttime = {7} ,ifshow = {8} WHERE tid = {9}",
                TABLE_NAME, String.valueOf(tid), title, describe, picurl, html,
                flag, requesttime, ifShow, String.valueOf(tid));


        LogUtil.e(sql);

        // A failed update returns false, so insert goes on to try the same tid as a new row.
        try {
            db.execSQL(sql);
            cursor.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            cursor.close();
            return false;
        }
    }


    /**
     * 读取了某条通告，让其读取标志发生改变
     *
     * @param item
     */
    public boolean updateItem(TableContent item, boolean isRead) {
        // Only a row that is currently unread (flag 0) is updated, and marking it read lowers
        // count by one.
        Cursor cursor = db.query(true, TABLE_NAME, new String[]{"tid", "flag"}
                , "tid = ?", new String[]{item.getTid() + ""}, null, null, null, null);
        LogUtil.e(cursor.getCount() + "");
        if (cursor.getCount() != 0) {
            String sql;
            cursor.moveToFirst();
            // The flag is read as text and parsed; an unread row (0) is the only case that writes
            // anything.
            String flagText = cursor.getString(cursor.getColumnIndex("flag"));

            int flag = Integer.valueOf(flagText);
            if (flag == 0) {
                // With isRead false the statement writes 0 over 0 and still returns true, leaving
                // count unchanged.
                sql = MessageFormat.format("update {0} SET flag = {1} WHERE tid = {2}", TABLE_NAME,
                        isRead ? 1 : 0, String.valueOf(item.getTid()));
                LogUtil.e(sql);

                try {
                    db.execSQL(sql);
                    if (isRead) {
                        count--;
                    }
                    cursor.close();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    cursor.close();
                    return false;
                }
            }
        }

        cursor.close();
        return false;
    }


    public List<TableContent> queryNotice() {

        List<TableContent> mList = new ArrayList<>();

        Cursor cursor = db.query(true, TABLE_NAME, new String[]{"tid", "title", "describe", "picurl", "html", "flag", "requesttime", "ifshow"}
                , null, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TableContent notice = new TableContent();
            // Boolean.valueOf gives true only for the text true, ignoring case, so rows holding
            // false or a null ifshow are left out.
            Boolean ifShow = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("ifshow")));
            LogUtil.e("ifshow--> " + ifShow);

            if (ifShow) {
                notice.setTid(cursor.getInt(cursor.getColumnIndex("tid")));
                notice.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                notice.setDescribe(cursor.getString(cursor.getColumnIndex("describe")));
                notice.setPicurl(cursor.getString(cursor.getColumnIndex("picurl")));
                notice.setHtml(cursor.getString(cursor.getColumnIndex("html")));
                notice.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
                notice.setRequesttime(cursor.getString(cursor.getColumnIndex("requesttime")));

                mList.add(notice);
            }
            cursor.moveToNext();

        }

        cursor.close();
        return mList;
    }

    public List<TableContent> queryActivity() {
        List<TableContent> mList = new ArrayList<>();
        // Works like queryNotice but reads every column and keeps only rows whose type column
        // equals the given text.
        Cursor cursor = db.query(true, TABLE_NAME, null
                , "type = ?", new String[]{"车厂活动"}, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TableContent notice = new TableContent();
            Boolean ifShow = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("ifshow")));
            String postType = cursor.getString(cursor.getColumnIndex("type"));
            LogUtil.e("ifshow--> " + ifShow);

            if (ifShow) {
                notice.setTid(cursor.getInt(cursor.getColumnIndex("tid")));
                notice.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                notice.setDescribe(cursor.getString(cursor.getColumnIndex("describe")));
                notice.setPicurl(cursor.getString(cursor.getColumnIndex("picurl")));
                notice.setHtml(cursor.getString(cursor.getColumnIndex("html")));
                notice.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
                notice.setRequesttime(cursor.getString(cursor.getColumnIndex("requesttime")));
                mList.add(notice);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return mList;
    }

    public String lastTime() {
        // Returns the requesttime of the last row the cursor yields, in whatever order SQLite
        // returns without an ORDER BY, or "0" when the table is empty.
        Cursor cursor = db.query(true, TABLE_NAME, new String[]{"requesttime"}
                , null, null, null, null, null, null);
        String time = "0";
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            time = cursor.getString(cursor.getColumnIndex("requesttime"));
            cursor.moveToNext();
        }
        cursor.close();

        LogUtil.e("requesttime--->" + time);
        return time;
    }

}
