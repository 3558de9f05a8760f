// Stand-in for the app's backend: the HTTP service behind com.melsario.aismart.http.API.MelsarioApi and
// the GPT answer stream (RetrofitService.apiGetEmitterNew). Plain JDK HTTP server plus Gson, on the
// loopback address only. Records come from the JSON files of a data folder read at start (a sample ships
// in stubs/server/data); writes live in memory for the server's lifetime. Every answer is the
// {message, status, data} envelope (1 ok, -1 token missing or unknown, 0 refused). Entitlements
// (VIP cards, redeem codes) exist only when a caller of this class grants them; orders are never paid.
package aismart.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final String[] HOLLAND = {"R", "I", "A", "S", "E", "C"};
    private static final String[] MBTI = {"E", "I", "S", "N", "T", "F", "J", "P"};

    /** A route: the kind of its data (see Shapes) and the work. */
    private interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String kind;
        final boolean auth;
        final Handler h;

        Route(String kind, boolean auth, Handler h) {
            this.kind = kind;
            this.auth = auth;
            this.h = h;
        }
    }

    /** A refusal: its status and message go into the envelope. */
    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: query, form and JSON-object fields in p (a "params" object merged in), a JSON array
     *  body in arr, the path tail after a "{id}" route, the caller's profile when the token names one. */
    private static final class Req {
        final JsonObject p = new JsonObject();
        JsonArray arr = new JsonArray();
        String tail = "";
        String host = "";
        JsonObject me;

        String s(String k) {
            return str(p, k);
        }

        int n(String k, int d) {
            return num(p, k, d);
        }
    }

    /** Whom a list is computed for: exam province, subject group, subjects, score and batch. */
    private final class Ctx {
        final JsonObject prov;
        final String group;
        final Set<String> subjects = new LinkedHashSet<String>();
        final int score;
        final String batch;

        Ctx(int provinceId, String subjectType, int score, String batch) {
            this.prov = find("provinces", "id", provinceId);
            if (prov == null || !prov.has("groups")) {
                throw new Fail(0, "请先完善高考信息");
            }
            for (String v : subjectType.split(",")) {
                for (JsonObject s : objs(prov.getAsJsonArray("subjects"))) {
                    if (str(s, "value").equals(v.trim())) {
                        subjects.add(str(s, "name"));
                    }
                }
            }
            this.group = groupOf(prov, subjectType);
            this.score = score;
            this.batch = batch.isEmpty() ? firstBatch() : batch;
        }

        int pid() {
            return num(prov, "id", 0);
        }

        String firstBatch() {
            for (JsonObject b : customerBatches(this)) {
                if (str(b, "recommend").equals("1")) {
                    return str(b, "name");
                }
            }
            return str(objs(prov.getAsJsonArray("batches")).get(0), "name");
        }
    }

    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
    private JsonObject cfg = new JsonObject();
    private JsonObject stats = new JsonObject();
    private JsonObject careerTest = new JsonObject();
    private HttpServer http;
    private java.util.concurrent.ExecutorService workers;
    private final SecureRandom random = new SecureRandom();
    private int seq = 10000;

    private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, Map<String, Integer>> grants = new HashMap<String, Map<String, Integer>>();
    private final Map<String, JsonObject> redeemCodes = new LinkedHashMap<String, JsonObject>();

    // ------------------------------------------------------------------ Java API (runs and tests)

    /** Loads the data folder and serves on 127.0.0.1:port (0 picks a free port, see port()). */
    public synchronized void start(int port, File dataDir) throws IOException {
        File[] files = dataDir.listFiles();
        if (files == null) {
            throw new IOException("no data folder " + dataDir);
        }
        for (File f : files) {
            if (!f.getName().endsWith(".json")) {
                continue;
            }
            Reader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8);
            try {
                JsonElement e = JsonParser.parseReader(in);
                String name = f.getName().substring(0, f.getName().length() - 5);
                if (e.isJsonArray()) {
                    tables.put(name, objs(e.getAsJsonArray()));
                } else if (name.equals("config")) {
                    cfg = e.getAsJsonObject();
                } else if (name.equals("stats")) {
                    stats = e.getAsJsonObject();
                } else if (name.equals("careerTest")) {
                    careerTest = e.getAsJsonObject();
                }
            } finally {
                in.close();
            }
        }
        for (String t : new String[]{"schemes", "volunteers", "orders", "feedback", "sessions", "details", "reports"}) {
            tables.put(t, new ArrayList<JsonObject>());
        }
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(workers);
        http.start();
        System.out.println("[backend] serving http://127.0.0.1:" + port() + "/ with data " + dataDir);
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            workers.shutdownNow();
            http = null;
        }
    }

    /** The port served on. */
    public int port() {
        return http.getAddress().getPort();
    }

    /** The last SMS code sent to phone, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The feedback texts phone has sent (addFindFeedback). */
    public synchronized List<String> feedbackOf(String phone) {
        List<String> out = new ArrayList<String>();
        for (JsonObject f : rows("feedback")) {
            if (str(f, "mobileNo").equals(phone)) out.add(str(f, "feedbackContent"));
        }
        return out;
    }

    /** Grants phone the VIP card of cardType (vipCards.json "type": 1 career test, 2 subject test,
     *  3 AI filling, 4 GPT questions, 5 scheme export), as a paid order or a redeem code would. */
    public synchronized void grantVip(String phone, int cardType) {
        JsonObject card = find("vipCards", "type", String.valueOf(cardType));
        Map<String, Integer> g = grants.get(phone);
        if (g == null) {
            g = new HashMap<String, Integer>();
            grants.put(phone, g);
        }
        g.put(String.valueOf(cardType), card == null ? 1 : Math.max(1, num(card, "count", 1)));
    }

    /** Registers a redeem code worth the card of cardType; ownerPhone (or null) sees it as a coupon. */
    public synchronized void registerRedeemCode(String code, String name, int cardType, String ownerPhone) {
        redeemCodes.put(code, obj("redeemNo", code, "redeemName", name, "cardType", String.valueOf(cardType),
                "owner", ownerPhone, "createTime", now("yyyy-MM-dd HH:mm:ss"), "used", false));
    }

    /** Command line: BackendServer [port] [dataDir]; binds 127.0.0.1 only. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        new BackendServer().start(port, data);
    }

    // ------------------------------------------------------------------ HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            Req r = request(ex);
            if (path.equals("gptSessionDetail/getEmitterNew")) {
                stream(ex, r);
                return;
            }
            if (path.startsWith("export/scheme/")) {
                byte[] csv;
                synchronized (this) {
                    csv = exportCsv(path.substring(14).replace(".csv", "")).getBytes(StandardCharsets.UTF_8);
                }
                ex.getResponseHeaders().set("Content-Type", "text/csv; charset=utf-8");
                ex.sendResponseHeaders(200, csv.length);
                ex.getResponseBody().write(csv);
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                int slash = path.lastIndexOf('/');
                if (slash > 0) {
                    route = routes.get(path.substring(0, slash) + "/*");
                    r.tail = path.substring(slash + 1);
                }
            }
            JsonObject env = new JsonObject();
            if (route == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            synchronized (this) {
                try {
                    if (route.auth && r.me == null) {
                        throw new Fail(-1, "登录已过期，请重新登录");
                    }
                    Object out = route.h.handle(r);
                    env.addProperty("message", "成功");
                    env.addProperty("status", 1);
                    env.add("data", Shapes.shape(route.kind, GSON.toJsonTree(out)));
                } catch (Fail f) {
                    env.addProperty("message", f.getMessage());
                    env.addProperty("status", f.status);
                    env.add("data", Shapes.shape(route.kind, null));
                }
            }
            byte[] body = GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private Req request(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.host = ex.getRequestHeaders().getFirst("Host");
        form(r.p, ex.getRequestURI().getRawQuery());
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        String body = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("x-www-form-urlencoded")) {
            form(r.p, body);
        } else if (!body.isEmpty()) {
            JsonElement e = JsonParser.parseString(body);
            if (e.isJsonArray()) {
                r.arr = e.getAsJsonArray();
            } else if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                    r.p.add(x.getKey(), x.getValue());
                }
            }
        }
        if (r.p.has("params") && r.p.get("params").isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : r.p.getAsJsonObject("params").entrySet()) {
                if (!r.p.has(x.getKey())) {
                    r.p.add(x.getKey(), x.getValue());
                }
            }
        }
        String token = ex.getRequestHeaders().getFirst("user-token");
        synchronized (this) {
            String phone = token == null ? null : tokens.get(token.trim());
            r.me = phone == null ? null : users.get(phone);
        }
        return r;
    }

    private static void form(JsonObject p, String s) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            p.addProperty(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** The GPT answer stream: one "data:" event {"answerFlag":true,"answer":{id,sessionId,qusetionId}},
     *  then events {"answerFlag":false,"content":piece} whose pieces make up the answer, then the end. */
    private void stream(HttpExchange ex, Req r) throws IOException {
        List<String> events = new ArrayList<String>();
        synchronized (this) {
            if (r.me == null) {
                ex.sendResponseHeaders(401, -1);
                ex.close();
                return;
            }
            JsonObject q;
            JsonObject a;
            if (r.s("qusetionId").isEmpty()) {
                JsonObject session = session(r.s("sessionId"), r.me);
                if (gptQuota(r.me).get("isMax").getAsBoolean()) {
                    events.add(GSON.toJson(obj("answerFlag", false, "content", "提问次数已用完，开通VIP后可继续提问。")));
                    q = null;
                    a = null;
                } else {
                    q = detail(session, 0, r.s("content"), "");
                    a = detail(session, 1, "", str(q, "id"));
                }
            } else {
                q = find("details", "id", r.s("qusetionId"));
                a = find("details", "id", r.s("id"));
                if (q == null || a == null || mySession(str(q, "sessionId"), r.me) == null) {
                    throw new IllegalStateException("no question " + r.s("qusetionId"));
                }
            }
            if (q != null) {
                String reply = reply(str(q, "content"), r.me);
                a.addProperty("content", reply);
                a.addProperty("answerState", 3);
                find("sessions", "id", str(q, "sessionId")).addProperty("updateDate", now("yyyy-MM-dd HH:mm"));
                events.add(GSON.toJson(obj("answerFlag", true, "answer",
                        obj("id", str(a, "id"), "sessionId", str(a, "sessionId"), "qusetionId", str(q, "id")))));
                for (int i = 0; i < reply.length(); i += 6) {
                    events.add(GSON.toJson(obj("answerFlag", false, "content", reply.substring(i, Math.min(reply.length(), i + 6)))));
                }
            }
        }
        ex.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        try {
            for (String e : events) {
                out.write(("data: " + e + "\n\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                Thread.sleep(20);
            }
        } catch (InterruptedException | IOException ignored) {
            // the client cancelled the stream
        } finally {
            ex.close();
        }
    }

    // ------------------------------------------------------------------ routes

    private void on(String path, String kind, boolean auth, Handler h) {
        routes.put(path, new Route(kind, auth, h));
    }

    private void routes() {
        // user
        on("api/user/sendMessage", "s", false, r -> {
            String phone = r.s("mobileNum");
            if (!phone.matches("1\\d{10}")) {
                throw new Fail(0, "手机号码格式不正确");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            System.out.println("[backend] SMS code for " + phone + ": " + code);
            return "";
        });
        on("api/user/login", "Token", false, r -> {
            String phone = r.s("mobile");
            if (r.n("type", 1) != 1) {
                throw new Fail(0, "本机号码一键登录不可用，请使用短信验证码登录");
            }
            if (!r.s("password").equals(codes.get(phone))) {
                throw new Fail(0, "验证码错误");
            }
            codes.remove(phone);
            if (!users.containsKey(phone)) {
                users.put(phone, obj("id", String.valueOf(++seq), "mobileNo", phone, "updateFlag", "0",
                        "schoolProvinceId", 0, "subjectType", "", "batch", "", "estimateScore", 0, "studentRank", 0));
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, phone);
            return obj("tokenId", token);
        });
        on("api/user/updateUserInfo", "a", true, r -> {
            r.me.addProperty("studentName", r.s("studentName"));
            return "";
        });
        on("api/user/updateClassName", "a", true, r -> {
            r.me.addProperty("className", r.s("className"));
            return "";
        });
        on("api/user/selectVersion", "VersionBean", false, r -> {
            for (JsonObject v : objs(cfg.getAsJsonArray("versions"))) {
                if (num(v, "type", 0) == r.n("type", 0)) {
                    return v;
                }
            }
            throw new Fail(0, "暂无版本信息");
        });
        on("api/user/logoff", "a", true, r -> {
            String phone = str(r.me, "mobileNo");
            if (!r.s("checkCode").equals(codes.get(phone))) {
                throw new Fail(0, "验证码错误");
            }
            codes.remove(phone);
            users.remove(phone);
            tokens.values().removeAll(Collections.singleton(phone));
            return "";
        });
        on("api/user/logout", "a", true, r -> {
            tokens.values().removeAll(Collections.singleton(str(r.me, "mobileNo")));
            return "";
        });

        // VIP cards, orders, redeem codes
        on("apiAuth/redeem/canUseVip", "CanUseVip", true, r -> canUseVip(r.me, r.n("vipType", 0)));
        on("apiauth/feedbackStatistics/canUseVip", "CanUseVip", true, r -> canUseVip(r.me, r.n("vipType", 0)));
        on("apiAuth/redeem/monthDisabled", "MonthDisabled", true, r -> {
            String off = granted(r.me, "3") ? "0" : "1";
            return obj("monthDisabled", off, "userDisabled", off);
        });
        on("apiAuth/redeem/insertAiOrder", "InsertAiOrder", true, r -> {
            JsonObject card = find("vipCards", "id", r.s("membershipId"));
            if (card == null) {
                throw new Fail(0, "会员卡不存在");
            }
            JsonObject o = order(r.me, card);
            o.add("prepay", obj("appid", "", "partnerId", "", "prepayId", "", "packageVal", "", "nonceStr", "", "timestamp", "", "sign", ""));
            return o;
        });
        on("apiAuth/redeem/getOrderDetailV2", "OrderDetailPay", true, r -> myOrder(r.me, r.s("id")));
        on("apiAuth/redeem/findOrderListV2", "Order", true, r -> {
            List<JsonObject> mine = new ArrayList<JsonObject>();
            for (JsonObject o : rows("orders")) {
                if (str(o, "mobileNo").equals(str(r.me, "mobileNo")) && (r.s("orderStatus").isEmpty() || orderState(o).equals(r.s("orderStatus")))) {
                    mine.add(0, o);
                }
            }
            return page(mine, r);
        });
        Handler noPay = r -> {
            throw new Fail(0, "微信支付未接入，订单未支付");
        };
        on("apiAuth/redeem/rePay", "RePay", true, noPay);
        on("apiAuth/redeem/weChatPay", "RePay", true, noPay);
        on("apiAuth/redeem/touristNotifyUrl", "a", true, noPay);
        on("apiAuth/redeem/wxCallBack", "a", true, noPay);
        on("apiAuth/redeem/redeemNum", "RedeemNum", true, r -> {
            JsonObject c = redeemCodes.get(r.s("code").trim());
            String phone = str(r.me, "mobileNo");
            if (c == null || c.get("used").getAsBoolean() || !(str(c, "owner").isEmpty() || str(c, "owner").equals(phone))) {
                throw new Fail(0, "兑换码无效或已使用");
            }
            c.addProperty("used", true);
            grantVip(phone, num(c, "cardType", 0));
            JsonObject o = order(r.me, find("vipCards", "type", str(c, "cardType")));
            o.addProperty("orderType", "2");
            o.addProperty("orderStatus", "1");
            o.addProperty("isExchange", true);
            o.addProperty("redeemName", str(c, "redeemName"));
            return obj("redeemName", str(c, "redeemName"), "aiFlag", str(c, "cardType").equals("3") ? "0" : "1");
        });
        on("apiAuth/redeem/selectCoupon", "[Redeem", true, r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject c : redeemCodes.values()) {
                if (str(c, "owner").equals(str(r.me, "mobileNo")) && !c.get("used").getAsBoolean()) {
                    out.add(c);
                }
            }
            return out;
        });
        on("api/vipCenter/findList", "[VIPListCellDataModel", false, r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject c : rows("vipCards")) {
                out.add(card(c, r.me));
            }
            return out;
        });
        on("api/vipCenter/findDetails", "VIPListCellDataModel", false, r -> card(need(find("vipCards", "id", r.s("id")), "会员卡不存在"), r.me));
        on("api/vipCenter/findCardByType", "VIPListCellDataModel", false, r -> card(need(find("vipCards", "type", r.s("type")), "会员卡不存在"), r.me));
        on("api/vipCenter/findPopularizeCard", "HomeVIPImageDataModel", false, r -> {
            JsonObject c = find("vipCards", "popularize", true);
            return obj("info", c == null ? null : card(c, r.me), "popularize", c != null, "isBuy", c != null && granted(r.me, str(c, "type")));
        });
        on("api/vipCenter/findOrderStatus", "VIPOrderDataModel", true, r -> {
            for (JsonObject o : rows("orders")) {
                if (str(o, "mobileNo").equals(str(r.me, "mobileNo")) && str(o, "membershipId").equals(r.s("id")) && orderState(o).equals("2")) {
                    return obj("order", o);
                }
            }
            return obj("order", obj("id", ""));
        });

        // profile, provinces, ranks
        on("apiauth/national/selectDcustomer", "Dcustomer", true, r -> r.me);
        on("apiauth/national/updateCustomer", "Dcustomer", true, r -> {
            JsonObject prov = need(find("provinces", "id", r.n("schoolProvinceId", 0)), "省份不存在");
            for (String k : new String[]{"schoolProvinceId", "estimateScore", "className", "subjectType", "identity", "studentRank", "year1Score", "beforeYear"}) {
                if (r.p.has(k)) {
                    r.me.add(k, r.p.get(k));
                }
            }
            Ctx c = new Ctx(num(prov, "id", 0), r.s("subjectType"), r.n("estimateScore", 0), "");
            r.me.addProperty("regionName", str(prov, "regionName"));
            r.me.addProperty("gaokaoTotalScore", str(prov, "gaokaoTotalScore"));
            r.me.addProperty("subjectTypeStr", join(c.subjects, "、"));
            StringBuilder shortStr = new StringBuilder();
            for (String s : c.subjects) {
                shortStr.append(s.charAt(0));
            }
            r.me.addProperty("subjectTypeShortStr", shortStr.toString());
            r.me.addProperty("estimateScoreCount", num(r.me, "estimateScoreCount", 0) + 1);
            r.me.addProperty("updateFlag", "1");
            r.me.addProperty("batch", c.batch);
            return r.me;
        });
        on("apiauth/national/updateCustomerBatch", "[a", true, r -> {
            r.me.addProperty("batch", r.s("batch"));
            return new JsonArray();
        });
        on("apiauth/national/selectProvince", "[Province2", true, r -> examProvinces());
        on("apiauth/national/selectProvinceInfo", "[Province2", true, r -> examProvinces());
        on("api/fenduan/selectProvince", "[Province2", false, r -> examProvinces());
        on("apiauth/national/selectYear", "[s", true, r -> cfg.get("examYears"));
        on("apiauth/national/selectSubject", "Subject", true, r -> {
            JsonObject prov = need(find("provinces", "id", r.n("schoolProvinceId", 0)), "省份不存在");
            List<JsonObject> subjects = objs(prov.getAsJsonArray("subjects"));
            Collections.sort(subjects, Comparator.comparingInt(s -> num(s, "value", 0)));
            return obj("serviceType", str(prov, "serviceType"), "subjectMode", num(prov, "subjectMode", 0), "data", subjects);
        });
        on("apiauth/national/selectRank", "Rank", true, r -> {
            JsonObject prov = need(find("provinces", "id", r.n("schoolProvinceId", 0)), "省份不存在");
            String g = groupOf(prov, r.s("subjectType"));
            int exam = r.n("className", num(cfg, "planYear", 0));
            int before = segYear(num(prov, "id", 0), g, exam - 1);
            if (before == 0) {
                throw new Fail(0, "暂无该省一分一段数据");
            }
            JsonObject own = seg(num(prov, "id", 0), g, exam);
            int rank = rankAt(own != null ? own : seg(num(prov, "id", 0), g, before), r.n("estimateScore", 0));
            return obj("studentRank", String.valueOf(rank), "year1Score", String.valueOf(scoreAt(seg(num(prov, "id", 0), g, before), rank)),
                    "beforeYear", String.valueOf(before));
        });
        on("apiauth/national/selectCustomerBatch", "[CustomerBatch", true, r -> customerBatches(
                new Ctx(r.n("schoolProvinceId", r.n("provinceId", num(r.me, "schoolProvinceId", 0))),
                        r.p.has("subjectType") ? r.s("subjectType") : str(r.me, "subjectType"),
                        r.n("score", num(r.me, "estimateScore", 0)), str(r.me, "batch"))));
        on("api_auth/selfFill/getBatchNumList", "[CustomerBatch", true, r -> customerBatches(me(r.me)));
        on("api_auth/timeAxis/getTimeSetting", "TimerSetting", true, r -> need(find("timeSettings", "provinceId", num(r.me, "schoolProvinceId", 0)), "暂无本省时间安排"));

        // one score one segment
        on("api/fenduan/selectSegmentedYear", "[s", false, r -> {
            Set<String> years = new java.util.TreeSet<String>(Collections.reverseOrder());
            for (JsonObject s : rows("segments")) {
                if (num(s, "provinceId", 0) == r.n("provinceId", 0)) {
                    years.add(str(s, "levelYear"));
                }
            }
            return years;
        });
        on("api/fenduan/segmentedSubject", "[FenduanSubject", false, r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject s : rows("segments")) {
                if (num(s, "provinceId", 0) == r.n("provinceId", 0) && str(s, "levelYear").equals(r.s("levelYear"))) {
                    out.add(obj("name", str(s, "name"), "value", str(s, "speciality"), "check", 0));
                }
            }
            return out;
        });
        on("api/fenduan/selectSegmentAll", "[SegmentAll", false, r -> {
            JsonObject prov = need(find("provinces", "id", r.n("provinceId", 0)), "省份不存在");
            String g = groupOf(prov, r.s("speciality"));
            int year = r.n("levelYear", 0);
            JsonObject s = need(seg(num(prov, "id", 0), g, year), "暂无该年份数据");
            List<JsonObject> out = new ArrayList<JsonObject>();
            JsonArray counts = s.getAsJsonArray("counts");
            int top = num(s, "top", 0);
            int cum = 0;
            for (int i = 0; i < counts.size(); i++) {
                int score = top - i;
                int n = counts.get(i).getAsInt();
                JsonObject row = obj("id", num(prov, "id", 0) + "-" + year + "-" + g + "-" + score, "provinceId", str(prov, "id"),
                        "provinceName", str(prov, "regionName"), "levelYear", year, "score", score, "student", String.valueOf(n),
                        "studentCount", String.valueOf(cum + n), "startRank", String.valueOf(cum + 1), "endRank", String.valueOf(cum + n),
                        "speciality", g, "specialityType", str(s, "name"), "scoreLevel", i == 0 ? score + "分及以上" : String.valueOf(score));
                for (int back = 1; back <= 2; back++) {
                    JsonObject old = seg(num(prov, "id", 0), g, year - back);
                    row.add("scoreYear" + back, old == null ? JsonNull.INSTANCE : new JsonPrimitive(String.valueOf(scoreAt(old, cum + n))));
                }
                cum += n;
                out.add(row);
            }
            return out;
        });

        // provincial control lines and dashboards
        on("api/batch/getProvince", "[s", false, r -> distinct(rows("batchLines"), "provinceName", null));
        on("api/batch/getYears", "[s", false, r -> {
            List<String> y = distinct(rows("batchLines"), "year", obj("provinceName", r.s("provinceName")));
            Collections.reverse(y);
            return y;
        });
        on("api/batch/getSubject", "[s", false, r -> distinct(rows("batchLines"), "subject", lineKeys(r)));
        on("api/batch/getData", "[BatchData", false, r -> batchData(lineKeys(r)));
        on("api/batch/getChartData", "[[BatchData", false, r -> {
            JsonObject keys = lineKeys(r);
            keys.remove("year");
            Map<String, List<JsonObject>> byBatch = new LinkedHashMap<String, List<JsonObject>>();
            for (JsonObject d : batchData(keys)) {
                group(byBatch, str(d, "batchNum")).add(d);
            }
            return byBatch.values();
        });
        on("api/batch/getProvinceData", "[[ProvinceData", false, r -> {
            Map<String, List<JsonObject>> byGroup = new LinkedHashMap<String, List<JsonObject>>();
            for (JsonObject l : rows("batchLines")) {
                JsonObject prov = find("provinces", "id", num(l, "provinceId", 0));
                group(byGroup, str(l, "provinceId") + "/" + str(l, "group")).add(obj("batchNum", str(l, "batchNum"), "belongProvinceId", l.get("provinceId"),
                        "belongProvinceName", str(l, "provinceName"), "id", num(l, "year", 0) * 10 + byGroup.size(), "score", l.get("score"),
                        "subject", str(l, "subject"), "subjectTypeStr", (str(prov, "serviceType").equals("2") ? "首选" : "") + str(l, "subject"),
                        "subjectModel", str(prov, "subjectMode"), "subjectType", str(l, "group"), "type", str(prov, "serviceType"), "year", l.get("year")));
            }
            for (List<JsonObject> lines : byGroup.values()) {
                Collections.sort(lines, Comparator.comparingInt(d -> -num(d, "year", 0)));
            }
            return byGroup.values();
        });
        on("api/batch/selectBoardMap", "BoardBean", false, this::board);
        on("api/dataRadar/getRaderData", "RaderDataNew", false, r -> radar());
        on("api/dataRadar/getProvince", "[s", false, r -> distinct(rows("batchLines"), "provinceName", null));
        on("api/dataRadar/getSubject", "[s", false, r -> distinct(rows("batchLines"), "subject", obj("provinceName", r.s("provinceName"))));
        on("api/dataRadar/getData", "[[DataRadar", false, r -> {
            JsonObject prov = need(find("provinces", "regionName", r.s("provinceName")), "省份不存在");
            String g = groupByName(prov, r.s("subjectType"));
            Map<String, List<JsonObject>> byBatch = new LinkedHashMap<String, List<JsonObject>>();
            for (JsonObject l : rows("batchLines")) {
                if (num(l, "provinceId", 0) == num(prov, "id", 0) && str(l, "group").equals(g)) {
                    int people = 0;
                    for (JsonObject a : rows("admissions")) {
                        if (num(a, "provinceId", 0) == num(prov, "id", 0) && str(a, "group").equals(g) && str(a, "year").equals(str(l, "year"))
                                && str(a, "batchNum").equals(str(l, "batchNum")) && !a.has("specialityId")) {
                            people += num(a, "admissionNum", 0);
                        }
                    }
                    if (people > 0) {
                        group(byBatch, str(l, "batchNum")).add(obj("batchNum", str(l, "batchNum"), "id", byBatch.size(), "peopleCount", people,
                                "provinceName", str(prov, "regionName"), "subjectType", str(l, "subject"), "year", str(l, "year")));
                    }
                }
            }
            return byBatch.values();
        });

        // colleges
        on("api/university/selectUniversityList", "College", false, r -> page(colleges(r), r));
        on("api/university/compare", "College", false, r -> page(colleges(r), r));
        on("api/university/selectuniversityReference", "College", false, r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject c : colleges(r)) {
                if (r.s("code").isEmpty() || c.getAsJsonArray("lists").contains(new JsonPrimitive(r.n("code", 0)))) {
                    out.add(c);
                }
            }
            Collections.sort(out, Comparator.comparingInt(c -> num(c, "universityRank", 99999)));
            return page(out, r);
        });
        on("api/university/selectUniversityDetailBy", "CollegeDetail", false, r -> collegeDetail(need(college(r.n("id", 0)), "院校不存在")));
        on("api/university/selectEnrollmentGuideVoBy", "EnrollmentGuideDetail", false, r -> need(find("guides", "id", r.n("id", 0)), "简章不存在"));
        on("api/university/getAllDisciplinaryEvaluation", "[DisciplinaryEvaluation", false, r -> evaluations(r.s("universityName"), ""));
        on("api/university/selectUniversityCity", "Province", false, r -> {
            List<JsonObject> all = new ArrayList<JsonObject>();
            List<JsonObject> one = new ArrayList<JsonObject>();
            List<JsonObject> two = new ArrayList<JsonObject>();
            for (JsonObject p : rows("provinces")) {
                List<JsonObject> cities = new ArrayList<JsonObject>();
                for (JsonObject c : objs(p.getAsJsonArray("cities"))) {
                    JsonObject city = obj("id", c.get("id"), "regionName", str(c, "regionName"), "level", str(c, "level"), "fid", str(p, "id"));
                    cities.add(city);
                    (str(c, "level").equals("1") ? one : str(c, "level").equals("2") ? two : new ArrayList<JsonObject>()).add(city);
                }
                all.add(obj("id", p.get("id"), "regionName", str(p, "regionName"), "regionShort", str(p, "regionShort"),
                        "regionCode", str(p, "regionCode"), "children", cities));
            }
            return obj("all", all, "oneLevel", one, "twoLevel", two);
        });
        on("api/university/selectType", "SelectType", false, r -> {
            Set<String> nature = new LinkedHashSet<String>();
            Set<String> feature = new LinkedHashSet<String>();
            Set<String> type = new LinkedHashSet<String>();
            for (JsonObject c : rows("colleges")) {
                nature.add(str(c, "schoolNature"));
                type.add(str(c, "universityType"));
                for (String t : str(c, "universityTag").split("，")) {
                    if (!t.isEmpty()) {
                        feature.add(t);
                    }
                }
            }
            return obj("eduType", labels(nature), "schoolFeature", labels(feature), "schoolType", labels(type));
        });
        on("api/university/compareDetails", "[Adm", false, r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonElement id : r.arr) {
                out.add(compare(need(college(id.getAsInt()), "院校不存在"), r.me));
            }
            return out;
        });
        on("api/university/selectProvinceYear", "[n", false, r -> {
            Set<Integer> years = new java.util.TreeSet<Integer>(Collections.reverseOrder());
            for (JsonObject a : rows("admissions")) {
                if (num(a, "provinceId", 0) == r.n("id", 0)) {
                    years.add(num(a, "year", 0));
                }
            }
            return years;
        });
        on("api/university/selectBatchList", "Batch", false, r -> {
            JsonObject prov = need(find("provinces", "id", r.n("id", 0)), "省份不存在");
            JsonObject col = need(find("colleges", "universityName", r.s("universityName")), "院校不存在");
            return obj("serviceType", str(prov, "serviceType"), "scoreType", 0, "subjectMode", num(prov, "subjectMode", 0),
                    "batchList", distinct(rows("admissions"), "batchNum", obj("provinceId", prov.get("id"), "year", r.n("year", 0), "universityId", col.get("id"))));
        });
        on("api/university/selectSubjectList", "Subject2", false, r -> {
            JsonObject prov = need(find("provinces", "id", r.n("id", 0)), "省份不存在");
            return obj("serviceType", str(prov, "serviceType"), "subjectMode", str(prov, "subjectMode"), "subjecList", prov.get("subjects"));
        });
        on("api/university/getEnrollScore", "EnrollScore", false, r -> {
            JsonObject prov = need(find("provinces", "id", r.n("provinceId", 0)), "省份不存在");
            List<JsonObject> list = plans(r, false, true);
            return obj("list", list, "scoreType", list.isEmpty() ? 0 : num(list.get(0), "scoreType", 0), "serviceType", num(prov, "serviceType", 0));
        });
        on("api/university/getSpecialityScore", "[Adm", false, r -> plans(r, true, true));
        on("api/university/selectZSList", "[Adm", false, r -> pageList(plans(r, true, false), r));

        // specialities
        on("api/recommendSpeciality/findLevelOne", "[LevelOne", false, r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject c : rows("specialityClasses")) {
                if (str(c, "parentCode").isEmpty() && num(c, "type", 0) == r.n("type", 0) && !leaves(str(c, "code"), r.s("searchSpeName")).isEmpty()) {
                    out.add(obj("id", c.get("id"), "specialityName", str(c, "name"), "subjectCategoriesCode", str(c, "code"),
                            "subjectCategoriesName", str(c, "name"), "type", c.get("type"), "isChoose", false));
                }
            }
            return pageList(out, r);
        });
        on("api/recommendSpeciality/findLevelTwo", "[LevelOne", false, r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject c : rows("specialityClasses")) {
                if (!str(c, "parentCode").isEmpty() && num(c, "type", 0) == r.n("type", 0)
                        && (r.s("subjectCategoriesCode").isEmpty() || str(c, "parentCode").equals(r.s("subjectCategoriesCode")))) {
                    List<JsonObject> kids = new ArrayList<JsonObject>();
                    for (JsonObject s : leaves(str(c, "code"), r.s("searchSpeName"))) {
                        kids.add(levelOne(s));
                    }
                    if (!kids.isEmpty()) {
                        out.add(obj("id", c.get("id"), "specialityName", str(c, "name"), "specialityCategoryCode", str(c, "code"),
                                "specialityCategoryName", str(c, "name"), "subjectCategoriesCode", str(c, "parentCode"), "type", c.get("type"),
                                "isChoose", false, "children", kids));
                    }
                }
            }
            return pageList(out, r);
        });
        on("api/recommendSpeciality/findDetail", "SpecialityDetail", false, r -> specialityDetail(r.n("id", 0)));
        on("api/recommendSpeciality/specialityCompareList", "SpecialityCompareList", false, r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject s : leaves("", r.s("searchSpeName"))) {
                out.add(specialityDetail(num(s, "id", 0)));
            }
            return page(out, r);
        });
        on("api/recommendSpeciality/compareDetail", "[SpecialityCompareDetail", false, r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonElement id : r.arr) {
                JsonObject s = need(find("specialities", "id", id.getAsInt()), "专业不存在");
                JsonObject c = copy(s);
                c.addProperty("basicSpecialtyId", num(s, "id", 0));
                c.addProperty("level", str(s, "educationalLevel"));
                c.addProperty("masterDegree", str(s, "discipline").isEmpty() ? "" : str(s, "discipline") + "硕士");
                c.add("recommendUniversityList", GSON.toJsonTree(distinct(recommendUniversities(num(s, "id", 0)), "universityName", null)));
                out.add(c);
            }
            return out;
        });
        on("api/recommendSpeciality/specialityRanking", "SpecialityRanking", false, r -> {
            boolean bySpeciality = r.s("searchBy").equals("1");
            return page(evaluations(bySpeciality ? "" : r.s("searchName"), bySpeciality ? r.s("searchName") : ""), r);
        });
        on("api_auth/selfFill/v2/getSpecialityId", "s", true, r -> {
            for (JsonObject s : rows("specialities")) {
                if (str(s, "specialityName").equals(r.s("specialityName"))) {
                    return str(s, "id");
                }
            }
            throw new Fail(0, "暂无该专业介绍");
        });

        // volunteer filling
        on("api_auth/selfFill/v2/selectList", "SelfFill", true, r -> {
            Ctx c = ctx(r);
            List<JsonObject> out = new ArrayList<JsonObject>();
            String tab = new String[]{"", "冲", "稳", "保"}[Math.max(0, Math.min(3, r.n("tab", 0)))];
            for (JsonObject row : candidates(c, r, scheme(r.s("schemeId"), r.me))) {
                if (tab.isEmpty() || tab.equals(str(row, "type"))) {
                    out.add(row);
                }
            }
            return page(out, r);
        });
        on("apiauth/national/v2/selectCWB", "CWB", true, r -> {
            Ctx c = ctx(r);
            int[] n = new int[4];
            for (JsonObject row : candidates(c, r, null)) {
                n[Math.max(0, "冲稳保".indexOf(str(row, "type")) + 1)]++;
            }
            JsonObject s = scheme(r.s("schemeId"), r.me);
            return obj("chongNum", String.valueOf(n[1]), "wenNum", String.valueOf(n[2]), "baoNum", String.valueOf(n[3]), "batch", c.batch,
                    "schemeScore", String.valueOf(c.score), "stuRank", str(s != null ? s : r.me, "studentRank"),
                    "subjectStr", str(r.me, "subjectTypeStr"));
        });
        on("api_auth/selfFill/v2/getStuScoreInit", "CustomerMinMaxScore", true, r -> {
            Ctx c = ctx(r);
            int lo = 0;
            int hi = 0;
            for (JsonObject t : objs(cfg.getAsJsonArray("volunteerTypes"))) {
                lo = Math.max(lo, num(t, "max", 0));
                hi = Math.min(hi, num(t, "min", 0));
            }
            return obj("minScore", Math.max(0, c.score - lo), "maxScore", Math.min(num(c.prov, "gaokaoTotalScore", 750), c.score - hi));
        });
        on("api_auth/selfFill/selectUniversityInfo", "UniversityInfo", true, r -> {
            Ctx c = ctx(r);
            JsonObject col = need(find("colleges", "universityCode", r.s("universityCode")), "院校不存在");
            List<JsonObject> history = new ArrayList<JsonObject>();
            for (JsonObject a : rows("admissions")) {
                if (same(a, c, col) && !a.has("specialityId") && a.has("minScore")) {
                    history.add(0, row(a, c));
                }
            }
            return obj("years", str(cfg, "planYear"), "universityCode", str(col, "universityCode"), "universityName", str(col, "universityName"),
                    "universityType", str(col, "universityType"), "universityLogo", str(col, "universityLogo"), "baseUniversityInfoId", str(col, "id"),
                    "specialityList", offered(c, col, scheme(r.s("schemeId"), r.me)), "universityList", history);
        });
        on("api_auth/selfFill/v2/getSpecialityInfo", "[Adm", true, r -> {
            Ctx c = ctx(r);
            return offered(c, need(find("colleges", "universityCode", r.s("universityCode")), "院校不存在"), scheme(r.s("schemeId"), r.me));
        });
        on("api_auth/selfFill/specialityHistory", "[Adm", true, r -> {
            Ctx c = ctx(r);
            JsonObject col = need(find("colleges", "universityCode", r.s("universityCode")), "院校不存在");
            JsonObject sp = find("specialities", "specialityName", r.s("specialityName"));
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject a : rows("admissions")) {
                if (same(a, c, col) && sp != null && num(a, "specialityId", 0) == num(sp, "id", 0) && a.has("minScore")) {
                    out.add(0, row(a, c));
                }
            }
            return out;
        });
        on("apiauth/ai/universityTypeAndCareer", "UniversityTypeAndCareer", true, r -> {
            Set<String> types = new LinkedHashSet<String>();
            Set<String> careers = new LinkedHashSet<String>();
            for (JsonObject a : rows("admissions")) {
                if (str(a, "batchNum").equals(r.s("batchNum"))) {
                    types.add(str(college(num(a, "universityId", 0)), "universityType"));
                    JsonObject sp = find("specialities", "id", num(a, "specialityId", 0));
                    if (sp != null) {
                        careers.addAll(java.util.Arrays.asList(str(sp, "occupation").split("、")));
                    }
                }
            }
            return obj("universityType", types, "career", careers);
        });
        on("apiauth/ai/insertTmp", "a", true, r -> num(volunteerBatch(me(r.me)), "volunteers", 0));
        on("apiauth/ai/v2/generateScheme", "GenerateScheme", true, this::generateScheme);

        // schemes (volunteer tables)
        on("api_auth/scheme/insertScheme", "s", true, r -> str(newScheme(r.me, r.n("gaokaoScore", num(r.me, "estimateScore", 0)),
                r.n("studentRank", num(r.me, "studentRank", 0)), r.s("batchNum"), r.s("schemeName"), "0"), "id"));
        on("api_auth/scheme/v2/selectScheme", "SelectScheme", true, r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject s : rows("schemes")) {
                if (str(s, "mobileNo").equals(str(r.me, "mobileNo"))) {
                    JsonObject vo = schemeVo(s);
                    vo.add("universityNameStr", new JsonPrimitive(join(distinct(volunteers(s), "universityName", null), "、")));
                    out.add(0, vo);
                }
            }
            return page(out, r);
        });
        on("api_auth/scheme/v2/selectSchemeDetail", "SelectSchemeDetail", true, r -> schemeDetail(need(scheme(r.s("id"), r.me), "志愿表不存在")));
        on("api_auth/scheme/v2/getCheckStatus", "b", true, r -> num(need(scheme(r.s("schemeId"), r.me), "志愿表不存在"), "year", 0) == num(cfg, "planYear", 0));
        on("api_auth/scheme/copyAiScheme", "s", true, r -> {
            JsonObject s = need(scheme(r.s("schemeId"), r.me), "志愿表不存在");
            JsonObject copy = newScheme(r.me, num(s, "gaokaoScore", 0), num(s, "studentRank", 0), str(s, "batchNum"), str(s, "schemeName") + "(副本)", "0");
            for (JsonObject v : volunteers(s)) {
                JsonObject w = copy(v);
                w.addProperty("id", String.valueOf(++seq));
                w.addProperty("schemeId", str(copy, "id"));
                rows("volunteers").add(w);
            }
            return str(copy, "id");
        });
        on("api_auth/scheme/deleteScheme", "a", true, r -> {
            for (JsonElement id : r.arr) {
                JsonObject s = scheme(id.getAsString(), r.me);
                if (s != null) {
                    rows("volunteers").removeAll(volunteers(s));
                    rows("schemes").remove(s);
                }
            }
            return "";
        });
        on("api_auth/scheme/deleteVolunteer", "s", true, r -> {
            for (JsonElement id : r.arr) {
                JsonObject v = id.isJsonNull() ? null : find("volunteers", "id", id.getAsString());
                if (v != null && scheme(str(v, "schemeId"), r.me) != null) {
                    rows("volunteers").remove(v);
                }
            }
            return "";
        });
        on("api_auth/scheme/v2/addVolunteer", "s", true, r -> {
            JsonObject s = need(scheme(r.s("schemeId"), r.me), "志愿表不存在");
            List<JsonObject> vs = volunteers(s);
            int uniSort = 1;
            int spSort = 1;
            for (JsonObject v : vs) {
                uniSort = Math.max(uniSort, num(v, "universitySort", 0) + 1);
            }
            for (JsonObject v : vs) {
                if (str(v, "universityCode").equals(r.s("universityCode")) && str(v, "specialityName").equals(r.s("specialityName"))) {
                    throw new Fail(0, "该专业已在志愿表中");
                }
                if (str(v, "universityCode").equals(r.s("universityCode")) && !str(s, "serviceType").equals("1")) {
                    uniSort = num(v, "universitySort", 0);
                    spSort++;
                }
            }
            JsonObject v = obj("id", String.valueOf(++seq), "schemeId", str(s, "id"), "universityCode", r.s("universityCode"),
                    "universityName", r.s("universityName"), "specialityCode", r.s("specialityCode"), "specialityName", r.s("specialityName"),
                    "specialtyRemark", r.s("specialtyRemark"), "universitySort", uniSort, "specialitySort", spSort);
            rows("volunteers").add(v);
            return str(v, "id");
        });
        on("api_auth/scheme/updateUniversitySort", "a", true, r -> {
            for (JsonObject b : objs(r.arr)) {
                JsonObject s = need(scheme(str(b, "schemeId"), r.me), "志愿表不存在");
                for (JsonObject v : volunteers(s)) {
                    if (str(s, "serviceType").equals("1") ? str(v, "id").equals(str(b, "schemeSpecialityId"))
                            : str(v, "universityCode").equals(str(b, "universityCode"))) {
                        v.addProperty("universitySort", num(b, "sortNum", 0));
                    }
                }
            }
            return "";
        });
        on("api_auth/scheme/updateSpecialitySort", "a", true, r -> {
            for (JsonObject b : objs(r.arr)) {
                JsonObject v = find("volunteers", "id", str(b, "schemeSpecialityId"));
                if (v != null && scheme(str(v, "schemeId"), r.me) != null) {
                    v.addProperty("specialitySort", num(b, "sortNum", 0));
                }
            }
            return "";
        });
        on("api_auth/scheme/v2/aiSort", "a", true, r -> {
            JsonObject s = need(scheme(r.s("schemeId"), r.me), "志愿表不存在");
            List<JsonObject> vos = objs(schemeDetail(s).getAsJsonArray("schemeDetailUniversityVoList"));
            Collections.sort(vos, Comparator.comparingInt(vo -> -num(vo, "minScore", 0)));
            for (int i = 0; i < vos.size(); i++) {
                for (JsonObject sp : objs(vos.get(i).getAsJsonArray("specialityList"))) {
                    find("volunteers", "id", str(sp, "schemeSpecialityId")).addProperty("universitySort", i + 1);
                }
            }
            return "";
        });
        on("api_auth/scheme/v2/shareExcel", "s", true, r -> "http://" + r.host + "/export/scheme/"
                + str(need(scheme(r.s("schemeId"), r.me), "志愿表不存在"), "id") + ".csv");
        on("apiauth/feedbackStatistics/addFindFeedback", "s", true, r -> {
            JsonObject f = copy(r.p);
            f.addProperty("mobileNo", str(r.me, "mobileNo"));
            f.addProperty("createTime", now("yyyy-MM-dd HH:mm:ss"));
            rows("feedback").add(f);
            return "";
        });

        // articles
        on("api/policyInterpretation/findList", "PolicyInterpretation", false, r -> page(search("policies", "coverTitle", r.s("coverTitle")), r));
        on("api/policyInterpretation/findById", "PolicyInterpretationDetail", false, r -> need(find("policies", "id", r.n("id", 0)), "文章不存在"));
        on("api/policyInterpretation/selectEnrollmentGuideList", "EnrollmentGuideBean", false,
                r -> page(search("guides", "enrollmentGuideTitle", r.s("enrollmentGuideTitle")), r));

        // GPT
        on("gptconfig/getData", "GPTTabbarTitleModel", false, r -> cfg.get("gptTitle"));
        on("gptSession/getLatestSession", "GPTListDataModel", true, r -> {
            JsonObject latest = null;
            for (JsonObject s : rows("sessions")) {
                if (str(s, "mobileNo").equals(str(r.me, "mobileNo")) && (latest == null || num(s, "id", 0) > num(latest, "id", 0))) {
                    latest = s;
                }
            }
            return sessionModel(latest != null ? latest : session("", r.me));
        });
        on("gptSession/add", "GPTListDataModel", true, r -> sessionModel(session("", r.me)));
        on("gptSession/*", "GPTListDataModel", true, r -> sessionModel(need(mySession(r.tail, r.me), "会话不存在")));
        on("gptSession/del/*", "a", true, r -> {
            JsonObject s = need(mySession(r.tail, r.me), "会话不存在");
            rows("sessions").remove(s);
            rows("details").removeAll(details(s));
            return "";
        });
        on("gptSession/page", "GPTLiShiLitstModel", true, r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject s : rows("sessions")) {
                if (str(s, "mobileNo").equals(str(r.me, "mobileNo")) && !details(s).isEmpty()) {
                    out.add(0, obj("id", str(s, "id"), "title", str(s, "title"), "updateDate", str(s, "updateDate")));
                }
            }
            return page(out, r);
        });
        on("gptSessionDetail/add", "GPTListCellDataModel", true, r -> detail(need(mySession(r.s("sessionId"), r.me), "会话不存在"),
                r.n("type", 0), r.s("content"), r.s("qusetionId")));
        on("gptSessionDetail/edit", "GPTListDataModel", true, r -> {
            JsonObject d = need(find("details", "id", r.s("id")), "消息不存在");
            JsonObject s = need(mySession(str(d, "sessionId"), r.me), "会话不存在");
            for (String k : new String[]{"content", "thumbUp"}) {
                if (r.p.has(k)) {
                    d.add(k, r.p.get(k));
                }
            }
            return sessionModel(s);
        });
        on("gptSessionDetail/resend", "GPTListCellDataModel", true, r -> {
            JsonObject a = need(find("details", "id", r.s("id"), "type", 1), "回答不存在");
            need(mySession(str(a, "sessionId"), r.me), "会话不存在");
            a.addProperty("content", reply(str(find("details", "id", str(a, "qusetionId")), "content"), r.me));
            return a;
        });
        on("gptSessionDetail/isUserMaxCountV2", "GPTCiShuModel", true, r -> gptQuota(r.me));
        on("gptSession/getFeedBackItem", "[GPTCaiWenTiModel", true, r -> cfg.get("gptFeedbackItems"));
        on("gptSession/feedback", "a", true, r -> {
            JsonObject f = copy(r.p);
            f.addProperty("mobileNo", str(r.me, "mobileNo"));
            rows("feedback").add(f);
            return "";
        });
        on("apiauth/voice/createToken", "GPTALiYunTokenModel", true,
                r -> obj("token", "nui-" + (++seq), "expireTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600)));

        // tests
        on("apiAuth/cePing/getCePingCount", "CePingCount", true, r -> obj("zxsSum", allowance(r.me, "1"), "zxsUsed", reports(r.me, "zxs").size(),
                "subjectSum", allowance(r.me, "2"), "subjectUsed", reports(r.me, "subject").size()));
        on("apiauth/zxsEvaluation/questionList", "[QuestionA", true, r -> rows("questionsA"));
        on("apiauth/zxsEvaluation/save", "s", true, r -> str(careerReport(r.me, objs(r.arr)), "id"));
        on("apiauth/zxsEvaluation/report", "zxsData", true, r -> need(myReport(r.s("answerId"), r.me), "报告不存在").get("data"));
        on("apiauth/zxsEvaluation/reportList", "ResultList", true, r -> page(reports(r.me, "zxs"), r));
        on("apiAuth/cePing/getSubjectQuestionList", "[QuestionB", true, r -> rows("questionsB"));
        on("apiAuth/cePing/submitSubjectAnswerList", "CePingResult", true, r -> subjectReport(r.me, objs(r.arr)));
        on("apiAuth/cePing/cal", "[Cal", true, r -> need(myReport(r.s("answerId"), r.me), "报告不存在").get("data"));
        on("apiAuth/cePing/getResultList", "ResultList", true, r -> page(reports(r.me, "subject"), r));
    }

    // ------------------------------------------------------------------ entitlements and orders

    private boolean granted(JsonObject me, String cardType) {
        Map<String, Integer> g = me == null ? null : grants.get(str(me, "mobileNo"));
        return g != null && g.containsKey(cardType);
    }

    private int allowance(JsonObject me, String cardType) {
        return granted(me, cardType) ? grants.get(str(me, "mobileNo")).get(cardType) : 0;
    }

    private JsonObject canUseVip(JsonObject me, int vipType) {
        String cardType = str(cfg.getAsJsonObject("vipTypeToCard"), String.valueOf(vipType));
        List<JsonObject> used = reports(me, cardType.equals("1") ? "zxs" : "subject");
        boolean counted = cardType.equals("1") || cardType.equals("2");
        String canUse = !granted(me, cardType) ? "0" : counted && used.size() >= allowance(me, cardType) ? "1" : "2";
        JsonObject last = null;
        for (JsonObject o : rows("orders")) {
            if (str(o, "mobileNo").equals(str(me, "mobileNo")) && str(o, "orderVipType").equals(cardType)) {
                last = o;
            }
        }
        return obj("canUse", canUse, "canBuy", find("vipCards", "type", cardType) != null ? "1" : "0", "order", last != null ? last : new JsonObject());
    }

    private JsonObject card(JsonObject c, JsonObject me) {
        JsonObject out = copy(c);
        out.addProperty("status", granted(me, str(c, "type")));
        return out;
    }

    private JsonObject order(JsonObject me, JsonObject card) {
        JsonObject o = obj("id", String.valueOf(++seq), "orderNo", now("yyyyMMddHHmmss") + seq, "customerId", num(me, "id", 0),
                "mobileNo", str(me, "mobileNo"), "membershipId", str(card, "id"), "commodityId", str(card, "vipId"),
                "productName", str(card, "name"), "introduction", str(card, "membershipCardremarks"), "coverImage", str(card, "coverImage"),
                "amount", Double.parseDouble(str(card, "price")), "productPrice", str(card, "price"), "paidIn", "0",
                "orderStatus", "2", "orderType", "1", "orderVipType", str(card, "type"), "orderSource", "android", "payPlatform", "wechat",
                "orderTime", now("yyyy-MM-dd HH:mm:ss"), "createdAt", System.currentTimeMillis(),
                "gptCount", num(card, "gptCount", 0), "gptCountResidue", num(card, "gptCount", 0), "isExchange", false);
        rows("orders").add(o);
        o.addProperty("seconds", String.valueOf(secondsLeft(o)));
        return o;
    }

    private long secondsLeft(JsonObject o) {
        long left = num(cfg, "orderTimeoutSeconds", 900) - (System.currentTimeMillis() - o.get("createdAt").getAsLong()) / 1000;
        return Math.max(0, left);
    }

    /** An unpaid order closes when its time runs out ("3"); none is ever paid here. */
    private String orderState(JsonObject o) {
        if (str(o, "orderStatus").equals("2") && secondsLeft(o) == 0) {
            o.addProperty("orderStatus", "3");
        }
        return str(o, "orderStatus");
    }

    private JsonObject myOrder(JsonObject me, String id) {
        JsonObject o = find("orders", "id", id);
        if (o == null || !str(o, "mobileNo").equals(str(me, "mobileNo"))) {
            throw new Fail(0, "订单不存在");
        }
        orderState(o);
        o.addProperty("seconds", String.valueOf(secondsLeft(o)));
        return o;
    }

    private JsonObject gptQuota(JsonObject me) {
        int asked = 0;
        for (JsonObject s : rows("sessions")) {
            if (str(s, "mobileNo").equals(str(me, "mobileNo"))) {
                for (JsonObject d : details(s)) {
                    asked += num(d, "type", 1) == 0 ? 1 : 0;
                }
            }
        }
        JsonObject card = find("vipCards", "type", "4");
        boolean bought = granted(me, "4");
        int allowed = num(cfg, "gptTrialCount", 0) + (bought && card != null ? num(card, "gptCount", 0) : 0);
        return obj("isBuy", bought, "isMax", asked >= allowed);
    }

    // ------------------------------------------------------------------ provinces, groups, segments

    private List<JsonObject> examProvinces() {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject p : rows("provinces")) {
            if (p.has("groups")) {
                out.add(obj("id", p.get("id"), "regionName", str(p, "regionName"), "regionShort", str(p, "regionShort"),
                        "regionCode", str(p, "regionCode"), "gaokaoTotalScore", str(p, "gaokaoTotalScore"), "level", "1"));
            }
        }
        return out;
    }

    /** The subject group (segment table, control line, admission column) a subject choice falls in. */
    private static String groupOf(JsonObject prov, String subjectType) {
        List<JsonObject> groups = objs(prov.getAsJsonArray("groups"));
        for (JsonObject g : groups) {
            for (String v : subjectType.split(",")) {
                if (v.trim().equals(str(g, "value"))) {
                    return str(g, "value");
                }
            }
        }
        return str(groups.get(0), "value");
    }

    private static String groupByName(JsonObject prov, String name) {
        for (JsonObject g : objs(prov.getAsJsonArray("groups"))) {
            if (str(g, "name").equals(name)) {
                return str(g, "value");
            }
        }
        return groupOf(prov, name);
    }

    private static String groupName(JsonObject prov, String group) {
        for (JsonObject g : objs(prov.getAsJsonArray("groups"))) {
            if (str(g, "value").equals(group)) {
                return str(g, "name");
            }
        }
        return "";
    }

    /** The segment table of exactly that year, or null. */
    private JsonObject seg(int pid, String group, int year) {
        return find("segments", "provinceId", pid, "speciality", group, "levelYear", year);
    }

    /** The table of that year, else of the latest year before it, else the earliest one; null when none. */
    private JsonObject near(int pid, String group, int year) {
        int y = segYear(pid, group, year);
        return seg(pid, group, y > 0 ? y : segYear(pid, group, 9999) == 0 ? 0 : earliest(pid, group));
    }

    private int earliest(int pid, String group) {
        int best = 9999;
        for (JsonObject s : rows("segments")) {
            if (num(s, "provinceId", 0) == pid && str(s, "speciality").equals(group)) {
                best = Math.min(best, num(s, "levelYear", 0));
            }
        }
        return best;
    }

    private int segYear(int pid, String group, int maxYear) {
        int best = 0;
        for (JsonObject s : rows("segments")) {
            int y = num(s, "levelYear", 0);
            if (num(s, "provinceId", 0) == pid && str(s, "speciality").equals(group) && y <= maxYear && y > best) {
                best = y;
            }
        }
        return best;
    }

    /** Rank of a score: the students at or above it. */
    private static int rankAt(JsonObject seg, int score) {
        JsonArray c = seg.getAsJsonArray("counts");
        int upto = Math.min(c.size() - 1, Math.max(0, num(seg, "top", 0) - score));
        int rank = 0;
        for (int i = 0; i <= upto; i++) {
            rank += c.get(i).getAsInt();
        }
        return rank;
    }

    /** The score whose segment holds that rank. */
    private static int scoreAt(JsonObject seg, int rank) {
        JsonArray c = seg.getAsJsonArray("counts");
        int cum = 0;
        for (int i = 0; i < c.size(); i++) {
            cum += c.get(i).getAsInt();
            if (cum >= rank) {
                return num(seg, "top", 0) - i;
            }
        }
        return num(seg, "top", 0) - c.size() + 1;
    }

    /** The score of year that has the rank this score has in the latest table. */
    private int equivalent(Ctx c, int year) {
        JsonObject now = near(c.pid(), c.group, 9999);
        JsonObject then = near(c.pid(), c.group, year);
        return now == null || then == null ? c.score : scoreAt(then, rankAt(now, c.score));
    }

    private List<JsonObject> customerBatches(Ctx c) {
        int year = 0;
        for (JsonObject l : rows("batchLines")) {
            if (num(l, "provinceId", 0) == c.pid() && str(l, "group").equals(c.group)) {
                year = Math.max(year, num(l, "year", 0));
            }
        }
        int eq = equivalent(c, year);
        List<JsonObject> out = new ArrayList<JsonObject>();
        boolean recommended = false;
        for (JsonObject b : objs(c.prov.getAsJsonArray("batches"))) {
            JsonObject line = find("batchLines", "provinceId", c.pid(), "group", c.group, "year", year, "batchNum", str(b, "name"));
            int score = line == null ? 0 : num(line, "score", 0);
            boolean rec = !recommended && eq >= score;
            recommended |= rec;
            out.add(obj("name", str(b, "name"), "batchNum", str(b, "name"), "score", String.valueOf(score), "recommend", rec ? "1" : "0", "check", 0));
        }
        return out;
    }

    private JsonObject volunteerBatch(Ctx c) {
        for (JsonObject b : objs(c.prov.getAsJsonArray("batches"))) {
            if (str(b, "name").equals(c.batch)) {
                return b;
            }
        }
        return objs(c.prov.getAsJsonArray("batches")).get(0);
    }

    private JsonObject lineKeys(Req r) {
        JsonObject k = obj("provinceName", r.s("belongProvinceName"));
        if (!r.s("year").isEmpty()) {
            k.addProperty("year", r.n("year", 0));
        }
        if (!r.s("subject").isEmpty()) {
            k.addProperty("subject", r.s("subject"));
        }
        return k;
    }

    private List<JsonObject> batchData(JsonObject keys) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject l : rows("batchLines")) {
            if (matches(l, keys)) {
                out.add(obj("batchNum", str(l, "batchNum"), "score", l.get("score"), "year", l.get("year")));
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ admissions

    private Ctx me(JsonObject me) {
        return new Ctx(num(me, "schoolProvinceId", 0), str(me, "subjectType"), num(me, "estimateScore", 0), str(me, "batch"));
    }

    /** The context of a request: its scheme's student when it names one, else the caller's profile. */
    private Ctx ctx(Req r) {
        JsonObject s = scheme(r.s("schemeId"), r.me);
        String batch = r.s("batchNum").isEmpty() ? r.s("batch") : r.s("batchNum");
        if (s != null) {
            return new Ctx(num(s, "schoolProvinceId", 0), str(s, "subjectType"), num(s, "gaokaoScore", 0), batch.isEmpty() ? str(s, "batchNum") : batch);
        }
        return new Ctx(num(r.me, "schoolProvinceId", 0), str(r.me, "subjectType"), num(r.me, "estimateScore", 0), batch.isEmpty() ? str(r.me, "batch") : batch);
    }

    private boolean same(JsonObject a, Ctx c, JsonObject college) {
        return num(a, "provinceId", 0) == c.pid() && str(a, "group").equals(c.group) && num(a, "universityId", 0) == num(college, "id", 0);
    }

    private boolean eligible(JsonObject a, Ctx c) {
        for (String need : str(a, "subjectDemand").split("\\+")) {
            if (!need.isEmpty() && !need.equals("不限") && !c.subjects.contains(need)) {
                return false;
            }
        }
        return true;
    }

    /** The latest scored row before a plan row: same university, speciality (or none), province, group. */
    private JsonObject history(JsonObject a) {
        JsonObject best = null;
        for (JsonObject h : rows("admissions")) {
            if (h.has("minScore") && num(h, "year", 0) < num(a, "year", 0) && num(h, "universityId", 0) == num(a, "universityId", 0)
                    && num(h, "specialityId", 0) == num(a, "specialityId", 0) && num(h, "provinceId", 0) == num(a, "provinceId", 0)
                    && str(h, "group").equals(str(a, "group")) && (best == null || num(h, "year", 0) > num(best, "year", 0))) {
                best = h;
            }
        }
        return best;
    }

    private JsonObject universityRow(JsonObject a) {
        return find("admissions", "universityId", num(a, "universityId", 0), "provinceId", num(a, "provinceId", 0), "group", str(a, "group"),
                "year", num(a, "year", 0), "specialityId", null);
    }

    /** One admission or plan row as the app's beans read it; c (or null) is whom 冲/稳/保 is judged for. */
    private JsonObject row(JsonObject a, Ctx c) {
        JsonObject col = college(num(a, "universityId", 0));
        JsonObject prov = find("provinces", "id", num(a, "provinceId", 0));
        JsonObject r = copy(col);
        r.remove("id");
        r.addProperty("usNewsRank", str(col, "usnewsRank"));
        r.addProperty("is985", str(col, "universityTag").contains("985") ? "是" : "否");
        r.addProperty("is211", str(col, "universityTag").contains("211") ? "是" : "否");
        r.addProperty("doubleFirstClass", str(col, "universityTag").contains("双一流") ? "是" : "否");
        r.addProperty("isImportantUniversity", str(col, "universityTag").contains("211") ? "是" : "否");
        r.addProperty("firstLevelMasterDegree", str(col, "masterNum1"));
        r.addProperty("secondLevelMasterDegree", str(col, "masterNum2"));
        r.addProperty("id", num(a, "id", 0));
        r.addProperty("provinceName", str(prov, "regionName"));
        r.addProperty("provinceShort", str(prov, "regionShort"));
        r.addProperty("serviceType", str(prov, "serviceType"));
        r.addProperty("subjectType", groupName(prov, str(a, "group")));
        r.addProperty("subjectDemand1", str(a, "subjectDemand"));
        for (String k : new String[]{"batchNum", "planNum", "tuitionFee", "educationalSystem", "remark", "admissionNum", "maxScore", "averageScore"}) {
            if (a.has(k)) {
                r.add(k, a.get(k));
            }
        }
        r.addProperty("years", str(a, "year"));
        r.addProperty("year", num(a, "year", 0));
        r.addProperty("scoreType", 0);
        JsonObject sp = find("specialities", "id", num(a, "specialityId", 0));
        if (sp != null) {
            for (String k : new String[]{"specialityName", "specialityCode"}) {
                r.add(k, sp.get(k));
            }
            r.addProperty("specialityId", num(sp, "id", 0));
            r.addProperty("baseSpecialityId", num(sp, "id", 0));
        }
        JsonObject h = a.has("minScore") ? a : history(a);
        boolean estimated = h == null && sp != null;
        if (estimated) {
            JsonObject u = universityRow(a);
            h = u == null ? null : u.has("minScore") ? u : history(u);
            r.addProperty("specialityType", "1");
        }
        r.add("type", JsonNull.INSTANCE);
        if (h != null) {
            int min = num(h, "minScore", 0);
            r.addProperty("year1", str(h, "year"));
            r.addProperty("minScore", String.valueOf(min));
            r.addProperty("minRanking", str(h, "minRanking"));
            r.addProperty("minScoreYear1", String.valueOf(min));
            r.addProperty("minRankingYear1", str(h, "minRanking"));
            r.addProperty("planNumYear1", str(h, "planNum"));
            r.addProperty("admissionNumYear1", str(h, "admissionNum"));
            r.addProperty("averageScoreYear1", str(h, "averageScore"));
            r.addProperty("aiFlag", estimated);
            if (estimated) {
                r.addProperty("aiScore", String.valueOf(min));
            }
            JsonObject line = find("batchLines", "provinceId", num(h, "provinceId", 0), "group", str(h, "group"), "year", num(h, "year", 0),
                    "batchNum", str(h, "batchNum"));
            if (line != null) {
                r.addProperty("batchDifference", min - num(line, "score", 0));
            }
            if (c != null) {
                int d = equivalent(c, num(h, "year", 0)) - min;
                r.addProperty("gaokaoScoreDiff", c.score - min);
                r.addProperty("probability", Math.max(1, Math.min(99, 50 + d * 5 / 2)));
                String type = "难";
                for (JsonObject t : objs(cfg.getAsJsonArray("volunteerTypes"))) {
                    if (d >= num(t, "min", 0)) {
                        type = str(t, "name");
                    }
                }
                r.addProperty("type", type);
            }
        }
        return r;
    }

    /** Plan rows of the plan year for the context, by university (speciality mode: one a speciality). */
    private List<JsonObject> candidates(Ctx c, Req r, JsonObject scheme) {
        int plan = num(cfg, "planYear", 0);
        boolean bySpeciality = str(c.prov, "serviceType").equals("1");
        Map<Integer, JsonObject> byUni = new LinkedHashMap<Integer, JsonObject>();
        List<JsonObject> out = new ArrayList<JsonObject>();
        List<String> names = strs(r.p, "specialityList");
        for (JsonObject a : rows("admissions")) {
            if (num(a, "provinceId", 0) != c.pid() || !str(a, "group").equals(c.group) || num(a, "year", 0) != plan
                    || !str(a, "batchNum").equals(c.batch) || !a.has("specialityId") || !eligible(a, c)) {
                continue;
            }
            JsonObject sp = find("specialities", "id", num(a, "specialityId", 0));
            if (!names.isEmpty() && !names.contains(str(sp, "specialityName"))) {
                continue;
            }
            JsonObject col = college(num(a, "universityId", 0));
            if (!collegeMatches(col, r)) {
                continue;
            }
            if (bySpeciality) {
                out.add(mark(row(a, c), scheme, col, str(sp, "specialityName")));
            } else if (!byUni.containsKey(num(col, "id", 0))) {
                JsonObject u = universityRow(a);
                JsonObject row = row(u != null ? u : a, c);
                row.addProperty("count", 1);
                row.addProperty("specialityName", "");
                byUni.put(num(col, "id", 0), mark(row, scheme, col, null));
                row.addProperty("planNum", num(a, "planNum", 0));
            } else {
                JsonObject row = byUni.get(num(col, "id", 0));
                row.addProperty("count", num(row, "count", 0) + 1);
                row.addProperty("planNum", num(row, "planNum", 0) + num(a, "planNum", 0));
            }
        }
        out.addAll(byUni.values());
        List<JsonObject> kept = new ArrayList<JsonObject>();
        int lo = r.n("minScore", Integer.MIN_VALUE);
        int hi = r.n("maxScore", Integer.MAX_VALUE);
        for (JsonObject row : out) {
            int min = num(row, "minScore", Integer.MIN_VALUE);
            if (row.has("minScore") ? min >= lo && min <= hi : lo == Integer.MIN_VALUE && hi == Integer.MAX_VALUE) {
                kept.add(row);
            }
        }
        Collections.sort(kept, Comparator.comparingInt(row -> -num(row, "minScore", 0)));
        return kept;
    }

    private JsonObject mark(JsonObject row, JsonObject scheme, JsonObject col, String speciality) {
        int count = 0;
        if (scheme != null) {
            for (JsonObject v : volunteers(scheme)) {
                if (str(v, "universityCode").equals(str(col, "universityCode")) && (speciality == null || str(v, "specialityName").equals(speciality))) {
                    count++;
                    row.addProperty("schemeSpecialityId", str(v, "id"));
                    row.addProperty("schemeSpecialitySortNum", num(v, "specialitySort", 0));
                }
            }
        }
        row.addProperty("schemeCount", count);
        row.addProperty("schemeCheck", count > 0);
        return row;
    }

    /** The specialities a university plans for the context's batch, marked when the scheme holds them. */
    private List<JsonObject> offered(Ctx c, JsonObject col, JsonObject scheme) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : rows("admissions")) {
            if (same(a, c, col) && a.has("specialityId") && num(a, "year", 0) == num(cfg, "planYear", 0)
                    && str(a, "batchNum").equals(c.batch) && eligible(a, c)) {
                out.add(mark(row(a, c), scheme, col, str(find("specialities", "id", num(a, "specialityId", 0)), "specialityName")));
            }
        }
        return out;
    }

    /** Rows of one university in one province and year (plans, or scores: those of the latest scored year
     *  up to it, scoreType 1 when that is an earlier year); subjectList picks the group. */
    private List<JsonObject> plans(Req r, boolean specialities, boolean scored) {
        JsonObject prov = need(find("provinces", "id", r.n("provinceId", 0)), "省份不存在");
        JsonObject col = need(find("colleges", "universityName", r.s("universityName")), "院校不存在");
        List<String> subjects = strs(r.p, "subjectList");
        Ctx c = new Ctx(num(prov, "id", 0), join(subjects, ","), 0, r.s("batch"));
        int year = scored ? 0 : r.n("year", 0);
        for (JsonObject a : rows("admissions")) {
            if (scored && same(a, c, col) && a.has("minScore") && num(a, "year", 0) <= r.n("year", 0)) {
                year = Math.max(year, num(a, "year", 0));
            }
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : rows("admissions")) {
            if (same(a, c, col) && num(a, "year", 0) == year && (r.s("batch").isEmpty() || str(a, "batchNum").equals(r.s("batch")))
                    && a.has("specialityId") == specialities && (subjects.isEmpty() || eligible(a, c))) {
                JsonObject row = row(a, null);
                if (!scored) {
                    row.add("minScore", JsonNull.INSTANCE);
                }
                row.addProperty("scoreType", year < r.n("year", 0) ? 1 : 0);
                out.add(row);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ colleges and specialities

    private JsonObject college(int id) {
        return find("colleges", "id", id);
    }

    private boolean collegeMatches(JsonObject c, Req r) {
        String name = r.s("universityName").isEmpty() ? r.s("searchName") : r.s("universityName");
        if (!str(c, "universityName").contains(name) || !r.s("provinceName").isEmpty() && !str(c, "provinceName").equals(r.s("provinceName"))) {
            return false;
        }
        if (r.p.has("type") && !r.s("type").isEmpty() && !str(c, "schoolLevel").equals(r.n("type", 0) == 1 ? "专科" : "本科")) {
            return false;
        }
        List<String> cities = strs(r.p, "cityList");
        boolean inCity = cities.isEmpty();
        for (String city : cities) {
            String bare = city.replaceAll("[市省]$", "");
            inCity |= str(c, "cityName").replaceAll("市$", "").equals(bare) || str(c, "provinceName").equals(bare);
        }
        List<String> tags = java.util.Arrays.asList(str(c, "universityTag").split("，"));
        return inCity && anyOf(strs(r.p, "eduTypeList"), str(c, "schoolNature")) && anyOf(strs(r.p, "schoolTypeList"), str(c, "universityType"))
                && (strs(r.p, "schoolFeatureList").isEmpty() || !Collections.disjoint(tags, strs(r.p, "schoolFeatureList")))
                && anyOf(strs(r.p, "universityTypeList"), str(c, "universityType"));
    }

    private static boolean anyOf(List<String> wanted, String value) {
        return wanted.isEmpty() || wanted.contains(value);
    }

    private List<JsonObject> colleges(Req r) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : rows("colleges")) {
            if (collegeMatches(c, r)) {
                JsonObject d = copy(c);
                d.addProperty("isCompare", 0);
                d.addProperty("masterNum", String.valueOf(num(c, "masterNum1", 0) + num(c, "masterNum2", 0)));
                out.add(d);
            }
        }
        return out;
    }

    private JsonObject collegeDetail(JsonObject c) {
        JsonObject d = copy(c);
        d.addProperty("masterNum", String.valueOf(num(c, "masterNum1", 0) + num(c, "masterNum2", 0)));
        d.addProperty("isCompare", 0);
        d.addProperty("visable", true);
        List<JsonObject> images = new ArrayList<JsonObject>();
        for (JsonObject i : objs(c.getAsJsonArray("images"))) {
            JsonObject x = copy(i);
            x.addProperty("baseUniversityInfoId", num(c, "id", 0));
            images.add(x);
        }
        d.add("baseUniversityViewVoList", GSON.toJsonTree(images));
        List<JsonObject> guides = new ArrayList<JsonObject>();
        for (JsonObject g : rows("guides")) {
            if (num(g, "baseUniversityInfoId", 0) == num(c, "id", 0)) {
                guides.add(0, g);
            }
        }
        d.add("enrollmentGuideVos", GSON.toJsonTree(guides));
        d.add("disciplinaryEvaluationList", GSON.toJsonTree(evaluations(str(c, "universityName"), "")));
        return d;
    }

    private List<JsonObject> evaluations(String school, String discipline) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject e : rows("evaluations")) {
            if (str(e, "schoolName").contains(school) && str(e, "firstDisciplineName").contains(discipline)) {
                JsonObject x = copy(e);
                x.addProperty("searchBy", discipline.isEmpty() ? "0" : "1");
                x.addProperty("searchName", discipline.isEmpty() ? school : discipline);
                out.add(x);
            }
        }
        return out;
    }

    /** A comparison row: two latest score years of the college for the caller's province (or the first). */
    private JsonObject compare(JsonObject col, JsonObject me) {
        JsonObject prov = me != null && num(me, "schoolProvinceId", 0) > 0 ? find("provinces", "id", num(me, "schoolProvinceId", 0)) : examProvincesRaw().get(0);
        String g = groupOf(prov, me == null ? "" : str(me, "subjectType"));
        List<JsonObject> scored = new ArrayList<JsonObject>();
        for (JsonObject a : rows("admissions")) {
            if (num(a, "provinceId", 0) == num(prov, "id", 0) && str(a, "group").equals(g) && num(a, "universityId", 0) == num(col, "id", 0)
                    && !a.has("specialityId") && a.has("minScore")) {
                scored.add(0, a);
            }
        }
        // the same fields with or without scores, so every column has all its rows
        JsonObject r = row(scored.isEmpty() ? obj("universityId", col.get("id"), "provinceId", prov.get("id"), "group", g) : scored.get(0), null);
        r.addProperty("id", str(col, "id"));
        r.addProperty("baseUniversityInfoId", num(col, "id", 0));
        String[][] keys = {{"maxMinScore", "minMinScore", "minMinRank", "year1Text"}, {"lastMaxScore", "lastMinScore", "lastMinRank", "year2Text"}};
        for (int i = 0; i < 2; i++) {
            JsonObject a = i < scored.size() ? scored.get(i) : null;
            r.add(keys[i][0], a == null ? JsonNull.INSTANCE : a.get("maxScore"));
            r.add(keys[i][1], a == null ? JsonNull.INSTANCE : a.get("minScore"));
            r.add(keys[i][2], a == null ? JsonNull.INSTANCE : a.get("minRanking"));
            r.addProperty(keys[i][3], a == null ? "" : str(a, "year") + "年" + str(prov, "regionName") + groupName(prov, g));
        }
        return r;
    }

    private List<JsonObject> examProvincesRaw() {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject p : rows("provinces")) {
            if (p.has("groups")) {
                out.add(p);
            }
        }
        return out;
    }

    /** Leaf specialities under a class or category code whose name contains the search word. */
    private List<JsonObject> leaves(String code, String search) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject s : rows("specialities")) {
            if ((code.isEmpty() || str(s, "specialityCategoryCode").equals(code) || str(s, "subjectCategoriesCode").equals(code))
                    && str(s, "specialityName").contains(search)) {
                out.add(s);
            }
        }
        return out;
    }

    private static JsonObject levelOne(JsonObject s) {
        JsonObject x = copy(s);
        x.addProperty("isChoose", false);
        x.addProperty("searchSpeName", str(s, "specialityName"));
        return x;
    }

    private List<JsonObject> recommendUniversities(int specialityId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        Set<Integer> seen = new LinkedHashSet<Integer>();
        for (JsonObject a : rows("admissions")) {
            if (num(a, "specialityId", 0) == specialityId && seen.add(num(a, "universityId", 0))) {
                JsonObject c = college(num(a, "universityId", 0));
                out.add(obj("id", num(c, "id", 0), "baseUniversityId", str(c, "id"), "basicSpecialtyId", specialityId,
                        "universityName", str(c, "universityName"), "universityCode", str(c, "universityCode"), "universityLogo", str(c, "universityLogo"),
                        "orderNum", num(c, "universityRank", 999)));
            }
        }
        Collections.sort(out, Comparator.comparingInt(u -> num(u, "orderNum", 999)));
        return out;
    }

    /** A speciality (leaf id) or a speciality class (class id, its leaves as children). */
    private JsonObject specialityDetail(int id) {
        JsonObject s = find("specialities", "id", id);
        if (s == null) {
            JsonObject cls = need(find("specialityClasses", "id", id), "专业不存在");
            List<JsonObject> kids = new ArrayList<JsonObject>();
            List<String> names = new ArrayList<String>();
            for (JsonObject l : leaves(str(cls, "code"), "")) {
                kids.add(specialityDetail(num(l, "id", 0)));
                names.add(str(l, "specialityName"));
            }
            return obj("id", id, "specialityName", str(cls, "name"), "type", cls.get("type"), "children", kids, "isCompare", 0,
                    "specialityProfile", str(cls, "name") + "包括：" + join(names, "、") + "。");
        }
        JsonObject d = copy(s);
        List<String> same = new ArrayList<String>();
        for (JsonObject o : leaves(str(s, "specialityCategoryCode"), "")) {
            if (num(o, "id", 0) != id) {
                same.add(str(o, "specialityName"));
            }
        }
        d.add("professsionInfo", obj("id", id, "basicSpecialtyId", id, "professionName", str(s, "specialityName"), "professionType", str(s, "specialityCategoryName"),
                "educationalLevel", str(s, "educationalLevel"), "graduate", str(s, "graduate"), "lengthOfSchooling", str(s, "lengthOfSchooling"),
                "payLevel", str(s, "payLevel"), "sexRatio", str(s, "sexRatio"), "sexRequired", "不限", "subjectRequired", str(s, "subjectRequired"),
                "recommendedSpecialty", same.isEmpty() ? null : join(same, "、"), "professionalInterestMatching", str(s, "occupation")));
        List<JsonObject> ranks = new ArrayList<JsonObject>();
        for (JsonObject e : evaluations("", str(s, "discipline").isEmpty() ? "\u0000" : str(s, "discipline"))) {
            JsonObject c = find("colleges", "universityName", str(e, "schoolName"));
            ranks.add(obj("id", e.get("id"), "basicSpecialtyId", id, "universityName", str(e, "schoolName"), "universityCode", str(e, "universityCode"),
                    "assessmentResults", str(e, "assessmentResult"), "orderNum", ranks.size() + 1, "rowNo", ranks.size() + 1,
                    "schoolNature", str(c, "schoolNature"), "provinceName", str(c, "provinceName")));
        }
        d.add("rankList", GSON.toJsonTree(ranks));
        d.add("recommendUniversityList", GSON.toJsonTree(recommendUniversities(id)));
        d.add("children", new JsonArray());
        d.addProperty("isCompare", 0);
        return d;
    }

    // ------------------------------------------------------------------ schemes

    private JsonObject scheme(String id, JsonObject me) {
        JsonObject s = id == null || id.isEmpty() ? null : find("schemes", "id", id);
        return s != null && me != null && str(s, "mobileNo").equals(str(me, "mobileNo")) ? s : null;
    }

    private List<JsonObject> volunteers(JsonObject scheme) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject v : rows("volunteers")) {
            if (str(v, "schemeId").equals(str(scheme, "id"))) {
                out.add(v);
            }
        }
        Collections.sort(out, Comparator.comparingInt((JsonObject v) -> num(v, "universitySort", 0)).thenComparingInt(v -> num(v, "specialitySort", 0)));
        return out;
    }

    private JsonObject newScheme(JsonObject me, int score, int rank, String batch, String name, String ai) {
        Ctx c = new Ctx(num(me, "schoolProvinceId", 0), str(me, "subjectType"), score, batch.isEmpty() ? str(me, "batch") : batch);
        JsonObject s = obj("id", String.valueOf(++seq), "mobileNo", str(me, "mobileNo"), "studentId", num(me, "id", 0),
                "schemeName", name.isEmpty() ? "我的志愿表" + now("yyyyMMdd HH:mm") : name, "ai", ai, "batchNum", c.batch,
                "gaokaoScore", score, "studentRank", rank, "schoolProvinceId", c.pid(), "provinceName", str(c.prov, "regionName"),
                "subjectType", str(me, "subjectType"), "subjectTypeStr", str(me, "subjectTypeStr"), "className", str(me, "className"),
                "year", num(cfg, "planYear", 0), "serviceType", str(c.prov, "serviceType"), "createTime", now("yyyy-MM-dd HH:mm:ss"),
                "createBy", str(me, "studentName"));
        rows("schemes").add(s);
        return s;
    }

    private JsonObject schemeVo(JsonObject s) {
        JsonObject vo = copy(s);
        vo.addProperty("checkStatus", num(s, "year", 0) == num(cfg, "planYear", 0));
        return vo;
    }

    private JsonObject schemeDetail(JsonObject s) {
        Ctx c = new Ctx(num(s, "schoolProvinceId", 0), str(s, "subjectType"), num(s, "gaokaoScore", 0), str(s, "batchNum"));
        boolean bySpeciality = str(s, "serviceType").equals("1");
        Map<String, JsonObject> vos = new LinkedHashMap<String, JsonObject>();
        for (JsonObject v : volunteers(s)) {
            JsonObject col = find("colleges", "universityCode", str(v, "universityCode"));
            JsonObject sp = find("specialities", "specialityName", str(v, "specialityName"));
            JsonObject plan = col == null || sp == null ? null : find("admissions", "universityId", num(col, "id", 0), "specialityId", num(sp, "id", 0),
                    "provinceId", c.pid(), "group", c.group, "year", num(cfg, "planYear", 0));
            JsonObject row = plan != null ? row(plan, c) : copy(v);
            row.addProperty("schemeSpecialityId", str(v, "id"));
            row.addProperty("schemeSpecialitySortNum", num(v, "specialitySort", 0));
            row.addProperty("schemeCheck", true);
            row.addProperty("check", false);
            row.addProperty("remark", str(v, "specialtyRemark").isEmpty() ? str(row, "remark") : str(v, "specialtyRemark"));
            String key = bySpeciality ? str(v, "id") : str(v, "universityCode");
            JsonObject vo = vos.get(key);
            if (vo == null) {
                JsonObject u = plan == null ? null : universityRow(plan);
                vo = u != null ? row(u, c) : copy(row);
                vo.addProperty("universitySortNum", str(v, "universitySort"));
                vo.addProperty("check", false);
                vo.addProperty("aiFlag", str(s, "ai").equals("1"));
                vo.add("specialityList", new JsonArray());
                vos.put(key, vo);
            }
            vo.getAsJsonArray("specialityList").add(row);
        }
        JsonObject d = schemeVo(s);
        if (!vos.isEmpty()) { // an empty table has no list (the app reads null as empty)
            d.add("schemeDetailUniversityVoList", GSON.toJsonTree(vos.values()));
        }
        d.addProperty("schemeCountL", volunteers(s).size());
        d.addProperty("universityNameStr", join(distinct(volunteers(s), "universityName", null), "、"));
        return d;
    }

    private Object generateScheme(Req r) {
        if (!canUseVip(r.me, 0).get("canUse").getAsString().equals("2")) {
            throw new Fail(0, "请先开通AI志愿卡");
        }
        Ctx c = new Ctx(num(r.me, "schoolProvinceId", 0), r.s("subjectType").isEmpty() || r.s("subjectType").equals("null") ? str(r.me, "subjectType") : r.s("subjectType"),
                r.n("score", num(r.me, "estimateScore", 0)), r.s("batch").isEmpty() ? str(r.me, "batch") : r.s("batch"));
        r.p.remove("minScore");
        r.p.remove("maxScore");
        List<String> careers = strs(r.p, "occupationList");
        int wanted = num(volunteerBatch(c), "volunteers", 0) * Math.max(1, r.n("multiple", 1));
        JsonObject s = newScheme(r.me, c.score, num(r.me, "studentRank", 0), c.batch, "AI志愿表" + now("yyyyMMdd HH:mm"), "1");
        int n = 0;
        List<JsonObject> pool = new ArrayList<JsonObject>();
        boolean bySpeciality = str(c.prov, "serviceType").equals("1");
        for (JsonObject row : candidates(c, r, null)) {
            if (!str(row, "type").equals("难")) {
                pool.add(row);
            }
        }
        List<String> special = strs(r.p, "specialList");
        for (JsonObject row : pool) {
            JsonObject col = find("colleges", "universityCode", str(row, "universityCode"));
            if (n >= wanted || str(col, "schoolNature").equals("民办") && !special.contains("3")) {
                continue;
            }
            int spSort = 0;
            for (JsonObject p : bySpeciality ? Collections.singletonList(row) : offered(c, col, null)) {
                JsonObject sp = find("specialities", "specialityName", str(p, "specialityName"));
                boolean fits = careers.isEmpty();
                for (String career : careers) {
                    fits |= str(sp, "occupation").contains(career);
                }
                if (fits && spSort < 6 && !str(p, "type").equals("难") && (!str(p, "remark").contains("中外合作") || special.contains("2"))) {
                    rows("volunteers").add(obj("id", String.valueOf(++seq), "schemeId", str(s, "id"), "universityCode", str(p, "universityCode"),
                            "universityName", str(p, "universityName"), "specialityCode", str(p, "specialityCode"),
                            "specialityName", str(p, "specialityName"), "universitySort", n + 1, "specialitySort", ++spSort));
                }
            }
            n += spSort > 0 ? 1 : 0;
        }
        return obj("fullFlag", n >= wanted, "schemeId", str(s, "id"));
    }

    private String exportCsv(String id) {
        JsonObject s = find("schemes", "id", id);
        StringBuilder b = new StringBuilder("序号,院校,院校代码,专业,专业代码,类型,概率,最低分,最低位次\n");
        if (s != null) {
            int i = 0;
            for (JsonObject vo : objs(schemeDetail(s).getAsJsonArray("schemeDetailUniversityVoList"))) {
                for (JsonObject sp : objs(vo.getAsJsonArray("specialityList"))) {
                    b.append(++i).append(',').append(str(sp, "universityName")).append(',').append(str(sp, "universityCode")).append(',')
                            .append(str(sp, "specialityName")).append(',').append(str(sp, "specialityCode")).append(',').append(str(sp, "type"))
                            .append(',').append(str(sp, "probability")).append(',').append(str(sp, "minScore")).append(',')
                            .append(str(sp, "minRanking")).append('\n');
                }
            }
        }
        return b.toString();
    }

    // ------------------------------------------------------------------ dashboards

    private Object board(Req r) {
        JsonObject prov = r.me != null && num(r.me, "schoolProvinceId", 0) > 0 ? find("provinces", "id", num(r.me, "schoolProvinceId", 0)) : examProvincesRaw().get(0);
        int pid = num(prov, "id", 0);
        int year = 0;
        for (JsonObject a : rows("admissions")) {
            if (num(a, "provinceId", 0) == pid && a.has("minScore")) {
                year = Math.max(year, num(a, "year", 0));
            }
        }
        Map<String, Integer> bySchool = new LinkedHashMap<String, Integer>();
        Map<String, Integer> bySpeciality = new LinkedHashMap<String, Integer>();
        Map<String, Integer> bySource = new LinkedHashMap<String, Integer>();
        for (JsonObject a : rows("admissions")) {
            if (num(a, "provinceId", 0) == pid && num(a, "year", 0) == year) {
                JsonObject c = college(num(a, "universityId", 0));
                if (a.has("specialityId")) {
                    add(bySpeciality, str(find("specialities", "id", num(a, "specialityId", 0)), "specialityName"), num(a, "admissionNum", 0));
                } else {
                    add(bySchool, str(c, "universityName"), num(a, "admissionNum", 0));
                    add(bySource, str(c, "provinceName"), num(a, "admissionNum", 0));
                }
            }
        }
        List<JsonObject> schools = new ArrayList<JsonObject>();
        for (String name : top(bySchool, 10)) {
            JsonObject c = find("colleges", "universityName", name);
            schools.add(obj("id", c.get("id"), "province", str(prov, "regionName"), "schoolName", name, "sort", schools.size() + 1,
                    "universityTag", str(c, "universityTag"), "universityLogo", str(c, "universityLogo")));
        }
        List<JsonObject> specs = new ArrayList<JsonObject>();
        for (String name : top(bySpeciality, 10)) {
            specs.add(obj("id", specs.size() + 1, "indicatorValue", bySpeciality.get(name), "professionalName", name, "province", str(prov, "regionName"), "sort", specs.size() + 1));
        }
        List<JsonObject> sources = new ArrayList<JsonObject>();
        for (String name : top(bySource, 99)) {
            sources.add(obj("id", sources.size() + 1, "enrollmentNumber", bySource.get(name), "provinceEnrollment", name, "provinceSource", str(prov, "regionName"), "sort", sources.size() + 1));
        }
        List<JsonObject> registrants = new ArrayList<JsonObject>();
        JsonObject rate = null;
        for (JsonObject s : objs(stats.getAsJsonArray("provinces"))) {
            if (num(s, "provinceId", 0) == pid) {
                registrants.add(obj("id", registrants.size() + 1, "province", str(prov, "regionName"), "year", s.get("year"), "enrollmentNumber", str(s, "registrants")));
                rate = s;
            }
        }
        List<List<JsonObject>> lines = new ArrayList<List<JsonObject>>();
        for (JsonObject b : objs(prov.getAsJsonArray("batches"))) {
            List<JsonObject> items = new ArrayList<JsonObject>();
            for (JsonObject g : objs(prov.getAsJsonArray("groups"))) {
                JsonObject line = find("batchLines", "provinceId", pid, "group", str(g, "value"), "year", year, "batchNum", str(b, "name"));
                int now = enrolled(pid, str(g, "value"), year, str(b, "name"));
                int before = enrolled(pid, str(g, "value"), year - 1, str(b, "name"));
                if (line != null) {
                    items.add(obj("id", items.size() + 1, "batch", str(b, "name"), "enrollmentNumber", now, "province", str(prov, "regionName"),
                            "lastRate", before == 0 ? "--" : String.format("%.1f%%", 100.0 * (now - before) / before), "score", line.get("score"),
                            "sort", lines.size() + 1, "subject", str(g, "name"), "year", year));
                }
            }
            if (!items.isEmpty()) {
                lines.add(items);
            }
        }
        return obj("regionName", str(prov, "regionName"), "boardTop10SchoolEnrollmentNVoList", schools, "boardTop10ProfessionalEnrollVos", specs,
                "boardAdmissionInformationVoList", sources, "boardProvinceEnrollmentNumberVoList", registrants, "boardBatchLineVoList", lines,
                "boardMapIndicatorDataDto", rate == null ? null : obj("year", rate.get("year"), "acceptanceRate985211", rate.get("rate985211"),
                        "acceptanceRateOneBatch", rate.get("rateOneBatch"), "acceptanceRateSecondBatch", rate.get("rateSecondBatch"),
                        "acceptanceRateJuniorBatch", rate.get("rateJunior")));
    }

    private int enrolled(int pid, String group, int year, String batch) {
        int n = 0;
        for (JsonObject a : rows("admissions")) {
            if (num(a, "provinceId", 0) == pid && str(a, "group").equals(group) && num(a, "year", 0) == year && str(a, "batchNum").equals(batch) && !a.has("specialityId")) {
                n += num(a, "admissionNum", 0);
            }
        }
        return n;
    }

    private Object radar() {
        Map<String, Integer> bySpeciality = new LinkedHashMap<String, Integer>();
        for (JsonObject a : rows("admissions")) {
            if (a.has("specialityId")) {
                add(bySpeciality, str(a, "specialityId"), num(a, "planNum", 0));
            }
        }
        List<JsonObject> hotSpecs = new ArrayList<JsonObject>();
        for (String id : top(bySpeciality, 10)) {
            JsonObject s = find("specialities", "id", Integer.parseInt(id));
            hotSpecs.add(obj("id", s.get("id"), "sort", hotSpecs.size() + 1, "specialtyName", str(s, "specialityName"), "hotNum", str(bySpeciality, id),
                    "tag1", str(s, "subjectCategoriesName"), "tag2", str(s, "lengthOfSchooling"), "tag3", str(s, "graduate")));
        }
        List<JsonObject> hotUnis = new ArrayList<JsonObject>();
        List<JsonObject> cs = new ArrayList<JsonObject>(rows("colleges"));
        Collections.sort(cs, Comparator.comparingInt(c -> -num(c, "hotNum", 0)));
        for (JsonObject c : cs) {
            String[] tags = (str(c, "universityTag") + "，，，").split("，", -1);
            hotUnis.add(obj("id", c.get("id"), "sort", hotUnis.size() + 1, "universityName", str(c, "universityName"), "universityLogo", str(c, "universityLogo"),
                    "hotNum", str(c, "hotNum"), "tag1", tags[0], "tag2", tags[1], "tag3", tags[2]));
        }
        List<JsonObject> provinces = new ArrayList<JsonObject>();
        for (JsonObject p : rows("provinces")) {
            JsonObject last = null;
            for (JsonObject s : objs(stats.getAsJsonArray("provinces"))) {
                if (num(s, "provinceId", 0) == num(p, "id", 0)) {
                    last = s;
                }
            }
            if (last != null) {
                int reg = num(last, "registrants", 0);
                provinces.add(obj("id", p.get("id"), "province", str(p, "regionName"), "year", last.get("year"), "sort", provinces.size() + 1,
                        "indicator1", reg, "indicator1String", String.valueOf(reg), "indicator2", reg, "indicator3", enrolledAll(num(p, "id", 0), num(last, "year", 0)),
                        "indicator4", str(last, "rateOneBatch") + "%", "acceptanceRateOneBatch", str(last, "rateOneBatch"),
                        "acceptanceRateSecondBatch", str(last, "rateSecondBatch"), "acceptanceRateJuniorBatch", str(last, "rateJunior")));
            }
        }
        Collections.sort(provinces, Comparator.comparingInt(o -> -num(o, "indicator1", 0))); // largest first
        for (int i = 0; i < provinces.size(); i++) {
            provinces.get(i).addProperty("sort", i + 1);
        }
        List<JsonObject> national = new ArrayList<JsonObject>();
        for (JsonObject n : objs(stats.getAsJsonArray("national"))) {
            national.add(obj("id", national.size() + 1, "province", "全国", "year", n.get("year"), "enrollmentNumber", str(n, "number")));
        }
        return obj("boardHotSpecialtyVos", hotSpecs, "boardHotUniversityVos", hotUnis, "boardMapIndicatorDataVos", provinces,
                "boardProvinceEnrollmentNumberVoList", national);
    }

    private int enrolledAll(int pid, int year) {
        int n = 0;
        for (JsonObject a : rows("admissions")) {
            if (num(a, "provinceId", 0) == pid && num(a, "year", 0) == year && !a.has("specialityId")) {
                n += num(a, "admissionNum", 0);
            }
        }
        return n;
    }

    // ------------------------------------------------------------------ GPT

    private JsonObject session(String id, JsonObject me) {
        JsonObject s = mySession(id, me);
        if (s == null) {
            s = obj("id", String.valueOf(++seq), "mobileNo", str(me, "mobileNo"), "title", "", "updateDate", now("yyyy-MM-dd HH:mm"));
            rows("sessions").add(s);
        }
        return s;
    }

    private JsonObject mySession(String id, JsonObject me) {
        JsonObject s = find("sessions", "id", id);
        return s != null && str(s, "mobileNo").equals(str(me, "mobileNo")) ? s : null;
    }

    private List<JsonObject> details(JsonObject session) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject d : rows("details")) {
            if (str(d, "sessionId").equals(str(session, "id"))) {
                out.add(d);
            }
        }
        return out;
    }

    private JsonObject detail(JsonObject session, int type, String content, String questionId) {
        JsonObject d = obj("id", String.valueOf(++seq), "sessionId", str(session, "id"), "type", type, "content", content, "qusetionId", questionId,
                "answerState", 3, "thumbUp", 0, "gpt_show_title", str(cfg.getAsJsonObject("gptTitle"), "firstTitle"), "aigc", type == 1 ? "1" : "0");
        rows("details").add(d);
        session.addProperty("updateDate", now("yyyy-MM-dd HH:mm"));
        if (type == 0 && str(session, "title").isEmpty()) {
            session.addProperty("title", cut(content, 20));
        }
        return d;
    }

    private JsonObject sessionModel(JsonObject s) {
        return obj("id", str(s, "id"), "detailList", details(s));
    }

    /** An answer put together from the records the question names (colleges, specialities, a score). */
    private String reply(String question, JsonObject me) {
        StringBuilder b = new StringBuilder();
        Ctx c = null;
        try {
            c = me == null || !str(me, "updateFlag").equals("1") ? null : me(me);
        } catch (Fail ignored) {
            // no profile yet
        }
        for (JsonObject col : rows("colleges")) {
            if (question.contains(str(col, "universityName"))) {
                b.append("**").append(str(col, "universityName")).append("**：位于").append(str(col, "cityName")).append("，")
                        .append(str(col, "schoolNature")).append(str(col, "universityType")).append("类").append(str(col, "schoolLevel")).append("院校");
                if (!str(col, "universityTag").isEmpty()) {
                    b.append("（").append(str(col, "universityTag").replace("，", "、")).append("）");
                }
                b.append("。");
                if (c != null) {
                    JsonObject last = null;
                    for (JsonObject a : rows("admissions")) {
                        if (same(a, c, col) && !a.has("specialityId") && a.has("minScore") && (last == null || num(a, "year", 0) > num(last, "year", 0))) {
                            last = a;
                        }
                    }
                    if (last != null) {
                        JsonObject row = row(last, c);
                        b.append(str(last, "year")).append("年在").append(str(c.prov, "regionName")).append(groupName(c.prov, c.group)).append("最低分")
                                .append(str(last, "minScore")).append("分，最低位次").append(str(last, "minRanking")).append("；按你的").append(c.score)
                                .append("分属于「").append(str(row, "type")).append("」，录取概率约").append(str(row, "probability")).append("%。");
                    }
                }
                b.append("\n");
            }
        }
        for (JsonObject s : rows("specialities")) {
            if (question.contains(str(s, "specialityName"))) {
                b.append("**").append(str(s, "specialityName")).append("**（").append(str(s, "specialityCode")).append("）：").append(str(s, "subjectCategoriesName"))
                        .append("·").append(str(s, "specialityCategoryName")).append("，学制").append(str(s, "lengthOfSchooling")).append("。核心课程：")
                        .append(str(s, "coreCurriculum")).append("。就业方向：").append(str(s, "occupation")).append("。选科要求：").append(str(s, "subjectRequired"))
                        .append("。开设院校：").append(join(distinct(recommendUniversities(num(s, "id", 0)), "universityName", null), "、")).append("。\n");
            }
        }
        if (b.length() == 0 && c != null && question.matches(".*(\\d{3})\\s*分.*")) {
            int score = Integer.parseInt(question.replaceAll(".*?(\\d{3})\\s*分.*", "$1"));
            Ctx at = new Ctx(c.pid(), str(me, "subjectType"), score, c.batch);
            int[] n = new int[4];
            for (JsonObject row : candidates(at, new Req(), null)) {
                n[Math.max(0, "冲稳保".indexOf(str(row, "type")) + 1)]++;
            }
            b.append(str(c.prov, "regionName")).append(groupName(c.prov, c.group)).append(score).append("分在").append(c.batch).append("可冲击")
                    .append(n[1]).append("所、较稳妥").append(n[2]).append("所、可保底").append(n[3]).append("所院校。\n");
        }
        if (b.length() == 0) {
            b.append("关于「").append(question).append("」，资料库里没有找到对应的院校或专业。可以直接提问院校或专业名称，例如「")
                    .append(str(rows("colleges").get(0), "universityName")).append("」或「").append(str(rows("specialities").get(0), "specialityName"))
                    .append("」。\n");
        }
        return b.toString().trim();
    }

    // ------------------------------------------------------------------ tests

    private List<JsonObject> reports(JsonObject me, String kind) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject x : rows("reports")) {
            if (str(x, "kind").equals(kind) && str(x, "mobileNo").equals(str(me, "mobileNo"))) {
                JsonObject vo = copy(x);
                vo.remove("data");
                out.add(0, vo);
            }
        }
        return out;
    }

    private JsonObject myReport(String id, JsonObject me) {
        JsonObject x = find("reports", "id", id);
        return x != null && str(x, "mobileNo").equals(str(me, "mobileNo")) ? x : null;
    }

    /** createTime and useTimeString alike read "yyyy年MM月dd日 HH点mm分ss秒", the form the result lists parse. */
    private JsonObject report(String id, JsonObject me, String kind, String name, JsonElement data) {
        JsonObject x = obj("id", id, "kind", kind, "mobileNo", str(me, "mobileNo"), "studentId", num(me, "id", 0),
                "createTime", now("yyyy年MM月dd日 HH点mm分ss秒"), "useTimeString", now("yyyy年MM月dd日 HH点mm分ss秒"), "resultName", name, "data", data);
        x.addProperty("answerId", str(x, "id"));
        rows("reports").add(x);
        return x;
    }

    /** Career test: Holland scores (0-100), MBTI shares, abilities, from answers 1 (fits fully) .. 5. */
    private JsonObject careerReport(JsonObject me, List<JsonObject> answers) {
        if (!canUseVip(me, 1).get("canUse").getAsString().equals("2")) {
            throw new Fail(0, "测评次数不足，请先开通测评卡");
        }
        Map<String, int[]> sum = new HashMap<String, int[]>();
        for (JsonObject a : answers) {
            JsonObject q = find("questionsA", "id", num(a, "questionId", 0));
            if (q != null) {
                int[] s = sum.get(str(q, "dimension"));
                if (s == null) {
                    s = new int[2];
                    sum.put(str(q, "dimension"), s);
                }
                s[0] += 6 - Math.max(1, Math.min(5, num(a, "answer", 3)));
                s[1] += 5;
            }
        }
        String id = String.valueOf(++seq);
        String created = now("yyyy-MM-dd HH:mm:ss");
        JsonObject base = obj("id", id, "status", 1, "studentId", num(me, "id", 0), "stringCode", "", "useTime", created,
                "useTimeString", now("yyyy年MM月dd日 HH点mm分ss秒"));
        String[] field = {"practicalScore", "researchScore", "artisticScore", "socialScore", "enterpriseScore", "conventionalScore"};
        List<String> order = new ArrayList<String>(java.util.Arrays.asList(HOLLAND));
        final Map<String, Integer> score = new HashMap<String, Integer>();
        for (int i = 0; i < HOLLAND.length; i++) {
            score.put(HOLLAND[i], pct(sum.get(HOLLAND[i])));
            base.addProperty(field[i], score.get(HOLLAND[i]));
        }
        Collections.sort(order, Comparator.comparingInt(k -> -score.get(k)));
        StringBuilder type = new StringBuilder();
        for (int i = 0; i < MBTI.length; i += 2) {
            int x = pct(sum.get("M:" + MBTI[i]));
            int y = pct(sum.get("M:" + MBTI[i + 1]));
            int share = x + y == 0 ? 50 : 100 * x / (x + y);
            base.addProperty("mbti" + MBTI[i], String.valueOf(share));
            base.addProperty("mbti" + MBTI[i + 1], String.valueOf(100 - share));
            type.append(share >= 50 ? MBTI[i] : MBTI[i + 1]);
        }
        String[][] abilities = {{"P:B", "pptPhysicalQuality", "physicalQuality"}, {"P:P", "pptMentalQuality", "mentalQuality"},
                {"P:L", "pptLanguageAbility", ""}, {"P:T", "pptThinkingAbility", ""}};
        for (String[] ab : abilities) {
            int v = pct(sum.get(ab[0]));
            base.addProperty(ab[1], String.valueOf(v));
            if (!ab[2].isEmpty()) {
                base.addProperty(ab[2], v >= 80 ? "优秀" : v >= 60 ? "良好" : "待提升");
            }
        }
        base.addProperty("top4Mbti", type.toString());
        List<JsonObject> careers = new ArrayList<JsonObject>();
        List<JsonObject> describe = new ArrayList<JsonObject>();
        Map<String, String> names = new HashMap<String, String>();
        for (JsonObject h : objs(careerTest.getAsJsonArray("holland"))) {
            names.put(str(h, "code"), str(h, "name"));
            JsonObject d = copy(h);
            d.addProperty("id", str(h, "code"));
            describe.add(d);
        }
        for (int i = 0; i < 3; i++) {
            String code = order.get(i);
            JsonObject h = null;
            for (JsonObject x : objs(careerTest.getAsJsonArray("holland"))) {
                h = str(x, "code").equals(code) ? x : h;
            }
            base.addProperty("top" + (i + 1) + "Career", h.getAsJsonArray("careers").get(0).getAsString());
            for (JsonElement c : h.getAsJsonArray("careers")) {
                careers.add(obj("id", code + careers.size(), "answerId", id, "name", c.getAsString(), "score", score.get(code), "subject", str(h, "subject")));
            }
        }
        String name = order.get(0) + order.get(1) + order.get(2) + " · " + type;
        base.addProperty("resultName", name);
        JsonObject mbti = null;
        for (JsonObject m : objs(careerTest.getAsJsonArray("mbti"))) {
            mbti = str(m, "type").equals(type.toString()) ? m : mbti;
        }
        if (mbti != null) {
            mbti = copy(mbti);
            mbti.addProperty("id", type.toString());
        }
        JsonObject data = obj("baseInfo", base, "mbtidesc", mbti, "reportDescribe", describe, "userCareer", careers);
        return report(id, me, "zxs", name, data);
    }

    private static int pct(int[] s) {
        return s == null || s[1] == 0 ? 0 : 100 * s[0] / s[1];
    }

    /** Subject test: a single choice gives its subject 3 points, an ordering n, n-1, .. points by place. */
    private JsonObject subjectReport(JsonObject me, List<JsonObject> answers) {
        if (!canUseVip(me, 2).get("canUse").getAsString().equals("2")) {
            throw new Fail(0, "测评次数不足，请先开通测评卡");
        }
        final Map<String, Integer> score = new LinkedHashMap<String, Integer>();
        for (JsonObject a : answers) {
            JsonObject q = find("questionsB", "id", num(a, "questionId", 0));
            if (q == null) {
                continue;
            }
            String[] picks = str(a, "answer").split(",");
            for (int i = 0; i < picks.length; i++) {
                for (JsonObject o : objs(q.getAsJsonArray("subjectOptionList"))) {
                    if (str(o, "option").equals(picks[i].trim())) {
                        add(score, str(o, "answerValue"), num(q, "type", 1) == 1 ? 3 : picks.length - i);
                    }
                }
            }
        }
        List<JsonObject> cal = new ArrayList<JsonObject>();
        for (String s : top(score, 99)) {
            cal.add(obj("subject", s, "score", score.get(s)));
        }
        JsonObject x = report(String.valueOf(++seq), me, "subject", join(top(score, 3), "+"), GSON.toJsonTree(cal));
        JsonObject vo = copy(x);
        vo.remove("data");
        return vo;
    }

    // ------------------------------------------------------------------ record helpers

    private List<JsonObject> rows(String table) {
        List<JsonObject> t = tables.get(table);
        return t != null ? t : Collections.<JsonObject>emptyList();
    }

    /** The first record of a table whose fields equal the given key/value pairs (a null value: field absent). */
    private JsonObject find(String table, Object... kv) {
        JsonObject keys = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            keys.add((String) kv[i], kv[i + 1] == null ? JsonNull.INSTANCE : GSON.toJsonTree(kv[i + 1]));
        }
        for (JsonObject o : rows(table)) {
            if (matches(o, keys)) {
                return o;
            }
        }
        return null;
    }

    private static boolean matches(JsonObject o, JsonObject keys) {
        for (Map.Entry<String, JsonElement> k : keys.entrySet()) {
            JsonElement v = o.get(k.getKey());
            if (k.getValue().isJsonNull() ? v != null && !v.isJsonNull() : v == null || !str(o, k.getKey()).equals(k.getValue().getAsString())) {
                return false;
            }
        }
        return true;
    }

    private List<JsonObject> search(String table, String field, String word) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : rows(table)) {
            if (str(o, field).contains(word)) {
                out.add(o);
            }
        }
        return out;
    }

    private static <T> T need(T v, String message) {
        if (v == null) {
            throw new Fail(0, message);
        }
        return v;
    }

    private static List<String> distinct(List<JsonObject> rows, String field, JsonObject keys) {
        Set<String> out = new LinkedHashSet<String>();
        for (JsonObject o : rows) {
            if (o.has(field) && (keys == null || matches(o, keys))) {
                out.add(str(o, field));
            }
        }
        return new ArrayList<String>(out);
    }

    private static List<JsonObject> labels(Set<String> names) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (String n : names) {
            out.add(obj("name", n, "value", n, "check", 0));
        }
        return out;
    }

    private static <K> List<JsonObject> group(Map<K, List<JsonObject>> m, K key) {
        List<JsonObject> l = m.get(key);
        if (l == null) {
            l = new ArrayList<JsonObject>();
            m.put(key, l);
        }
        return l;
    }

    private static void add(Map<String, Integer> m, String key, int n) {
        Integer v = m.get(key);
        m.put(key, (v == null ? 0 : v) + n);
    }

    private static List<String> top(final Map<String, Integer> m, int n) {
        List<String> keys = new ArrayList<String>(m.keySet());
        Collections.sort(keys, Comparator.comparingInt(k -> -m.get(k)));
        return keys.subList(0, Math.min(n, keys.size()));
    }

    private static String str(Map<String, Integer> m, String key) {
        return String.valueOf(m.get(key));
    }

    /** A page of a list by pageNo/pageSize: {list, pageNo, pageSize, total}. */
    private static JsonObject page(List<JsonObject> all, Req r) {
        return obj("list", pageList(all, r), "pageNo", r.n("pageNo", 1), "pageSize", r.n("pageSize", 20), "total", all.size());
    }

    private static List<JsonObject> pageList(List<JsonObject> all, Req r) {
        int size = Math.max(1, r.n("pageSize", 20));
        int from = Math.max(0, r.n("pageNo", 1) - 1) * size;
        return from >= all.size() ? new ArrayList<JsonObject>() : all.subList(from, Math.min(all.size(), from + size));
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] == null ? JsonNull.INSTANCE : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static JsonObject copy(JsonObject o) {
        return o == null ? new JsonObject() : o.deepCopy();
    }

    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        if (a != null) {
            for (JsonElement e : a) {
                if (e.isJsonObject()) {
                    out.add(e.getAsJsonObject());
                }
            }
        }
        return out;
    }

    static String str(JsonObject o, String k) {
        JsonElement v = o == null ? null : o.get(k);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    static int num(JsonObject o, String k, int d) {
        try {
            return new java.math.BigDecimal(str(o, k).trim()).intValue();
        } catch (NumberFormatException e) {
            return d;
        }
    }

    /** A list field: a JSON array, or a comma-separated string. */
    private static List<String> strs(JsonObject o, String k) {
        List<String> out = new ArrayList<String>();
        JsonElement v = o.get(k);
        if (v != null && v.isJsonArray()) {
            for (JsonElement e : v.getAsJsonArray()) {
                if (!e.isJsonNull() && !e.getAsString().isEmpty()) {
                    out.add(e.getAsString());
                }
            }
        } else {
            for (String s : str(o, k).split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    private static String join(Iterable<String> parts, String sep) {
        StringBuilder b = new StringBuilder();
        for (String p : parts) {
            b.append(b.length() == 0 ? "" : sep).append(p);
        }
        return b.toString();
    }

    private static String cut(String s, int n) {
        return s.length() <= n ? s : s.substring(0, n);
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
