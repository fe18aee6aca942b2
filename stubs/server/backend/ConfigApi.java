// Stand-in for the app's backend: configs, banners, the mall, orders and addresses, and the reports the app posts.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static backend.BackendServer.OPTIONAL;
import static backend.BackendServer.PUBLIC;
import static backend.BackendServer.USER;
import static backend.Store.arr;
import static backend.Store.num;
import static backend.Store.object;
import static backend.Store.str;

/**
 * Configs come from the data's "config" section (public configs by key, the client config with
 * the server's clock as server_time); banners from "banners" by position, grade and time window;
 * the mall from "products" and "mall"; orders and addresses from the user's data and the calls.
 */
final class ConfigApi {

    private ConfigApi() {
    }

    static void register(BackendServer s) {
        s.unsignedRoute("GET", "/api/1/config/client_config", OPTIONAL, c -> {
            JsonObject client = config(c.store).getAsJsonObject("client").deepCopy();
            client.addProperty("server_time", c.store.nowIso());
            return client;
        });
        s.unsignedRoute("GET", "/api/1/config/get_public_config", OPTIONAL, c -> {
            JsonElement value = config(c.store).getAsJsonObject("public").get(c.need("key"));
            if (value == null) {
                throw c.store.error("not_found");
            }
            return value.deepCopy();
        });
        s.route("GET", "/api/1/config/get_launch_config", OPTIONAL, c -> Store.copy(config(c.store), "launch"));
        s.route("GET", "/api/1/config/get_splash_screen_config", OPTIONAL, c -> {
            int grade = c.has("grade") ? c.intParam("grade") : 0;
            for (JsonObject b : banners(c.store, "splash", grade)) {
                if (num(b, "screen_type") == c.intParam("screenType")) {
                    JsonObject out = strip(b);
                    out.addProperty("begin_time", Store.millis(str(b, "start_time")) / 1000);
                    out.addProperty("end_time", Store.millis(str(b, "end_time")) / 1000);
                    return out;
                }
            }
            return null;
        });
        s.route("GET", "/api/1/config/grayscale_update_strategy", OPTIONAL, c -> {
            for (JsonElement e : arr(config(c.store), "gray_update")) {
                JsonObject strategy = e.getAsJsonObject();
                for (JsonElement v : arr(strategy, "app_versions")) {
                    if (v.getAsString().equals(c.param("appversion"))) {
                        return object("upgrade_type", strategy.get("upgrade_type"), "info", strategy.get("info"));
                    }
                }
            }
            return object("upgrade_type", 0, "info", null);
        });
        s.route("GET", "/api/1/config/check_grayscale_hit", OPTIONAL, c -> {
            boolean hit = false;
            for (JsonElement e : arr(config(c.store), "gray_users")) {
                hit |= c.user != null && e.getAsString().equals(c.uid());
            }
            return object("hit", hit);
        });
        s.unsignedRoute("GET", "/api/1/config/rn_bundle_config", OPTIONAL, c -> Store.copy(config(c.store), "rn_bundle"));
        s.route("POST", "/api/1/activity/oppo/report_app", OPTIONAL, c -> {
            c.store.log("oppo_reports", Store.GSON.toJsonTree(c.form).getAsJsonObject());
            return null;
        });
        s.route("POST", "/api/1/route_link/trace", OPTIONAL, c -> {
            c.store.log("traces", object("trace", c.param("trace"), "user_id", c.uid(), "time", c.store.nowIso()));
            return null;
        });
        s.route("POST", "/api/1/red_point/read", USER, c -> {
            c.store.putRecord(object("biz", c.need("biz"), "time", c.store.nowIso()), "red_point", c.uid(), c.param("biz"));
            return null;
        });

        // banners
        s.route("GET", "/api/1/activity/get_home_page_banner", OPTIONAL, ConfigApi::homeBanners);
        s.route("GET", "/api/1/clazz/clazz_list_banner", USER, c ->
                object("list", strip(banners(c.store, "my_clazz", num(c.user, "grade")))));
        s.route("GET", "/api/1/user/personal_summary", USER, c -> {
            List<JsonObject> orders = Store.filter(arr(c.user, "orders"), "status", "finished");
            JsonObject last = orders.isEmpty() ? null : orders.get(orders.size() - 1);
            JsonObject redeem = config(c.store).getAsJsonObject("redeem_code");
            int grade = c.has("grade") ? c.intParam("grade") : num(c.user, "grade");
            return object("order_num", arr(c.user, "orders").size(), "banner", strip(banners(c.store, "personal", grade)),
                    "coupon_num", num(c.user, "coupon_num"), "coin_num", num(c.user, "coin"),
                    "remaining", num(c.user, "balance"),
                    "has_refund_clazz", Store.filter(arr(c.user, "orders"), "status", "refunded").isEmpty() ? 0 : 1,
                    "lastest_order_id", last == null ? 0 : last.get("order_id"),
                    "redeem_code", object("isShow", Store.bool(redeem, "show"), "route", Store.copy(redeem, "route")));
        });
        s.route("GET", "/api/1/banner/comment", OPTIONAL, c -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : c.store.list("evaluations")) {
                JsonObject ev = e.getAsJsonObject();
                if (c.intParam("grade") == 0 || num(ev, "grade") == c.intParam("grade")) {
                    JsonObject teacher = c.store.teacher(str(ev, "teacher_id"));
                    JsonObject out = strip(ev);
                    out.add("teacher", teacher == null ? null : object("uid", teacher.get("id"), "real_name", teacher.get("username"),
                            "avatar_url", teacher.get("avatar_url"), "good_num", str(teacher, "good_num")));
                    all.add(out);
                }
            }
            return object("comment_count", String.valueOf(all.size()), "comment_list", page(all, c.intParam("page"), c.intParam("size")));
        });
        s.route("GET", "/api/1/banner/get-random-action-content", OPTIONAL, c -> {
            JsonArray actions = new JsonArray();
            for (JsonElement e : c.store.list("random_actions")) {
                JsonObject action = e.getAsJsonObject();
                if (Store.millis(str(action, "time")) <= c.store.now()) {
                    actions.add(object("type", action.get("type"), "content", action.get("content"), "avatar_url", action.get("avatar_url")));
                }
            }
            return object("timestamp", c.store.now() / 1000, "action_list", actions);
        });

        // mall
        s.route("GET", "/api/3/mall/get_product_list", OPTIONAL, ConfigApi::productList);
        s.route("GET", "/api/1/mall/get_product_detail", OPTIONAL, ConfigApi::productDetail);
        s.route("GET", "/api/1/mall/get_mall_module_info", OPTIONAL, c -> {
            JsonArray products = new JsonArray();
            for (JsonObject p : c.store.where("products", "mall_module_id", c.need("mall_module_id"))) {
                JsonArray teachers = new JsonArray();
                for (JsonElement t : arr(p, "teacher_ids")) {
                    JsonObject teacher = c.store.teacher(t.getAsString());
                    teachers.add(object("name", teacher.get("username"), "avatar_url", teacher.get("avatar_url"),
                            "is_tutor", "master".equals(str(teacher, "role"))));
                }
                products.add(object("sku_id", p.get("sku_id"), "name", p.get("name"), "subject_tag", p.get("subject_tag"),
                        "tag_type", num(p, "tag_type"), "time", p.get("time_text"),
                        "difficulty_star_count", num(p, "difficulty_star_count"),
                        "remain_num", num(p, "sell_limit") - soldNum(c.store, p), "price", p.get("price"),
                        "original_price", p.get("original_price"), "teachers", teachers));
            }
            JsonObject mall = c.store.data.getAsJsonObject("mall");
            return object("time_maps", Store.copy(mall, "time_maps"), "editions", Store.copy(mall, "editions"),
                    "clazz_product_list", products);
        });

        // orders and addresses
        s.route("GET", "/api/1/pay/get_order_list", USER, c -> {
            JsonArray finished = new JsonArray();
            for (JsonObject order : Store.filter(arr(c.user, "orders"), "status", "finished")) {
                finished.add(object("order_id", order.get("order_id"), "amount", order.get("amount")));
            }
            return object("finish_sub_orders", finished);
        });
        s.route("GET", "/api/1/pay/get_orders_latest_delivery", USER, c -> {
            JsonObject latest = null;
            for (JsonElement e : arr(c.user, "orders")) {
                if (e.getAsJsonObject().has("delivery")) {
                    latest = e.getAsJsonObject();
                }
            }
            return latest == null ? null : object("order_id", latest.get("order_id"), "delivery", latest.get("delivery"));
        });
        s.route("GET", "/api/1/pay/get_order_addresses", USER, c -> object("order_addresses", addresses(c.user).deepCopy()));
        s.route("POST", "/api/1/pay/create_order_address", USER, c -> {
            JsonObject address = address(c, c.store.newId());
            if (num(address, "is_default") == 1 || addresses(c.user).size() == 0) {
                clearDefault(c.user);
                address.addProperty("is_default", 1);
            }
            addresses(c.user).add(address);
            return object("id", address.get("id"));
        });
        s.route("POST", "/api/1/pay/update_order_address", USER, c -> {
            JsonObject old = Store.find(addresses(c.user), "id", c.need("id"));
            if (old == null) {
                throw c.store.error("not_found");
            }
            JsonObject address = address(c, c.longParam("id"));
            if (num(address, "is_default") == 1) {
                clearDefault(c.user);
            }
            for (String key : address.keySet()) {
                old.add(key, address.get(key));
            }
            return null;
        });
        s.route("POST", "/api/1/pay/update_order_contact_address", USER, c -> {
            String key = c.has("order_id") ? "order_id" : "yz_order_id";
            JsonObject order = Store.find(arr(c.user, "orders"), key, c.need(key));
            JsonObject address = Store.find(addresses(c.user), "is_default", 1);
            if (order == null || address == null) {
                throw c.store.error("not_found");
            }
            order.add("address", address.deepCopy());
            return null;
        });
    }

    static JsonObject config(Store s) {
        return s.data.getAsJsonObject("config");
    }

    // ---------------------------------------------------------------- banners

    /** The banners of the position that suit the grade (0: any) and are shown now, by priority_seq. */
    static List<JsonObject> banners(Store s, String position, int grade) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : s.where("banners", "position", position)) {
            boolean gradeOk = grade == 0 || !b.has("grades");
            for (JsonElement g : arr(b, "grades")) {
                gradeOk |= g.getAsInt() == grade;
            }
            boolean timeOk = (!b.has("start_time") || Store.millis(str(b, "start_time")) <= s.now())
                    && (!b.has("end_time") || s.now() < Store.millis(str(b, "end_time")));
            if (gradeOk && timeOk) {
                out.add(b);
            }
        }
        out.sort((a, b) -> Integer.compare(num(a, "priority_seq"), num(b, "priority_seq")));
        return out;
    }

    static JsonObject firstBanner(Store s, String position, int grade) {
        List<JsonObject> list = banners(s, position, grade);
        return list.isEmpty() ? null : strip(list.get(0));
    }

    /** The banner without the stand-in's own selection keys. */
    static JsonObject strip(JsonObject banner) {
        JsonObject out = banner.deepCopy();
        out.remove("position");
        out.remove("grades");
        return out;
    }

    static JsonArray strip(List<JsonObject> banners) {
        JsonArray out = new JsonArray();
        for (JsonObject b : banners) {
            out.add(strip(b));
        }
        return out;
    }

    private static JsonElement homeBanners(Call c) {
        Store s = c.store;
        int grade = c.has("grade") ? c.intParam("grade") : c.user != null ? num(c.user, "grade") : 0;
        JsonArray cards = strip(banners(s, "activity_card", grade));
        JsonArray cardList = new JsonArray();
        for (JsonElement e : cards) {
            JsonObject card = e.getAsJsonObject();
            JsonObject route = Store.obj(card, "route");
            cardList.add(object("id", card.get("id"), "subject_id", num(card, "subject_id"), "ab_test_id", num(card, "ab_test_id"),
                    "banner_group_id", num(card, "banners_group_id"), "pic_url", Store.copy(Store.obj(card, "info"), "pic_url"),
                    "priority_seq", num(card, "priority_seq"), "group_priority_seq", num(card, "group_priority_seq"),
                    "route", route == null ? null : object("type", route.get("type"), "param", Store.copy(route, "params")),
                    "info", Store.copy(card, "info")));
        }
        c.extra.add("activity_clazz_card_list", cardList);
        JsonObject trial = Store.obj(s.data.getAsJsonObject("mall"), "trial_banner_group");
        return object("go_to_see", firstBanner(s, "go_to_see", grade),
                "activity_clazz_card_list", cards,
                "login_register_banner", firstBanner(s, "login_register", grade),
                "activity_clazz_card", cards.size() == 0 ? null : cards.get(0),
                "guidancesBeans", Store.copy(s.data.getAsJsonObject("mall"), "guidances"),
                "home_page_banner", object("middle_banner", firstBanner(s, "middle", grade),
                        "pop_up_banner", firstBanner(s, "pop_up", grade),
                        "banners", strip(banners(s, "home", grade)),
                        "pad_banners", strip(banners(s, "pad", grade))),
                "trial_clazz_banners", object("grade", grade, "title", str(trial, "title"),
                        "banners", strip(banners(s, "trial", grade))));
    }

    // ---------------------------------------------------------------- mall

    private static JsonElement productList(Call c) {
        Store s = c.store;
        int grade = c.intParam("grade");
        boolean home = "true".equals(c.param("is_home"));
        JsonObject mall = s.data.getAsJsonObject("mall");
        Set<Integer> grades = new LinkedHashSet<>();
        Set<String> subjects = new LinkedHashSet<>();
        JsonArray modules = new JsonArray();
        for (JsonElement e : s.list("products")) {
            JsonObject p = e.getAsJsonObject();
            grades.add(num(p, "grade"));
            if ((grade != 0 && num(p, "grade") != grade) || (home && !Store.bool(p, "home"))) {
                continue;
            }
            subjects.add(str(p, "subject_id"));
            JsonArray teachers = new JsonArray();
            for (JsonElement t : arr(p, "teacher_ids")) {
                teachers.add(object("avatar_url", s.teacher(t.getAsString()).get("avatar_url")));
            }
            modules.add(object("mall_module_id", p.get("mall_module_id"), "mall_module_classify_id", p.get("mall_module_classify_id"),
                    "sku_id", p.get("sku_id"), "title", p.get("name"), "subject_tag", p.get("subject_tag"),
                    "hot_text", p.get("hot_text"), "time", p.get("time_text"), "price", p.get("price"),
                    "original_price", p.get("original_price"), "difficulty_star_count", num(p, "difficulty_star_count"),
                    "has_multi_level", num(p, "has_multi_level"), "clazz_level", num(p, "clazz_level"), "teachers", teachers));
        }
        JsonArray subjectsAll = new JsonArray();
        for (String id : subjects) {
            JsonObject subject = s.byId("subjects", id);
            subjectsAll.add(object("subject_id", subject.get("id"), "subject_name", subject.get("name")));
        }
        JsonArray classifies = new JsonArray();
        for (JsonElement e : arr(mall, "classifies")) {
            if (subjects.contains(str(e.getAsJsonObject(), "subject_id"))) {
                classifies.add(e.deepCopy());
            }
        }
        return object("up_grade_time", mall.get("up_grade_time"), "grades_all", new ArrayList<>(grades),
                "subjects_all", subjectsAll, "guidances", Store.copy(mall, "guidances"),
                "clazz_level_infos", Store.copy(mall, "clazz_levels"), "mall_module_classify_list", classifies,
                "mall_module_list", modules);
    }

    private static JsonElement productDetail(Call c) {
        Store s = c.store;
        JsonObject p = s.find("products", "sku_id", c.need("sku_id"));
        if (p == null) {
            throw s.error("not_found");
        }
        JsonObject order = c.user == null ? null : Store.find(arr(c.user, "orders"), "sku_id", str(p, "sku_id"));
        JsonArray teachers = new JsonArray();
        for (JsonElement t : arr(p, "teacher_ids")) {
            JsonObject teacher = s.teacher(t.getAsString());
            teachers.add(object("id", teacher.get("id"), "username", teacher.get("username"), "avatar_url", teacher.get("avatar_url"),
                    "is_tutor", "master".equals(str(teacher, "role")), "tags", Store.copy(teacher, "tags")));
        }
        JsonArray plans = new JsonArray();
        for (JsonObject plan : s.plansOf(str(p, "clazz_id"))) {
            plans.add(object("seq", plan.get("seq"), "title", plan.get("title"), "lesson_type", 1,
                    "time_title", s.iso(Store.millis(str(plan, "start_time"))).substring(0, 16).replace('T', ' '),
                    "step", new JsonArray()));
        }
        JsonArray labels = new JsonArray();
        for (JsonElement l : arr(p, "labels")) {
            labels.add(object("label", object("name", l.getAsString())));
        }
        JsonObject sellInfo = object("sku_id", p.get("sku_id"), "order_id", order == null ? null : str(order, "order_id"),
                "price", p.get("price"), "original_price", p.get("original_price"),
                "has_bought", order != null && "finished".equals(str(order, "status")), "has_paying_order", null,
                "sell_limit", num(p, "sell_limit"), "sold_num", soldNum(s, p),
                "sell_start_time", p.get("sell_start_time"), "sell_stop_time", p.get("sell_stop_time"));
        JsonObject product = object("id", p.get("id"), "type", num(p, "type"), "name", p.get("name"), "banner", p.get("banner"),
                "banner_video_url", Store.copy(p, "banner_video_url"), "banner_video_title", Store.copy(p, "banner_video_title"),
                "time_text", p.get("time_text"), "lesson_num", plans.size(), "sell_info", sellInfo,
                "enroll_test_detail", "true".equals(c.param("with_enroll_test_detail")) ? Store.copy(p, "enroll_test") : null,
                "clazz_labels", labels, "teachers", teachers, "clazz_plans", plans, "intros2", Store.copy(p, "intros"));
        return object("product", product);
    }

    /** The data's sold number plus the enrolments of the stand-in's users. */
    static int soldNum(Store s, JsonObject product) {
        int sold = num(product, "sold_num");
        for (JsonObject u : s.users.values()) {
            for (JsonObject order : Store.filter(arr(u, "orders"), "sku_id", str(product, "sku_id"))) {
                sold += Store.bool(order, "placed_here") ? 1 : 0;
            }
        }
        return sold;
    }

    /**
     * Stand-in for the pay pages (RN/H5 with WeChat Pay or Alipay): a finished order of the
     * product for the user, who joins the first team of the product's clazz.
     */
    static JsonObject buy(Store s, JsonObject user, String skuId) {
        JsonObject p = s.find("products", "sku_id", skuId);
        if (p == null) {
            throw s.error("not_found");
        }
        if (!user.has("orders")) {
            user.add("orders", new JsonArray());
        }
        JsonObject order = object("order_id", s.newId(), "sku_id", p.get("sku_id"), "amount", (double) num(p, "price"),
                "status", "finished", "create_time", s.nowIso(), "placed_here", true);
        user.getAsJsonArray("orders").add(order);
        if (p.has("clazz_id") && s.teamOf(user, str(p, "clazz_id")) == null) {
            List<JsonObject> teams = s.where("teams", "clazz_id", str(p, "clazz_id"));
            if (!teams.isEmpty()) {
                teams.get(0).getAsJsonArray("students").add(user.get("id"));
            }
        }
        return order;
    }

    // ---------------------------------------------------------------- addresses

    private static JsonArray addresses(JsonObject user) {
        if (!user.has("addresses")) {
            user.add("addresses", new JsonArray());
        }
        return user.getAsJsonArray("addresses");
    }

    private static JsonObject address(Call c, long id) {
        JsonObject a = object("id", id);
        for (String key : new String[]{"contact_name", "contact_phone", "country", "province", "city", "district", "street", "detail"}) {
            if (c.param(key) != null) {
                a.addProperty(key, c.param(key));
            }
        }
        a.addProperty("is_default", c.intParam("is_default"));
        return a;
    }

    private static void clearDefault(JsonObject user) {
        for (JsonElement e : addresses(user)) {
            e.getAsJsonObject().addProperty("is_default", 0);
        }
    }

    /** The page (1-based; 0 counts as 1) of the list; size 0 means all. */
    static JsonArray page(List<JsonObject> all, int page, int size) {
        JsonArray out = new JsonArray();
        int from = size <= 0 ? 0 : (Math.max(page, 1) - 1) * size;
        int to = size <= 0 ? all.size() : Math.min(all.size(), from + size);
        for (int i = from; i < to; i++) {
            out.add(all.get(i));
        }
        return out;
    }
}
