/*
 * One chat message between the user and a dealer, handled three ways: built in code and stamped by
 * setDefualt, stored as a table row via toContentValues and read back with getInstances, and
 * passed between components as a Parcelable. The column keys all come from Field, so the insert
 * and the cursor read use the same names. phone, tboxId and jxsId have no setters; only
 * setDefualt, the cursor factory or the parcel constructor fill them.
 */
package com.galvemex.car_treasure_750.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.galvemex.car_treasure_750.common.Method;
import com.galvemex.car_treasure_750.interfaces.Field;
import com.galvemex.library.util.PrefUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <p>JAVA_BEAN>>>车服务消息，一行service表</p>
 */
public class ServiceMsgEntity implements Parcelable {

    private String phone; //当前登录的手机号

    private String tboxId;

    private String jxsId; //经销商id

    private String content;

    private String date; //yyyy-MM-dd HH:mm:ss

    private boolean isSelf; //是否是自己发出的

    public ServiceMsgEntity() {
    }

    /**
     * 填入当前用户、设备、经销商和当前时间
     */
    public void setDefualt(Context context) {
        // Passes an empty string as the fallback when no login phone has been saved.
        phone = PrefUtil.getString(context, "login_phone", "");
        tboxId = Method.getTboxId(context);
        jxsId = Method.getJxsId(context);
        // Local time on a 24-hour clock, so 9:05:07 pm is written as 21:05:07; in this fixed-width
        // format, plain string order matches time order.
        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public String getDate() {
        return date;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(Field.PHONE, phone);
        values.put(Field.TBOX_ID, tboxId);
        values.put(Field.JXS_ID, jxsId);
        values.put(Field.CONTENT, content);
        values.put(Field.DATE, date);
        // The boolean is stored as the integer 1 or 0; getInstances turns it back by comparing
        // with 1.
        values.put(Field.IS_SELF, isSelf ? 1 : 0);
        return values;
    }

    /**
     * Reads the cursor's current row, so the caller must first move the cursor onto a row. If a
     * column is missing from the query, getColumnIndex returns -1 and the read for that column
     * fails.
     */
    public static ServiceMsgEntity getInstances(Cursor cursor) {
        ServiceMsgEntity entity = new ServiceMsgEntity();
        entity.phone = cursor.getString(cursor.getColumnIndex(Field.PHONE));
        entity.tboxId = cursor.getString(cursor.getColumnIndex(Field.TBOX_ID));
        entity.jxsId = cursor.getString(cursor.getColumnIndex(Field.JXS_ID));
        entity.content = cursor.getString(cursor.getColumnIndex(Field.CONTENT));
        entity.date = cursor.getString(cursor.getColumnIndex(Field.DATE));
        entity.isSelf = cursor.getInt(cursor.getColumnIndex(Field.IS_SELF)) == 1;
        return entity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here is the read order in ServiceMsgEntity(Parcel).
        parcel.writeString(phone);
        parcel.writeString(tboxId);
        parcel.writeString(jxsId);
        parcel.writeString(content);
        parcel.writeString(date);
        // isSelf travels as a single byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        parcel.writeByte((byte) (isSelf ? 1 : 0));
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; changing one side alone
     * shifts every later field.
     */
    protected ServiceMsgEntity(Parcel in) {
        phone = in.readString();
        tboxId = in.readString();
        jxsId = in.readString();
        content = in.readString();
        date = in.readString();
        isSelf = in.readByte() != 0;
    }

    /**
     * Parcelable requires this static CREATOR so that receivers can rebuild instances from a
     * Parcel.
     */
    public static final Creator<ServiceMsgEntity> CREATOR = new Creator<ServiceMsgEntity>() {
        @Override
        public ServiceMsgEntity createFromParcel(Parcel in) {
            return new ServiceMsgEntity(in);
        }

        @Override
        public ServiceMsgEntity[] newArray(int size) {
            return new ServiceMsgEntity[size];
        }
    };
}
