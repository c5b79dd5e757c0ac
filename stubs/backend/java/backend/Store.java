/*
 * Stand-in for the app's backend server (see Backend.java): the data it serves and the state it keeps.
 * Goods, shops, categories and the home page's banners/icons/cards/popup come from data.json; users, their
 * orders and withdrawal logs, and feedback are held in memory (seeded users come from data.json too).
 * A session is (uid, login_time, sign) with sign = hex SHA-256 of uid + login_time + a server secret;
 * the api/* paths take a bearer token (an HS256 JWT carrying the uid) that api/login/token issues.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Store {
    private static final String SECRET = "sheng-stand-in-secret";
    private static final long DAY = 24L * 3600 * 1000;
    private static final long TOKEN_LIFE = 7 * DAY;

    static final String[] PLATFORMS = {"taobao", "jingdong", "pinduoduo", "vip", "douyin"};
    static final String[] PLATFORM_NAMES = {"淘宝", "京东", "拼多多", "唯品会", "抖音"};

    /** A refusal of a request, answered as result "fail" with this message (or in the caller's error form). */
    static final class Refused extends RuntimeException {
        Refused(String msg) { super(msg); }
    }

    static final class Goods {
        int id, volume, shopType, cid, subcid, isFocus;
        String platform, goodsId, title, img, fanli, shop, sellerId, platformName;
        double price, coupon;
        JsonObject detail;
    }

    static final class Order {
        int id;
        long paidAt, fanliCents;
        String tradeId, platform, title, img, status, platformName;
        boolean share, priceCompare;
    }

    static final class TixianLog {
        int id;
        long time, cents;
        String txStatus, failReason;
    }

    static final class User {
        String uid, nick, avatarUrl, loginTime = "", taobaoOpenid = "", weixinOpenid = "", relationId = "";
        String alipayName = "", alipayAccount = "";
        boolean pddAuthorized;
        final List<Order> orders = new ArrayList<>();      // newest first
        final List<TixianLog> logs = new ArrayList<>();    // newest first
    }

    final Path imgDir;
    final int pageSize;
    final JsonArray categories, banners, icons, cards;
    final JsonObject popup;
    final List<Goods> goods = new ArrayList<>();           // by id
    final Map<String, JsonObject> shops = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    private long nextUid = 10001, nextRelationId = 2700001;
    private int nextLogId = 1;

    Store(Path dataFile) throws IOException {
        imgDir = dataFile.toAbsolutePath().getParent().resolve("img");
        JsonObject data;
        try (Reader in = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        pageSize = data.has("page_size") ? data.get("page_size").getAsInt() : 10;
        categories = array(data, "categories");
        banners = array(data, "banners");
        icons = array(data, "icons");
        cards = array(data, "cards");
        popup = data.has("popup") ? data.getAsJsonObject("popup") : null;
        for (JsonElement e : array(data, "shops")) shops.put(str(e.getAsJsonObject(), "seller_id"), e.getAsJsonObject());
        for (JsonElement e : array(data, "goods")) goods.add(readGoods(e.getAsJsonObject()));
        goods.sort(Comparator.comparingInt(g -> g.id));
        for (JsonElement e : array(data, "users")) readUser(e.getAsJsonObject());
    }

    private Goods readGoods(JsonObject o) {
        Goods g = new Goods();
        g.id = o.get("id").getAsInt();
        g.platform = str(o, "platform");
        g.goodsId = str(o, "goods_id");
        g.title = str(o, "title");
        g.img = str(o, "img");
        g.price = o.get("price").getAsDouble();
        g.coupon = o.has("coupon") ? o.get("coupon").getAsDouble() : 0;
        g.fanli = o.has("pre_fanli_amount") ? str(o, "pre_fanli_amount") : "0";
        g.volume = num(o, "volume");
        g.shopType = num(o, "shop_type");
        g.cid = num(o, "cid");
        g.subcid = num(o, "subcid");
        g.isFocus = num(o, "is_focus");
        g.sellerId = str(o, "seller_id");
        JsonObject shop = shops.get(g.sellerId);
        if (shop != null) g.shopType = shop.get("shop_type").getAsInt();
        g.shop = o.has("shop") ? str(o, "shop") : shop != null ? str(shop, "shop_name") : "";
        String defaultName = "taobao".equals(g.platform) ? (g.shopType == 1 ? "天猫" : "淘宝") : platformName(g.platform);
        g.platformName = o.has("platform_name") ? str(o, "platform_name") : defaultName;
        g.detail = o.has("detail") ? o.getAsJsonObject("detail") : new JsonObject();
        return g;
    }

    private void readUser(JsonObject o) {
        User u = new User();
        u.uid = str(o, "uid");
        u.nick = str(o, "nick");
        u.avatarUrl = str(o, "avatar_url");
        u.taobaoOpenid = str(o, "taobao_openid");
        u.weixinOpenid = str(o, "weixin_openid");
        u.relationId = str(o, "relation_id");
        u.alipayName = str(o, "alipay_name");
        u.alipayAccount = str(o, "alipay_account");
        u.pddAuthorized = num(o, "pdd_authorized") == 1;
        long now = System.currentTimeMillis();
        for (JsonElement e : array(o, "orders")) {
            JsonObject j = e.getAsJsonObject();
            Order r = new Order();
            r.tradeId = str(j, "trade_id");
            r.platform = str(j, "platform");
            Goods g = find(r.platform, str(j, "goods_id"));
            r.title = j.has("item_title") ? str(j, "item_title") : g != null ? g.title : "";
            r.img = j.has("item_img") ? str(j, "item_img") : g != null ? g.img : "";
            r.platformName = g != null && "taobao".equals(g.platform) ? g.platformName : platformName(r.platform);
            r.paidAt = now - num(j, "paid_days_ago") * DAY;
            r.status = str(j, "order_status");
            r.fanliCents = cents(str(j, "fanli_amount"));
            r.share = num(j, "is_share") == 1;
            r.priceCompare = num(j, "price_compare_status") == 1;
            u.orders.add(r);
        }
        u.orders.sort(Comparator.comparingLong((Order r) -> r.paidAt).reversed());
        for (int i = 0; i < u.orders.size(); i++) u.orders.get(i).id = u.orders.size() - i;
        List<JsonObject> logs = new ArrayList<>();
        for (JsonElement e : array(o, "tixian_list")) logs.add(e.getAsJsonObject());
        logs.sort(Comparator.comparingInt((JsonObject j) -> num(j, "days_ago")).reversed());
        for (JsonObject j : logs) {
            TixianLog l = new TixianLog();
            l.id = nextLogId++;
            l.time = now - num(j, "days_ago") * DAY;
            l.cents = cents(str(j, "amount"));
            l.txStatus = str(j, "tx_status");
            l.failReason = str(j, "fail_reason");
            u.logs.add(0, l);
        }
        users.put(u.uid, u);
        nextUid = Math.max(nextUid, Long.parseLong(u.uid) + 1);
        if (!u.relationId.isEmpty()) nextRelationId = Math.max(nextRelationId, Long.parseLong(u.relationId) + 1);
    }

    // ---- goods ----

    Goods find(String platform, String goodsId) {
        for (Goods g : goods) if (g.platform.equals(platform) && g.goodsId.equals(goodsId)) return g;
        return null;
    }

    List<Goods> goodsOf(String platform) {
        List<Goods> list = new ArrayList<>();
        for (Goods g : goods) if (g.platform.equals(platform)) list.add(g);
        return list;
    }

    static String platformName(String platform) {
        for (int i = 0; i < PLATFORMS.length; i++) if (PLATFORMS[i].equals(platform)) return PLATFORM_NAMES[i];
        return "";
    }

    // ---- users and sessions ----

    User newUser(String nick, String avatarUrl) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.nick = nick;
        u.avatarUrl = avatarUrl;
        users.put(u.uid, u);
        return u;
    }

    String newRelationId() {
        return String.valueOf(nextRelationId++);
    }

    User findBy(java.util.function.Predicate<User> test) {
        for (User u : users.values()) if (test.test(u)) return u;
        return null;
    }

    /** Starts a session: a fresh login_time; the sign follows from it. */
    void login(User u) {
        u.loginTime = String.valueOf(System.currentTimeMillis() / 1000);
    }

    static String sign(String uid, String loginTime) {
        return sha256(uid + loginTime + SECRET);
    }

    /** The user whose uid, login_time and sign a request carries; null when it carries no uid. */
    User session(String uid, String loginTime, String sign) {
        if (uid.isEmpty()) return null;
        User u = users.get(uid);
        if (u == null || !sign(uid, loginTime).equals(sign)) throw new Refused("登录信息已失效，请重新登录");
        return u;
    }

    String issueToken(User u) {
        long now = System.currentTimeMillis() / 1000;
        String head = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}");
        String body = b64("{\"uid\":\"" + u.uid + "\",\"iat\":" + now + ",\"exp\":" + (now + TOKEN_LIFE / 1000) + "}");
        return head + "." + body + "." + hmac(head + "." + body);
    }

    /** The user of a valid, unexpired "Bearer <token>"; null otherwise. */
    User tokenUser(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        String[] parts = authorization.substring(7).trim().split("\\.");
        if (parts.length != 3 || !MessageDigest.isEqual(hmac(parts[0] + "." + parts[1]).getBytes(), parts[2].getBytes())) return null;
        try {
            JsonObject claims = JsonParser.parseString(
                    new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (claims.get("exp").getAsLong() * 1000 < System.currentTimeMillis()) return null;
            return users.get(claims.get("uid").getAsString());
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- money of a user, in cents ----

    /** 累计返利: settled orders. */
    static long settled(User u) {
        long sum = 0;
        for (Order o : u.orders) if ("2".equals(o.status)) sum += o.fanliCents;
        return sum;
    }

    /** 未到账: orders paid but not settled yet. */
    static long pending(User u) {
        long sum = 0;
        for (Order o : u.orders) if ("1".equals(o.status)) sum += o.fanliCents;
        return sum;
    }

    /** Valid orders (pending or settled) paid in the last 30 days. */
    static long last30Days(User u) {
        long since = System.currentTimeMillis() - 30 * DAY, sum = 0;
        for (Order o : u.orders) if (o.paidAt >= since && ("1".equals(o.status) || "2".equals(o.status))) sum += o.fanliCents;
        return sum;
    }

    /** 可提现: settled rebate less every withdrawal that has not failed. */
    static long withdrawable(User u) {
        long sum = settled(u);
        for (TixianLog l : u.logs) if (!"-1".equals(l.txStatus)) sum -= l.cents;
        return sum;
    }

    TixianLog addLog(User u, long cents) {
        TixianLog l = new TixianLog();
        l.id = nextLogId++;
        l.time = System.currentTimeMillis();
        l.cents = cents;
        l.txStatus = "0";
        l.failReason = "";
        u.logs.add(0, l);
        return l;
    }

    // ---- small helpers ----

    static long cents(String amount) {
        return new BigDecimal(amount.isEmpty() ? "0" : amount).setScale(2, RoundingMode.HALF_UP).movePointRight(2).longValue();
    }

    static String money(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** The 25th of the month after the one paid in: when a pending rebate is expected to settle. */
    static String settleDate(long paidAt) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(paidAt);
        c.add(Calendar.MONTH, 1);
        c.set(Calendar.DAY_OF_MONTH, 25);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    static String sha256(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hmac(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }
}
