/*
 * Keeps one TCP connection to a vehicle terminal server, frames commands in a binary protocol, and
 * turns replies into listener callbacks. connect() starts a SocketThread that opens the socket,
 * reads chunks, unescapes them, splits them into frames and hands each frame to msgParser. It also
 * starts a HeartBeat thread. Outgoing frames are built by pkgData, escaped, and written in order
 * by a single-thread executor. The socket, address, serial counter and stop/destroy flags are
 * shared by the reader, heartbeat, timer and caller threads. A Handler turns a first connect into
 * a login (A103) and a dropped link into a reconnect one second later.
 */
package com.galvemex.car_treasure_750.socket;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galvemex.car_treasure_750.activity.EfenceActivity;
import com.galvemex.car_treasure_750.common.Method;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_method.CallServerManager;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam.TboxId;
import com.galvemex.car_treasure_750.manager.UserManager;
import com.galvemex.car_treasure_750.model.GetTboxSocketServer;
import com.galvemex.car_treasure_750.util.GsonUtil;
import com.galvemex.car_treasure_750.util.LogUtil;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.nohttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide singleton. Login success starts the 5 s A202 and 30 s A204 timers, and
 * online-status replies can start a 60 s server-address check; close() and destroy() cancel all
 * three.
 */
public class SocketManager {
    private static volatile SocketManager instance;
    private static final String TAG = "SocketManager";

    /**
     * Control codes for sendCtrlCar; only the low 16 bits are sent, as the two data bytes of an
     * A500 frame, so 0x90b goes out as 09 0b.
     */
    public static final int SEND_CONTROLL_CMD_AUTO_AIR_TEMP = 0x108;
    public static final int SEND_CONTROLL_CMD_AIR_OFF = 0x107;
    public static final int SEND_CONTROLL_CMD_DRIVE_WINDOW_DOWN = 0x907;
    public static final int SEND_CONTROLL_CMD_DRIVE_WINDOW_UP = 0x908;
    public static final int SEND_CONTROLL_CMD_WINDOWS_DOWN = 0x909;
    public static final int SEND_CONTROLL_CMD_WINDOWS_UP = 0x90a;
    public static final int SEND_CONTROLL_CMD_FIRE_ON = 0x901;
    public static final int SEND_CONTROLL_CMD_FIRE_OFF = 0x902;
    public static final int SEND_CONTROLL_CMD_LOCK_CAR = 0x90b;
    public static final int SEND_CONTROLL_CMD_UNLOCK_CAR = 0x90c;
    public static final int SEND_CONTROLL_CMD_SEARCHING_CAR = 0x90d;
    public static final int SEND_CONTROLL_CMD_FORCE_SLEEP_CAR = 0x90e;
    public static final int SEND_CONTROLL_CMD_FORCE_UPDATE = 0xFFF;
    public static final int SEND_CONTROLL_CMD_DOOR_LOCK_ON = 0x904;
    public static final int SEND_CONTROLL_CMD_DOOR_LOCK_OFF = 0x903;
    public static final int SEND_CONTROLL_CMD_BACK_DOOR_ON = 0x905;
    public static final int SEND_CONTROLL_CMD_BACK_DOOR_OFF = 0x906;
    public static final int SEND_CONTROLL_CMD_FRONT_DEFROSTING_ON = 0x10b;
    public static final int SEND_CONTROLL_CMD_FRONT_DEFROSTING_OFF = 0x10c;
    public static final int SEND_CONTROLL_CMD_REAR_DEFROSTING_ON = 0x10d;
    public static final int SEND_CONTROLL_CMD_REAR_DEFROSTING_OFF = 0x10e;
    public static final int SEND_CONTROLL_CMD_SEAT_HEATING_ON = 0x10f;
    public static final int SEND_CONTROLL_CMD_SEAT_HEATING_OFF = 0x110;

    public static final int SEND_CONTROLL_CMD_COOL_WIND_L = 0x101;
    public static final int SEND_CONTROLL_CMD_COOL_WIND_M = 0x102;
    public static final int SEND_CONTROLL_CMD_COOL_WIND_H = 0x103;
    public static final int SEND_CONTROLL_CMD_WARM_WIND_L = 0x104;
    public static final int SEND_CONTROLL_CMD_WARM_WIND_M = 0x105;
    public static final int SEND_CONTROLL_CMD_WARM_WIND_H = 0x106;

    private static final String ENCODE = "UTF-8";

    /**
     * Message codes for mHandler; SocketThread posts the first two, and the B601 alert branch of
     * msgParser posts the third.
     */
    private static final int CONNECT_SUCCESS = 1;
    private static final int CONNECT_BREAK = 2;
    private static final int EFENCE_ALERT = 3;

    private String mAddress;
    private int mPort;

    private OnRecvMessageListener mRecvMessageListener;
    private boolean destroy;
    private Socket mSocket;
    private SocketThread mSocketThread;

    /**
     * Gives the 12-digit local time that writeDateTimeBCD packs into the six time bytes of every
     * frame.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");

    private String mPhone;
    private String mTboxId;
    private String mPassword;

    private Context mContext;

    /**
     * Reset to true whenever connect() creates a new SocketThread, and cleared on the first pass
     * of its read loop, so login is posted once per new thread.
     */
    private boolean firstConnect = true;

    private ExecutorService singleThreadExecutor;

    private Timer Timer204;

    private Timer Timer202;
    private Timer mCheckIpTimer;

    /**
     * Built without a Looper, so it runs on the thread that first called getInstance.
     * CONNECT_SUCCESS logs in before telling the listener. CONNECT_BREAK drops the thread
     * reference so connect() can start a new one, but only while destroy is false and a tbox is
     * bound.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONNECT_SUCCESS:
                    sendA103();
                    if (mRecvMessageListener != null)
                        mRecvMessageListener.onConnectSuccess();
                    break;
                case CONNECT_BREAK:
                    mSocketThread = null;
                    if (!destroy)
                        if (bindTbox())
                            connect();
                    break;
                case EFENCE_ALERT:
                    EfenceActivity.isAlert = true;
                    break;
            }
        }
    };

    /**
     * Heartbeat interval in seconds, read as unsigned (1–255) by HeartBeat; starts at 60 and is
     * replaced by any nonzero value in an A105 reply.
     */
    private byte heartBeatTime = 60;

    private HeartBeat mHeartBeat = null;

    /**
     * Frame serial number shared by all pkgData overloads; it runs 0..0xffff and then restarts at
     * 0.
     */
    private int serialNum = 0;
    private int sendSerialNum = 0;
    /**
     * Ends the read and heartbeat loops when true; close() and destroy() set it, and connect()
     * clears it.
     */
    private boolean stop = false;

    private SocketManager(Context ctx) {
        mContext = ctx;
        if (singleThreadExecutor == null)
            singleThreadExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Double-checked locking on a volatile field. Only the application context is kept, and the
     * ctx passed on later calls is ignored.
     */
    public static SocketManager getInstance(Context ctx) {
        if (instance == null) {
            synchronized (SocketManager.class) {
                if (instance == null)
                    instance = new SocketManager(ctx.getApplicationContext());
            }
        }
        return instance;
    }

    public void setDestroy(Boolean destroy) {
        this.destroy = destroy;
    }

    /**
     * 初始化用户信息
     */
    public void setPhoneAndPassword() {
        // These fields are read when the login (A103) and status (A203) frames are built.
        mPhone = PrefUtil.getString(mContext, "login_phone", "");
        mPassword = PrefUtil.getString(mContext, "login_password", "");
    }

    /**
     * 初始化服务器地址
     */
    public void setServer() {
        // Expects "host:port". Any other shape leaves an empty address and port 0, and a
        // non-numeric port makes Integer.valueOf throw NumberFormatException.
        String[] server = Method.getServer(mContext).split(":");
        if (server.length == 2) {
            mAddress = server[0].trim();
            mPort = Integer.valueOf(server[1].trim());
        } else {
            mAddress = "";
            mPort = 0;
        }
        LogUtil.e(TAG, "setServer" + mAddress + ":" + mPort);
    }

    /**
     * Reports false until connect() has created a thread and that thread has created a socket.
     */
    public boolean mSocketConnected() {
        if (mSocketThread != null && mSocket != null) {
            return mSocket.isConnected();
        } else {
            return false;
        }
    }

    public void setmRecvMessageListener(OnRecvMessageListener mRecvMessageListener) {
        this.mRecvMessageListener = mRecvMessageListener;
    }

    private boolean bindTbox() {
        // True when the current user has at least one tbox entry. connect, sendControl and the
        // handler's reconnect all stop here otherwise.
        return !CommonUtil.isEmptyList(UserManager.getInstance().getUser(mContext).getTboxinfo());
    }

    /**
     * 建立连接
     */
    public void connect() {
        if (!bindTbox())
            return;
        // Clearing both flags lets a connect after close() or destroy() run the loops again. A new
        // SocketThread or HeartBeat is started only when none is referenced.
        stop = false;
        destroy = false;
        if (mSocketThread == null) {
            mSocketThread = new SocketThread();
            firstConnect = true;
            mSocketThread.start();
            LogUtil.e(TAG, "new socket thread");
        }
        if (mHeartBeat == null) {
            mHeartBeat = new HeartBeat();
            mHeartBeat.start();
        }
    }

    /**
     * 关闭连接
     */
    public void close() {
        // Leaves mSocketThread set, so the reader wakes from its blocked read, ends its loop on
        // stop and then posts CONNECT_BREAK. The handler then calls connect() again unless destroy
        // is set, so close() ends in a reconnect after about one second.
        cancelTimer();
        cancel202Timer();
        cancel204Timer();
        stop = true;
        mHeartBeat = null;
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                mSocket = null;
            }
        } else {
            // No socket means the reader may still be trying to open one; dropping the reference
            // makes it exit without posting, and the reconnect is scheduled here instead.
            mSocketThread = null;
            //1秒后重连
            mHandler.sendEmptyMessageDelayed(CONNECT_BREAK, 1000);
        }
        LogUtil.e(TAG, "close");
    }

    /**
     * 销毁服务
     */
    public void destroy() {
        cancelTimer();
        cancel202Timer();
        cancel204Timer();
        stop = true;
        // Setting destroy makes the CONNECT_BREAK the exiting reader still posts do nothing.
        // Nulling mSocketThread and mHeartBeat makes both loops end after their current step.
        destroy = true;
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mSocket = null;
        }
        mSocketThread = null;
        mHeartBeat = null;
        LogUtil.e(TAG, "destroy");
    }

    public void sendA103() {
        sendControl(getBLoading());
    }

    private byte[] getBLoading() {
        LogUtil.e(TAG, "send A103");
        mTboxId = Method.getTboxId(mContext);
        byte[] data = null;
        byte[] bv1 = int2Bytes(getVersionCode());
        // Login data: phone, NUL, tbox id, two NULs, password, then four NULs. The middle two of
        // those four are then overwritten with the low 16 bits of the version code, so version
        // 0x0102 ends the data with 00 01 02 00.
        String temp = mPhone + (char) 0 + mTboxId + (char) 0 + (char) 0 + mPassword +
                (char) 0 + (char) 0 + (char) 0 + (char) 0;
        try {
            byte[] tempByte = temp.getBytes(ENCODE);
            tempByte[tempByte.length - 3] = bv1[2];
            tempByte[tempByte.length - 2] = bv1[3];
            data = pkgData(0xA103, tempByte);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }

    private void msgParser(byte[] cmd) {
        byte[] gps = null;
        byte[] carStatus = null;
        byte[] extrasInfo = null;

        // getCheckValue XORs sign-extended bytes, so bits 8 and up all equal bit 7 and the int
        // equals the signed check byte whenever the frame is intact.
        int ver = getCheckValue(cmd);
        if (ver != cmd[cmd.length - 2]) {
            printfByte("e", "校验错误命令", cmd);
            return;
        }
        // Bytes 1 and 2 hold the big-endian command code.
        switch ((cmd[1] & 0xff) * 256 + (cmd[2] & 0xff)) {
            case 0xb001:
                // In a B001 reply, bytes 15–16 give the command being answered and byte 17 its
                // result.
                int rev_cmd = (cmd[15] & 0xff) * 256 + (cmd[16] & 0xff);
                if (mRecvMessageListener != null)
                    mRecvMessageListener.onRecv_B001(rev_cmd, cmd);
                Log.v("SocketManager", "" + getCmdString(cmd, 18));
                //按应答的命令处理
                switch (rev_cmd) {
                    case 0xa103:
                        // Result 0x01 starts the address poll (A202, every 5 s) and the state poll
                        // (A204, every 30 s). The null checks keep repeated logins from starting a
                        // second timer.
                        switch (cmd[17]) {
                            case 0x01:
                                LogUtil.e(TAG, "0xA103-->登陆成功");
                                if (Timer202 == null) {
                                    Timer202 = new Timer();
                                    Timer202.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            LogUtil.e("Timer202" ,"sendA202-->");
                                            sendA202();

                                        }
                                    }, 0, 5000);
                                }
                                if (Timer204 == null) {
                                    Timer204 = new Timer();
                                    Timer204.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            LogUtil.e("Timer204", "sendA204-->");
                                            sendStateRequest();
                                        }
                                    }, 0, 30000);
                                }
                                break;
                        }
                        break;
                    case 0xa105:
                        LogUtil.e(TAG, "0x105 心跳应答");
                        // A zero value keeps the current interval, so the heartbeat sleep never
                        // drops to zero.
                        if (cmd[17] != 0)
                            heartBeatTime = cmd[17];
                        break;
                    case 0xa601:
                        int err = G_BYTE(cmd, 18);
                        LogUtil.e(TAG, "电子围栏-->" + err);
                        if (mRecvMessageListener != null) {
                            // Byte 18 selects the outcome: 0 reports no fence, 1 reports the three
                            // strings read from byte 19 on, and any other value reports nothing.
                            switch (err) {
                                case 0:
                                    mRecvMessageListener.onRecv_A602(null);
                                    break;
                                case 1:
                                    mRecvMessageListener.onRecv_A602(getCmdStringList(cmd, 16));
                                    break;
                            }
                        }
                        break;
                }
                break;
            case 0xb202:
                LogUtil.e(TAG, "0xB202-->IP检查");
                // Byte 17 equal to 0 means the JSON starting at byte 18 is used.
                if (cmd[17] == 0) {
                    GetTboxSocketServer server = GsonUtil.parseJson(getCmdString(cmd, 18), GetTboxSocketServer.class);
                    // && binds tighter than ||, so the frame is ignored when the JSON or its IP is
                    // missing, or when both IP and port match the current server.
                    if (server == null || server.getServerIp() == null || server.getServerIp().equals(mAddress) && server.getServerPort() == mPort) {
                        LogUtil.e("尚未负载均衡");
                        break;
                    }
                    LogUtil.e("负载均衡", "=" + String.valueOf(GsonUtil.parseJson(getCmdString(cmd, 18), GetTboxSocketServer.class)));
                    // destroy() clears mSocketThread and mHeartBeat, so the connect() below, which
                    // resets stop and destroy, starts fresh threads on the new address. The old
                    // reader sees it was replaced and exits without posting a reconnect.
                    destroy();
                    mAddress = server.getServerIp();
                    mPort = server.getServerPort();
                    connect();
                    break;
                }
                LogUtil.e("0xB202无效");
                break;
            case 0xb203:
                // The record type is held in the top two bits of byte 3. getCmdLength reads only
                // the low two bits of that byte as length, so the two do not overlap.
                int type = G_BIT(cmd, 3, 6, 2);
                LogUtil.e(TAG, "0xB203 设备状态信息");
                switch (type) {
                    // Offsets are into the whole frame, and data starts at 13. Type 0 carries a
                    // 16-byte status at 13 and a 27-byte GPS block at 29. Type 2 carries GPS at 13
                    // and an extra block at 40 whose length is the big-endian word at 63. Type 3
                    // carries only GPS. Type 1 carries status, GPS and an extra block at 66, also
                    // sized by the word at 63.
                    case 0:
                        LogUtil.e(TAG, "type == 0");
                        carStatus = new byte[16];
                        gps = new byte[27];
                        System.arraycopy(cmd, 2 + 11, carStatus, 0, carStatus.length);
                        System.arraycopy(cmd, 2 + 27, gps, 0, gps.length);
                        break;
                    case 2:
                        LogUtil.e(TAG, "type == 2");
                        gps = new byte[27];
                        extrasInfo = new byte[G_WORD_H(cmd, 63)];
                        System.arraycopy(cmd, 2 + 11, gps, 0, gps.length);
                        System.arraycopy(cmd, 2 + 38, extrasInfo, 0, extrasInfo.length);
                        break;
                    case 3:
                        LogUtil.e(TAG, "type == 3");
                        gps = new byte[27];
                        System.arraycopy(cmd, 2 + 11, gps, 0, gps.length);
                        break;
                    case 1:
                        LogUtil.e(TAG, "type = 1");
                        carStatus = new byte[16];
                        gps = new byte[27];
                        extrasInfo = new byte[G_WORD_H(cmd, 63)];
                        System.arraycopy(cmd, 2 + 11, carStatus, 0, carStatus.length);
                        System.arraycopy(cmd, 2 + 27, gps, 0, gps.length);
                        System.arraycopy(cmd, 2 + 64, extrasInfo, 0, extrasInfo.length);
                        break;
                }

                // Each part that the type did not produce stays null and is not reported, so an
                // unknown type delivers nothing.
                if (mRecvMessageListener != null) {
                    if (gps != null)
                        mRecvMessageListener.onRecv_Gps(gps);
                    if (carStatus != null)
                        mRecvMessageListener.onRecv_CarStatus(carStatus);
                    if (extrasInfo != null)
                        mRecvMessageListener.onRecv_ExtrasInfo(extrasInfo);
                }
                break;
            case 0xb204:
                LogUtil.e(TAG, "0xB204 在线状态");
                if (mRecvMessageListener != null) {
                    mRecvMessageListener.onRecv_B204(cmd);
                    // Status values 0 and 2 start the address check, first after 10 s and then
                    // every 60 s. This happens only while a listener is set and no check timer
                    // exists.
                    int serverStatus = G_BYTE(cmd, 13);
                    switch (serverStatus) {
                        case 0:
                        case 2:
                            if (mCheckIpTimer == null){
                                LogUtil.e("new check ip timer");
                            mCheckIpTimer = new Timer();
                            mCheckIpTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    checkIp();
                                }
                            }, 10000, 60000);
                            }

                            break;
                    }
                }
                break;
            case 0xb500:
                LogUtil.e(TAG, "0xB500");
                if (mRecvMessageListener != null)
                    mRecvMessageListener.onRecv_B500(cmd);
                break;
            case 0xb601:
                LogUtil.e(TAG, "0xB601 电子围栏警报");
                if (mRecvMessageListener != null)
                    mRecvMessageListener.onRecv_B601(getCmdString(cmd, 14));
                // The alert flag is set through the handler so the write happens on the handler's
                // thread, not the socket thread.
                mHandler.sendEmptyMessage(EFENCE_ALERT);
                break;
        }
    }

    private void checkIp(){
        // Index, IP and port are captured before the asynchronous request, so the answer is
        // compared with the server in use when it was sent.
        final int curIndex = Method.getTboxIndex();
        final String curIp = mAddress;
        final int curPort = mPort;
        CallServerManager.PostServer2(359,
                GsonUtil.toJson(new TboxId(Method.getTboxId(mContext))), "GetTboxSocketServer", new HttpCallback<String>() {
                    @Override
                    public void onStart(int what) {

                    }

                    @Override
                    public void onFinish(int what) {

                    }

                    @Override
                    public <E> void onSuccess(int what, Response<E> response) {
                        String strResp = response.get().toString();
                        LogUtil.e("ip responce-->" + strResp);
                        GetTboxSocketServer server = GsonUtil.parseJson(strResp, GetTboxSocketServer.class);
                        if (server != null && server.getErrorCode() == 0){
                            String ip = server.getServerIp();
                            int port = server.getServerPort();
                            // On a change, the user's stored tbox entry is updated, and closing
                            // the socket makes the reader's blocked read fail. Its outer loop then
                            // opens a new socket to the new mAddress and mPort.
                            if (!ip.equals(curIp) || port != curPort){
                                LogUtil.e("ip地址发生变化");
                                UserManager.getInstance().getUser(mContext).getTboxinfo().get(curIndex).setSocketserver(ip + ":" + port);
                                mPort = port;
                                mAddress = ip;
                                if (mSocket != null){
                                    try {
                                        mSocket.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    mSocket = null;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(int what) {

                    }
                });
    }

    private void sendA202(){
        sendControl(getIP());
    }


    private byte[] getIP() {
        LogUtil.e(TAG, "send A202");
        mTboxId = Method.getTboxId(mContext);
        byte[] data = null;
        // Address-check data: tbox id followed by two NUL bytes.
        String temp = mTboxId + (char) 0 + (char) 0;
        try {
            data = pkgData(0xa202, temp.getBytes(ENCODE));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }

    private void cancelTimer(){
        if (mCheckIpTimer != null){
            LogUtil.e("cancel check ip timer");
            mCheckIpTimer.cancel();
            mCheckIpTimer = null;
        }
    }

    private void cancel202Timer(){
        if (Timer202 != null){
            LogUtil.e("cancel send202 timer");
            Timer202.cancel();
            Timer202 = null;
        }
    }

    private void cancel204Timer(){
        if (Timer204 != null){
            LogUtil.e("cancel send204 timer");
            Timer204.cancel();
            Timer204 = null;
        }
    }

    private List<String> getCmdStringList(byte[] cmd, int off) {
        List<String> stringList = new ArrayList<String>();
        // Fence strings begin three bytes after the given offset. Each is NUL-terminated, and the
        // offset moves past each terminator; when a string has no terminator the length is 0, so
        // the offset moves by one.
        off += 3;
        String longitude = getCmdString(cmd, off);
        off += (getCmdStringLength(cmd, off) + 1);
        String latitude = getCmdString(cmd, off);
        off += (getCmdStringLength(cmd, off) + 1);
        String radius = getCmdString(cmd, off);
        off += (getCmdStringLength(cmd, off) + 1);
        stringList.add(longitude);
        stringList.add(latitude);
        stringList.add(radius);
        return stringList;
    }

    /**
     * 控制
     *
     * @param type
     */
    public void sendCtrlCar(int type) {
        LogUtil.e(TAG, "发送" + type);
        sendControl(getBCarContr(type));
    }

    /**
     * 状态信息
     */
    public void getCarInfo() {
        mTboxId = Method.getTboxId(mContext);
        sendControl(getBCarInfo());
    }

    /**
     * 获取电子围栏
     */
    public void getEfence() {
        byte[] bytes = null;
        try {
            // Fence query: A601 with a single zero data byte.
            bytes = pkgData(0xa601, (byte) 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendControl(bytes);
    }

    //发送状态信息请求
    public void sendStateRequest() {
        LogUtil.e(TAG, "send state request");
        byte state[] = null;
        try {
            // State request: A204 with no data, so the frame is exactly 15 bytes before escaping.
            state = pkgData(0xa204);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sendControl(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置电子围栏
    public void setEfence(String lon, String lat, String rds) {
        byte[] cmdData = null;
        // Fence data: two zero bytes, then longitude, latitude and radius, each NUL-terminated.
        // closeEfence sends the same command with data {1, 0}.
        String temp = lon + (char) 0 + lat + (char) 0 + rds + (char) 0;
        try {
            byte[] tempByte = temp.getBytes(ENCODE);
            byte[] data = new byte[tempByte.length + 2];
            data[0] = 0;
            data[1] = 0;
            for (int i = 2; i < data.length; i++)
                data[i] = tempByte[i - 2];
            cmdData = pkgData(0xa602, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendControl(cmdData);
    }

    //关闭电子围栏
    public void closeEfence() {
        byte[] cmdData = null;
        try {
            byte[] data = {1, 0};
            cmdData = pkgData(0xa602, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendControl(cmdData);
    }

    private byte[] getBCarInfo() {
        LogUtil.e(TAG, "send getCarInfo");
        // Status request data: phone and tbox id, each NUL-terminated; getCarInfo refreshes
        // mTboxId first.
        String temp = mPhone + (char) 0 + mTboxId + (char) 0;
        byte[] data = null;
        try {
            data = pkgData(0xa203, temp.getBytes(ENCODE));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 控制指令
     *
     * @param message
     * @return
     */
    private byte[] getBCarContr(int message) {
        byte temp[] = int2Bytes(message);
        byte temp1[] = {temp[2], temp[3]};
        try {
            return pkgData(0xa500, temp1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private synchronized byte[] pkgData(int cmd, byte[] data) {
        // The length field holds at most 10 bits (see getCmdLength), so data over 1023 bytes
        // yields null.
        if (data.length > 0x03ff)
            return null;
        // Frame layout: flag 0x9e, command (2), length (2), BCD time (6), serial (2), data, check
        // byte, flag 0x9e, giving 15 + data length bytes before escaping.
        byte[] cmdData = new byte[13 + data.length + 1 + 1];
        cmdData[0] = (byte) 0x9e;
        cmdData[1] = (byte) ((cmd >> 8) & 0xff);
        cmdData[2] = (byte) ((cmd) & 0xff);
        byte len[] = int2Bytes(data.length);
        cmdData[3] = len[2];
        cmdData[4] = len[3];
        byte time[] = writeDateTimeBCD();
        if (time == null)
            return null;
        System.arraycopy(time, 0, cmdData, 5, time.length);
        // synchronized keeps the serial increments ordered across the heartbeat, timer and caller
        // threads. After 0xffff is used, the counter reaches 0x10000 and is reset to 0 on the next
        // call.
        if (serialNum > 0xffff)
            serialNum = 0;
        byte ts[] = int2Bytes(serialNum);
        sendSerialNum = serialNum;
        cmdData[11] = ts[2];
        cmdData[12] = ts[3];
        System.arraycopy(data, 0, cmdData, 13, data.length);
        // The check byte is computed over the unescaped frame and must be stored before escapeCmd
        // runs, because escaping can change its bytes too.
        int ver = getCheckValue(cmdData);
        byte b3[] = int2Bytes(ver);
        cmdData[cmdData.length - 2] = b3[3];
        cmdData[cmdData.length - 1] = (byte) 0x9e;
        byte[] bb = escapeCmd(cmdData);
        serialNum++;
        return bb;
    }

    /**
     * Same framing as the data overload, with length 0 and no data bytes.
     */
    private synchronized byte[] pkgData(int cmd) {
        byte[] cmdData = new byte[13 + 1 + 1];
        cmdData[0] = (byte) 0x9e;
        cmdData[1] = (byte) ((cmd >> 8) & 0xff);
        cmdData[2] = (byte) ((cmd) & 0xff);
        byte len[] = int2Bytes(0);
        cmdData[3] = len[2];
        cmdData[4] = len[3];
        byte time[] = writeDateTimeBCD();
        if (time == null)
            return null;
        System.arraycopy(time, 0, cmdData, 5, time.length);
        if (serialNum > 0xffff)
            serialNum = 0;
        byte ts[] = int2Bytes(serialNum);
        sendSerialNum = serialNum;
        cmdData[11] = ts[2];
        cmdData[12] = ts[3];
        int ver = getCheckValue(cmdData);
        byte b3[] = int2Bytes(ver);
        cmdData[cmdData.length - 2] = b3[3];
        cmdData[cmdData.length - 1] = (byte) 0x9e;
        byte[] bb = escapeCmd(cmdData);
        serialNum++;
        return bb;

    }

    /**
     * Same framing with exactly one data byte at index 13.
     */
    private synchronized byte[] pkgData(int cmd, byte data) {
        byte[] cmdData = new byte[13 + 1 + 1 + 1];
        cmdData[0] = (byte) 0x9e;
        cmdData[1] = (byte) ((cmd >> 8) & 0xff);
        cmdData[2] = (byte) ((cmd) & 0xff);
        byte len[] = int2Bytes(1);
        cmdData[3] = len[2];
        cmdData[4] = len[3];
        byte time[] = writeDateTimeBCD();
        if (time == null)
            return null;
        System.arraycopy(time, 0, cmdData, 5, time.length);
        if (serialNum > 0xffff)
            serialNum = 0;
        byte ts[] = int2Bytes(serialNum);
        sendSerialNum = serialNum;
        cmdData[11] = ts[2];
        cmdData[12] = ts[3];
        cmdData[13] = data;
        int ver = getCheckValue(cmdData);
        byte b3[] = int2Bytes(ver);
        cmdData[cmdData.length - 2] = b3[3];
        cmdData[cmdData.length - 1] = (byte) 0x9e;
        byte[] bb = escapeCmd(cmdData);
        serialNum++;
        return bb;
    }

    /**
     * Frames are dropped when no tbox is bound. Otherwise they are queued on one executor thread,
     * so writes reach the socket in the order they were sent.
     */
    private void sendControl(byte[] cmd) {
        if (!bindTbox())
            return;
        if (singleThreadExecutor == null)
            singleThreadExecutor = Executors.newSingleThreadExecutor();
        singleThreadExecutor.execute(new OutputTask(cmd));
    }

    /**
     * Writes one prepared frame. When there is no socket or it has not connected, the frame is
     * discarded without retry.
     */
    private class OutputTask implements Runnable {
        private byte[] bytes;

        public OutputTask(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public void run() {
            if (mSocket != null && mSocket.isConnected()) {
                try {
                    OutputStream out = mSocket.getOutputStream();
                    out.write(bytes);
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * XOR of every byte except the leading flag, the check byte itself and the trailing flag.
     */
    private int getCheckValue(byte[] cmd) {
        int temp = 0;
        for (int i = 1; i < (cmd.length - 2); i++) {
            temp = temp ^ cmd[i];
        }
        return temp;
    }

    /**
     * Replaces each 0x9e inside the frame with 9d 02 and each 0x9d with 9d 01, leaving both end
     * flags alone. For example, 9e 01 9e 9d 9e becomes 9e 01 9d 02 9d 01 9e.
     */
    private byte[] escapeCmd(byte[] cmd) {
        int temp = cmd.length;
        for (int i = 1; i < cmd.length - 1; i++)
            if (cmd[i] == (byte) 0x9e || cmd[i] == (byte) 0x9d)
                temp++;
        byte[] bb = new byte[temp];
        bb[0] = cmd[0];
        bb[bb.length - 1] = cmd[cmd.length - 1];
        for (int i = 1, j = 1; i < cmd.length - 1; i++) {
            if (cmd[i] == (byte) 0x9e) {
                bb[j++] = (byte) 0x9d;
                bb[j] = (byte) 0x02;
            } else if (cmd[i] == (byte) 0x9d) {
                bb[j++] = (byte) 0x9d;
                bb[j] = (byte) 0x01;
            } else
                bb[j] = cmd[i];
            j++;
        }
        return bb;
    }

    /**
     * Reverses escapeCmd over a whole received chunk, which may hold several frames. The length
     * shrinks by one for each inner 0x9d, and the first and last bytes are forced to 0x9e. For
     * example, 9e 01 9d 02 9e becomes 9e 01 9e 9e.
     */
    private byte[] reEscapeCmd(byte[] cmd) {
        int temp = cmd.length;
        for (int i = 1; i < cmd.length - 1; i++)
            if (cmd[i] == (byte) 0x9d)
                temp--;
        byte[] bb = new byte[temp];
        bb[0] = (byte) 0x9e;
        bb[bb.length - 1] = (byte) 0x9e;
        for (int i = 1, j = 1; i < bb.length - 1; i++) {
            if (cmd[j] == (byte) 0x9d && cmd[j + 1] == (byte) 0x01) {
                bb[i] = (byte) 0x9d;
                j++;
            } else if (cmd[j] == (byte) 0x9d && cmd[j + 1] == (byte) 0x02) {
                bb[i] = (byte) 0x9e;
                j++;
            } else
                bb[i] = cmd[j];
            j++;
        }
        return bb;
    }

    private byte[] writeDateTimeBCD() {
        String temp;
        // The 12 ASCII digits become six BCD bytes, two digits per byte; for example, '4' and '5'
        // become 0x45.
        temp = sdf.format(new Date());
        try {
            byte[] time = temp.getBytes(ENCODE);
            LogUtil.d("length-->" + time.length);
            byte[] bb = new byte[time.length / 2];
            for (int i = 0; i < (time.length / 2); i++) {
                bb[i] = (byte) (((time[i * 2] - 48) * 0x10) + (time[i * 2 + 1] - 48));
            }
            return bb;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Counts the bytes before the next NUL, or returns 0 when no NUL follows.
     */
    private int getCmdStringLength(byte[] cmd, int offset) {
        for (int i = offset; i < cmd.length; i++)
            if (cmd[i] == 0) {
                return i - offset;
            }
        return 0;
    }

    public static Byte getCmdStringByte(byte[] cmd, int offset) {
        return cmd[offset];
    }

    /**
     * Decodes UTF-8 up to the next NUL. It returns "" when the string is empty or has no
     * terminator.
     */
    public static String getCmdString(byte[] cmd, int offset) {
        int length = 0;
        for (int i = offset; i < cmd.length; i++) {
            if (cmd[i] == 0) {
                length = i - offset;
                break;
            }
        }
        String name = "";
        if (length > 0) {
            byte[] nameBytes = new byte[length];
            System.arraycopy(cmd, offset, nameBytes, 0, length);
            try {
                name = new String(nameBytes, ENCODE);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return name;
    }

    private int getVersionCode() {
        int result = 0;
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 0);
            result = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns 0 when the package lookup fails.
        return result;
    }

    public static byte[] str2Bytes(String str) {
        try {
            return str.getBytes(ENCODE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends each digest byte as a signed decimal number with no separator, using the platform
     * default charset for the input.
     */
    public static String getMD5(String origin) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(origin.getBytes());
        byte[] n = md.digest();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < n.length; i++) {
            buffer.append(n[i]);
        }
        return buffer.toString();
    }

    /**
     * Big-endian; callers take indices 2 and 3 as the low 16 bits, so 0x1234 gives 00 00 12 34.
     */
    public static byte[] int2Bytes(int i) {
        byte[] data = new byte[4];
        for (int j = 0; j < 4; j++)
            data[j] = (byte) ((i >> (32 - (j + 1) * 8)) & 0xff);
        return data;
    }

    public static int bytes2Int(byte b[]) {
        int temp = 0;
        for (int i = 0; i < 4; i++)
            temp = (temp << 8) | (b[i] & 0xff);
        return temp;
    }

    public static byte[] long2Bytes(long l) {
        byte[] data = new byte[8];
        for (int j = 0; j < 8; j++)
            data[j] = (byte) ((l >> (64 - (j + 1) * 8)) & 0xff);
        return data;
    }

    public static long bytes2Long(byte b[]) {
        long temp = 0;
        for (int i = 0; i < 8; i++)
            temp = (temp << 8) | (b[i] & 0xff);
        return temp;
    }

    public static int byte2Int(byte b) {
        // Adds quotient and remainder of a signed division by 16; 0x25 gives 2 + 5 = 7.
        return (b / 0x10) + (b % 0x10);
    }

    /**
     * Frame data length: b2 plus 256 if bit 0 of b1 is set, plus 512 if bit 1 is set. For example,
     * b1 = 0x02 and b2 = 0x10 give 528.
     */
    private int getCmdLength(byte b1, byte b2) {
        int length = 0;
        length += (b2 & 0xff);
        if (getBooleanArray(b1)[7] == 1) {
            length += 256;
        }
        if (getBooleanArray(b1)[6] == 1) {
            length += 256 * 2;
        }
        return length;
    }

    /**
     * Index 0 holds the most significant bit and index 7 the least; 0x03 gives 0,0,0,0,0,0,1,1.
     */
    public static byte[] getBooleanArray(byte b) {
        byte[] array = new byte[8];
        for (int i = 7; i >= 0; i--) {
            array[i] = (byte) (b & 1);
            b = (byte) (b >> 1);
        }
        return array;
    }

    /**
     * Shifts the unsigned byte right by bit_offset and keeps bit_len bits; 0xC4 with offset 6 and
     * length 2 gives 3.
     */
    public static int G_BIT(byte[] v, int off, int bit_offset, int bit_len) {
        int temp = G_BYTE(v, off) >> bit_offset;
        int b = 0;
        for (int i = 0; i < bit_len; i++) {
            b |= (0x01 << i);
        }
        return temp & b;
    }

    /**
     * Little-endian 16-bit read; G_WORD_H below is the big-endian form used for the B203 extra
     * length.
     */
    public static int G_WORD(byte[] v, int off) {
        return ((v[off + 1] & 0xff) * 256 + (v[off] & 0xff));
    }

    public static int G_WORD_H(byte[] v, int off) {
        return ((v[off] & 0xff) * 256) + (v[off + 1] & 0xff);
    }

    /**
     * Unsigned byte value, or -1 when the array is null.
     */
    public static int G_BYTE(byte[] v, int off) {
        if (v != null)
            return v[off] & 0xff;
        else
            return -1;
    }

    /**
     * Hex dump at the given level; any level other than i, d or e goes to verbose.
     */
    private void printfByte(String level, String flag, byte[] data) {
        String log = "";
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                log += String.format("%02X ", data[i]);
            }
        }
        if (level.equals("i")) {
            LogUtil.i(TAG, flag + ": " + log);
        } else if (level.equals("d")) {
            LogUtil.d(TAG, flag + ": " + log);
        } else if (level.equals("e")) {
            LogUtil.e(TAG, flag + ": " + log);
        } else {
            LogUtil.v(TAG, flag + ": " + log);
        }
    }

    private class SocketThread extends Thread {

        @Override
        public void run() {
            connection:
            while (mSocketThread == this) {
                if (stop)
                    break;
                try {
                    LogUtil.e(TAG, "new socket");
                    mSocket = new Socket(mAddress, mPort);
                    InputStream in = mSocket.getInputStream();
                    LogUtil.e(TAG, "socket new ok");
                    while (!stop && mSocket != null && mSocket.isConnected()) {
                        if (firstConnect) {
                            firstConnect = false;
                            LogUtil.e(TAG, "CONNECT_SUCCESS");
                            mHandler.sendEmptyMessage(CONNECT_SUCCESS);
                        }
                        byte[] cmdBuf = new byte[1024];
                        int len = in.read(cmdBuf);
                        LogUtil.e("readbyte","="+len);
                        // End of stream leaves both loops and goes to the close-and-reconnect path
                        // below.
                        if (len < 0)
                            break connection;
                        if (len > 0) {
                            byte[] rawBuf = new byte[len];
                            System.arraycopy(cmdBuf, 0, rawBuf, 0, len);
                            rawBuf = reEscapeCmd(rawBuf);
                            // Scans for a 0x9e that has at least 15 bytes after it. The candidate
                            // is accepted only if the byte at its computed end is also 0x9e; for 4
                            // data bytes the frame is 19 long. A frame split across two reads does
                            // not pass this check and is not parsed.
                            for (int j = 0; j <= rawBuf.length - 15; j++) {
                                if (rawBuf[j] == (byte) 0x9e) {
                                    int cmdLen = getCmdLength(rawBuf[j + 3], rawBuf[j + 4]) + 15;
                                    if (rawBuf.length > j + cmdLen - 1 && rawBuf[j + cmdLen - 1] == (byte) 0x9e) {
                                        byte[] cmd = new byte[cmdLen];
                                        try {
                                            System.arraycopy(rawBuf, j, cmd, 0, cmd.length);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        msgParser(cmd);
                                        // Together with the loop's j++, this moves the scan to the
                                        // byte after the parsed frame's closing flag.
                                        j += cmdLen - 1;
                                    }
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    LogUtil.e(TAG, e.toString());
                }
            }
            // A thread that was replaced leaves the socket and reconnect to its successor. A null
            // reference, set by destroy(), still closes the socket and posts CONNECT_BREAK, which
            // the handler ignores.
            if (mSocketThread != null && mSocketThread != this)
                return;
            try {
                if (mSocket != null) {
                    mSocket.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSocket = null;
            LogUtil.e(TAG, "CONNECT_BREAK");
            mHandler.sendEmptyMessageDelayed(CONNECT_BREAK, 1000);
            super.run();
        }
    }

    private class HeartBeat extends Thread {
        @Override
        public void run() {
            // Each cycle sends A105 carrying the current interval and then sleeps that many
            // seconds. Nulling mHeartBeat or setting stop takes effect only after the sleep ends.
            while (mHeartBeat == this) {
                if (stop)
                    break;
                byte[] heartbeat = {heartBeatTime};
                byte[] cmd = pkgData(0xA105, heartbeat);
                sendControl(cmd);
                try {
                    Thread.sleep((heartBeatTime & 0xff) * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            super.run();
        }
    }

    /**
     * Parsed-frame callbacks run on the socket reader thread; only onConnectSuccess comes from the
     * handler.
     */
    public interface OnRecvMessageListener {

        /**
         * Called after the login frame has been queued, once per new SocketThread.
         */
        void onConnectSuccess();

        /**
         * 收到位置信息
         *
         * @param data
         */
        void onRecv_Gps(byte[] data);


        /**
         * 收到绘制围栏信息
         *
         * @param fence
         */
        void onRecv_A602(List<String> fence);

        /**
         * 收到通用应答
         *
         * @param data
         */
        void onRecv_B001(int cmd, byte[] data);

        /**
         * 收到在线状态
         *
         * @param data
         */
        void onRecv_B204(byte[] data);

        /**
         * 收到车辆状态信息
         *
         * @param data
         */
        void onRecv_CarStatus(byte[] data);

        /**
         * 收到额外信息
         *
         * @param data
         */
        void onRecv_ExtrasInfo(byte[] data);

        /**
         * 收到控制指令
         */
        void onRecv_B500(byte[] data);

        /**
         * 收到电子围栏警报
         */
        void onRecv_B601(String alert);

    }

}
