// Backend stand-in: common paths (settings, areas, articles, app version, ads, uploads, images, H5 pages).
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import backend.MallServer.Err;
import backend.MallServer.Part;
import backend.MallServer.Raw;

import static backend.Store.map;

class CommonRoutes {
    private static final Map<String, byte[]> PNGS = new ConcurrentHashMap<>();

    static void register(MallServer s) {
        final Store st = s.store();
        s.get("briroza-server/common/setting", r -> st.setting);

        // Children of parentId; an empty parentId lists the provinces.
        s.get("briroza-server/common/area", r -> {
            List<Object> out = new ArrayList<>();
            String parent = r.param("parentId");
            for (Store.Area a : st.areas) {
                boolean root = a.parentId == null || a.parentId.isEmpty();
                if (parent.isEmpty() ? root : parent.equals(a.parentId)) out.add(st.areaBean(a.id));
            }
            return out;
        });

        s.get("briroza-server/article/getArticle", r -> {
            Map<String, Object> a = st.articles.get(r.param("articleId"));
            if (a == null) throw new Err(404, "文章不存在");
            Map<String, Object> out = map("id", r.param("articleId"));
            out.putAll(a);
            return out;
        });

        // Links of the help documents: an article id (opened as an article) or a page address.
        s.get("briroza-server/common/document", r -> st.documents);

        s.get("document/*", r -> {
            Map<String, Object> a = st.articles.get(r.rest);
            if (a == null) throw new Err(404, "文档不存在");
            String html = "<html><body>" + a.get("content") + "</body></html>";
            return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });

        s.get("briroza-server/common/appVersion/getAppVersion", r -> st.appVersion);

        s.get("briroza-server/ad/list", r -> st.ads(r.param("adPositionTag")));

        s.post("briroza-server/common/file/upload", r -> {
            Part f = r.files.get("file");
            if (f == null || f.data.length == 0) throw new Err(400, "请选择要上传的文件");
            return map("url", st.saveUpload(f.data, f.filename, f.contentType));
        });

        s.get("upload/*", r -> {
            Store.Upload u = st.uploads.get(r.rest);
            if (u == null) throw new Err(404, "文件不存在");
            return new Raw(u.contentType, u.data);
        });

        // A plain placeholder: one solid colour per image name, in the proportions of what the name
        // stands for: banners and ads wide, the service strip thin, goods, icons and avatars square.
        s.get("img/*", r -> {
            byte[] png = PNGS.get(r.rest);
            if (png == null) {
                int w = 120, h = 120;
                if (r.rest.startsWith("icon-service")) {
                    w = 360;
                    h = 30;
                } else if (r.rest.matches("(banner|ad|special|promotion|nav|goods)-.*")) {
                    w = 360;
                    h = 150;
                }
                BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                float hue = (r.rest.hashCode() & 0xffff) / 65535f;
                int rgb = Color.HSBtoRGB(hue, 0.35f, 0.9f);
                for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                PNGS.put(r.rest, png = out.toByteArray());
            }
            return new Raw("image/png", png);
        });

        // The H5 pages that ads and the centre tab open: the listed goods, each opening the app's
        // goods detail through its jumpAndroid bridge.
        s.get("h5/page", r -> {
            StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width\"><title>").append(esc(r.param("title")))
                    .append("</title><script>function nativeCall(){}function nativeCall2(){}"
                            + "function go(id){if(window.jumpAndroid)jumpAndroid.h5ToAndroid('{\"goodsid\":\"'+id+'\"}');}</script>"
                            + "</head><body><h3>").append(esc(r.param("title"))).append("</h3>");
            for (String id : Store.split(r.param("ids"))) {
                Store.Product p = st.product(id);
                Store.Sku d = p == null ? null : st.defaultSku(p);
                if (d == null || !p.marketable) continue;
                sb.append("<div id=\"goods_").append(p.id).append("\" onclick=\"go('").append(p.id).append("')\">")
                        .append("<img src=\"").append(st.thumbnail(p)).append("\" width=\"80\"> ")
                        .append(esc(p.name)).append(" ¥").append(Store.money(d.price)).append("</div>");
            }
            return new Raw("text/html; charset=utf-8", sb.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
