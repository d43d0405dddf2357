// Backend stand-in: the member's addresses, coupons, certifications, wallet, messages and profile (UserApi).
package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.MallServer.Err;
import backend.Store.Certification;
import backend.Store.Coupon;
import backend.Store.CouponCode;
import backend.Store.Feedback;
import backend.Store.Member;
import backend.Store.Message;
import backend.Store.MessageGroup;
import backend.Store.Receiver;
import backend.Store.WalletLog;

import static backend.Store.map;

public class MemberRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(MallServer s) {
        final Store st = s.store();
        st.personalFillers.add((m, bean) -> {
            bean.put("coupon", codes(st, m).size());
            int unread = 0;
            for (Message x : st.messages) if (visible(x, m) && !x.readBy.contains(m.id)) unread++;
            bean.put("unreadMessageCount", unread);
        });

        // ---- delivery addresses ----

        s.get("briroza-server/member/receiver/list", r -> {
            Member m = r.auth();
            List<Receiver> all = receivers(st, m);
            List<Object> content = new ArrayList<>();
            for (Receiver x : Store.page(all, r.intParam("pageNumber", 1), r.intParam("pageSize", 10))) content.add(receiverBean(st, x));
            return map("content", content, "total", all.size());
        });

        s.post("briroza-server/member/receiver/saveReceiver", r -> {
            Member m = r.auth();
            Receiver x = new Receiver();
            x.id = st.nextId();
            x.memberId = m.id;
            fill(st, x, r);
            st.receivers.add(x);
            setDefault(st, m, x, "1".equals(r.param("isDefault")));
            return x.id;
        });

        s.post("briroza-server/member/receiver/updateReceiver", r -> {
            Member m = r.auth();
            Receiver x = receiver(st, m, r.param("receiverId"));
            fill(st, x, r);
            setDefault(st, m, x, "1".equals(r.param("isDefault")));
            return null;
        });

        s.get("briroza-server/member/receiver/deleteReceiver", r -> {
            Member m = r.auth();
            Receiver x = receiver(st, m, r.param("receiverId"));
            st.receivers.remove(x);
            List<Receiver> rest = receivers(st, m);
            if (x.isDefault && !rest.isEmpty()) rest.get(0).isDefault = true;
            return null;
        });

        // ---- coupons ----

        s.get("briroza-server/member/coupon_code/list", r -> {
            Member m = r.auth();
            List<Object> out = new ArrayList<>();
            for (CouponCode cc : codes(st, m)) out.add(codeBean(st, cc));
            return out;
        });

        // New path, the claim area: coupons the member may still claim, as CouponListBean rows whose id is the
        // coupon id (no code yet).
        s.get("briroza-server/member/coupon/list", r -> {
            Member m = r.auth();
            List<Coupon> all = new ArrayList<>();
            for (Coupon c : st.coupons) if (claimable(st, m, c)) all.add(c);
            List<Object> out = new ArrayList<>();
            for (Coupon c : Store.page(all, r.intParam("pageNumber", 1), r.intParam("pageSize", 10))) {
                out.add(map("id", c.id, "isUsed", false, "coupon", OrderRoutes.couponBean(st, c)));
            }
            return out;
        });

        // New path: claims coupon couponId (query or form); answers the member's new coupon (CouponListBean).
        MallServer.Handler claim = r -> {
            Member m = r.auth();
            Coupon c = OrderRoutes.coupon(st, r.param("couponId"));
            if (c == null || !c.receivable) throw new Err(404, "优惠券不存在");
            if (OrderRoutes.expired(c)) throw new Err(400, "优惠券已过期");
            if (!claimable(st, m, c)) throw new Err(400, "您已经领取过该优惠券");
            CouponCode cc = new CouponCode();
            cc.id = st.nextId();
            cc.memberId = m.id;
            cc.couponId = c.id;
            cc.code = newCode(st);
            cc.createdDate = Store.now();
            st.couponCodes.add(cc);
            return codeBean(st, cc);
        };
        s.get("briroza-server/member/coupon/receive", claim);
        s.post("briroza-server/member/coupon/receive", claim);

        // ---- real-name certifications ----

        s.get("briroza-server/member/memberCertification/list", r -> {
            Member m = r.auth();
            List<Object> out = new ArrayList<>();
            for (Certification c : certifications(st, m)) {
                out.add(map("id", c.id, "name", c.name, "idcard", c.idcard, "userId", m.id, "status", c.status,
                        "errorCause", c.errorCause, "isDefault", c.isDefault ? "1" : "0"));
            }
            return out;
        });

        // The ID number is checked (18 digits, check digit); a wrong one is kept as failed (status 2).
        s.post("briroza-server/member/memberCertification/save", r -> {
            Member m = r.auth();
            if (r.param("name").isEmpty()) throw new Err(400, "请输入您的真实姓名");
            String idcard = r.param("idcard").toUpperCase();
            if (idcard.isEmpty()) throw new Err(400, "请输入您的身份证号码");
            if (r.param("idcardImgFront").isEmpty() || r.param("idcardImgReverse").isEmpty()) throw new Err(400, "身份证正反面都需要上传");
            for (Certification c : certifications(st, m)) {
                if (c.idcard.equals(idcard) && !"2".equals(c.status)) throw new Err(400, "该身份证信息已经添加过了");
            }
            Certification c = new Certification();
            c.id = st.nextId();
            c.memberId = m.id;
            c.name = r.param("name");
            c.idcard = idcard;
            c.idcardImgFront = r.param("idcardImgFront");
            c.idcardImgReverse = r.param("idcardImgReverse");
            c.status = validIdcard(idcard) ? "1" : "2";
            if ("2".equals(c.status)) c.errorCause = "身份证号码校验未通过，请核对后重新提交";
            st.certifications.add(c);
            boolean first = certifications(st, m).size() == 1;
            if (first || "1".equals(r.param("isDefault"))) defaultCertification(st, m, c);
            return null;
        });

        s.post("briroza-server/member/memberCertification/update", r -> {
            Member m = r.auth();
            Certification c = certification(st, m, r.param("id"));
            if ("1".equals(r.param("isDefault"))) defaultCertification(st, m, c);
            else c.isDefault = false;
            return "设置成功";
        });

        // ids: one id or a comma list.
        s.post("briroza-server/member/memberCertification/delete", r -> {
            Member m = r.auth();
            List<String> ids = Store.split(r.param("ids"));
            if (ids.isEmpty()) throw new Err(400, "请选择要删除的认证信息");
            boolean hadDefault = false;
            for (String id : ids) {
                Certification c = certification(st, m, id);
                hadDefault |= c.isDefault;
                st.certifications.remove(c);
            }
            List<Certification> rest = certifications(st, m);
            if (hadDefault && !rest.isEmpty()) rest.get(0).isDefault = true;
            return "删除成功";
        });

        // ---- wallet ----

        // type 3: income (credits), 2: expenditure (debits), otherwise all; newest first.
        s.get("briroza-server/member/member_deposit/walletLog", r -> {
            Member m = r.auth();
            OrderRoutes.sweep(st);
            int type = r.intParam("type", 0);
            List<WalletLog> all = new ArrayList<>();
            for (WalletLog l : st.walletLogs) {
                if (!l.memberId.equals(m.id)) continue;
                if (type == 3 && l.credit.signum() <= 0 || type == 2 && l.debit.signum() <= 0) continue;
                all.add(0, l);
            }
            List<Object> content = new ArrayList<>();
            for (WalletLog l : Store.page(all, r.intParam("pageNumber", 1), r.intParam("pageSize", 10))) {
                content.add(map("id", Integer.valueOf(l.id), "balance", l.balance, "type", l.type, "debit", l.debit, "credit", l.credit,
                        "memo", l.memo, "createdDate", l.createdDate, "lastModifiedDate", l.createdDate));
            }
            return map("content", content, "total", all.size());
        });

        // ---- messages ----

        // types: comma list of group types ("1" notifications, "2" promotions, "3" logistics); empty = all.
        // unreads follows the app's bean comment: 0 = has unread messages, 1 = all read.
        s.get("briroza-server/member/message_group/list", r -> {
            Member m = r.auth();
            OrderRoutes.sweep(st);
            List<String> types = Store.split(r.param("types"));
            List<Object> out = new ArrayList<>();
            for (MessageGroup g : st.messageGroups) {
                if (!types.isEmpty() && !types.contains(g.type)) continue;
                int unread = 0;
                for (Message x : st.messages) if (g.id.equals(x.groupId) && visible(x, m) && !x.readBy.contains(m.id)) unread++;
                out.add(map("id", g.id, "type", g.type, "unreads", unread > 0 ? 0 : 1));
            }
            return out;
        });

        s.get("briroza-server/member/message/list", r -> {
            Member m = r.auth();
            OrderRoutes.sweep(st);
            MessageGroup g = group(st, r.param("messageGroupType"));
            List<Object> out = new ArrayList<>();
            if (g == null) return out;
            for (Message x : st.messages) {
                if (!g.id.equals(x.groupId) || !visible(x, m)) continue;
                out.add(0, map("id", x.id, "createdDate", x.createdDate, "lastModifiedDate", x.createdDate, "bizId", x.bizId,
                        "title", x.title, "content", x.content, "tip", x.tip,
                        "bizObject", map("title", x.title, "content", x.content, "image", x.image),
                        "fromUserMessageStatus", map("isRead", false, "isDeleted", false),
                        "toUserMessageStatus", map("isRead", x.readBy.contains(m.id), "isDeleted", false)));
            }
            return out;
        });

        // Feedback (content + contactWay).
        s.post("briroza-server/member/message/consult", r -> {
            Member m = r.auth();
            if (r.params.containsKey("content")) {
                if (r.param("content").isEmpty()) throw new Err(400, "请输入您的宝贵意见！");
                String contact = r.param("contactWay");
                if (!Store.isPhone(contact) && !contact.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) throw new Err(400, "您输入的手机号或邮箱格式有误");
                Feedback f = new Feedback();
                f.id = st.nextId();
                f.memberId = m.id;
                f.content = r.param("content");
                f.contactWay = contact;
                f.createdDate = Store.now();
                st.feedbacks.add(f);
            } else {
                throw new Err(400, "参数错误");
            }
            return null;
        });

        // Read one message (id).
        s.post("briroza-server/member/message/read", r -> {
            Member m = r.auth();
            Message x = null;
            for (Message y : st.messages) if (y.id.equals(r.param("id")) && visible(y, m)) x = y;
            if (x == null) throw new Err(404, "消息不存在");
            if (!x.readBy.contains(m.id)) x.readBy.add(m.id);
            return null;
        });

        // Read a whole group (messageGroupId).
        s.post("briroza-server/member/message_group/read", r -> {
            Member m = r.auth();
            MessageGroup g = null;
            for (MessageGroup y : st.messageGroups) if (y.id.equals(r.param("messageGroupId"))) g = y;
            if (g == null) throw new Err(404, "消息分组不存在");
            for (Message x : st.messages) if (g.id.equals(x.groupId) && visible(x, m) && !x.readBy.contains(m.id)) x.readBy.add(m.id);
            return null;
        });

        // ---- profile ----

        // name = nickname, gender "0" male / "1" female; empty fields stay as they are.
        s.post("briroza-server/member/profile/updateInfo", r -> {
            Member m = r.auth();
            String name = r.param("name"), img = r.param("userImg"), gender = r.param("gender");
            if (!gender.isEmpty() && !gender.equals("0") && !gender.equals("1")) throw new Err(400, "性别有误");
            if (name.length() > 20) throw new Err(400, "昵称不能超过20个字");
            if (name.isEmpty() && img.isEmpty() && gender.isEmpty()) throw new Err(400, "没有要修改的资料");
            if (!name.isEmpty()) m.nickName = name;
            if (!img.isEmpty()) m.userImg = img;
            if (!gender.isEmpty()) m.gender = gender.equals("0") ? "MALE" : "FEMALE";
            return "修改成功";
        });

        // Changes the member name (the login phone); the SMS captcha must have gone to the new number.
        s.post("briroza-server/member/profile/updateUserName", r -> {
            Member m = r.auth();
            String name = r.param("name");
            if (!Store.isPhone(name)) throw new Err(400, "请输入正确的手机号");
            if (name.equals(m.username)) throw new Err(400, "新手机号不能与原手机号相同");
            if (st.memberByUsername(name) != null) throw new Err(400, "该手机号已被注册");
            st.checkCaptcha(name, r.param("captchaId"), r.param("captchaCode"));
            m.username = name;
            return "修改成功";
        });
    }

    // ---- addresses ----

    /** The member's addresses, the default first. */
    static List<Receiver> receivers(Store st, Member m) {
        List<Receiver> out = new ArrayList<>();
        for (Receiver x : st.receivers) {
            if (!x.memberId.equals(m.id)) continue;
            if (x.isDefault) out.add(0, x);
            else out.add(x);
        }
        return out;
    }

    static Receiver receiver(Store st, Member m, String id) {
        for (Receiver x : st.receivers) if (x.id.equals(id) && x.memberId.equals(m.id)) return x;
        throw new Err(404, "收货地址不存在");
    }

    /** The default address, else the first one, else null. */
    static Receiver defaultReceiver(Store st, Member m) {
        List<Receiver> all = receivers(st, m);
        return all.isEmpty() ? null : all.get(0);
    }

    /** Checks the form (consignee, phone, areaId of a district, address), then copies it. */
    static void fill(Store st, Receiver x, MallServer.Req r) {
        if (r.param("consignee").isEmpty()) throw new Err(400, "请输入姓名");
        if (!Store.isPhone(r.param("phone"))) throw new Err(400, "请输入正确的手机号");
        String areaId = r.param("areaId");
        boolean leaf = st.area(areaId) != null;
        for (Store.Area a : st.areas) if (areaId.equals(a.parentId)) leaf = false;
        if (!leaf) throw new Err(400, "请选择省市区");
        if (r.param("address").isEmpty()) throw new Err(400, "请输入详细地址");
        x.consignee = r.param("consignee");
        x.phone = r.param("phone");
        x.areaId = areaId;
        x.address = r.param("address");
    }

    /** Makes x the only default (want) or not; a member's only address is always the default. */
    static void setDefault(Store st, Member m, Receiver x, boolean want) {
        if (want) for (Receiver y : st.receivers) if (y.memberId.equals(m.id)) y.isDefault = false;
        x.isDefault = want || receivers(st, m).size() == 1;
    }

    /** The app's AddressBean shape. */
    static Map<String, Object> receiverBean(Store st, Receiver x) {
        return map("id", x.id, "consignee", x.consignee, "areaName", st.areaName(x.areaId), "phone", x.phone, "address", x.address,
                "zipCode", x.zipCode, "isDefault", x.isDefault, "area", st.areaBean(x.areaId));
    }

    // ---- coupons ----

    /** The member's unused coupons that have not expired, newest first. */
    static List<CouponCode> codes(Store st, Member m) {
        List<CouponCode> out = new ArrayList<>();
        for (CouponCode cc : st.couponCodes) {
            Coupon c = OrderRoutes.coupon(st, cc.couponId);
            if (cc.memberId.equals(m.id) && !cc.isUsed && c != null && !OrderRoutes.expired(c)) out.add(0, cc);
        }
        return out;
    }

    static boolean claimable(Store st, Member m, Coupon c) {
        if (!c.receivable || OrderRoutes.expired(c)) return false;
        for (CouponCode cc : st.couponCodes) if (cc.memberId.equals(m.id) && cc.couponId.equals(c.id)) return false;
        return true;
    }

    static String newCode(Store st) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 10; i++) sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
            boolean taken = false;
            for (CouponCode cc : st.couponCodes) taken |= cc.code.equals(sb.toString());
            if (!taken) return sb.toString();
        }
    }

    /** The app's CouponListBean shape. */
    static Map<String, Object> codeBean(Store st, CouponCode cc) {
        return map("id", cc.id, "code", cc.code, "isUsed", cc.isUsed, "usedDate", cc.usedDate, "createdDate", cc.createdDate,
                "lastModifiedDate", cc.usedDate != null ? cc.usedDate : cc.createdDate,
                "coupon", OrderRoutes.couponBean(st, OrderRoutes.coupon(st, cc.couponId)));
    }

    // ---- certifications ----

    /** The member's certifications, the default first. */
    static List<Certification> certifications(Store st, Member m) {
        List<Certification> out = new ArrayList<>();
        for (Certification c : st.certifications) {
            if (!c.memberId.equals(m.id)) continue;
            if (c.isDefault) out.add(0, c);
            else out.add(c);
        }
        return out;
    }

    static Certification certification(Store st, Member m, String id) {
        for (Certification c : st.certifications) if (c.id.equals(id) && c.memberId.equals(m.id)) return c;
        throw new Err(404, "认证信息不存在");
    }

    static void defaultCertification(Store st, Member m, Certification c) {
        for (Certification y : st.certifications) if (y.memberId.equals(m.id)) y.isDefault = false;
        c.isDefault = true;
    }

    /** True when the member has a passed certification (needed for cross-border goods). */
    static boolean certified(Store st, Member m) {
        for (Certification c : certifications(st, m)) if ("1".equals(c.status)) return true;
        return false;
    }

    /** 18 characters, the last one the ISO 7064 check digit of the first 17. */
    static boolean validIdcard(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    // ---- messages ----

    static boolean visible(Message x, Member m) {
        return x.memberId == null || x.memberId.equals(m.id);
    }

    static MessageGroup group(Store st, String type) {
        for (MessageGroup g : st.messageGroups) if (g.type.equals(type)) return g;
        return null;
    }

    /** Sends a message of group type ("1" notifications, "2" promotions, "3" logistics) to a member. */
    public static void notify(Store st, String memberId, String type, String title, String content, String bizId, String image) {
        MessageGroup g = group(st, type);
        if (g == null) return;
        Message x = new Message();
        x.id = st.nextId();
        x.groupId = g.id;
        x.memberId = memberId;
        x.title = title;
        x.content = content;
        x.bizId = bizId;
        x.image = image;
        x.createdDate = Store.now();
        st.messages.add(x);
    }
}
