/*
 * Pairs a server error code with the filename sent in the photo command, so a reply can be matched
 * to the command that caused it; both values are set by the constructor and can be changed by the
 * setters.
 */
package com.galvemex.car_treasure_750.model;

/**
 * <p>
 * 发送拍照控制指令的响应<br/>
 * >>>Response_get_photo_jpg:客户端向服务器发送get_photo_jpg
 * 指令，服务器响应纯文本或json。
 * 为了确定应答与指令的对应关系
 * 需要保留filename（jpg的文件名）做参数、放入应答中
 */

public class ResponseJpg {

    /**
     * ERRCODE:为响应错误代码，
     * errcode 值说明
     * 0 接受while接收到正确的指令
     * 1000000图片名称错误（不准则，或者长度超过写最大值）
     * 1000005设备不存在
     * 1009999未定义错误
     * 其它值：错误信息直接作为unicode文本发给服务器
     */
    private int errcode;

    /**
     * 为原请求的filename参数
     */
    private String filename;

    /**
     * No check is made on errCode or fileName here; the values are stored exactly as given.
     */
    public ResponseJpg(int errCode, String fileName) {
        this.errcode = errCode;
        this.filename = fileName;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    @Override
    public String toString() {
        return "ResponseJpg{" +
                "errcode=" + errcode +
                ", filename='" + filename + '\'' +
                '}';
    }
}
