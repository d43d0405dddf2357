// Backend stand-in: the member's cart (CartApi).
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import backend.MallServer.Err;
import backend.Store.CartLine;
import backend.Store.Member;
import backend.Store.Product;
import backend.Store.Sku;

class CartRoutes {
    static void register(MallServer s) {
        final Store st = s.store();

        s.get("briroza-server/cart/get_current", r -> st.cartBean(r.auth()));

        // Adds quantity of the sku (on top of what the cart holds); newPrice asks for the new-user price.
        s.post("briroza-server/cart/add", r -> {
            Member m = r.auth();
            List<String> skuIds = Store.split(r.param("skuId")), quantities = Store.split(r.param("quantity"));
            if (skuIds.isEmpty()) throw new Err(400, "请选择商品规格");
            for (int i = 0; i < skuIds.size(); i++) {
                int q;
                try {
                    q = Integer.parseInt(i < quantities.size() ? quantities.get(i) : "1");
                } catch (NumberFormatException e) {
                    throw new Err(400, "购买数量有误");
                }
                CartLine line = line(st, m, skuIds.get(i));
                int total = (line == null ? 0 : line.quantity) + q;
                check(st, skuIds.get(i), q, total);
                if (line == null) {
                    line = new CartLine();
                    line.skuId = skuIds.get(i);
                    st.cart(m).add(line);
                }
                line.quantity = total;
                line.newPrice = Boolean.parseBoolean(r.param("newPrice"));
            }
            return st.cartBean(m);
        });

        s.post("briroza-server/cart/modify", r -> {
            Member m = r.auth();
            CartLine line = line(st, m, r.param("skuId"));
            if (line == null) throw new Err(400, "购物车中没有该商品");
            int q = r.intParam("quantity", 0);
            check(st, line.skuId, q, q);
            line.quantity = q;
            return st.cartBean(m);
        });

        // skuId is a comma list.
        s.post("briroza-server/cart/remove", r -> {
            Member m = r.auth();
            List<String> ids = Store.split(r.param("skuId"));
            if (ids.isEmpty()) throw new Err(400, "请选择你要删除的商品");
            for (Iterator<CartLine> it = st.cart(m).iterator(); it.hasNext(); ) if (ids.contains(it.next().skuId)) it.remove();
            return new ArrayList<Object>(Collections.singletonList(st.cartBean(m)));
        });
    }

    static CartLine line(Store st, Member m, String skuId) {
        for (CartLine l : st.cart(m)) if (l.skuId.equals(skuId)) return l;
        return null;
    }

    /** Checks that q (>= 1) can be bought and that the cart may hold total of the sku. */
    static void check(Store st, String skuId, int q, int total) {
        Product p = st.productOfSku(skuId);
        Sku sku = st.sku(skuId);
        if (p == null || sku == null) throw new Err(404, "商品不存在");
        if (!p.marketable) throw new Err(333, "该商品已下架");
        if (q < 1) throw new Err(400, "购买数量有误");
        if (total > sku.available()) throw new Err(400, "该商品库存不足");
        if (p.quota > 0 && total > p.quota) throw new Err(400, "每人最多能购买" + p.quota + "件");
    }
}
