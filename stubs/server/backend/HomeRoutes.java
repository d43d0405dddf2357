// Backend stand-in: home page, navigation tabs, keywords, personal centre, IM config and commissions.
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.MallServer.Err;
import backend.Store.CommissionLog;
import backend.Store.Member;
import backend.Store.Product;
import backend.Store.Section;

import static backend.Store.map;

class HomeRoutes {
    static void register(MallServer s) {
        final Store st = s.store();

        // RecBigBean: ads by position plus the home sections with their goods.
        s.get("briroza-server/", r -> map("banner", st.ads("home_banner"), "centralAd", st.ads("home_central"),
                "middleAd", st.ads("home_middle"), "explainTag", st.ads("home_explain"), "dynamicAd", st.ads("home_dynamic"),
                "icon", st.home.icon, "bottomIcon", st.home.bottomIcon,
                "recCategory", sections(st, st.home.recCategory), "promotion", sections(st, st.home.promotion)));

        s.get("briroza-server/navigation", r -> st.navigation);

        // A navigation tab's page (Navigation.url points here): MilkBigBean of its category.
        s.get("briroza-server/navigation/milk", r -> {
            Store.Navigation nav = null;
            for (Store.Navigation n : st.navigation) if (n.id.equals(r.param("navigationId"))) nav = n;
            if (nav == null) throw new Err(404, "页面不存在");
            List<Object> cats = new ArrayList<>();
            for (Store.Category c : st.children(nav.categoryId)) {
                if (cats.size() < 8) cats.add(GoodsRoutes.categoryBean(st, c, false));
            }
            List<Object> goods = new ArrayList<>();
            for (Product p : st.listed()) if (st.inCategory(p.categoryId, nav.categoryId)) goods.add(st.goodsListBean(p));
            return map("banner", st.ads("nav_" + nav.id), "centerAd", st.ads("nav_center_" + nav.id), "recCategory", cats,
                    "products", Store.page(goods, r.intParam("pageNumber", 1), r.intParam("pageSize", 10)));
        });

        s.get("briroza-server/common/searchKeyword/list", r -> st.keywords);

        // Asked at app start before any login, so it needs no token.
        s.get("briroza-server/member/customerService/huanxin/app", r -> st.im);

        s.get("briroza-server/member/index", r -> {
            Member m = r.auth();
            Map<String, Object> bean = map("userinfo", map("userId", m.id, "userName", m.username, "userImg", m.userImg,
                    "nickName", m.nickName, "gender", m.gender), "balance", m.balance.doubleValue(), "coupon", 0, "luckyMoney", 0,
                    "pendingPaymentOrderCount", 0, "pendingShipmentOrderCount", 0, "shippedOrderCount", 0,
                    "pendingRefundsCount", 0, "pendingReviewCount", 0, "unreadMessageCount", 0);
            for (java.util.function.BiConsumer<Member, Map<String, Object>> f : st.personalFillers) f.accept(m, bean);
            return bean;
        });

        s.get("briroza-server/member/info", r -> st.memberBean(r.auth()));

        s.get("briroza-server/member/memberCommissionReport/curr", r -> {
            Member m = r.auth();
            List<Map<String, Object>> chart = chart(st);
            int rank = chart.size() + 1;
            for (int i = 0; i < chart.size(); i++) if (m.id.equals(String.valueOf(chart.get(i).get("memberId")))) rank = i + 1;
            Map<String, Object> mine = report(st, m);
            mine.put("orders", rank);
            return mine;
        });

        // The ranking of members by commission earned.
        s.get("briroza-server/member/memberCommissionReport/charts", r -> Store.page(chart(st), 1, r.intParam("pageSize", 10)));

        s.get("briroza-server/member/member_commission_log/list", r -> {
            Member m = r.auth();
            List<Object> out = new ArrayList<>();
            for (CommissionLog l : Store.page(st.commissionLogs(m), r.intParam("pageNumber", 1), r.intParam("pageSize", 10))) {
                out.add(map("id", l.id, "memberId", Long.valueOf(m.id), "type", l.type, "memo", l.memo, "bizNo", l.bizNo,
                        "credit", l.credit, "debit", l.debit, "commission", l.credit.subtract(l.debit), "createdDate", l.createdDate));
            }
            return out;
        });
    }

    static List<Object> sections(Store st, List<Section> list) {
        List<Object> out = new ArrayList<>();
        for (Section sec : list) {
            List<Object> goods = new ArrayList<>();
            for (String id : sec.productIds) {
                Product p = st.product(id);
                if (p != null && p.marketable) goods.add(st.productBean(p));
            }
            out.add(map("id", sec.id, "name", sec.name, "remark", sec.remark, "image", sec.image, "value", sec.value,
                    "order", sec.order, "products", goods));
        }
        return out;
    }

    /** The memberCommissionReport of one member, from its commission logs and invitees. */
    static Map<String, Object> report(Store st, Member m) {
        int invited = 0, orderTotal = 0;
        BigDecimal regAmount = BigDecimal.ZERO, orderAmount = BigDecimal.ZERO, amount = BigDecimal.ZERO;
        for (Member x : st.members) if (m.username != null && m.username.equals(x.spreadMember)) invited++;
        for (CommissionLog l : st.commissionLogs(m)) {
            amount = amount.add(l.credit);
            if ("REGISTER_COMMISSION".equals(l.type)) regAmount = regAmount.add(l.credit);
            if ("ORDER_COMMISSION".equals(l.type)) {
                orderTotal++;
                orderAmount = orderAmount.add(l.credit);
            }
        }
        return map("memberId", Long.valueOf(m.id), "memberName", m.nickName, "userImg", m.userImg, "amount", amount,
                "regisgerTotal", invited, "regisgerAmount", regAmount, "orderTotal", orderTotal, "orderAmount", orderAmount,
                "total", invited + orderTotal, "type", "ALL");
    }

    static List<Map<String, Object>> chart(Store st) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Member m : st.members) {
            Map<String, Object> rep = report(st, m);
            if (((BigDecimal) rep.get("amount")).signum() > 0) out.add(rep);
        }
        Collections.sort(out, (a, b) -> ((BigDecimal) b.get("amount")).compareTo((BigDecimal) a.get("amount")));
        for (int i = 0; i < out.size(); i++) out.get(i).put("orders", i + 1);
        return out;
    }
}
