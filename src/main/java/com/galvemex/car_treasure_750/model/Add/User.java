/*
 * Login reply body: the shared errcode and errmsg from BaseModel plus the user's names, avatar
 * path and bound Tbox list. UserManager reads it back from the saved login reply.
 */
package com.galvemex.car_treasure_750.model.Add;

import com.galvemex.car_treasure_750.model.BaseModel;
import com.galvemex.car_treasure_750.model.TboxInfo;

import java.util.List;

/**
 * <p>JAVA_BEAN>>>登录返回的用户信息及其绑定的Tbox列表</p>
 */
public class User extends BaseModel {

    private String username; //用户名

    private String truename; //真实姓名

    private String imgurl; //头像地址，"目录/文件名.jpg"

    private List<TboxInfo> tboxinfo; //绑定的Tbox

    public String getUsername() {
        return username;
    }

    public String getTruename() {
        return truename;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    /**
     * May be null; UserManager.getUser fills in an empty list only for users it loads itself, not
     * for ones passed to setUser.
     */
    public List<TboxInfo> getTboxinfo() {
        return tboxinfo;
    }

    public void setTboxinfo(List<TboxInfo> tboxinfo) {
        this.tboxinfo = tboxinfo;
    }
}
