// Stands for the sign-in service that the app's login code (com.ixlefen.ywlogin, com.ixlefen.reader.login.server,
// com.qq.reader.login.client.impl) talks to, served by the backend replacement under account/.
package com.ixlefen.dreamer.backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.ixlefen.dreamer.backend.DreamerBackend.obj;

/**
 * Paths are account/ plus the name of the login SDK's Urls method without its "Url" suffix (sendPhoneCode,
 * phoneLogin, autoLogin, logout, ...). Requests are form posts with the SDK's default fields; answers are
 * {code, message, data} with the user fields also at the top level, where the SDK's models read them.
 * A phone code is printed in the server's log; it is valid for ten minutes and five tries, and a new one
 * for the same number is refused within 60 seconds; after five wrong tries a new one first asks for the slider
 * captcha (nextAction 11) for the rest of those ten minutes.
 */
final class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long RESEND_MS = 60_000L;
    private static final long CODE_LIFE_MS = 600_000L;
    private static final long ALK_LIFE_MS = 30L * 86400_000L;

    private AccountApi() {
    }

    static Map<String, Object> answer(int code, String message, Object... fields) {
        Map<String, Object> m = obj(fields);
        m.put("code", code);
        m.put("message", message);
        m.put("msg", message);
        return m;
    }

    static String token(String prefix) {
        StringBuilder sb = new StringBuilder(prefix);
        for (int i = 0; i < 24; i++) {
            sb.append(Character.forDigit(RANDOM.nextInt(16), 16));
        }
        return sb.toString();
    }

    static void register(DreamerBackend b) {
        Store s = b.store;
        // The one-tap login settings give app id "local" and an empty secret, so the carrier SDK
        // gets no usable credentials; the real service hands out the app's own.
        b.route("account/settings", r -> answer(0, "ok", "forgetpwdUrl", "", "operatorPhonelogin", "",
                "phoneloginSdk", "4", "phoneloginSdkAppId", "local", "phoneloginSdkAppSecret", "", "data", obj()));
        // Only mainland China, Hong Kong and Macao are offered, where the real service lists many
        // more regions.
        b.route("account/phoneArea", r -> answer(0, "ok", "data", List.of(
                obj("country", "China", "chineseName", "中国大陆", "shortName", "CN", "code", "+86", "area", "86",
                        "section", "Z"),
                obj("country", "Hong Kong", "chineseName", "中国香港", "shortName", "HK", "code", "+852",
                        "area", "852", "section", "X"),
                obj("country", "Macao", "chineseName", "中国澳门", "shortName", "MO", "code", "+853", "area", "853",
                        "section", "A"))));
        DreamerBackend.Route send = r -> sendCode(s, r);
        b.route("account/sendPhoneCode", send);
        b.route("account/sendSafePhoneCode", send);
        b.route("account/smsVerifyCode", send);
        b.route("account/phoneLogin", r -> {
            Store.PhoneCode pc = checkCode(s, r.str("phonekey"), r.str("phone"), r.str("phonecode"));
            Store.User u = s.usersByPhone.get(pc.phone);
            if (u == null) {
                u = newUser(s);
                bindPhone(s, u, pc.phone);
            }
            return login(s, u);
        });
        b.route("account/submitSmsVerify", r -> {
            Store.PhoneCode pc = checkCode(s, r.str("sessionKey", r.str("phonekey")), r.str("phone"),
                    r.str("code", r.str("phonecode")));
            Store.User u = s.usersByPhone.get(pc.phone);
            if (u == null) {
                throw new DreamerBackend.Fail(-11021, "该手机号未注册");
            }
            return login(s, u);
        });
        b.route("account/register", r -> {
            String account = r.need("account");
            if (s.usersByPhone.containsKey(account)) {
                throw new DreamerBackend.Fail(-11030, "账号已存在");
            }
            Store.PhoneCode pc = checkCode(s, r.str("phonekey"), account, r.str("phonecode"));
            Store.User u = newUser(s);
            bindPhone(s, u, pc.phone);
            s.passwords.put(account, r.need("password"));
            return login(s, u);
        });
        b.route("account/checkAccount", r -> answer(0, "ok", "data",
                obj("isExist", s.usersByPhone.containsKey(r.need("account")) ? 1 : 0)));
        b.route("account/pwdLogin", r -> {
            String name = r.need("username");
            String pwd = s.passwords.get(name);
            if (pwd == null || !pwd.equals(r.str("password"))) {
                throw new DreamerBackend.Fail(-11040, "账号或密码错误");
            }
            return login(s, s.usersByPhone.get(name));
        });
        b.route("account/phoneIsBind", r -> {
            Store.User u = session(r);
            return answer(0, "ok", "isBind", u.phone != null,
                    "data", obj("isBind", u.phone != null, "phone", mask(u.phone)));
        });
        DreamerBackend.Route bind = r -> {
            Store.User u = session(r);
            Store.PhoneCode pc = checkCode(s, r.str("sessionKey", r.str("phone_key")), r.str("phone"),
                    r.str("phonecode", r.str("phone_code")));
            Store.User other = s.usersByPhone.get(pc.phone);
            if (other != null && other != u) {
                throw new DreamerBackend.Fail(-11047, "该手机号绑定账号数已超限");
            }
            bindPhone(s, u, pc.phone);
            return answer(0, "ok", "data", obj("phone", mask(u.phone)));
        };
        b.route("account/phoneBind", bind);
        b.route("account/safePhoneBind", bind);
        DreamerBackend.Route refresh = r -> {
            Store.User u = s.usersByAlk.get(r.str("alk"));
            if (u == null || u.alkExpire < Store.now() || !String.valueOf(u.guid).equals(r.str("ywguid"))) {
                throw new DreamerBackend.Fail(-11060, "登录已过期，请重新登录");
            }
            String renewed = u.key;
            Map<String, Object> answer = login(s, u);
            if (renewed != null) { // requests the app sent before the new key reached it still pass
                u.previousKey = renewed;
                s.usersByKey.put(renewed, u);
            }
            return answer;
        };
        b.route("account/autoLogin", refresh);
        b.route("account/autoLoginWithKey", refresh);
        b.route("account/logout", r -> {
            Store.User u = session(r);
            s.usersByKey.remove(u.key);
            s.usersByKey.remove(u.previousKey);
            s.usersByAlk.remove(u.alk);
            u.key = null;
            u.alk = null;
            return answer(0, "ok", "data", obj());
        });
        b.route("account/accessToken", r -> {
            Store.User u = session(r);
            return answer(0, "ok", "accessToken", u.key, "data", obj("accessToken", u.key));
        });
        // Teenager mode: a password turns it on; checking or closing needs the same password.
        b.route("account/teenagerStatus", r -> teen(session(r)));
        b.route("account/setTeenagerPwd", r -> {
            Store.User u = session(r);
            u.teenPwd = r.need("password");
            u.teenMode = true;
            return teen(u);
        });
        b.route("account/checkTeenagerPwd", r -> {
            Store.User u = session(r);
            if (u.teenPwd == null || !u.teenPwd.equals(r.str("password"))) {
                throw new DreamerBackend.Fail(-11070, "密码错误");
            }
            return teen(u);
        });
        b.route("account/closeTeenagerPwd", r -> {
            Store.User u = session(r);
            if (u.teenPwd == null || !u.teenPwd.equals(r.str("password"))) {
                throw new DreamerBackend.Fail(-11070, "密码错误");
            }
            u.teenMode = false;
            u.teenPwd = null;
            return teen(u);
        });
        b.route("account/changeTeenagerPwd", r -> {
            Store.User u = session(r);
            if (!u.teenMode) {
                throw new DreamerBackend.Fail(-11071, "未开启青少年模式");
            }
            u.teenPwd = r.need("password");
            return teen(u);
        });
        DreamerBackend.Route age = r -> {
            Store.User u = teenUser(s, r);
            int range = r.jsonObject().has("teenageUser") && r.jsonObject().getAsJsonObject("teenageUser").has("ageRange")
                    ? r.jsonObject().getAsJsonObject("teenageUser").get("ageRange").getAsInt() : -1;
            if (range >= 0) {
                s.ageRanges.put(u.guid, range);
            }
            int now = s.ageRanges.getOrDefault(u.guid, 0);
            return answer(0, "ok", "ageRange", now, "sessionKey", u.key,
                    "teenageUser", obj("guid", u.guid, "ageRange", now));
        };
        b.route("account/userTeenageAge", age);
        b.route("account/updateTeenageRange", age);
        // Sign-in routes that need another app or a carrier check that this machine cannot make.
        for (String name : new String[]{"qqNativeLogin", "qqConnectLogin", "weixinLogin", "weixinConnectionLogin",
                "visitorLogin", "phoneAutoLogin", "phoneAutoBind", "queryBindUserAuto", "queryBindUsers",
                "login", "validateCode", "reSendEmail", "safePhoneBindAuto"}) {
            b.route("account/" + name, r -> answer(-20012, "该登录方式在本机不可用"));
        }
    }

    private static Map<String, Object> teen(Store.User u) {
        return answer(0, "ok", "status", u.teenMode ? 1 : 0, "sessionKey", u.key,
                "data", obj("status", u.teenMode ? 1 : 0));
    }

    /** The JSON teen-age endpoints carry yw_guid and yw_key in the body. */
    private static Store.User teenUser(Store s, Req r) {
        Store.User u = s.usersByKey.get(r.str("yw_key"));
        if (u == null || !String.valueOf(u.guid).equals(r.str("yw_guid"))) {
            throw new DreamerBackend.Fail(-11060, "登录已过期，请重新登录");
        }
        return u;
    }

    /** The account named by the form's ywguid and ywkey. */
    private static Store.User session(Req r) {
        Store.User u = r.user();
        String guid = r.str("ywguid");
        if (u == null || (guid != null && !guid.equals(String.valueOf(u.guid)))) {
            throw new DreamerBackend.Fail(-11060, "登录已过期，请重新登录");
        }
        return u;
    }

    private static Object sendCode(Store s, Req r) {
        String phone = r.str("phone", r.str("mobile_phone_number", ""));
        String digits = phone.startsWith("+") ? phone.substring(1) : phone;
        if (digits.isEmpty()) {
            throw new DreamerBackend.Fail(-20001, "请输入手机号");
        }
        if (!digits.matches("\\d{6,15}") || (!phone.startsWith("+") && !digits.matches("1\\d{10}"))) {
            throw new DreamerBackend.Fail(-11010, "手机号格式不正确");
        }
        for (Store.PhoneCode old : s.phoneCodes.values()) {
            if (old.phone.equals(phone) && old.tries >= 5 && Store.now() - old.sentAt < CODE_LIFE_MS) {
                return answer(0, "ok", "nextAction", 11); // risk check after repeated wrong codes: slider captcha first
            }
            if (old.phone.equals(phone) && !old.used && Store.now() - old.sentAt < RESEND_MS) {
                throw new DreamerBackend.Fail(-11011, "验证码发送过于频繁，请稍后再试");
            }
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        String sessionKey = token("s");
        s.phoneCodes.put(sessionKey, new Store.PhoneCode(sessionKey, phone, code, Store.now()));
        s.lastCodes.put(phone, code);
        DreamerBackend.log("SMS code for " + phone + ": " + code);
        return answer(0, "ok", "nextAction", 0, "sessionKey", sessionKey, "data", obj("sessionKey", sessionKey));
    }

    private static Store.PhoneCode checkCode(Store s, String sessionKey, String phone, String code) {
        Store.PhoneCode pc = sessionKey == null ? null : s.phoneCodes.get(sessionKey);
        if (pc == null || pc.used || Store.now() - pc.sentAt > CODE_LIFE_MS) {
            throw new DreamerBackend.Fail(-20015, "请点击发送验证码");
        }
        if (phone != null && !phone.isEmpty() && !phone.equals(pc.phone)) {
            throw new DreamerBackend.Fail(-11022, "手机号与验证码不匹配");
        }
        if (code == null || !code.trim().equals(pc.code)) {
            if (++pc.tries >= 5) {
                pc.used = true;
            }
            throw new DreamerBackend.Fail(-11020, "验证码错误");
        }
        pc.used = true;
        return pc;
    }

    private static Store.User newUser(Store s) {
        Store.User u = new Store.User(20_000_000L + s.id());
        u.nickname = "用户" + (u.guid % 10000);
        u.icon = s.img("avatar", "u" + u.guid);
        s.users.put(u.guid, u);
        s.notice(u.guid, 4, "欢迎", "欢迎你，" + u.nickname + "！在这里创造你的角色，和他们聊天吧。", null);
        return u;
    }

    private static void bindPhone(Store s, Store.User u, String phone) {
        if (u.phone != null) {
            s.usersByPhone.remove(u.phone);
        }
        u.phone = phone;
        s.usersByPhone.put(phone, u);
    }

    /** Issues a new key, ticket and auto-login key; earlier ones stop working. */
    private static Map<String, Object> login(Store s, Store.User u) {
        if (u.key != null) {
            s.usersByKey.remove(u.key);
        }
        if (u.previousKey != null) {
            s.usersByKey.remove(u.previousKey);
            u.previousKey = null;
        }
        if (u.alk != null) {
            s.usersByAlk.remove(u.alk);
        }
        u.key = token("k");
        u.alk = token("a");
        u.alkExpire = Store.now() + ALK_LIFE_MS;
        s.usersByKey.put(u.key, u);
        s.usersByAlk.put(u.alk, u);
        List<Object> fields = new ArrayList<>(List.of("ywGuid", u.guid, "ywKey", u.key, "ticket", token("t"),
                "sessionKey", u.key, "autoLoginSessionKey", u.alk, "autoLoginKeepTime", 30,
                "autoLoginExpiredTime", u.alkExpire, "ywOpenId", "o" + u.guid));
        Map<String, Object> data = obj(fields.toArray());
        fields.add("data");
        fields.add(data);
        DreamerBackend.log("signed in user " + u.guid);
        return answer(0, "ok", fields.toArray());
    }

    static String mask(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
