// Stands in for the app's server: one router on loopback answers the API under /index.php/... of all eight hosts
// (api.example, app.example, app-server.example, api.service.example, api.tasks.example, quiz-api.example,
// reward.example, credits.example), the web pages, the images under /static/, the update check GET /auto/version and
// its APK, from the state in StandInState. start() points the JVM's HTTP proxy (http.proxyHost/http.proxyPort, which
// OkHttp and HttpURLConnection follow) at it; requests then arrive in absolute form and are routed on the path alone.
package standin;

import com.dorraro.basemodel.baseutils.ByteEncryptUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInState.AnswerLog;
import standin.StandInState.Cash;
import standin.StandInState.Idiom;
import standin.StandInState.Join;
import standin.StandInState.Period;
import standin.StandInState.RankRow;
import standin.StandInState.Rec;
import standin.StandInState.User;
import standin.StandInState.Win;

public class StandInServer {
    private static final String STATIC = "http://api.example/static/";
    private static final String APK_URL = "http://api.example/download/app.apk";
    private static final String[] FRAGS = {"福", "禄", "寿", "喜"};

    private final StandInState st = new StandInState();
    private final List<String> log = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private HttpServer http;
    private int versionCode = 1;
    private String versionName = "1.0.0";
    private boolean force;
    private volatile boolean offline;

    /** Binds 127.0.0.1 on a free port and points http.proxyHost/http.proxyPort at it. */
    public static StandInServer start() {
        StandInServer s = new StandInServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.http.createContext("/", s::handle);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in server");
            t.setDaemon(true);
            return t;
        })); // a slow download holds no other request
        s.http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        s.log("listening on 127.0.0.1:" + s.port());
        return s;
    }

    public void stop() {
        http.stop(0);
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The log so far: one line per request ("POST api.example/index.php/Index/index uid=10001") and events ("sms 13800138000 123456"). */
    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    /** The last SMS code made for this number, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Publishes a new version: GET /auto/version reports it (default 1 / "1.0.0", the app's own: no update). */
    public synchronized void release(int code, String name) {
        release(code, name, false);
    }

    public synchronized void release(int code, String name, boolean force) {
        this.versionCode = code;
        this.versionName = name;
        this.force = force;
    }

    /** While offline, every request is dropped unanswered, as when the network is down; the state is kept. */
    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /** Moves the server's clock forward (cooldowns, free draws, days). */
    public synchronized void advanceClock(long seconds) {
        st.clockOffset += seconds;
    }

    /** Holds what a live server has beyond a fresh one: other players and a returning user (StandInState.seed). */
    public synchronized void seed() {
        st.seed();
    }

    private synchronized void log(String line) {
        log.add(line);
    }

    // HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (offline) {
                return; // closing the exchange without a response drops the connection
            }
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            Map<String, String> p = new LinkedHashMap<>();
            form(uri.getRawQuery(), p);
            form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            Object out;
            try {
                synchronized (this) {
                    User u = st.find(p.get("b"));
                    log(ex.getRequestMethod() + " " + host + path + (u != null ? " uid=" + u.uid : ""));
                    out = route(path, p, u);
                }
            } catch (RuntimeException | LinkageError e) {
                log("error " + path + ": " + e);
                e.printStackTrace();
                out = fail("服务器错误");
            }
            if (out instanceof JsonElement) {
                send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
            } else if (out instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
            } else if (out instanceof byte[]) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive", (byte[]) out);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("[&?]")) { // a page may append "?b=" to a URL that has a query
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        // A package comes at a phone network's pace (about 100 KB/s), so that its download's progress can be seen.
        int step = type.endsWith("archive") ? 8192 : Math.max(1, body.length);
        for (int at = 0; at < body.length; at += step) {
            os.write(body, at, Math.min(step, body.length - at));
            os.flush();
            if (at + step < body.length) {
                try {
                    Thread.sleep(80);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        os.close();
    }

    // JSON

    private static JsonElement json(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        } else if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object o : (Collection<?>) v) {
                a.add(json(o));
            }
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    /** An object from key, value, key, value ... */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], json(kv[i + 1]));
        }
        return o;
    }

    /** {"status":1,"msg":"", ...} */
    private static JsonObject ok(Object... kv) {
        JsonObject o = obj("status", 1, "msg", "");
        for (Map.Entry<String, JsonElement> e : obj(kv).entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    private static JsonObject fail(String msg) {
        return obj("status", 0, "msg", msg);
    }

    private static int num(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String str(Map<String, String> p, String key) {
        String s = p.get(key);
        return s == null ? "" : s.trim();
    }

    private static String money(int credits) {
        return String.format(Locale.US, "%.2f", credits / (StandInState.CREDIT_RATE / 100) / 100.0); // whole cents, rounded down
    }

    // Routes

    private Object route(String path, Map<String, String> p, User u) {
        if (path.equals("/auto/version")) {
            return obj("versioncode", versionCode, "version", versionName,
                    "updatecontent", "V" + versionName + "：修复已知问题，优化使用体验。", "force", force ? 1 : 0, "downloadurl", APK_URL);
        } else if (path.equals("/download/app.apk")) {
            return apk();
        } else if (path.startsWith("/static/") && path.endsWith(".png")) {
            return image(path);
        } else if (path.equals("/h5/fwxy.html")) {
            return page("服务协议", "使用本应用即表示您同意本服务协议。");
        } else if (path.equals("/h5/ystk.html")) {
            return page("隐私条款", "我们仅为提供服务收集必要的设备信息。");
        } else if (path.startsWith("/h5/") && path.endsWith(".html")) {
            return page("活动", "活动页面。");
        } else if (!path.startsWith("/index.php/")) {
            return null;
        }
        String key = path.substring("/index.php/".length()).replaceAll("/+$", "").toLowerCase(Locale.ROOT);
        switch (key) {
            // account
            case "login/guestlogin":
                return login(u, p);
            case "login/wechatlogin":
                return wechatLogin(u, p);
            case "mycenter/startcaptcha":
                return startCaptcha(u, p);
            case "mycenter/verifylogin":
                return verifyLogin(u, p);
            case "mycenter/bdmobile":
                return bindMobile(u, p);
            case "mycenter/setinviter":
                return setInviter(u, p);
            case "mycenter/mycenter":
                return myCenter(u);
            // home and treasure
            case "index/index":
                return home(u);
            case "index/duobao_detail":
                return duobaoDetail(u, p);
            case "duobao/duobao_hb":
                return duobaoDraw(u, p);
            case "duobao/join_logs":
                return joinLogs(u, p);
            case "index/ranklist":
                return rankList(u);
            case "index/dbnumlog":
                return otherDraws(p);
            case "index/hongbao_chai":
                return openPacket(u, p);
            case "index/duobao_task":
                return drawTasks(u);
            case "duobao/adfun":
                return videoDraw(u);
            case "creditinfo/creditsexchangeci":
                return exchange(u, p);
            // records
            case "creditinfo/getcredits":
                return credits(u, p);
            case "creditinfo/getduodaoci":
                return drawHistory(u, p);
            case "creditinfo/getcashinfo":
                return cashInfo(u, p);
            case "creditinfo/winningrecord":
                return wins(u, p);
            // sign-in and the idiom game
            case "task/popup":
                return signPopup(u);
            case "bu/reward_double":
                return p.containsKey("logid") ? idiomDouble(u, p) : signDouble(u);
            case "bu/idiom":
                return idiomQuestion(u);
            case "bu/submit_idiom":
                return idiomAnswer(u, p);
            case "bu/reward_list":
                return milestones(u);
            case "bu/get_reward":
                return milestoneReward(u, p);
            // rewards of the web pages
            case "zhuanpan/additreward":
                return turntable(u, p);
            case "jsp/endouble":
                return fragDouble(u, p);
            case "task/videoreward": // the callback URL the pages pass to commonVideoAd
                return u == null ? fail("请先登录") : videoReward(u);
            case "jsp/getbottle":
                return u == null ? fail("请先登录") : ok("bottlenum", ++u.bottlenum);
            case "jsp/getnumber":
                return u == null ? fail("请先登录") : ok("number", ++u.luckNumber);
            case "wenda/quesbei":
                return oneOff(u, "ques:" + str(p, "logid"), "答题翻倍", 20);
            case "wenda/getreward":
                return oneOff(u, "quiz:" + str(p, "logid"), "答题奖励", 10);
            case "wenda/bonus":
                return oneOff(u, "bonus:" + num(p, "level", 0), "答题闯关奖励", 10 * Math.max(1, num(p, "level", 1)));
            case "wenda/getbeicard":
                return u == null ? fail("请先登录") : ok("code", 1, "cardnum", ++u.beiCards, "card_cdtime", 0, "getcardnum", 1);
            case "wenda/getwendacard":
                return answerCard(u);
            case "wenda/fuhuo":
                return u == null ? fail("请先登录") : ok("msg", "复活成功", "fuhuo_num", ++u.revives, "rep", "复活成功",
                        "logid", num(p, "logid", 0), "cpnum", 0, "tj_reward", 0, "bei", 1, "cpReward", new JsonArray());
            case "qrcodes/get_mg_img":
                return ok("img", STATIC + "poster/" + str(p, "skuId") + ".png");
            case "index/getshareimg":
                return ok("shareimg", STATIC + "share/" + str(p, "itemid") + ".png");
            // pages the WebViews load
            case "task/tasksign":
                return page("每日签到", u == null ? "请先登录" : "已连续签到" + u.signTimes + "天，金币：" + u.credits);
            case "task/town":
                return page("游戏小镇", "转盘、答题、碎片等小游戏。");
            case "cash/home101":
                return u == null ? page("提现", "请先登录") : page("提现", "金币：" + u.credits + "，约" + money(u.credits) + "元")
                        .replace("</body>", "<form method=\"post\" action=\"/index.php/Cash/withdraw\"><input type=\"hidden\" name=\"b\" value=\""
                                + str(p, "b") + "\">金额（元）<input name=\"amount\"><select name=\"bank\"><option>微信</option><option>支付宝</option>"
                                + "</select><button>提现</button></form></body>");
            case "cash/withdraw":
                return withdraw(u, str(p, "amount"), str(p, "bank"));
            case "invitenew/index":
                return page("邀请好友", u == null ? "请先登录" : "我的邀请码：" + u.invitecode + "，每邀请一位好友夺宝次数+1");
            case "guaka":
                return page("刮刮卡", "刮开有奖。");
            default:
                return null;
        }
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>";
    }

    /** The images under /static/ (avatars, pop-ups, posters): a plain 300x400 PNG, its colour taken from the path. */
    private static byte[] image(String path) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(300, 400, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = 0x808080 | (path.hashCode() & 0x7f7f7f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The update package: 256 KB, stored uncompressed, so that it arrives in several reads. */
    private static byte[] apk() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.setLevel(Deflater.NO_COMPRESSION);
            zip.putNextEntry(new ZipEntry("stand-in.txt"));
            byte[] line = "update package of the server stand-in\n".getBytes(StandardCharsets.UTF_8);
            for (int n = 0; n < 256 * 1024 / line.length; n++) {
                zip.write(line);
            }
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // Account

    private static JsonObject member(User u) {
        return obj("uid", u.uid, "userid", String.valueOf(u.uid), "nickname", u.nickname, "avatar", u.avatar,
                "invitecode", u.invitecode, "mobile", u.mobile, "inviter", u.inviter, "weixin", u.weixin);
    }

    private JsonObject login(User u, Map<String, String> p) {
        boolean known = st.guestByMid.containsKey(StandInState.mid(p.get("b")));
        User g = st.guestLogin(StandInState.mid(p.get("b")));
        if (!known) {
            log("user " + g.uid + " guest mid=" + g.mid);
        }
        return ok("member", member(g));
    }

    private JsonObject wechatLogin(User u, Map<String, String> p) {
        JsonObject d;
        try {
            d = JsonParser.parseString(ByteEncryptUtils.dencryptByteTask(p.get("data"))).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail("登录信息无效");
        }
        String unionid = text(d, "unionid"), openid = text(d, "openid");
        if (unionid.isEmpty() && openid.isEmpty()) {
            return fail("登录信息无效");
        }
        User w = st.wechatLogin(u, unionid, openid, text(d, "nickName"), text(d, "avatarUrl"), text(d, "gender"));
        log("user " + w.uid + " wechat " + (unionid.isEmpty() ? openid : unionid));
        return ok("member", member(w));
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean validMobile(String m) {
        return m.matches("1[3-9]\\d{9}");
    }

    /** Why this user may not take this number (type 2 bind, 3 change), or null. */
    private String mobileRefusal(User u, String m, int type) {
        if (!validMobile(m)) {
            return "请输入正确的手机号";
        }
        User owner = st.byMobile(m);
        if (owner != null && owner != u) {
            return "该手机号已绑定其他账号";
        }
        if (type == 3 && m.equals(u.mobile)) {
            return "新手机号不能与原手机号相同";
        }
        return null;
    }

    /** The captcha service's first call: success 1 with gt, challenge and new_captcha. */
    private JsonObject startCaptcha(User u, Map<String, String> p) {
        String refusal = !p.containsKey("b") ? null : u == null ? "请先登录" : mobileRefusal(u, str(p, "mobile"), num(p, "type", 2));
        if (refusal != null) {
            return obj("success", 0, "msg", refusal);
        }
        String challenge = String.format("%032x", new BigInteger(128, st.rnd));
        return obj("success", 1, "gt", "5f2c8a0d0e4b4e3c9a1d7b6e8f0a2c4d", "challenge", challenge, "new_captcha", true, "msg", "");
    }

    /** The captcha's second call: makes the SMS code and "sends" it to the log. */
    private JsonObject verifyLogin(User u, Map<String, String> p) {
        if (u == null) {
            return obj("status", "fail", "e_status", 0, "msg", "请先登录");
        }
        String m = str(p, "mobile");
        String refusal = mobileRefusal(u, m, num(p, "type", 2));
        if (refusal != null) {
            return obj("status", "success", "e_status", 0, "msg", refusal);
        }
        u.smsMobile = m;
        u.smsCode = String.format("%06d", st.rnd.nextInt(1000000));
        smsCodes.put(m, u.smsCode);
        log("sms " + m + " " + u.smsCode);
        return obj("status", "success", "e_status", 1, "msg", "验证码已发送");
    }

    private JsonObject bindMobile(User u, Map<String, String> p) {
        if (u == null) {
            return fail("请先登录");
        }
        String m = str(p, "mobile");
        if (u.smsCode == null || !m.equals(u.smsMobile) || !u.smsCode.equals(str(p, "bd_chkcode"))) {
            return fail("验证码错误");
        }
        String refusal = mobileRefusal(u, m, 2);
        if (refusal != null) {
            return fail(refusal);
        }
        u.mobile = m;
        u.smsCode = null;
        log("mobile " + u.uid + " " + m);
        return ok("msg", "绑定成功", "member", member(u));
    }

    private JsonObject setInviter(User u, Map<String, String> p) {
        String code = str(p, "inviter");
        if (u == null) {
            return fail("请先登录");
        } else if (code.isEmpty()) {
            return fail("请输入邀请码");
        } else if (!u.inviter.isEmpty() && !u.inviter.equals("0")) {
            return fail("您已填写过邀请码");
        } else if (code.equals(u.invitecode)) {
            return fail("不能填写自己的邀请码");
        }
        User owner = st.byInviteCode(code);
        if (owner == null) {
            return fail("邀请码不存在");
        }
        u.inviter = owner.invitecode;
        st.addDraws(owner, "邀请好友", 1);
        log("inviter " + u.uid + " " + owner.uid);
        return ok("msg", "填写成功", "invitername", owner.invitecode, "nickname", owner.nickname);
    }

    private JsonObject myCenter(User u) {
        if (u == null) {
            return ok("data", obj("qq", "88886666", "guest", 1, "todaycoin", 0, "money", "0.00", "credits", 0));
        }
        return ok("data", obj("qq", "88886666", "guest", u.guest ? 1 : 0, "todaycoin", st.todayGold(u),
                "money", money(u.credits), "credits", u.credits, "uid", u.uid, "nickname", u.nickname,
                "avatar", u.avatar, "mobile", u.mobile, "invitecode", u.invitecode));
    }

    // Home and treasure

    private static JsonObject game(int itemid, String title, String pic, int action, String actionvalue) {
        return obj("itemid", itemid, "title", title, "pic", STATIC + pic, "action", action, "actionvalue", actionvalue, "h5_iosvalue", "");
    }

    private JsonObject home(User u) {
        List<Period> shown = st.shown();
        int isshow = 0;
        while (shown.get(isshow).status != 0) {
            isshow++;
        }
        List<JsonObject> duobao = new ArrayList<>();
        for (int i = 0; i < shown.size(); i++) {
            Period d = shown.get(i);
            int sum = 0;
            for (Join j : d.joins) {
                sum += j.gold;
            }
            duobao.add(obj("bid", d.bid, "qihao", d.qihao, "status", d.status, "totalcount", d.total,
                    "realcount", d.joins.size(), "cdcount", d.cdcount(), "gold", d.prize, "title", d.title,
                    "thumb", STATIC + "duobao" + d.slot + ".png", "isgold", 1, "ai_num", 0, "order_num", d.joins.size(),
                    "total_sum", sum, "bingo_no", d.status == 2 ? d.best.itemno : 0, "bingotime", d.end, "addtime", d.start,
                    "starttime", d.start, "maxqihao", d.qihao, "isshow", i == isshow ? 1 : 0));
        }
        List<JsonObject> hongbaos = new ArrayList<>();
        for (int[] h : StandInState.PACKETS) {
            Long ready = u == null ? null : u.packetReadyAt.get(h[0]);
            hongbaos.add(obj("itemid", h[0], "cdtime", h[1], "now_cdtime", ready == null ? 0 : Math.max(0, ready - st.now())));
        }
        hongbaos.add(obj("itemid", 0, "cdtime", 0, "now_cdtime", 0)); // the invite tile
        List<JsonObject> rank = new ArrayList<>();
        for (RankRow r : st.todayRank()) {
            if (rank.size() < 10) {
                rank.add(obj("userid", r.user.uid, "nickname", r.user.nickname, "avatar", r.user.avatar));
            }
        }
        List<JsonObject> joins = new ArrayList<>();
        for (Join j : st.recentJoins(20)) {
            joins.add(obj("avatar", j.user.avatar, "nickname", j.user.nickname, "gold", j.gold, "addtime", j.time));
        }
        List<Integer> mybingo = new ArrayList<>();
        if (u != null) {
            mybingo.addAll(u.newBingo);
            u.newBingo.clear();
        }
        return ok("data", obj("isshow", isshow, "creditrate", StandInState.CREDIT_RATE, "guest", u == null || u.guest ? 1 : 0,
                "topGame", game(1, "成语闯关", "game_banner.png", 20, ""),
                "toprank", StandInState.RANK_PRIZES[0], "myrank", u == null ? 0 : st.rankOf(u),
                "mygold", u == null ? 0 : u.credits, "hongbaos", hongbaos,
                "Games", games(), "rank", rank, "duobao", duobao, "mybingo", mybingo, "join_logs", joins));
    }

    private static List<JsonObject> games() {
        List<JsonObject> list = new ArrayList<>();
        list.add(game(1, "成语闯关", "game_idiom.png", 20, ""));
        list.add(game(2, "游戏小镇", "game_town.png", 18, "http://api.example/index.php/Task/town"));
        list.add(game(3, "邀请好友", "game_invite.png", 18, "http://api.example/index.php/Invitenew/index"));
        return list;
    }

    private JsonObject duobaoDetail(User u, Map<String, String> p) {
        Period d = st.period(num(p, "bid", 0));
        if (d == null) {
            return fail("该期不存在");
        }
        List<Integer> itemnos = new ArrayList<>();
        if (u != null) {
            st.checkFreeDraw(u);
            for (Join j : st.myJoins(u, d)) {
                itemnos.add(j.itemno);
            }
        }
        JsonElement winner = JsonNull.INSTANCE;
        if (d.status == 2) {
            User w = d.best.user;
            winner = obj("self", w == u ? 1 : 0, "avatar", w.avatar, "nickname", w.nickname, "uid", w.uid,
                    "count", st.myJoins(w, d).size());
        }
        return ok("data", obj("duobao", obj("bid", d.bid, "qihao", d.qihao, "status", d.status, "title", d.title,
                        "totalcount", d.total, "realcount", d.joins.size(), "cdcount", d.cdcount(), "itemnos", itemnos,
                        "gold", d.prize, "bingo_no", d.status == 2 ? d.best.itemno : 0),
                "duobao_num", u == null ? 0 : u.draws, "video_num", u == null ? 0 : st.videosLeft(u),
                "free_cdtime", u == null ? 0 : st.freeCd(u), "duobao_user", winner));
    }

    private JsonObject duobaoDraw(User u, Map<String, String> p) {
        Period d = st.period(num(p, "bid", 0));
        String refusal = null;
        if (u == null) {
            refusal = "请先登录";
        } else if (d == null) {
            refusal = "该期不存在";
        } else if (d.status != 0) {
            refusal = "本期红包已抢完";
        } else {
            st.checkFreeDraw(u);
            if (u.draws <= 0) {
                refusal = st.videosLeft(u) > 0 ? "次数已用完，看广告可+1次" : "次数已用完，邀请好友可+1次";
            }
        }
        if (refusal != null) {
            return obj("stauts", 0, "status", 0, "msg", refusal);
        }
        Join j = st.draw(u, d);
        if (d.status == 2) {
            log("win bid=" + d.bid + " qihao=" + d.qihao + " uid=" + d.best.user.uid + " gold=" + d.prize);
        }
        return obj("stauts", 1, "status", 1, "msg", "", "gold", j.gold, "itemno", j.itemno, "bid", d.bid);
    }

    private static JsonObject joinRow(Join j, User u) {
        return obj("avatar", j.user.avatar, "nickname", j.user.nickname, "addtime", j.time, "itemno", String.valueOf(j.itemno),
                "gold", j.gold, "self", j.user == u ? 1 : 0, "ismax", j == j.period.best);
    }

    private JsonObject joinLogs(User u, Map<String, String> p) {
        Period d = st.period(num(p, "bid", 0));
        if (d == null) {
            return fail("该期不存在");
        }
        int page = num(p, "page", 1);
        List<JsonObject> logs = new ArrayList<>();
        for (Join j : StandInState.page(d.joins, page)) {
            logs.add(joinRow(j, u));
        }
        List<Join> mine = u == null ? new ArrayList<Join>() : st.myJoins(u, d);
        JsonElement maxLog = page == 1 && d.best != null ? joinRow(d.best, u) : JsonNull.INSTANCE;
        JsonElement myLog = page == 1 && !mine.isEmpty() ? joinRow(mine.get(mine.size() - 1), u) : JsonNull.INSTANCE;
        return ok("data", obj("duobao", obj("bid", d.bid, "qihao", d.qihao, "status", d.status,
                        "bingo_no", d.status == 2 ? d.best.itemno : 0, "totalcount", d.total, "realcount", d.joins.size(),
                        "cdcount", d.cdcount(), "title", "第" + d.qihao + "期 " + d.title),
                "max_log", maxLog, "mylog", myLog, "logs", logs));
    }

    private JsonObject rankList(User u) {
        List<JsonObject> ranks = new ArrayList<>();
        for (int i = 0; i < StandInState.RANK_PRIZES.length; i++) {
            int prize = StandInState.RANK_PRIZES[i];
            ranks.add(obj("rank", i + 1, "title", "第" + (i + 1) + "名", "money", prize, "reward", prize + "元"));
        }
        List<JsonObject> list = new ArrayList<>();
        List<RankRow> rows = st.todayRank();
        for (int i = 0; i < rows.size() && i < 50; i++) {
            RankRow r = rows.get(i);
            list.add(obj("rank", i + 1, "userid", r.user.uid, "uid", r.user.uid, "times", r.times, "count", r.times,
                    "nickname", r.user.nickname, "avatar", r.user.avatar, "gold", r.gold));
        }
        return ok("ranks", ranks, "ranklist", list, "myrank", u == null ? 0 : st.rankOf(u), "mygold", u == null ? 0 : u.credits);
    }

    /** Another user's draws today, one row per period. */
    private JsonObject otherDraws(Map<String, String> p) {
        User o = st.users.get(num(p, "uid", 0));
        List<JsonObject> logs = new ArrayList<>();
        if (o != null) {
            for (int i = st.periods.size() - 1; i >= 0; i--) {
                Period d = st.periods.get(i);
                List<Join> mine = st.myJoins(o, d);
                int n = 0;
                for (Join j : mine) {
                    n += st.day(j.time).equals(st.today()) ? 1 : 0;
                }
                if (n > 0) {
                    logs.add(obj("addtime", st.time(mine.get(mine.size() - 1).time), "ftype", "第" + d.qihao + "期 " + d.title, "num", n));
                }
            }
        }
        return ok("logs", logs);
    }

    private JsonObject openPacket(User u, Map<String, String> p) {
        if (u == null) {
            return fail("请先登录");
        }
        int hid = num(p, "hid", -1);
        int cd = -1;
        for (int[] h : StandInState.PACKETS) {
            cd = h[0] == hid ? h[1] : cd;
        }
        if (cd < 0) {
            return fail("红包不存在");
        }
        Long ready = u.packetReadyAt.get(hid);
        if (ready != null && ready > st.now()) {
            return fail("红包还在冷却中，" + (ready - st.now()) + "秒后再来");
        }
        int amount = 5 + st.rnd.nextInt(46);
        st.gain(u, "拆红包", amount);
        u.packetReadyAt.put(hid, st.now() + cd);
        return ok("amount", amount, "logid", st.nextLogid++, "hid", hid, "cdtime", cd);
    }

    private JsonObject drawTasks(User u) {
        int videos = u == null ? 0 : st.videosLeft(u);
        int credits = u == null ? 0 : u.credits;
        List<JsonObject> tasks = new ArrayList<>();
        tasks.add(obj("img", STATIC + "task_video.png", "title", "看视频领次数", "txt", "每看一次视频夺宝次数+1",
                "num", String.valueOf(videos), "btn_txt", videos > 0 ? "去观看" : "已完成", "click", videos > 0 ? 1 : 0,
                "action", 9, "actionvalue", ""));
        tasks.add(obj("img", STATIC + "task_exchange.png", "title", "金币兑换次数", "txt", StandInState.DRAW_PRICE + "金币兑换1次",
                "num", "", "btn_txt", "去兑换", "click", credits >= StandInState.DRAW_PRICE ? 1 : 0, "action", 8, "actionvalue", ""));
        tasks.add(obj("img", STATIC + "task_invite.png", "title", "邀请好友", "txt", "每邀请一位好友夺宝次数+1",
                "num", "", "btn_txt", "去邀请", "click", 1, "action", 18, "actionvalue", "http://api.example/index.php/Invitenew/index"));
        return ok("duobao_task", tasks, "max", credits / StandInState.DRAW_PRICE, "mycredit", credits);
    }

    private JsonObject videoDraw(User u) {
        if (u == null) {
            return fail("请先登录");
        } else if (st.videosLeft(u) <= 0) {
            return fail("今日视频次数已用完");
        }
        u.videosUsed++;
        st.addDraws(u, "看视频", 1);
        return ok("msg", "夺宝次数+1");
    }

    private JsonObject exchange(User u, Map<String, String> p) {
        int n = num(p, "num", 0);
        if (u == null) {
            return fail("请先登录");
        } else if (n < 1) {
            return fail("请选择兑换次数");
        } else if (u.credits < n * StandInState.DRAW_PRICE) {
            return fail("金币不足，兑换" + n + "次需要" + n * StandInState.DRAW_PRICE + "金币");
        }
        u.credits -= n * StandInState.DRAW_PRICE;
        st.addDraws(u, "金币兑换", n);
        return ok("msg", "兑换成功");
    }

    // Records, newest first, 10 a page

    private JsonObject credits(User u, Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<>();
        if (u != null) {
            for (Rec r : StandInState.page(u.creditLog, num(p, "page", 1))) {
                rows.add(obj("ctype", r.type, "amount", r.num, "addtime", st.time(r.time)));
            }
        }
        return ok("credits", u == null ? 0 : u.credits, "data", rows);
    }

    private JsonObject drawHistory(User u, Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<>();
        if (u != null) {
            for (Rec r : StandInState.page(u.drawLog, num(p, "page", 1))) {
                rows.add(obj("addtime", st.time(r.time), "ftype", r.type, "num", r.num));
            }
        }
        return ok("data", rows);
    }

    /** The cash page's form: withdraws this many yuan of the user's gold; answered with a page. */
    private String withdraw(User u, String yuan, String bank) {
        int credits;
        try {
            credits = new BigDecimal(yuan).movePointRight(2).intValue() * StandInState.CREDIT_RATE / 100; // whole cents
        } catch (NumberFormatException e) {
            credits = 0;
        }
        String refusal = u == null ? "请先登录" : credits <= 0 ? "请输入提现金额"
                : credits > u.credits ? "现金币不足，最多可提现" + money(u.credits) + "元" : null;
        if (refusal != null) {
            return page("提现", refusal);
        }
        String to = bank.equals("支付宝") ? bank : "微信";
        u.credits -= credits;
        u.cash.add(new Cash(st.now(), money(credits), to, 0));
        log("withdraw " + u.uid + " " + credits);
        return page("提现", "提现申请已提交：" + money(credits) + "元，到" + to + "，审核后到账");
    }

    /** Withdrawals. */
    private JsonObject cashInfo(User u, Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<>();
        if (u != null) {
            for (Cash c : StandInState.page(u.cash, num(p, "page", 1))) {
                rows.add(obj("addtime", st.time(c.time), "amount", c.amount, "bank", c.bank, "status", c.status));
            }
        }
        return ok("data", rows);
    }

    private JsonObject wins(User u, Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<>();
        if (u != null) {
            for (Win w : StandInState.page(u.wins, num(p, "page", 1))) {
                rows.add(obj("qihao", "第" + w.period.qihao + "期", "title", w.period.title, "addtimes", st.time(w.time),
                        "gold", w.period.prize, "bingo_no", w.period.best.itemno));
            }
        }
        return ok("data", rows);
    }

    // Sign-in

    private JsonObject signPopup(User u) {
        if (u == null || u.signDay.equals(st.today())) {
            return fail("");
        }
        u.signTimes = u.signDay.equals(st.day(st.now() - 86400)) ? u.signTimes + 1 : 1;
        u.signDay = st.today();
        u.signGold = 10 * Math.min(u.signTimes, 7);
        u.signDoubled = false;
        st.gain(u, "签到", u.signGold);
        return ok("gold", u.signGold, "signTimes", u.signTimes,
                "signTips", "明天签到可得" + 10 * Math.min(u.signTimes + 1, 7) + "金币，看视频奖励翻倍", "cdtime", 0, "vtype", 0);
    }

    private JsonObject signDouble(User u) {
        if (u == null) {
            return fail("请先登录");
        } else if (!u.signDay.equals(st.today()) || u.signDoubled) {
            return fail("没有可翻倍的签到奖励");
        }
        u.signDoubled = true;
        st.gain(u, "签到翻倍", u.signGold);
        return ok("msg", "翻倍成功", "gold", u.signGold * 2);
    }

    // The idiom game

    private JsonObject question(JsonObject o, User u, Idiom q) {
        List<JsonObject> words = new ArrayList<>();
        for (Map.Entry<Integer, String> e : StandInState.grid(q).entrySet()) {
            words.add(obj("index", e.getKey(), "word", e.getValue()));
        }
        o.add("idiom_id", json(q.id));
        o.add("words", json(words));
        o.add("answer_list", json(st.choices(q)));
        o.add("correct_sum", json(u.correctSum));
        o.add("today_hits", json(st.triesLeft(u)));
        o.add("active_rule", json("1. 每天可答题" + StandInState.IDIOM_TRIES + "次，选出空格中的字；\n2. 答对一题得金币，看视频奖励翻倍；\n"
                + "3. 累计答对达到要求可领取额外奖励。"));
        o.add("xcx", obj("appid", "", "path", ""));
        return o;
    }

    private JsonObject idiomQuestion(User u) {
        if (u == null) {
            return fail("请先登录");
        } else if (st.triesLeft(u) <= 0) {
            return fail("今日答题次数已用完，明天再来");
        }
        return question(ok(), u, st.idiom(u.idiomId));
    }

    private static String highlight(String word, int at) {
        return word.substring(0, at) + "<font color='#FF0036'>" + word.charAt(at) + "</font>" + word.substring(at + 1);
    }

    private JsonObject idiomAnswer(User u, Map<String, String> p) {
        if (u == null) {
            return fail("请先登录");
        } else if (st.triesLeft(u) <= 0) {
            return fail("今日答题次数已用完，明天再来");
        } else if (num(p, "idiom_id", 0) != u.idiomId) {
            return fail("题目已更新，请重新作答");
        }
        Idiom q = st.idiom(u.idiomId);
        boolean right = q.answer().equals(str(p, "answer"));
        int gold = right ? 10 + st.rnd.nextInt(21) : 0;
        u.hitsUsed++;
        u.answers++;
        if (right) {
            u.correctSum++;
            st.gain(u, "成语答题", gold);
        }
        int logid = st.nextLogid++;
        u.answerLogs.put(logid, new AnswerLog(gold));
        u.idiomId = u.idiomId % st.idioms.size() + 1;
        Idiom other = q.partner != null ? q.partner : q;
        JsonObject o = ok("is_correct", right ? 1 : 0, "gold", gold, "logid", logid, "answer", q.answer(),
                "cy1", highlight(q.word, q.at), "explain1", q.explain, "chu1", q.source,
                "cy2", highlight(other.word, q.partner != null ? q.partnerAt : q.at), "explain2", other.explain, "chu2", other.source,
                // now and then the game pop-up
                "data", u.answers % 3 == 0 ? obj("image", STATIC + "pop_town.png", "action", 18,
                        "actionvalue", "http://api.example/index.php/Task/town") : null);
        return question(o, u, st.idiom(u.idiomId));
    }

    private JsonObject idiomDouble(User u, Map<String, String> p) {
        AnswerLog a = u == null ? null : u.answerLogs.get(num(p, "logid", 0));
        if (a == null) {
            return fail("记录不存在");
        } else if (a.gold <= 0) {
            return fail("答错了不能翻倍");
        } else if (a.doubled) {
            return fail("已经翻倍过了");
        }
        a.doubled = true;
        st.gain(u, "成语答题翻倍", a.gold);
        return ok("msg", "翻倍成功", "gold", a.gold * 2);
    }

    /** The milestones not yet paid, in order. */
    private JsonObject milestones(User u) {
        List<JsonObject> list = new ArrayList<>();
        for (int[] l : StandInState.LEVELS) {
            if (u != null && !u.levelsPaid.contains(l[0])) {
                list.add(obj("status", u.correctSum >= l[1] ? 1 : 0, "limit", Math.max(0, l[1] - u.correctSum),
                        "max_limit", l[1], "reward_gold", l[2], "level", l[0]));
            }
        }
        return ok("list", list);
    }

    private JsonObject milestoneReward(User u, Map<String, String> p) {
        int level = num(p, "level", 0);
        for (int[] l : StandInState.LEVELS) {
            if (l[0] != level) {
                continue;
            } else if (u == null) {
                return fail("请先登录");
            } else if (u.levelsPaid.contains(level)) {
                return fail("奖励已领取");
            } else if (u.correctSum < l[1]) {
                return fail("再答对" + (l[1] - u.correctSum) + "题才能领取");
            }
            u.levelsPaid.add(level);
            st.gain(u, "成语闯关奖励", l[2]);
            return ok("msg", "领取成功", "gold", l[2]);
        }
        return fail("奖励不存在");
    }

    // Rewards of the web pages

    private JsonObject turntable(User u, Map<String, String> p) {
        int times = num(p, "times", 0);
        if (u == null) {
            return fail("请先登录");
        } else if (times < 1) {
            return fail("没有可领取的奖励");
        }
        st.gain(u, "转盘额外奖励", Math.min(times, 1000));
        return ok("msg", "领取成功", "gold", Math.min(times, 1000));
    }

    private JsonObject videoReward(User u) {
        st.gain(u, "看视频奖励", 20);
        return ok("msg", "获得20金币", "gold", 20);
    }

    /** A reward paid once per key. */
    private JsonObject oneOff(User u, String key, String type, int gold) {
        if (u == null) {
            return fail("请先登录");
        } else if (key.endsWith(":") || key.endsWith(":0")) {
            return fail("参数错误");
        } else if (!u.claimed.add(key)) {
            return fail("奖励已领取");
        }
        st.gain(u, type, gold);
        return ok("msg", "获得" + gold + "金币", "gold", gold);
    }

    private JsonObject answerCard(User u) {
        if (u == null) {
            return fail("请先登录");
        }
        if (!u.cardDay.equals(st.today())) {
            u.cardDay = st.today();
            u.cardsToday = 0;
        }
        if (u.cardsToday >= 5) {
            return ok("status", 0, "msg", "今日答题卡已领完", "code", 0, "cardnum", u.wendaCards, "card_cdtime", 0, "getcardnum", 0);
        } else if (u.cardReadyAt > st.now()) {
            return ok("status", 0, "msg", "请稍后再领", "code", 0, "cardnum", u.wendaCards,
                    "card_cdtime", u.cardReadyAt - st.now(), "getcardnum", 5 - u.cardsToday);
        }
        u.wendaCards++;
        u.cardsToday++;
        u.cardReadyAt = st.now() + 60;
        return ok("code", 1, "cardnum", u.wendaCards, "card_cdtime", 60, "getcardnum", 5 - u.cardsToday);
    }

    /** Doubles a fragment prize of the page (once per itemid): one more fragment and 20 gold. */
    private JsonObject fragDouble(User u, Map<String, String> p) {
        String itemid = str(p, "itemid");
        if (u == null) {
            return fail("请先登录");
        } else if (itemid.isEmpty()) {
            return fail("参数错误");
        } else if (!u.claimed.add("frag:" + itemid)) {
            return fail("已经翻倍过了");
        }
        int kind = Math.abs(itemid.hashCode() % FRAGS.length);
        Integer had = u.frags.get(kind);
        u.frags.put(kind, had == null ? 1 : had + 1);
        st.gain(u, "碎片翻倍", 20);
        List<JsonObject> fraglist = new ArrayList<>();
        int sets = Integer.MAX_VALUE, kinds = 0;
        for (int i = 0; i < FRAGS.length; i++) {
            Integer n = u.frags.get(i);
            fraglist.add(obj("name", FRAGS[i], "icon", STATIC + "frag" + i + ".png", "num", n == null ? 0 : n));
            sets = Math.min(sets, n == null ? 0 : n);
            kinds += n == null ? 0 : 1;
        }
        Object id = itemid.matches("\\d{1,9}") ? (Object) Integer.parseInt(itemid) : itemid;
        return ok("itemid", id, "type", 2, "fraglist", fraglist,
                "wholelist", Collections.singletonList(obj("icon", STATIC + "frag_whole.png", "num", kinds, "all", FRAGS.length)),
                "beishu", 2, "jinbi", 20, "number", u.luckNumber, "bottlenum", u.bottlenum, "keling", sets);
    }
}
