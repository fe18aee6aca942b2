// Stand-in for the app's backend: sign-in, codes, accounts and profiles (/api/1/auth/*, regions, user extras).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static backend.BackendServer.OPTIONAL;
import static backend.BackendServer.PUBLIC;
import static backend.BackendServer.USER;
import static backend.Store.num;
import static backend.Store.object;
import static backend.Store.str;

/**
 * Logins check the phone and password (the app sends md5 of the password) or the code that the
 * stand-in "sent" for the phone; a code is good once, for the data's code_ttl_minutes. A login
 * issues an access token that later calls send in the "access-token" header.
 */
final class AuthApi {

    private AuthApi() {
    }

    /**
     * Binds each auth, profile, extra and region path to its handler with the access level it
     * needs. PUBLIC and OPTIONAL handlers run with or without a token. USER handlers are refused
     * with not_logged_in before they run when the access-token header maps to no user, so inside
     * them c.user is never null.
     */
    static void register(BackendServer s) {
        s.route("POST", "/api/1/auth/register_login_sms", PUBLIC, c -> sendCode(c, "login"));
        s.route("POST", "/api/1/auth/register_sms", PUBLIC, AuthApi::registerSms);
        // Unknown phones are refused before a code is issued, so a reset code only ever exists for
        // a registered number.
        s.route("POST", "/api/1/auth/reset_password_sms", PUBLIC, c -> {
            if (c.store.userByPhone(c.need("phone")) == null) {
                throw c.store.error("phone_not_registered");
            }
            return sendCode(c, "reset");
        });
        s.route("POST", "/api/1/auth/send_bind_sms", PUBLIC, c -> {
            // sendCode runs first, so a malformed phone fails with bad_phone before has_bind is
            // looked up. The code is issued whether or not the phone has an account.
            JsonObject data = sendCode(c, "bind");
            JsonObject user = c.store.userByPhone(c.need("phone"));
            // the phone has an account: the app then only asks for the code (ScreenRegister mode 1), else it registers
            data.addProperty("has_bind", user != null);
            return data;
        });
        // The new number is remembered per uid in pendingPhone and the code is keyed by that
        // number, which is why update_phone takes no phone parameter. A second request replaces
        // the pending number.
        s.route("POST", "/api/1/auth/update_phone_sms", USER, c -> {
            String phone = c.need("new_phone");
            if (c.store.userByPhone(phone) != null) {
                throw c.store.error("phone_registered");
            }
            c.store.pendingPhone.put(c.uid(), phone);
            issueCode(c.store, phone, "update_phone");
            return null;
        });
        s.route("POST", "/api/1/auth/update_phone", USER, c -> {
            String phone = c.store.pendingPhone.get(c.uid());
            // Without a pending number the answer is bad_code, the same as a wrong code.
            if (phone == null) {
                throw c.store.error("bad_code");
            }
            checkCode(c.store, phone, c.need("verify_code"));
            // The pending entry is dropped only after checkCode passes, so a wrong code can be
            // retried against the same number.
            c.store.pendingPhone.remove(c.uid());
            c.user.addProperty("phone", phone);
            return null;
        });
        s.route("POST", "/api/1/auth/login_client", PUBLIC, AuthApi::passwordLogin);
        s.route("POST", "/api/1/auth/register_login", PUBLIC, AuthApi::codeLogin);
        s.route("POST", "/api/1/auth/phone_register_login", PUBLIC, c -> {
            // The access_token must match a carrier_tokens entry of the data. That entry's phone
            // is signed in, and a user is created for it on first use.
            JsonObject entry = c.store.find("carrier_tokens", "token", c.need("access_token"));
            if (entry == null) {
                throw c.store.error("bad_carrier_token");
            }
            return login(c, userOrNew(c.store, str(entry, "phone")));
        });
        // Registers without signing in, so the data is null. The password is kept as sent, and
        // passwordLogin later compares its md5 with what the app sends.
        s.route("POST", "/api/1/auth/register", PUBLIC, c -> {
            String phone = c.need("phone");
            if (c.store.userByPhone(phone) != null) {
                throw c.store.error("phone_registered");
            }
            checkCode(c.store, phone, c.need("verify_code"));
            JsonObject user = newUser(c.store, phone);
            user.addProperty("password", c.need("password"));
            if (c.has("username")) {
                user.addProperty("username", c.param("username"));
            }
            // A WeChat account parked by wx_login is taken out of wechatBinds here. An unknown
            // bind_id gives null, which bindWechat ignores, so registration still succeeds.
            if (c.has("bind_id")) {
                bindWechat(c.store, user, c.store.wechatBinds.remove(c.param("bind_id")));
            }
            return null;
        });
        s.route("POST", "/api/1/auth/reset_password", PUBLIC, c -> {
            JsonObject user = c.store.userByPhone(c.need("phone"));
            if (user == null) {
                throw c.store.error("phone_not_registered");
            }
            // The code is looked up under the stored user's phone, the same number the user was
            // found by.
            checkCode(c.store, str(user, "phone"), c.need("verify_code"));
            user.addProperty("password", c.need("password"));
            return null;
        });
        s.route("POST", "/api/1/auth/wx_login", PUBLIC, c -> {
            // Codes are matched against the data's wechat_accounts. An account already bound signs
            // its user in. Otherwise the account is parked under a bind id for bind_phone or
            // register to finish, and the answer has is_login false with a null token and user.
            JsonObject account = c.store.find("wechat_accounts", "code", c.need("code"));
            if (account == null) {
                throw c.store.error("bad_wechat_code");
            }
            JsonObject user = wechatUser(c.store, account);
            if (user != null) {
                return login(c, user);
            }
            // A fresh store id behind the prefix, e.g. bind-57 when newId gives 57.
            String bindId = "bind-" + c.store.newId();
            c.store.wechatBinds.put(bindId, account);
            // c.extra entries are placed beside code and data in the answer, as login does for a
            // signed-in user.
            c.extra.addProperty("is_destroy_account", 0);
            return object("access_token", null, "user", null, "im", null, "bind_id", bindId, "is_login", false);
        });
        s.route("POST", "/api/1/auth/bind_phone", PUBLIC, c -> {
            JsonObject account = c.store.wechatBinds.get(c.need("bind_id"));
            if (account == null) {
                throw c.store.error("not_found");
            }
            String phone = c.need("phone");
            checkCode(c.store, phone, c.need("verify_code"));
            JsonObject user = userOrNew(c.store, phone);
            // The account may have been bound to another user since wx_login parked it, and then
            // the bind is refused.
            if (wechatUser(c.store, account) != null) {
                throw c.store.error("wechat_bound");
            }
            // The parked entry is removed only after every check has passed, so a failed attempt
            // can be retried with the same bind_id.
            c.store.wechatBinds.remove(c.param("bind_id"));
            bindWechat(c.store, user, account);
            return login(c, user);
        });
        s.route("POST", "/api/1/auth/bind_wechat", USER, c -> {
            JsonObject account = c.store.find("wechat_accounts", "code", c.need("code"));
            if (account == null) {
                throw c.store.error("bad_wechat_code");
            }
            JsonObject owner = wechatUser(c.store, account);
            // Binding the user's own account again is allowed, and only an account owned by
            // someone else is refused.
            if (owner != null && owner != c.user) {
                throw c.store.error("wechat_bound");
            }
            bindWechat(c.store, c.user, account);
            return null;
        });
        s.route("POST", "/api/1/auth/unbind_wechat", USER, c -> {
            // Removing the wechat object is enough to unbind, since wechatUser and profile read
            // the binding only from it.
            c.user.remove("wechat");
            return null;
        });
        s.route("GET", "/api/1/auth/profile_info/student", USER, c -> profile(c.store, c.user, c.token));
        // True while the user's identity number is 0.
        s.route("GET", "/api/1/auth/profile_info/whether_init_write", USER, c -> element(num(c.user, "identity") == 0));
        s.route("POST", "/api/1/auth/update_user_info", USER, AuthApi::updateUserInfo);
        s.route("POST", "/api/1/auth/add_school_and_score", USER, c -> {
            // The school must be found by the sent id, and the school's own stored id is what the
            // user keeps. The grade is kept as an int and the score as a double.
            JsonObject school = c.store.need("schools", c.need("school_id"));
            c.user.addProperty("school_id", num(school, "id"));
            c.user.addProperty("grade", c.intParam("grade"));
            c.user.addProperty("score", Double.parseDouble(c.need("score")));
            return null;
        });
        s.route("GET", "/api/1/auth/after_login_process", USER, c -> {
            // Only the id, ab_test_id and route of the first grow_route banner for the user's
            // grade are passed on, or null when there is none.
            JsonObject banner = ConfigApi.firstBanner(c.store, "grow_route", num(c.user, "grade"));
            return object("enter_guo_rou_banner", banner == null ? null
                    : object("id", banner.get("id"), "ab_test_id", banner.get("ab_test_id"), "route", banner.get("route")));
        });
        // Registered unsigned, so a request without a sign header is still taken. The credentials
        // come from the data's oss section and expire an hour after the server clock, e.g. a clock
        // of 1000 gives 3601000 ms.
        s.unsignedRoute("GET", "/api/1/auth/get_upload_token", OPTIONAL, c -> {
            JsonObject oss = c.store.data.getAsJsonObject("oss");
            long expiration = c.store.now() + 3600000L;
            // a host name, as real endpoints are: the OSS SDK sends an IP endpoint no Host header
            return object("bucket", str(oss, "bucket"), "endpoint", c.store.base.replace("127.0.0.1", "localhost"), "token_info", object("Credentials",
                    object("AccessKeyId", str(oss, "access_key_id"), "AccessKeySecret", str(oss, "access_key_secret"),
                            "SecurityToken", str(oss, "security_token"), "Expiration", c.store.iso(expiration))));
        });
        s.route("GET", "/api/1/auth/get_sls_write_token", OPTIONAL, c -> {
            JsonObject sls = c.store.data.getAsJsonObject("sls");
            // Expiration is the server clock plus duration_seconds in milliseconds, e.g. 900
            // seconds adds 900000. StatusCode is always 200.
            return object("token_info", object("StatusCode", 200, "AccessKeyId", str(sls, "access_key_id"),
                            "AccessKeySecret", str(sls, "access_key_secret"), "SecurityToken", str(sls, "security_token"),
                            "Expiration", c.store.iso(c.store.now() + c.longParam("duration_seconds") * 1000L)),
                    "store_info", object("client_auto_mine", object("endPoint", str(sls, "end_point"),
                            "projectName", str(sls, "project"), "logStoreName", str(sls, "log_store"))));
        });
        s.route("GET", "/api/1/login/protocol", PUBLIC, c -> object("v", c.store.data.getAsJsonObject("config").get("protocol_version")));
        s.route("POST", "/api/1/user/set_extra", USER, c -> {
            // Merges the JSON body's top-level keys into the user's extra object, and a new value
            // replaces an old one under the same key. Form parameters are not read. Without a JSON
            // body the extra object is only created.
            JsonObject extra = c.user.has("extra") ? c.user.getAsJsonObject("extra") : new JsonObject();
            if (c.body != null) {
                for (Map.Entry<String, JsonElement> e : c.body.entrySet()) {
                    extra.add(e.getKey(), e.getValue());
                }
            }
            c.user.add("extra", extra);
            return null;
        });
        s.route("GET", "/api/1/user/get_extra", USER, c -> {
            JsonObject extra = c.user.has("extra") ? c.user.getAsJsonObject("extra") : new JsonObject();
            // With a key the answer is Store.copy of that entry of extra. Without one the whole
            // extra object is answered.
            return c.has("key") ? Store.copy(extra, c.param("key")) : extra;
        });
        s.route("GET", "/api/1/region/get_all_citys", PUBLIC, c -> {
            JsonArray citys = new JsonArray();
            JsonArray hot = new JsonArray();
            for (JsonElement e : c.store.list("cities")) {
                // The same city object goes into both arrays when its hot flag is set, so
                // hot_citys is a subset of citys, kept in the order store.list gives.
                JsonObject city = object("id", e.getAsJsonObject().get("id"), "name", e.getAsJsonObject().get("name"));
                citys.add(city);
                if (Store.bool(e.getAsJsonObject(), "hot")) {
                    hot.add(city);
                }
            }
            return object("citys", citys, "hot_citys", hot);
        });
        s.route("GET", "/api/2/region/get_all_schools", PUBLIC, c -> {
            JsonArray schools = new JsonArray();
            // Schools are filtered by city_id exactly as sent, and only their id and name are
            // answered.
            for (JsonObject school : c.store.where("schools", "city_id", c.need("city_id"))) {
                schools.add(object("id", school.get("id"), "name", school.get("name")));
            }
            return object("schools", schools);
        });
    }

    // ---------------------------------------------------------------- codes

    private static JsonObject sendCode(Call c, String purpose) {
        String phone = c.need("phone");
        // issueCode checks the phone and stores the code. The answer only names the voice caller
        // from the app section.
        issueCode(c.store, phone, purpose);
        // type 1 is a voice code: the caller is the number that rings
        return object("caller", str(c.store.app(), "voice_caller"));
    }

    private static JsonObject registerSms(Call c) {
        String phone = c.need("phone");
        JsonObject user = c.store.userByPhone(phone);
        // A destroyed account's phone may register again. It gets a code and is_destroy_account 1,
        // while a live account is refused and a new phone gets 0.
        if (user != null && !Store.bool(user, "destroyed")) {
            throw c.store.error("phone_registered");
        }
        JsonObject data = sendCode(c, "register");
        data.addProperty("is_destroy_account", user != null ? 1 : 0);
        return data;
    }

    static void issueCode(Store store, String phone, String purpose) {
        // The phone must be a 1 followed by ten digits. Anything else, null included, is answered
        // bad_phone.
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw store.error("bad_phone");
        }
        // A code_length of 6 gives six digits, each 0-9. Leading zeros are kept because the code
        // is built as text.
        int length = num(store.app(), "code_length");
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(store.random.nextInt(10));
        }
        // The stored entry is code, purpose and issue time in ms as text. It replaces any earlier
        // code of the phone, whatever its purpose, and checkCode does not compare the purpose.
        // lastCodes keeps a copy for the lastCode hook that outlives its use.
        store.codes.put(phone, new String[]{code.toString(), purpose, String.valueOf(store.now())});
        store.lastCodes.put(phone, code.toString());
    }

    /** A right, unexpired code is used up; anything else is an error. */
    static void checkCode(Store store, String phone, String code) {
        String[] sent = store.codes.get(phone);
        // A wrong code leaves the stored one in place, so the user can try again.
        if (sent == null || !sent[0].equals(code)) {
            throw store.error("bad_code");
        }
        // With a ttl of 5 minutes a code is good for 300000 ms, and an age of exactly 300000 still
        // passes because the test is strictly greater.
        if (store.now() - Long.parseLong(sent[2]) > num(store.app(), "code_ttl_minutes") * 60000L) {
            store.codes.remove(phone);
            throw store.error("code_expired");
        }
        // The code is used up on success, so sending it again gives bad_code.
        store.codes.remove(phone);
    }

    // ---------------------------------------------------------------- logins

    private static JsonElement passwordLogin(Call c) {
        Store s = c.store;
        // client_id, client_secret and grant_type must all match, or the answer is bad_client
        // before the phone is looked up.
        if (!String.valueOf(str(s.app(), "client_id")).equals(c.param("client_id"))
                || !String.valueOf(str(s.app(), "client_secret")).equals(c.param("client_secret"))
                || !"password".equals(c.param("grant_type"))) {
            throw s.error("bad_client");
        }
        JsonObject user = s.userByPhone(c.need("phone"));
        // A user with no stored password gets phone_not_registered, the same as an unknown phone.
        if (user == null || !user.has("password")) {
            throw s.error("phone_not_registered");
        }
        // The stored password is hashed here and compared with the sent value, since the app sends
        // md5 of the password.
        if (!Store.md5(str(user, "password")).equals(c.need("password"))) {
            throw s.error("bad_password");
        }
        return login(c, user);
    }

    private static JsonElement codeLogin(Call c) {
        String phone = c.need("phone");
        // The code is checked and used up before the user lookup, so is_login_only with an unknown
        // phone still uses up the code.
        checkCode(c.store, phone, c.need("verify_code"));
        JsonObject user = c.store.userByPhone(phone);
        // Only "1" forbids creating an account. Any other value, or none, registers a new user.
        if (user == null && "1".equals(c.param("is_login_only"))) {
            throw c.store.error("phone_not_registered");
        }
        return login(c, user != null ? user : newUser(c.store, phone));
    }

    /** Issues a token for the user; the answer is the profile (LoginResultBean's "data"). */
    static JsonObject login(Call c, JsonObject user) {
        if (Store.bool(user, "disabled")) {
            throw c.store.error("account_disabled");
        }
        // The token is tk plus the first 24 hex characters of md5 of the id, a fresh id and the
        // time, so 26 characters in all. Each login adds a token and keeps the user's older ones.
        String token = "tk" + Store.md5(str(user, "id") + ":" + c.store.newId() + ":" + c.store.now()).substring(0, 24);
        c.store.tokens.put(token, str(user, "id"));
        // The destroyed flag is reported once as is_destroy_account 1 and then cleared. Signing in
        // revives the account, and the next login reports 0.
        c.extra.addProperty("is_destroy_account", Store.bool(user, "destroyed") ? 1 : 0);
        user.remove("destroyed");
        return profile(c.store, user, token);
    }

    private static JsonObject userOrNew(Store s, String phone) {
        JsonObject user = s.userByPhone(phone);
        return user != null ? user : newUser(s, phone);
    }

    /** A new student with the data's "new_user" defaults. */
    static JsonObject newUser(Store s, String phone) {
        // The new_user template is deep-copied so that users share no nested objects with it or
        // with each other.
        JsonObject user = s.data.getAsJsonObject("new_user").deepCopy();
        int id = s.newId();
        user.addProperty("id", id);
        user.addProperty("phone", phone);
        user.addProperty("create_time", s.nowIso());
        // The template's IM account and sig get the id appended, e.g. account a and id 42 give
        // a42, so each user's IM identity differs.
        JsonObject im = Store.obj(user, "im");
        if (im != null) {
            im.addProperty("account", str(im, "account") + id);
            im.addProperty("sig", str(im, "sig") + id);
        }
        // Users are keyed by the id as text, the same value login stores in tokens.
        s.users.put(String.valueOf(id), user);
        return user;
    }

    private static JsonObject wechatUser(Store s, JsonObject account) {
        // Scans all users for a wechat object with the account's union_id. The first match is
        // answered, or null if there is none.
        for (JsonObject u : s.users.values()) {
            JsonObject w = Store.obj(u, "wechat");
            if (w != null && str(account, "union_id").equals(str(w, "union_id"))) {
                return u;
            }
        }
        return null;
    }

    private static void bindWechat(Store s, JsonObject user, JsonObject account) {
        // A null account, from an unknown bind_id, binds nothing. Otherwise only union_id and
        // nickname are kept, replacing any earlier binding.
        if (account != null) {
            user.add("wechat", object("union_id", account.get("union_id"), "nickname", account.get("nickname")));
        }
    }

    // ---------------------------------------------------------------- profile

    /** The ProfileBean of the user: the user, the IM account and the token. */
    static JsonObject profile(Store s, JsonObject u, String token) {
        // the third-party sign-ins only: the app takes any entry as the bound WeChat (getWeChatUserAuth)
        JsonArray auth = new JsonArray();
        JsonObject wechat = Store.obj(u, "wechat");
        if (wechat != null) {
            auth.add(object("identity_type", "wechat", "username", str(wechat, "nickname")));
        }
        // When school_id is absent or JSON null there is no school, and the profile's school_id is
        // null.
        JsonObject school = u.has("school_id") && !u.get("school_id").isJsonNull() ? s.byId("schools", str(u, "school_id")) : null;
        JsonObject service = object("allow_change_school_name", true,
                // whether the field may be edited: the real name, the sex (-1 unset) and the birthday only while unset
                "real_name_status", str(u, "real_name") == null,
                "user_name_status", true,
                "sex_status", str(u, "sex") == null || num(u, "sex") == -1,
                "birthday_status", str(u, "birthday") == null,
                "school_name_status", true,
                "grade_status", true);
        // is_super is always false and allow_award_tips always true. personal_info_reward lists
        // the rewards still open to this user.
        JsonObject user = object("id", u.get("id"), "phone", str(u, "phone"), "username", str(u, "username"),
                "role", u.get("role"), "avatar_url", str(u, "avatar_url"), "is_staff", num(u, "is_staff"),
                "status", num(u, "status"), "is_super", false, "user_auth", auth,
                "over_half_year_no_login", Store.bool(u, "over_half_year_no_login"),
                "school_id", school == null ? null : school.get("id"), "school_name", str(school, "name"),
                "grade", u.has("grade") ? u.get("grade") : null, "score", Store.dbl(u, "score"),
                "sex", u.has("sex") ? u.get("sex") : null, "personal_info_service", service,
                "real_name", str(u, "real_name"), "birthday", str(u, "birthday"), "identity", num(u, "identity"),
                "personal_info_reward", rewards(s, u),
                "create_time", str(u, "create_time"), "award_tip_timeout", num(s.app(), "award_tip_timeout"),
                "allow_award_tips", true);
        // bind_id null and is_login true set this answer apart from wx_login's answer for an
        // account that isn't bound yet.
        return object("access_token", token, "user", user, "im", Store.copy(u, "im"), "bind_id", null, "is_login", true);
    }

    /** The data's rewards for the profile fields that the user has not filled in yet ("school" is school_id). */
    private static JsonArray rewards(Store s, JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("personal_info_rewards")) {
            String type = str(e.getAsJsonObject(), "type");
            String field = "school".equals(type) ? "school_id" : type;
            // A field that is absent or JSON null counts as unfilled. For example, a user with a
            // grade but no school_id gets the school reward and not the grade reward.
            if (!u.has(field) || u.get(field).isJsonNull()) {
                // The data's entries are deep-copied, so the answer shares no objects with the
                // data.
                out.add(e.deepCopy());
            }
        }
        return out;
    }

    /** update_user_info: each field sent (form or JSON body) changes the stored user. */
    private static JsonElement updateUserInfo(Call c) {
        Store s = c.store;
        JsonObject u = c.user;
        // identity, grade and sex are stored as the numbers intParam gives.
        for (String field : new String[]{"identity", "grade", "sex"}) {
            if (c.has(field)) {
                u.addProperty(field, c.intParam(field));
            }
        }
        if (c.has("school_id")) {
            // The school must be found, and its own stored id is what the user keeps.
            u.addProperty("school_id", num(s.need("schools", c.param("school_id")), "id"));
        }
        for (String field : new String[]{"real_name", "username"}) {
            if (c.has(field)) {
                u.addProperty(field, c.param(field));
            }
        }
        if (c.has("birthday")) {
            String birthday = c.param("birthday");
            // the JSON form sends epoch milliseconds (Calendar.getTimeInMillis), the form sends the date text
            if (birthday.matches("\\d{6,}")) {
                birthday = s.iso(Long.parseLong(birthday));
            }
            u.addProperty("birthday", birthday);
        }
        if (c.has("oss_id")) {
            // The avatar url is built from the uploaded object's id by store.ossUrl.
            u.addProperty("avatar_url", s.ossUrl(c.param("oss_id")));
        }
        // Either coordinate triggers the update, but both are then required through need.
        if (c.has("longitude") || c.has("latitude")) {
            u.add("location", object("longitude", Double.parseDouble(c.need("longitude")), "latitude", Double.parseDouble(c.need("latitude"))));
        }
        // Only the avatar url is answered, so the app can show the new one after an upload.
        return object("avatar_url", str(u, "avatar_url"));
    }

    private static JsonElement element(boolean b) {
        return Store.element(b);
    }
}
