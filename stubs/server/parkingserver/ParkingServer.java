// Stand-in for the app's HTTP server: serves every api/... endpoint the app calls, on 127.0.0.1.
package parkingserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import parkingserver.Model.Barn;
import parkingserver.Model.Bill;
import parkingserver.Model.Booking;
import parkingserver.Model.Door;
import parkingserver.Model.Lot;
import parkingserver.Model.Message;
import parkingserver.Model.OpenTime;
import parkingserver.Model.Plate;
import parkingserver.Model.User;

/**
 * The parking app's server, small: users and tickets, car barns and their lots, free-lot search,
 * bookings paid from the balance, the owner's lots (open/close, entrust, plate lists, open times),
 * bills and messages. Data comes from seed.json (system property {@code parking.seed}) and is kept
 * in memory. Replies follow the app: {@code isSuccess} "0" on success; a refused request gets HTTP
 * 400 with a {@code msg}; a ticket that is not the user's current one gets 403.
 */
public class ParkingServer {

    private static final double NEAR_METERS = 5000;
    private static final Map<String, String> CAR_MODELS = new HashMap<>();

    static {
        CAR_MODELS.put("101", "轿车");
        CAR_MODELS.put("102", "货车");
        CAR_MODELS.put("104", "客车");
    }

    private final int requestedPort;
    private final Store store;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer server;
    private ExecutorService executor;
    private boolean verbose;

    public ParkingServer(int port) {
        requestedPort = port;
        try {
            store = new Store(System.getProperty("parking.seed", "stubs/server/parkingserver/seed.json"));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed file: " + e.getMessage(), e);
        }
    }

    public static void main(String[] args) throws Exception {
        final ParkingServer s = new ParkingServer(args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080);
        s.verbose = true;
        s.start();
        System.out.println("Parking server stand-in listening on " + s.baseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        new CountDownLatch(1).await();
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + requestedPort, e);
        }
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
        executor = null;
    }

    // ---------------------------------------------------------------- HTTP

    /** A refused request: the status and the msg the app shows. */
    static final class Refused extends RuntimeException {
        final int status;

        Refused(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    static Refused refuse(String msg) {
        return new Refused(400, msg);
    }

    /** One request: its path below "/", its parameters (query, form body or JSON body) and headers. */
    static final class Req {
        final String path;
        final Map<String, String> params = new HashMap<>();
        final HttpExchange ex;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            String p = ex.getRequestURI().getRawPath();
            path = p.startsWith("/") ? p.substring(1) : p;
            readPairs(ex.getRequestURI().getRawQuery(), false);
            byte[] body = readAll(ex.getRequestBody());
            String text = new String(body, StandardCharsets.ISO_8859_1).trim();
            if (text.startsWith("{")) {
                JsonObject o;
                try {
                    o = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw refuse("请求数据格式错误");
                }
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } else {
                readPairs(text, true);
            }
        }

        /** Splits a=1&b=2 without failing on odd characters; %XX and (in form bodies) '+' are decoded. */
        private void readPairs(String raw, boolean form) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(decode(k, form), decode(v, form));
            }
        }

        /** Lenient URL decoding; characters that came as raw bytes (read as ISO-8859-1) are read back as UTF-8. */
        static String decode(String s, boolean plusIsSpace) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
                        && Character.digit(s.charAt(i + 2), 16) >= 0) {
                    out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 2;
                } else if (c == '+' && plusIsSpace) {
                    out.write(' ');
                } else if (c < 256) {
                    out.write(c);
                } else {
                    byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                    out.write(b, 0, b.length);
                }
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        String header(String key) {
            String v = ex.getRequestHeaders().getFirst(key);
            return v == null ? "" : v.trim();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void handle(HttpExchange ex) {
        int status = 200;
        Object reply;
        try {
            Req r = new Req(ex);
            if (r.path.startsWith("static/lots/")) {
                send(ex, 200, "image/png", picture(r.path));
                return;
            }
            synchronized (store) {
                reply = route(r);
            }
        } catch (Refused e) {
            status = e.status;
            reply = map("isSuccess", "1", "msg", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = map("isSuccess", "1", "msg", "服务器内部错误");
        }
        if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        send(ex, status, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) {
        try {
            ex.getResponseHeaders().set("Content-Type", contentType);
            ex.getResponseHeaders().set("Cache-Control", "no-cache");
            ex.sendResponseHeaders(status, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private Object route(Req r) {
        switch (r.path) {
            case "api/user/login": return login(r);
            case "api/user/register": return register(r);
            case "api/user/hasRegistermobile": return hasRegistered(r);
            case "api/user/resetPassword": return resetPassword(r);
            case "api/user/updatePassword": return updatePassword(r);
            case "api/user/logout": return logout(r);
            case "api/user/userbymobile": return userByMobile(r);
            case "api/myaccount/myaccount": return account(r);
            case "api/myaccount/mybilllist": return billList(r);
            case "api/myaccount/mybilldetail": return billDetail(r);
            case "api/myaccount/alipaytopup": return topUp(r);
            case "api/myaccount/alipaywithdrawal": return withdraw(r);
            case "api/message/all": return messages(r, false);
            case "api/message/noread": return messages(r, true);
            case "api/message/read": return readMessage(r);
            case "api/suggestion/commit": return suggestion(r);
            case "api/dictionary/getversion": return version();
            case "api/parkinglot/getcarbarninfo": return carBarns(r);
            case "api/parkinglot/getfreeparkinglot": // DataDictionaryEn posts its dictType here too
                return r.params.containsKey("dictType") && r.p("order_start_date").isEmpty() ? dictionary(r) : freeLots(r);
            case "api/parkinglot/getparkinglotimgs": return lotImages(r);
            case "api/parkinglot/getusageparkinglot": return myLots(r);
            case "api/parkinglot/openorclose": return openOrClose(r);
            case "api/parkinglot/lotentrust": return entrust(r);
            case "api/parkinglot/cancellotentrust": return cancelEntrust(r);
            case "api/parkinglot/getlotplat": return plates(r);
            case "api/parkinglot/lotplat": return addPlate(r);
            case "api/parkinglot/deletelotplat": return deletePlate(r);
            case "api/parkinglot/updateParkinglotOpenDate": return updateOpenDate(r);
            case "api/reserve/checkReserve": return book(r);
            case "api/reserve/checkContract": return contract(r);
            case "api/reserve/reserveListInfo": return bookingList(r);
            case "api/reserve/reserveInfo": return bookingInfo(r);
            case "api/reserve/getCancelMessage": return cancelMessage(r);
            case "api/reserve/cancelInfo": return cancelBooking(r);
            case "api/reserve/appointInfo": return changePlate(r);
            case "api/reserve/checkLotOpenTime": return openTimes(r);
            case "api/reserve/addLotOpenTime": return addOpenTimes(r);
            case "api/reserve/updateLotOpenTime": return updateOpenTimes(r);
            case "api/reserve/deleteLotOpenTime": return deleteOpenTimes(r);
            default: throw new Refused(404, "没有这个接口: " + r.path);
        }
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String msg, Object... kv) {
        Map<String, Object> m = map("isSuccess", "0", "msg", msg);
        m.putAll(map(kv));
        return m;
    }

    /**
     * The logged-in user: found by the ticket header (or a non-empty token parameter). 403 when it is
     * not a user's current ticket, or when the loginId sent names someone else.
     */
    private User auth(Req r, String loginId) {
        String ticket = r.header("ticket");
        if (ticket.isEmpty()) ticket = r.p("token");
        if (ticket.isEmpty()) throw new Refused(403, "请先登录");
        User u = store.userByToken(ticket);
        if (u == null) throw new Refused(403, "登录已失效，请重新登录");
        if (loginId != null && !loginId.isEmpty() && !loginId.equals(u.loginId) && !loginId.equals(u.mobile)) {
            throw new Refused(403, "登录信息已失效，请重新登录");
        }
        return u;
    }

    private User auth(Req r) {
        return auth(r, r.p("loginId"));
    }

    private Lot lotOf(String lotId) {
        Lot lot = store.lot(lotId);
        if (lot == null) throw refuse("车位不存在");
        return lot;
    }

    private static Date date(String s, String what) {
        Date d = Store.parseDate(s);
        if (d == null) throw refuse(what + "格式错误");
        return d;
    }

    private static int pageSize(Req r) {
        try {
            int n = Integer.parseInt(r.p("pageSize"));
            return n > 0 ? n : 10;
        } catch (NumberFormatException e) {
            return 10;
        }
    }

    /** Rows newest first (by numeric id), after the given last id (none or "0": from the top), one page. */
    private static <T> List<T> page(List<T> rows, final IdOf<T> idOf, Req r) {
        List<T> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, (a, b) -> Long.compare(Long.parseLong(idOf.id(b)), Long.parseLong(idOf.id(a))));
        long last = 0;
        String lastId = r.p("lastId").isEmpty() ? r.p("lastID") : r.p("lastId");
        try {
            last = Long.parseLong(lastId);
        } catch (NumberFormatException ignored) {
            // from the top
        }
        List<T> out = new ArrayList<>();
        for (T t : sorted) {
            if (out.size() >= pageSize(r)) break;
            if (last <= 0 || Long.parseLong(idOf.id(t)) < last) out.add(t);
        }
        return out;
    }

    interface IdOf<T> {
        String id(T t);
    }

    static String distanceText(double meters) {
        return meters < 1000 ? Math.round(meters) + "m" : String.format(java.util.Locale.US, "%.1fkm", meters / 1000);
    }

    /** Great-circle distance in metres. */
    static double meters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static Double number(String s) {
        try {
            return s.isEmpty() ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String picUrl(String name) {
        return baseUrl() + "static/lots/" + name + ".png";
    }

    // ---------------------------------------------------------------- users

    private Object login(Req r) {
        User u = store.userByLogin(r.p("loginId"));
        if (u == null || !u.password.equalsIgnoreCase(r.p("userPwd"))) throw refuse("手机号或密码错误");
        u.token = UUID.randomUUID().toString().replace("-", "");
        String last = u.lastLoginDate;
        u.lastLoginDate = Store.now();
        return ok("登录成功", "loginId", u.loginId, "token", u.token, "userName", u.userName, "email", u.email,
                "mobile", u.mobile, "lastLoginDate", last);
    }

    private Object register(Req r) {
        String mobile = r.p("mobile");
        if (!mobile.matches("1\\d{10}")) throw refuse("手机号码格式错误");
        if (r.p("username").isEmpty()) throw refuse("请输入用户名");
        if (r.p("password").isEmpty()) throw refuse("请输入密码");
        if (store.userByLogin(mobile) != null) throw refuse("该手机号已注册");
        User u = new User();
        u.loginId = mobile;
        u.mobile = mobile;
        u.userName = r.p("username");
        u.password = r.p("password");
        u.regTime = Store.now();
        store.users.add(u);
        store.tell(u.loginId, "欢迎使用", "欢迎注册成为随e停用户，" + u.userName + "！");
        return ok("注册成功", "loginId", u.loginId, "userName", u.userName, "mobile", u.mobile, "email", u.email);
    }

    private Object hasRegistered(Req r) {
        boolean known = store.userByLogin(r.p("mobile")) != null;
        return map("isSuccess", known ? "0" : "1", "msg", known ? "该手机号已注册" : "该手机号未注册");
    }

    private Object resetPassword(Req r) {
        User u = store.userByLogin(r.p("mobile"));
        if (u == null) throw refuse("该手机号未注册");
        if (r.p("resetPassword").isEmpty()) throw refuse("请输入新密码");
        u.password = r.p("resetPassword");
        u.token = null;
        return ok("密码重置成功，请重新登录");
    }

    private Object updatePassword(Req r) {
        User u = auth(r);
        if (!u.password.equalsIgnoreCase(r.p("oldPassword"))) throw refuse("原密码错误");
        if (r.p("newPassword").isEmpty()) throw refuse("请输入新密码");
        if (!r.p("newPassword").equalsIgnoreCase(r.p("confirmPassword"))) throw refuse("两次输入的密码不一致");
        u.password = r.p("newPassword");
        return ok("密码修改成功");
    }

    private Object logout(Req r) {
        User u = store.userByToken(r.header("ticket"));
        if (u != null && (r.p("loginId").isEmpty() || u.loginId.equals(r.p("loginId")))) u.token = null;
        return ok("已退出登录");
    }

    private Object userByMobile(Req r) {
        auth(r, null);
        User u = store.userByLogin(r.p("mobile"));
        if (u == null) throw refuse("该手机号未注册");
        return ok("", "loginId", u.loginId, "userName", u.userName, "mobile", u.mobile, "email", u.email);
    }

    // ---------------------------------------------------------------- account

    private Object account(Req r) {
        User u = auth(r);
        int unread = 0;
        for (Message m : store.messages) if (m.userId.equals(u.loginId) && !"1".equals(m.hasread)) unread++;
        return ok("", "loginId", u.loginId, "token", u.token, "mobile", u.mobile, "userName", u.userName,
                "email", u.email, "totalGold", Store.money(u.validGold + u.tasteGold), "tasteGold", Store.money(u.tasteGold),
                "validGold", Store.money(u.validGold), "myIncome", Store.money(u.myIncome),
                "lastLoginDate", u.lastLoginDate, "Timeold", u.regTime, "noReadMsgNum", String.valueOf(unread));
    }

    private static Map<String, Object> billRow(Bill b) {
        return map("id", b.id, "type", b.type, "typeName", b.typeName, "TYPE", b.type, "content", b.content,
                "goldNum", b.goldNum, "regTime", b.regTime, "orderNumber", b.orderNumber, "payeeName", b.payeeName,
                "accountPayee", b.accountPayee, "auditFlag", b.auditFlag, "auditFlagName", b.auditFlagName);
    }

    private Object billList(Req r) {
        User u = auth(r);
        List<Bill> mine = new ArrayList<>();
        for (Bill b : store.bills) if (b.loginId.equals(u.loginId)) mine.add(b);
        List<Object> rows = new ArrayList<>();
        for (Bill b : page(mine, x -> x.id, r)) rows.add(billRow(b));
        return ok("", "list", rows);
    }

    private Object billDetail(Req r) {
        User u = auth(r);
        for (Bill b : store.bills) {
            if (b.loginId.equals(u.loginId) && b.orderNumber.equals(r.p("orderNumber"))
                    && (r.p("type").isEmpty() || b.type.equals(r.p("type")))) {
                Map<String, Object> m = ok("");
                m.putAll(billRow(b));
                m.putAll(map("parkingNumber", b.parkingNumber, "parkingPlace", b.parkingPlace,
                        "startDate", b.startDate, "endDate", b.endDate));
                return m;
            }
        }
        throw refuse("账单不存在");
    }

    private static double amount(String s) {
        Double d = number(s);
        if (d == null || d <= 0 || d.isNaN() || d.isInfinite()) throw refuse("请输入正确的金额");
        return Store.round(d);
    }

    /** A paid top-up: the platform's order number and the amount paid ("amount" or "orderAmount"). */
    private Object topUp(Req r) {
        User u = auth(r);
        double amount = amount(r.p("amount").isEmpty() ? r.p("orderAmount") : r.p("amount"));
        String order = r.p("otherPlatformOn");
        for (Bill b : store.bills) if (!order.isEmpty() && b.orderNumber.equals(order)) throw refuse("该订单已充值");
        u.validGold = Store.round(u.validGold + amount);
        Bill b = store.addBill(u, "200", "充值", "账户充值", amount, order);
        return ok("充值成功", "validGold", Store.money(u.validGold), "orderNumber", b.orderNumber,
                "orderAmount", b.goldNum);
    }

    private Object withdraw(Req r) {
        User u = auth(r);
        double amount = amount(r.p("amount"));
        if (r.p("buyer_email").isEmpty() || r.p("payeeName").isEmpty()) throw refuse("请输入完整信息");
        if (amount > u.validGold) throw refuse("余额不足，最多可提现" + Store.money(u.validGold) + "元");
        u.validGold = Store.round(u.validGold - amount);
        String channel = "11".equals(r.p("payChannel")) ? "支付宝" : "微信";
        Bill b = store.addBill(u, "201", "提现", "提现到" + channel + "账户" + r.p("buyer_email"), amount, "");
        b.payeeName = r.p("payeeName");
        b.accountPayee = r.p("buyer_email");
        b.auditFlag = "0";
        b.auditFlagName = "审核中";
        store.tell(u.loginId, "提现申请", "您申请提现" + b.goldNum + "元到" + channel + "账户，正在审核中。");
        return ok("提现申请已提交", "validGold", Store.money(u.validGold), "orderNumber", b.orderNumber, "amount", b.goldNum);
    }

    // ---------------------------------------------------------------- messages, suggestions, version

    private Object messages(Req r, boolean unreadOnly) {
        User u = auth(r);
        List<Message> mine = new ArrayList<>();
        for (Message m : store.messages) {
            if (m.userId.equals(u.loginId) && (!unreadOnly || !"1".equals(m.hasread))) mine.add(m);
        }
        List<Object> rows = new ArrayList<>();
        for (Message m : page(mine, x -> x.msgid, r)) {
            rows.add(map("msgid", m.msgid, "title", m.title, "message", m.message, "create_time", m.create_time,
                    "hasread", m.hasread, "userId", m.userId));
        }
        return ok("", unreadOnly ? "list" : "pagelist", rows);
    }

    private Object readMessage(Req r) {
        User u = auth(r);
        for (Message m : store.messages) {
            if (m.msgid.equals(r.p("msgid")) && m.userId.equals(u.loginId)) {
                m.hasread = "1";
                return ok("消息已读");
            }
        }
        throw refuse("消息不存在");
    }

    private Object suggestion(Req r) {
        User u = auth(r);
        if (r.p("content").isEmpty()) throw refuse("请输入您的意见");
        Model.Suggestion s = new Model.Suggestion();
        s.loginId = u.loginId;
        s.content = r.p("content");
        s.time = Store.now();
        store.suggestions.add(s);
        return ok("感谢您的反馈");
    }

    private Object version() {
        return ok("", "version", store.seed.version, "versionCode", store.seed.versionCode,
                "content", store.seed.versionContent);
    }

    private Object dictionary(Req r) {
        List<Object> rows = new ArrayList<>();
        for (Model.DictEntry d : store.seed.dictionary) {
            if (r.p("dictType").isEmpty() || r.p("dictType").equals(d.dictType)) {
                rows.add(map("id", d.id, "dictType", d.dictType, "dictCode", d.dictCode, "dictValue", d.dictValue,
                        "parentId", d.parentId));
            }
        }
        return ok("", "list", rows);
    }

    // ---------------------------------------------------------------- car barns and free lots

    /** Lots open now and not booked now. */
    private int freeNow(Barn b) {
        Date now = new Date(), soon = new Date(now.getTime() + 60000);
        int n = 0;
        for (Lot l : b.lots) if (store.unavailable(l, now, soon, null, null) == null) n++;
        return n;
    }

    private Object carBarns(Req r) {
        String name = r.p("cb_name");
        Double lon = number(r.p("cb_lb")), lat = number(r.p("cb_db"));
        final Map<Barn, Double> dist = new HashMap<>();
        List<Barn> found = new ArrayList<>();
        for (Barn b : store.barns) {
            Double d = lon == null || lat == null ? null : meters(lat, lon, b.cb_db, b.cb_lb);
            if (!name.isEmpty() ? !b.cb_name.contains(name) : d != null && d > NEAR_METERS) continue;
            found.add(b);
            if (d != null) dist.put(b, d);
        }
        Collections.sort(found, (a, b) -> dist.containsKey(a) && dist.containsKey(b)
                ? Double.compare(dist.get(a), dist.get(b)) : 0);
        List<Object> rows = new ArrayList<>();
        for (Barn b : found) {
            List<Object> doors = new ArrayList<>();
            for (Door d : b.cb_doors) {
                doors.add(map("id", d.id, "cbId", b.cb_id, "cbIoType", d.cbIoType, "cbIoTypeName", d.cbIoTypeName,
                        "cbIoLb", String.valueOf(d.cbIoLb), "cbIoDb", String.valueOf(d.cbIoDb)));
            }
            rows.add(map("cb_id", b.cb_id, "cb_name", b.cb_name, "cb_lb", String.valueOf(b.cb_lb),
                    "cb_db", String.valueOf(b.cb_db), "distance", dist.containsKey(b) ? distanceText(dist.get(b)) : "",
                    "free_lot_num", String.valueOf(freeNow(b)), "cb_doors", doors));
        }
        return ok(rows.isEmpty() ? "附近没有停车场" : "", "carbarnlist", rows);
    }

    private List<Object> pics(Lot lot) {
        List<Object> rows = new ArrayList<>();
        for (String p : lot.pics) rows.add(map("lotPicUrl", picUrl(p)));
        return rows;
    }

    private Object freeLots(Req r) {
        Date start = date(r.p("order_start_date"), "开始时间"), end = date(r.p("order_end_date"), "结束时间");
        if (!start.before(end)) throw refuse("结束时间必须晚于开始时间");
        if (!end.after(new Date())) throw refuse("预约时间已过");
        String name = r.p("cb_name"), model = r.p("car_model");
        Double lon = number(r.p("cb_lb")), lat = number(r.p("cb_db"));
        int exact = 0;
        List<Object> rows = new ArrayList<>();
        for (Barn b : store.barns) {
            if (!name.isEmpty() && !b.cb_name.contains(name)) continue;
            if (name.isEmpty() && lon != null && lat != null && meters(lat, lon, b.cb_db, b.cb_lb) > NEAR_METERS) continue;
            if (b.cb_name.equals(name)) exact++;
            for (Lot l : b.lots) {
                if (!model.isEmpty() && !model.equals(l.car_model)) continue;
                if (store.unavailable(l, start, end, r.p("license_plat_num"), null) != null) continue;
                rows.add(map("cb_id", b.cb_id, "cb_name", b.cb_name, "cb_lb", String.valueOf(b.cb_lb),
                        "cb_db", String.valueOf(b.cb_db), "lot_id", l.lot_id, "lot_number", l.lot_number,
                        "order_start_date", Store.minuteFormat(start), "order_end_date", Store.minuteFormat(end),
                        "car_model", l.car_model, "lot_fees", Store.money(l.lot_fees), "parkinglotimglist", pics(l)));
            }
        }
        // flag "0": the name picked one car barn exactly, so the app opens its first free lot at once
        return ok(rows.isEmpty() ? "该时段没有空闲车位" : "", "flag", exact == 1 ? "0" : "1", "parkinglotlist", rows);
    }

    private Object lotImages(Req r) {
        return ok("", "parkinglotimglist", pics(lotOf(r.p("lot_id"))));
    }

    // ---------------------------------------------------------------- the owner's lots

    private Map<String, Object> lotRow(Lot l, User viewer) {
        User owner = store.userByLogin(l.owner);
        User delegate = l.delegate == null ? null : store.userByLogin(l.delegate);
        boolean viewerIsDelegate = viewer.loginId.equals(l.delegate);
        return map("lot_id", l.lot_id, "cb_id", l.barn.cb_id, "cb_name", l.barn.cb_name, "lot_number", l.lot_number,
                "lot_openorclose", l.lot_openorclose, "lot_state", store.hasActiveBooking(l) ? "1" : "0",
                "delegate_state", delegate == null ? "0" : "1",
                // the owner sees whom it is entrusted to; the delegate sees whose lot it is
                "delegate_mobile", delegate != null && !viewerIsDelegate ? delegate.mobile : "",
                "delegate_user_name", delegate != null && !viewerIsDelegate ? delegate.userName : "",
                "mobile", owner == null ? "" : owner.mobile, "user_name", owner == null ? "" : owner.userName,
                "scacle", delegate == null ? "" : String.valueOf(l.scale), "day_state", l.day_state,
                "open_date", l.open_date, "end_date", l.end_date, "car_model", l.car_model,
                "lot_fees", Store.money(l.lot_fees));
    }

    private Object myLots(Req r) {
        User u = auth(r);
        List<Object> rows = new ArrayList<>();
        for (Barn b : store.barns) for (Lot l : b.lots) if (Store.ownsOrManages(l, u)) rows.add(lotRow(l, u));
        return ok("", "parkinglotlist", rows);
    }

    private Lot managedLot(Req r, User u) {
        Lot lot = lotOf(r.p("lot_id").isEmpty() ? r.p("lotId") : r.p("lot_id"));
        if (!Store.ownsOrManages(lot, u)) throw refuse("您无权管理该车位");
        return lot;
    }

    private Object openOrClose(Req r) {
        User u = auth(r);
        Lot lot = managedLot(r, u);
        if (!Store.manages(lot, u)) throw refuse("车位已委托他人管理");
        String code = r.p("opr_code");
        if (!code.equals("0") && !code.equals("1")) throw refuse("操作码错误");
        if (code.equals("0") && store.hasActiveBooking(lot)) throw refuse("当前车位已被预约无法关闭车位!");
        lot.lot_openorclose = code;
        return ok(code.equals("1") ? "车位已开启" : "车位已关闭");
    }

    private Object entrust(Req r) {
        User u = auth(r);
        Lot lot = managedLot(r, u);
        if (!u.loginId.equals(lot.owner)) throw refuse("只有车主可以委托车位");
        if (lot.delegate != null) throw refuse("车位已委托他人管理");
        if (store.hasActiveBooking(lot)) throw refuse("当前车位已被预约无法进行委托管理!");
        User to = store.userByLogin(r.p("mobile"));
        if (to == null) throw refuse("该手机号未注册");
        if (to == u) throw refuse("不能委托给自己");
        int scale;
        try {
            scale = (int) Math.round(Double.parseDouble(r.p("scale")));
        } catch (NumberFormatException e) {
            throw refuse("请设置分配比例");
        }
        if (scale < 0 || scale > 100) throw refuse("分配比例应在0到100之间");
        lot.delegate = to.loginId;
        lot.scale = scale;
        store.tell(to.loginId, "车位委托", u.userName + "将" + lot.barn.cb_name + lot.lot_number + "车位委托给您管理，您的收益为"
                + (100 - scale) + "%。");
        return ok("委托成功", "loginId", to.loginId, "user_name", to.userName);
    }

    private Object cancelEntrust(Req r) {
        User u = auth(r);
        Lot lot = managedLot(r, u);
        if (lot.delegate == null) throw refuse("该车位没有委托");
        if (store.hasActiveBooking(lot)) throw refuse("当前车位存在预约不能取消托管!");
        String other = u.loginId.equals(lot.owner) ? lot.delegate : lot.owner;
        lot.delegate = null;
        lot.scale = 0;
        store.tell(other, "取消托管", u.userName + "取消了" + lot.barn.cb_name + lot.lot_number + "车位的托管。");
        return ok("成功");
    }

    private Object plates(Req r) {
        User u = auth(r);
        String type = r.p("list_type");
        List<Object> rows = new ArrayList<>();
        for (Barn b : store.barns) {
            for (Lot l : b.lots) {
                if (!Store.ownsOrManages(l, u)) continue;
                for (Plate p : l.plates) {
                    if (!type.isEmpty() && !type.equals(p.list_type)) continue;
                    rows.add(map("id", p.id, "list_type", p.list_type, "lot_id", l.lot_id,
                            "license_plat_num", p.license_plat_num, "cb_name", b.cb_name, "lot_number", l.lot_number));
                }
            }
        }
        return ok("", "lotplatlist", rows);
    }

    private static String listType(Req r) {
        String t = r.p("list_type");
        if (!t.equals("1") && !t.equals("2")) throw refuse("名单类型错误");
        return t;
    }

    private Object addPlate(Req r) {
        User u = auth(r);
        Lot lot = managedLot(r, u);
        String type = listType(r);
        String number = r.p("license_plat_num").toUpperCase(java.util.Locale.ROOT);
        if (number.isEmpty()) throw refuse("车牌号不能为空");
        Plate p = Store.plate(lot, null, number);
        if (p != null && p.list_type.equals(type)) throw refuse("该车牌已在名单中");
        if (p == null) {
            p = new Plate();
            p.id = store.newId();
            p.license_plat_num = number;
            lot.plates.add(p);
        }
        p.list_type = type; // a plate is on one list of a lot at a time
        return ok(type.equals("1") ? "添加白名单成功" : "添加黑名单成功", "id", p.id);
    }

    private Object deletePlate(Req r) {
        User u = auth(r);
        Lot lot = managedLot(r, u);
        Plate p = Store.plate(lot, listType(r), r.p("license_plat_num"));
        if (p == null) throw refuse("名单中没有该车牌");
        lot.plates.remove(p);
        return ok("删除成功");
    }

    private Object updateOpenDate(Req r) {
        User u = auth(r);
        Lot lot = managedLot(r, u);
        Date open = date(r.p("open_date"), "开放时间"), close = date(r.p("end_date"), "结束时间");
        if (!open.before(close)) throw refuse("结束时间必须晚于开始时间");
        lot.open_date = r.p("open_date");
        lot.end_date = r.p("end_date");
        lot.day_state = r.p("day_state").isEmpty() ? "1" : r.p("day_state");
        return ok("开放时间已更新");
    }

    // ---------------------------------------------------------------- open times (jsonObj bodies)

    private JsonObject jsonObj(Req r) {
        try {
            return JsonParser.parseString(r.p("jsonObj")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw refuse("请求数据格式错误");
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    private Lot timedLot(Req r, JsonObject o) {
        User u = auth(r, str(o, "loginId"));
        Lot lot = lotOf(str(o, "lotId"));
        if (!Store.ownsOrManages(lot, u)) throw refuse("您无权管理该车位");
        return lot;
    }

    private static Map<String, Object> timeRow(OpenTime t) {
        return map("ID", t.ID, "id", t.ID, "WEEK", t.WEEK, "NUM", t.NUM, "openStartTime", t.openStartTime,
                "openEndTime", t.openEndTime);
    }

    private List<Object> timeRows(Lot lot) {
        List<Object> rows = new ArrayList<>();
        for (OpenTime t : lot.openTimes) rows.add(timeRow(t));
        return rows;
    }

    private Object openTimes(Req r) {
        User u = auth(r);
        Lot lot = managedLot(r, u);
        return ok("", "openTimeList", timeRows(lot));
    }

    /** Checks the openTimeList entries ({openStartTime, openEndTime, week, num}) and adds them. */
    private void addTimes(Lot lot, JsonObject o) {
        JsonArray list = o.has("openTimeList") && o.get("openTimeList").isJsonArray()
                ? o.getAsJsonArray("openTimeList") : new JsonArray();
        List<OpenTime> added = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject t = e.getAsJsonObject();
            OpenTime ot = new OpenTime();
            ot.openStartTime = str(t, "openStartTime");
            ot.openEndTime = str(t, "openEndTime");
            ot.WEEK = str(t, "week");
            ot.NUM = str(t, "num").isEmpty() ? "1" : str(t, "num");
            int from = Store.minutes(ot.openStartTime), to = Store.minutes(ot.openEndTime);
            if (from < 0 || to < 0 || from >= to) throw refuse("开放时间设置错误");
            if (!ot.WEEK.matches("[0-6]")) throw refuse("星期设置错误");
            ot.ID = store.newId();
            added.add(ot);
        }
        lot.openTimes.addAll(added);
    }

    private void deleteTimes(Lot lot, String idList) {
        for (String id : idList.split(",")) {
            OpenTime found = null;
            for (OpenTime t : lot.openTimes) if (t.ID.equals(id.trim())) found = t;
            if (found != null) lot.openTimes.remove(found);
        }
    }

    private Object addOpenTimes(Req r) {
        JsonObject o = jsonObj(r);
        Lot lot = timedLot(r, o);
        addTimes(lot, o);
        lot.day_state = "0";
        return ok("开放时间已添加", "lotOpenTimeList", timeRows(lot));
    }

    /**
     * Replaces the entries in delIdList by those in openTimeList. With entries the lot opens weekly;
     * without, it opens once from open_date to end_date.
     */
    private Object updateOpenTimes(Req r) {
        JsonObject o = jsonObj(r);
        Lot lot = timedLot(r, o);
        String open = str(o, "open_date"), close = str(o, "end_date");
        if (!open.isEmpty() || !close.isEmpty()) {
            if (!date(open, "开放时间").before(date(close, "结束时间"))) throw refuse("结束时间必须晚于开始时间");
        }
        List<OpenTime> before = new ArrayList<>(lot.openTimes);
        deleteTimes(lot, str(o, "delIdList"));
        try {
            addTimes(lot, o);
        } catch (Refused e) {
            lot.openTimes.clear();
            lot.openTimes.addAll(before);
            throw e;
        }
        if (!open.isEmpty()) {
            lot.open_date = open;
            lot.end_date = close;
        }
        boolean weekly = o.has("openTimeList") && o.get("openTimeList").isJsonArray()
                && o.getAsJsonArray("openTimeList").size() > 0;
        lot.day_state = weekly ? "0" : "1";
        if (!weekly) lot.openTimes.clear();
        return ok("开放时间已保存", "openTimeList", timeRows(lot));
    }

    private Object deleteOpenTimes(Req r) {
        JsonObject o = jsonObj(r);
        Lot lot = timedLot(r, o);
        deleteTimes(lot, str(o, "delIdList"));
        return ok("开放时间已删除");
    }

    // ---------------------------------------------------------------- bookings

    private Map<String, Object> bookingRow(Booking b) {
        Lot lot = store.lot(b.lotId);
        Date start = Store.parseDate(b.start), now = new Date();
        String key, name;
        if (b.cancelled) {
            key = "3";
            name = "已取消";
        } else if (!store.isActive(b)) {
            key = "2";
            name = "已完成";
        } else if (start != null && !now.before(start)) {
            key = "1";
            name = "已入库";
        } else {
            key = "0";
            name = "未入库";
        }
        List<String> urls = new ArrayList<>();
        for (String p : lot.pics) urls.add(picUrl(p));
        String model = CAR_MODELS.get(b.carModel);
        return map("ID", b.ID, "carBranName", lot.barn.cb_name, "carBranId", lot.barn.cb_id, "lotName", lot.lot_number,
                "lotId", lot.lot_id, "licensePlatNum", b.plate, "reserveStartTime", b.start, "reserveEndTime", b.end,
                "CBLB", String.valueOf(lot.barn.cb_lb), "CBDB", String.valueOf(lot.barn.cb_db),
                "ctStateKey", key, "ctStateName", name, "carModelCode", b.carModel,
                "carModelValue", model == null ? b.carModel : model, "lotPicUrl", urls.toArray(new String[0]));
    }

    /** Checks a booking request (the lot, the car model, the span, the plate); answers the fee. */
    private double checkBooking(Req r, Lot lot, Date start, Date end) {
        if (!start.before(end)) throw refuse("结束时间必须晚于开始时间");
        if (!end.after(new Date())) throw refuse("预约时间已过");
        if (!r.p("carBranID").isEmpty() && !r.p("carBranID").equals(lot.barn.cb_id)) throw refuse("车位不属于该停车场");
        if (!r.p("carModel").isEmpty() && !r.p("carModel").equals(lot.car_model)) throw refuse("该车位不适合您的车型");
        if (r.p("licensePlatNum").isEmpty()) throw refuse("车牌号不能为空");
        String why = store.unavailable(lot, start, end, r.p("licensePlatNum"), null);
        if (why != null) throw refuse(why);
        return Store.fee(lot, start, end);
    }

    private Object book(Req r) {
        User u = auth(r);
        Lot lot = lotOf(r.p("lotID"));
        Date start = date(r.p("reserveStartTime"), "开始时间"), end = date(r.p("reserveEndTime"), "结束时间");
        double fee = checkBooking(r, lot, start, end);
        if (u.validGold < fee) {
            // the app reads the shortfall from msg, as JSON
            JsonObject lack = new JsonObject();
            lack.addProperty("lackGold", Store.money(fee - u.validGold));
            return map("isSuccess", "1", "msg", lack.toString(), "ctId", "");
        }
        Booking b = new Booking();
        b.ID = store.newId();
        b.loginId = u.loginId;
        b.lotId = lot.lot_id;
        b.plate = r.p("licensePlatNum").toUpperCase(java.util.Locale.ROOT);
        b.carModel = r.p("carModel").isEmpty() ? lot.car_model : r.p("carModel");
        b.start = Store.minuteFormat(start);
        b.end = Store.minuteFormat(end);
        b.fee = fee;
        b.created = Store.now();
        store.bookings.add(b);
        u.validGold = Store.round(u.validGold - fee);
        String place = lot.barn.cb_name + lot.lot_number;
        store.describe(store.addBill(u, "301", "预约", "预约" + place + "车位", fee, ""), lot, b);
        store.payIncome(lot, b, fee);
        store.tell(u.loginId, "预约成功", "您已成功预约" + place + "车位，时间" + b.start + "至" + b.end + "，车牌" + b.plate
                + "，费用" + Store.money(fee) + "元。");
        store.tell(lot.owner, "车位被预约", "您的" + place + "车位已被预约，时间" + b.start + "至" + b.end + "。");
        return ok("预约成功", "ctId", b.ID);
    }

    private Object contract(Req r) {
        auth(r);
        Lot lot = lotOf(r.p("lotID"));
        Date start = date(r.p("reserveStartTime"), "开始时间"), end = date(r.p("reserveEndTime"), "结束时间");
        double fee = checkBooking(r, lot, start, end);
        String html = "<h3>车位预约协议</h3><p>停车场：" + lot.barn.cb_name + "，车位：" + lot.lot_number + "</p><p>时间："
                + Store.minuteFormat(start) + " 至 " + Store.minuteFormat(end) + "</p><p>每半小时" + Store.money(lot.lot_fees)
                + "元，共" + Store.money(fee) + "元，预约时从账户余额扣除。开始前一小时内取消收取半小时费用。</p>";
        return ok("", "version", "1", "HTML", html, "ctId", "");
    }

    private Object bookingList(Req r) {
        User u = auth(r);
        List<Booking> mine = new ArrayList<>();
        for (Booking b : store.bookings) if (b.loginId.equals(u.loginId)) mine.add(b);
        List<Object> rows = new ArrayList<>();
        for (Booking b : page(mine, x -> x.ID, r)) rows.add(bookingRow(b));
        return ok("", "reserveListInfo", rows);
    }

    private Booking myBooking(Req r, User u) {
        Booking b = store.booking(r.p("ID"));
        if (b == null || !b.loginId.equals(u.loginId)) throw refuse("预约不存在");
        return b;
    }

    /** A booking can be cancelled or given another plate only before it starts. */
    private Booking changeableBooking(Req r, User u) {
        Booking b = myBooking(r, u);
        if (b.cancelled) throw refuse("预约已取消");
        if (!new Date().before(Store.parseDate(b.start))) throw refuse("预约已开始，无法更改");
        return b;
    }

    private Object bookingInfo(Req r) {
        Map<String, Object> m = ok("");
        m.putAll(bookingRow(myBooking(r, auth(r))));
        return m;
    }

    /** Cancelling within an hour of the start costs one half hour's fee; the rest is refunded. */
    private double cancelFee(Booking b) {
        Lot lot = store.lot(b.lotId);
        long toStart = Store.parseDate(b.start).getTime() - System.currentTimeMillis();
        return toStart > 3600000L ? 0 : Math.min(lot.lot_fees, b.fee);
    }

    private Object cancelMessage(Req r) {
        Booking b = changeableBooking(r, auth(r));
        long used = Math.max(0, (System.currentTimeMillis() - Store.parseDate(b.created).getTime()) / 60000);
        double fee = cancelFee(b);
        // The app cuts this text at fixed places: 33 characters of notice first, then the minutes
        // after "用" up to "分钟", then the fee after "为" up to "元".
        String notice = "温馨提示：取消后车位将开放给其他车主预约，扣除手续费后的余款退回。"; // 33 characters
        String msg = notice + "本次预约已占用" + used + "分钟，取消手续费为" + Store.money(fee) + "元，退回"
                + Store.money(b.fee - fee) + "元。";
        return ok("", "cancelMsg", msg);
    }

    private Object cancelBooking(Req r) {
        User u = auth(r);
        Booking b = changeableBooking(r, u);
        Lot lot = store.lot(b.lotId);
        double fee = cancelFee(b), refund = Store.round(b.fee - fee);
        b.cancelled = true;
        String place = lot.barn.cb_name + lot.lot_number;
        if (refund > 0) {
            u.validGold = Store.round(u.validGold + refund);
            store.describe(store.addBill(u, "303", "退款", "取消预约" + place + "车位的退款", refund, ""), lot, b);
            store.payIncome(lot, b, -refund);
        }
        store.tell(u.loginId, "预约已取消", "您预约的" + place + "车位（" + b.start + "至" + b.end + "）已取消，退回"
                + Store.money(refund) + "元。");
        store.tell(lot.owner, "预约已取消", "您的" + place + "车位的预约（" + b.start + "至" + b.end + "）已取消。");
        return ok("取消预约成功");
    }

    private Object changePlate(Req r) {
        User u = auth(r);
        Booking b = changeableBooking(r, u);
        String plate = r.p("licensePlatNum").toUpperCase(java.util.Locale.ROOT);
        if (plate.isEmpty()) throw refuse("车牌号不能为空");
        if (Store.plate(store.lot(b.lotId), "2", plate) != null) throw refuse("该车牌已被车主列入黑名单");
        b.plate = plate;
        return ok("更改车牌号成功");
    }

    // ---------------------------------------------------------------- lot pictures

    /** A small PNG of one colour taken from the picture's name (the seed names pictures, it holds none). */
    private static byte[] picture(String path) throws IOException {
        int w = 160, h = 120, rgb = path.hashCode() & 0x7f7f7f | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) zipped.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", zipped.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
