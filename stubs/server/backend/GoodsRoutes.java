// Backend stand-in: categories, brands, goods lists, search, product detail, reviews and favorites.
package backend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.MallServer.Err;
import backend.Store.Brand;
import backend.Store.Category;
import backend.Store.Favorite;
import backend.Store.Member;
import backend.Store.Product;
import backend.Store.Review;
import backend.Store.Sku;

import static backend.Store.map;

class GoodsRoutes {
    static void register(MallServer s) {
        final Store st = s.store();

        // ---- categories and brands ----

        s.get("briroza-server/product_category/navigation", r -> {
            List<Object> out = new ArrayList<>();
            for (Category c : st.children(null)) out.add(map("id", c.id, "name", c.name, "categoryImage", c.image));
            return out;
        });

        s.get("briroza-server/product_category/index", r -> {
            List<Object> rec = new ArrayList<>();
            for (Category c : st.categories) if (c.recommend) rec.add(categoryBean(st, c, false));
            return map("banner", st.ads("category_index"), "recCategory", rec);
        });

        // The sub-categories (with their children) of a top category, and the banner of the ad position.
        s.get("briroza-server/product_category/category_list", r -> {
            if (st.category(r.param("productCategoryId")) == null) throw new Err(404, "分类不存在");
            List<Object> out = new ArrayList<>();
            for (Category c : st.children(r.param("productCategoryId"))) out.add(categoryBean(st, c, true));
            return map("banner", st.ads(r.param("adPositionTag")), "categorys", out);
        });

        // Hot brand groups: "-1" holds the recommended brands, then one group per top category.
        s.get("briroza-server/product_category/brands", r -> {
            List<Object> out = new ArrayList<>();
            List<Object> hot = new ArrayList<>();
            for (Brand b : st.brands) if (b.recommend) hot.add(brandBean(st, b, null));
            out.add(map("id", "-1", "name", "热门品牌", "order", "0", "brands", hot));
            for (Category c : st.children(null)) {
                out.add(map("id", c.id, "name", c.name, "order", String.valueOf(out.size()), "brands", brandsIn(st, c.id)));
            }
            return out;
        });

        s.get("briroza-server/product_category/brands_more", r -> brandsIn(st, r.param("productCategoryId")));
        s.get("briroza-server/product_category/brand_list", r -> brandsIn(st, r.param("productCategoryId")));

        s.get("briroza-server/brand/search", r -> {
            String key = r.param("keyword").toLowerCase();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> b : brandsIn(st, "-1")) {
                boolean hit = String.valueOf(b.get("name")).toLowerCase().contains(key);
                for (Product p : st.listed()) if (p.brandId.equals(b.get("id")) && matches(p, key)) hit = true;
                if (hit) out.add(b);
            }
            return Store.page(out, 1, r.intParam("pageSize", 40));
        });

        // ---- goods lists ----

        s.get("briroza-server/product_category/products", r -> {
            String cat = r.param("productCategoryId"), tag = r.param("productTagId");
            List<String> brandIds = Store.split(r.param("brandIds"));
            List<Product> found = new ArrayList<>();
            for (Product p : st.listed()) {
                if (!cat.isEmpty() && !cat.equals("-1") && !st.inCategory(p.categoryId, cat)) continue;
                if (!tag.isEmpty() && !hasTag(p, tag)) continue;
                if (!brandIds.isEmpty() && !brandIds.contains(p.brandId)) continue;
                found.add(p);
            }
            return goodsPage(st, found, r, false);
        });

        s.get("briroza-server/product/search", r -> {
            String key = r.param("keyword").toLowerCase();
            List<String> brandIds = Store.split(r.param("brandId"));
            List<Product> found = new ArrayList<>();
            for (Product p : st.listed()) {
                if (matches(p, key) && (brandIds.isEmpty() || brandIds.contains(p.brandId))) found.add(p);
            }
            return goodsPage(st, found, r, true);
        });

        // ---- product detail (GoodsDetailBigBean) ----

        s.get("briroza-server/product/detail", r -> {
            Product p = st.product(r.param("id"));
            if (p == null) throw new Err(404, "商品不存在");
            if (!p.marketable) throw new Err(333, "该商品已下架");
            Member viewer = r.member();
            Sku d = st.defaultSku(p);
            List<Object> images = new ArrayList<>();
            for (String img : p.images) images.add(map("source", img, "large", img, "medium", img, "thumbnail", img, "main", img));
            List<Object> skus = new ArrayList<>();
            for (Sku sku : p.skus) skus.add(st.skuBean(p, sku));
            List<Object> specItems = new ArrayList<>();
            for (Store.Spec spec : p.specs) {
                List<Object> entries = new ArrayList<>();
                for (Store.SpecValue v : spec.values) entries.add(map("id", v.id, "value", v.value, "isSelected", true));
                specItems.add(map("name", spec.name, "entries", entries));
            }
            Map<String, Object> product = map("id", p.id, "sn", p.sn, "name", p.name, "caption", p.caption, "keyword", p.keyword,
                    "introduction", p.introduction, "deliverPoint", p.deliverPoint, "isAbroadDeliver", p.isAbroadDeliver,
                    "taxRate", p.taxRate == null ? 0 : p.taxRate, "quota", p.quota, "sales", String.valueOf(p.sales),
                    "type", "GENERAL", "path", "/product/detail/" + p.id, "isMarketable", "true", "isActive", "true",
                    "mainImageThumbnail", st.thumbnail(p), "thumbnail", st.thumbnail(p), "productImages", images,
                    "skus", skus, "defaultSku", d == null ? null : st.skuBean(p, d), "specificationItems", specItems,
                    "parameterValues", p.params, "promotions", p.promotions, "createdDate", p.createdDate,
                    "rewardPoint", "0", "exchangePoint", "0");
            List<Review> shown = reviewsOf(st, p.id, "");
            List<Object> first = new ArrayList<>();
            if (!shown.isEmpty()) first.add(st.reviewBean(shown.get(0), viewer));
            List<Object> collocations = new ArrayList<>(), hot = new ArrayList<>();
            for (Product o : st.listed()) {
                if (o == p) continue;
                if (o.categoryId.equals(p.categoryId) || o.brandId.equals(p.brandId)) collocations.add(st.productBean(o));
                if (o.tags.contains(2)) hot.add(st.productBean(o));
            }
            return map("product", product, "isFavorite", viewer != null && st.favorite(viewer, p.id) != null,
                    "reviewCount", shown.size(), "reviews", first, "deliveryInfo", st.delivery,
                    "shareUrl", st.baseUrl + "h5/page?ids=" + p.id, "collocations", collocations, "hotRecommends", hot,
                    "topAd", st.ads("goods_top"), "bottomAd", st.ads("goods_bottom"), "freightAd", st.ads("goods_freight"),
                    "guarantee", st.ads("goods_guarantee"), "taxation", p.isAbroadDeliver ? st.ads("goods_taxation") : null,
                    "taxRate", p.isAbroadDeliver ? p.taxRate : null);
        });

        // ---- reviews ----

        s.get("briroza-server/review/list", r -> {
            List<Object> out = new ArrayList<>();
            Member viewer = r.member();
            for (Review x : Store.page(reviewsOf(st, r.param("productId"), r.param("type")), r.intParam("pageNumber", 1), 10)) {
                out.add(st.reviewBean(x, viewer));
            }
            return out;
        });

        // The share of good reviews (score 4-5) in percent, and the tags with their counts.
        s.get("briroza-server/review/report", r -> {
            String pid = r.param("productId");
            List<Review> all = reviewsOf(st, pid, "");
            Map<String, Object> tags = new LinkedHashMap<>();
            tags.put("全部", all.size());
            tags.put("好评", reviewsOf(st, pid, "GOOD").size());
            tags.put("中评", reviewsOf(st, pid, "MEDIUM").size());
            tags.put("差评", reviewsOf(st, pid, "BAD").size());
            tags.put("有图", reviewsOf(st, pid, "IMAGE").size());
            for (Review x : all) for (String t : x.tags) if (!tags.containsKey(t)) tags.put(t, reviewsOf(st, pid, t).size());
            String[] types = {"", "GOOD", "MEDIUM", "BAD", "IMAGE"};
            List<Object> list = new ArrayList<>();
            int i = 0;
            for (Map.Entry<String, Object> e : tags.entrySet()) {
                list.add(map("name", e.getKey(), "value", e.getValue(), "type", i < types.length ? types[i] : e.getKey()));
                i++;
            }
            double rate = all.isEmpty() ? 100 : Math.round(1000.0 * reviewsOf(st, pid, "GOOD").size() / all.size()) / 10.0;
            return map("goodrate", rate, "taglist", list);
        });

        s.get("briroza-server/review/for_review", r -> {
            List<Review> replies = new ArrayList<>();
            for (Review x : st.reviews) if (r.param("reviewId").equals(x.forReviewId) && x.show) replies.add(x);
            List<Object> out = new ArrayList<>();
            Member viewer = r.member();
            for (Review x : Store.page(replies, r.intParam("pageNumber", 1), 10)) out.add(st.reviewBean(x, viewer));
            return out;
        });

        s.post("briroza-server/review/thumbs_up", r -> {
            Member m = r.auth();
            Review x = review(st, r.param("forReviewId"));
            if (x.thumbsUps.contains(m.id)) throw new Err(400, "您已经点过赞了");
            x.thumbsUps.add(m.id);
            return "点赞成功";
        });

        s.post("briroza-server/review/save_reply", r -> {
            Member m = r.auth();
            Review to = review(st, r.param("forReviewId"));
            if (r.param("content").isEmpty()) throw new Err(400, "请输入回复内容");
            Review x = new Review();
            x.id = st.nextId();
            x.productId = to.productId;
            x.storeId = r.param("storeId").isEmpty() ? to.storeId : r.param("storeId");
            x.forReviewId = to.id;
            x.memberId = m.id;
            x.content = r.param("content");
            x.imageUrl = r.param("imageUrl").isEmpty() ? null : r.param("imageUrl");
            x.flagAnonymity = Boolean.parseBoolean(r.param("flagAnonymity"));
            x.createdDate = Store.now();
            st.reviews.add(x);
            return null;
        });

        // ---- favorites ----

        s.get("briroza-server/member/product_favorite/addProductFavorite", r -> {
            Member m = r.auth();
            Product p = st.product(r.param("productId"));
            if (p == null) throw new Err(404, "商品不存在");
            if (st.favorite(m, p.id) != null) throw new Err(400, "该商品已收藏");
            Favorite f = new Favorite();
            f.id = st.nextId();
            f.memberId = m.id;
            f.productId = p.id;
            f.createdDate = Store.now();
            st.favorites.add(f);
            return null;
        });

        // Takes productIds[i] (product ids) and/or productFavoriteIds[i] (favorite ids).
        s.post("briroza-server/member/product_favorite/deleteProductFavorites", r -> {
            Member m = r.auth();
            List<String> productIds = r.indexed("productIds"), favoriteIds = r.indexed("productFavoriteIds");
            int removed = 0;
            for (Iterator<Favorite> it = st.favorites.iterator(); it.hasNext(); ) {
                Favorite f = it.next();
                if (f.memberId.equals(m.id) && (productIds.contains(f.productId) || favoriteIds.contains(f.id))) {
                    it.remove();
                    removed++;
                }
            }
            if (removed == 0) throw new Err(400, "收藏不存在");
            return null;
        });

        // MyCollectionBean, newest first; aWeekAgo=true keeps the last 7 days only.
        s.get("briroza-server/member/product_favorite/listProductFavorite", r -> {
            Member m = r.auth();
            String weekAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 7L * 86400000));
            List<Object> all = new ArrayList<>();
            for (Favorite f : st.favorites) {
                Product p = st.product(f.productId);
                if (!f.memberId.equals(m.id) || p == null) continue;
                if (r.param("aWeekAgo").equals("true") && f.createdDate.compareTo(weekAgo) < 0) continue;
                Map<String, Object> product = st.productBean(p);
                product.put("mainImageThumbnail", st.thumbnail(p));
                all.add(0, map("id", f.id, "createdDate", f.createdDate, "product", product));
            }
            return map("total", all.size(), "content", Store.page(all, r.intParam("pageNumber", 1), r.intParam("pageSize", 10)));
        });
    }

    /** The app's CategoryBean shape, with its children when asked. */
    static Map<String, Object> categoryBean(Store st, Category c, boolean withChildren) {
        List<Object> kids = new ArrayList<>();
        if (withChildren) for (Category k : st.children(c.id)) kids.add(categoryBean(st, k, false));
        return map("id", c.id, "name", c.name, "categoryImage", c.image, "children", withChildren ? kids : null);
    }

    /** The app's Brand / AllBrandDto shape, with the number of goods it has on sale (in the category). */
    static Map<String, Object> brandBean(Store st, Brand b, String categoryId) {
        int n = 0;
        for (Product p : st.listed()) if (p.brandId.equals(b.id) && (categoryId == null || st.inCategory(p.categoryId, categoryId))) n++;
        return map("id", b.id, "name", b.name, "logo", b.logo, "productNum", n, "recommendFlag", String.valueOf(b.recommend));
    }

    /** Brands with goods under the category; "-1" or "" lists every brand. */
    static List<Map<String, Object>> brandsIn(Store st, String categoryId) {
        boolean all = categoryId == null || categoryId.isEmpty() || categoryId.equals("-1");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Brand b : st.brands) {
            Map<String, Object> bean = brandBean(st, b, all ? null : categoryId);
            if (all || (Integer) bean.get("productNum") > 0) out.add(bean);
        }
        return out;
    }

    static boolean hasTag(Product p, String tag) {
        for (Integer t : p.tags) if (String.valueOf(t).equals(tag)) return true;
        return false;
    }

    static boolean matches(Product p, String key) {
        return key.isEmpty() || p.name.toLowerCase().contains(key) || (p.caption != null && p.caption.toLowerCase().contains(key))
                || (p.keyword != null && p.keyword.toLowerCase().contains(key));
    }

    /** Sorts by orderType (SALES_DESC, PRICE_ASC, PRICE_DESC; else newest first) and pages. */
    static List<Object> goodsPage(final Store st, List<Product> found, MallServer.Req r, boolean withSku) {
        String order = r.param("orderType");
        Comparator<Product> byPrice = (a, b) -> price(st, a).compareTo(price(st, b));
        if (order.equals("SALES_DESC")) Collections.sort(found, (a, b) -> b.sales - a.sales);
        else if (order.equals("PRICE_ASC")) Collections.sort(found, byPrice);
        else if (order.equals("PRICE_DESC")) Collections.sort(found, Collections.reverseOrder(byPrice));
        else Collections.sort(found, (a, b) -> String.valueOf(b.createdDate).compareTo(String.valueOf(a.createdDate)));
        List<Object> out = new ArrayList<>();
        for (Product p : Store.page(found, r.intParam("pageNumber", 1), r.intParam("pageSize", 10))) {
            Map<String, Object> bean = st.goodsListBean(p);
            Sku d = st.defaultSku(p);
            if (withSku && d != null) bean.put("defaultSku", st.skuBean(p, d));
            out.add(bean);
        }
        return out;
    }

    private static BigDecimal price(Store st, Product p) {
        Sku d = st.defaultSku(p);
        return d == null ? BigDecimal.ZERO : d.price;
    }

    static Review review(Store st, String id) {
        for (Review x : st.reviews) if (x.id.equals(id)) return x;
        throw new Err(404, "评论不存在");
    }

    /**
     * Shown top-level reviews of a product, newest first, by type: "" all, GOOD (4-5 stars),
     * MEDIUM (3), BAD (1-2), IMAGE (with photos), else a tag name.
     */
    static List<Review> reviewsOf(Store st, String productId, String type) {
        List<Review> out = new ArrayList<>();
        for (Review x : st.reviews) {
            if (!productId.equals(x.productId) || x.forReviewId != null || !x.show) continue;
            boolean keep = type.isEmpty() || (type.equals("GOOD") && x.score >= 4) || (type.equals("MEDIUM") && x.score == 3)
                    || (type.equals("BAD") && x.score <= 2) || (type.equals("IMAGE") && x.imageUrl != null && !x.imageUrl.isEmpty())
                    || x.tags.contains(type);
            if (keep) out.add(0, x);
        }
        return out;
    }
}
