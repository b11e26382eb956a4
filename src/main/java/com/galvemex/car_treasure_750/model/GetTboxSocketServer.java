/*
 * Carries the result of looking up which server a device connects to: an error code and message,
 * plus the device id, server IP and port, all read through getters and printed together by
 * toString.
 */
package com.galvemex.car_treasure_750.model;

/**
 * <p>获取tbox的Server 的IP及端口号</p>
 * <p>JAVA_BEAN
 */
public class GetTboxSocketServer {

    //错误代码。用与判断结果是否有效数据的要点
    // 0=获取tbox走socketupload成功
    // 1=获取设备失败
    // 2=获取设备分组失败
    // 3=设备走tcp相关服务器出现异常
    // 4=走http获取tbox走socketupload出现异常
    // 5=tbox端口错误
    // 6=获取socketup连接失败
    private int ErrorCode;

    private String Message;  //错误信息 >>>返回信息

    /**
     * An instance that was never filled reports 0, the code listed above for success, so check
     * that ServerIp is set before connecting.
     */
    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getTboxId() {
        return TboxId;
    }

    public void setTboxId(String tboxId) {
        TboxId = tboxId;
    }

    public String getServerIp() {
        return ServerIp;
    }

    public void setServerIp(String serverIp) {
        ServerIp = serverIp;
    }

    /**
     * The port is a plain int with no range check; an unfilled instance returns 0.
     */
    public int getServerPort() {
        return ServerPort;
    }

    public void setServerPort(int serverPort) {
        ServerPort = serverPort;
    }

    private String TboxId;  //设备id >>>返回信息

    private String ServerIp; //服务器ip地址 >>>返回信息

    private int ServerPort;//服务器端口 >>>返回信息

    @Override
    public String toString() {
        return "GetTboxSocketServer{" +
                "ErrorCode=" + ErrorCode +
                ", Message='" + Message + '\'' +
                ", TboxId='" + TboxId + '\'' +
                ", ServerIp='" + ServerIp + '\'' +
                ", ServerPort=" + ServerPort +
                '}';
    }
}
