// Backend stand-in: checkout, orders, payment, shipments, after-sales and reviews of bought goods (OrderApi).
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import backend.MallServer.Err;
import backend.Store.Aftersales;
import backend.Store.CartLine;
import backend.Store.Coupon;
import backend.Store.CouponCode;
import backend.Store.Member;
import backend.Store.Order;
import backend.Store.OrderItem;
import backend.Store.Payment;
import backend.Store.Product;
import backend.Store.Receiver;
import backend.Store.Review;
import backend.Store.Shipping;
import backend.Store.Sku;
import backend.Store.TransitStep;
import backend.Store.WalletLog;

import static backend.Store.map;
import static backend.Store.money;

/**
 * Order life: create (PENDING_PAYMENT, stock held; PENDING_SHIPMENT at once when the balance pays it all),
 * pay, ship (SHIPPED), receive (RECEIVED), all items reviewed (COMPLETED); unpaid or unshipped orders can be
 * CANCELED. sweep() does what time does: closes expired orders, ships and receives, refunds after-sales.
 */
public class OrderRoutes {
    public static final String PENDING_PAYMENT = "PENDING_PAYMENT", PENDING_SHIPMENT = "PENDING_SHIPMENT", SHIPPED = "SHIPPED",
            RECEIVED = "RECEIVED", COMPLETED = "COMPLETED", CANCELED = "CANCELED";
    static final BigDecimal ZERO = BigDecimal.ZERO.setScale(2);
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(MallServer s) {
        final Store st = s.store();
        // Seeded shipments get their automatic receipt date from now.
        for (Order o : st.orders) {
            if (SHIPPED.equals(o.status) && o.automaticReceiveTime == null) o.automaticReceiveTime = later(st.orderSetting.autoReceiveDays * 86400000L);
        }
        st.personalFillers.add((m, bean) -> {
            sweep(st);
            int pay = 0, ship = 0, shipped = 0, review = 0, refunds = 0;
            for (Order o : orders(st, m)) {
                if (PENDING_PAYMENT.equals(o.status)) pay++;
                else if (PENDING_SHIPMENT.equals(o.status)) ship++;
                else if (SHIPPED.equals(o.status)) shipped++;
                else if (matches(o, "PENDING_REVIEWED")) review++;
            }
            for (Aftersales a : st.aftersales) if (a.memberId.equals(m.id) && ("PENDING".equals(a.status) || "APPROVED".equals(a.status))) refunds++;
            bean.put("pendingPaymentOrderCount", pay);
            bean.put("pendingShipmentOrderCount", ship);
            bean.put("shippedOrderCount", shipped);
            bean.put("pendingReviewCount", review);
            bean.put("pendingRefundsCount", refunds);
        });

        // ---- checkout and placing orders ----

        // Buy now sends skuId + quantity; the cart sends comma skuIds of cart lines. An empty skuId with
        // newPrice=true only checks that the member may still buy at the new-user price.
        s.get("briroza-server/order/checkout", r -> {
            Member m = r.auth();
            sweep(st);
            Calc c = calc(st, m, r, !Boolean.parseBoolean(r.param("newPrice")));
            List<Object> items = new ArrayList<>();
            for (OrderItem i : c.items) items.add(itemBean(null, i));
            Receiver def = MemberRoutes.defaultReceiver(st, m);
            return map("orders", Collections.singletonList(map("type", "GENERAL", "store", st.orderSetting.store, "orderItems", items,
                            "price", c.price, "freight", c.freight, "tax", c.tax, "couponDiscount", c.coupon, "amount", c.amount)),
                    "amountPayable", money(c.payable), "price", money(c.price), "freight", money(c.freight), "fee", "0.00",
                    "tax", money(c.tax), "promotionDiscount", "0.00", "couponDiscount", money(c.coupon), "rewardPoint", "0",
                    "exchangePoint", "0", "amount", money(c.amount), "isDelivery", "true", "isAbroadDeliver", c.abroad,
                    "quantity", String.valueOf(c.quantity), "skuId", r.param("skuId"), "orderType", "GENERAL",
                    "cart", c.cart ? map("id", m.id) : null, "paymentMethods", st.orderSetting.paymentMethods,
                    "shippingMethods", st.orderSetting.shippingMethods,
                    "defaultReceiver", def == null ? null : MemberRoutes.receiverBean(st, def));
        });

        s.get("briroza-server/order/calculate", r -> {
            Calc c = calc(st, r.auth(), r, true);
            return calcBean(c);
        });

        s.get("briroza-server/member/coupon_code/productCouponCodes", r -> {
            Member m = r.auth();
            Calc c = calc(st, m, r, true);
            List<Object> out = new ArrayList<>();
            for (CouponCode cc : MemberRoutes.codes(st, m)) {
                if (discount(st, cc, c.items) == null) continue;
                Coupon cp = coupon(st, cc.couponId);
                out.add(map("id", cc.id, "name", cp.name, "code", cc.code, "isUsed", String.valueOf(cc.isUsed), "usedDate", cc.usedDate,
                        "coupon", couponBean(st, cp)));
            }
            return out;
        });

        s.post("briroza-server/order/create", r -> {
            Member m = r.auth();
            sweep(st);
            Calc c = calc(st, m, r, true);
            if (c.receiver == null) throw new Err(400, "请选择收货地址");
            if (c.abroad && !MemberRoutes.certified(st, m)) throw new Err(400, "购买跨境商品需先完成实名认证");
            Order o = new Order();
            o.id = st.nextId();
            o.sn = new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.id;
            o.memberId = m.id;
            o.consignee = c.receiver.consignee;
            o.phone = c.receiver.phone;
            o.areaId = c.receiver.areaId;
            o.address = c.receiver.address;
            o.zipCode = c.receiver.zipCode;
            o.memo = r.param("memo");
            o.paymentMethodId = pick(st.orderSetting.paymentMethods, r.param("paymentMethodId"), "支付方式");
            o.shippingMethodId = pick(st.orderSetting.shippingMethods, r.param("shippingMethodId"), "配送方式");
            o.createdDate = o.lastModifiedDate = Store.now();
            for (OrderItem i : c.items) i.id = st.nextId();
            o.items = c.items;
            o.price = c.price;
            o.freight = c.freight;
            o.tax = c.tax;
            o.couponDiscount = c.coupon;
            o.amount = c.amount;
            o.balancePaid = c.balance;
            o.amountPayable = c.payable;
            if (c.code != null) {
                c.code.isUsed = true;
                c.code.usedDate = o.createdDate;
                o.couponCode = c.code.code;
            }
            if (c.balance.signum() > 0) wallet(st, m, "ORDER_PAYMENT", ZERO, c.balance, "订单支付（" + o.sn + "）");
            if (c.cart) {
                for (Iterator<CartLine> it = st.cart(m).iterator(); it.hasNext(); ) {
                    CartLine l = it.next();
                    for (OrderItem i : o.items) {
                        if (i.skuId.equals(l.skuId)) {
                            it.remove();
                            break;
                        }
                    }
                }
            }
            for (OrderItem i : o.items) st.sku(i.skuId).allocatedStock += i.quantity;
            o.status = PENDING_PAYMENT;
            o.expire = later(st.orderSetting.expireHours * 3600000L);
            st.orders.add(o);
            if (o.amountPayable.signum() == 0) {
                o.expire = null;
                pay(st, o);
            }
            Map<String, Object> pm = find(st.orderSetting.paymentMethods, o.paymentMethodId);
            List<Map<String, Object>> plugins = st.orderSetting.paymentPlugins;
            return map("paymentMethod", pm, "paymentMethodName", pm.get("name"), "amount", o.amountPayable, "fee", "0.00",
                    "expireDate", o.expire, "online", "true", "paymentPlugins", plugins,
                    "defaultPaymentPlugin", plugins.isEmpty() ? null : plugins.get(0),
                    "orderSns", Collections.singletonList(o.sn), "orders", Collections.singletonList(orderBean(st, o)),
                    "shippingMethodName", find(st.orderSetting.shippingMethods, o.shippingMethodId).get("name"));
        });

        // ---- payment ----

        // Starts paying the orders paymentItemList[i].orderSn; body is what the pay plugin takes: an Alipay
        // order string (biz_content holds out_trade_no) or the WeChat pay request as JSON.
        s.post("briroza-server/payment", r -> {
            Member m = r.auth();
            sweep(st);
            String plugin = r.param("paymentPluginId");
            if (!plugin.equals("alipayAppPaymentPlugin") && !plugin.equals("weixinAppPaymentPlugin")) throw new Err(400, "不支持该支付方式");
            Payment p = new Payment();
            p.amount = ZERO;
            for (int i = 0; r.params.containsKey("paymentItemList[" + i + "].orderSn"); i++) {
                Order o = order(st, m, r.param("paymentItemList[" + i + "].orderSn"));
                if (!PENDING_PAYMENT.equals(o.status)) throw new Err(400, o.hasExpired ? "订单已超时关闭" : "该订单无需支付");
                p.orderSns.add(o.sn);
                p.amount = p.amount.add(o.amountPayable);
            }
            if (p.orderSns.isEmpty()) throw new Err(400, "请选择要支付的订单");
            p.sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + st.nextId();
            p.memberId = m.id;
            p.pluginId = plugin;
            p.status = "WAIT";
            p.createdDate = Store.now();
            st.payments.add(p);
            String subject = "示例商城订单" + String.join(",", p.orderSns);
            String body;
            if (plugin.equals("alipayAppPaymentPlugin")) {
                String biz = MallServer.GSON.toJson(map("out_trade_no", p.sn, "total_amount", money(p.amount), "subject", subject,
                        "product_code", "QUICK_MSECURITY_PAY", "timeout_express", st.orderSetting.expireHours + "h"));
                // The order string carries no sign_type or sign parameter, unlike a real Alipay
                // app-pay order string, which Alipay requires to be signed with the merchant's
                // private key.
                body = "app_id=" + st.orderSetting.alipayAppId + "&biz_content=" + enc(biz) + "&charset=utf-8&format=JSON"
                        + "&method=alipay.trade.app.pay&timestamp=" + enc(Store.now()) + "&version=1.0";
            } else {
                // The prepayid is made here from the payment sn rather than returned by WeChat
                // Pay's unified order call. The sign below is an MD5 of the fields as joined,
                // without the merchant API key that WeChat Pay appends before hashing.
                Map<String, Object> req = map("appid", st.orderSetting.wechatAppId, "noncestr", Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE),
                        "package", "Sign=WXPay", "partnerid", st.orderSetting.wechatPartnerId, "prepayid", "wx" + p.sn,
                        "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                StringBuilder signed = new StringBuilder();
                for (Map.Entry<String, Object> e : req.entrySet()) signed.append(signed.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
                req.put("packageValue", "Sign=WXPay");
                req.put("sign", md5(signed.toString()));
                req.put("total_fee", money(p.amount));
                body = MallServer.GSON.toJson(req);
            }
            return map("body", body);
        });

        // The plugin reported success: the orders of the payment are paid.
        s.get("briroza-server/payment/post_pay_*", r -> {
            Member m = r.auth();
            Payment p = null;
            for (Payment x : st.payments) if (x.sn.equals(r.rest) && x.memberId.equals(m.id)) p = x;
            if (p == null) throw new Err(404, "支付记录不存在");
            if ("PAID".equals(p.status)) return null;
            p.status = "PAID";
            for (String sn : p.orderSns) {
                Order o = order(st, m, sn);
                if (PENDING_PAYMENT.equals(o.status)) {
                    o.amountPaid = o.amountPayable;
                    pay(st, o);
                } else if (CANCELED.equals(o.status)) {
                    // Paid after it closed: the money goes to the wallet.
                    wallet(st, m, "ORDER_REFUNDS", o.amountPayable, ZERO, "订单已关闭退款（" + o.sn + "）");
                }
            }
            sweep(st);
            return null;
        });

        // ---- my orders ----

        // status: "" all, PENDING_PAYMENT, PENDING_SHIPMENT, PENDING_RECEIVED (shipped), PENDING_REVIEWED
        // (received, not all reviewed), or any order status.
        s.get("briroza-server/member/order/list", r -> {
            Member m = r.auth();
            sweep(st);
            List<Order> all = new ArrayList<>();
            for (Order o : orders(st, m)) if (matches(o, r.param("status"))) all.add(o);
            List<Object> content = new ArrayList<>();
            for (Order o : Store.page(all, r.intParam("pageNumber", 1), r.intParam("pageSize", 10))) content.add(orderBean(st, o));
            return map("total", all.size(), "content", content);
        });

        s.get("briroza-server/member/order/view", r -> {
            Member m = r.auth();
            sweep(st);
            return map("order", orderBean(st, order(st, m, r.param("orderSn"))), "isKuaidi100Enabled", false);
        });

        // orderId is the order id (a message's bizId); an sn is taken too.
        s.get("briroza-server/member/order/detail", r -> {
            Member m = r.auth();
            sweep(st);
            String key = r.param("orderId");
            for (Order o : orders(st, m)) if (o.id.equals(key) || o.sn.equals(key)) return orderBean(st, o);
            throw new Err(404, "订单不存在");
        });

        s.get("briroza-server/member/order/transit_step", r -> {
            Member m = r.auth();
            sweep(st);
            for (Order o : orders(st, m)) {
                for (Shipping sh : o.shippings) {
                    if (!sh.sn.equals(r.param("orderShippingSn"))) continue;
                    List<Object> steps = new ArrayList<>();
                    for (TransitStep t : sh.steps) steps.add(map("time", t.time, "ftime", t.time, "context", t.context));
                    return map("deliveryCorp", corp(st, sh.deliveryCorpCode), "orderShipping", shippingBean(st, o, sh), "transitSteps", steps);
                }
            }
            throw new Err(404, "物流信息不存在");
        });

        s.get("briroza-server/member/order/cancel", r -> {
            Member m = r.auth();
            sweep(st);
            Order o = order(st, m, r.param("orderSn"));
            if (!PENDING_PAYMENT.equals(o.status) && !PENDING_SHIPMENT.equals(o.status)) throw new Err(400, "该订单不能取消");
            cancel(st, o, "您的订单" + o.sn + "已取消");
            return "订单已取消";
        });

        s.get("briroza-server/member/order/receive", r -> {
            Member m = r.auth();
            sweep(st);
            Order o = order(st, m, r.param("orderSn"));
            if (!SHIPPED.equals(o.status)) throw new Err(400, "该订单不能确认收货");
            receive(st, o);
            return null;
        });

        // Items of received orders, reviewed (flagReview=true) or not.
        s.get("briroza-server/member/order/getReviewList", r -> {
            Member m = r.auth();
            sweep(st);
            boolean reviewed = Boolean.parseBoolean(r.param("flagReview"));
            List<Map<String, Object>> all = new ArrayList<>();
            for (Order o : orders(st, m)) {
                if (!RECEIVED.equals(o.status) && !COMPLETED.equals(o.status)) continue;
                for (OrderItem i : o.items) {
                    if (i.reviewed != reviewed) continue;
                    all.add(map("id", i.id, "flagReviewed", i.reviewed, "productId", i.productId, "orderId", o.id, "sku", skuBean(st, i)));
                }
            }
            return map("total", all.size(), "content", Store.page(all, r.intParam("pageNumber", 1), r.intParam("pageSize", 10)));
        });

        // ---- after-sales ----

        s.post("briroza-server/member/aftersales_returns/aftersalesaDeposit", r -> {
            Member m = r.auth();
            sweep(st);
            Order o = null;
            for (Order x : orders(st, m)) if (x.id.equals(r.param("orderId"))) o = x;
            if (o == null) throw new Err(404, "订单不存在");
            if (!RECEIVED.equals(o.status) && !COMPLETED.equals(o.status)) throw new Err(400, "确认收货后才能申请售后");
            OrderItem i = item(o, r.param("orderItemId"));
            int q = r.intParam("quantity", 0), taken = 0;
            for (Aftersales a : st.aftersales) {
                if (a.orderItemId.equals(i.id) && !"CANCELED".equals(a.status) && !"FAILED".equals(a.status)) taken += a.quantity;
            }
            if (taken >= i.quantity) throw new Err(400, "该商品已申请过售后");
            if (q < 1 || q + taken > i.quantity) throw new Err(400, "申请数量有误");
            if (r.param("reason").isEmpty()) throw new Err(400, "请输入详细信息");
            Aftersales a = new Aftersales();
            a.id = st.nextId();
            a.memberId = m.id;
            a.orderId = o.id;
            a.orderItemId = i.id;
            a.quantity = q;
            a.type = "1";
            a.status = "PENDING";
            a.reason = r.param("reason");
            a.imageUrl = r.param("imageUrl");
            a.createdDate = a.lastModifiedDate = Store.now();
            st.aftersales.add(a);
            return null;
        });

        s.get("briroza-server/member/aftersales/listAftersales", r -> {
            Member m = r.auth();
            sweep(st);
            List<Aftersales> all = new ArrayList<>();
            for (Aftersales a : st.aftersales) if (a.memberId.equals(m.id)) all.add(0, a);
            List<Object> content = new ArrayList<>();
            for (Aftersales a : Store.page(all, r.intParam("pageNumber", 1), r.intParam("pageSize", 10))) {
                Order o = orderById(st, a.orderId);
                Map<String, Object> item = itemBean(o, item(o, a.orderItemId));
                content.add(map("id", a.id, "createdDate", a.createdDate, "lastModifiedDate", a.lastModifiedDate, "status", a.status,
                        "type", a.type, "store", st.orderSetting.store, "orderItems", Collections.singletonList(item),
                        "aftersalesItems", Collections.singletonList(map("id", a.id, "createdDate", a.createdDate,
                                "lastModifiedDate", a.lastModifiedDate, "quantity", String.valueOf(a.quantity), "orderItem", item)),
                        "reason", a.reason, "imageUrl", a.imageUrl));
            }
            return map("total", all.size(), "content", content);
        });

        s.get("briroza-server/member/aftersales/cancelAftersales", r -> {
            Member m = r.auth();
            for (Aftersales a : st.aftersales) {
                if (!a.id.equals(r.param("aftersalesId")) || !a.memberId.equals(m.id)) continue;
                if (!"PENDING".equals(a.status)) throw new Err(400, "该售后申请已处理，不能取消");
                a.status = "CANCELED";
                a.lastModifiedDate = Store.now();
                return null;
            }
            throw new Err(404, "售后申请不存在");
        });

        // ---- reviews of bought goods ----

        s.post("briroza-server/member/review/saveReview", r -> {
            Member m = r.auth();
            sweep(st);
            String itemId = r.param("review.orderItemId");
            Order o = null;
            for (Order x : orders(st, m)) for (OrderItem i : x.items) if (i.id.equals(itemId)) o = x;
            if (o == null) throw new Err(404, "订单商品不存在");
            if (!RECEIVED.equals(o.status) && !COMPLETED.equals(o.status)) throw new Err(400, "确认收货后才能评价");
            OrderItem i = item(o, itemId);
            if (i.reviewed) throw new Err(400, "该商品已评价");
            int score = r.intParam("review.score", 5);
            if (score < 1 || score > 5) throw new Err(400, "请选择评分");
            if (r.param("review.content").isEmpty()) throw new Err(400, "请输入您的评价!");
            Review x = new Review();
            x.id = st.nextId();
            x.productId = i.productId;
            x.skuId = i.skuId;
            x.memberId = m.id;
            x.storeId = (String) st.orderSetting.store.get("id");
            x.orderItemId = i.id;
            x.score = score;
            x.content = r.param("review.content");
            x.imageUrl = r.param("review.imageUrl").isEmpty() ? null : r.param("review.imageUrl");
            x.flagAnonymity = Boolean.parseBoolean(r.param("review.flagAnonymity"));
            x.show = !"true".equals(String.valueOf(st.setting.get("isReviewCheck")));
            x.createdDate = Store.now();
            st.reviews.add(x);
            i.reviewed = true;
            boolean all = true;
            for (OrderItem y : o.items) all &= y.reviewed;
            if (all) {
                o.isReviewed = true;
                o.status = COMPLETED;
                o.lastModifiedDate = x.createdDate;
            }
            if (st.orderSetting.reviewReward.signum() > 0) st.addCommission(m, "ORDER_REVIEW", st.orderSetting.reviewReward, "评价奖励");
            return x.content;
        });

        s.get("briroza-server/member/review/listReview", r -> {
            Member m = r.auth();
            List<Review> mine = new ArrayList<>();
            for (Review x : st.reviews) if (m.id.equals(x.memberId) && (x.forReviewId == null || x.forReviewId.isEmpty())) mine.add(0, x);
            List<Object> content = new ArrayList<>();
            for (Review x : Store.page(mine, r.intParam("pageNumber", 1), r.intParam("pageSize", 10))) {
                Product p = st.product(x.productId);
                Sku sku = x.skuId == null ? null : st.sku(x.skuId);
                List<Object> replies = new ArrayList<>();
                for (Review y : st.reviews) if (x.id.equals(y.forReviewId) && y.show) replies.add(st.reviewBean(y, m));
                content.add(map("id", x.id, "createdDate", x.createdDate, "productId", x.productId, "productName", p == null ? null : p.name,
                        "productCaption", p == null ? null : p.caption, "productThumbnail", p == null ? null : st.thumbnail(p),
                        "specifications", p == null || sku == null ? new ArrayList<String>() : st.specValues(p, sku),
                        "content", x.content, "browseNum", x.browseNum, "likeNum", x.thumbsUps.size(), "score", x.score,
                        "role", x.role, "imageUrl", x.imageUrl, "replyReviews", replies, "isShow", x.show));
            }
            return map("total", mine.size(), "content", content);
        });

        // New path for the often-used review sentences: [{id, content}].
        s.get("briroza-server/member/review/oftenSentence", r -> {
            r.auth();
            return st.oftenSentences;
        });
    }

    // ---- amounts ----

    static class Calc {
        List<OrderItem> items = new ArrayList<>();
        BigDecimal price = ZERO, freight = ZERO, tax = ZERO, coupon = ZERO, amount = ZERO, balance = ZERO, payable = ZERO;
        CouponCode code;
        Receiver receiver;
        boolean abroad, cart;
        int quantity;
    }

    /**
     * Prices the goods of a request: skuId + quantity (buy now) or comma skuIds of cart lines, with newPrice,
     * code (coupon code), receiverId and balance (the most of the wallet to use).
     */
    static Calc calc(Store st, Member m, MallServer.Req r, boolean needGoods) {
        Calc c = new Calc();
        boolean newcomer = newcomer(st, m);
        boolean newPrice = Boolean.parseBoolean(r.param("newPrice"));
        if (newPrice && !newcomer) throw new Err(400, "新人专享价仅限首次下单使用");
        String skuIds = r.param("skuId");
        if (skuIds.isEmpty()) {
            if (needGoods) throw new Err(400, "请选择要购买的商品");
        } else if (!r.param("quantity").isEmpty()) {
            c.items.add(newItem(st, skuIds, r.intParam("quantity", 0), newPrice));
        } else {
            c.cart = true;
            for (String id : Store.split(skuIds)) {
                CartLine l = CartRoutes.line(st, m, id);
                if (l == null) throw new Err(400, "购物车中没有该商品");
                c.items.add(newItem(st, id, l.quantity, l.newPrice && newcomer));
            }
        }
        for (OrderItem i : c.items) {
            Product p = st.product(i.productId);
            BigDecimal sub = i.price.multiply(new BigDecimal(i.quantity));
            c.price = c.price.add(sub);
            c.quantity += i.quantity;
            if (p.isAbroadDeliver) {
                c.abroad = true;
                if (p.taxRate != null) c.tax = c.tax.add(sub.multiply(p.taxRate));
            }
        }
        c.price = c.price.setScale(2, RoundingMode.HALF_UP);
        c.tax = c.tax.setScale(2, RoundingMode.HALF_UP);
        Store.OrderSetting set = st.orderSetting;
        if (!c.items.isEmpty() && (set.freeFreightAmount == null || c.price.compareTo(set.freeFreightAmount) < 0)) {
            c.freight = set.freight.setScale(2, RoundingMode.HALF_UP);
        }
        if (!r.param("code").isEmpty()) {
            for (CouponCode cc : st.couponCodes) if (cc.code.equals(r.param("code")) && cc.memberId.equals(m.id)) c.code = cc;
            BigDecimal d = c.code == null ? null : discount(st, c.code, c.items);
            if (d == null) throw new Err(400, "该优惠券不可用");
            c.coupon = d.setScale(2, RoundingMode.HALF_UP);
        }
        if (!r.param("receiverId").isEmpty()) c.receiver = MemberRoutes.receiver(st, m, r.param("receiverId"));
        c.amount = c.price.add(c.freight).add(c.tax).subtract(c.coupon).max(ZERO);
        try {
            c.balance = new BigDecimal(r.param("balance")).max(ZERO).min(m.balance).min(c.amount).setScale(2, RoundingMode.DOWN);
        } catch (NumberFormatException e) {
            c.balance = ZERO; // absent, or "null" before the first calculation
        }
        c.payable = c.amount.subtract(c.balance);
        return c;
    }

    static Map<String, Object> calcBean(Calc c) {
        return map("amount", c.amount, "amountPayable", money(c.payable), "price", money(c.price), "freight", money(c.freight),
                "fee", "0.00", "tax", money(c.tax), "promotionDiscount", "0.00", "couponDiscount", money(c.coupon),
                "rewardPoint", "0", "exchangePoint", "0", "isDelivery", "true");
    }

    static OrderItem newItem(Store st, String skuId, int quantity, boolean newPrice) {
        CartRoutes.check(st, skuId, quantity, quantity);
        Product p = st.productOfSku(skuId);
        Sku s = st.sku(skuId);
        OrderItem i = new OrderItem();
        i.skuId = s.id;
        i.productId = p.id;
        i.name = p.name;
        i.thumbnail = st.thumbnail(p);
        i.quantity = quantity;
        i.newPrice = newPrice && s.newPrice != null;
        i.price = (i.newPrice ? s.newPrice : s.price).setScale(2, RoundingMode.HALF_UP);
        i.specifications = st.specValues(p, s);
        return i;
    }

    /** A member who has no order but canceled ones may buy at the new-user price. */
    static boolean newcomer(Store st, Member m) {
        for (Order o : st.orders) if (o.memberId.equals(m.id) && !CANCELED.equals(o.status)) return false;
        return true;
    }

    /** What the coupon code takes off these goods, or null when it cannot be used on them. */
    static BigDecimal discount(Store st, CouponCode cc, List<OrderItem> items) {
        Coupon cp = coupon(st, cc.couponId);
        if (cp == null || cc.isUsed || !begun(cp) || expired(cp)) return null;
        BigDecimal base = BigDecimal.ZERO;
        for (OrderItem i : items) {
            if (cp.productIds.isEmpty() || cp.productIds.contains(i.productId)) base = base.add(i.price.multiply(new BigDecimal(i.quantity)));
        }
        if (base.signum() <= 0 || cp.minimumPrice != null && base.compareTo(cp.minimumPrice) < 0) return null;
        return cp.amount.min(base);
    }

    static Coupon coupon(Store st, String id) {
        for (Coupon c : st.coupons) if (c.id.equals(id)) return c;
        return null;
    }

    static boolean begun(Coupon c) {
        return c.beginDate == null || time(c.beginDate) <= System.currentTimeMillis();
    }

    static boolean expired(Coupon c) {
        return c.endDate != null && time(c.endDate) < System.currentTimeMillis();
    }

    // ---- what happens to an order ----

    /** The order is paid: its held stock leaves the warehouse. */
    public static void pay(Store st, Order o) {
        for (OrderItem i : o.items) {
            Sku s = st.sku(i.skuId);
            if (s != null) {
                s.allocatedStock = Math.max(0, s.allocatedStock - i.quantity);
                s.stock = Math.max(0, s.stock - i.quantity);
            }
            Product p = st.product(i.productId);
            if (p != null) p.sales += i.quantity;
        }
        o.status = PENDING_SHIPMENT;
        o.paidDate = o.lastModifiedDate = Store.now();
        MemberRoutes.notify(st, o.memberId, "1", "支付成功", "您的订单" + o.sn + "已支付成功，我们会尽快为您发货。", o.id, null);
    }

    /** Cancels an unpaid or unshipped order: stock, coupon and paid money (to the wallet) come back. */
    public static void cancel(Store st, Order o, String why) {
        boolean paid = PENDING_SHIPMENT.equals(o.status);
        for (OrderItem i : o.items) {
            Sku s = st.sku(i.skuId);
            Product p = st.product(i.productId);
            if (s != null && paid) s.stock += i.quantity;
            else if (s != null) s.allocatedStock = Math.max(0, s.allocatedStock - i.quantity);
            if (p != null && paid) p.sales = Math.max(0, p.sales - i.quantity);
        }
        BigDecimal back = o.balancePaid.add(paid ? o.amountPaid : BigDecimal.ZERO);
        Member m = st.member(o.memberId);
        if (back.signum() > 0 && m != null) {
            wallet(st, m, "ORDER_REFUNDS", back, ZERO, "订单取消退款（" + o.sn + "）");
            o.refunded = o.refunded.add(back);
            why += "，" + money(back) + "元已退回账户余额";
        }
        for (CouponCode cc : st.couponCodes) {
            if (cc.code.equals(o.couponCode)) {
                cc.isUsed = false;
                cc.usedDate = null;
            }
        }
        o.status = CANCELED;
        o.lastModifiedDate = Store.now();
        MemberRoutes.notify(st, o.memberId, "1", "订单已取消", why, o.id, null);
    }

    /** Hands a paid order to the first courier. */
    public static Shipping ship(Store st, Order o) {
        Map<String, Object> corp = st.orderSetting.deliveryCorps.get(0);
        Shipping sh = new Shipping();
        sh.id = st.nextId();
        sh.sn = "SH" + o.sn;
        sh.deliveryCorpCode = (String) corp.get("code");
        sh.trackingNo = sh.deliveryCorpCode + String.format("%010d", RANDOM.nextInt(Integer.MAX_VALUE));
        sh.createdDate = Store.now();
        sh.steps.add(step(sh.createdDate, "您的订单已出库，等待快递揽收"));
        sh.steps.add(0, step(sh.createdDate, corp.get("name") + "已揽收，运单号" + sh.trackingNo + "，客服电话" + corp.get("phone")));
        o.shippings.add(sh);
        o.status = SHIPPED;
        o.lastModifiedDate = sh.createdDate;
        o.automaticReceiveTime = later(st.orderSetting.autoReceiveDays * 86400000L);
        MemberRoutes.notify(st, o.memberId, "3", "订单已发货", "您的订单" + o.sn + "已由" + corp.get("name") + "发出，运单号" + sh.trackingNo,
                o.id, o.items.isEmpty() ? null : o.items.get(0).thumbnail);
        return sh;
    }

    /** The goods arrived: signs the shipments and pays the inviter's commission. */
    public static void receive(Store st, Order o) {
        String now = Store.now();
        for (Shipping sh : o.shippings) sh.steps.add(0, step(now, "快件已签收，签收人：" + o.consignee + "，感谢使用" + corp(st, sh.deliveryCorpCode).get("name")));
        o.status = RECEIVED;
        o.lastModifiedDate = now;
        Member m = st.member(o.memberId);
        Member inviter = m == null || m.spreadMember == null ? null : st.memberByUsername(m.spreadMember);
        BigDecimal commission = o.amount.multiply(st.orderSetting.commissionRate).setScale(2, RoundingMode.DOWN);
        if (inviter != null && commission.signum() > 0) {
            st.addCommission(inviter, "ORDER_COMMISSION", commission, "好友" + m.username + "下单返佣");
            st.commissionLogs.get(st.commissionLogs.size() - 1).bizNo = o.sn;
        }
        MemberRoutes.notify(st, o.memberId, "3", "订单已签收", "您的订单" + o.sn + "已签收，快去评价晒单吧～", o.id,
                o.items.isEmpty() ? null : o.items.get(0).thumbnail);
    }

    /** Approves an after-sales request and refunds the items' price to the wallet. */
    public static void completeAftersales(Store st, Aftersales a) {
        Order o = orderById(st, a.orderId);
        OrderItem i = item(o, a.orderItemId);
        BigDecimal left = o.balancePaid.add(o.amountPaid).subtract(o.refunded).max(BigDecimal.ZERO);
        a.refund = i.price.multiply(new BigDecimal(a.quantity)).min(left).setScale(2, RoundingMode.HALF_UP);
        a.status = "COMPLETED";
        a.lastModifiedDate = Store.now();
        Member m = st.member(a.memberId);
        if (a.refund.signum() > 0 && m != null) {
            wallet(st, m, "ORDER_REFUNDS", a.refund, ZERO, "售后退款（" + o.sn + "）");
            o.refunded = o.refunded.add(a.refund);
        }
        MemberRoutes.notify(st, a.memberId, "1", "退款成功", "您的售后申请" + a.id + "已处理完成，" + money(a.refund) + "元已退回账户余额", o.id, null);
    }

    /** Lets time pass: closes expired unpaid orders, ships and receives on schedule, refunds after-sales. */
    public static synchronized void sweep(Store st) {
        long now = System.currentTimeMillis();
        Store.OrderSetting set = st.orderSetting;
        for (Order o : new ArrayList<>(st.orders)) {
            if (PENDING_PAYMENT.equals(o.status) && due(o.expire, 0, now)) {
                o.hasExpired = true;
                cancel(st, o, "您的订单" + o.sn + "超时未支付，已自动关闭");
            } else if (PENDING_SHIPMENT.equals(o.status) && set.shipAfterMinutes > 0 && due(o.paidDate, set.shipAfterMinutes * 60000L, now)) {
                ship(st, o);
            } else if (SHIPPED.equals(o.status) && due(o.automaticReceiveTime, 0, now)) {
                receive(st, o);
            }
        }
        for (Aftersales a : st.aftersales) {
            if ("PENDING".equals(a.status) && set.refundAfterMinutes > 0 && due(a.createdDate, set.refundAfterMinutes * 60000L, now)) {
                completeAftersales(st, a);
            }
        }
    }

    /** Adds credit / takes debit from the member's wallet and logs it. */
    public static void wallet(Store st, Member m, String type, BigDecimal credit, BigDecimal debit, String memo) {
        m.balance = m.balance.add(credit).subtract(debit).setScale(2, RoundingMode.HALF_UP);
        WalletLog l = new WalletLog();
        l.id = st.nextId();
        l.memberId = m.id;
        l.type = type;
        l.credit = credit;
        l.debit = debit;
        l.balance = m.balance;
        l.memo = memo;
        l.createdDate = Store.now();
        st.walletLogs.add(l);
    }

    // ---- lookups ----

    /** The member's orders, newest first. */
    static List<Order> orders(Store st, Member m) {
        List<Order> out = new ArrayList<>();
        for (Order o : st.orders) if (o.memberId.equals(m.id)) out.add(0, o);
        out.sort((a, b) -> b.createdDate.compareTo(a.createdDate));
        return out;
    }

    static Order order(Store st, Member m, String sn) {
        for (Order o : st.orders) if (o.sn.equals(sn) && o.memberId.equals(m.id)) return o;
        throw new Err(404, "订单不存在");
    }

    static Order orderById(Store st, String id) {
        for (Order o : st.orders) if (o.id.equals(id)) return o;
        throw new Err(404, "订单不存在");
    }

    static OrderItem item(Order o, String itemId) {
        for (OrderItem i : o.items) if (i.id.equals(itemId)) return i;
        throw new Err(404, "订单商品不存在");
    }

    static boolean matches(Order o, String status) {
        if (status == null || status.isEmpty()) return true;
        if (status.equals("PENDING_RECEIVED")) return SHIPPED.equals(o.status);
        if (status.equals("PENDING_REVIEWED")) return (RECEIVED.equals(o.status) || COMPLETED.equals(o.status)) && !o.isReviewed;
        return status.equals(o.status);
    }

    static Map<String, Object> find(List<Map<String, Object>> list, String id) {
        for (Map<String, Object> x : list) if (String.valueOf(x.get("id")).equals(id)) return x;
        return list.isEmpty() ? map() : list.get(0);
    }

    /** The chosen method id, the first one when none is given. */
    static String pick(List<Map<String, Object>> list, String id, String what) {
        if (id.isEmpty()) return list.isEmpty() ? null : String.valueOf(list.get(0).get("id"));
        for (Map<String, Object> x : list) if (String.valueOf(x.get("id")).equals(id)) return id;
        throw new Err(400, what + "不存在");
    }

    static Map<String, Object> corp(Store st, String code) {
        for (Map<String, Object> c : st.orderSetting.deliveryCorps) if (String.valueOf(c.get("code")).equals(code)) return c;
        return map("code", code, "name", code);
    }

    static TransitStep step(String time, String context) {
        TransitStep t = new TransitStep();
        t.time = time;
        t.context = context;
        return t;
    }

    static long time(String date) {
        try {
            return date == null ? -1 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    static boolean due(String date, long plus, long now) {
        long t = time(date);
        return t > 0 && t + plus <= now;
    }

    static String later(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + millis));
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- beans in the app's shapes ----

    /** The app's Order (detail) shape; also read as OrderBean in lists. amount is what is paid online. */
    static Map<String, Object> orderBean(Store st, Order o) {
        List<Object> items = new ArrayList<>(), ships = new ArrayList<>();
        for (OrderItem i : o.items) items.add(itemBean(o, i));
        for (Shipping sh : o.shippings) ships.add(shippingBean(st, o, sh));
        return map("id", o.id, "sn", o.sn, "status", o.status, "type", o.type, "createdDate", o.createdDate,
                "lastModifiedDate", o.lastModifiedDate, "memo", o.memo, "consignee", o.consignee, "phone", o.phone,
                "zipCode", o.zipCode, "areaName", st.areaName(o.areaId), "address", o.address, "price", o.price,
                "freight", o.freight, "tax", o.tax, "promotionDiscount", o.promotionDiscount, "couponDiscount", o.couponDiscount,
                "amount", o.amountPayable, "store", st.orderSetting.store,
                "paymentMethodName", find(st.orderSetting.paymentMethods, o.paymentMethodId).get("name"),
                "orderItems", items, "orderShippings", ships, "expire", o.expire, "hasExpired", o.hasExpired,
                "isReviewed", o.isReviewed, "automaticReceiveTime", o.automaticReceiveTime);
    }

    /** The app's OrderItem shape. */
    static Map<String, Object> itemBean(Order o, OrderItem i) {
        return map("id", i.id, "skuId", i.skuId, "productId", i.productId, "name", i.name, "thumbnail", i.thumbnail,
                "price", i.price, "quantity", String.valueOf(i.quantity), "type", "GENERAL", "isNewPrice", i.newPrice,
                "specifications", i.specifications, "createdDate", o == null ? null : o.createdDate);
    }

    /** The app's Skus shape for a bought item, priced as bought. */
    static Map<String, Object> skuBean(Store st, OrderItem i) {
        Product p = st.product(i.productId);
        Sku s = st.sku(i.skuId);
        Map<String, Object> m = p != null && s != null ? st.skuBean(p, s)
                : map("id", i.skuId, "name", i.name, "thumbnail", i.thumbnail, "path", "/product/detail/" + i.productId);
        m.put("price", money(i.price));
        return m;
    }

    /** The app's OrderShipping shape; the shipment carries its items (every item of the order unless itemIds names some), in order. */
    static Map<String, Object> shippingBean(Store st, Order o, Shipping sh) {
        Map<String, Object> corp = corp(st, sh.deliveryCorpCode);
        List<Object> items = new ArrayList<>();
        for (OrderItem i : o.items) {
            if (sh.itemIds != null && !sh.itemIds.contains(i.id)) continue;
            items.add(map("id", i.id, "sn", sh.sn + "-" + i.id, "name", i.name, "quantity", String.valueOf(i.quantity),
                    "specifications", i.specifications, "sku", skuBean(st, i), "createdDate", sh.createdDate,
                    "lastModifiedDate", sh.createdDate));
        }
        return map("id", sh.id, "sn", sh.sn, "consignee", o.consignee, "area", st.areaName(o.areaId), "address", o.address,
                "memo", o.memo, "phone", o.phone, "zipCode", o.zipCode, "freight", money(o.freight),
                "deliveryCorp", corp.get("name"), "deliveryCorpCode", sh.deliveryCorpCode, "deliveryCorpUrl", corp.get("url"),
                "trackingNo", sh.trackingNo, "shippingMethod", find(st.orderSetting.shippingMethods, o.shippingMethodId).get("name"),
                "createdDate", sh.createdDate, "lastModifiedDate", sh.steps.isEmpty() ? sh.createdDate : sh.steps.get(0).time,
                "orderShippingItems", items);
    }

    /** The app's Coupon shape. */
    static Map<String, Object> couponBean(Store st, Coupon c) {
        return map("id", c.id, "name", c.name, "introduction", c.introduction, "type", c.type, "typeName", c.typeName,
                "quotaName", c.quotaName, "beginDate", c.beginDate, "endDate", c.endDate, "minimumPrice", money(c.minimumPrice),
                "point", 0, "hasBegun", begun(c), "hasExpired", expired(c), "store", st.orderSetting.store,
                "createdDate", c.beginDate, "lastModifiedDate", c.beginDate);
    }
}
