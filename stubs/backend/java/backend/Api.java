/*
 * Stand-in for the app's backend server (see Backend.java): one method per path the app calls, reading the
 * parameters the callers send and answering in the JSON keys the callers read.
 * Paging: home/category/shop goods and orders/withdrawal logs follow "lastid" (the id of the last item of the
 * previous page, 0 for the first); searches follow "page" (1-based), the Douyin search "min_id" (1 first, then
 * the min_id of the previous answer). A page holds page_size items (data.json).
 * Refusals: a request whose uid/login_time/sign don't match is answered {"result":"fail","msg":…,"err":…}
 * (the Pinduoduo/VIP/Douyin callers read "err"; the order list reads result "" as its error); api/* paths
 * answer errors with an HTTP status and {"messages":{"error":…}}.
 */
package backend;

import backend.Backend.Reply;
import backend.Backend.Req;
import backend.Store.Goods;
import backend.Store.Order;
import backend.Store.TixianLog;
import backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

final class Api {
    private static final long HOUR = 3600L * 1000;
    private static final String DEFAULT_AVATAR = "https://img.backend.example/img/avatar.png";
    private final Store s;

    Api(Store store) {
        this.s = store;
    }

    // ---- home, categories, shops ----

    /** noGoodsList=1: the home header; otherwise a goods page of category cid (0 = all) after lastid. */
    Reply index(Req r) {
        if ("1".equals(r.p("noGoodsList"))) {
            JsonArray categoryList = new JsonArray();
            for (JsonElement e : s.categories) {
                JsonObject c = e.getAsJsonObject();
                categoryList.add(obj("cid", c.get("cid"), "cname", c.get("cname")));
            }
            JsonObject o = obj("banner_list", s.banners, "category_list", categoryList, "icon_list", s.icons, "card_list", s.cards);
            if (s.popup != null) o.add("popup", s.popup);
            return ok(o);
        }
        int cid = r.i("cid");
        List<Goods> page = afterId(filter(s.goodsOf("taobao"), g -> cid == 0 || g.cid == cid), r.i("lastid"));
        if (page.isEmpty()) return ok(obj("status", 2));
        return ok(obj("status", 1, "row", rows(page, Api::listRow), "lastid", page.get(page.size() - 1).id));
    }

    Reply categories(Req r) {
        return ok(s.categories);
    }

    /** Goods of a category (cid) or a subcategory (subcid). */
    Reply categoryGoods(Req r) {
        Predicate<Goods> test = r.has("cid") ? g -> g.cid == r.i("cid") : r.has("subcid") ? g -> g.subcid == r.i("subcid") : g -> false;
        return lastIdPage(filter(s.goodsOf("taobao"), test), r.i("lastid"));
    }

    /** Goods of one Taobao shop. */
    Reply sellerGoods(Req r) {
        String seller = r.p("seller_id");
        return lastIdPage(filter(s.goodsOf("taobao"), g -> g.sellerId.equals(seller)), r.i("lastid"));
    }

    private Reply lastIdPage(List<Goods> all, int lastId) {
        List<Goods> page = afterId(all, lastId);
        int newLastId = page.isEmpty() ? lastId : page.get(page.size() - 1).id;
        boolean more = !afterId(all, newLastId).isEmpty();
        return ok(obj("list", rows(page, Api::listRow), "lastid", newLastId, "no_more_data", more ? 0 : 1));
    }

    /** 为你推荐: with an oaid, an order of its own for that device; without, the best sellers (实时热销). */
    Reply guess(Req r) {
        String oaid = r.p("oaid");
        List<Goods> list = s.goodsOf("taobao");
        if (oaid.isEmpty()) list.sort(Comparator.comparingInt((Goods g) -> g.volume).reversed());
        else list.sort(Comparator.comparing((Goods g) -> Store.sha256(oaid + g.goodsId)));
        JsonArray out = new JsonArray();
        for (Goods g : list.subList(0, Math.min(20, list.size()))) {
            out.add(obj("title", g.title, "pict_url", g.img, "goods_prom_price", g.price, "platform_name", g.platformName,
                    "item_id", g.goodsId, "coupon_amount", g.coupon, "coupon_click_url", gaoyongUrl(g), "seller_id", g.sellerId,
                    "pre_fanli_amount", g.fanli));
        }
        return ok(out);
    }

    /** JD best sellers right now. */
    Reply jingdongRealtime(Req r) {
        List<Goods> list = s.goodsOf("jingdong");
        if (list.isEmpty()) return ok(obj("status", 0, "msg", "暂无京东商品"));
        list.sort(Comparator.comparingInt((Goods g) -> g.volume).reversed());
        JsonArray out = new JsonArray();
        for (Goods g : list) {
            out.add(obj("goods_title", g.title, "goods_thum_img", g.img, "goods_prom_price", g.price, "platform_name", g.platformName,
                    "skuId", g.goodsId, "coupon", g.coupon, "pre_fanli_amount", g.fanli));
        }
        return ok(obj("status", 1, "goods_list", out));
    }

    // ---- searches ----

    /** Taobao: q, page, isTmall ("true" = Tmall shops only), sort ("", total_sales_des, price_asc, price_des). */
    Reply searchTaobao(Req r) {
        String q = r.p("q");
        boolean tmallOnly = "true".equals(r.p("isTmall"));
        List<Goods> pool = filter(s.goodsOf("taobao"), g -> !tmallOnly || g.shopType == 1);
        List<Goods> found = match(pool, q);
        switch (r.p("sort")) {
            case "total_sales_des": found.sort(Comparator.comparingInt((Goods g) -> g.volume).reversed()); break;
            case "price_asc": found.sort(Comparator.comparingDouble(g -> g.price)); break;
            case "price_des": found.sort(Comparator.comparingDouble((Goods g) -> g.price).reversed()); break;
            default: break;
        }
        int page = Math.max(1, r.i("page"));
        int from = (page - 1) * s.pageSize;
        if (from >= found.size()) {
            // Nothing on this page: on page 1, goods that share a character with the keyword.
            List<Goods> similar = page == 1 && found.isEmpty() ? sharingCharacter(pool, q) : new ArrayList<>();
            return ok(obj("status", 2, "similer_goods_list", rows(similar, Api::searchRow)));
        }
        int to = Math.min(from + s.pageSize, found.size());
        List<Goods> similar = page == 1 ? sameCategory(pool, found) : new ArrayList<>();
        return ok(obj("status", 1, "row", rows(found.subList(from, to), Api::searchRow),
                "similer_goods_list", rows(similar, Api::searchRow), "no_more_data", to >= found.size() ? 1 : 0));
    }

    /** JD, Pinduoduo, VIP: q, page. */
    Reply searchPaged(Req r, String platform) {
        List<Goods> found = match(s.goodsOf(platform), r.p("q"));
        int page = Math.max(1, r.i("page"));
        int from = (page - 1) * s.pageSize;
        if (from >= found.size()) return ok(obj("status", 2));
        int to = Math.min(from + s.pageSize, found.size());
        JsonArray row = rows(found.subList(from, to), Api::searchRow);
        if ("pinduoduo".equals(platform)) {
            String searchId = Store.sha256("pdd-search:" + r.p("q")).substring(0, 16);
            for (JsonElement e : row) e.getAsJsonObject().addProperty("searchID", searchId);
        }
        return ok(obj("status", 1, "row", row, "no_more_data", to >= found.size() ? 1 : 0));
    }

    /** Douyin: q, min_id (1 first; the answer's min_id is where the next page starts). */
    Reply searchDouyin(Req r) {
        int minId = Math.max(1, r.i("min_id"));
        List<Goods> found = filter(match(s.goodsOf("douyin"), r.p("q")), g -> g.id >= minId);
        if (found.isEmpty()) return ok(obj("status", 2, "min_id", minId));
        List<Goods> page = found.subList(0, Math.min(s.pageSize, found.size()));
        return ok(obj("status", 1, "row", rows(page, Api::searchRow), "no_more_data", page.size() == found.size() ? 1 : 0,
                "min_id", page.get(page.size() - 1).id + 1));
    }

    /** The goods whose title holds every word of the keyword, by id. */
    private static List<Goods> match(List<Goods> goods, String q) {
        String[] words = q.trim().toLowerCase(Locale.ROOT).split("\\s+");
        return filter(goods, g -> {
            String title = g.title.toLowerCase(Locale.ROOT);
            for (String w : words) if (!title.contains(w)) return false;
            return true;
        });
    }

    private List<Goods> sharingCharacter(List<Goods> pool, String q) {
        String chars = q.replaceAll("\\s+", "");
        List<Goods> list = filter(pool, g -> {
            for (char c : chars.toCharArray()) if (g.title.indexOf(c) >= 0) return true;
            return false;
        });
        return bestSellers(list);
    }

    /** Other goods of the pool in the subcategories (or categories) the found goods are in. */
    private List<Goods> sameCategory(List<Goods> pool, List<Goods> found) {
        Set<Integer> subcids = new HashSet<>(), cids = new HashSet<>();
        for (Goods g : found) {
            if (g.subcid != 0) subcids.add(g.subcid);
            else if (g.cid != 0) cids.add(g.cid);
        }
        return bestSellers(filter(pool, g -> !found.contains(g) && (subcids.contains(g.subcid) || cids.contains(g.cid))));
    }

    private List<Goods> bestSellers(List<Goods> list) {
        list.sort(Comparator.comparingInt((Goods g) -> g.volume).reversed());
        return new ArrayList<>(list.subList(0, Math.min(s.pageSize, list.size())));
    }

    // ---- detail ----

    /** The detail of a Taobao goods; {} when it is not known (the app then keeps what it has). */
    Reply goodsDetail(Req r) {
        Goods g = s.find("taobao", r.p("goods_tb_id"));
        if (g == null) return ok(new JsonObject());
        JsonObject d = g.detail;
        JsonObject shop = s.shops.getOrDefault(g.sellerId, new JsonObject());
        List<String> imgs = new ArrayList<>();
        for (JsonElement e : Store.array(d, "imgs")) imgs.add(e.getAsString());
        if (imgs.isEmpty()) imgs.add(g.img);
        long now = System.currentTimeMillis();
        boolean jhs = Store.num(d, "activity_type") == 3;
        Calendar couponStart = Calendar.getInstance();
        couponStart.add(Calendar.DAY_OF_MONTH, d.has("coupon_start_in_days") ? Store.num(d, "coupon_start_in_days") : -1);
        couponStart.set(Calendar.HOUR_OF_DAY, 0);
        couponStart.set(Calendar.MINUTE, 0);
        couponStart.set(Calendar.SECOND, 0);
        long couponEnd = couponStart.getTimeInMillis() + 31 * 24 * HOUR - 1000;
        return ok(obj("goodsId", g.goodsId, "dtitle", g.title, "mainPic", g.img, "video", Store.str(d, "video"),
                "imgs", String.join(",", imgs), "detailPics", Store.array(d, "detail_pics").toString(),
                "activityType", Store.num(d, "activity_type"),
                "activityStartTime", jhs ? Store.time(now - HOUR) : "", "activityEndTime", jhs ? Store.time(now + 24 * HOUR) : "",
                "actualPrice", g.price, "couponPrice", g.coupon, "pre_fanli_amount", g.fanli, "monthSales", g.volume,
                "couponStartTime", Store.time(couponStart.getTimeInMillis()), "couponEndTime", Store.time(couponEnd),
                "desc", d.has("desc") ? Store.str(d, "desc") : g.title, "sellerId", g.sellerId, "shopType", g.shopType,
                "shopName", Store.str(shop, "shop_name"), "shopLogo", Store.str(shop, "shop_logo"),
                "dsrScore", Store.str(shop, "dsr_score"), "dsrPercent", percent(shop, "dsr_percent"),
                "serviceScore", Store.str(shop, "service_score"), "servicePercent", percent(shop, "service_percent"),
                "shipScore", Store.str(shop, "ship_score"), "shipPercent", percent(shop, "ship_percent")));
    }

    /** Other goods of the same subcategory (or category); [] for an unknown goods. */
    Reply similarGoods(Req r) {
        Goods g = s.find("taobao", r.p("goods_tb_id"));
        JsonArray out = new JsonArray();
        if (g == null) return ok(out);
        List<Goods> list = bestSellers(filter(s.goodsOf("taobao"),
                o -> o != g && (g.subcid != 0 ? o.subcid == g.subcid : g.cid != 0 && o.cid == g.cid)));
        for (Goods o : list) {
            out.add(obj("dtitle", o.title, "mainPic", o.img, "actualPrice", o.price, "shopType", o.shopType, "goodsId", o.goodsId,
                    "couponPrice", o.coupon, "sellerId", o.sellerId, "pre_fanli_amount", o.fanli, "isNotOwn", 0));
        }
        return ok(out);
    }

    // ---- links (conversion) ----

    /** Taobao coupon link for a goods row: its gaoyong_url with the user's relation id. */
    Reply goodsClick(Req r) {
        User user = session(r);
        String relationId = r.p("relation_id");
        User owner = relationOwner(relationId);
        if (user != null && owner != user) return fail("渠道关系ID与当前用户不符");
        String base = r.p("gaoyong_url");
        if (!base.startsWith("http")) {
            Goods g = s.find("taobao", r.p("goods_tb_id"));
            if (g == null) return fail("商品不存在");
            base = gaoyongUrl(g);
        }
        return ok(obj("result", "success", "qudao_gaoyong_url", withQuery(base, "relationId", relationId)));
    }

    /** Detail screen: is_share=1 → share_url, else coupon_click_url, both carrying the relation id. */
    Reply goodsConvert(Req r) {
        String id = r.p("goods_tb_id");
        relationOwner(r.p("relation_id"));     // refuses an empty or unknown relation id
        Goods g = s.find("taobao", id);
        if (g == null && !"1".equals(r.p("is_not_own"))) return fail("商品不存在");
        String rid = r.p("relation_id");
        if ("1".equals(r.p("is_share"))) {
            return ok(obj("result", "success", "share_url", "https://m.shop.example/share?itemId=" + enc(id) + "&relationId=" + rid));
        }
        String base = g != null ? gaoyongUrl(g) : "https://uland.taobao.example/coupon/edetail?itemId=" + enc(id);
        return ok(obj("result", "success", "coupon_click_url", withQuery(base, "relationId", rid)));
    }

    Reply shopConvert(Req r) {
        String seller = r.p("seller_id");
        if (!s.shops.containsKey(seller)) return fail("店铺不存在");
        return ok(obj("result", "success", "shop_links", "https://shop.m.taobao.example/shop/shop_index.htm?user_id=" + enc(seller)));
    }

    /** JD: skuId (a known goods) or originalUrl, for the user uid. */
    Reply jdConvert(Req r) {
        User user = s.users.get(r.p("uid"));
        if (user == null) return fail("请先登录");
        String target;
        if (r.has("skuId")) {
            if (s.find("jingdong", r.p("skuId")) == null) return fail("商品不存在");
            target = "https://item.jd.example/" + r.p("skuId") + ".html";
        } else {
            target = r.p("originalUrl");
            if (!target.startsWith("http")) return fail("链接无效");
        }
        return ok(obj("result", "success", "click_url",
                "https://union-click.jd.example/jdc?positionId=" + channel(user) + "&to=" + enc(target)));
    }

    Reply pddAuthorityQuery(Req r) {
        User user = required(r);
        return ok(obj("bind", user.pddAuthorized ? 1 : 0));
    }

    /**
     * The Pinduoduo authorisation page for the user. Pinduoduo itself can't be had, so handing out this page
     * counts as the user having authorised (authority_query answers bind 1 from then on).
     */
    Reply pddAuthority(Req r) {
        User user = required(r);
        user.pddAuthorized = true;
        return ok(obj("mobile_url", "https://mobile.pinduoduo.example/authority.html?custom_parameters=" + channel(user)));
    }

    Reply pddGenerateUrl(Req r) {
        User user = required(r);
        if (!user.pddAuthorized) return fail("请先完成拼多多授权");
        Goods g = s.find("pinduoduo", r.p("goods_sign"));
        if (g == null) return fail("商品不存在");
        return ok(obj("mobile_url", "https://mobile.pinduoduo.example/goods.html?goods_sign=" + enc(g.goodsId)
                + "&search_id=" + enc(r.p("search_id")) + "&custom_parameters=" + channel(user)));
    }

    /** VIP: destUrl (a goods' destUrl, or any VIP page from a home entry), adCode optional. */
    Reply vipGenerateUrl(Req r) {
        User user = required(r);
        String dest = r.p("destUrl");
        if (!dest.startsWith("http")) return fail("链接无效");
        String ch = channel(user);
        Goods g = null;
        for (Goods o : s.goodsOf("vip")) if (destUrl(o).equals(dest)) g = o;
        String deeplink = g != null
                ? "vipshop://showGoodsDetail?goodsId=" + g.goodsId + "&chl_param=" + ch
                : "vipshop://routeWeb?url=" + enc(dest) + "&chl_param=" + ch;
        String wx = g != null ? "/pages/goodsDetail/goodsDetail?goodsId=" + g.goodsId + "&chl_param=" + ch
                : "/pages/web/web?url=" + enc(dest) + "&chl_param=" + ch;
        return ok(obj("deeplinkUrl", deeplink, "vipWxUrl", wx, "longUrl", withQuery(dest, "chl_param", ch)));
    }

    /** Douyin: product_url (a goods' destUrl), product_ext (its adCode), platform ("1" = the lite app). */
    Reply douyinGenerateUrl(Req r) {
        User user = required(r);
        Goods g = null;
        for (Goods o : s.goodsOf("douyin")) if (destUrl(o).equals(r.p("product_url"))) g = o;
        if (g == null) return fail("商品不存在");
        String scheme = "1".equals(r.p("platform")) ? "snssdk2329" : "snssdk1128";
        return ok(obj("dy_deeplink", scheme + "://ec_goods_detail?promotion_id=" + g.goodsId + "&ext=" + enc(r.p("product_ext"))
                + "&channel=" + channel(user)));
    }

    // ---- login and user ----

    /**
     * Taobao sign-in: finds or creates the user of taobao_openid and gives it a relation id. Sent with a valid
     * session (uid/login_time/sign), it binds the Taobao account to that user instead.
     */
    Reply loginTaobao(Req r) {
        User current = session(r);
        String openid = r.p("taobao_openid");
        if (openid.isEmpty()) return fail("缺少淘宝授权信息");
        User owner = s.findBy(u -> openid.equals(u.taobaoOpenid));
        if (current != null && owner != null && owner != current) return fail("该淘宝账号已绑定其他用户");
        User user = current != null ? current : owner != null ? owner : s.newUser(r.p("nick"), DEFAULT_AVATAR);
        user.taobaoOpenid = openid;
        if (!r.p("nick").isEmpty()) user.nick = r.p("nick");
        if (!r.p("avatar_url").isEmpty()) user.avatarUrl = r.p("avatar_url");
        if (user.relationId.isEmpty()) user.relationId = s.newRelationId();
        return loggedIn(user);
    }

    /** WeChat sign-in: the code stands for a WeChat account (openid derived from it); finds or creates its user. */
    Reply loginWeixin(Req r) {
        String code = r.p("code");
        if (code.isEmpty()) return fail("缺少code");
        String openid = "wx-" + Store.sha256("weixin:" + code).substring(0, 16);
        User user = s.findBy(u -> openid.equals(u.weixinOpenid));
        if (user == null) {
            user = s.newUser("微信用户" + openid.substring(openid.length() - 4), DEFAULT_AVATAR);
            user.weixinOpenid = openid;
        }
        return loggedIn(user);
    }

    private Reply loggedIn(User user) {
        s.login(user);
        return ok(obj("result", "success", "uid", user.uid, "nick", user.nick, "avatar_url", user.avatarUrl,
                "login_time", user.loginTime, "sign", Store.sign(user.uid, user.loginTime), "relation_id", user.relationId));
    }

    Reply userData(Req r) {
        User u = required(r);
        return ok(obj("result", "success", "fanli_amount_ljfl", Store.money(Store.settled(u)),
                "fanli_amount_wdz", Store.money(Store.pending(u)), "fanli_amount_ktx", Store.money(Store.withdrawable(u)),
                "fanli_amount_30days", Store.money(Store.last30Days(u)), "alipay_name", u.alipayName, "alipay_account", u.alipayAccount));
    }

    Reply userDelete(Req r) {
        User u = required(r);
        s.users.remove(u.uid);
        return ok(obj("result", "success", "msg", "账号已注销"));
    }

    Reply feedback(Req r) {
        User u = session(r);
        String content = r.p("content").trim();
        if (content.isEmpty()) return fail("请填写反馈内容");
        s.feedback.add(obj("uid", u == null ? "" : u.uid, "content", content, "time", Store.time(System.currentTimeMillis())));
        return ok(obj("result", "success", "msg", "感谢您的反馈"));
    }

    /** Orders of the user: order_status ("0" all, "1" 未到账, "2" 已到账, "-1" 无效), platform ("" all), lastid. */
    Reply orders(Req r) {
        User u;
        try {
            u = required(r);
        } catch (Store.Refused e) {
            return ok(obj("result", "", "msg", e.getMessage()));     // the order list reads result "" as an error
        }
        String status = r.p("order_status"), platform = r.p("platform");
        int lastId = r.i("lastid");
        List<Order> all = new ArrayList<>();
        for (Order o : u.orders) {
            if ((status.isEmpty() || "0".equals(status) || status.equals(o.status)) && (platform.isEmpty() || platform.equals(o.platform))) {
                all.add(o);
            }
        }
        JsonArray list = new JsonArray();
        int newLastId = lastId;
        boolean more = false;
        for (Order o : all) {
            if (lastId != 0 && o.id >= lastId) continue;
            if (list.size() == s.pageSize) {
                more = true;
                break;
            }
            list.add(obj("trade_id", o.tradeId, "tb_paid_time", Store.time(o.paidAt), "item_title", o.title, "item_img", o.img,
                    "is_share", o.share ? 1 : 0, "order_status", o.status, "fanli_amount", Store.money(o.fanliCents),
                    "platform_name", o.platformName, "estimated_settle_date", "1".equals(o.status) ? Store.settleDate(o.paidAt) : "",
                    "price_compare_status", o.priceCompare ? 1 : 0));
            newLastId = o.id;
        }
        return ok(obj("result", "success", "order_list", list, "lastid", newLastId, "no_more_data", more ? 0 : 1));
    }

    /** Withdrawal log of the user, newest first, after lastid. */
    Reply tixianList(Req r) {
        User u = required(r);
        int lastId = r.i("lastid");
        JsonArray list = new JsonArray();
        int newLastId = lastId;
        boolean more = false;
        for (TixianLog l : u.logs) {
            if (lastId != 0 && l.id >= lastId) continue;
            if (list.size() == s.pageSize) {
                more = true;
                break;
            }
            String name = "-1".equals(l.txStatus) ? "提现失败" : "1".equals(l.txStatus) ? "已到账" : "审核中";
            list.add(obj("amount", Store.money(l.cents), "time", Store.time(l.time), "status_name", name,
                    "tx_status", l.txStatus, "fail_reason", l.failReason));
            newLastId = l.id;
        }
        return ok(obj("result", "success", "tixian_list", list, "lastid", newLastId, "no_more_data", more ? 0 : 1));
    }

    // ---- api/* (bearer token) ----

    /** uid, loginTime, sign → a bearer token. */
    Reply token(Req r) {
        User u = s.users.get(r.p("uid"));
        if (u == null || !Store.sign(r.p("uid"), r.p("loginTime")).equals(r.p("sign"))) return apiError(401, "登录信息无效，请重新登录");
        return ok(obj("token", s.issueToken(u)));
    }

    /** tixianAmount: a withdrawal to the user's Alipay account, up to the withdrawable amount. */
    Reply tixianRequest(Req r) {
        User u = s.tokenUser(r.authorization);
        if (u == null) return apiError(401, "登录已过期，请重新登录");
        long cents;
        try {
            BigDecimal amount = new BigDecimal(r.p("tixianAmount").trim());
            if (amount.scale() > 2 || amount.signum() <= 0) return apiError(400, "提现金额无效");
            cents = amount.movePointRight(2).longValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            return apiError(400, "提现金额无效");
        }
        if (u.alipayAccount.isEmpty()) {
            return ok(obj("title", "请先绑定支付宝", "msg", "提现前需要设置收款的支付宝账号和姓名。", "code", "verification_required"));
        }
        long available = Store.withdrawable(u);
        if (cents > available) return apiError(400, "可提现金额不足，当前可提现" + Store.money(available) + "元");
        s.addLog(u, cents);
        return ok(obj("title", "提现申请已提交", "msg", "提现" + Store.money(cents) + "元到支付宝" + u.alipayAccount + "，预计1-3个工作日到账。",
                "code", "success"));
    }

    /** alipayName, alipayAccount: the account withdrawals go to. */
    Reply alipay(Req r) {
        User u = s.tokenUser(r.authorization);
        if (u == null) return apiError(401, "登录已过期，请重新登录");
        String name = r.p("alipayName").trim(), account = r.p("alipayAccount").trim();
        if (name.isEmpty() || account.isEmpty()) return apiError(400, "请填写支付宝账号和姓名");
        u.alipayName = name;
        u.alipayAccount = account;
        return ok(obj("result", "success", "msg", "收款账号已保存"));
    }

    // ---- sessions ----

    /** The user of the request's uid/login_time/sign, or null without uid; a mismatch is refused. */
    private User session(Req r) {
        return s.session(r.p("uid"), r.p("login_time"), r.p("sign"));
    }

    private User required(Req r) {
        User u = session(r);
        if (u == null) throw new Store.Refused("请先登录");
        return u;
    }

    /** The user a Taobao relation id belongs to; refused when it is empty or nobody's. */
    private User relationOwner(String relationId) {
        if (relationId.isEmpty() || "0".equals(relationId)) throw new Store.Refused("请先完成淘宝授权");
        User owner = s.findBy(u -> relationId.equals(u.relationId));
        if (owner == null) throw new Store.Refused("渠道关系ID无效");
        return owner;
    }

    /** What links for JD/Pinduoduo/VIP/Douyin carry to credit the user: the relation id, or the uid before one exists. */
    private static String channel(User u) {
        return u.relationId.isEmpty() ? u.uid : u.relationId;
    }

    // ---- goods shapes ----

    private static String gaoyongUrl(Goods g) {
        return "https://uland.taobao.example/coupon/edetail?itemId=" + g.goodsId;
    }

    private static String destUrl(Goods g) {
        return "vip".equals(g.platform) ? "https://m.vip.example/product-" + g.goodsId + ".html"
                : "https://haohuo.douyin.example/goods.html?id=" + g.goodsId;
    }

    private static String adCode(Goods g) {
        return g.platform + "-" + Store.sha256("ad:" + g.goodsId).substring(0, 8);
    }

    /** A Taobao goods in a list (home, category, shop). */
    private static JsonObject listRow(Goods g) {
        return obj("goods_title", g.title, "goods_thum_img", g.img, "goods_prom_price", g.price, "platform_name", g.platformName,
                "goods_tb_id", g.goodsId, "coupon", g.coupon, "gaoyong_url", gaoyongUrl(g), "seller_id", g.sellerId,
                "pre_fanli_amount", g.fanli);
    }

    /** A search result, with the id keys of its platform. */
    private static JsonObject searchRow(Goods g) {
        JsonObject o = obj("goods_title", g.title, "goods_thum_img", g.img, "goods_prom_price", g.price, "platform_name", g.platformName,
                "coupon", g.coupon, "pre_fanli_amount", g.fanli, "volume_string", volumeString(g.volume), "shopTitle", g.shop,
                "is_focus", g.isFocus);
        switch (g.platform) {
            case "taobao":
                o.addProperty("goods_tb_id", g.goodsId);
                o.addProperty("gaoyong_url", gaoyongUrl(g));
                o.addProperty("seller_id", g.sellerId);
                o.addProperty("volume", volumeString(g.volume));
                break;
            case "jingdong": o.addProperty("skuId", g.goodsId); break;
            case "pinduoduo": o.addProperty("goods_sign", g.goodsId); break;
            case "vip": o.addProperty("goodsId", g.goodsId); break;
            default: o.addProperty("goods_id", g.goodsId); break;
        }
        if ("vip".equals(g.platform) || "douyin".equals(g.platform)) {
            o.addProperty("adCode", adCode(g));
            o.addProperty("destUrl", destUrl(g));
        }
        return o;
    }

    private static String volumeString(int volume) {
        if (volume >= 10000) return "月销" + BigDecimal.valueOf(volume / 1000, 1).stripTrailingZeros().toPlainString() + "万";
        return "月销" + volume;
    }

    private static double percent(JsonObject shop, String key) {
        return shop.has(key) ? shop.get(key).getAsDouble() : 0;
    }

    // ---- small helpers ----

    private List<Goods> afterId(List<Goods> sortedById, int lastId) {
        List<Goods> page = new ArrayList<>();
        for (Goods g : sortedById) if (g.id > lastId && page.size() < s.pageSize) page.add(g);
        return page;
    }

    private static List<Goods> filter(List<Goods> list, Predicate<Goods> test) {
        List<Goods> out = new ArrayList<>();
        for (Goods g : list) if (test.test(g)) out.add(g);
        return out;
    }

    private static JsonArray rows(List<Goods> list, java.util.function.Function<Goods, JsonObject> shape) {
        JsonArray out = new JsonArray();
        for (Goods g : list) out.add(shape.apply(g));
        return out;
    }

    private static String withQuery(String url, String key, String value) {
        return url + (url.contains("?") ? "&" : "?") + key + "=" + enc(value);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object v = keysAndValues[i + 1];
            if (v instanceof JsonElement) o.add(key, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(key, (Number) v);
            else o.addProperty(key, String.valueOf(v));
        }
        return o;
    }

    static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    /** A refusal in the form the app's callers read: result "fail" with msg (and err, which some callers read). */
    static Reply fail(String msg) {
        return ok(obj("result", "fail", "msg", msg, "err", msg));
    }

    /** An error of the api/* paths: HTTP status and {"messages":{"error":…}}. */
    static Reply apiError(int status, String msg) {
        return new Reply(status, obj("messages", obj("error", msg)));
    }
}
