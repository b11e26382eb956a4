/*
 * Manages one TCP connection between the app and a vehicle server for account, device-binding,
 * fence and vehicle-control requests. Outgoing requests are built by the pkgData overloads into
 * escaped frames: a 0x9E marker, command ID, length, BCD timestamp, serial number, payload, XOR
 * check byte and a closing 0x9E. sendControl queues these frames on a single-thread executor. A
 * ConnectNet thread opens the socket and splits each received chunk into frames, and msgParser
 * unescapes, verifies and dispatches them by command ID to the OnRecvCommunicationListener.
 * Connect and disconnect events reach the listener through mHandler. A HeartBeat thread sends
 * 0xA105 at an interval the server may change.
 */
package com.galvemex.car_treasure_750.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galvemex.car_treasure_750.common.Method;
import com.galvemex.car_treasure_750.util.LogUtil;
import com.galvemex.car_treasure_750.util.MyUtil;
import com.galvemex.library.util.PrefUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 与服务器进行数据交互
 */
public class CommunicationManager {

    /**
     * Message code that the connection thread posts before each read. mHandler turns it into
     * onConnectSuccess.
     */
    public static final int CONNECT_SUCCESS = 3;

    // 车辆控制命令
    public static final int SEND_CONTROLL_CMD_AIR_OFF = 263;
    /**
     * sendCtrlCar takes these key values and sends their low 16 bits big-endian as the 0xA500
     * payload. For example, 2315 (0x090B) goes out as 09 0B.
     */
    public static final int SEND_CONTROLL_CMD_AUTO_AIR_TEMP = 264;
    public static final int SEND_CONTROLL_CMD_BACK_DOOR_OFF = 2310;
    public static final int SEND_CONTROLL_CMD_BACK_DOOR_ON = 2309;
    public static final int SEND_CONTROLL_CMD_COOL_WIND_H = 259;
    public static final int SEND_CONTROLL_CMD_COOL_WIND_L = 257;
    public static final int SEND_CONTROLL_CMD_COOL_WIND_M = 258;
    public static final int SEND_CONTROLL_CMD_DOOR_LOCK_OFF = 2307;
    public static final int SEND_CONTROLL_CMD_DOOR_LOCK_ON = 2308;
    public static final int SEND_CONTROLL_CMD_DRIVE_WINDOW_DOWN = 2311;
    public static final int SEND_CONTROLL_CMD_DRIVE_WINDOW_UP = 2312;
    public static final int SEND_CONTROLL_CMD_FIRE_OFF = 2306;
    public static final int SEND_CONTROLL_CMD_FIRE_ON = 2305;
    public static final int SEND_CONTROLL_CMD_FORCE_SLEEP_CAR = 2318;
    public static final int SEND_CONTROLL_CMD_FORCE_UPDATE = 4095;
    public static final int SEND_CONTROLL_CMD_FRONT_DEFROSTING_OFF = 268;
    public static final int SEND_CONTROLL_CMD_FRONT_DEFROSTING_ON = 267;
    public static final int SEND_CONTROLL_CMD_LOCK_CAR = 2315;
    public static final int SEND_CONTROLL_CMD_REAR_DEFROSTING_OFF = 270;
    public static final int SEND_CONTROLL_CMD_REAR_DEFROSTING_ON = 269;
    public static final int SEND_CONTROLL_CMD_SEARCHING_CAR = 2317;
    public static final int SEND_CONTROLL_CMD_SEAT_HEATING_OFF = 272;
    public static final int SEND_CONTROLL_CMD_SEAT_HEATING_ON = 271;
    public static final int SEND_CONTROLL_CMD_UNLOCK_CAR = 2316;
    public static final int SEND_CONTROLL_CMD_WARM_WIND_H = 262;
    public static final int SEND_CONTROLL_CMD_WARM_WIND_L = 260;
    public static final int SEND_CONTROLL_CMD_WARM_WIND_M = 261;
    public static final int SEND_CONTROLL_CMD_WINDOWS_DOWN = 2313;
    public static final int SEND_CONTROLL_CMD_WINDOWS_UP = 2314;

    private String TAG = CommunicationManager.class.getName();

    private Context mContext;

    private static CommunicationManager instance; // 使用单例

    /**
     * Set when a connection thread starts, and cleared when that thread ends or by unLoading and
     * finish. The null check in loading, register and getCaptcha uses it to choose between
     * starting a thread and sending on the open socket.
     */
    private ConnectNet mConnectNet; // 连接网络进程
    /**
     * The connection thread writes this field and OutputTask reads it on the executor thread. It
     * is null whenever no connection is open, and OutputTask checks for that before writing.
     */
    private Socket mSocket = null; // 客户端Socket

    /**
     * Only writeDateTimeBCD uses this formatter, and only the synchronized pkgData overloads call
     * writeDateTimeBCD, so two threads never use it at once.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");//日期时间格式

    private String ADDRESS = "tbox.server.example";
    private int PORT = 5050;

    private static final String ENCODE = "UTF-8"; // 字符集

    /**
     * Set by onDestroy and cleared by the constructor. The connection loop and the heartbeat loop
     * both stop once it is true.
     */
    private boolean isExit = false; // 是否退出应用程序
    @SuppressWarnings("unused")
    private boolean isShow = true; // 页面是否显示

    /**
     * Set to true through handler message 10 when connecting or reading fails. The connection
     * thread sets it back to false right after the socket opens.
     */
    public boolean connectFailed = false; // 是否连接服务器
    /**
     * Taken from a login reply (0xA103 answer) whose result byte is 1, and reset to -1 when the
     * result is anything else.
     */
    private int userID = -1; // 账户ID

    private String imei = "";
    private List<PhoneBandDevice> itemsDevices = new ArrayList<PhoneBandDevice>(); // 已绑定的设备列表


    private String userName; // 用户帐号
    private String phoneNum; // 手机号码
    private String password; // 密码
    private String passwordMD5; // 密码加密
    private String code; // 注册验证码
    private String loadIMEI = ""; // 设备IMEI

    /**
     * Heartbeat interval in seconds, sent as the 0xA105 payload and used as the sleep time. It is
     * read as unsigned and replaced only by a nonzero server value, so it stays within 1 to 255.
     */
    private byte heartBeatTime = 60; // 心跳时间

    private HeartBeat mHeartBeat = null; // 心跳进程
    /**
     * Runs each OutputTask one at a time in submission order. Frames therefore reach the socket in
     * the order sendControl was called, and never on the caller's thread.
     */
    private ExecutorService singleThreadExecutor;

    private Object m_Locker = new Object();
    /**
     * Shared by all three pkgData overloads. Each frame carries the current value, which is then
     * incremented and wraps back to 0 once it passes 0xFFFF.
     */
    private int serialNum = 0; // 控制流水号
    /**
     * Serial number of the most recently packed frame, returned by getsendSerialNum.
     */
    private int sendSerialNum = 0; // 发送的流水号

    /**
     * 服务器到应用端指令的回调接口
     */
    public interface OnRecvCommunicationListener {

        // 连接成功
        void onConnectSuccess();

        // 服务器断开连接
        void onConnectBreak();

        // 应答
        void onRecv_B001(int cmdID, byte[] bs);

        // 汽车状态信息
        void onRecv_CarStatus(byte[] bs);

        // 汽车实时GPS
        void onRecv_Gps(byte[] bs);

        // 汽车模块状态信息
        void onRecv_ExtrasInfo(byte[] bs);

        // 车辆状态
        void onRecv_B204(byte[] bs);

        // 已绑定设备列表 (获取数量不一致)
        void onRecv_B208Error();

        // 已绑定设备列表
        void onRecv_B208(List<PhoneBandDevice> items_device);

        // 车辆控制命令反馈
        void onRecv_B500(byte[] bs);

        /**
         * Receives the zero-terminated text that starts at offset 14 of a 0xB601 frame.
         */
        void onRecv_B601(String cmdString);

        // 电子围栏信息
        void onRecv_A602(List<String> list);
    }

    /**
     * Holds a single listener. The onRecv_* callbacks run on the connection thread inside
     * msgParser, while onConnectSuccess and onConnectBreak arrive through mHandler on the thread
     * it is bound to.
     */
    private OnRecvCommunicationListener mRecvCommunicationListener;

    /**
     * 设置服务器地址
     */
    public void setADDRESS(String aDDRESS) {
        // ConnectNet reads ADDRESS and PORT only when it opens a socket, so a new value takes
        // effect from the next connection.
        ADDRESS = aDDRESS;
        LogUtil.e("address: " + aDDRESS);
    }

    /**
     * 设置服务器端口号
     */
    public void setPORT(int pORT) {
        PORT = pORT;
        LogUtil.e("port: " + pORT);
    }

    public void setServer() {
        // Expects the stored server value as host:port. The part before the first colon becomes
        // the address and the part after it the port; a value without a colon, or with a
        // non-numeric port, throws.
        setADDRESS(Method.getServer(mContext).split(":")[0].trim());
        setPORT(Integer.valueOf(Method.getServer(mContext).split(":")[1].trim()));
    }

    /**
     * 设置命令回调
     */
    public void setOnRecvCommunicationListener(OnRecvCommunicationListener listener) {
        mRecvCommunicationListener = listener;
    }

    public CommunicationManager(Context context) {
        if (singleThreadExecutor == null) {
            singleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        this.mContext = context;
        isExit = false;
    }

    /**
     * 单例模式
     */
    public synchronized static CommunicationManager getInstance(Context context) {
        // Wraps the application context, so the long-lived singleton holds no reference to the
        // calling Activity.
        if (instance == null) {
            instance = new CommunicationManager(context.getApplicationContext());
        }
        return instance;
    }

    public void onStart() {
        isShow = true;
    }

    public void onStop() {
        isShow = false;
    }

    public void onDestroy() {
        // The interrupt wakes the heartbeat from its sleep, and since mHeartBeat is now null its
        // loop condition fails. Setting isExit also stops the connection loop once its current
        // read returns.
        if (mHeartBeat != null) {
            mHeartBeat.interrupt();
            mHeartBeat = null;
        }
        isExit = true;
    }

    public String getUserName() {
        return userName;
    }

    public String getLoadIMEI() {
        return loadIMEI;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getPassword() {
        return password;
    }

    public String getCode() {
        return code;
    }

    // 连接断开消息
    private final int MSG_CONNT_BREAK = 0;


    /**
     * Created without an explicit Looper, so it binds to the looper of the thread that constructs
     * the manager. The connection thread posts here so that connection events reach the listener
     * on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONNECT_SUCCESS:
                    if (mRecvCommunicationListener != null) {
                        mRecvCommunicationListener.onConnectSuccess();
                    }

                    break;
                case MSG_CONNT_BREAK:
                    if (mRecvCommunicationListener != null) {
                        mRecvCommunicationListener.onConnectBreak();
                    }
                    break;

                // The connection thread posts code 10 when the host cannot be resolved or the
                // socket fails.
                case 10:
                    connectFailed = true;
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 获取验证码 0xA101
     */

    public void getCaptcha(String _phoneNum) {
        phoneNum = _phoneNum;
        // If no connection thread exists, one is started in captcha mode. Otherwise the 0xA101
        // request is queued on the current socket straight away.
        if (mConnectNet == null) {
            mConnectNet = new ConnectNet(ConnectNet.CONNECT_MODE_GETYZM);
            mConnectNet.start();
        } else {
            sendControl(getBYZM());
        }
    }

    /**
     * 注册
     */
    public void register(String _userName, String _phoneNum, String _code, String _password) {

        userName = _userName;
        phoneNum = _phoneNum;
        code = _code;
        password = _password;

        // getBRegister sends this MD5 form. If the digest is unavailable, it falls back to an
        // empty string.
        try {
            passwordMD5 = getMD5(_password);
        } catch (NoSuchAlgorithmException e) {
            passwordMD5 = "";
            e.printStackTrace();
        }

        if (mConnectNet == null) {
            mConnectNet = new ConnectNet(ConnectNet.CONNECT_MODE_REGISTER);
            mConnectNet.start();
        } else {
            sendControl(getBRegister(false));
        }
    }

    /**
     * 重置密码
     */
    public void resetPassword(String _password) {
        password = _password;
        try {
            passwordMD5 = getMD5(_password);
        } catch (NoSuchAlgorithmException e) {
            passwordMD5 = "";

            e.printStackTrace();
        }
        // Sends an 0xA100 frame with the password-change flag set. It reuses phoneNum, userName
        // and code left over from an earlier register call.
        sendControl(getBRegister(true));
    }

    /**
     * 连接状态
     */
    public Socket getmSocket() {
        return mSocket;
    }

    /**
     * 登录
     */
    public void loading() {
        // The credentials come from stored preferences rather than parameters, so they must
        // already be saved under login_phone and login_password.
        loadIMEI = Method.getTboxId(mContext);
        phoneNum = PrefUtil.getString(mContext, "login_phone", "");
        password = PrefUtil.getString(mContext, "login_password", "");
        LogUtil.e("loading");
        if (mConnectNet == null) {
            mConnectNet = new ConnectNet(ConnectNet.CONNECT_MODE_LOGIN);
            mConnectNet.start();
        } else {
            sendA103();
        }
    }

    /**
     * 发送登录请求
     */
    public void sendA103() {
        sendControl(getBLoading());
    }

    /**
     * 退出登录
     */
    public void unLoading() {
        // Closing the socket here makes a read blocked in the connection thread throw. That thread
        // then takes its error path, clears its state and posts MSG_CONNT_BREAK.
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mSocket = null;
        }
        // Clearing this field lets the next loading call start a new connection thread.
        mConnectNet = null;
        LogUtil.e("unloading");
    }

    /**
     * 关闭连接
     */
    public void finish() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mSocket = null;
        }
        mConnectNet = null;
        // The heartbeat thread is not interrupted here. It stops only after its current sleep,
        // when it sees mHeartBeat is null.
        mHeartBeat = null;
    }

    /**
     * 获取绑定设备列表
     */
    public void getDeviceList() {
        // imei, plateNo, frameNo, mode
        // mode 0: 获取列表
        // mode 1: 添加
        // mode 2：删除
        sendControl(getBBand("", "", "", (char) 0));
    }

    /**
     * 绑定设备
     */
    public void bandDevice(String imei, String plateNo, String frameNo) {
        // Sends mode 0, the same mode getDeviceList uses, but with the given device fields filled
        // in.
        sendControl(getBBand(imei, plateNo, frameNo, (char) 0));
    }

    /**
     * 开启设备
     */
    public void enableDevice(String imei, String plateNo, String frameNo) {
        // Sends mode 1 with the given device fields.
        sendControl(getBBand(imei, plateNo, frameNo, (char) 1));
    }

    /**
     * 删除设备
     */
    public void delDevice(String imei, String plateNo, String frameNo) {
        // Sends mode 2 with the given device fields.
        sendControl(getBBand(imei, plateNo, frameNo, (char) 2));
    }

    /**
     * 当前车辆IMEI
     */
    public String getImei() {
        return imei;
    }

    /**
     * 获取车辆信息
     */
    public void getCarInfo(String imei) {
        // Remembers the IMEI so that getImei reports the vehicle queried last.
        this.imei = imei;
        sendControl(getBCarInfo(imei));
    }

    /**
     * 获取电子围栏信息
     */
    public void getEfence() {
        byte[] bs = null;
        try {
            // A single zero byte is the whole payload of the 0xA601 request.
            bs = pkgData(0xA601, (byte) 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendControl(bs);
    }

    /**
     * 发送状态请求 0xA204
     */

    public void sendStateRequest() {

        byte[] b = null;
        try {
            // Uses the overload with no payload, which gives a 15-byte frame before escaping.
            b = pkgData(0xA204);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sendControl(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("DEV", "send a204");
    }

    /**
     * 控制车辆
     */
    public void sendCtrlCar(int keyValue) {
        sendControl(getBCarContr(keyValue));
    }

    /**
     * 解析服务器消息
     */
    private void msgParser(byte[] bsCmd) {
        byte[] bs = null;
        // Escapes must be undone first, because the check byte and every offset below refer to the
        // unescaped frame.
        bs = reEscapeCmd(bsCmd);

        // The XOR sum is cut to a byte and compared with the second-to-last byte, where pkgData
        // puts the check byte.
        byte b = (byte) getCheckValue(bs);
        if (b != bs[bs.length - 2]) {
            // 校验错误
            printfByte("e", "校验错误命令", bs);
            return;
        }

        // Bytes 1 and 2 hold the command ID, high byte first.
        int cmdID = (bs[1] & 0xFF) * 0x100 + (bs[2] & 0xFF);

        Log.v(TAG, "cmdId " + String.format("%04X", cmdID));

        switch (cmdID) {
            case 0xB001: // 应答

                // In a 0xB001 reply, the answered command ID sits big-endian at offsets 15 and 16,
                // the result byte at 17, and a zero-terminated text starts at 18.
                int asnwerID = G_WORD_H(bs, 15);
                Log.v(TAG, "answerID: " + String.format("%04X", asnwerID));

                if (mRecvCommunicationListener != null) {
                    mRecvCommunicationListener.onRecv_B001(asnwerID, bs);
                }

                String content = getCmdString(bs, 18);
                Log.v(TAG, content + "");

                switch (asnwerID) {
                    case 0xA103: // 登录应答
                        if (bs[17] == 1) {
                            // 用户ID位于第一个字符串结束符之后
                            int idx = -1;
                            for (int i = 18; i < bs.length; i++) {
                                if (bs[i] == 0) {
                                    idx = i + 1;
                                    break;
                                }
                            }
                            // G_WORD reads the low byte first, so bytes 05 00 give user ID 5. The
                            // bound-device list starts right after these two bytes.
                            userID = G_WORD(bs, idx);
                            updateDeviceItems(bs, idx + 2);
                        } else {
                            userID = -1;
                        }
                        break;

                    case 0xA105: // 心跳应答
                        // A zero byte keeps the current interval. Any other value applies from the
                        // next heartbeat on; for example, 0x1E gives 30-second sleeps.
                        if (bs[17] != 0x00) {
                            heartBeatTime = bs[17];
                        }
                        break;

                    case 0xA601: // 获取电子围栏信息反馈

                        int flag1 = G_BYTE(bs, 18);
                        Log.e("flag", flag1 + "");
                        // Flag 1 passes the parsed fence fields to the listener, and any other
                        // value passes null. parseFenceInfo is given offset 16 and skips 3 bytes,
                        // so it starts at 19, just past this flag.
                        if (flag1 == 1) {

                            if (mRecvCommunicationListener != null) {
                                mRecvCommunicationListener.onRecv_A602(parseFenceInfo(bs, 16));
                            }
                        } else {
                            if (mRecvCommunicationListener != null) {
                                mRecvCommunicationListener.onRecv_A602(null);
                            }
                        }

                        break;

                    default:
                        break;
                }

                break;

            case 0xB208: // 获取绑定列表反馈
                // In a 0xB208 reply the device count is at offset 15. In a login reply the count
                // comes after the user ID instead.
                updateDeviceItems(bs, 15);
                break;

            case 0xB203: // 车辆基本信息

                // Bits 6 and 7 of byte 3, the high length byte, choose the layout; byte 3 = 0x40
                // gives type 1. The break in each length check below leaves the whole switch, so a
                // short frame fires no callback.
                int type = G_BIT(bs, 3, 6, 2);
                LogUtil.e("B203 : " + MyUtil.byte2hex(bs));

                byte[] carStatusInfoResult = null;
                byte[] gpsResult = null;
                byte[] extrasInfoResult = null;

                if (type == 0) {
                    LogUtil.d("type == 0");

                    byte[] carStatusInfo = null;
                    byte[] gps = null;
                    byte[] extrasInfo = null;

                    carStatusInfo = new byte[16];
                    gps = new byte[27];

                    // Type 0 holds 16 status bytes at offset 13 and 27 GPS bytes at offset 29, so
                    // the frame needs at least 56 bytes.
                    if (bs.length < 29 + gps.length) {
                        printfByte("e", "长度错误命令", bs);
                        break;
                    }

                    System.arraycopy(bs, 13, carStatusInfo, 0, carStatusInfo.length);
                    System.arraycopy(bs, 29, gps, 0, gps.length);

                    carStatusInfoResult = carStatusInfo;
                    gpsResult = gps;
                    extrasInfoResult = extrasInfo;
                } else if (type == 1) {
                    LogUtil.d("type = 1");

                    byte[] carStatusInfo = null;
                    byte[] gps = null;
                    byte[] extrasInfo = null;

                    carStatusInfo = new byte[16];
                    gps = new byte[27];

                    // Type 1 adds an extras block whose length is a big-endian word at offsets 63
                    // and 64, with data starting at 66. With len 10, the frame must be at least 76
                    // bytes.
                    if (bs.length < 65) {
                        printfByte("e", "长度错误命令", bs);
                        break;
                    }
                    int len = G_WORD_H(bs, 63);
                    LogUtil.e("extrasInfoLength: " + len);
                    if (66 + len > bs.length) {
                        printfByte("e", "长度错误命令", bs);
                        break;
                    }
                    extrasInfo = new byte[len];

                    System.arraycopy(bs, 13, carStatusInfo, 0, carStatusInfo.length);
                    System.arraycopy(bs, 29, gps, 0, gps.length);
                    System.arraycopy(bs, 66, extrasInfo, 0, extrasInfo.length);

                    carStatusInfoResult = carStatusInfo;
                    gpsResult = gps;
                    extrasInfoResult = extrasInfo;

                } else if (type == 2) {
                    LogUtil.d("type == 2");
                    byte[] gps = null;
                    byte[] extrasInfo = null;

                    gps = new byte[27];

                    // Type 2 has no status block: GPS occupies offsets 13 to 39 and the extras
                    // start at 40, while the extras length is still read from offsets 63 and 64.
                    if (bs.length < 65) {
                        printfByte("e", "长度错误命令", bs);
                        break;
                    }
                    int len = G_WORD_H(bs, 63);
                    LogUtil.e("extrasInfoLength: " + len);
                    if (40 + len > bs.length) {
                        printfByte("e", "长度错误命令", bs);
                        break;
                    }
                    extrasInfo = new byte[len];

                    System.arraycopy(bs, 13, gps, 0, gps.length);
                    System.arraycopy(bs, 40, extrasInfo, 0, extrasInfo.length);

                    gpsResult = gps;
                    extrasInfoResult = extrasInfo;

                } else if (type == 3){
                    LogUtil.d("type == 3");
                    byte[] gps = null;

                    gps = new byte[27];

                    // Type 3 carries only the 27 GPS bytes at offset 13, so the frame needs at
                    // least 40 bytes.
                    if (bs.length < 13 + gps.length) {
                        printfByte("e", "长度错误命令", bs);
                        break;
                    }

                    System.arraycopy(bs, 13, gps, 0, gps.length);

                    gpsResult = gps;
                }


                // Type 0 yields status and GPS, type 1 yields all three parts, type 2 yields GPS
                // and extras, and type 3 yields GPS only. Each part reaches the listener only when
                // it is non-null.
                if (mRecvCommunicationListener != null && carStatusInfoResult != null) {
                    mRecvCommunicationListener.onRecv_CarStatus(carStatusInfoResult);
                }

                if (mRecvCommunicationListener != null && gpsResult != null) {
                    mRecvCommunicationListener.onRecv_Gps(gpsResult);
                }

                if (mRecvCommunicationListener != null && extrasInfoResult != null) {
                    mRecvCommunicationListener.onRecv_ExtrasInfo(extrasInfoResult);
                }

                break;

            // The whole unescaped frame is passed on, including the header and check bytes.
            case 0xB204: // 车辆状态
                if (mRecvCommunicationListener != null) {
                    mRecvCommunicationListener.onRecv_B204(bs);
                }
                LogUtil.e("B204: " + MyUtil.byte2hex(bs));
                break;

            case 0xB500: // 控制反馈
                if (mRecvCommunicationListener != null) {
                    mRecvCommunicationListener.onRecv_B500(bs);
                }
                break;

            case 0xB601:

                // The text is read from offset 14 up to its zero terminator.
                String cmdString = getCmdString(bs, 14);

                if (mRecvCommunicationListener != null) {
                    mRecvCommunicationListener.onRecv_B601(cmdString);
                }

                break;


            default:
                break;
        }

    }

    /**
     * 解析电子围栏信息: 经度、纬度、半径
     */
    private List<String> parseFenceInfo(byte[] bs, int idx) {
        List<String> list = new ArrayList<String>();
        // Skips 3 bytes, so with idx 16 the longitude starts at 19. After each field, idx moves
        // past the text and its zero byte.
        idx += 3;
        String longitude = getCmdString(bs, idx);
        idx += getCmdStringLength(bs, idx) + 1;// 经度
        String latitude = getCmdString(bs, idx);
        idx += getCmdStringLength(bs, idx) + 1;// 纬度
        String radius = getCmdString(bs, idx);
        idx += getCmdStringLength(bs, idx) + 1;// 半径
        list.add(longitude);
        list.add(latitude);
        list.add(radius);
        Log.e("dev", "longitude==>" + list.get(0) + "latidude==>" + list.get(1) + "radius==>" + list.get(2));
        return list;
    }


    /**
     * 开始心跳
     */
    public void startHeartBeat() {
        // Only one heartbeat thread runs at a time; calling this while one is running does
        // nothing.
        if (mHeartBeat == null) {
            mHeartBeat = new HeartBeat();
            mHeartBeat.start();
        }
    }

    private class HeartBeat extends Thread {
        @Override
        public void run() {
            // onDestroy and finish end this loop by clearing mHeartBeat, and isExit ends it too.
            while (mHeartBeat != null && !isExit) {

                byte[] b = {
                        heartBeatTime
                };

                // Sends the interval in use as the one-byte payload.
                byte[] bs = pkgData(0xA105, b);
                sendControl(bs);

                try {
                    // The interval is masked to unsigned, so 60 gives a 60,000 ms sleep. An
                    // interrupt ends the sleep early, and the loop condition is then checked
                    // again.
                    Thread.sleep((heartBeatTime & 0xFF) * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            super.run();
        }
    }

    /**
     * Owns the socket for one connection: it opens the socket, reads until the stream closes or
     * fails, then closes it, clears the shared fields and posts MSG_CONNT_BREAK.
     */
    private class ConnectNet extends Thread {
        public static final int CONNECT_MODE_REGISTER = 0;
        public static final int CONNECT_MODE_LOGIN = 1;
        public static final int CONNECT_MODE_GETYZM = 2;

        private int connectMode;

        public ConnectNet(int mode) {
            this.connectMode = mode;
        }

        @Override
        public void run() {
            // Each pass ends by setting mConnectNet to null, so the loop normally serves one
            // connection and then exits. Reconnecting takes a new call to loading, register or
            // getCaptcha.
            while (mConnectNet != null && !isExit) {
                try {
                    // The connect blocks, and ADDRESS and PORT are read only here.
                    mSocket = new Socket(ADDRESS, PORT);
                    connectFailed = false;
                    Log.v(TAG, "服务器连接成功");
                    OutputStream outputStream = mSocket.getOutputStream();
                    InputStream is = mSocket.getInputStream();
                    while (!isExit && mSocket != null && mSocket.isConnected()) {
                        // This is posted before every read, so onConnectSuccess fires once after
                        // connecting and again for each chunk received.
                        mHandler.sendEmptyMessage(CONNECT_SUCCESS);
                        byte[] buf = new byte[1024];

                        int readbyte = 0;
                        // Blocks until data arrives. Each chunk of up to 1024 bytes is scanned on
                        // its own, and nothing carries over between reads.
                        readbyte = is.read(buf);

                        LogUtil.v("step1  readbyte: " + readbyte);

                        // read returns -1 when the server closes the stream, which ends the inner
                        // loop without an exception.
                        if (readbyte <= 0) {
                            // socket出现异常
                            connectMode = ConnectNet.CONNECT_MODE_LOGIN;
                            break;
                        }

                        byte[] buf2 = new byte[readbyte];
                        System.arraycopy(buf, 0, buf2, 0, readbyte);

                        printfByte("d", "recv cmd", buf2);


                        // A candidate frame is a 0x9E byte whose length field (3 and 4 bytes
                        // later) points to another 0x9E exactly 14 + length bytes on. With length
                        // 2, a frame at i spans i to i+16, which is 17 bytes: 15 bytes of framing
                        // plus the payload. Positions are counted on the bytes as received, before
                        // unescaping.
                        for (int i = 0; i < buf2.length - 15; i++) {
                            if (buf2[i] == (byte) 0x9E) {
                                int packageLength = getCmdLength(buf2[i + 3], buf2[i + 4]);

                                if (buf2.length > i + 14 + packageLength && buf2[i + 14 + packageLength] == (byte) 0x9E) {
                                    byte[] buf3 = new byte[15 + packageLength];
                                    try {
                                        System.arraycopy(buf2, i, buf3, 0, buf3.length);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Scanning goes on from the next byte, so a chunk holding
                                    // several frames has each of them parsed in order.
                                    msgParser(buf3);

                                }

                            }
                        }

                    }

                } catch (UnknownHostException e) {
                    // 无法解析服务器地址
                    mHandler.sendEmptyMessage(10);
                    e.printStackTrace();
                } catch (IOException e) {
                    // 连接或读写异常
                    mHandler.sendEmptyMessage(10);
                    e.printStackTrace();
                }
                try {
                    // This is reached after both a normal end and a failure. Clearing mSocket
                    // makes OutputTask skip later writes, and clearing mConnectNet lets the next
                    // login call start a new thread.
                    if (mSocket != null) {
                        mSocket.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mSocket = null;
                mConnectNet = null;
                mHandler.sendEmptyMessage(MSG_CONNT_BREAK);
                LogUtil.v("step 4  mSocket = null ");
                LogUtil.v("step 5  isExit " + isExit);
            }
            super.run();
        }
    }

    /**
     * 更新已绑定的设备列表
     */
    private void updateDeviceItems(byte[] bs, int idx) {
        // The list is cleared and refilled in place, so a listener that kept the list from an
        // earlier callback sees it change.
        itemsDevices.clear();

        // The expected count is a little-endian word. Records follow until the last two bytes,
        // which are the check byte and the end marker.
        int sizeLength = G_WORD(bs, idx);
        idx += 2;
        while (idx < bs.length - 2) {
            // 设备信息
            String imei = getCmdString(bs, idx);
            // getCmdStringLength returns 0 when no zero byte follows, so idx still moves forward
            // by one.
            idx += getCmdStringLength(bs, idx) + 1;// imei
            String carNo = getCmdString(bs, idx);
            idx += getCmdStringLength(bs, idx) + 1;// 车牌号
            String frameNo = getCmdString(bs, idx);
            idx += getCmdStringLength(bs, idx) + 1;// 车架号

            // One status byte, where 1 means activated, followed by one more byte that is skipped.
            int resultCode = G_BYTE(bs, idx);
            idx += 2;

            boolean isActivate = false;
            if (resultCode == 1) {
                isActivate = true;
            }

            Log.v(TAG, " imei: " + imei + " 车牌号:" + carNo + "  车架号: " + frameNo + "  激活: " + isActivate);
            PhoneBandDevice item_device = new PhoneBandDevice(imei, carNo, frameNo, isActivate);
            itemsDevices.add(item_device);

        }

        // If the count differs from the number of records parsed, the list is emptied and
        // onRecv_B208Error is sent.
        if (sizeLength == itemsDevices.size()) {
            if (mRecvCommunicationListener != null) {
                mRecvCommunicationListener.onRecv_B208(itemsDevices);
            }
        } else {
            itemsDevices.clear();
            if (mRecvCommunicationListener != null) {
                mRecvCommunicationListener.onRecv_B208Error();
            }
        }

        // 无论列表是否有没车辆信息
        if (mRecvCommunicationListener != null) {
            // The listener receives onRecv_B208 after either branch, so a mismatch gives the error
            // callback followed by an empty list.
            mRecvCommunicationListener.onRecv_B208(itemsDevices);
        }
    }

    private class OutputTask implements Runnable {
        private byte[] bytes;

        public OutputTask(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public void run() {
            OutputStream outputStream;
            try {
                // With no connected socket, the frame is dropped without notice. A null frame from
                // a failed pack makes write throw, and the catch only prints it.
                if (mSocket != null && mSocket.isConnected()) {
                    outputStream = mSocket.getOutputStream();
                    outputStream.write(bytes);
                    outputStream.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void sendControl(byte[] bytes) {
        // 在单线程池中依次发送
        OutputTask outputTask = new OutputTask(bytes);
        // execute returns at once; the write happens later on the executor thread.
        singleThreadExecutor.execute(outputTask);
    }


    /**
     * 注册 0xA100
     * @param changePassword 是否修改密码
     */
    private byte[] getBRegister(boolean changePassword) {

        // Zero-terminated fields in order: phone, user name, code, an empty field and the MD5
        // password. The final byte is a flag, 1 for a password change and 0 for registration, with
        // no terminator after it.
        String temp;
        if (changePassword) {
            // 修改密码
            temp = phoneNum + '\0' + userName + '\0' + code + '\0' + '\0' + passwordMD5 + '\0'
                    + (char) 0x01;
        } else {
            // 注册
            temp = phoneNum + '\0' + userName + '\0' + code + '\0' + '\0' + passwordMD5 + '\0'
                    + (char) 0x00;
        }

        byte[] bsTemp = null;
        try {
            bsTemp = temp.getBytes(ENCODE);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        bsTemp = pkgData(0xA100, bsTemp);
        return bsTemp;
    }


    /**
     * 登录验证 0xA103
     */
    private byte[] getBLoading() {
        // Only the low 16 bits of versionCode are sent: for 258 (0x0102), hv is 0x01 and sv is
        // 0x02.
        byte[] bs = int2Bytes(getVersionCode());
        byte hv = bs[2];
        byte sv = bs[3];

        // The plain password is followed by four zero bytes. The middle two are overwritten below,
        // giving password, 0, hv, sv, 0. The password is sent as stored, not as its MD5.
        String temp = phoneNum + '\0' + loadIMEI + '\0' + '\0' + password + '\0'
                + '\0' + '\0' + '\0';

        byte[] bsTemp = null;
        try {
            bsTemp = temp.getBytes(ENCODE);
            bsTemp[bsTemp.length - 3] = hv;
            bsTemp[bsTemp.length - 2] = sv;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        bsTemp = pkgData(0xA103, bsTemp);
        return bsTemp;
    }

    /**
     * 设备列表、绑定、删除 0xA208
     * @param mode  mode 0: 获取列表  mode 1: 添加   mode 2：删除
     */
    private byte[] getBBand(String imei, String plateNo, String frameNo, char mode) {
        // The mode is placed as a raw char directly before the plate number, with no terminator
        // between them. UTF-8 encodes modes 0, 1 and 2 as a single byte of that value.
        String temp = phoneNum + '\0' + imei + '\0' + mode + plateNo + '\0' + frameNo + '\0';

        byte[] bsTemp = null;
        try {
            bsTemp = temp.getBytes(ENCODE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        bsTemp = pkgData(0xA208, bsTemp);

        return bsTemp;
    }

    /**
     * 获取绑定设备信息
     */
    private byte[] getBCarInfo(String imei) {
        // Phone number and IMEI, each followed by a zero byte.
        String temp = phoneNum + '\0' + imei + '\0';
        byte[] bsTemp = null;
        try {
            bsTemp = temp.getBytes(ENCODE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        bsTemp = pkgData(0xA203, bsTemp);
        return bsTemp;
    }

    /**
     * 获取验证码 0xA101
     */
    private byte[] getBYZM() {

        String temp = phoneNum;
        byte[] bsTemp = null;
        try {
            bsTemp = temp.getBytes(ENCODE);
            // The extra slot stays zero and serves as the phone number's terminator.
            byte[] bs = new byte[bsTemp.length + 1];
            System.arraycopy(bsTemp, 0, bs, 0, bsTemp.length);
            return pkgData(0xA101, bs);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 控制车辆 0xA500
     */
    private byte[] getBCarContr(int keyValue) {
        // Keeps the low 16 bits in big-endian order.
        byte[] bs = int2Bytes(keyValue);
        byte h = bs[2];
        byte l = bs[3];

        bs = new byte[]{
                h, l
        };

        try {
            return pkgData(0xA500, bs);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public int getsendSerialNum() {
        return sendSerialNum;
    }

    /**
     * 设置车的电子围栏
     */
    public void setEfence(String longitude, String latitude, String radius) {
        int i = 0;
        byte[] bs = null;
        byte[] bs3 = null;

        // The payload is two zero bytes followed by three zero-terminated texts. closeEfence sends
        // the payload 1, 0 instead, so the first byte is 0 here and 1 there.
        String temp = longitude + '\0' + latitude + '\0' + radius + '\0';

        try {
            bs = temp.getBytes(ENCODE);

            bs3 = new byte[bs.length + 2];
            bs3[0] = (byte) 0;
            bs3[1] = (byte) 0;
            for (i = 2; i < bs3.length; i++) {
                bs3[i] = bs[i - 2];
            }
            bs3 = pkgData(0xA602, bs3);
        } catch (Exception e) {
            e.printStackTrace();
            bs3 = null;
        }
        sendControl(bs3);
    }

    /**
     * 关闭电子围栏
     */
    public void closeEfence() {
        byte[] bs;
        byte[] bs3;

        try {
            bs = new byte[]{
                    1, 0
            };
            bs3 = pkgData(0xA602, bs);
        } catch (Exception e) {
            e.printStackTrace();
            bs3 = null;
        }
        sendControl(bs3);
    }

    /**
     * 打包数据
     */
    private synchronized byte[] pkgData(int cmdId, byte[] bs) {
        // The length field holds 10 bits (8 in byte 4 and, as getCmdLength reads them, 2 in byte
        // 3), so 1023 is the largest payload. A larger payload returns null, which callers still
        // pass to sendControl.
        if (bs.length > 1023) {
            return null;
        }

        // The frame is 13 header bytes, the payload, one check byte and one end byte; a 2-byte
        // payload gives 17 bytes before escaping.
        byte[] buf = new byte[bs.length + 13 + 1 + 1];

        // 起始符
        buf[0] = (byte) 0x9E;

        // 命令ID
        buf[1] = (byte) ((cmdId >> 8) & 0xFF);
        buf[2] = (byte) (cmdId & 0xFF);


        // 长度
        byte[] tmp = int2Bytes(bs.length);
        buf[3] = tmp[2];
        buf[4] = tmp[3];

        // 时间信息
        tmp = writeDateTimeBCD();
        if (tmp == null) {
            return null;
        }
        System.arraycopy(tmp, 0, buf, 5, tmp.length);

        // 流水号
        if (serialNum > 0xFFFF) {
            // Wrapping keeps the value within the two-byte field, from 0 to 65535.
            serialNum = 0;
        }
        tmp = int2Bytes(serialNum);
        sendSerialNum = serialNum;
        buf[11] = tmp[2];
        buf[12] = tmp[3];

        // 有效载荷
        System.arraycopy(bs, 0, buf, 13, bs.length);

        // 校验码
        int checkValue = getCheckValue(buf);
        tmp = int2Bytes(checkValue);

        // Only the lowest byte of the XOR value is stored.
        buf[buf.length - 2] = tmp[3];

        // 结束符
        buf[buf.length - 1] = (byte) 0x9E;

        // 转义
        bs = escapeCmd(buf);

        // 流水号自增
        serialNum++;

        // The check byte is computed before escaping, so it covers the unescaped bytes, and the
        // check byte is itself escaped if it equals 0x9E or 0x9D. serialNum advances only on paths
        // that return a frame.
        return bs;
    }

    /**
     * Same layout with an empty payload and length 0, giving 15 bytes before escaping. It draws on
     * the same serialNum sequence as the other overloads.
     */
    private synchronized byte[] pkgData(int cmdId) {

        byte[] buf = new byte[2 + 13];

        // 起始符
        buf[0] = (byte) 0x9E;

        // 命令ID
        buf[1] = (byte) ((cmdId >> 8) & 0xFF);
        buf[2] = (byte) (cmdId & 0xFF);


        // 长度
        byte[] tmp = int2Bytes(0);
        buf[3] = tmp[2];
        buf[4] = tmp[3];

        // 时间信息
        tmp = writeDateTimeBCD();
        if (tmp == null) {
            return null;
        }
        System.arraycopy(tmp, 0, buf, 5, tmp.length);

        // 流水号
        if (serialNum > 0xFFFF) {
            serialNum = 0;
        }
        tmp = int2Bytes(serialNum);
        sendSerialNum = serialNum;
        buf[11] = tmp[2];
        buf[12] = tmp[3];

        // 校验码
        int checkValue = getCheckValue(buf);
        tmp = int2Bytes(checkValue);

        buf[buf.length - 2] = tmp[3];

        // 结束符
        buf[buf.length - 1] = (byte) 0x9E;

        // 转义
        byte[] bs = escapeCmd(buf);

        // 流水号自增
        serialNum++;

        return bs;
    }

    /**
     * Same layout with a one-byte payload and length 1, giving 16 bytes before escaping.
     */
    private synchronized byte[] pkgData(int cmdId, byte bs0) {

        byte[] buf = new byte[2 + 13 + 1];

        // 起始符
        buf[0] = (byte) 0x9E;

        // 命令ID
        buf[1] = (byte) ((cmdId >> 8) & 0xFF);
        buf[2] = (byte) (cmdId & 0xFF);


        // 长度
        byte[] tmp = int2Bytes(1);
        buf[3] = tmp[2];
        buf[4] = tmp[3];

        // 时间信息
        tmp = writeDateTimeBCD();
        if (tmp == null) {
            return null;
        }
        System.arraycopy(tmp, 0, buf, 5, tmp.length);

        // 流水号
        if (serialNum > 0xFFFF) {
            serialNum = 0;
        }
        tmp = int2Bytes(serialNum);
        sendSerialNum = serialNum;
        buf[11] = tmp[2];
        buf[12] = tmp[3];

        // 有效载荷
        buf[13] = bs0;

        // 校验码
        int checkValue = getCheckValue(buf);
        tmp = int2Bytes(checkValue);

        buf[buf.length - 2] = tmp[3];

        // 结束符
        buf[buf.length - 1] = (byte) 0x9E;

        // 转义
        byte[] bs = escapeCmd(buf);

        // 流水号自增
        serialNum++;

        return bs;
    }

    /**
     * 校验
     */
    private int getCheckValue(byte[] cmd) {
        // XORs bytes 1 through length-3, skipping the start marker, check byte and end marker.
        // Bytes are sign-extended, so the int may be negative, and callers keep only its low byte.
        int value = 0;
        for (int i = 1; i < cmd.length - 2; i++) {
            value ^= cmd[i];
        }
        return value;
    }

    /**
     * 转义
     */
    private byte[] escapeCmd(byte[] cmd) {
        // Counts the 0x9E and 0x9D bytes between the markers first, since each one grows the
        // result by a byte. A 15-byte frame with one inner 0x9D becomes 16 bytes.
        int length = cmd.length;
        for (int i = 1; i < cmd.length - 1; i++) {
            if (cmd[i] == (byte) 0x9E || cmd[i] == (byte) 0x9D) {
                length++;
            }
        }

        int j = 1;
        byte[] result = new byte[length];

        // 起始字节不转义
        result[0] = cmd[0];
        // 结束字节不转义
        result[result.length - 1] = cmd[cmd.length - 1];

        for (int i = 1; i < cmd.length - 1; i++) {

            if (cmd[i] == (byte) 0x9E) {
                result[j++] = (byte) 0x9D; // 0x9E -> 0x9D, 0x02
                result[j] = (byte) 0x02;

            } else if (cmd[i] == (byte) 0x9D) {
                result[j++] = (byte) 0x9D; // 0x9D -> 0x9D, 0x01
                result[j] = (byte) 0x01;

            } else {
                result[j] = cmd[i];
            }
            j++;
        }

        return result;
    }

    /**
     * 反转义
     */
    private byte[] reEscapeCmd(byte[] cmd) {
        // In escaped input each inner 0x9D starts a pair that collapses to one byte, so the output
        // is one byte shorter per pair: 9E 05 9D 02 07 9E becomes 9E 05 9E 07 9E.
        int length = cmd.length;
        for (int i = 1; i < cmd.length - 1; i++) {
            if (cmd[i] == (byte) 0x9E || cmd[i] == (byte) 0x9D) {
                length--;
            }
        }

        int j = 1;
        byte[] result = new byte[length];

        byte startByte = (byte) 0x9E;
        byte escSign = (byte) 0x9D;
        byte fixByte1 = (byte) 0x01;
        byte fixByte2 = (byte) 0x02;

        // 起始字节
        result[0] = startByte;

        // 结束字节
        result[result.length - 1] = startByte;

        // i steps through output positions while j walks the input and skips the second byte of
        // each pair.
        for (int i = 1; i < result.length - 1; i++) {
            if (cmd[j] == escSign && cmd[j + 1] == fixByte1) { // 0x9D, 0x01 -> 0x9D
                result[i] = escSign;
                j++;
            } else if (cmd[j] == escSign && cmd[j + 1] == fixByte2) { // 0x9D, 0x02 -> 0x9E
                result[i] = startByte;
                j++;
            } else {
                result[i] = cmd[j];
            }

            j++;
        }

        return result;
    }

    /**
     * 时间戳
     */
    private byte[] writeDateTimeBCD() {
        // The twelve ASCII digits are packed two per byte as BCD, giving 6 bytes; digits 3 and 7
        // become 0x37.
        String temp = sdf.format(new Date());
        try {
            byte[] bs = temp.getBytes(ENCODE);
            LogUtil.d("length-->" + bs.length);
            byte[] bsTemp = new byte[bs.length / 2];
            for (int i = 0; i < bs.length / 2; i++) {
                bsTemp[i] = (byte) (((bs[i * 2] - 0x30) * 16) + (bs[i * 2 + 1] - 0x30));
            }

            return bsTemp;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取字符串长度
     */
    private int getCmdStringLength(byte[] bs, int index) {
        // Returns 0 both for an empty text and when no zero byte follows.
        for (int i = index; i < bs.length; i++) {
            if (bs[i] == (byte) 0x00) {
                return i - index;
            }
        }
        return 0;
    }

    /**
     * 获取指定位置的字节
     */
    public static Byte getCmdStringByte(byte[] bs, int i) {
        return bs[i];
    }

    /**
     * 获取命令字符串
     */
    public static String getCmdString(byte[] bs, int index) {
        // Returns an empty string when the text is empty or has no terminator.
        String result = "";
        int length = 0;
        for (int i = index; i < bs.length; i++) {
            if (bs[i] == (byte) 0x00) {
                length = i - index;
                break;
            }
        }

        if (length > 0) {
            byte[] b = new byte[length];
            System.arraycopy(bs, index, b, 0, length);
            try {
                result = new String(b, ENCODE);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取当前app版本号
     */
    private int getVersionCode() {
        try {
            // Returns 0 if the lookup fails, and getBLoading then sends the version bytes 0, 0.
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0)
                    .versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 字符转换
     */
    public static byte[] str2Bytes(String str) {
        byte[] result = null;
        try {
            result = str.getBytes(ENCODE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 密码加密
     */
    public static String getMD5(String s) throws NoSuchAlgorithmException {
        // The bytes hashed use the platform default charset.
        MessageDigest d = MessageDigest.getInstance("MD5");
        d.update(s.getBytes());
        byte[] b = d.digest();

        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Each digest byte is appended as a signed decimal with no separator, so bytes 0x0A
            // and 0xFF give "10-1" rather than hexadecimal.
            buf.append(b[i]);
        }

        return buf.toString();
    }

    /**
     * int转换byte[]
     */
    public static byte[] int2Bytes(int n) {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Big-endian order: 2315 gives 00 00 09 0B.
            b[i] = (byte) (n >> (32 - (i + 1) * 8) & 0xFF);
        }
        return b;
    }

    /**
     * bytes转换int
     */
    public static int bytes2Int(byte[] bs) {
        int value = 0x00;
        // Reads the first four bytes big-endian, the reverse of int2Bytes.
        for (int i = 0; i < 4; i++) {
            value <<= 8;
            value = value | (bs[i] & 0xFF);
        }

        return value;
    }

    /**
     * long转换byte
     */
    public static byte[] long2Bytes(long n) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Eight bytes in big-endian order.
            b[i] = (byte) (n >> (64 - (i + 1) * 8) & 0xFF);
        }
        return b;
    }

    /**
     * bytes转换Long
     */
    public static long bytes2Long(byte[] bs) {
        long value = 0x00;
        for (int i = 0; i < 8; i++) {
            value <<= 8;
            value = value | (bs[i] & 0xFF);
        }

        return value;
    }

    /**
     * byte转换int
     */
    public static int byte2Int(byte b) {
        // Adds the quotient and the remainder by 16: 0x25 (37) gives 2 + 5 = 7. For a negative b,
        // both parts are negative.
        return b / 16 + b % 16;
    }

    /**
     * 获取命令长度
     */
    private int getCmdLength(byte a, byte b) {
        // Builds a 10-bit length. b supplies the low 8 bits, and the two lowest bits of a add 256
        // and 512; a = 0x01 with b = 0x20 gives 288.
        int result = b & 0xff;
        if (getBooleanArray(a)[7] == 1) {
            result += 256;
        }

        if (getBooleanArray(a)[6] == 1) {
            result += 512;
        }
        return result;
    }

    /**
     * 获取各位的值
     */
    public static byte[] getBooleanArray(byte b) {
        byte[] array = new byte[8];
        // Index 0 holds the most significant bit and index 7 the least: 0x41 gives
        // 0,1,0,0,0,0,0,1.
        for (int i = 7; i >= 0; i--) {
            array[i] = (byte) (b & 1);
            b = (byte) (b >> 1);
        }
        return array;
    }

    /**
     * 获取位域值
     */
    public static int G_BIT(byte[] buf, int offset, int shift, int byteCount) {
        int result = G_BYTE(buf, offset);

        // byteCount is the mask width in bits; a value of 2 builds the mask 0b11.
        int m = 0;
        for (int i = 0; i < byteCount; i++) {
            m |= 1 << i;
        }
        result = (result >> shift) & m;
        return result;
    }

    /**
     * 读取两字节 (低字节在前)
     */
    public static int G_WORD(byte[] buf, int offset) {
        // Low byte first: bytes 34 12 give 0x1234.
        return (buf[offset + 1] & 0xFF) * 0x100 + (buf[offset] & 0xFF);
    }

    public static int G_WORD_H(byte[] buf, int offset) {
        // High byte first: bytes 12 34 give 0x1234.
        return (buf[offset] & 0xFF) * 0x100 + (buf[offset + 1] & 0xFF);
    }

    /**
     * 读取一个字节
     */
    public static int G_BYTE(byte[] buf, int offset) {
        int tmp = -1;
        // Returns -1 for a null buffer and an unsigned value from 0 to 255 otherwise.
        if (buf != null) {
            tmp = (buf[offset] & 0xFF);
        }
        return tmp;
    }

    /**
     * 打印出命令
     */
    private void printfByte(String type, String tag, byte[] bs) {
        String bytes = "";
        if (bs != null) {
            for (int i = 0; i < bs.length; i++) {
                bytes += String.format("%02X ", bs[i]);
            }
        }
        // Any type letter other than i, d or e logs at verbose level.
        if (type.equals("i")) {
            Log.i(TAG, tag + ": " + bytes);
        } else if (type.equals("d")) {
            Log.d(TAG, tag + ": " + bytes);
        } else if (type.equals("e")) {
            Log.e(TAG, tag + ": " + bytes);
        } else {
            Log.v(TAG, tag + ": " + bytes);
        }
    }
}
