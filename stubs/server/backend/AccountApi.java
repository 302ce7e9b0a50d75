/*
 * Stand-in for the app's backend server (not part of the app): accounts on port 9998 (/uc/user …:
 * login, guest login, SMS codes, sign-up, password, areas, community), and on 9991 the IM token and
 * the IM cloud's mailbox: a private or group message is kept for each recipient (a group's members but
 * the sender) until the recipient's device connects and takes it. The IM stand-in names its user by
 * the token's "<userId>@" part, as it does on connect.
 *
 * An SMS code is what an outside service would send to the phone: a random code kept in the "sms"
 * table (a test reads it with Backend.state().smsCode(phone)); replies never carry it.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AccountApi extends Api {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** How long a sent code, and then a verified phone, stays good. */
    private static final int CODE_MINUTES = 10;

    @Override
    protected void routes() {
        on(9998, "/uc/user/login", q -> {
            JSONObject u = resident(q.s("mobilephone"));
            if (u == null) {
                throw refuse("该手机号未注册");
            }
            if (!u.getString("password").equalsIgnoreCase(q.s("password"))) {
                throw refuse("密码错误");
            }
            u.put("logintime", now());
            return ok("登录成功").object(view(u));
        });

        // 注册 / 找回密码的短信验证码
        on(9998, "/uc/user/getCheckCode", q -> {
            String phone = q.s("recNum");
            String cat = q.s("cat");
            if ("register".equals(cat) && resident(phone) != null) {
                throw refuse("该手机号已注册");
            }
            if ("modpasswd".equals(cat) && resident(phone) == null) {
                throw refuse("该手机号未注册");
            }
            sendCode(phone, cat);
            return ok("验证码已发送");
        });

        on(9998, "/uc/user/verificationCode", q -> {
            JSONObject sms = checkCode(q.s("recNum"), q.s("code"), null);
            sms.put("verified", now());
            return ok("验证成功");
        });

        on(9998, "/uc/user/register", q -> {
            String phone = q.s("mobilephone");
            if (resident(phone) != null) {
                throw refuse("该手机号已注册");
            }
            JSONObject c = community(q.s("smallareaid"));
            if (c == null) {
                throw refuse("请选择您所在的社区");
            }
            useVerified(phone, "register");
            // 游客注册: 沿用该手机号的游客账号
            JSONObject u = table("users").find(x -> phone.equals(x.getString("mobilephone")));
            if (u == null) {
                u = table("users").insert(newUser(phone));
            }
            u.put("usertype", 1);
            u.put("grade", Math.max(1, u.getIntValue("grade")));
            u.put("nickname", "用户" + tail(phone));
            u.put("password", q.s("password"));
            moveTo(u, c);
            u.put("address", "null".equals(q.s("address")) ? "" : q.s("address"));
            u.put("logintime", now());
            return ok("注册成功").object(view(u));
        });

        on(9998, "/uc/user/modifyPassword", q -> {
            JSONObject u = resident(q.s("mobilephone"));
            if (u == null) {
                throw refuse("该手机号未注册");
            }
            useVerified(q.s("mobilephone"), "modpasswd");
            u.put("password", q.s("password"));
            return ok("密码修改成功");
        });

        // 游客: 验证码登录
        on(9998, "/uc/user/getGuestCheckCode", q -> {
            if (resident(q.s("mobilephone")) != null) {
                throw refuse("该手机号已注册，请用密码登录");
            }
            sendCode(q.s("mobilephone"), "guest");
            return ok("验证码已发送");
        });

        on(9998, "/uc/user/guestLogin", q -> {
            String phone = q.s("mobilephone");
            JSONObject sms = checkCode(phone, q.s("validatecode"), "guest");
            if (resident(phone) != null) {
                throw refuse("该手机号已注册，请用密码登录");
            }
            table("sms").remove(sms);
            JSONObject u = table("users").find(x -> phone.equals(x.getString("mobilephone")));
            if (u == null) {
                u = table("users").insert(newUser(phone));
                u.put("usertype", -1);
                u.put("grade", 0);
                u.put("nickname", "游客" + tail(phone));
            }
            u.put("logintime", now());
            return ok("登录成功").object(view(u));
        });

        // 省 → 市 → 区 → 小区, AddressEntity 的形状
        on(9998, "/uc/user/getAreas", q -> {
            Map<String, JSONObject> provinces = new LinkedHashMap<>();
            Map<String, JSONObject> cities = new LinkedHashMap<>();
            for (JSONObject a : table("areas")) {
                JSONObject p = provinces.computeIfAbsent(a.getString("province"),
                        k -> obj("province", k, "cities", new ArrayList<JSONObject>()));
                JSONObject c = cities.computeIfAbsent(a.getString("province") + "/" + a.getString("city"), k -> {
                    JSONObject city = obj("city", a.getString("city"), "areas", new ArrayList<JSONObject>());
                    list(p, "cities").add(city);
                    return city;
                });
                List<JSONObject> small = new ArrayList<>();
                for (JSONObject s : table("communities").where("areaid", a.get("areaid"))) {
                    small.add(obj("id", s.getIntValue("id"), "name", s.getString("name"), "areaid", s.getString("areaid")));
                }
                list(c, "areas").add(obj("area", a.getString("area"), "id", a.getString("areaid"),
                        "areaid", a.getString("areaid"), "smallAreas", small));
            }
            return ok().data(provinces.values());
        });

        on(9998, "/uc/agreement/queryUserAgreement", q -> ok().object(doc("agreement")));

        // 选择/修改所在社区
        on(9998, "/uc/user/modifyUserInfo?act=address", q -> {
            JSONObject u = user(q.s("userinfoid"));
            JSONObject c = community(q.s("smallareaid"));
            if (c == null) {
                throw refuse("地址不能为空，请选择社区");
            }
            moveTo(u, c);
            u.put("address", q.s("address"));
            return ok("修改成功").object(view(u));
        });

        // 融云 token (融云服务端 user/getToken 的形状, 不带 retCode); "<userId>@..." so the IM stand-in knows its user
        on(9991, "/hx_admin/rongcloud/getToken", q -> {
            JSONObject u = table("users").get(q.s("userId"));
            if (u == null) {
                return Reply.json(obj("code", 404, "errorMessage", "user not found"));
            }
            JSONObject t = table("imtokens").find("userId", u.getString("id"));
            if (t == null) {
                byte[] b = new byte[32];
                RANDOM.nextBytes(b);
                t = table("imtokens").insert(obj("userId", u.getString("id"),
                        "token", u.getString("id") + "@" + Base64.getEncoder().encodeToString(b)));
            }
            t.put("name", q.s("name"));
            t.put("portraitUri", q.s("portraitUri"));
            return Reply.json(obj("code", 200, "userId", u.getString("id"), "token", t.getString("token")));
        });

        on(9991, "/im/message/send", q -> {
            String from = q.s("token").split("@")[0];
            boolean group = "GROUP".equals(q.s("type"));
            List<String> to = new ArrayList<>();
            JSONObject sender = table("users").get(from);
            String title = sender == null ? from : sender.getString("nickname");
            if (group) {
                JSONObject g = table("groups").get(q.s("targetId"));
                to.addAll(csv(g == null ? "" : g.getString("members")));
                title = g == null ? q.s("targetId") : g.getString("name");
            } else if ("PRIVATE".equals(q.s("type")) && table("users").get(q.s("targetId")) != null) {
                to.add(q.s("targetId"));
            }
            to.remove(from);
            String target = group ? q.s("targetId") : from;
            for (String id : to) {
                table("immessages").insert(obj("to", id, "type", q.s("type"), "targetId", target,
                        "title", title, "from", from, "content", q.s("content")));
            }
            return Reply.json(obj("code", 200, "recipients", to.size()));
        });
        on(9991, "/im/message/pull", q -> {
            String user = q.s("token").split("@")[0];
            List<JSONObject> mine = table("immessages").where("to", user);
            table("immessages").removeIf(m -> user.equals(m.getString("to")));
            return Reply.json(obj("code", 200, "messages", mine));
        });
    }

    /** The registered (non-guest) user of that phone, or null. */
    static JSONObject resident(String phone) {
        return table("users").find(u -> phone.equals(u.getString("mobilephone")) && u.getIntValue("usertype") != -1);
    }

    /** A new code for the phone, replacing any earlier one. */
    private static void sendCode(String phone, String cat) {
        if (phone.isEmpty()) {
            throw refuse("请输入手机号");
        }
        table("sms").removeIf(s -> phone.equals(s.getString("phone")));
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        table("sms").insert(obj("phone", phone, "cat", cat, "code", code, "sent", now()));
    }

    /** The code record when the code is the one last sent to the phone (and still good). */
    private static JSONObject checkCode(String phone, String code, String cat) {
        JSONObject sms = table("sms").find("phone", phone);
        if (sms == null || (cat != null && !cat.equals(sms.getString("cat")))) {
            throw refuse("请先获取验证码");
        }
        if (!sms.getString("code").equals(code.trim())) {
            throw refuse("验证码错误");
        }
        if (older(sms.getString("sent"))) {
            throw refuse("验证码已过期，请重新获取");
        }
        return sms;
    }

    /** Uses up the phone's verification (verificationCode passed, for this purpose, lately). */
    private static void useVerified(String phone, String cat) {
        JSONObject sms = table("sms").find("phone", phone);
        if (sms == null || !cat.equals(sms.getString("cat")) || sms.getString("verified") == null
                || older(sms.getString("verified"))) {
            throw refuse("请先验证手机号");
        }
        table("sms").remove(sms);
    }

    private static boolean older(String time) {
        return LocalDateTime.parse(time, TIME).plusMinutes(CODE_MINUTES).isBefore(LocalDateTime.now());
    }

    /** A user record from the seed's template (defaults.user) for the phone. */
    private static JSONObject newUser(String phone) {
        JSONObject u = (JSONObject) doc("defaults").getJSONObject("user").clone();
        u.put("id", table("users").nextId());
        u.put("username", phone);
        u.put("mobilephone", phone);
        u.put("createdate", now());
        return u;
    }

    private static String tail(String phone) {
        return phone.length() > 4 ? phone.substring(phone.length() - 4) : phone;
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> list(JSONObject o, String key) {
        return (List<JSONObject>) o.get(key);
    }
}
