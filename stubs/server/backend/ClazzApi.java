// Stand-in for the app's backend: my classes, class and lesson details, teachers, materials, attendance, comments.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.USER;
import static backend.Store.arr;
import static backend.Store.millis;
import static backend.Store.num;
import static backend.Store.object;
import static backend.Store.str;

/**
 * The user's classes are the clazzes whose teams list the user; a lesson's state (not started,
 * live, finished, replay) follows its times and the server's clock, the homework's state the
 * answers the user submitted.
 */
final class ClazzApi {

    private ClazzApi() {
    }

    static void register(BackendServer s) {
        s.route("GET", "/api/1/clazz/get_my_clazz_list_first", USER, ClazzApi::myClazzList);
        s.route("GET", "/api/1/clazz/get_my_clazz_list_more", USER, ClazzApi::myClazzList);
        s.route("GET", "/api/1/user/msg_prompt", USER, ClazzApi::prompt);
        s.route("GET", "/api/5/clazz/get_clazz_detail", USER, ClazzApi::clazzDetail);
        s.route("GET", "/api/1/exchange/status", USER, c -> Store.element(num(myClazz(c, c.need("clazz_id")), "exchange_status")));
        s.route("GET", "/api/1/clazz/get_clazz_plan_detail", USER, c -> {
            JsonObject plan = myPlan(c, c.need("clazz_plan_id"));
            return object("server_time", c.store.nowIso(), "clazz_plan", planDetail(c.store, c.user, plan));
        });
        s.route("GET", "/api/1/clazz/get_unfinish_clazz_plan", USER, c -> {
            JsonArray out = new JsonArray();
            long horizon = c.store.now() + num(c.store.app(), "remind_hours") * 3600000L;
            for (JsonObject clazz : c.store.clazzesOf(c.user)) {
                for (JsonObject plan : c.store.plansOf(str(clazz, "id"))) {
                    long start = millis(str(plan, "start_time"));
                    if (start > c.store.now() && start <= horizon) {
                        out.add(object("name", str(clazz, "title") + " " + str(plan, "title"),
                                "start_time", plan.get("start_time"), "stop_time", plan.get("stop_time")));
                    }
                }
            }
            return out;
        });
        s.route("GET", "/api/1/clazz/get_my_unfinished_clazzs", USER, ClazzApi::unfinishedClazzs);
        s.route("GET", "/api/1/clazz/get_test_clazz_detail", USER, c -> {
            JsonArray plans = new JsonArray();
            for (JsonElement e : c.store.list("auditions")) {
                JsonObject a = e.getAsJsonObject();
                if (num(a, "grade") == num(c.user, "grade") || num(c.user, "grade") == 0) {
                    JsonObject teacher = c.store.teacher(str(a, "teacher_id"));
                    // the row opens the live room of its lesson
                    plans.add(object("id", a.get("clazz_plan_id"), "teacher", object("username", teacher.get("username"), "avatar_url", teacher.get("avatar_url"))));
                }
            }
            return object("clazz_plans", object("clazz_plan_not_finished", plans));
        });
        s.route("GET", "/api/1/clazz/get_my_maters", USER, c -> {
            JsonArray out = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject clazz : c.store.clazzesOf(c.user)) {
                JsonObject team = c.store.teamOf(c.user, str(clazz, "id"));
                JsonObject master = c.store.teacher(str(team, "master_id"));
                // the app talks to a master as IM user "imt_" + master_id
                if (master != null && !seen.contains(str(master, "id"))) {
                    seen.add(str(master, "id"));
                    out.add(object("master_id", str(master, "id")));
                }
            }
            return out;
        });
        s.route("GET", "/api/1/clazz/team_contact_teacher_info", USER, c -> {
            JsonObject team = c.store.need("teams", c.need("team_id"));
            return object("name", str(c.store.teacher(str(team, "master_id")), "username"));
        });
        s.route("GET", "/api/1/clazz/get_team_teachers", USER, c -> {
            JsonObject team = c.store.need("teams", c.need("team_id"));
            JsonObject clazz = c.store.clazz(str(team, "clazz_id"));
            return object("team", object("mentor", teacherCard(c.store, str(clazz, "teacher_id")),
                    "tutor", teacherCard(c.store, str(team, "master_id"))));
        });
        s.route("GET", "/api/1/clazz/get_student_clazzs_basic_info", USER, c -> {
            JsonArray clazzs = new JsonArray();
            int maxGrade = 0;
            for (JsonObject clazz : c.store.clazzesOf(c.user)) {
                clazzs.add(object("id", clazz.get("id"), "name", clazz.get("title"),
                        "file_count", c.store.where("materials", "clazz_id", str(clazz, "id")).size()));
                maxGrade = Math.max(maxGrade, num(clazz, "grade"));
            }
            return object("clazzs", clazzs, "default_grade", num(c.user, "grade") != 0 ? num(c.user, "grade") : maxGrade);
        });
        s.route("GET", "/api/2/clazz_file/list", USER, c -> {
            JsonArray list = new JsonArray();
            for (JsonObject clazz : c.store.clazzesOf(c.user)) {
                list.add(object("id", clazz.get("id"), "name", clazz.get("title"),
                        "file_count", c.store.where("materials", "clazz_id", str(clazz, "id")).size()));
            }
            return object("list", list);
        });
        s.route("GET", "/api/2/clazz_file/detail", USER, c -> {
            JsonArray list = new JsonArray();
            for (JsonObject m : c.store.where("materials", "clazz_id", str(myClazz(c, c.need("clazz_id")), "id"))) {
                list.add(material(c.store, m));
            }
            return object("list", list);
        });
        s.route("GET", "/api/1/clazz/get_praise_rank", USER, ClazzApi::praiseRank);
        s.route("GET", "/api/1/live/clazz_report_list", USER, ClazzApi::reportList);
        s.route("GET", "/api/1/attendance/record", USER, c -> {
            JsonObject clazz = c.has("clazz_id") ? myClazz(c, c.param("clazz_id"))
                    : c.store.clazz(str(myPlan(c, c.need("clazz_plan_id")), "clazz_id"));
            return attendance(c.store, c.user, clazz);
        });
        s.route("POST", "/api/1/attendance/sign", USER, c -> sign(c, myPlan(c, c.need("clazz_plan_id"))));
        s.route("POST", "/api/1/live/sign_in", USER, c -> {
            sign(c, myPlan(c, c.need("clazz_plan_id")));
            return null;
        });
        s.route("GET", "/api/1/comment/get_comment", USER, ClazzApi::comment);
        s.route("POST", "/api/1/comment/do_comment", USER, ClazzApi::doComment);
        s.route("GET", "/api/1/comment/get_new_reply", USER, c -> {
            JsonArray replies = new JsonArray();
            for (JsonElement e : c.store.list("comment_replies")) {
                JsonObject reply = e.getAsJsonObject();
                JsonObject comment = c.store.record("comment", c.uid(), str(reply, "clazz_plan_id"));
                if (comment != null) {
                    JsonObject teacher = c.store.teacher(str(reply, "teacher_id"));
                    replies.add(object("teacher_name", teacher.get("username"), "teacher_avatar", teacher.get("avatar_url"),
                            "content", reply.get("content"),
                            "comment", object("student_name", str(c.user, "username"), "content", comment.get("content"))));
                }
            }
            return object("replies", replies);
        });
    }

    // ---------------------------------------------------------------- access

    /** The clazz, which must be one of the user's. */
    static JsonObject myClazz(Call c, String clazzId) {
        JsonObject clazz = c.store.clazz(clazzId);
        if (clazz == null || c.store.teamOf(c.user, clazzId) == null) {
            throw c.store.error("not_found");
        }
        return clazz;
    }

    /** The plan, which must belong to one of the user's clazzes. */
    static JsonObject myPlan(Call c, String planId) {
        JsonObject plan = c.store.plan(planId);
        if (plan == null || c.store.teamOf(c.user, str(plan, "clazz_id")) == null) {
            throw c.store.error("not_found");
        }
        return plan;
    }

    static JsonObject teacherCard(Store s, String id) {
        JsonObject t = s.teacher(id);
        return t == null ? null : object("id", str(t, "id"), "username", t.get("username"), "avatar_url", t.get("avatar_url"),
                "intro_simple", Store.copy(t, "intro"));
    }

    static String subjectName(Store s, JsonObject clazz) {
        return str(s.byId("subjects", str(clazz, "subject_id")), "name");
    }

    static boolean hasReplay(Store s, JsonObject plan) {
        return s.liveStatus(plan) == 2 && plan.has("replay");
    }

    /** Task status of a lesson: 0 not started, 1 can be entered, 2 finished without replay, 3 replay. */
    static int lessonStatus(Store s, JsonObject plan) {
        if (s.canEnter(plan)) {
            return 1;
        }
        int live = s.liveStatus(plan);
        return live == 2 ? (plan.has("replay") ? 3 : 2) : 0;
    }

    // ---------------------------------------------------------------- my classes

    private static JsonElement myClazzList(Call c) {
        Store s = c.store;
        List<JsonObject> items = new ArrayList<>();
        Map<String, JsonObject> grades = new LinkedHashMap<>();
        Map<String, JsonObject> subjects = new LinkedHashMap<>();
        for (JsonObject clazz : s.clazzesOf(c.user)) {
            JsonObject item = clazzItem(s, c.user, clazz);
            JsonObject grade = s.byId("grades", str(clazz, "grade"));
            grades.put(str(clazz, "grade"), object("id", clazz.get("grade"), "name", str(grade, "name")));
            subjects.put(str(clazz, "subject_id"), object("id", clazz.get("subject_id"), "name", subjectName(s, clazz)));
            if ((c.intParam("status") <= 0 || c.intParam("status") == num(item, "clazz_status"))
                    && (c.intParam("subject") <= 0 || c.intParam("subject") == num(clazz, "subject_id"))
                    && (c.intParam("type") <= 0 || c.intParam("type") == num(clazz, "type"))
                    && (c.intParam("grade") <= 0 || c.intParam("grade") == num(clazz, "grade"))) {
                items.add(item);
            }
        }
        // ongoing classes first
        items.sort((a, b) -> Integer.compare(num(a, "clazz_status"), num(b, "clazz_status")));
        JsonArray page = new JsonArray();
        int pageSize = num(s.app(), "page_size");
        for (int i = c.intParam("pos"); i < items.size() && page.size() < pageSize; i++) {
            items.get(i).addProperty("pos", i);
            page.add(items.get(i));
        }
        JsonObject filters = s.data.getAsJsonObject("clazz_filters");
        JsonObject filter = object("grade", new ArrayList<>(grades.values()), "subject", new ArrayList<>(subjects.values()),
                "clazz_status", Store.copy(filters, "clazz_status"), "clazz_type", Store.copy(filters, "clazz_type"));
        return object("clazz", page, "filter", filter, "total_clazz", items.size());
    }

    private static JsonObject clazzItem(Store s, JsonObject user, JsonObject clazz) {
        List<JsonObject> plans = s.plansOf(str(clazz, "id"));
        JsonObject live = null;
        JsonObject next = null;
        JsonObject last = null;
        boolean started = false;
        for (JsonObject plan : plans) {
            if (s.canEnter(plan) && live == null) {
                live = plan;
            }
            if (s.liveStatus(plan) == 0 && next == null) {
                next = plan;
            }
            if (s.liveStatus(plan) != 0) {
                started = true;
                last = plan;
            }
        }
        JsonObject homework = null;
        List<String> tasks = new ArrayList<>();
        for (JsonObject hw : s.where("homeworks", "clazz_id", str(clazz, "id"))) {
            if (StudyApi.homeworkTaskStatus(s, user, hw) == 1) {
                homework = hw;
                tasks.add(str(hw, "title"));
            }
        }
        int button = live != null ? 3 : homework != null ? 4 : next != null ? 1 : 2;
        JsonObject current = live != null ? live : next != null ? next : last;
        JsonObject teacher = s.teacher(str(clazz, "teacher_id"));
        JsonObject team = s.teamOf(user, str(clazz, "id"));
        JsonObject master = s.teacher(str(team, "master_id"));
        long minutes = next == null || started ? 0 : (millis(str(next, "start_time")) - s.now()) / 60000L;
        return object("clazz_id", clazz.get("id"), "clazz_plan_id", current == null ? null : current.get("id"),
                "homework_id", homework == null ? null : homework.get("id"), "button_status", button,
                "clazz_subject", subjectName(s, clazz), "clazz_name", clazz.get("title"), "clazz_time", clazz.get("time_text"),
                "teacher_name", str(teacher, "username"), "teacher_avatar_url", str(teacher, "avatar_url"),
                "master_name", str(master, "username"), "master_avatar_url", str(master, "avatar_url"),
                "record_video", num(clazz, "type") == 18 ? 1 : 0, "not_start_date", (int) minutes,
                "clazz_duration_time", null, "task_list", tasks,
                "clazz_status", next != null || live != null ? 1 : 2, "pos", 0, "grade", clazz.get("grade"), "tip_key", null);
    }

    /** Red dots: what arrived after the user last read the kind (red_point/read). */
    private static JsonElement prompt(Call c) {
        Store s = c.store;
        int homework = 0;
        int screenshot = 0;
        for (JsonObject clazz : s.clazzesOf(c.user)) {
            for (JsonObject hw : s.where("homeworks", "clazz_id", str(clazz, "id"))) {
                if (StudyApi.homeworkTaskStatus(s, c.user, hw) == 1 && after(s, c, "homework", str(hw, "start_time"))) {
                    homework++;
                }
            }
        }
        for (JsonObject shot : StudyApi.screenshots(s, c.user, null)) {
            if (after(s, c, "screenshot", str(shot, "screenshot_time"))) {
                screenshot++;
            }
        }
        int wrong = 0;
        for (JsonObject w : StudyApi.wrongQuestions(s, c.user)) {
            if (after(s, c, "wrong_question", str(w, "time"))) {
                wrong++;
            }
        }
        int target = 0;
        for (JsonObject clazz : s.clazzesOf(c.user)) {
            List<JsonObject> plans = s.plansOf(str(clazz, "id"));
            target += s.record("target", c.uid(), str(clazz, "id")) == null && !plans.isEmpty() && s.liveStatus(plans.get(0)) != 0 ? 1 : 0;
        }
        return object("homework", homework, "screenshot", screenshot, "wrong_question", wrong, "clazz_target", target,
                "clazz_target_achievement", StudyApi.unreceivedTargetRewards(s, c.user), "medal", 0);
    }

    private static boolean after(Store s, Call c, String biz, String iso) {
        JsonObject read = s.record("red_point", c.uid(), biz);
        return read == null || millis(str(read, "time")) < millis(iso);
    }

    private static JsonElement unfinishedClazzs(Call c) {
        Store s = c.store;
        JsonArray today = new JsonArray();
        JsonArray clazzs = new JsonArray();
        String date = s.nowIso().substring(0, 10);
        for (JsonObject clazz : s.clazzesOf(c.user)) {
            JsonObject next = null;
            for (JsonObject plan : s.plansOf(str(clazz, "id"))) {
                if (str(plan, "start_time").startsWith(date)) {
                    today.add(object("id", plan.get("id"), "title", plan.get("title"), "start_time", plan.get("start_time"),
                            "stop_time", plan.get("stop_time"), "clazz_id", clazz.get("id")));
                }
                if (s.liveStatus(plan) != 2 && next == null) {
                    next = plan;
                }
            }
            if (next == null) {
                continue;
            }
            JsonObject teacher = s.teacher(str(clazz, "teacher_id"));
            JsonObject master = s.teacher(str(s.teamOf(c.user, str(clazz, "id")), "master_id"));
            JsonObject grade = s.byId("grades", str(clazz, "grade"));
            clazzs.add(object("clazz_id", clazz.get("id"), "clazz_type", clazz.get("type"), "clazz_type_name", clazz.get("type_name"),
                    "clazz_grade", str(grade, "name"), "clazz_grade_val", clazz.get("grade"), "clazz_subject_id", clazz.get("subject_id"),
                    "clazz_subject", subjectName(s, clazz), "clazz_name", clazz.get("title"), "clazz_time", clazz.get("time_text"),
                    "clazz_start_time", s.plansOf(str(clazz, "id")).get(0).get("start_time"),
                    "teacher_name", str(teacher, "username"), "teacher_avatar_url", str(teacher, "avatar_url"),
                    "teacher_id", teacher.get("id"), "student_homework_tip", null, "next_clazz_plan_time", next.get("start_time"),
                    "master_name", str(master, "username"), "master_avatar_url", str(master, "avatar_url")));
        }
        return object("server_time", s.nowIso(), "today_clazz_plans", today, "unfinished_clazzs", clazzs);
    }

    // ---------------------------------------------------------------- class detail

    private static JsonElement clazzDetail(Call c) {
        Store s = c.store;
        JsonObject clazz = myClazz(c, c.need("clazz_id"));
        String clazzId = str(clazz, "id");
        JsonObject team = s.teamOf(c.user, clazzId);
        JsonObject master = s.teacher(str(team, "master_id"));
        JsonArray teachers = new JsonArray();
        teachers.add(object("id", s.teacher(str(clazz, "teacher_id")).get("id"), "username", s.teacher(str(clazz, "teacher_id")).get("username"),
                "avatar_url", s.teacher(str(clazz, "teacher_id")).get("avatar_url")));
        List<JsonObject> plans = s.plansOf(clazzId);
        boolean finished = true;
        boolean anchored = false;
        JsonArray items = new JsonArray();
        for (JsonObject plan : plans) {
            boolean done = s.liveStatus(plan) == 2;
            finished &= done;
            JsonArray tasks = new JsonArray();
            JsonArray summary = new JsonArray();
            int type = num(clazz, "type") == 18 ? 3 : 1;
            int lesson = lessonStatus(s, plan);
            if (type == 3) {
                lesson = plan.has("replay") ? 1 : 0;
            }
            tasks.add(object("id", str(plan, "id"), "title", plan.get("title"),
                    "sub_title", str(plan, "start_time").substring(0, 16).replace('T', ' '),
                    "status", lesson, "type", type, "preview", null, "play_jump_time", null));
            summary.add(str(plan, "title"));
            JsonObject hw = s.homeworkOfPlan(str(plan, "id"));
            int reportStatus = 0;
            if (hw != null) {
                int st = StudyApi.homeworkTaskStatus(s, c.user, hw);
                tasks.add(object("id", st <= 2 ? str(hw, "paper_id") : str(hw, "id"), "title", hw.get("title"),
                        "sub_title", "截止 " + str(hw, "expired_time").substring(0, 16).replace('T', ' '),
                        "status", st, "type", 5, "preview", null, "play_jump_time", null));
                summary.add(str(hw, "title"));
                reportStatus = StudyApi.paperStatus(s, c.user, hw);
            }
            JsonObject prep = s.find("preparations", "clazz_plan_id", str(plan, "id"));
            if (prep != null) {
                JsonObject material = prep.has("material_id") ? material(s, s.byId("materials", str(prep, "material_id"))) : null;
                Long countDown = s.liveStatus(plan) == 0 ? (millis(str(plan, "start_time")) - s.now()) / 1000 : null;
                tasks.add(object("id", str(prep, "id"), "title", prep.get("title"), "sub_title", prep.get("sub_title"),
                        "status", StudyApi.previewStatus(s, c.user, prep), "type", 6,
                        "preview", object("paper_id", Store.copy(prep, "paper_id"), "count_down_time", countDown, "material", material),
                        "play_jump_time", null));
            }
            boolean anchor = !anchored && !done;
            anchored |= anchor;
            items.add(object("clazz_plan_id", plan.get("id"), "type", type, "anchor", anchor ? 1 : 0, "collapse", done ? 0 : 1,
                    "title", plan.get("title"), "start_time", str(plan, "start_time").substring(0, 10), "clazz_id", clazz.get("id"),
                    "tasks_summary", summary, "tasks", tasks, "student_report_status", reportStatus,
                    "cheats_status", StudyApi.screenshots(s, c.user, str(plan, "id")).isEmpty() ? 0 : 1));
        }
        JsonObject clazzOut = object("id", clazz.get("id"), "title", clazz.get("title"), "sub_title", clazz.get("sub_title"),
                "stop_time", clazz.get("stop_time"),
                "master", master == null ? null : object("id", master.get("id"), "username", master.get("username"),
                        "avatar_url", master.get("avatar_url"), "contact_info", Store.copy(master, "contact_info")),
                "teachers", teachers, "is_finish", finished ? 1 : 0, "sku_id", num(clazz, "sku_id"),
                "change_clazz", num(clazz, "change_clazz"));
        return object("clazz", clazzOut, "items", items, "ui", Store.copy(clazz, "ui"),
                "finish_rite", finished ? Store.copy(clazz, "finish_rite") : null, "prepare", null,
                "rudiment", rudiment(s, c.user, clazz),
                "end_clazz_report", finished ? Store.copy(clazz, "end_clazz_report") : null,
                "clazz_target", StudyApi.clazzTarget(s, c.user, clazz), "show_reminder", 0);
    }

    /** The placement exam card: 0 not started, 1 open, 3 ended, from the exam's times. */
    private static JsonElement rudiment(Store s, JsonObject user, JsonObject clazz) {
        JsonObject exam = s.find("exams", "rudiment_of", str(clazz, "id"));
        if (exam == null) {
            return null;
        }
        long now = s.now();
        int status = now < millis(str(exam, "start_time")) ? 0 : now < millis(str(exam, "stop_time")) ? 1 : 3;
        return object("id", exam.get("id"), "title", exam.get("title"), "sub_title", exam.get("sub_title"),
                "anchor", 0, "collapse", 0, "status", status);
    }

    // ---------------------------------------------------------------- lesson detail

    static JsonObject planDetail(Store s, JsonObject user, JsonObject plan) {
        JsonObject clazz = s.clazz(str(plan, "clazz_id"));
        JsonObject teacher = s.teacher(str(plan, "teacher_id"));
        JsonObject hw = s.homeworkOfPlan(str(plan, "id"));
        JsonObject studentHomework = hw != null && millis(str(hw, "start_time")) <= s.now() ? StudyApi.studentHomework(s, user, hw) : null;
        return object("id", str(plan, "id"), "seq", str(plan, "seq"), "title", plan.get("title"),
                "start_time", plan.get("start_time"), "stop_time", plan.get("stop_time"),
                "has_comment", s.record("comment", str(user, "id"), str(plan, "id")) != null,
                "student_homework", studentHomework, "liveroom", liveroom(s, plan),
                "lesson_type", plan.get("lesson_type"), "clazz_id", str(clazz, "id"),
                "clazz", object("name", clazz.get("title"), "type", clazz.get("type"), "grade", str(clazz, "grade"),
                        "subject_id", clazz.get("subject_id")),
                "teacher", object("id", teacher.get("id"), "username", teacher.get("username"), "role", 2,
                        "sex", str(teacher, "sex"), "avatar_url", teacher.get("avatar_url")));
    }

    static JsonObject liveroom(Store s, JsonObject plan) {
        JsonObject room = plan.getAsJsonObject("liveroom");
        JsonObject replay = Store.obj(plan, "replay");
        boolean replayReady = hasReplay(s, plan);
        JsonObject state = s.record("room", str(plan, "id"));
        return object("id", room.get("id"), "channel_id", room.get("channel_id"), "start_time", plan.get("start_time"),
                "stop_time", plan.get("stop_time"), "vendor", room.get("vendor"), "chatroom_id", room.get("chatroom_id"),
                "status", s.liveStatus(plan), "is_shutup", state == null ? 0 : num(state, "is_shutup"),
                "shutup_team", null, "shutup_user", null,
                "join_student_count", s.recordsOf("entered", str(plan, "id")).size(),
                "rtmp_url", room.get("rtmp_url"), "play_url", room.get("play_url"),
                "replay_url", replayReady ? replay.get("video_url") : null, "hls_url", room.get("hls_url"),
                "enter_status", s.canEnter(plan) ? 1 : 0,
                "replay_info", !replayReady ? null : object("file_id", replay.get("file_id"),
                        "file_size", fileSize(s, str(replay, "video_url")), "duration", replay.get("duration"),
                        "web_video", object("video_url", replay.get("video_url")),
                        "ori_video", object("file_format", "m3u8", "file_id", replay.get("file_id"), "record_file_id", replay.get("file_id"),
                                "start_time", millis(str(plan, "start_time")) / 1000, "end_time", millis(str(plan, "stop_time")) / 1000,
                                "task_id", replay.get("file_id"), "video_url", replay.get("video_url"), "video_id", replay.get("file_id"),
                                "duration", replay.get("duration"), "file_size", fileSize(s, str(replay, "video_url"))),
                        "video_id", replay.get("file_id")));
    }

    /** The size of a file the stand-in serves (by its url), 0 when it serves none. */
    static long fileSize(Store s, String url) {
        String prefix = s.base + "/files/";
        if (url == null || !url.startsWith(prefix)) {
            return 0;
        }
        try {
            return java.nio.file.Files.size(s.filesDir.resolve(url.substring(prefix.length())));
        } catch (java.io.IOException e) {
            return 0;
        }
    }

    static JsonObject material(Store s, JsonObject m) {
        if (m == null) {
            return null;
        }
        String url = s.fileUrl(str(m, "file"));
        return object("id", m.get("id"), "task_id", Store.copy(m, "task_id"), "name", m.get("name"), "oss_url", url,
                "size", fileSize(s, url), "file_type", m.get("file_type"), "create_time", m.get("create_time"));
    }

    // ---------------------------------------------------------------- ranks and reports

    private static JsonElement praiseRank(Call c) {
        Store s = c.store;
        JsonObject plan = myPlan(c, c.need("clazz_plan_id"));
        String planId = str(plan, "id");
        Map<String, Double> combo = new LinkedHashMap<>();
        for (JsonElement v : arr(plan, "votes")) {
            for (JsonObject a : LiveApi.voteAnswers(s, v.getAsJsonObject())) {
                if (Store.bool(a, "is_correct")) {
                    combo.merge(str(a, "student_id"), 1.0, Double::sum);
                }
            }
        }
        Map<String, Double> present = new LinkedHashMap<>();
        for (JsonObject e : s.recordsOf("entered", planId)) {
            present.put(str(e, "student_id"), (double) num(e, "minutes"));
        }
        Map<String, Double> mic = new LinkedHashMap<>();
        for (JsonObject m : s.recordsOf("mic", planId)) {
            mic.merge(str(m, "student_id"), 1.0, Double::sum);
        }
        Map<String, Double> patrol = new LinkedHashMap<>();
        for (JsonObject p : s.recordsOf("patrol_answer", planId)) {
            patrol.merge(str(p, "student_id"), 1.0, Double::sum);
        }
        return object("clazz_plan", object("clazz", object("name", s.clazz(str(plan, "clazz_id")).get("title"))),
                "praise_rank", object("combo_rank", rank(s, combo), "xuntang_rank", rank(s, patrol), "mic_rank", rank(s, mic),
                        "present_rank", rank(s, present)));
    }

    /** Entries {seq, student_name, avatar_url, desc} by the value, highest first. */
    static JsonArray rank(Store s, Map<String, Double> values) {
        List<Map.Entry<String, Double>> entries = new ArrayList<>(values.entrySet());
        entries.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        JsonArray out = new JsonArray();
        int seq = 1;
        for (Map.Entry<String, Double> e : entries) {
            JsonObject u = s.user(e.getKey());
            out.add(object("seq", seq++, "student_name", str(u, "username"), "avatar_url", str(u, "avatar_url"), "desc", e.getValue()));
        }
        return out;
    }

    private static JsonElement reportList(Call c) {
        Store s = c.store;
        JsonObject clazz = myClazz(c, c.need("clazz_id"));
        JsonArray planReports = new JsonArray();
        boolean finished = true;
        for (JsonObject plan : s.plansOf(str(clazz, "id"))) {
            finished &= s.liveStatus(plan) == 2;
            JsonObject report = Store.obj(plan, "report");
            if (report != null && s.liveStatus(plan) == 2) {
                planReports.add(object("id", plan.get("id"), "seq", plan.get("seq"), "title", plan.get("title"),
                        "test_id", report.get("test_id"), "test_type", report.get("test_type")));
            }
        }
        JsonArray examReports = new JsonArray();
        for (JsonObject exam : s.where("exams", "clazz_id", str(clazz, "id"))) {
            if (s.now() >= millis(str(exam, "stop_time"))) {
                examReports.add(object("id", exam.get("id"), "seq", 0, "title", exam.get("title"), "test_id", exam.get("id"), "test_type", 2));
            }
        }
        JsonObject read = s.record("red_point", c.uid(), "clazz_report");
        return object("red_point", read == null && planReports.size() > 0 ? 1 : 0, "clazz_plan_exam_report_list", examReports,
                "clazz_plan_report_list", planReports,
                "graduation_report", finished ? object("clazz_id", clazz.get("id"), "name", clazz.get("title")) : null);
    }

    // ---------------------------------------------------------------- attendance

    static JsonObject attendance(Store s, JsonObject user, JsonObject clazz) {
        JsonArray signs = new JsonArray();
        JsonArray rules = arr(clazz, "attendance_rules");
        int seq = 0;
        int lost = 0;
        int minutes = 0;
        boolean currentSet = false;
        for (JsonObject plan : s.plansOf(str(clazz, "id"))) {
            seq++;
            JsonObject signed = s.record("sign", str(user, "id"), str(plan, "id"));
            boolean current = !currentSet && s.liveStatus(plan) != 2;
            currentSet |= current;
            JsonObject rule = Store.find(rules, "times", seq);
            if (signed == null && s.liveStatus(plan) == 2) {
                lost++;
            }
            JsonObject entered = s.record("entered", str(plan, "id"), str(user, "id"));
            minutes += entered == null ? 0 : num(entered, "minutes");
            signs.add(object("seq", seq, "id", plan.get("id"), "current", current ? 1 : 0, "is_gift", rule == null ? 0 : 1,
                    "is_sign", signed == null ? 0 : 1, "is_lock", s.canEnter(plan) || s.liveStatus(plan) == 2 ? 0 : 1,
                    "coin", signed != null ? num(signed, "coin") : rule == null ? num(clazz, "sign_coin") : num(rule, "coin")));
        }
        int todayCoin = 0;
        String today = s.nowIso().substring(0, 10);
        for (JsonElement e : arr(user, "coin_logs")) {
            if (str(e.getAsJsonObject(), "create_time").startsWith(today)) {
                todayCoin += num(e.getAsJsonObject(), "num");
            }
        }
        return object("top_percent", Store.dbl(clazz, "attendance_top_percent"), "learning_duration", minutes, "pubg_time", 0, "aov_time", 0,
                "today_coin", todayCoin, "lost_lately", lost, "rule_text_detail", clazz.get("attendance_rule_text"),
                "share_qrcode", clazz.get("share_qrcode"), "sign", signs, "rule", rules.deepCopy());
    }

    /** Signs the user in to a lesson that is on now; the coin is the clazz's rule for that many signs. */
    private static JsonElement sign(Call c, JsonObject plan) {
        Store s = c.store;
        if (!s.canEnter(plan)) {
            throw s.error("not_live");
        }
        JsonObject clazz = s.clazz(str(plan, "clazz_id"));
        if (s.record("sign", c.uid(), str(plan, "id")) != null) {
            throw s.error("already_signed");
        }
        int times = 0;
        for (JsonObject p : s.plansOf(str(clazz, "id"))) {
            times += s.record("sign", c.uid(), str(p, "id")) != null ? 1 : 0;
        }
        times++;
        JsonObject rule = Store.find(arr(clazz, "attendance_rules"), "times", times);
        int coin = rule == null ? num(clazz, "sign_coin") : num(rule, "coin");
        int later = (int) Math.max(0, (s.now() - millis(str(plan, "start_time"))) / 60000L);
        s.putRecord(object("time", s.nowIso(), "coin", coin, "later", later), "sign", c.uid(), str(plan, "id"));
        s.addCoins(c.user, coin, "签到", plan);
        int total = 0;
        for (JsonObject p : s.plansOf(str(clazz, "id"))) {
            JsonObject r = s.record("sign", c.uid(), str(p, "id"));
            total += r == null ? 0 : num(r, "coin");
        }
        s.touchRoom(str(plan, "id"));
        // the sign status codes of the app: "0" on time (bonus dialog), "2" late (late-income dialog)
        return object("status", later > 0 ? "2" : "0", "later", later, "reward", coin,
                "award_text", str(clazz, "sign_award_text"), "total_award", object("num", times, "coin", total),
                "cards", Store.copy(c.user, "cards"), "card_data", null);
    }

    // ---------------------------------------------------------------- comments

    private static JsonElement comment(Call c) {
        Store s = c.store;
        JsonObject plan = myPlan(c, c.need("clazz_plan_id"));
        JsonObject config = s.data.getAsJsonObject("comment_config");
        JsonObject stored = s.record("comment", c.uid(), str(plan, "id"));
        JsonObject comment = null;
        if (stored != null) {
            JsonArray tags = new JsonArray();
            for (String id : String.valueOf(str(stored, "tags")).split(",")) {
                for (JsonElement level : arr(config, "tag_define")) {
                    JsonObject tag = Store.find(arr(level.getAsJsonObject(), "tags"), "id", id.trim());
                    if (tag != null) {
                        tags.add(object("tag", tag.deepCopy()));
                    }
                }
            }
            JsonObject question = Store.obj(config, "question").deepCopy();
            for (JsonElement a : arr(question, "answers")) {
                a.getAsJsonObject().addProperty("choice", str(a.getAsJsonObject(), "id").equals(str(stored, "answer_id")) ? 1 : 0);
            }
            comment = object("content", stored.get("content"), "rate", num(stored, "rate"), "question", question, "tags", tags);
        }
        return object("clazz_plan", object("lesson_title", plan.get("title"), "start_time", plan.get("start_time"), "stop_time", plan.get("stop_time")),
                "comment", comment, "config", object("question", Store.copy(config, "question"), "award", Store.copy(config, "award")),
                "comment_tag_define", Store.copy(config, "tag_define"));
    }

    private static JsonElement doComment(Call c) {
        Store s = c.store;
        JsonObject plan = myPlan(c, c.need("clazz_plan_id"));
        if (s.liveStatus(plan) != 2) {
            throw s.error("not_finished");
        }
        int rate = c.intParam("rate");
        if (rate < 1 || rate > 5) {
            throw s.error("bad_request");
        }
        boolean first = s.record("comment", c.uid(), str(plan, "id")) == null;
        String content = c.param("content") == null ? "" : c.param("content");
        s.putRecord(object("rate", rate, "tags", c.param("tags"), "content", content, "question_id", c.param("question_id"),
                "answer_id", c.param("answer_id"), "time", s.nowIso()), "comment", c.uid(), str(plan, "id"));
        JsonObject award = Store.obj(s.data.getAsJsonObject("comment_config"), "award");
        if (first && content.length() >= num(award, "required_words")) {
            s.addCoins(c.user, num(award, "coin_num"), "课程评价", plan);
        }
        return null;
    }
}
