// Backend stand-in: the mall server's in-memory store, seeded from seed.json.
package backend;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

import backend.MallServer.Err;

/**
 * The public fields below are the keys of seed.json (Gson fills them); the transient ones live only
 * while the server runs. Add data by adding a field (and its class) here and the key to seed.json.
 * Strings in seed.json may hold "{host}", replaced by http://127.0.0.1:PORT when loading.
 */
public class Store {
    public static class Member {
        public String id, username, password, nickName, userImg, gender, createdDate;
        public BigDecimal balance = BigDecimal.ZERO, commission = BigDecimal.ZERO, frozenCommission = BigDecimal.ZERO;
        public int point;
        /** Username of the member who invited this one. */
        public String spreadMember;
        /** Set for accounts made by a WeChat/QQ login. */
        public String uniqueId, loginPluginId;
    }

    public static class Category {
        public String id, name, parentId, image;
        public boolean recommend;
    }

    public static class Brand {
        public String id, name, logo;
        public boolean recommend;
    }

    public static class Product {
        public String id, sn, name, caption, categoryId, brandId, keyword, deliverPoint, introduction, createdDate;
        /** Product tag ids (1 好物推荐, 2 热门推荐). */
        public List<Integer> tags = new ArrayList<>();
        public int sales, quota;
        public boolean isAbroadDeliver, marketable = true;
        public BigDecimal taxRate;
        public List<String> images = new ArrayList<>();
        public List<Spec> specs = new ArrayList<>();
        public List<Sku> skus = new ArrayList<>();
        /** In the app's ProductPrams shape: {group, entries:[{name, value}]}. */
        public List<Map<String, Object>> params = new ArrayList<>();
        /** In the app's PromotionBean shape. */
        public List<Map<String, Object>> promotions = new ArrayList<>();
    }

    public static class Spec {
        public String name;
        public List<SpecValue> values = new ArrayList<>();
    }

    public static class SpecValue {
        public String id, value;
    }

    public static class Sku {
        public String id;
        /** Spec value ids, one per product spec, in spec order. */
        public List<String> values = new ArrayList<>();
        public BigDecimal price, marketPrice, newPrice;
        /** stock is what the warehouse holds; allocatedStock is held by unpaid orders. */
        public int stock, allocatedStock;
        public boolean isDefault;

        public int available() {
            return Math.max(0, stock - allocatedStock);
        }
    }

    /** In the app's AdsPicture shape. */
    public static class Ad {
        public String id, path, url, title, content;
    }

    /** In the app's RecBigBean.SpecialImgs shape. */
    public static class Icon {
        public String id, url, name, icon;
    }

    /** A home section (HotActivityBean / RecBigBean.Promotion); products come from productIds. */
    public static class Section {
        public String id, name, remark, image, value, order;
        public List<String> productIds = new ArrayList<>();
    }

    public static class Home {
        public List<Icon> icon = new ArrayList<>(), bottomIcon = new ArrayList<>();
        public List<Section> recCategory = new ArrayList<>(), promotion = new ArrayList<>();
    }

    public static class Navigation {
        public String id, name, url, icon, categoryId;
    }

    public static class Area {
        public String id, name, parentId;
    }

    public static class Review {
        public String id, productId, skuId, memberId, forReviewId, storeId, orderItemId, content, imageUrl, role, createdDate;
        public int score, browseNum;
        public boolean flagAnonymity, show = true;
        public List<String> tags = new ArrayList<>();
        /** Ids of the members who liked it. */
        public List<String> thumbsUps = new ArrayList<>();
    }

    public static class Favorite {
        public String id, memberId, productId, createdDate;
    }

    public static class CommissionLog {
        public String id, memberId, type, memo, bizNo, createdDate;
        public BigDecimal credit = BigDecimal.ZERO, debit = BigDecimal.ZERO;
    }

    public static class CartLine {
        public String skuId;
        public int quantity;
        public boolean newPrice;
    }

    public static class Captcha {
        public String id, phone, code;
        public long expires;
        public boolean used;
    }

    public static class Upload {
        public String contentType;
        public byte[] data;
    }

    // ---- seed.json ----
    public List<Member> members = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public List<Brand> brands = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    /** Ads by position tag ("home_banner", "49", ...). */
    public Map<String, List<Ad>> ads = new HashMap<>();
    public Home home = new Home();
    public List<Navigation> navigation = new ArrayList<>();
    /** In the app's KeywordList shape. */
    public List<Map<String, Object>> keywords = new ArrayList<>();
    /** By article id, in the app's ArticleBean shape. */
    public Map<String, Map<String, Object>> articles = new HashMap<>();
    public List<Area> areas = new ArrayList<>();
    /** In the app's SettingBean, AppVersion and ImBean shapes; delivery is GoodsDetailBigBean.DeliveryBean. */
    public Map<String, Object> setting = new HashMap<>(), appVersion = new HashMap<>(), im = new HashMap<>(), delivery = new HashMap<>(), documents = new HashMap<>();
    /** Commission paid to the inviter when an invited member registers. */
    public BigDecimal registerCommission = BigDecimal.ZERO;
    public List<Review> reviews = new ArrayList<>();
    public List<Favorite> favorites = new ArrayList<>();
    public List<CommissionLog> commissionLogs = new ArrayList<>();
    /** Cart lines by member id. */
    public Map<String, List<CartLine>> carts = new HashMap<>();

    // ---- runtime only ----
    public transient String baseUrl;
    /** token -> member id. */
    public final transient Map<String, String> tokens = new ConcurrentHashMap<>();
    /** captchaId -> captcha. */
    public final transient Map<String, Captcha> captchas = new ConcurrentHashMap<>();
    /** file name -> upload, served at baseUrl + "upload/" + name. */
    public final transient Map<String, Upload> uploads = new ConcurrentHashMap<>();
    /** Filled in by route classes to add their counts to member/index (PersonalBean). */
    public final transient List<BiConsumer<Member, Map<String, Object>>> personalFillers = new ArrayList<>();
    private final transient AtomicLong ids = new AtomicLong(10000);
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Reads seed.json from the class path (next to this class), else from stubs/server/backend/. */
    static Store load(String baseUrl) throws IOException {
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in == null) in = new FileInputStream(new File("stubs/server/backend/seed.json"));
        String text;
        try {
            text = new String(MallServer.readAll(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
        String host = baseUrl.substring(0, baseUrl.length() - 1);
        Store s = MallServer.GSON.fromJson(text.replace("{host}", host), Store.class);
        s.baseUrl = baseUrl;
        return s;
    }

    // ---- ids, dates, money, paging ----

    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Two decimals, e.g. "99.00"; null stays null. */
    public static String money(BigDecimal v) {
        return v == null ? null : v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Page pageNumber (from 1) of size pageSize. */
    public static <T> List<T> page(List<T> all, int pageNumber, int pageSize) {
        if (pageSize <= 0) pageSize = 10;
        int from = (Math.max(pageNumber, 1) - 1) * pageSize;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    /** A JSON object from key, value pairs; null values are left out. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    public static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    // ---- members and tokens ----

    public Member member(String id) {
        for (Member m : members) if (m.id.equals(id)) return m;
        return null;
    }

    public Member memberByUsername(String username) {
        for (Member m : members) if (m.username != null && m.username.equals(username)) return m;
        return null;
    }

    public Member memberByToken(String token) {
        if (token == null || token.trim().isEmpty()) return null;
        String id = tokens.get(token.trim());
        return id == null ? null : member(id);
    }

    /** Issues a new random token for the member. */
    public String login(Member m) {
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        tokens.put(token, m.id);
        return token;
    }

    /** Ends every session of the member. */
    public void logoutAll(Member m) {
        tokens.values().removeAll(Collections.singleton(m.id));
    }

    public Member addMember(String username, String password, String nickName) {
        Member m = new Member();
        m.id = nextId();
        m.username = username;
        m.password = password;
        m.nickName = nickName;
        m.userImg = baseUrl + "img/avatar-" + m.id + ".png";
        m.createdDate = now();
        members.add(m);
        return m;
    }

    // ---- SMS captchas ----

    /** Issues a 6-digit code for the phone (valid 10 minutes) and prints it on the console. */
    public Captcha sendCaptcha(String phone) {
        Captcha c = new Captcha();
        c.id = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        c.phone = phone;
        c.code = String.format("%06d", RANDOM.nextInt(1000000));
        c.expires = System.currentTimeMillis() + 10 * 60 * 1000;
        captchas.put(c.id, c);
        System.out.println("[captcha] phone=" + phone + " code=" + c.code);
        return c;
    }

    /** The code of the latest captcha sent to the phone, or null. */
    public String captchaCode(String phone) {
        Captcha last = null;
        for (Captcha c : captchas.values()) {
            if (c.phone.equals(phone) && (last == null || c.expires > last.expires)) last = c;
        }
        return last == null ? null : last.code;
    }

    public String captchaCodeById(String captchaId) {
        Captcha c = captchaId == null ? null : captchas.get(captchaId);
        return c == null ? null : c.code;
    }

    /** Checks and uses up a captcha sent to phone; answers an error when it does not fit. */
    public void checkCaptcha(String phone, String captchaId, String code) {
        Captcha c = captchaId == null ? null : captchas.get(captchaId);
        if (code == null || code.isEmpty()) throw new Err(400, "请输入验证码");
        if (c == null || c.used || !c.phone.equals(phone)) throw new Err(400, "请先获取验证码");
        if (System.currentTimeMillis() > c.expires) throw new Err(400, "验证码已过期，请重新获取");
        if (!c.code.equals(code)) throw new Err(400, "验证码错误");
        c.used = true;
    }

    // ---- uploads ----

    /** Keeps the file and returns the URL it is served at. */
    public String saveUpload(byte[] data, String filename, String contentType) {
        String ext = "";
        if (filename != null && filename.lastIndexOf('.') >= 0) ext = filename.substring(filename.lastIndexOf('.')).toLowerCase();
        if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = "";
        Upload u = new Upload();
        u.data = data;
        // The app sends files as "multipart/form-data", so the type is told from the bytes.
        u.contentType = startsWith(data, 0x89, 'P', 'N', 'G') ? "image/png" : startsWith(data, 0xFF, 0xD8) ? "image/jpeg"
                : startsWith(data, 'G', 'I', 'F') ? "image/gif" : contentType != null && !contentType.startsWith("multipart/")
                ? contentType : "application/octet-stream";
        String name = nextId() + ext;
        uploads.put(name, u);
        return baseUrl + "upload/" + name;
    }

    private static boolean startsWith(byte[] data, int... head) {
        if (data.length < head.length) return false;
        for (int i = 0; i < head.length; i++) if ((data[i] & 0xff) != head[i]) return false;
        return true;
    }

    // ---- catalogue ----

    public Category category(String id) {
        for (Category c : categories) if (c.id.equals(id)) return c;
        return null;
    }

    public List<Category> children(String parentId) {
        List<Category> out = new ArrayList<>();
        for (Category c : categories) {
            boolean root = c.parentId == null || c.parentId.isEmpty();
            if (parentId == null || parentId.isEmpty() ? root : parentId.equals(c.parentId)) out.add(c);
        }
        return out;
    }

    /** True when the category is categoryId or lies below it. */
    public boolean inCategory(String id, String categoryId) {
        for (Category c = category(id); c != null; c = c.parentId == null ? null : category(c.parentId)) {
            if (c.id.equals(categoryId)) return true;
        }
        return false;
    }

    public Brand brand(String id) {
        for (Brand b : brands) if (b.id.equals(id)) return b;
        return null;
    }

    public Product product(String id) {
        for (Product p : products) if (p.id.equals(id)) return p;
        return null;
    }

    /** Products on sale. */
    public List<Product> listed() {
        List<Product> out = new ArrayList<>();
        for (Product p : products) if (p.marketable) out.add(p);
        return out;
    }

    public Product productOfSku(String skuId) {
        for (Product p : products) for (Sku s : p.skus) if (s.id.equals(skuId)) return p;
        return null;
    }

    public Sku sku(String skuId) {
        Product p = productOfSku(skuId);
        if (p != null) for (Sku s : p.skus) if (s.id.equals(skuId)) return s;
        return null;
    }

    public Sku defaultSku(Product p) {
        for (Sku s : p.skus) if (s.isDefault) return s;
        return p.skus.isEmpty() ? null : p.skus.get(0);
    }

    /** The spec values of a sku, e.g. ["60ml"]. */
    public List<String> specValues(Product p, Sku s) {
        List<String> out = new ArrayList<>();
        for (String vid : s.values) {
            for (Spec spec : p.specs) for (SpecValue v : spec.values) if (v.id.equals(vid)) out.add(v.value);
        }
        return out;
    }

    public String thumbnail(Product p) {
        return p.images.isEmpty() ? null : p.images.get(0);
    }

    public List<Ad> ads(String tag) {
        List<Ad> list = ads.get(tag);
        return list == null ? new ArrayList<Ad>() : list;
    }

    // ---- areas ----

    public Area area(String id) {
        for (Area a : areas) if (a.id.equals(id)) return a;
        return null;
    }

    /** The area in the app's Area shape: treePath lists the ancestors' ids, e.g. ",44,4401,". */
    public Map<String, Object> areaBean(String id) {
        Area a = area(id);
        if (a == null) return null;
        List<String> path = new ArrayList<>();
        for (Area p = a.parentId == null ? null : area(a.parentId); p != null; p = p.parentId == null ? null : area(p.parentId)) path.add(0, p.id);
        StringBuilder tree = new StringBuilder(",");
        for (String p : path) tree.append(p).append(",");
        return map("id", a.id, "name", a.name, "parentId", a.parentId, "grade", String.valueOf(path.size()), "treePath", tree.toString());
    }

    /** The full name, e.g. "广东省广州市天河区". */
    public String areaName(String id) {
        StringBuilder sb = new StringBuilder();
        for (Area a = area(id); a != null; a = a.parentId == null ? null : area(a.parentId)) sb.insert(0, a.name);
        return sb.toString();
    }

    // ---- beans in the app's shapes ----

    /** The app's Skus shape. */
    public Map<String, Object> skuBean(Product p, Sku s) {
        List<Map<String, Object>> values = new ArrayList<>();
        for (String vid : s.values) {
            for (Spec spec : p.specs) for (SpecValue v : spec.values) if (v.id.equals(vid)) values.add(map("id", v.id, "value", v.value));
        }
        return map("id", s.id, "sn", p.sn + "-" + s.id, "name", p.name, "path", "/product/detail/" + p.id, "type", "GENERAL",
                "price", money(s.price), "marketPrice", money(s.marketPrice), "newPrice", money(s.newPrice != null ? s.newPrice : s.price),
                "stock", s.stock, "availableStock", s.available(), "thumbnail", thumbnail(p), "rewardPoint", "0", "exchangePoint", "0",
                "specificationValues", values, "createdDate", p.createdDate);
    }

    /** The app's ProductBean shape (home sections, related goods). */
    public Map<String, Object> productBean(Product p) {
        Sku d = defaultSku(p);
        return map("id", p.id, "name", p.name, "caption", p.caption, "sn", p.sn, "thumbnail", thumbnail(p),
                "productSourceImage", thumbnail(p), "productLargeImage", thumbnail(p), "path", "/product/detail/" + p.id,
                "price", d == null ? null : money(d.price), "marketPrice", d == null ? null : money(d.marketPrice),
                "skuId", d == null ? null : d.id, "exchangePoint", "0", "rewardPoint", "0");
    }

    /** The app's goods list shapes (CategoryGoodsListBean, RecGoodsBean, SearchResultBean). */
    public Map<String, Object> goodsListBean(Product p) {
        Map<String, Object> m = productBean(p);
        Sku d = defaultSku(p);
        m.put("mainImageThumbnail", thumbnail(p));
        m.put("type", "GENERAL");
        m.put("sales", String.valueOf(p.sales));
        if (d != null) m.put("newPrice", money(d.newPrice != null ? d.newPrice : d.price));
        return m;
    }

    /** The app's Member shape. */
    public Map<String, Object> memberBean(Member m) {
        return map("id", m.id, "userId", m.id, "username", m.username, "name", m.nickName, "nickName", m.nickName,
                "displayName", m.nickName, "gender", m.gender, "userImg", m.userImg, "mobile", m.username, "phone", m.username,
                "balance", money(m.balance), "availableBalance", money(m.balance), "commission", m.commission,
                "frozenCommission", m.frozenCommission, "point", String.valueOf(m.point), "createdDate", m.createdDate);
    }

    /** The app's Review shape, as seen by viewer (null when logged out). */
    public Map<String, Object> reviewBean(Review r, Member viewer) {
        Member author = member(r.memberId);
        int replies = 0;
        for (Review x : reviews) if (r.id.equals(x.forReviewId)) replies++;
        Product p = product(r.productId);
        Sku s = r.skuId == null ? null : sku(r.skuId);
        Map<String, Object> who = author == null || r.flagAnonymity ? map("name", "匿名", "username", "匿名")
                : map("id", author.id, "username", author.nickName, "name", author.nickName, "nickName", author.nickName, "userImg", author.userImg);
        return map("id", r.id, "productId", r.productId, "storeId", r.storeId, "orderItemId", r.orderItemId, "content", r.content,
                "imageUrl", r.imageUrl, "score", r.score, "browseNum", r.browseNum, "flagAnonymity", r.flagAnonymity,
                "createdDate", r.createdDate, "lastModifiedDate", r.createdDate, "role", r.role, "isShow", r.show,
                "replyReviewsNum", replies, "thumbsUpsNum", r.thumbsUps.size(),
                "isThumbsUp", viewer != null && r.thumbsUps.contains(viewer.id), "member", who,
                "specifications", p != null && s != null ? specValues(p, s) : new ArrayList<String>(),
                "path", "/product/detail/" + r.productId);
    }

    // ---- carts and favorites ----

    public List<CartLine> cart(Member m) {
        List<CartLine> c = carts.get(m.id);
        if (c == null) carts.put(m.id, c = new ArrayList<>());
        return c;
    }

    /** The app's CartDto shape. */
    public Map<String, Object> cartBean(Member m) {
        List<Map<String, Object>> items = new ArrayList<>();
        int quantity = 0;
        BigDecimal total = BigDecimal.ZERO;
        for (Iterator<CartLine> it = cart(m).iterator(); it.hasNext(); ) {
            CartLine l = it.next();
            Product p = productOfSku(l.skuId);
            Sku s = sku(l.skuId);
            if (p == null || s == null) {
                it.remove();
                continue;
            }
            BigDecimal price = l.newPrice && s.newPrice != null ? s.newPrice : s.price;
            BigDecimal sub = price.multiply(new BigDecimal(l.quantity));
            quantity += l.quantity;
            total = total.add(sub);
            items.add(map("skuId", s.id, "skuName", p.name, "skuPath", "/product/detail/" + p.id, "skuThumbnail", thumbnail(p),
                    "price", price, "marketPrice", s.marketPrice, "newPrict", s.newPrice, "quantity", l.quantity,
                    "stock", s.available(), "subtotal", money(sub), "rewardPoint", "0", "specifications", specValues(p, s),
                    "product", map("id", p.id, "sn", p.sn)));
        }
        return map("quantity", quantity, "cartItems", items, "effectivePrice", money(total), "discount", "0.00", "rewardPoint", "0");
    }

    public Favorite favorite(Member m, String productId) {
        for (Favorite f : favorites) if (f.memberId.equals(m.id) && f.productId.equals(productId)) return f;
        return null;
    }

    /** Commission logs of the member, newest first. */
    public List<CommissionLog> commissionLogs(Member m) {
        List<CommissionLog> out = new ArrayList<>();
        for (CommissionLog l : commissionLogs) if (l.memberId.equals(m.id)) out.add(0, l);
        return out;
    }

    /** Pays commission to a member and logs it. */
    public void addCommission(Member m, String type, BigDecimal credit, String memo) {
        CommissionLog l = new CommissionLog();
        l.id = nextId();
        l.memberId = m.id;
        l.type = type;
        l.credit = credit;
        l.memo = memo;
        l.createdDate = now();
        commissionLogs.add(l);
        m.commission = m.commission.add(credit);
    }

    static List<String> split(String commaList) {
        List<String> out = new ArrayList<>();
        for (String s : Arrays.asList(commaList == null ? new String[0] : commaList.split(","))) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    // ==== Orders, payments, wallet and the member's own data (used by OrderRoutes and MemberRoutes) ====

    /** Order rules: freight, time limits, store, payment/shipping methods and couriers (app shapes). */
    public static class OrderSetting {
        public BigDecimal freight = BigDecimal.ZERO, freeFreightAmount, commissionRate = BigDecimal.ZERO, reviewReward = BigDecimal.ZERO;
        /** Unpaid orders close after expireHours; shipped ones are received after autoReceiveDays. */
        public int expireHours = 24, autoReceiveDays = 10;
        /** Paid orders ship, and after-sales requests are refunded, after so many minutes (0 = never by itself). */
        public int shipAfterMinutes, refundAfterMinutes;
        /** Shown in the pay requests handed to the Alipay / WeChat plugins. */
        public String alipayAppId, wechatAppId, wechatPartnerId;
        public Map<String, Object> store = new HashMap<>();
        public List<Map<String, Object>> paymentMethods = new ArrayList<>(), shippingMethods = new ArrayList<>(),
                paymentPlugins = new ArrayList<>(), deliveryCorps = new ArrayList<>();
    }

    public static class Order {
        public String id, sn, memberId, status, type = "GENERAL", consignee, phone, areaId, address, zipCode, memo,
                paymentMethodId, shippingMethodId, couponCode, createdDate, lastModifiedDate, expire, paidDate,
                automaticReceiveTime;
        /** amount = price + freight + tax - discounts; amountPayable = amount - balancePaid (paid online). */
        public BigDecimal price = BigDecimal.ZERO, freight = BigDecimal.ZERO, tax = BigDecimal.ZERO, couponDiscount = BigDecimal.ZERO,
                promotionDiscount = BigDecimal.ZERO, amount = BigDecimal.ZERO, balancePaid = BigDecimal.ZERO,
                amountPayable = BigDecimal.ZERO, amountPaid = BigDecimal.ZERO, refunded = BigDecimal.ZERO;
        public boolean isReviewed, hasExpired;
        public List<OrderItem> items = new ArrayList<>();
        public List<Shipping> shippings = new ArrayList<>();
    }

    public static class OrderItem {
        public String id, skuId, productId, name, thumbnail;
        public BigDecimal price;
        public int quantity;
        public boolean newPrice, reviewed;
        public List<String> specifications = new ArrayList<>();
    }

    /** A shipment carries the items of its order (all of them unless itemIds names some); steps are newest first. */
    public static class Shipping {
        public String id, sn, deliveryCorpCode, trackingNo, createdDate;
        /** The ids of the order items this shipment carries; null when it carries them all. */
        public List<String> itemIds;
        public List<TransitStep> steps = new ArrayList<>();
    }

    public static class TransitStep {
        public String time, context;
    }

    /** One payment request (its sn is the out_trade_no) for one or more orders. */
    public static class Payment {
        public String sn, memberId, pluginId, status, createdDate;
        public BigDecimal amount;
        public List<String> orderSns = new ArrayList<>();
    }

    public static class Receiver {
        public String id, memberId, consignee, phone, areaId, address, zipCode;
        public boolean isDefault;
    }

    public static class Coupon {
        public String id, name, introduction, type, typeName, quotaName, beginDate, endDate;
        /** amount is taken off orders whose (matching) goods cost at least minimumPrice. */
        public BigDecimal amount = BigDecimal.ZERO, minimumPrice;
        /** Offered in the claim area. */
        public boolean receivable;
        /** Empty: all goods. */
        public List<String> productIds = new ArrayList<>();
    }

    public static class CouponCode {
        public String id, memberId, couponId, code, createdDate, usedDate;
        public boolean isUsed;
    }

    /** Real-name certification; status "0" under review, "1" passed, "2" failed. */
    public static class Certification {
        public String id, memberId, name, idcard, idcardImgFront, idcardImgReverse, status, errorCause;
        public boolean isDefault;
    }

    /** After-sales request; status PENDING, APPROVED, FAILED, COMPLETED or CANCELED. */
    public static class Aftersales {
        public String id, memberId, orderId, orderItemId, type, status, reason, imageUrl, createdDate, lastModifiedDate;
        public int quantity;
        public BigDecimal refund = BigDecimal.ZERO;
    }

    /** Wallet log; type ORDER_PAYMENT (debit) or ORDER_REFUNDS (credit); balance is the balance after. */
    public static class WalletLog {
        public String id, memberId, type, memo, createdDate;
        public BigDecimal credit = BigDecimal.ZERO, debit = BigDecimal.ZERO, balance = BigDecimal.ZERO;
    }

    /** type is the messageGroupType: "1" notifications, "2" promotions, "3" logistics. */
    public static class MessageGroup {
        public String id, type, name;
    }

    /** memberId null: sent to every member; readBy holds the ids of the members who read it. */
    public static class Message {
        public String id, groupId, memberId, title, content, tip, bizId, image, createdDate;
        public List<String> readBy = new ArrayList<>();
    }

    public static class Feedback {
        public String id, memberId, content, contactWay, createdDate;
    }

    /** An often-used review sentence. */
    public static class Sentence {
        public String id, content;
    }

    public OrderSetting orderSetting = new OrderSetting();
    public List<Order> orders = new ArrayList<>();
    public List<Payment> payments = new ArrayList<>();
    public List<Receiver> receivers = new ArrayList<>();
    public List<Coupon> coupons = new ArrayList<>();
    public List<CouponCode> couponCodes = new ArrayList<>();
    public List<Certification> certifications = new ArrayList<>();
    public List<Aftersales> aftersales = new ArrayList<>();
    public List<WalletLog> walletLogs = new ArrayList<>();
    public List<MessageGroup> messageGroups = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<Feedback> feedbacks = new ArrayList<>();
    public List<Sentence> oftenSentences = new ArrayList<>();
}
