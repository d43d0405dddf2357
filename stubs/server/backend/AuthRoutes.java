// Backend stand-in: login, social login, registration, passwords and SMS captchas (AuthApi).
package backend;

import backend.MallServer.Err;
import backend.Store.Member;

import static backend.Store.map;

class AuthRoutes {
    static void register(MallServer s) {
        final Store st = s.store();

        s.post("login", r -> {
            if (r.param("username").isEmpty()) throw new Err(400, "请输入会员账号/手机号");
            Member m = st.memberByUsername(r.param("username"));
            if (m == null || m.password == null || !m.password.equals(r.params.get("password"))) throw new Err(400, "用户名或密码错误");
            return map("Authorization", st.login(m));
        });

        s.post("mobileLogin", r -> {
            String phone = r.param("username");
            st.checkCaptcha(phone, r.param("captchaId"), r.param("captchaCode"));
            Member m = st.memberByUsername(phone);
            if (m == null) throw new Err(400, "该手机号尚未注册");
            return map("Authorization", st.login(m));
        });

        // Finds the account of this WeChat/QQ user, or makes one from the platform's profile.
        s.post("otherLogin", r -> {
            String uid = r.param("uniqueId"), plugin = r.param("loginPluginId");
            if (uid.isEmpty() || plugin.isEmpty()) throw new Err(400, "授权登陆失败");
            Member found = null;
            for (Member m : st.members) if (uid.equals(m.uniqueId) && plugin.equals(m.loginPluginId)) found = m;
            if (found == null) {
                found = st.addMember(null, null, r.param("name").isEmpty() ? "用户" + uid.substring(Math.max(0, uid.length() - 4)) : r.param("name"));
                found.username = "u" + found.id;
                found.uniqueId = uid;
                found.loginPluginId = plugin;
                if (!r.param("userImg").isEmpty()) found.userImg = r.param("userImg");
                String sex = r.param("sex").toLowerCase();
                found.gender = sex.equals("m") || sex.equals("1") || sex.equals("男") ? "MALE"
                        : sex.equals("f") || sex.equals("2") || sex.equals("女") ? "FEMALE" : null;
            }
            return map("Authorization", st.login(found));
        });

        s.get("briroza-server/member/exists", r -> st.memberByUsername(r.param("mobile")) != null);

        s.get("briroza-server/common/captcha/sendSmsCaptcha", r -> {
            if (!Store.isPhone(r.param("phone"))) throw new Err(400, "请输入正确的手机号");
            return map("captchaId", st.sendCaptcha(r.param("phone")).id);
        });

        s.post("briroza-server/member/register/submit", r -> {
            String phone = r.param("username"), pwd = r.param("password");
            if (!Store.isPhone(phone)) throw new Err(400, "请输入正确的手机号");
            if (st.memberByUsername(phone) != null) throw new Err(400, "该手机号已存在");
            if (pwd.length() < 6) throw new Err(400, "密码不能少于6位");
            st.checkCaptcha(phone, r.param("captchaId"), r.param("captchaCode"));
            Member m = st.addMember(phone, pwd, "用户" + phone.substring(7));
            Member inviter = st.memberByUsername(r.param("spreadMemberUsername"));
            if (inviter != null) {
                m.spreadMember = inviter.username;
                st.addCommission(inviter, "REGISTER_COMMISSION", st.registerCommission, "邀请好友" + phone + "注册");
            }
            return null;
        });

        s.post("briroza-server/member/password/retrieve", r -> {
            Member m = st.memberByUsername(r.param("username"));
            if (m == null) throw new Err(400, "该手机号尚未注册");
            if (r.param("password").length() < 6) throw new Err(400, "密码不能少于6位");
            st.checkCaptcha(m.username, r.param("captchaId"), r.param("captchaCode"));
            m.password = r.param("password");
            st.logoutAll(m);
            return null;
        });

        s.post("briroza-server/member/password/update", r -> {
            Member m = r.auth();
            if (m.password != null && !m.password.equals(r.params.get("currentPassword"))) throw new Err(400, "旧密码错误");
            if (r.param("password").length() < 6) throw new Err(400, "密码不能少于6位");
            m.password = r.param("password");
            st.logoutAll(m);
            return null;
        });
    }
}
