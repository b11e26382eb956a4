/*
 * String constants naming database columns, so queries and row mapping share one spelling.
 */
package com.galvemex.car_treasure_750.interfaces;

//数据库字段类
public interface Field {
    String ID = "_id";
    String TBOX_ID = "tbox_id";
    String JXS_ID = "jxs_id";
    String PHONE = "phone";
    String CONTENT = "content";
    String DATE = "date";
    String IS_SELF = "is_self";
    String IMAGE_URL = "image_url";
}
