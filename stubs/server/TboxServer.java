// Replacement for the T-box back-end: a TCP server on 127.0.0.1 that speaks the app's 0x9E frames and holds one car state per T-box.
package server;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Frame: 0x9E, command (2), length (2; bits 6-7 of the first length byte carry the B203 type), BCD time
 * yyMMddHHmmss (6), serial (2), payload, XOR of the bytes between the two 0x9E, 0x9E; 9E/9D inside are
 * escaped as 9D 02 / 9D 01. A stand-in for the vehicle back-end, not a vehicle simulator: the car never
 * moves by itself, a command changes the state at once.
 */
public class TboxServer {
    /** Where every car stands, WGS84 in millionths of a degree (Shenzhen). */
    public static final long START_LATITUDE = 22543096L;
    public static final long START_LONGITUDE = 114057865L;

    private static final String NOT_LOGGED_IN = "没有登录";
    private static final String LOGIN_FAILED = "登录失败";

    private final ApiServer mApi;
    private final Map<String, Car> mCars = new ConcurrentHashMap<>();
    private final List<Client> mClients = new CopyOnWriteArrayList<>();
    // The older client's accounts, check codes and device lists (A100, A101, A208): the API server has no calls for them.
    private final Map<String, String> mUsers = new ConcurrentHashMap<>();
    private final Map<String, String> mCodes = new ConcurrentHashMap<>();
    private final Map<String, List<String[]>> mDevices = new ConcurrentHashMap<>();
    private final Map<String, Integer> mUserIds = new ConcurrentHashMap<>();
    private final Random mRandom = new Random();
    /** Frames taken in, by command; A500 key codes applied to a car, by key code. */
    private final Map<Integer, Integer> mCounts = new ConcurrentHashMap<>();
    private ServerSocket mServerSocket;

    /** A null api accepts any login. */
    public TboxServer(ApiServer api) {
        mApi = api;
        if (api != null) {
            api.setLocationSource(id -> {
                if (id == null || id.isEmpty())
                    return null;
                Car car = car(id);
                synchronized (car) {
                    return new long[]{car.lat, car.lng};
                }
            });
        }
    }

    public static void main(String[] args) throws Exception {
        int port = new TboxServer(null).start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("TboxServer listening on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    /** Binds 127.0.0.1 (port 0 = a free one) and returns the port. */
    public synchronized int start(int port) {
        try {
            mServerSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        final ServerSocket serverSocket = mServerSocket;
        Thread thread = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    socket.setTcpNoDelay(true);
                    Client client = new Client(socket);
                    mClients.add(client);
                    Thread t = new Thread(client, "TboxServer-client");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "TboxServer");
        thread.setDaemon(true);
        thread.start();
        return mServerSocket.getLocalPort();
    }

    public synchronized void stop() {
        try {
            if (mServerSocket != null)
                mServerSocket.close();
        } catch (IOException e) {
            // already closed
        }
        for (Client client : mClients)
            client.close();
        mClients.clear();
    }

    /** How many clients are logged in to the box. */
    public int clients(String tboxid) {
        int count = 0;
        for (Client client : mClients)
            if (tboxid.equals(client.tboxid))
                count++;
        return count;
    }

    /** Sets status byte 0..15 of the box (states the app cannot reach, e.g. a door open) and pushes a B203. */
    public void setStatus(String tboxid, int byteIndex, int value) {
        Car car = car(tboxid);
        synchronized (car) {
            car.status[byteIndex] = (byte) value;
        }
        pushStatus(tboxid);
    }

    /**
     * Moves the box's car (WGS84, millionths of a degree; the car never moves by itself) and pushes a B203,
     * then a B601 alert if the car left its fence.
     */
    public void setPosition(String tboxid, long latitude, long longitude) {
        Car car = car(tboxid);
        boolean left;
        synchronized (car) {
            boolean inside = car.inFence();
            car.lat = latitude;
            car.lng = longitude;
            left = inside && !car.inFence();
        }
        pushStatus(tboxid);
        if (left)
            push(tboxid, 0xB601, utf8z("\u0001车辆驶出电子围栏"));
    }

    /**
     * Sets the box's online state as B204 gives it (1 online, 2 offline, 3 dormant) and pushes a B204;
     * a box that comes back online then reports its status (B203).
     */
    public void setNetState(String tboxid, int state) {
        Car car = car(tboxid);
        boolean woke = state == 1 && car.netState != 1;
        car.netState = state;
        push(tboxid, 0xB204, new byte[]{(byte) state, 0, 0});
        if (woke)
            pushStatus(tboxid);
    }

    /** How many frames of the command came in, or for an A500 key code (e.g. 0x090D) how often it was applied. */
    public int count(int command) {
        return mCounts.getOrDefault(command, 0);
    }

    /** Forgets the logins to the box, as after a session loss: the next frame is answered "没有登录". */
    public void logout(String tboxid) {
        for (Client client : mClients)
            if (tboxid.equals(client.tboxid))
                client.tboxid = null;
    }

    /** The last A101 check code for the phone, or null. */
    public String checkCode(String phone) {
        return mCodes.get(phone);
    }

    public int getStatus(String tboxid, int byteIndex) {
        Car car = car(tboxid);
        synchronized (car) {
            return car.status[byteIndex] & 0xff;
        }
    }

    private Car car(String tboxid) {
        return mCars.computeIfAbsent(tboxid, id -> new Car());
    }

    /** Sends the frame to every client logged in to the box. */
    private void push(String tboxid, int cmd, byte[] payload) {
        for (Client client : mClients)
            if (tboxid.equals(client.tboxid))
                client.send(cmd, 0, payload);
    }

    private void pushStatus(String tboxid) {
        for (Client client : mClients)
            if (tboxid.equals(client.tboxid))
                client.sendStatus(tboxid);
    }

    private static class Car {
        final byte[] status = new byte[16];
        long lat = START_LATITUDE;
        long lng = START_LONGITUDE;
        /** lon, lat, radius as the app sent them; null = no fence. */
        String[] fence;
        volatile int netState = 1;

        /** Whether the car stands within its fence: the great-circle distance from the centre against the radius. */
        boolean inFence() {
            return fence != null && DistanceUtil.getDistance(new LatLng(Double.parseDouble(fence[1]), Double.parseDouble(fence[0])),
                    new LatLng(lat / 1e6, lng / 1e6)) <= Double.parseDouble(fence[2]);
        }

        Car() {
            status[0] = 0x02;       // engine off, handbrake up, neutral
            status[1] = 0x01;       // locked, doors closed
            status[4] = 6 << 1;     // temperature level 6 (off), fan 0
            status[6] = 27;         // signal (5 bars)
            status[7] = 68;         // fuel %
        }

        /** Applies an A500 key code; false for a code this server does not know. */
        boolean control(int code) {
            byte[] s = status;
            switch (code) {
                case 0x0901:
                    s[0] |= 0x01;
                    return true;
                case 0x0902:
                    s[0] &= ~0x01;
                    s[3] &= 0x3f;
                    s[4] = 6 << 1;
                    s[5] = 0;
                    return true;
                case 0x090B:
                    s[1] |= 0x01;
                    return true;
                case 0x090C:
                    s[1] &= ~0x01;
                    return true;
                case 0x090D:
                    return true;
                case 0x0101:
                case 0x0102:
                case 0x0103:
                case 0x0104:
                case 0x0105:
                case 0x0106:
                    int fan = new int[]{1, 3, 5}[(code - 0x0101) % 3];
                    int temperature = code < 0x0104 ? 0 : 10;
                    s[4] = (byte) ((fan << 5) | (temperature << 1) | (s[4] & 0x01));
                    return true;
                case 0x0107:
                    s[4] = (byte) ((6 << 1) | (s[4] & 0x01));
                    return true;
                case 0x010B:
                    s[3] |= 0x40;
                    return true;
                case 0x010C:
                    s[3] &= ~0x40;
                    return true;
                case 0x010D:
                    s[3] |= 0x80;
                    return true;
                case 0x010E:
                    s[3] &= ~0x80;
                    return true;
                case 0x010F:
                    s[5] = 1;
                    return true;
                case 0x0110:
                    s[5] = 0;
                    return true;
            }
            return false;
        }

        /** Status (16) + GPS (27): latitude at GPS 9-12, longitude at 13-16, degrees and minutes x 10^4 as base-100 digits. */
        byte[] b203() {
            byte[] payload = new byte[16 + 27];
            System.arraycopy(status, 0, payload, 0, 16);
            putCoordinate(payload, 16 + 9, lat);
            putCoordinate(payload, 16 + 13, lng);
            return payload;
        }

        private static void putCoordinate(byte[] b, int off, long millionths) {
            long minutes = Math.round((millionths % 1000000) * 0.6);
            b[off] = (byte) (millionths / 1000000);
            b[off + 1] = (byte) (minutes / 10000);
            b[off + 2] = (byte) (minutes / 100 % 100);
            b[off + 3] = (byte) (minutes % 100);
        }
    }

    private class Client implements Runnable {
        final Socket socket;
        volatile String tboxid;
        String phone = "";
        private int mSerial;

        Client(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                InputStream in = new BufferedInputStream(socket.getInputStream());
                ByteArrayOutputStream frame = null;
                boolean escape = false;
                int b;
                while ((b = in.read()) != -1) {
                    if (b == 0x9E) {
                        if (frame != null && frame.size() >= 14) {
                            frame.write(b);
                            handle(frame.toByteArray());
                            frame = null;
                        } else {
                            frame = new ByteArrayOutputStream();
                            frame.write(b);
                        }
                        escape = false;
                    } else if (frame == null) {
                        continue;
                    } else if (escape) {
                        frame.write(b == 0x02 ? 0x9E : b == 0x01 ? 0x9D : b);
                        escape = false;
                    } else if (b == 0x9D) {
                        escape = true;
                    } else {
                        frame.write(b);
                    }
                }
            } catch (IOException e) {
                // connection broken
            } finally {
                mClients.remove(this);
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        private void handle(byte[] f) {
            int n = ((f[3] & 0x03) << 8) | (f[4] & 0xff);
            if (f.length != 15 + n)
                return;
            int check = 0;
            for (int i = 1; i < f.length - 2; i++)
                check ^= f[i];
            if ((byte) check != f[f.length - 2])
                return;
            int cmd = ((f[1] & 0xff) << 8) | (f[2] & 0xff);
            int serial = ((f[11] & 0xff) << 8) | (f[12] & 0xff);
            mCounts.merge(cmd, 1, Integer::sum);
            byte[] p = new byte[n];
            System.arraycopy(f, 13, p, 0, n);
            if (tboxid == null && cmd != 0xA103 && cmd != 0xA100 && cmd != 0xA101) {
                // A105's result byte is read as the heartbeat interval; elsewhere 1 = failed.
                int result = cmd == 0xA105 ? (n > 0 ? p[0] : 0) : 1;
                reply(serial, cmd, result, NOT_LOGGED_IN);
                return;
            }
            switch (cmd) {
                case 0xA103:
                    login(serial, p);
                    break;
                case 0xA105:
                    reply(serial, cmd, n > 0 ? p[0] : 0, "");
                    break;
                case 0xA202:
                    reply(serial, cmd, 0, "");
                    break;
                case 0xA203:
                    String id = field(strings(p, 0), 1);
                    sendStatus(id.isEmpty() ? tboxid : id);
                    break;
                case 0xA204:
                    send(0xB204, 0, new byte[]{(byte) car(tboxid).netState, 0, 0});
                    break;
                case 0xA500:
                    int code = n >= 2 ? ((p[0] & 0xff) << 8) | (p[1] & 0xff) : -1;
                    Car car = car(tboxid);
                    boolean known;
                    synchronized (car) {
                        known = car.control(code);
                    }
                    reply(serial, cmd, known ? 0 : 1, known ? "" : "不支持的指令");
                    if (known) {
                        mCounts.merge(code, 1, Integer::sum);
                        pushStatus(tboxid);
                    }
                    break;
                case 0xA601:
                    getFence(serial);
                    break;
                case 0xA602:
                    reply(serial, cmd, setFence(p) ? 0 : 1, "");
                    break;
                case 0xA101:
                    checkCode(serial, p);
                    break;
                case 0xA100:
                    register(serial, p);
                    break;
                case 0xA208:
                    devices(serial, p);
                    break;
                default:
                    reply(serial, cmd, 1, "不支持的命令");
                    break;
            }
        }

        /** A103: phone, tboxid, "", password, version. */
        private void login(int serial, byte[] p) {
            String[] s = strings(p, 0);
            String phone = field(s, 0);
            String id = field(s, 1);
            String password = field(s, 3);
            boolean ok = !id.isEmpty() && (mApi == null || mApi.checkLogin(phone, password, id)
                    || digest(password).equals(mUsers.get(phone)));
            if (!ok) {
                tboxid = null;
                reply(serial, 0xA103, 0, LOGIN_FAILED);
                return;
            }
            this.phone = phone;
            tboxid = id;
            List<String[]> list = deviceList(phone);
            synchronized (list) {
                if (find(list, id) == null)
                    list.add(new String[]{id, "", "", "1"});
            }
            // After the text the older client reads a user id and the device list.
            ByteArrayOutputStream rest = new ByteArrayOutputStream();
            rest.writeBytes(utf8z("登录成功"));
            int userId;
            synchronized (mUserIds) {
                userId = mUserIds.computeIfAbsent(phone, k -> mUserIds.size() + 1);
            }
            rest.write(userId);
            rest.write(userId >> 8);
            rest.writeBytes(deviceBytes(phone));
            reply(serial, 0xA103, 1, rest.toByteArray());
            send(0xB204, 0, new byte[]{(byte) car(id).netState, 0, 0});
            sendStatus(id);
        }

        /** A601 reply: [18] 0 = no fence, 1 + lon\0lat\0radius\0. */
        private void getFence(int serial) {
            Car car = car(tboxid);
            String[] fence;
            synchronized (car) {
                fence = car.fence;
            }
            ByteArrayOutputStream rest = new ByteArrayOutputStream();
            rest.write(fence == null ? 0 : 1);
            if (fence != null)
                for (String s : fence)
                    rest.writeBytes(utf8z(s));
            reply(serial, 0xA601, 0, rest.toByteArray());
        }

        /** A602: 00 00 lon\0lat\0radius\0 sets the fence, 01 00 closes it. */
        private boolean setFence(byte[] p) {
            Car car = car(tboxid);
            if (p.length >= 2 && p[0] == 1) {
                synchronized (car) {
                    car.fence = null;
                }
                return true;
            }
            if (p.length < 2 || p[0] != 0)
                return false;
            String[] s = strings(p, 2);
            String[] fence = {field(s, 0), field(s, 1), field(s, 2)};
            try {
                Double.parseDouble(fence[0]);
                Double.parseDouble(fence[1]);
                if (Double.parseDouble(fence[2]) <= 0)
                    return false;
            } catch (NumberFormatException e) {
                return false;
            }
            synchronized (car) {
                car.fence = fence;
            }
            return true;
        }

        /** A101: phone\0; the code goes to the server's log. */
        private void checkCode(int serial, byte[] p) {
            String phone = field(strings(p, 0), 0);
            if (phone.isEmpty()) {
                reply(serial, 0xA101, 1, "手机号为空");
                return;
            }
            String code = String.format("%06d", mRandom.nextInt(1000000));
            mCodes.put(phone, code);
            System.out.println("[TboxServer] check code for " + phone + ": " + code);
            reply(serial, 0xA101, 0, "");
        }

        /** A100: phone, user name, code, "", password digest, then 0 = register / 1 = reset password. */
        private void register(int serial, byte[] p) {
            String[] s = strings(p, 0);
            String phone = field(s, 0);
            String code = field(s, 2);
            String password = field(s, 4);
            int flag = 0;
            for (int i = 0, nul = 0; i < p.length; i++) {
                if (p[i] == 0 && ++nul == 5) {
                    flag = i + 1 < p.length ? p[i + 1] : 0;
                    break;
                }
            }
            if (phone.isEmpty() || code.isEmpty() || !code.equals(mCodes.get(phone))) {
                reply(serial, 0xA100, 1, "验证码错误");
            } else if (flag == 0 && mUsers.containsKey(phone)) {
                reply(serial, 0xA100, 1, "该手机号已注册");
            } else {
                mUsers.put(phone, password);
                mCodes.remove(phone);
                reply(serial, 0xA100, 0, flag == 0 ? "注册成功" : "密码已重置");
            }
        }

        /** A208: phone\0 imei\0 mode plate\0 vin\0; mode 0 lists (no imei) or binds, 1 enables, 2 deletes. */
        private void devices(int serial, byte[] p) {
            int pos = 0;
            for (int nul = 0; pos < p.length && nul < 2; pos++)
                if (p[pos] == 0)
                    nul++;
            String imei = field(strings(p, 0), 1);
            int mode = pos < p.length ? p[pos] : 0;
            String[] s = strings(p, pos + 1);
            List<String[]> list = deviceList(phone);
            synchronized (list) {
                String[] device = find(list, imei);
                if (!imei.isEmpty() && mode == 2) {
                    list.remove(device);
                } else if (!imei.isEmpty()) {
                    if (device == null) {
                        device = new String[]{imei, "", "", "0"};
                        list.add(device);
                    }
                    if (!field(s, 0).isEmpty())
                        device[1] = field(s, 0);
                    if (!field(s, 1).isEmpty())
                        device[2] = field(s, 1);
                    if (mode == 1)
                        device[3] = "1";
                }
            }
            byte[] list208 = deviceBytes(phone);
            byte[] payload = new byte[2 + list208.length];
            payload[0] = (byte) (serial >> 8);
            payload[1] = (byte) serial;
            System.arraycopy(list208, 0, payload, 2, list208.length);
            send(0xB208, 0, payload);
        }

        void sendStatus(String id) {
            Car car = car(id);
            byte[] payload;
            synchronized (car) {
                payload = car.b203();
            }
            send(0xB203, 0, payload);
        }

        private void reply(int serial, int cmd, int result, String text) {
            reply(serial, cmd, result, utf8z(text));
        }

        /** B001: answered serial (2), answered command (2), result (1), then text or data. */
        private void reply(int serial, int cmd, int result, byte[] rest) {
            byte[] payload = new byte[5 + rest.length];
            payload[0] = (byte) (serial >> 8);
            payload[1] = (byte) serial;
            payload[2] = (byte) (cmd >> 8);
            payload[3] = (byte) cmd;
            payload[4] = (byte) result;
            System.arraycopy(rest, 0, payload, 5, rest.length);
            send(0xB001, 0, payload);
        }

        /** One frame per write. */
        synchronized void send(int cmd, int type, byte[] payload) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(pack(cmd, type, payload));
                out.flush();
            } catch (IOException e) {
                // the reader sees the break
            }
        }

        private byte[] pack(int cmd, int type, byte[] p) {
            int n = p.length;
            byte[] f = new byte[15 + n];
            f[0] = (byte) 0x9E;
            f[1] = (byte) (cmd >> 8);
            f[2] = (byte) cmd;
            f[3] = (byte) ((type << 6) | ((n >> 8) & 0x03));
            f[4] = (byte) n;
            LocalDateTime t = LocalDateTime.now();
            int[] time = {t.getYear() % 100, t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond()};
            for (int i = 0; i < 6; i++)
                f[5 + i] = (byte) (time[i] / 10 * 16 + time[i] % 10);
            System.arraycopy(p, 0, f, 13, n);
            // Serials whose frame would need escaping are skipped: the older client finds the end byte before unescaping.
            for (int tries = 0; tries < 1024; tries++) {
                mSerial = (mSerial + 1) & 0xffff;
                f[11] = (byte) (mSerial >> 8);
                f[12] = (byte) mSerial;
                int check = 0;
                for (int i = 1; i < 13 + n; i++)
                    check ^= f[i];
                f[13 + n] = (byte) check;
                f[14 + n] = (byte) 0x9E;
                if (escapedLength(f) == f.length)
                    break;
            }
            byte[] out = new byte[escapedLength(f)];
            out[0] = f[0];
            out[out.length - 1] = f[f.length - 1];
            for (int i = 1, j = 1; i < f.length - 1; i++) {
                if (f[i] == (byte) 0x9E || f[i] == (byte) 0x9D) {
                    out[j++] = (byte) 0x9D;
                    out[j++] = (byte) (f[i] == (byte) 0x9E ? 0x02 : 0x01);
                } else {
                    out[j++] = f[i];
                }
            }
            return out;
        }
    }

    private static int escapedLength(byte[] f) {
        int length = f.length;
        for (int i = 1; i < f.length - 1; i++)
            if (f[i] == (byte) 0x9E || f[i] == (byte) 0x9D)
                length++;
        return length;
    }

    private List<String[]> deviceList(String phone) {
        return mDevices.computeIfAbsent(phone, k -> new ArrayList<>());
    }

    private static String[] find(List<String[]> list, String imei) {
        for (String[] device : list)
            if (device[0].equals(imei))
                return device;
        return null;
    }

    /** Count (2, low byte first), then per device imei\0 plate\0 vin\0, activated (1) and a spare byte. */
    private byte[] deviceBytes(String phone) {
        List<String[]> list = deviceList(phone);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        synchronized (list) {
            out.write(list.size());
            out.write(list.size() >> 8);
            for (String[] device : list) {
                out.writeBytes(utf8z(device[0]));
                out.writeBytes(utf8z(device[1]));
                out.writeBytes(utf8z(device[2]));
                out.write("1".equals(device[3]) ? 1 : 0);
                out.write(0);
            }
        }
        return out.toByteArray();
    }

    /** The NUL-terminated UTF-8 strings of p from offset on (a last one without NUL included). */
    private static String[] strings(byte[] p, int offset) {
        List<String> list = new ArrayList<>();
        int start = offset;
        for (int i = offset; i < p.length; i++) {
            if (p[i] == 0) {
                list.add(new String(p, start, i - start, StandardCharsets.UTF_8));
                start = i + 1;
            }
        }
        if (start < p.length)
            list.add(new String(p, start, p.length - start, StandardCharsets.UTF_8));
        return list.toArray(new String[0]);
    }

    private static String field(String[] s, int i) {
        return i < s.length ? s[i] : "";
    }

    private static byte[] utf8z(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        byte[] z = new byte[b.length + 1];
        System.arraycopy(b, 0, z, 0, b.length);
        return z;
    }

    /** The older client's password digest: the MD5 bytes as signed decimals. */
    private static String digest(String s) {
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                builder.append(b);
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
