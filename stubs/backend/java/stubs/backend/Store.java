/*
 * Stand-in for the app's backend server: its store and operations. The catalogue comes from
 * catalog.json on the class path; users, tokens, balances, VIP state, orders, consumption records
 * and recharge/VIP orders live in memory. Every /api call is answered here with the JSON object
 * (as a map) the app's caller parses.
 */
package stubs.backend;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Store {

    static final int PAGE_SIZE = 10;
    private static final long DAY = 24L * 60 * 60 * 1000;

    static class Singer { String id, name, gender, color, resume, photo; }

    static class Acc {
        int id, price, plays;
        String name, duration, bitrate, file_size, file_type, file_name, created_on;
        List<String> artists;
        boolean recommended;
    }

    /** A home banner (title) or a recommend-word group (name): a search keyword and an image colour. */
    static class Picture { String title, name, keyword, color; }

    static class Version { int versionCode; String downloadURL; }

    static class VipOffer { String name; int price, downloads, days; }

    static class Vip { int startedDaysAgo, endsInDays, used, total; String name; long start, end; }

    static class User {
        String id, email, password, name, mobile, qqOpenid, weiboToken;
        int coins, joinDaysAgo;
        long joined;
        Vip vip;
    }

    static class Order { int id, key, billed; String num; User user; Acc acc; boolean paid; long created, updated; }

    static class Record { int id; String userId, comments; int before, change, after; long created; }

    /** A recharge (coins) or VIP order paid through PayPal, Alipay or WeChat Pay. */
    static class PayOrder { String num, userId; boolean vip; int amount; boolean paid; }

    static class Catalog {
        List<Singer> singers;
        List<Acc> accompaniments;
        List<Picture> banners, recommendWords;
        Version version;
        VipOffer vipOffer;
        List<User> users;
    }

    private final Catalog c;
    private final String baseUrl, tlsUrl;
    private final Map<String, User> tokens = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Record> records = new ArrayList<>();
    private final Map<String, PayOrder> payOrders = new LinkedHashMap<>();
    private final Set<String> nonces = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private int nextUser = 1, nextOrder = 1, nextRecord = 1;

    Store(String baseUrl, String tlsUrl) {
        this.baseUrl = baseUrl;
        this.tlsUrl = tlsUrl;
        try (InputStreamReader in = new InputStreamReader(Store.class.getResourceAsStream("/catalog.json"), "UTF-8")) {
            c = new Gson().fromJson(in, Catalog.class);
        } catch (Exception e) {
            throw new IllegalStateException("catalog.json", e);
        }
        long now = System.currentTimeMillis();
        for (User u : c.users) {
            u.joined = now - u.joinDaysAgo * DAY;
            nextUser = Math.max(nextUser, Integer.parseInt(u.id) + 1);
            if (u.vip != null) {
                u.vip.name = c.vipOffer.name;
                u.vip.total = c.vipOffer.downloads;
                u.vip.start = now - u.vip.startedDaysAgo * DAY;
                u.vip.end = now + u.vip.endsInDays * DAY;
            }
        }
    }

    // ---- access for the host and tests ----

    synchronized User userByEmail(String email) {
        for (User u : c.users) {
            if (u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    synchronized void setLatestVersionCode(int versionCode) {
        c.version.versionCode = versionCode;
    }

    /** Colour of a served image: kind "artists_avar" (photo file name), "banners" or "recommend" (1-based number). */
    synchronized String imageColor(String kind, String file) {
        if (kind.equals("artists_avar")) {
            for (Singer s : c.singers) {
                if (s.photo.equals(file)) {
                    return s.color;
                }
            }
            return null;
        }
        List<Picture> list = kind.equals("banners") ? c.banners : kind.equals("recommend") ? c.recommendWords : null;
        int n = file.endsWith(".png") ? number(file.substring(0, file.length() - 4)) : 0;
        return list != null && n >= 1 && n <= list.size() ? list.get(n - 1).color : null;
    }

    synchronized boolean hasAcc(int id) {
        return acc(id) != null;
    }

    /** The key of a paid order (its file is served for download), or null. */
    synchronized Integer paidOrderKey(int orderId) {
        for (Order o : orders) {
            if (o.id == orderId && o.paid) {
                return o.key;
            }
        }
        return null;
    }

    // ---- the API ----

    synchronized Map<String, Object> call(String name, Map<String, String> p) {
        if (!signed(p.get("randomCode"), p.get("secCode"))) {
            return name.equals("login") ? loginRefused(p, "签名校验失败") : fail("签名校验失败");
        }
        switch (name) {
            case "checkAppVersion": return ok(obj("versionCode", c.version.versionCode, "downloadURL", baseUrl + c.version.downloadURL));
            case "register": return register(p);
            case "login": return login(p);
            case "qqLogin": return qqLogin(p.get("accessToken"), p.get("openid"));
            case "weiboLogin": return weiboLogin(p.get("accessToken"));
            case "forgetPassword": return forgetPassword(p.get("email"));
            case "getIndex": return ok(obj("banners", pictures(c.banners, tlsUrl + "/images/banners/")));
            case "getLatestAccs": return ok(obj("latestAccs", items(sorted("latest"))));
            case "getHotAccs": return ok(obj("hotAccs", items(sorted("hot"))));
            case "getRecommendAccs": return ok(obj("recommendAccs", items(sorted("recommend"))));
            case "getRecommendWords": return ok(pictures(c.recommendWords, baseUrl + "/images/recommend/"));
            case "search": return search(p.get("key"), p.get("page"));
            case "getSingerInfo": return singerInfo(p.get("id"));
            case "getAudition": return audition(p.get("id"), p.get("keyChange"));
            case "buySong": return buySong(users(p.get("userId")), p.get("id"), p.get("keyChange"));
            case "getMyAccompaniments": return myAccompaniments(users(p.get("userId")));
            default: break;
        }
        User u = tokens.get(p.get("token") == null ? "" : p.get("token"));
        if (u == null) {
            return fail("请先登录");
        }
        switch (name) {
            case "logout": tokens.remove(p.get("token")); return ok("退出成功");
            case "getUserInfo": return userInfo(u);
            case "updatePersonalInfo": return updatePersonalInfo(u, p.get("email"), p.get("name"), p.get("mobile"));
            case "modifyPassword": return modifyPassword(u, p.get("oldPasswd"), p.get("newPasswd"), p.get("confirmPasswd"));
            case "checkPurchase": return checkPurchase(u, p.get("id"), p.get("keyChange"));
            case "buyAccompaniment": return buy(u, p.get("id"), p.get("keyChange"));
            case "fetchOrders": return fetchOrders(u);
            case "deleteOrder": return deleteOrder(u, p.get("orderId"));
            case "getConsumptionRecords": return consumptionRecords(u);
            case "requestPayPalOrder": return payOrder(u, p.get("money"), false);
            case "requestVipOrder": return payOrder(u, null, true);
            case "submitPayPalNonce": return submitNonce(u, p.get("orderNum"), p.get("nonce"));
            default: return fail("未知接口: " + name);
        }
    }

    /** secCode must be the lowercase hex MD5 of randomCode + "using.com.using". */
    private static boolean signed(String randomCode, String secCode) {
        if (randomCode == null || secCode == null || randomCode.isEmpty()) {
            return false;
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((randomCode + "using.com.using").getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, md5)).equals(secCode);
        } catch (Exception e) {
            return false;
        }
    }

    // ---- accounts ----

    private Map<String, Object> register(Map<String, String> p) {
        String email = trim(p.get("email")), name = trim(p.get("name")), password = p.get("passwd");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail("邮箱格式不正确");
        }
        if (userByEmail(email) != null) {
            return fail("该邮箱已被注册");
        }
        if (name.isEmpty() || password == null || password.isEmpty()) {
            return fail("昵称和密码不能为空");
        }
        if (!password.equals(p.get("confirmPasswd"))) {
            return fail("两次输入的密码不一致");
        }
        User u = newUser(name);
        u.email = email;
        u.password = password;
        return ok(obj("token", newToken(u), "info", info(u, false)));
    }

    private Map<String, Object> login(Map<String, String> p) {
        User u = p.get("email") == null ? null : userByEmail(p.get("email"));
        if (u == null || u.password == null || !u.password.equals(p.get("passwd"))) {
            return loginRefused(p, "用户名或密码错误");
        }
        return ok(obj("token", newToken(u), "info", info(u, true)));
    }

    /** A refused log-in carries a "debug" echo of the request, which is how the app tells it apart. */
    private static Map<String, Object> loginRefused(Map<String, String> p, String msg) {
        return obj("success_flag", 0, "msg", msg, "debug", obj("module", "api", "controller", "customer", "action", "login",
                "secCode", p.get("secCode"), "randomCode", p.get("randomCode")));
    }

    private Map<String, Object> qqLogin(String accessToken, String openid) {
        if (trim(accessToken).isEmpty() || trim(openid).isEmpty()) {
            return fail("QQ授权信息无效");
        }
        User u = null;
        for (User x : c.users) {
            if (openid.equals(x.qqOpenid)) {
                u = x;
            }
        }
        if (u == null) {
            u = newUser("QQ用户" + tail(openid));
            u.qqOpenid = openid;
        }
        return ok(obj("token", newToken(u), "info", info(u, false)));
    }

    private Map<String, Object> weiboLogin(String accessToken) {
        if (trim(accessToken).isEmpty()) {
            return fail("微博授权信息无效");
        }
        User u = null;
        for (User x : c.users) {
            if (accessToken.equals(x.weiboToken)) {
                u = x;
            }
        }
        if (u == null) {
            u = newUser("微博用户" + tail(accessToken));
            u.weiboToken = accessToken;
        }
        return ok(obj("token", newToken(u), "info", info(u, false)));
    }

    private Map<String, Object> forgetPassword(String email) {
        if (email == null || userByEmail(email) == null) {
            return fail("该邮箱尚未注册");
        }
        return ok("重置密码的邮件已发送至" + email.trim() + ",请查收");
    }

    private Map<String, Object> userInfo(User u) {
        Map<String, Object> msg = obj("isVip", u.vip != null, "basic_info", info(u, false));
        if (u.vip != null) {
            msg.put("vip_info", obj("vipType", 1, "vipName", u.vip.name, "vipStartTime", date(u.vip.start), "vipEndTime", date(u.vip.end),
                    "totalAmount", u.vip.total, "usedAmount", u.vip.used, "leftAmount", u.vip.total - u.vip.used, "isAvailable", vipAvailable(u)));
        }
        return ok(msg);
    }

    private Map<String, Object> updatePersonalInfo(User u, String email, String name, String mobile) {
        email = trim(email);
        User owner = email.isEmpty() ? null : userByEmail(email);
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || (owner != null && owner != u)) {
            return fail("邮箱格式不正确或已被使用");
        }
        if (trim(name).isEmpty()) {
            return fail("昵称不能为空");
        }
        u.email = email;
        u.name = name.trim();
        u.mobile = trim(mobile);
        return ok(info(u, false));
    }

    private Map<String, Object> modifyPassword(User u, String old, String newPassword, String confirm) {
        if (u.password == null || !u.password.equals(old)) {
            return fail("原密码错误");
        }
        if (newPassword == null || newPassword.isEmpty()) {
            return fail("新密码不能为空");
        }
        if (!newPassword.equals(confirm)) {
            return fail("两次输入的新密码不一致");
        }
        u.password = newPassword;
        return ok("密码修改成功");
    }

    // ---- catalogue ----

    private List<Acc> sorted(final String list) {
        List<Acc> out = new ArrayList<>();
        for (Acc a : c.accompaniments) {
            if (!list.equals("recommend") || a.recommended) {
                out.add(a);
            }
        }
        Collections.sort(out, new Comparator<Acc>() {
            @Override
            public int compare(Acc x, Acc y) {
                return list.equals("latest") ? y.created_on.compareTo(x.created_on) : y.plays - x.plays;
            }
        });
        return out;
    }

    private Map<String, Object> search(String key, String page) {
        String k = trim(key).toLowerCase(Locale.ROOT);
        if (k.isEmpty()) {
            return fail("请输入您要搜索的歌曲名称或歌手名称");
        }
        List<Acc> found = new ArrayList<>();
        for (Acc a : sorted("latest")) {
            boolean match = a.name.toLowerCase(Locale.ROOT).contains(k);
            for (String id : a.artists) {
                match |= singer(id).name.toLowerCase(Locale.ROOT).contains(k);
            }
            if (match) {
                found.add(a);
            }
        }
        if (found.isEmpty()) {
            return fail("没有找到与“" + key.trim() + "”相关的伴奏");
        }
        int pages = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        int n = Math.max(1, number(page));
        if (n > pages) {
            return fail("没有更多数据了");
        }
        List<Acc> rows = found.subList((n - 1) * PAGE_SIZE, Math.min(n * PAGE_SIZE, found.size()));
        return ok(obj("accompaniments", items(rows), "pager", obj("totalPageNum", pages, "currentPageNum", n, "pageSize", PAGE_SIZE),
                "totalFound", String.valueOf(found.size()), "keyWords", key.trim(), "timeSpent", "0"));
    }

    private Map<String, Object> singerInfo(String id) {
        Singer s = id == null ? null : singer(id);
        if (s == null) {
            return fail("歌手不存在");
        }
        List<Acc> songs = new ArrayList<>();
        for (Acc a : sorted("latest")) {
            if (a.artists.contains(s.id)) {
                songs.add(a);
            }
        }
        return ok(obj("artist", artist(s), "accs", items(songs)));
    }

    private Map<String, Object> audition(String id, String keyChange) {
        Acc a = acc(number(id));
        Integer k = key(keyChange);
        if (a == null || k == null) {
            return fail(a == null ? "伴奏不存在" : "音调不正确");
        }
        return obj("success_flag", 1, "id", a.id, "key", String.valueOf(k), "name", a.name,
                "url", "/audition/" + a.id + "/" + k + ".wav", "artists", artists(a));
    }

    // ---- buying ----

    private Map<String, Object> checkPurchase(User u, String id, String keyChange) {
        Acc a = acc(number(id));
        Integer k = key(keyChange);
        if (a == null || k == null) {
            return fail(a == null ? "伴奏不存在" : "音调不正确");
        }
        return ok(order(u, a, k, true) != null ? "PAYED" : "尚未购买《" + a.name + "》(" + keyWords(k) + "),价格" + a.price + "U币");
    }

    /** Buys accompaniment id at a key: free for an available VIP with downloads left, else paid in U-coins. */
    private Map<String, Object> buy(User u, String id, String keyChange) {
        Acc a = acc(number(id));
        Integer k = key(keyChange);
        if (a == null || k == null) {
            return fail(a == null ? "伴奏不存在" : "音调不正确");
        }
        if (order(u, a, k, true) != null) {
            return ok("您已购买过该伴奏,请到我的伴奏下载");
        }
        long now = System.currentTimeMillis();
        Order o = order(u, a, k, false);
        if (o == null) {
            o = new Order();
            o.id = nextOrder++;
            o.num = "U" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(now)) + String.format("%04d", o.id);
            o.user = u;
            o.acc = a;
            o.key = k;
            o.created = now;
            o.updated = now;
            orders.add(o);
        }
        String what = "《" + a.name + "》(" + keyWords(k) + ")";
        if (vipAvailable(u) && u.vip.used < u.vip.total) {
            u.vip.used++;
            pay(o, 0, "VIP会员免费下载伴奏" + what);
            return ok("购买成功! 已使用VIP下载次数,剩余" + (u.vip.total - u.vip.used) + "次");
        }
        if (u.coins < a.price) {
            return fail("U币余额不足: 购买" + what + "需要" + a.price + "U币,您的余额为" + u.coins + "U币,订单已保存在我的订单中");
        }
        pay(o, a.price, "购买伴奏" + what);
        return ok("购买成功! 扣除" + a.price + "U币,余额" + u.coins + "U币");
    }

    private void pay(Order o, int price, String comments) {
        o.paid = true;
        o.billed = price;
        o.updated = System.currentTimeMillis();
        o.user.coins -= price;
        record(o.user, -price, comments);
    }

    /** Pays the user's unpaid order of that song at that key. */
    private Map<String, Object> buySong(User u, String id, String keyChange) {
        if (u == null) {
            return fail("请先登录");
        }
        Acc a = acc(number(id));
        Integer k = key(keyChange);
        if (a == null || k == null || order(u, a, k, false) == null) {
            return fail("订单不存在或已支付");
        }
        return buy(u, id, keyChange);
    }

    private Map<String, Object> fetchOrders(User u) {
        List<Object> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).user == u && !orders.get(i).paid) {
                list.add(orderItem(orders.get(i)));
            }
        }
        return ok(list);
    }

    private Map<String, Object> deleteOrder(User u, String orderId) {
        int id = number(orderId);
        for (Order o : orders) {
            if (o.id == id && o.user == u && !o.paid) {
                orders.remove(o);
                return ok(id);
            }
        }
        return fail(0);
    }

    private Map<String, Object> myAccompaniments(User u) {
        if (u == null) {
            return fail("请先登录");
        }
        // The bought file is served at GET /download/<order id>.
        List<Object> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).user == u && orders.get(i).paid) {
                list.add(orderItem(orders.get(i)));
            }
        }
        return ok(list);
    }

    private Map<String, Object> consumptionRecords(User u) {
        List<Object> list = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            Record r = records.get(i);
            if (r.userId.equals(u.id)) {
                list.add(obj("id", String.valueOf(r.id), "customer_id", r.userId, "comments", r.comments,
                        "ucoin_before", String.valueOf(r.before), "ucoin_change", (r.change > 0 ? "+" : "") + r.change,
                        "ucoin_after", String.valueOf(r.after), "created_on", date(r.created)));
            }
        }
        return ok(list);
    }

    private void record(User u, int change, String comments) {
        Record r = new Record();
        r.id = nextRecord++;
        r.userId = u.id;
        r.comments = comments;
        r.after = u.coins;
        r.change = change;
        r.before = u.coins - change;
        r.created = System.currentTimeMillis();
        records.add(r);
    }

    // ---- top-up and VIP ----

    /** A recharge order for money (coins 1:1) or, with vip, an order for the VIP offer; the same shape for every channel. */
    private Map<String, Object> payOrder(User u, String money, boolean vip) {
        int amount = vip ? c.vipOffer.price : number(money);
        if (amount <= 0) {
            return fail("充值金额不正确");
        }
        PayOrder o = new PayOrder();
        o.num = (vip ? "V" : "R") + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + String.format("%04d", payOrders.size() + 1);
        o.userId = u.id;
        o.vip = vip;
        o.amount = amount;
        payOrders.put(o.num, o);
        String subject = vip ? c.vipOffer.name : "充值" + amount + "U币";
        return ok(obj(
                "paypal", obj("amount", amount, "currency", "USD", "intent", "authorize", "orderNum", o.num, "subject", subject,
                        "clientToken", "sandbox_" + hex(4) + "_" + hex(8)),
                "alipay", "out_trade_no=" + o.num + "&total_amount=" + amount + ".00&subject=" + subject + "&sign=" + hex(16),
                "weixin", obj("appid", "wx0000000000000000", "partnerid", "1900000109", "prepayid", "wx" + o.num, "package", "Sign=WXPay",
                        "packageValue", "Sign=WXPay", "noncestr", hex(16), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", hex(16))));
    }

    /** Credits a paid order once: coins for a recharge, the VIP offer for a VIP order. */
    private Map<String, Object> submitNonce(User u, String orderNum, String nonce) {
        PayOrder o = orderNum == null ? null : payOrders.get(orderNum);
        if (o == null || !o.userId.equals(u.id)) {
            return fail("订单不存在");
        }
        if (trim(nonce).isEmpty()) {
            return fail("支付凭证无效");
        }
        if (o.paid || nonces.contains(nonce)) {
            return fail("该支付已经入账,不会重复入账");
        }
        nonces.add(nonce);
        o.paid = true;
        if (o.vip) {
            long now = System.currentTimeMillis();
            if (!vipAvailable(u)) {
                u.vip = new Vip();
                u.vip.name = c.vipOffer.name;
                u.vip.start = now;
                u.vip.end = now;
            }
            u.vip.end += c.vipOffer.days * DAY;
            u.vip.total += c.vipOffer.downloads;
            record(u, 0, "PayPal充值VIP会员: " + c.vipOffer.name);
        } else {
            u.coins += o.amount;
            record(u, o.amount, "PayPal充值" + o.amount + "U币");
        }
        return ok("支付成功");
    }

    // ---- helpers ----

    private boolean vipAvailable(User u) {
        return u.vip != null && u.vip.end > System.currentTimeMillis();
    }

    private User newUser(String name) {
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.name = name;
        u.email = "";
        u.mobile = "";
        u.joined = System.currentTimeMillis();
        c.users.add(u);
        return u;
    }

    private String newToken(User u) {
        String t = hex(16);
        tokens.put(t, u);
        return t;
    }

    private User users(String id) {
        for (User u : c.users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    /** The user's paid (or unpaid) order of a at key k, or null. */
    private Order order(User u, Acc a, int k, boolean paid) {
        for (Order o : orders) {
            if (o.user == u && o.acc == a && o.key == k && o.paid == paid) {
                return o;
            }
        }
        return null;
    }

    private Acc acc(int id) {
        for (Acc a : c.accompaniments) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    private Singer singer(String id) {
        for (Singer s : c.singers) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    /** The user record; u_coin is a number in the log-in reply and text everywhere else. */
    private Map<String, Object> info(User u, boolean coinsAsNumber) {
        return obj("id", u.id, "name", u.name, "email", u.email, "mobile", u.mobile, "customer_type", u.vip != null ? "2" : "1",
                "join_date", date(u.joined), "status", "1", "binded", u.qqOpenid != null || u.weiboToken != null ? "1" : "0",
                "u_coin", coinsAsNumber ? (Object) u.coins : String.valueOf(u.coins), "qq_openid", u.qqOpenid, "weibo_uid", u.weiboToken);
    }

    private List<Object> items(List<Acc> accs) {
        List<Object> out = new ArrayList<>();
        for (Acc a : accs) {
            out.add(item(a));
        }
        return out;
    }

    private Map<String, Object> item(Acc a) {
        return obj("id", a.id, "name", a.name, "price", String.valueOf(a.price), "duration", a.duration, "bitrate", a.bitrate,
                "file_size", a.file_size, "file_type", a.file_type, "file_name", a.file_name, "created_on", a.created_on,
                "last_updated_on", a.created_on, "status", "1", "is_recommended", a.recommended ? "1" : "0", "sample_frequency", "44100",
                "precision", "16", "sample_encoding", "PCM", "channel_num", "2", "is_stereo", "1", "artists", artists(a));
    }

    private List<Object> artists(Acc a) {
        List<Object> out = new ArrayList<>();
        for (String id : a.artists) {
            out.add(artist(singer(id)));
        }
        return out;
    }

    private static Map<String, Object> artist(Singer s) {
        return obj("id", s.id, "name", s.name, "photo", s.photo, "gender", s.gender, "resume", s.resume);
    }

    private Map<String, Object> orderItem(Order o) {
        return obj("order", obj("id", String.valueOf(o.id), "order_num", o.num, "accompaniment_id", String.valueOf(o.acc.id),
                "accompaniment_name", o.acc.name, "accompaniment_price", String.valueOf(o.acc.price), "price", String.valueOf(o.acc.price),
                "billed_amount", String.valueOf(o.billed), "key", String.valueOf(o.key), "status", o.paid ? "1" : "0",
                "customer_id", o.user.id, "customer_name", o.user.name, "customer_email", o.user.email,
                "created_on", date(o.created), "updated_on", date(o.updated)),
                "acc", item(o.acc), "artists", artists(o.acc));
    }

    private static List<Object> pictures(List<Picture> list, String imageBase) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Picture p = list.get(i);
            Map<String, Object> m = obj("keyword", p.keyword, "image", imageBase + (i + 1) + ".png");
            m.put(p.title != null ? "title" : "name", p.title != null ? p.title : p.name);
            out.add(m);
        }
        return out;
    }

    /** A key offset "+2", "2", "0" or "-3" in -4..4, or null. */
    private static Integer key(String s) {
        try {
            int k = Integer.parseInt(s.trim());
            return k >= -4 && k <= 4 ? k : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String keyWords(int k) {
        return k == 0 ? "原调" : k > 0 ? "升" + k + "半音" : "降" + (-k) + "半音";
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static String tail(String s) {
        return s.length() > 4 ? s.substring(s.length() - 4) : s;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, b));
    }

    private String date(long millis) {
        return format.format(new Date(millis));
    }

    static Map<String, Object> ok(Object msg) {
        return obj("success_flag", 1, "msg", msg);
    }

    static Map<String, Object> fail(Object msg) {
        return obj("success_flag", 0, "msg", msg);
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }
}
