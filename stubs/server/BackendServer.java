/*
 * Stand-in for the app's backend server: a small in-memory replacement, written from the app's
 * callers, for the /api/ calls (users and account), the e-invoice detail lookup (INVOICE_PATH)
 * and the category pictures (PICTURE_PATH). Needs only the JDK.
 * Run: java -cp <classes and stubs/> server.BackendServer <port>
 * Data files beside it: categories.tsv, invoices.tsv.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

/**
 * Serves a JSON backend on the loopback address, keeping users, per-user experience, account
 * records and button presses only in memory, while categories and invoices come from two
 * tab-separated files read at construction. handle answers a category picture path with a 48x48
 * PNG in that row's hex colour; otherwise it merges query and form-body parameters, with later
 * pairs winning, and answers the invoice lookup or an /api call as JSON. api is synchronized
 * because it parks each request in the shared params field that p and has read. Each /api answer
 * carries status success with optional data, or fail with a message.
 */
public class BackendServer implements HttpHandler {
    public static final String INVOICE_PATH = "/invapp/InvApp";
    public static final String PICTURE_PATH = "/pic/";

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    // Experience added by each action (kept per monster and per user).
    private static final int EXP_UPDATE = 1;
    private static final int EXP_LINE_CATEGORY = 2;
    private static final int EXP_VOICE = 5;
    private static final int EXP_QRCODE = 10;
    private static final int EXP_SHARE = 20;

    /** Rows of categories.tsv: id, title, flagtype, parentid, sort, words, picture colour. */
    private final List<String[]> categories = rows("categories.tsv");
    /** Rows of invoices.tsv: invNum, invDate, sellerName, description, quantity, unitPrice. */
    private final List<String[]> invoices = rows("invoices.tsv");

    private final List<User> users = new ArrayList<User>();
    private final Map<String, int[]> exps = new HashMap<String, int[]>();
    private final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
    private final List<Object> presses = new ArrayList<Object>();
    private final Random random = new Random();

    private Map<String, String> params;

    private static class User {
        String id, type, openid = "", email = "", phoneM = "", pass = "", gender = "0";
        int phone, theme, monster;
        long birthday, createtime;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("BackendServer listening on port " + server.getAddress().getPort());
    }

    /** Starts a server with empty memory; port 0 takes any free port (see getAddress()). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new BackendServer());
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "BackendServer");
                t.setDaemon(true);
                return t;
            }
        }));
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            for (String[] c : categories) {
                if (path.equals(PICTURE_PATH + "category_" + c[0] + ".png")) {
                    send(exchange, "image/png", picture(Integer.parseInt(c[6], 16)));
                    return;
                }
            }
            Map<String, String> request = new HashMap<String, String>();
            readForm(exchange.getRequestURI().getRawQuery(), request);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.contains("form-urlencoded")) {
                readForm(new String(readAll(exchange.getRequestBody()), LATIN1), request);
            }
            Object answer;
            if (path.equals(INVOICE_PATH)) {
                answer = invoice(request.get("invNum"));
            } else if (path.equals("/api") || path.startsWith("/api/")) {
                String host = exchange.getRequestHeaders().getFirst("Host");
                if (host == null) {
                    host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
                }
                answer = api(request, host);
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            send(exchange, "application/json; charset=UTF-8", Json.write(answer).getBytes(UTF8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---- the /api/ calls -------------------------------------------------------------------

    private synchronized Object api(Map<String, String> request, String host) {
        params = request;
        String call = p("api") + "/" + p("formaction");
        if (call.equals("users/signin")) return signin();
        if (call.equals("users/social")) return social();
        if (call.equals("users/signup")) return signup();
        if (call.equals("users/sendsms")) return sendsms();
        if (call.equals("users/forgotpass")) return forgotpass();
        if (call.equals("users/update")) return update();
        if (call.equals("users/sharing")) return success(addExp(p("u_id"), p("monster"), EXP_SHARE));
        if (call.equals("users/press_tracing")) return pressTracing();
        if (call.equals("account/insert")) return insert();
        if (call.equals("account/update")) return accountUpdate();
        if (call.equals("account/delete")) return delete();
        if (call.equals("account/aid_category_update")) return lineCategoryUpdate();
        if (call.equals("account/getaccount")) return getaccount();
        if (call.equals("account/getaccountcategory")) return categories(host);
        if (call.equals("account/qrcode_insert")) return qrcodeInsert();
        if (call.equals("account/voice_insert")) return voiceInsert();
        return fail("不支援的呼叫 " + call);
    }

    /** A parameter, "" when absent or the literal text "null". */
    private String p(String name) {
        String value = params.get(name);
        return value == null || value.equals("null") ? "" : value.trim();
    }

    private boolean has(String name) {
        return params.containsKey(name);
    }

    private Object signin() {
        String pass = p("pass");
        for (User u : users) {
            boolean match = p("type").equals("1") ? phoneMatches(u, p("phone_m"))
                    : !p("email").isEmpty() && u.email.equalsIgnoreCase(p("email"));
            if (match && !u.pass.isEmpty() && u.pass.equals(pass)) {
                return success(list(record(u)));
            }
        }
        return fail("帳號或密碼錯誤");
    }

    private Object social() {
        String type = p("type");
        String openid = p("openid");
        if (openid.isEmpty() || !(type.equals("2") || type.equals("3"))) {
            return fail("社群帳號資料不完整");
        }
        for (User u : users) {
            if (u.type.equals(type) && u.openid.equals(openid)) {
                return success(list(record(u)));
            }
        }
        User u = newUser(type);
        u.openid = openid;
        u.email = p("email");
        u.birthday = number(p("birthday")) / 1000; // sent in milliseconds here
        return success(list(record(u)));
    }

    private Object signup() {
        String type = p("type");
        if (p("pass").isEmpty()
                || !(type.equals("1") && !p("phone_m").isEmpty() || type.equals("4") && !p("email").isEmpty())) {
            return fail("註冊資料不完整");
        }
        for (User u : users) {
            if (type.equals("1") ? u.phone == number(p("phone")) && phoneMatches(u, p("phone_m"))
                    : u.email.equalsIgnoreCase(p("email"))) {
                return fail("此帳號已經註冊");
            }
        }
        User u = newUser(type);
        u.pass = p("pass");
        if (type.equals("1")) {
            u.phoneM = p("phone_m");
            u.phone = (int) number(p("phone"));
        } else {
            u.email = p("email");
        }
        return success(list(record(u)));
    }

    private User newUser(String type) {
        User u = new User();
        u.id = String.valueOf(users.size() + 1);
        u.type = type;
        u.birthday = number(p("birthday"));
        u.gender = p("gender").isEmpty() ? "0" : p("gender");
        u.createtime = has("createtime") && number(p("createtime")) > 0 ? number(p("createtime")) : System.currentTimeMillis();
        users.add(u);
        return u;
    }

    private Object sendsms() {
        if (p("phone_m").isEmpty()) {
            return fail("請輸入手機號碼");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("sms_code", code);
        data.put("valid_time", String.valueOf(System.currentTimeMillis() / 1000 + 600));
        return success(data);
    }

    private Object forgotpass() {
        User u = findAccount(p("type"));
        if (u == null) {
            return fail("查無此帳號");
        }
        u.pass = String.format("%08d", random.nextInt(100000000));
        System.out.println("mail to " + (u.email.isEmpty() ? u.phoneM : u.email) + "：您的新密碼是 " + u.pass);
        Map<String, Object> sent = new LinkedHashMap<String, Object>();
        sent.put("type", u.type);
        return success(list(sent));
    }

    /** The account named by type 1 phone_m, 2/3 openid or 4 email; any of them when type is unknown. */
    private User findAccount(String type) {
        for (User u : users) {
            boolean byPhone = phoneMatches(u, p("phone_m"));
            boolean byOpenid = !p("openid").isEmpty() && u.openid.equals(p("openid")) && u.type.equals(type);
            boolean byEmail = !p("email").isEmpty() && u.email.equalsIgnoreCase(p("email"));
            if (type.equals("1") ? byPhone : type.equals("2") || type.equals("3") ? byOpenid
                    : type.equals("4") ? byEmail : byPhone || byEmail) {
                return u;
            }
        }
        return null;
    }

    private Object update() {
        String type = p("type");
        User u = findAccount(type);
        if (u == null) {
            return fail("查無此帳號");
        }
        if (!p("pass_new").isEmpty()) {
            if (!u.pass.equals(p("pass"))) {
                return fail("舊密碼錯誤");
            }
            u.pass = p("pass_new");
        }
        if (!type.equals("4") && !p("email").isEmpty()) {
            u.email = p("email");
        }
        if (!type.equals("1") && !p("phone_m").isEmpty()) {
            u.phoneM = p("phone_m");
            u.phone = (int) number(p("phone"));
        }
        if (!p("birthday").isEmpty()) u.birthday = number(p("birthday"));
        if (!p("gender").isEmpty()) u.gender = p("gender");
        if (!p("theme").isEmpty()) u.theme = (int) number(p("theme"));
        if (!p("monster").isEmpty()) u.monster = (int) number(p("monster"));
        return success(list(record(u)));
    }

    private static boolean phoneMatches(User u, String typed) {
        String digits = typed.replaceAll("[^0-9]", "");
        if (u.phoneM.isEmpty() || digits.isEmpty()) {
            return false;
        }
        String own = stripZeros(u.phoneM.replaceAll("[^0-9]", ""));
        String cc = String.valueOf(u.phone);
        return stripZeros(digits).equals(own)
                || typed.startsWith("+") && digits.startsWith(cc) && stripZeros(digits.substring(cc.length())).equals(own);
    }

    private static String stripZeros(String s) {
        int k = 0;
        while (k < s.length() - 1 && s.charAt(k) == '0') k++;
        return s.substring(k);
    }

    private Map<String, Object> record(User u) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("id", u.id);
        r.put("email", u.email);
        r.put("monster", u.monster);
        r.put("phone_m", u.phoneM);
        r.put("phone", u.phone);
        r.put("birthday", u.birthday);
        r.put("gender", u.gender);
        r.put("theme", u.theme);
        r.put("type", u.type);
        r.put("openid", u.openid);
        int[] e = exp(u.id);
        r.put("level", String.valueOf(1 + (e[0] + e[1] + e[2]) / 100));
        putExp(r, e);
        r.put("createtime", u.createtime);
        return r;
    }

    private Object pressTracing() {
        Object button = Json.parse(p("button"));
        if (button instanceof List) {
            presses.addAll((List<?>) button);
        }
        return success(null);
    }

    // ---- experience --------------------------------------------------------------------------

    private int[] exp(String uid) {
        int[] e = exps.get(uid);
        if (e == null) {
            e = new int[3];
            exps.put(uid, e);
        }
        return e;
    }

    /** Adds to the named monster (0..2; else the user's own) and answers the exp fields. */
    private Map<String, Object> addExp(String uid, String monster, int add) {
        int m = (int) number(monster);
        if (monster.isEmpty() || m < 0 || m > 2) {
            m = 0;
            for (User u : users) {
                if (u.id.equals(uid)) m = u.monster;
            }
        }
        int[] e = exp(uid);
        e[m] += add;
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("add_exp", add);
        putExp(data, e);
        return data;
    }

    /** The user's total exp and each monster's. */
    private static void putExp(Map<String, Object> data, int[] e) {
        data.put("exp", e[0] + e[1] + e[2]);
        data.put("exp_01", e[0]);
        data.put("exp_02", e[1]);
        data.put("exp_03", e[2]);
    }

    // ---- account records ---------------------------------------------------------------------

    /** The user's record with this createtime (or, without one, this app-side ai_id). */
    private Map<String, Object> findRecord(String uid, String createtime, String aiId) {
        for (Map<String, Object> r : records) {
            if (r.get("users_id").equals(uid) && (createtime.isEmpty()
                    ? !aiId.isEmpty() && aiId.equals(r.get("ai_id")) : createtime.equals(r.get("createtime")))) {
                return r;
            }
        }
        return null;
    }

    private Map<String, Object> store(String uid) {
        Map<String, Object> r = findRecord(uid, p("ai_createtime"), p("ai_id"));
        if (r == null) {
            r = new LinkedHashMap<String, Object>();
            r.put("ai_id", p("ai_id"));
            r.put("users_id", uid);
            r.put("createtime", p("ai_createtime").isEmpty() ? String.valueOf(System.currentTimeMillis()) : p("ai_createtime"));
            r.put("detail", new ArrayList<Object>());
            records.add(r);
        }
        String[][] fields = {{"paydate", "ai_paydate"}, {"amount", "ai_amount"}, {"ticketno", "ai_ticketno"},
                {"context", "ai_context"}, {"category", "category"}, {"subcategory", "subcategory"},
                {"modifytime", "ai_modifytime"}, {"eticket", "ai_eticket"}, {"network", "ai_network"}};
        for (String[] f : fields) {
            if (has(f[1]) || !r.containsKey(f[0])) {
                r.put(f[0], p(f[1]));
            }
        }
        Object detail = Json.parse(p("ai_detail"));
        if (detail instanceof List && !((List<?>) detail).isEmpty()) {
            List<Object> lines = new ArrayList<Object>();
            for (Object o : (List<?>) detail) {
                Map<?, ?> d = o instanceof Map ? (Map<?, ?>) o : new HashMap<String, Object>();
                Map<String, Object> line = new LinkedHashMap<String, Object>();
                line.put("id", text(d.get("ai_id")));
                line.put("description", text(d.get("aid_description")));
                line.put("unitprice", text(d.get("aid_unitprice")));
                line.put("quantity", text(d.get("aid_quantity")));
                line.put("users_id", uid);
                line.put("createtime", text(d.get("aid_createtime")));
                line.put("modifytime", text(d.get("aid_modifytime")));
                int sub = categorise(text(d.get("aid_description")));
                line.put("subcategory", String.valueOf(sub > 0 ? sub : 10));
                lines.add(line);
            }
            r.put("detail", lines);
        }
        return r;
    }

    private Object insert() {
        String uid = p("ai_users_id");
        if (uid.isEmpty()) {
            return fail("缺少使用者");
        }
        // A new note earns one exp per character; invoices and voice entries earned theirs already,
        // and a repeated request (same user and createtime) earns nothing.
        boolean rewarded = findRecord(uid, p("ai_createtime"), p("ai_id")) != null
                || p("ai_eticket").equals("1") || has("isexp");
        store(uid);
        String note = p("ai_context");
        return success(addExp(uid, p("monster"), rewarded ? 0 : note.codePointCount(0, note.length())));
    }

    private Object accountUpdate() {
        String uid = p("ai_users_id");
        if (uid.isEmpty()) {
            return fail("缺少使用者");
        }
        store(uid);
        return success(addExp(uid, p("monster"), EXP_UPDATE));
    }

    private Object delete() {
        Map<String, Object> r = findRecord(p("ai_users_id"), p("ai_createtime"), p("ai_id"));
        if (r != null) {
            records.remove(r);
        }
        return success(addExp(p("ai_users_id"), p("monster"), 0));
    }

    private Object lineCategoryUpdate() {
        String uid = p("aid_users_id");
        for (Map<String, Object> r : records) {
            if (!r.get("users_id").equals(uid)) continue;
            for (Object o : (List<?>) r.get("detail")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> line = (Map<String, Object>) o;
                if (line.get("id").equals(p("aid_id")) && r.get("ai_id").equals(p("ai_id"))) {
                    line.put("subcategory", p("subcategory"));
                }
            }
        }
        return success(addExp(uid, p("monster"), EXP_LINE_CATEGORY));
    }

    private Object getaccount() {
        long start = p("starttime").isEmpty() ? Long.MIN_VALUE : number(p("starttime"));
        long end = p("endtime").isEmpty() ? Long.MAX_VALUE : number(p("endtime"));
        List<Object> data = new ArrayList<Object>();
        for (Map<String, Object> r : records) {
            String modified = (String) r.get("modifytime");
            long time = number(modified.isEmpty() ? (String) r.get("createtime") : modified);
            if (r.get("users_id").equals(p("ai_users_id")) && time >= start && time <= end) {
                data.add(r);
            }
        }
        return success(data);
    }

    // ---- categories, invoices, phrases --------------------------------------------------------

    private Object categories(String host) {
        List<Object> data = new ArrayList<Object>();
        for (String[] c : categories) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", Integer.valueOf(c[0]));
            m.put("title", c[1]);
            m.put("flagtype", Integer.valueOf(c[2]));
            m.put("parentid", Integer.valueOf(c[3]));
            m.put("sort", Integer.valueOf(c[4]));
            m.put("pic", "http://" + host + PICTURE_PATH + "category_" + c[0] + ".png");
            data.add(m);
        }
        return success(data);
    }

    /** The subcategory whose title or word is the longest one found in the text; -1 if none. */
    private int categorise(String text) {
        int best = -1;
        int length = 0;
        for (String[] c : categories) {
            if (!c[2].equals("1")) continue;
            List<String> words = new ArrayList<String>();
            words.add(c[1]);
            if (c.length > 5) {
                for (String w : c[5].split(",")) words.add(w.trim());
            }
            for (String w : words) {
                if (w.length() > length && text.contains(w)) {
                    best = Integer.parseInt(c[0]);
                    length = w.length();
                }
            }
        }
        return best;
    }

    private Object voiceInsert() {
        String uid = p("vi_users_id");
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("subcategory", categorise(p("vi_content")));
        data.putAll(addExp(uid, p("monster"), EXP_VOICE));
        return success(data);
    }

    private Object qrcodeInsert() {
        String uid = p("ql_users_id");
        Object parsed = Json.parse(p("ql_content"));
        Map<?, ?> content = parsed instanceof Map ? (Map<?, ?>) parsed : new HashMap<String, Object>();
        List<Object> lines = new ArrayList<Object>();
        Object gov = content.get("detail");
        if (gov instanceof List && !((List<?>) gov).isEmpty()) {
            for (Object o : (List<?>) gov) {
                if (o instanceof Map) {
                    Map<?, ?> d = (Map<?, ?>) o;
                    lines.add(line(text(d.get("description")), text(d.get("quantity")), text(d.get("unitPrice"))));
                }
            }
        } else {
            // The lines the QR codes carry: name:quantity:unit price after the left code's header.
            String whole = text(content.get("left")).replaceAll("\\s", "") + text(content.get("right")).replace("**", "");
            String[] parts = whole.split(":");
            for (int k = 5; k + 2 < parts.length; k += 3) {
                lines.add(line(parts[k], parts[k + 1], parts[k + 2]));
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("detail", lines);
        data.putAll(addExp(uid, p("monster"), EXP_QRCODE));
        return success(data);
    }

    private Map<String, Object> line(String description, String quantity, String unitPrice) {
        Map<String, Object> line = new LinkedHashMap<String, Object>();
        line.put("description", description);
        line.put("unitPrice", unitPrice);
        double count = 0;
        try {
            count = Double.parseDouble(quantity.trim());
        } catch (NumberFormatException e) {
            // not a number: counted as 0
        }
        line.put("quantity", count);
        line.put("subcategory", categorise(description));
        return line;
    }

    /** The e-invoice detail lookup: confirmed with its lines when invoices.tsv has the number. */
    private Object invoice(String invNum) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("invNum", invNum == null ? "" : invNum);
        List<Object> details = new ArrayList<Object>();
        for (String[] row : invoices) {
            if (row[0].equals(invNum)) {
                answer.put("invDate", row[1]);
                answer.put("sellerName", row[2]);
                Map<String, Object> d = new LinkedHashMap<String, Object>();
                d.put("rowNum", String.valueOf(details.size() + 1));
                d.put("description", row[3]);
                d.put("quantity", row[4]);
                d.put("unitPrice", row[5]);
                details.add(d);
            }
        }
        if (details.isEmpty()) {
            answer.put("invStatus", "查無此發票");
        } else {
            answer.put("invStatus", "已確認");
            answer.put("details", details);
        }
        return answer;
    }

    // ---- small helpers -------------------------------------------------------------------------

    /** A 48x48 PNG of one solid colour. */
    private static byte[] picture(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, Object> success(Object data) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("status", "success");
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    private static Map<String, Object> fail(String message) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("status", "fail");
        m.put("message", message);
        return m;
    }

    private static List<Object> list(Object item) {
        List<Object> l = new ArrayList<Object>();
        l.add(item);
        return l;
    }

    private static long number(String s) {
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String text(Object o) {
        if (o == null) return "";
        return o instanceof Double ? Json.write(o) : o.toString();
    }

    /** Adds name=value pairs of a query or form body (one char per byte); later ones win. */
    private static void readForm(String raw, Map<String, String> out) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            out.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    /** Percent-decoding that lets through un-encoded text and stray '%' signs. */
    private static String decode(String s) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c == '+') {
                bytes.write(' ');
            } else if (c == '%' && k + 2 < s.length() && isHex(s.charAt(k + 1)) && isHex(s.charAt(k + 2))) {
                bytes.write(Integer.parseInt(s.substring(k + 1, k + 3), 16));
                k += 2;
            } else if (c < 256) {
                bytes.write(c);
            } else {
                byte[] b = String.valueOf(c).getBytes(UTF8);
                bytes.write(b, 0, b.length);
            }
        }
        return new String(bytes.toByteArray(), UTF8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0 && c < 128;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** A data file from the class path (/server/NAME), else from stubs/server/NAME. */
    private static byte[] load(String name) {
        try {
            InputStream in = BackendServer.class.getResourceAsStream("/server/" + name);
            return readAll(in != null ? in : new FileInputStream("stubs/server/" + name));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read data file " + name, e);
        }
    }

    private static List<String[]> rows(String name) {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : new String(load(name), UTF8).split("\r?\n")) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }
}
