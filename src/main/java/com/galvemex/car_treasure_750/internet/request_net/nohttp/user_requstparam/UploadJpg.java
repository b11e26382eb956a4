/*
 * Holds a file name and the encoded image text, both set once at construction.
 */
package com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam;

/**
 * 上传头像的请求参数：jpg为Base64编码的jpeg图片
 */
public class UploadJpg {
    private String filename;
    private String jpg;

    public UploadJpg(String filename, String jpg) {
        this.filename = filename;
        this.jpg = jpg;
    }
}
