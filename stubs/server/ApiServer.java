// Replacement for the app's HTTP API server: POST /api/{Action}.aspx with form field data (JSON or DES), state in memory, catalog from seed.json.
package server;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The API the app calls through both request stacks. Users, bindings, plates, dealers per box,
 * messages, orders, statistics and avatars live in memory; T-boxes, rate plans, dealers, notices,
 * trips and alerts come from the seed. Seed times are offsets from the moment the server is made
 * ("ago" seconds before it, "expireDays" days after its date); trips recur daily at their "time"
 * of day over the last "days" days.
 */
public class ApiServer {
    private static final String DES_KEY = "20160421";
    private static final String DES_IV = "97536841";
    private static final Pattern ACTION = Pattern.compile("/api/([A-Za-z0-9_]+)\\.aspx");
    private static final Set<String> ACTIONS = new HashSet<>(Arrays.asList("UserLog", "UserSign",
            "SendCheckCode", "UserChangePasswordCheckCode", "ReadJourneyLocationList", "ReadJourneyLocation",
            "BindUser", "UnBindUser", "UpdateTboxInfo", "ReadCurrentLocation", "GetTboxSocketServer",
            "AddFunctionalStatistics", "UpdateUserInfo", "UploadJpg", "GetTboxSp", "GetRatePlanDate",
            "AddNewOrderPay", "AddNewOrderPayWx", "GetAlertID", "AddMessageNotDec", "GetHtml", "GetJxsInfo",
            "BindJxsInfo", "GetCurrentState", "SendCommand"));
    private static final String[] TBOX_FIELDS = {"tboxid", "cph", "equipment", "phone", "softversion",
            "tboxtime", "socketserver", "jxsid", "jxsname", "fwgwphone", "fwgwname", "vin", "external_model",
            "show_ts", "show_ips", "is_wingcard", "imsi", "config", "seatheating", "gckeycode", "iccid",
            "expire_date"};
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private static class User {
        String password, username, truename, imgurl = "";
        final List<String> tboxids = new ArrayList<>();
    }

    private static class Box {
        final Map<String, Object> seed;
        String owner, cph = "", jxsid = "", jxsname = "";

        Box(Map<String, Object> seed) {
            this.seed = seed;
        }
    }

    private final Map<String, Object> seed;
    private final long startSecond = System.currentTimeMillis() / 1000;
    private final ZoneId zone = ZoneId.systemDefault();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Box> boxes = new LinkedHashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, String> pendingCodes = new HashMap<>();
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private final List<Map<String, Object>> statistics = new ArrayList<>();
    private final List<Map<String, Object>> commands = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int sequence;
    private String tboxHost;
    private int tboxPort;
    private Function<String, long[]> locationSource;
    private HttpServer http;

    /** Loads the seed from stubs/server/seed.json (working directory) or server/seed.json on the classpath. */
    public ApiServer() throws IOException {
        this((String) null);
    }

    public ApiServer(String seedPath) throws IOException {
        this(open(seedPath));
    }

    @SuppressWarnings("unchecked")
    public ApiServer(InputStream seedJson) throws IOException {
        try (InputStream in = seedJson) {
            seed = (Map<String, Object>) Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        for (Map<String, Object> t : seedList("tboxes")) boxes.put(str(t, "tboxid"), new Box(t));
    }

    private static InputStream open(String seedPath) throws IOException {
        File file = new File(seedPath != null ? seedPath : "stubs/server/seed.json");
        if (file.isFile()) return Files.newInputStream(file.toPath());
        InputStream in = ApiServer.class.getResourceAsStream("/server/seed.json");
        if (seedPath != null || in == null) throw new IOException("seed not found: " + file);
        return in;
    }

    /** Starts on 127.0.0.1 (port 0 = a free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    /** The T-box server handed out in every TboxInfo.socketserver and by GetTboxSocketServer. */
    public synchronized void setTbox(String host, int port) {
        tboxHost = host;
        tboxPort = port;
    }

    /** Car positions {latitude, longitude} in millionths of a degree by tboxid (null = unknown). */
    public synchronized void setLocationSource(Function<String, long[]> latLngMillionthsByTboxId) {
        locationSource = latLngMillionthsByTboxId;
    }

    /** True when the user exists with that password and has that T-box bound. */
    public synchronized boolean checkLogin(String phone, String password, String tboxid) {
        User u = users.get(phone);
        return u != null && u.password.equals(password) && u.tboxids.contains(tboxid);
    }

    /** The last code SendCheckCode generated for the mobile, or null. */
    public synchronized String checkCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /** The messages AddMessageNotDec stored (request fields plus "time", epoch seconds), oldest first. */
    public synchronized List<Map<String, Object>> messages() {
        return new ArrayList<>(messages);
    }

    /** The reports AddFunctionalStatistics stored (request fields plus "time"), oldest first. */
    public synchronized List<Map<String, Object>> statistics() {
        return new ArrayList<>(statistics);
    }

    /** The orders AddNewOrderPay(Wx) stored (request fields plus "time", "orderno", "channel", "paid"), oldest first. */
    public synchronized List<Map<String, Object>> orders() {
        return new ArrayList<>(orders);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer();
        if (args.length > 1) {
            String[] hostPort = args[1].split(":");
            server.setTbox(hostPort[0], Integer.parseInt(hostPort[1]));
        }
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("API server on http://127.0.0.1:" + port + "/");
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Matcher m = ACTION.matcher(path);
            if (m.matches()) {
                if (!ACTIONS.contains(m.group(1))) {
                    send(ex, 404, "text/plain; charset=utf-8", ("unknown action " + m.group(1)).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Map<String, Object> q;
                try {
                    q = request(formField(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "data"));
                } catch (Exception e) {
                    send(ex, 400, "text/plain; charset=utf-8", ("bad data: " + e).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String reply;
                synchronized (this) {
                    reply = answer(m.group(1), q);
                }
                System.out.println("[ApiServer] " + m.group(1) + " " + shorten(Json.write(q)) + " -> " + shorten(reply));
                send(ex, 200, (reply.startsWith("<") ? "text/xml" : "text/plain") + "; charset=utf-8",
                        reply.getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] image;
            synchronized (this) {
                image = images.get(path.substring(1));
            }
            if (image != null && "GET".equals(ex.getRequestMethod())) send(ex, 200, "image/jpeg", image);
            else send(ex, 404, "text/plain", new byte[0]);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String shorten(String s) {
        return s.length() > 300 ? s.substring(0, 300) + "..." : s;
    }

    private static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (key.equals(name)) return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    /** The data field as a JSON object: plain JSON, or URL-encoded Base64 of DES/CBC/PKCS5. A JSON array gives its first object. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> request(String data) throws Exception {
        String text = data == null ? "{}" : data.trim();
        if (!text.startsWith("{") && !text.startsWith("[")) {
            for (int i = 0; i < 3 && text.contains("%"); i++) text = URLDecoder.decode(text, StandardCharsets.UTF_8);
            byte[] raw = Base64.getMimeDecoder().decode(text.replace(' ', '+'));
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))),
                    new IvParameterSpec(DES_IV.getBytes(StandardCharsets.UTF_8)));
            text = new String(cipher.doFinal(raw), StandardCharsets.UTF_8).trim();
        }
        Object v = Json.parse(text);
        if (v instanceof List) v = ((List<?>) v).isEmpty() ? new LinkedHashMap<>() : ((List<?>) v).get(0);
        if (!(v instanceof Map)) throw new IllegalArgumentException("not a JSON object");
        return (Map<String, Object>) v;
    }

    private String answer(String action, Map<String, Object> q) {
        switch (action) {
            case "SendCheckCode": return sendCheckCode(q);
            case "UserSign": return userSign(q);
            case "UserLog": return userLog(q);
            case "UserChangePasswordCheckCode": return changePassword(q);
            case "UpdateUserInfo": return updateUserInfo(q);
            case "UploadJpg": return uploadJpg(q);
            case "BindUser": return bindUser(q);
            case "UnBindUser": return unBindUser(q);
            case "UpdateTboxInfo": return updateTboxInfo(q);
            case "ReadCurrentLocation": return readCurrentLocation(q);
            case "GetTboxSocketServer": return getTboxSocketServer(q);
            case "GetCurrentState": return getCurrentState(q);
            case "SendCommand": return sendCommand(q);
            case "ReadJourneyLocationList": return readJourneyLocationList(q);
            case "ReadJourneyLocation": return readJourneyLocation(q);
            case "GetAlertID": return getAlertId(q);
            case "GetTboxSp": return getTboxSp(q);
            case "GetRatePlanDate": return getRatePlanDate(q);
            case "AddNewOrderPay": return addNewOrderPay(q, false);
            case "AddNewOrderPayWx": return addNewOrderPay(q, true);
            case "AddFunctionalStatistics": return addFunctionalStatistics(q);
            case "AddMessageNotDec": return addMessage(q);
            case "GetHtml": return getHtml(q);
            case "GetJxsInfo": return getJxsInfo(q);
            case "BindJxsInfo": return bindJxsInfo(q);
            default: throw new IllegalStateException(action);
        }
    }

    // ---------------------------------------------------------------- users

    private String sendCheckCode(Map<String, Object> q) {
        String mobile = str(q, "mobile");
        if (!mobile.matches("1\\d{10}")) return error(1, "手机号码格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        lastCodes.put(mobile, code);
        pendingCodes.put(mobile, code);
        System.out.println("[ApiServer] check code for " + mobile + ": " + code);
        return error(0, "验证码已发送");
    }

    /** Null when the code is the pending one for the mobile (it is then used up), else the error reply. */
    private String useCode(String mobile, String code) {
        String pending = pendingCodes.get(mobile);
        if (pending == null) return error(3, "请先获取验证码");
        if (!pending.equals(code)) return error(3, "验证码错误");
        pendingCodes.remove(mobile);
        return null;
    }

    private String userSign(Map<String, Object> q) {
        String mobile = str(q, "mobile");
        if (!mobile.matches("1\\d{10}")) return error(1, "手机号码格式不正确");
        if (users.containsKey(mobile)) return error(1, "该手机号已注册");
        if (str(q, "password").isEmpty()) return error(2, "密码不能为空");
        String codeError = useCode(mobile, str(q, "checkcode"));
        if (codeError != null) return codeError;
        User u = new User();
        u.password = str(q, "password");
        u.username = str(q, "username");
        u.truename = str(q, "truename");
        users.put(mobile, u);
        return error(0, "注册成功");
    }

    private String userLog(Map<String, Object> q) {
        User u = users.get(str(q, "mobile"));
        Map<String, Object> m = new LinkedHashMap<>();
        int code = u == null ? 1 : u.password.equals(str(q, "password")) ? 0 : 2;
        m.put("errcode", code);
        m.put("errmsg", code == 1 ? "该用户不存在" : code == 2 ? "密码错误" : "登录成功");
        m.put("username", code == 0 ? u.username : "");
        m.put("truename", code == 0 ? u.truename : "");
        m.put("imgurl", code == 0 ? u.imgurl : "");
        List<Object> infos = new ArrayList<>();
        if (code == 0) for (String id : u.tboxids) infos.add(tboxInfo(boxes.get(id)));
        m.put("tboxinfo", infos);
        return Json.write(m);
    }

    private String changePassword(Map<String, Object> q) {
        String mobile = str(q, "mobile");
        User u = users.get(mobile);
        if (u == null) return error(1, "该手机号未注册");
        if (str(q, "newpassword").isEmpty()) return error(2, "密码不能为空");
        String codeError = useCode(mobile, str(q, "checkcode"));
        if (codeError != null) return codeError;
        u.password = str(q, "newpassword");
        return error(0, "密码修改成功");
    }

    /** Empty fields are left as they are (the app sends the name and the avatar separately). */
    private String updateUserInfo(Map<String, Object> q) {
        User u = users.get(str(q, "mobile"));
        if (u == null) return error(1, "用户不存在");
        if (!str(q, "username").isEmpty()) u.username = str(q, "username");
        if (!str(q, "truename").isEmpty()) u.truename = str(q, "truename");
        if (!str(q, "imgurl").isEmpty()) u.imgurl = str(q, "imgurl");
        return error(0, "修改成功");
    }

    private String uploadJpg(Map<String, Object> q) {
        byte[] jpg;
        try {
            jpg = Base64.getMimeDecoder().decode(str(q, "jpg"));
        } catch (IllegalArgumentException e) {
            jpg = new byte[0];
        }
        Map<String, Object> m = new LinkedHashMap<>();
        if (jpg.length == 0) {
            m.put("errcode", 1009999);
            m.put("filename", str(q, "filename"));
            return Json.write(m);
        }
        String name = new File(str(q, "filename")).getName().replaceAll("[^A-Za-z0-9._-]", "");
        if (name.isEmpty()) name = LocalDateTime.now(zone).format(STAMP) + (++sequence) + ".jpg";
        images.put("head/" + name, jpg);
        m.put("errcode", 0);
        m.put("filename", "head/" + name);
        return Json.write(m);
    }

    // ---------------------------------------------------------------- T-boxes

    private Map<String, Object> tboxInfo(Box b) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errcode", 0);
        m.put("errmsg", "");
        for (String f : TBOX_FIELDS) m.put(f, str(b.seed, f));
        m.put("cph", b.cph);
        m.put("phone", b.owner == null ? "" : b.owner);
        m.put("jxsid", b.jxsid);
        m.put("jxsname", b.jxsname);
        m.put("tboxtime", String.valueOf(startSecond - num(b.seed, "tboxtimeAgo")));
        m.put("socketserver", tboxHost == null ? "" : tboxHost + ":" + tboxPort);
        LocalDate expire = expire(b);
        m.put("expire_date", expire == null ? "" : expire.atStartOfDay().format(DATE_TIME));
        return m;
    }

    private LocalDate expire(Box b) {
        if (!b.seed.containsKey("expireDays")) return null;
        return Instant.ofEpochSecond(startSecond).atZone(zone).toLocalDate().plusDays(num(b.seed, "expireDays"));
    }

    private String bindUser(Map<String, Object> q) {
        String mobile = str(q, "mobile");
        User u = users.get(mobile);
        if (u == null) return error(1, "用户不存在");
        Box b = boxes.get(str(q, "tboxid"));
        if (b == null) return error(2, "设备不存在，请检查IMEI");
        if (!str(b.seed, "vin").equalsIgnoreCase(str(q, "vin"))) return error(3, "VIN码与设备不符");
        if (b.owner != null) return error(4, mobile.equals(b.owner) ? "该设备已绑定" : "该设备已被其他用户绑定");
        b.owner = mobile;
        b.cph = str(q, "cph");
        u.tboxids.add(str(q, "tboxid"));
        return Json.write(Collections.singletonList(tboxInfo(b)));
    }

    private String unBindUser(Map<String, Object> q) {
        User u = users.get(str(q, "mobile"));
        if (u == null) return error(1, "用户不存在");
        if (!u.password.equals(str(q, "password"))) return error(2, "密码错误");
        Box b = boxes.get(str(q, "tboxid"));
        if (b == null || !u.tboxids.remove(str(q, "tboxid"))) return error(3, "该设备未绑定");
        b.owner = null;
        b.cph = b.jxsid = b.jxsname = "";
        return error(0, "解绑成功");
    }

    private String updateTboxInfo(Map<String, Object> q) {
        Box b = boxes.get(str(q, "tboxid"));
        if (b == null || b.owner == null) return error(1, "该设备未绑定");
        b.cph = str(q, "cph");
        return error(0, "修改成功");
    }

    /** {latitude, longitude} in millionths of a degree: the T-box server's car, else the seed's position. */
    private long[] position(String tboxid) {
        Box b = boxes.get(tboxid);
        if (b == null) return null;
        long[] p = locationSource == null ? null : locationSource.apply(tboxid);
        return p != null ? p : new long[]{micro(b.seed.get("latitude")), micro(b.seed.get("longitude"))};
    }

    private String readCurrentLocation(Map<String, Object> q) {
        long[] p = position(str(q, "tboxid"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errcode", p == null ? 1 : 0);
        m.put("errmsg", p == null ? "设备不存在" : "");
        m.put("latitude", p == null ? "0000000" : String.valueOf(p[0]));
        m.put("longitude", p == null ? "0000000" : String.valueOf(p[1]));
        return Json.write(m);
    }

    private String getTboxSocketServer(Map<String, Object> q) {
        String tboxid = str(q, "tboxid");
        Map<String, Object> m = new LinkedHashMap<>();
        int code = !boxes.containsKey(tboxid) ? 1 : tboxHost == null ? 6 : 0;
        m.put("ErrorCode", code);
        m.put("Message", code == 1 ? "获取设备失败" : code == 6 ? "获取socketup连接失败" : "成功");
        m.put("TboxId", tboxid);
        m.put("ServerIp", code == 0 ? tboxHost : "");
        m.put("ServerPort", code == 0 ? tboxPort : 0);
        return Json.write(m);
    }

    /** Only the position is known here; the rest of the car's state lives in the T-box server. */
    private String getCurrentState(Map<String, Object> q) {
        long[] p = position(str(q, "tboxid"));
        if (p == null) return error(1, "设备不存在");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errcode", 0);
        m.put("errmsg", "");
        LocalDateTime now = LocalDateTime.now(zone);
        m.put("Date", now.toLocalDate().toString());
        m.put("Time", now.toLocalTime().withNano(0).toString());
        m.put("GPS", "1");
        m.put("Latitude", String.valueOf(p[0]));
        m.put("Longitude", String.valueOf(p[1]));
        return Json.write(m);
    }

    /** Recorded only: control commands reach the car through the T-box server. */
    private String sendCommand(Map<String, Object> q) {
        if (!boxes.containsKey(str(q, "tboxid"))) return error(1, "设备不存在");
        commands.add(stamped(q));
        return error(0, "指令已提交");
    }

    // ---------------------------------------------------------------- trips and alerts

    private static final class Trip {
        final Map<String, Object> seed;
        final long start;
        final List<List<Object>> points;

        @SuppressWarnings("unchecked")
        Trip(Map<String, Object> seed, long start) {
            this.seed = seed;
            this.start = start;
            this.points = (List<List<Object>>) seed.get("points");
        }

        long end() {
            return start + num(points.get(points.size() - 1), 0);
        }
    }

    /** Every daily run of the box's seed trips over the last "days" days that has ended by now, oldest first. */
    private List<Trip> trips(String tboxid) {
        long now = System.currentTimeMillis() / 1000;
        LocalDate today = LocalDate.now(zone);
        List<Trip> trips = new ArrayList<>();
        for (Map<String, Object> t : seedList("trips")) {
            if (!str(t, "tboxid").equals(tboxid)) continue;
            LocalTime at = LocalTime.parse(str(t, "time"));
            for (long d = num(t, "days") - 1; d >= 0; d--) {
                Trip trip = new Trip(t, today.minusDays(d).atTime(at).atZone(zone).toEpochSecond());
                if (trip.end() <= now) trips.add(trip);
            }
        }
        trips.sort((a, b) -> Long.compare(a.start, b.start));
        return trips;
    }

    private String readJourneyLocationList(Map<String, Object> q) {
        long t1 = num(q, "t1"), t2 = num(q, "t2");
        List<Object> list = new ArrayList<>();
        for (Trip trip : trips(str(q, "tboxid"))) {
            if (trip.start < t1 || trip.end() > t2) continue;
            List<Object> first = trip.points.get(0), last = trip.points.get(trip.points.size() - 1);
            double metres = 0;
            for (int i = 1; i < trip.points.size(); i++) metres += distance(trip.points.get(i - 1), trip.points.get(i));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("startdate", format(trip.start));
            m.put("enddate", format(trip.end()));
            m.put("travelcode", str(trip.seed, "travelcode"));
            m.put("metres", String.valueOf(Math.round(metres)));
            m.put("startx", String.valueOf(first.get(2)));
            m.put("starty", String.valueOf(first.get(1)));
            m.put("endx", String.valueOf(last.get(2)));
            m.put("endy", String.valueOf(last.get(1)));
            for (String f : new String[]{"powercost", "suddenacc", "suddenbrake", "suddenturn", "drivescore"}) {
                m.put(f, str(trip.seed, f));
            }
            list.add(m);
        }
        return Json.write(list);
    }

    private String readJourneyLocation(Map<String, Object> q) {
        long t1 = num(q, "t1"), t2 = num(q, "t2");
        List<Object> list = new ArrayList<>();
        for (Trip trip : trips(str(q, "tboxid"))) {
            for (List<Object> p : trip.points) {
                long t = trip.start + num(p, 0);
                if (t < t1 || t > t2) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("latitude", String.valueOf(micro(p.get(1))));
                m.put("longitude", String.valueOf(micro(p.get(2))));
                list.add(m);
            }
        }
        return Json.write(list);
    }

    private String getAlertId(Map<String, Object> q) {
        long t1 = num(q, "t1"), t2 = num(q, "t2");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : seedList("alerts")) {
            long t = startSecond - num(a, "ago");
            if (!str(a, "tboxid").equals(str(q, "tboxid")) || t < t1 || t > t2) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("alertid", str(a, "alertid"));
            m.put("ttime", String.valueOf(t));
            list.add(m);
        }
        list.sort((a, b) -> Long.compare(num(a, "ttime"), num(b, "ttime")));
        return Json.write(list);
    }

    // ---------------------------------------------------------------- rate plans and orders

    private String getTboxSp(Map<String, Object> q) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> p : seedList("rateplans")) {
            if (!str(p, "brandname").equals(str(q, "brandname"))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("errcode", 0);
            m.put("errmsg", "");
            for (String f : new String[]{"tid", "spmc", "originprice", "price", "valid", "ttime", "brandname", "describe"}) {
                m.put(f, str(p, f));
            }
            list.add(m);
        }
        return Json.write(list);
    }

    /** Orders are never paid here, so the date is the seed's expiry of the box. */
    private String getRatePlanDate(Map<String, Object> q) {
        Box b = boxes.get(str(q, "tboxid"));
        LocalDate expire = b == null ? null : expire(b);
        return Json.write(Collections.singletonMap("RatePlanDate", expire == null ? "" : expire.toString()));
    }

    private String addNewOrderPay(Map<String, Object> q, boolean wx) {
        Map<String, Object> plan = null;
        for (Map<String, Object> p : seedList("rateplans")) if (str(p, "tid").equals(str(q, "spid"))) plan = p;
        String problem = !boxes.containsKey(str(q, "tboxid")) ? "设备不存在" : plan == null ? "套餐不存在"
                : !str(q, "amount").matches("\\d+") ? "金额错误" : null;
        if (problem != null) {
            return wx ? "<xml><return_code>FAIL</return_code><return_msg>" + problem + "</return_msg></xml>"
                    : error(1, problem);
        }
        String orderNo = LocalDateTime.now(zone).format(STAMP) + String.format("%04d", ++sequence % 10000);
        Map<String, Object> order = stamped(q);
        order.put("orderno", orderNo);
        order.put("channel", wx ? "wxpay" : "alipay");
        order.put("paid", false);
        orders.add(order);
        if (!wx) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("errcode", 0);
            m.put("errmsg", "");
            m.put("orderno", orderNo);
            return Json.write(m);
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> pay = (Map<String, Object>) seed.get("wxpay");
        String nonce = String.format("%032x", new java.math.BigInteger(128, random));
        String prepayId = "wx" + orderNo;
        String sign = md5("appid=" + str(pay, "appid") + "&mch_id=" + str(pay, "mch_id") + "&nonce_str=" + nonce
                + "&prepay_id=" + prepayId + "&key=" + str(pay, "key")).toUpperCase();
        order.put("prepay_id", prepayId);
        return "<xml><return_code>SUCCESS</return_code><appid>" + str(pay, "appid") + "</appid><mch_id>"
                + str(pay, "mch_id") + "</mch_id><nonce_str>" + nonce + "</nonce_str><sign>" + sign
                + "</sign><prepay_id>" + prepayId + "</prepay_id><trade_type>APP</trade_type></xml>";
    }

    // ---------------------------------------------------------------- statistics, messages, notices, dealers

    private String addFunctionalStatistics(Map<String, Object> q) {
        Map<String, Object> m = new LinkedHashMap<>();
        boolean ok = q.get("detail") instanceof List;
        if (ok) statistics.add(stamped(q));
        m.put("ErrCode", ok ? 0 : 1);
        m.put("Message", ok ? "统计成功" : "缺少统计明细");
        return Json.write(m);
    }

    /** Stored, with "time"; the app counts the plain body OK as sent. */
    private String addMessage(Map<String, Object> q) {
        if (!boxes.containsKey(str(q, "tboxid"))) return error(1, "设备不存在");
        if (dealer(str(q, "id")) == null) return error(2, "经销商不存在");
        messages.add(stamped(q));
        return "OK";
    }

    private String getHtml(Map<String, Object> q) {
        long last = num(q, "lasttime");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> n : seedList("notices")) {
            if (startSecond - num(n, "ago") <= last) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("tid", str(n, "tid"));
            m.put("title", str(n, "title"));
            m.put("describe", str(n, "describe"));
            m.put("picurl", str(n, "picurl"));
            m.put("ifshow", Boolean.TRUE.equals(n.get("ifshow")));
            list.add(m);
        }
        return Json.write(list);
    }

    private Map<String, Object> dealer(String jxsid) {
        for (Map<String, Object> d : seedList("dealers")) if (str(d, "jxsid").equals(jxsid)) return d;
        return null;
    }

    private String getJxsInfo(Map<String, Object> q) {
        if (!boxes.containsKey(str(q, "tboxid"))) return error(1, "设备不存在");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> d : seedList("dealers")) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String f : new String[]{"jxsid", "jxsname", "address", "tel"}) m.put(f, str(d, f));
            list.add(m);
        }
        return Json.write(list);
    }

    private String bindJxsInfo(Map<String, Object> q) {
        Box b = boxes.get(str(q, "tboxid"));
        if (b == null || b.owner == null) return error(1, "该设备未绑定");
        Map<String, Object> d = dealer(str(q, "jxsid"));
        if (d == null) return error(2, "经销商不存在");
        b.jxsid = str(d, "jxsid");
        b.jxsname = str(d, "jxsname");
        return error(0, "绑定成功");
    }

    // ---------------------------------------------------------------- helpers

    private static String error(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errcode", code);
        m.put("errmsg", msg);
        return Json.write(m);
    }

    private Map<String, Object> stamped(Map<String, Object> q) {
        Map<String, Object> m = new LinkedHashMap<>(q);
        m.put("time", System.currentTimeMillis() / 1000);
        return m;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> seedList(String key) {
        Object v = seed.get(key);
        return v == null ? Collections.emptyList() : (List<Map<String, Object>>) v;
    }

    private static String str(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? "" : v instanceof String ? (String) v : Json.write(v);
    }

    private static long num(Map<String, Object> m, String key) {
        return toLong(m.get(key));
    }

    private static long num(List<Object> l, int index) {
        return toLong(l.get(index));
    }

    private static long toLong(Object v) {
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return v == null ? 0 : (long) Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long micro(Object degrees) {
        return Math.round(((Number) degrees).doubleValue() * 1000000);
    }

    private String format(long epochSecond) {
        return Instant.ofEpochSecond(epochSecond).atZone(zone).format(DATE_TIME);
    }

    /** Metres between two seed points [offset, latitude, longitude] (haversine). */
    private static double distance(List<Object> a, List<Object> b) {
        return DistanceUtil.getDistance(new LatLng(((Number) a.get(1)).doubleValue(), ((Number) a.get(2)).doubleValue()),
                new LatLng(((Number) b.get(1)).doubleValue(), ((Number) b.get(2)).doubleValue()));
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
