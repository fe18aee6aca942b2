// Stand-in for the app's backend: homework, exams, wrong questions, previews, notes, achievements, robot, device check.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.USER;
import static backend.Store.arr;
import static backend.Store.millis;
import static backend.Store.num;
import static backend.Store.object;
import static backend.Store.str;

/**
 * Homework answers are photos uploaded to OSS; when the last question is in, the homework is
 * marked at once: an answer is right when the uploaded object's text is the question's
 * "answer" of the data (the stand-in's teacher). Other study state (previews, notes, targets,
 * robot seeds) is what the calls stored.
 */
final class StudyApi {

    private StudyApi() {
    }

    static void register(BackendServer s) {
        s.route("GET", "/api/1/homework/get_homework_by_clazz_id", USER, c -> {
            JsonObject clazz = ClazzApi.myClazz(c, c.need("clazz_id"));
            JsonArray list = new JsonArray();
            for (JsonObject hw : c.store.where("homeworks", "clazz_id", str(clazz, "id"))) {
                if (millis(str(hw, "start_time")) <= c.store.now()) {
                    JsonObject paper = c.store.record("hw_paper", c.uid(), str(hw, "id"));
                    list.add(object("homework", object("id", hw.get("id"), "title", hw.get("title"), "submitable", hw.get("submitable"),
                                    "expired_time", hw.get("expired_time")),
                            "paper_id", hw.get("paper_id"), "paper_status", paperStatus(c.store, c.user, hw),
                            "score", paper == null ? 0 : Store.dbl(paper, "score")));
                }
            }
            return object("data", object("student_homeworks", list));
        });
        s.route("POST", "/api/1/homework/submit_answer", USER, c -> {
            JsonObject hw = myHomework(c, c.store.byId("homeworks", c.need("homework_id")));
            JsonObject q = Store.find(arr(hw, "questions"), "no", c.need("question_no"));
            JsonObject answer = answer(c, hw, q, c.need("pic_oss_id"));
            return object("pic_url", answer.get("pic_url"));
        });
        s.route("POST", "/api/1/paper/submit_upload_answer", USER, c -> {
            JsonObject hw = myHomework(c, c.store.find("homeworks", "paper_id", c.need("paper_id")));
            JsonObject q = Store.find(arr(hw, "questions"), "id", c.need("question_id"));
            JsonObject answer = answer(c, hw, q, c.need("pic_oss_id"));
            return object("url", answer.get("pic_url"), "student_upload_answer_id", answer.get("id"));
        });
        s.route("GET", "/api/1/student_upload_answer/detail", USER, c -> {
            JsonObject hw = myHomework(c, c.store.byId("homeworks", c.need("homework_id")));
            JsonObject q = Store.find(arr(hw, "questions"), "no", c.need("question_no"));
            if (q == null) {
                throw c.store.error("not_found");
            }
            JsonObject a = c.store.record("hw_answer", c.uid(), str(hw, "id"), str(q, "no"));
            if (a == null) {
                throw c.store.error("not_found");
            }
            boolean marked = a.has("is_correct");
            return object("id", a.get("id"), "student_id", c.user.get("id"), "paper_id", hw.get("paper_id"), "question_id", q.get("id"),
                    "question_no", q.get("no"), "question_type", q.get("type"), "is_correct", Store.copy(a, "is_correct"),
                    "question_score", q.get("score"), "answer_score", marked ? Store.element(Store.dbl(a, "is_correct") * num(q, "score")) : null,
                    "has_marks", 0, "pic_oss_id", a.get("pic_oss_id"), "pic_orientation", 0, "aud_oss_id", null, "aud_duration", null,
                    "is_redo_answer", num(a, "is_redo_answer"), "is_teacher_best", 0, "is_system_best", 0,
                    "student_upload_answer_marks", new JsonArray(),
                    "answers", marked ? Store.array(java.util.Collections.singletonList(object("answer_no", 1, "answer", q.get("answer")))) : new JsonArray(),
                    "can_mark", 0, "can_judge", 0, "can_share", 0, "username", c.user.get("username"));
        });
        s.route("GET", "/api/3/homework/get_homework_report", USER, StudyApi::homeworkReport);
        s.route("GET", "/api/1/paper/unfinished_list", USER, c -> {
            JsonArray list = new JsonArray();
            for (JsonObject clazz : c.store.clazzesOf(c.user)) {
                for (JsonObject exam : c.store.where("exams", "clazz_id", str(clazz, "id"))) {
                    long now = c.store.now();
                    if (millis(str(exam, "start_time")) <= now && now < millis(str(exam, "stop_time"))) {
                        JsonObject teacher = c.store.teacher(str(clazz, "teacher_id"));
                        list.add(object("paper_id", exam.get("paper_id"), "title", exam.get("title"), "sub_title", exam.get("sub_title"),
                                "time_desc", "截止 " + str(exam, "stop_time").substring(0, 16).replace('T', ' '),
                                "subject_id", clazz.get("subject_id"), "subject_name", ClazzApi.subjectName(c.store, clazz),
                                "teacher_avatar", teacher.get("avatar_url")));
                    }
                }
            }
            return object("list", list);
        });
        s.route("GET", "/api/1/wrong_question/init", USER, c -> {
            JsonArray lists = new JsonArray();
            List<JsonObject> wrong = wrongQuestions(c.store, c.user);
            List<JsonObject> clazzes = c.store.clazzesOf(c.user);
            for (JsonObject clazz : clazzes) {
                List<JsonObject> mine = Store.filter(Store.array(wrong), "clazz_id", str(clazz, "id"));
                List<JsonObject> plans = c.store.plansOf(str(clazz, "id"));
                if (plans.isEmpty()) {
                    continue;
                }
                JsonObject teacher = c.store.teacher(str(clazz, "teacher_id"));
                lists.add(object("start_time", plans.get(0).get("start_time"), "avatar_oss_id", null,
                        "question_id", mine.isEmpty() ? 0 : num(mine.get(0), "id"), "stop_time", plans.get(plans.size() - 1).get("stop_time"),
                        "is_mastered", 0, "clazz_type", clazz.get("type"), "clazz_id", clazz.get("id"), "grade", str(clazz, "grade"),
                        "subject_id", clazz.get("subject_id"), "subject_name", ClazzApi.subjectName(c.store, clazz),
                        "time_text", clazz.get("time_text"), "is_last_clazz", clazz == clazzes.get(clazzes.size() - 1) ? 1 : 0,
                        "avatar", teacher.get("avatar_url"), "total", mine.size(), "teacher", teacher.get("username"),
                        "clazz_name", clazz.get("title"), "total_clazz_plan", plans.size()));
            }
            return object("clazz_lists", lists);
        });
        s.route("GET", "/api/1/wrong_question/tips", USER, c -> {
            List<JsonObject> wrong = wrongQuestions(c.store, c.user);
            JsonObject read = c.store.record("red_point", c.uid(), "wrong_question");
            boolean fresh = false;
            for (JsonObject w : wrong) {
                fresh |= read == null || millis(str(read, "time")) < millis(str(w, "time"));
            }
            return object("is_new", fresh ? 1 : 0, "wrong_question", wrong.size());
        });

        // previews
        s.route("GET", "/api/1/preparation/get_task", USER, c -> {
            JsonObject prep = myPreparation(c, c.need("preparation_id"));
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(prep, "tasks")) {
                JsonObject t = e.getAsJsonObject();
                out.add(object("id", t.get("id"), "title", t.get("title"),
                        "status", c.store.record("prep_task", c.uid(), str(prep, "id"), str(t, "id")) == null ? 0 : 1));
            }
            return out;
        });
        s.route("POST", "/api/1/preparation/set_task", USER, c -> {
            String taskId = c.need("task_id");
            JsonObject prep = null;
            for (JsonElement e : c.store.list("preparations")) {
                if (Store.find(arr(e.getAsJsonObject(), "tasks"), "id", taskId) != null) {
                    prep = e.getAsJsonObject();
                }
            }
            if (prep == null) {
                throw c.store.error("not_found");
            }
            myPreparation(c, str(prep, "id"));
            boolean wasDone = previewStatus(c.store, c.user, prep) == 1;
            c.store.putRecord(object("time", c.store.nowIso()), "prep_task", c.uid(), str(prep, "id"), taskId);
            if (!wasDone && allTasksDone(c.store, c.user, prep)) {
                c.store.addCoins(c.user, num(prep, "preview_coin"), "课前预习", c.store.plan(str(prep, "clazz_plan_id")));
            }
            return null;
        });
        s.route("GET", "/api/1/preparation/get_result", USER, c -> {
            JsonObject prep = myPreparation(c, c.need("preparation_id"));
            int count = num(prep, "peer_prepare_count");
            for (JsonObject u : c.store.users.values()) {
                count += allTasksDone(c.store, u, prep) ? 1 : 0;
            }
            JsonObject hw = c.store.homeworkOfPlan(str(prep, "clazz_plan_id"));
            return object("status", allTasksDone(c.store, c.user, prep) ? 1 : 0, "homework_id", hw == null ? null : str(hw, "id"),
                    "preview_coin", prep.get("preview_coin"),
                    "share_coin", c.store.record("prep_share", c.uid(), str(prep, "id")) == null ? prep.get("share_coin") : Store.element(0),
                    "share_url", prep.get("share_url"), "prepare_count", count, "paper_id", Store.copy(prep, "paper_id"),
                    "material", prep.has("material_id") ? ClazzApi.material(c.store, c.store.byId("materials", str(prep, "material_id"))) : null);
        });
        s.route("POST", "/api/1/preparation/share_coin", USER, c -> {
            JsonObject prep = myPreparation(c, c.need("preparation_id"));
            if (c.store.record("prep_share", c.uid(), str(prep, "id")) != null) {
                throw c.store.error("already_answered");
            }
            c.store.putRecord(object("time", c.store.nowIso()), "prep_share", c.uid(), str(prep, "id"));
            c.store.addCoins(c.user, num(prep, "share_coin"), "分享预习", c.store.plan(str(prep, "clazz_plan_id")));
            return null;
        });

        // notes (screenshots)
        s.route("POST", "/api/1/screenshot/create", USER, c -> {
            JsonObject plan = ClazzApi.myPlan(c, c.need("clazz_plan_id"));
            int id = c.store.newId();
            String image = c.store.fileUrl(str(plan, "screenshot_image"));
            // the app sends the stream's time: seconds from the lesson's start
            long time = millis(str(plan, "start_time")) + c.longParam("screenshot_time") * 1000L;
            c.store.putRecord(object("id", id, "clazz_plan_id", plan.get("id"), "oss_url", image, "thumbnail_oss_url", image,
                    "screenshot_time", c.store.iso(time), "type", c.intParam("type"), "create_user", c.intParam("create_user")),
                    "screenshot", c.uid(), id);
            return null;
        });
        s.route("GET", "/api/1/screenshot/list", USER, c -> {
            JsonObject plan = ClazzApi.myPlan(c, c.need("clazz_plan_id"));
            List<JsonObject> shots = new ArrayList<>();
            for (JsonObject shot : screenshots(c.store, c.user, str(plan, "id"))) {
                if (!c.has("type") || num(shot, "type") == c.intParam("type")) {
                    JsonObject out = shot.deepCopy();
                    out.add("clazz_plan_start_time", plan.get("start_time"));
                    shots.add(out);
                }
            }
            shots.sort((a, b) -> (c.intParam("is_desc") == 1 ? -1 : 1) * str(a, "screenshot_time").compareTo(str(b, "screenshot_time")));
            int size = c.intParam("size");
            return object("has_next", size > 0 && Math.max(c.intParam("page"), 1) * size < shots.size(),
                    "clazz_plan", object("liveroom", object("enter_status", c.store.canEnter(plan) ? 1 : 0)),
                    "screenshots", ConfigApi.page(shots, c.intParam("page"), size));
        });
        s.route("POST", "/api/1/screenshot/delete", USER, c -> {
            for (JsonElement id : arr(c.body, "screenshot_ids")) {
                if (c.store.record("screenshot", c.uid(), id.getAsString()) != null) {
                    c.store.removeRecord("screenshot", c.uid(), id.getAsString());
                } else {
                    c.store.putRecord(object("time", c.store.nowIso()), "screenshot_deleted", c.uid(), id.getAsString());
                }
            }
            return null;
        });
        s.route("GET", "/api/1/screenshot/get_clazz_plans_info", USER, c -> {
            JsonObject clazz = ClazzApi.myClazz(c, c.need("clazz_id"));
            JsonArray plans = new JsonArray();
            for (JsonObject plan : c.store.plansOf(str(clazz, "id"))) {
                List<JsonObject> shots = screenshots(c.store, c.user, str(plan, "id"));
                plans.add(object("id", plan.get("id"), "title", plan.get("title"),
                        "oss_url", shots.isEmpty() ? null : shots.get(0).get("oss_url"), "screenshot_num", shots.size()));
            }
            return object("clazz_plans", plans);
        });

        // achievements and targets
        s.route("GET", "/api/1/achievement/medal_list", USER, c -> {
            JsonArray cates = new JsonArray();
            for (JsonElement e : c.store.list("medal_categories")) {
                JsonObject cate = e.getAsJsonObject();
                JsonArray medals = new JsonArray();
                for (JsonElement m : arr(cate, "medals")) {
                    JsonObject medal = m.getAsJsonObject();
                    int count = medalCount(c.store, c.user, str(medal, "kind"));
                    medals.add(object("name", medal.get("name"), "icon_url", medal.get("icon_url"), "condition", medal.get("condition"),
                            "status", count >= num(medal, "threshold") ? 1 : 0, "num", count));
                }
                cates.add(object("cate_name", cate.get("name"), "medal_list", medals));
            }
            return object("qrcode_oss_url", c.store.app().get("share_qrcode"), "cate_list", cates);
        });
        s.route("GET", "/api/1/achievement/clazz_target_list", USER, c -> {
            JsonArray unset = new JsonArray();
            JsonArray list = new JsonArray();
            for (JsonObject clazz : c.store.clazzesOf(c.user)) {
                JsonObject target = clazzTarget(c.store, c.user, clazz);
                if (num(target, "stage") == 0) {
                    unset.add(object("clazz_id", clazz.get("id"), "clazz_name", clazz.get("title"), "banner", Store.copy(clazz, "target_banner")));
                    continue;
                }
                for (String level : new String[]{"junior", "middle", "senior"}) {
                    int stage = "junior".equals(level) ? 1 : "middle".equals(level) ? 2 : 3;
                    JsonObject g = Store.obj(target, level);
                    boolean done = num(target, "current_value") >= num(g, "value");
                    JsonObject record = c.store.record("target", c.uid(), str(clazz, "id"));
                    list.add(object("stage", stage, "type", target.get("type"), "icon_url", Store.copy(Store.obj(clazz, "target"), "icon_url"),
                            "finished", done ? 1 : 0, "target_percentage", num(g, "value"), "current_percentage", num(target, "current_value") / 100f,
                            "coin_num", num(Store.obj(Store.obj(clazz, "target"), level), "coin"),
                            "received", c.store.record("target_reward", c.uid(), str(clazz, "id"), stage) == null ? 0 : 1,
                            "sign_oss_url", record != null && record.has("sign_oss_id") ? Store.element(c.store.ossUrl(str(record, "sign_oss_id"))) : null,
                            "cate", clazz.get("type"), "target_type_desc", Store.copy(Store.obj(clazz, "target"), "type_desc"),
                            "clazz_name", clazz.get("title"), "clazz_id", clazz.get("id")));
                }
            }
            return object("qrcode_oss_url", c.store.app().get("share_qrcode"), "unset_list", unset, "list", list);
        });
        s.route("POST", "/api/1/achievement/receive_clazz_target_reward", USER, c -> {
            JsonObject clazz = ClazzApi.myClazz(c, c.need("clazz_id"));
            int stage = c.intParam("stage");
            String level = stage == 1 ? "junior" : stage == 2 ? "middle" : stage == 3 ? "senior" : null;
            JsonObject target = clazzTarget(c.store, c.user, clazz);
            if (level == null || num(target, "current_value") < num(Store.obj(target, level), "value")) {
                throw c.store.error("not_finished");
            }
            if (c.store.record("target_reward", c.uid(), str(clazz, "id"), stage) != null) {
                throw c.store.error("already_answered");
            }
            c.store.putRecord(object("time", c.store.nowIso()), "target_reward", c.uid(), str(clazz, "id"), stage);
            c.store.addCoins(c.user, num(Store.obj(Store.obj(clazz, "target"), level), "coin"), "班级目标", null);
            return null;
        });

        // robot assistant
        s.route("GET", "/api/1/robot_helper/story", USER, c -> {
            JsonObject robot = c.store.data.getAsJsonObject("robot");
            int seeds = c.store.recordsOf("robot_seed", c.uid()).size();
            JsonObject named = c.store.record("robot_name", c.uid());
            return object("seed_progress", (float) seeds / arr(robot, "seeds").size(), "has_receive", named != null,
                    "receive_msg", named == null ? null : Store.element(String.format(str(robot, "receive_msg"), str(named, "name"))));
        });
        s.route("POST", "/api/1/robot_helper/receive_seed", USER, c -> {
            JsonObject seed = Store.find(arr(c.store.data.getAsJsonObject("robot"), "seeds"), "id", c.need("id"));
            if (seed == null) {
                throw c.store.error("not_found");
            }
            if (c.store.record("robot_seed", c.uid(), c.param("id")) != null) {
                throw c.store.error("already_answered");
            }
            c.store.putRecord(object("time", c.store.nowIso()), "robot_seed", c.uid(), c.param("id"));
            return null;
        });
        s.route("POST", "/api/1/robot_helper/receive_robot", USER, c -> {
            JsonObject robot = c.store.data.getAsJsonObject("robot");
            if (c.store.recordsOf("robot_seed", c.uid()).size() < arr(robot, "seeds").size()) {
                throw c.store.error("not_finished");
            }
            String name = c.has("name") ? c.param("name") : str(robot, "default_name");
            c.store.putRecord(object("name", name, "time", c.store.nowIso()), "robot_name", c.uid());
            return null;
        });

        // device check and pre-class experience
        s.route("POST", "/api/1/device/check_device", USER, StudyApi::deviceCheck);
        s.route("POST", "/api/1/pre_course/submit_pre_course", USER, c -> {
            JsonObject config = c.store.data.getAsJsonObject("config").getAsJsonObject("public").getAsJsonObject("pre_course_config");
            JsonObject reward = c.store.data.getAsJsonObject("pre_course_reward");
            boolean correct = LiveApi.same(c.param("answer"), str(config, "answer_key"));
            boolean first = c.store.record("pre_course", c.uid()) == null;
            c.store.putRecord(object("course_status", c.intParam("course_status"), "answer", c.param("answer"), "test_num", c.intParam("test_num"),
                    "correct", correct, "time", c.store.nowIso()), "pre_course", c.uid());
            int coin = first && correct ? num(reward, "coin") : 0;
            c.store.addCoins(c.user, coin, "课前体验", null);
            return object("cousre_status", c.intParam("course_status"), "cousre_status_tips", correct ? reward.get("tips_ok") : reward.get("tips_wrong"),
                    "coin_num", coin);
        });
    }

    // ---------------------------------------------------------------- homework

    private static JsonObject myHomework(Call c, JsonObject hw) {
        if (hw == null) {
            throw c.store.error("not_found");
        }
        ClazzApi.myClazz(c, str(hw, "clazz_id"));
        return hw;
    }

    /** Stores a photo answer; the last one marks the homework. */
    private static JsonObject answer(Call c, JsonObject hw, JsonObject q, String ossId) {
        Store s = c.store;
        if (q == null) {
            throw s.error("not_found");
        }
        long now = s.now();
        if (now < millis(str(hw, "start_time")) || (now > millis(str(hw, "expired_time")) && num(hw, "submitable") == 0)) {
            throw s.error("closed");
        }
        if (s.record("hw_paper", c.uid(), str(hw, "id")) != null) {
            throw s.error("already_answered");
        }
        JsonObject old = s.record("hw_answer", c.uid(), str(hw, "id"), str(q, "no"));
        JsonObject a = s.putRecord(object("id", s.newId(), "question_no", q.get("no"), "question_id", q.get("id"), "pic_oss_id", ossId,
                "pic_url", s.ossUrl(ossId), "time", s.nowIso(), "is_redo_answer", old == null ? 0 : 1),
                "hw_answer", c.uid(), str(hw, "id"), str(q, "no"));
        if (s.recordsOf("hw_answer", c.uid(), str(hw, "id")).size() == arr(hw, "questions").size()) {
            double score = 0;
            for (JsonElement e : arr(hw, "questions")) {
                JsonObject question = e.getAsJsonObject();
                JsonObject given = s.record("hw_answer", c.uid(), str(hw, "id"), str(question, "no"));
                byte[] bytes = s.uploads.get(str(given, "pic_oss_id"));
                boolean right = bytes != null && LiveApi.same(new String(bytes, StandardCharsets.UTF_8).trim(), str(question, "answer"));
                given.addProperty("is_correct", right ? 1f : 0f);
                score += right ? num(question, "score") : 0;
            }
            JsonObject first = s.recordsOf("hw_answer", c.uid(), str(hw, "id")).get(0);
            s.putRecord(object("begin_time", first.get("time"), "submit_time", s.nowIso(), "score", score, "paper_status", 5),
                    "hw_paper", c.uid(), str(hw, "id"));
            s.addCoins(c.user, num(hw, "coin"), "完成作业", s.plan(str(hw, "clazz_plan_id")));
        }
        return a;
    }

    /** -1 not started, 1 answering, 5 marked. */
    static int paperStatus(Store s, JsonObject user, JsonObject hw) {
        JsonObject paper = s.record("hw_paper", str(user, "id"), str(hw, "id"));
        if (paper != null) {
            return num(paper, "paper_status");
        }
        return s.recordsOf("hw_answer", str(user, "id"), str(hw, "id")).isEmpty() ? -1 : 1;
    }

    /** The homework task of the class page: 0 not open, 1 to do, 2 overdue (redo allowed), 3 closed, 5 marked. */
    static int homeworkTaskStatus(Store s, JsonObject user, JsonObject hw) {
        if (paperStatus(s, user, hw) == 5) {
            return 5;
        }
        long now = s.now();
        if (now < millis(str(hw, "start_time"))) {
            return 0;
        }
        if (now <= millis(str(hw, "expired_time"))) {
            return 1;
        }
        return num(hw, "submitable") == 1 ? 2 : 3;
    }

    /** ClazzPlanDetailResultBean's student_homework. */
    static JsonObject studentHomework(Store s, JsonObject user, JsonObject hw) {
        JsonObject paper = s.record("hw_paper", str(user, "id"), str(hw, "id"));
        int total = 0;
        for (JsonElement q : arr(hw, "questions")) {
            total += num(q.getAsJsonObject(), "score");
        }
        JsonObject homework = object("id", str(hw, "id"), "clazz_plan_id", hw.get("clazz_plan_id"), "clazz_id", hw.get("clazz_id"),
                "teacher_id", hw.get("teacher_id"), "title", hw.get("title"), "type", hw.get("type"), "status", 1,
                "paper_id", hw.get("paper_id"), "create_time", hw.get("start_time"), "update_time", hw.get("start_time"),
                "arrange_time", hw.get("start_time"), "start_time", hw.get("start_time"), "expired_time", hw.get("expired_time"),
                "total_score", String.valueOf(total), "enter_status", 1, "question_count", arr(hw, "questions").size(),
                "submitable", hw.get("submitable"));
        return object("homework", homework, "student_id", user.get("id"), "teacher_id", hw.get("teacher_id"),
                "begin_time", Store.copy(paper, "begin_time"), "submit_time", Store.copy(paper, "submit_time"),
                "spend", paper == null ? null : Store.element(String.valueOf((millis(str(paper, "submit_time")) - millis(str(paper, "begin_time"))) / 1000)),
                "score", paper == null ? null : Store.element(String.valueOf(Store.dbl(paper, "score"))),
                "status", paper == null ? 0 : 1, "paper_id", hw.get("paper_id"), "paper_status", paperStatus(s, user, hw));
    }

    private static JsonElement homeworkReport(Call c) {
        Store s = c.store;
        JsonObject hw = myHomework(c, s.byId("homeworks", c.need("homework_id")));
        JsonObject paper = s.record("hw_paper", c.uid(), str(hw, "id"));
        JsonArray details = new JsonArray();
        float total = 0;
        for (JsonElement e : arr(hw, "questions")) {
            JsonObject q = e.getAsJsonObject();
            total += num(q, "score");
            JsonObject a = s.record("hw_answer", c.uid(), str(hw, "id"), str(q, "no"));
            details.add(object("question_no", q.get("no"), "question_id", q.get("id"), "question_type", q.get("type"),
                    "question_total_score", num(q, "score"),
                    "my_answer", a == null ? null : object("answer", a.get("pic_url"), "is_correct", Store.copy(a, "is_correct"),
                            "pic_oss_url", a.get("pic_url"))));
        }
        int notSubmitted = 0;
        int full = 0;
        int excellent = 0;
        int good = 0;
        int normal = 0;
        int others = 0;
        List<Double> scores = new ArrayList<>();
        for (JsonElement p : arr(hw, "peer_scores")) {
            if (p.isJsonNull()) {
                notSubmitted++;
            } else {
                scores.add(p.getAsDouble());
            }
        }
        if (paper != null) {
            scores.add(Store.dbl(paper, "score"));
        } else {
            notSubmitted++;
        }
        for (double sc : scores) {
            double rate = total == 0 ? 0 : sc / total;
            if (rate >= 1) {
                full++;
            } else if (rate >= 0.9) {
                excellent++;
            } else if (rate >= 0.75) {
                good++;
            } else if (rate >= 0.6) {
                normal++;
            } else {
                others++;
            }
        }
        JsonObject paperOut = object("id", hw.get("id"), "paper_id", hw.get("paper_id"), "type", hw.get("type"), "total_score", total,
                "score", paper == null ? null : Store.element(String.valueOf(Store.dbl(paper, "score"))),
                "begin_time", Store.copy(paper, "begin_time"), "submit_time", Store.copy(paper, "submit_time"),
                "paper_status", paperStatus(s, c.user, hw), "paper_details", details);
        JsonObject homework = object("id", hw.get("id"), "clazz_id", hw.get("clazz_id"), "teacher_id", hw.get("teacher_id"),
                "type", hw.get("type"), "title", hw.get("title"), "paper_id", hw.get("paper_id"), "start_time", hw.get("start_time"),
                "expired_time", hw.get("expired_time"), "status", 1, "arrange_time", hw.get("start_time"),
                "create_time", hw.get("start_time"), "update_time", hw.get("start_time"), "clazz_plan_id", hw.get("clazz_plan_id"),
                "analysis_url", hw.get("analysis_url"));
        return object("paper", paperOut, "homework", homework, "score_range_count", object("not_submitted", notSubmitted, "full_score", full,
                "excellent", excellent, "good", good, "normal", normal, "others", others), "now", s.now());
    }

    // ---------------------------------------------------------------- wrong questions, previews, notes

    /** The user's wrong answers: votes, submitted multitests and marked homework. */
    static List<JsonObject> wrongQuestions(Store s, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        String uid = str(user, "id");
        for (JsonObject clazz : s.clazzesOf(user)) {
            for (JsonObject plan : s.plansOf(str(clazz, "id"))) {
                for (JsonElement v : arr(plan, "votes")) {
                    JsonObject r = s.record("vote", uid, str(v.getAsJsonObject(), "id"));
                    if (r != null && !Store.bool(r, "is_correct")) {
                        out.add(object("clazz_id", clazz.get("id"), "id", v.getAsJsonObject().get("id"), "time", r.get("time")));
                    }
                }
                for (JsonElement m : arr(plan, "multitests")) {
                    JsonObject done = s.record("multitest", uid, str(m.getAsJsonObject(), "id"));
                    for (JsonElement q : arr(m.getAsJsonObject(), "questions")) {
                        JsonObject a = s.record("mt_answer", uid, str(m.getAsJsonObject(), "id"), str(q.getAsJsonObject(), "id"));
                        if (done != null && (a == null || num(a, "is_correct") == 0)) {
                            out.add(object("clazz_id", clazz.get("id"), "id", q.getAsJsonObject().get("id"), "time", done.get("end_time")));
                        }
                    }
                }
            }
            for (JsonObject hw : s.where("homeworks", "clazz_id", str(clazz, "id"))) {
                for (JsonObject a : s.recordsOf("hw_answer", uid, str(hw, "id"))) {
                    if (a.has("is_correct") && Store.dbl(a, "is_correct") < 1) {
                        out.add(object("clazz_id", clazz.get("id"), "id", s.newId(), "time", a.get("time")));
                    }
                }
            }
        }
        return out;
    }

    private static JsonObject myPreparation(Call c, String id) {
        JsonObject prep = c.store.byId("preparations", id);
        if (prep == null) {
            throw c.store.error("not_found");
        }
        ClazzApi.myPlan(c, str(prep, "clazz_plan_id"));
        return prep;
    }

    private static boolean allTasksDone(Store s, JsonObject user, JsonObject prep) {
        for (JsonElement t : arr(prep, "tasks")) {
            if (s.record("prep_task", str(user, "id"), str(prep, "id"), str(t.getAsJsonObject(), "id")) == null) {
                return false;
            }
        }
        return true;
    }

    /** 0 to do, 1 done, 2 overdue (the lesson has begun). */
    static int previewStatus(Store s, JsonObject user, JsonObject prep) {
        if (allTasksDone(s, user, prep)) {
            return 1;
        }
        return s.liveStatus(s.plan(str(prep, "clazz_plan_id"))) == 0 ? 0 : 2;
    }

    /** The user's notes: the data's (not deleted) and the ones created, of a plan or (null) all. */
    static List<JsonObject> screenshots(Store s, JsonObject user, String planId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("screenshots")) {
            JsonObject shot = e.getAsJsonObject();
            if (str(shot, "user_id").equals(str(user, "id")) && (planId == null || planId.equals(str(shot, "clazz_plan_id")))
                    && s.record("screenshot_deleted", str(user, "id"), str(shot, "id")) == null) {
                JsonObject note = shot.deepCopy();
                note.remove("user_id");
                note.addProperty("oss_url", s.fileUrl(str(shot, "file")));
                note.addProperty("thumbnail_oss_url", s.fileUrl(str(shot, "file")));
                note.remove("file");
                out.add(note);
            }
        }
        for (JsonObject shot : s.recordsOf("screenshot", str(user, "id"))) {
            if (planId == null || planId.equals(str(shot, "clazz_plan_id"))) {
                out.add(shot);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- targets and medals

    /** ClazzDetailResultBean's clazz_target: the data's levels and the share of finished lessons the user attended. */
    static JsonObject clazzTarget(Store s, JsonObject user, JsonObject clazz) {
        JsonObject target = Store.obj(clazz, "target");
        if (target == null) {
            return null;
        }
        int finished = 0;
        int attended = 0;
        for (JsonObject plan : s.plansOf(str(clazz, "id"))) {
            if (s.liveStatus(plan) == 2) {
                finished++;
                attended += s.record("sign", str(user, "id"), str(plan, "id")) != null
                        || s.record("entered", str(plan, "id"), str(user, "id")) != null ? 1 : 0;
            }
        }
        int current = finished == 0 ? 0 : attended * 100 / finished;
        JsonObject chosen = s.record("target", str(user, "id"), str(clazz, "id"));
        int stage = chosen == null ? 0 : num(chosen, "type");
        String level = stage == 1 ? "junior" : stage == 2 ? "middle" : stage == 3 ? "senior" : null;
        JsonObject out = object("stage", stage, "current_value", current, "max_value", 100, "type", num(target, "type"),
                "status", chosen == null ? 0 : num(chosen, "status"),
                "stage_value", level == null ? 0 : num(Store.obj(target, level), "value"));
        for (String l : new String[]{"junior", "middle", "senior"}) {
            int value = num(Store.obj(target, l), "value");
            out.add(l, object("value", value, "percentage", value == 0 ? 0 : Math.min(1f, (float) current / value)));
        }
        return out;
    }

    static int unreceivedTargetRewards(Store s, JsonObject user) {
        int n = 0;
        for (JsonObject clazz : s.clazzesOf(user)) {
            JsonObject target = clazzTarget(s, user, clazz);
            if (target == null || num(target, "stage") == 0) {
                continue;
            }
            String[] levels = {"junior", "middle", "senior"};
            for (int stage = 1; stage <= 3; stage++) {
                if (num(target, "current_value") >= num(Store.obj(target, levels[stage - 1]), "value")
                        && s.record("target_reward", str(user, "id"), str(clazz, "id"), stage) == null) {
                    n++;
                }
            }
        }
        return n;
    }

    /** How far the user got on a medal's kind: signs, right votes or marked homework. */
    private static int medalCount(Store s, JsonObject user, String kind) {
        int n = 0;
        for (JsonObject clazz : s.clazzesOf(user)) {
            for (JsonObject plan : s.plansOf(str(clazz, "id"))) {
                if ("sign".equals(kind)) {
                    n += s.record("sign", str(user, "id"), str(plan, "id")) != null ? 1 : 0;
                } else if ("correct_vote".equals(kind)) {
                    for (JsonElement v : arr(plan, "votes")) {
                        JsonObject r = s.record("vote", str(user, "id"), str(v.getAsJsonObject(), "id"));
                        n += r != null && Store.bool(r, "is_correct") ? 1 : 0;
                    }
                }
            }
            if ("homework".equals(kind)) {
                for (JsonObject hw : s.where("homeworks", "clazz_id", str(clazz, "id"))) {
                    n += paperStatus(s, user, hw) == 5 ? 1 : 0;
                }
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- device check

    /** Scores the device against the data's "device_check" limits; each item below its limit costs its points. */
    private static JsonElement deviceCheck(Call c) {
        Store s = c.store;
        JsonObject rules = s.data.getAsJsonObject("device_check");
        if (c.body == null) {
            throw s.error("bad_request");
        }
        int score = 100;
        JsonObject items = new JsonObject();
        for (String item : new String[]{"memory", "memory_rest", "disk_rest"}) {
            JsonObject rule = rules.getAsJsonObject(item);
            double value = "memory".equals(item) ? Store.dbl(c.body, "memory_size")
                    : "memory_rest".equals(item) ? Store.dbl(c.body, "memory_size") * (100 - Store.dbl(c.body, "memory_usage")) / 100
                    : Store.dbl(c.body, "disk_size") * (100 - Store.dbl(c.body, "disk_usage")) / 100;
            boolean ok = value >= Store.dbl(rule, "min");
            score -= ok ? 0 : num(rule, "points");
            items.add(item, object("level", ok ? 1 : 2, "tips", ok ? rule.get("tips_ok") : rule.get("tips_low")));
        }
        JsonObject level = null;
        for (JsonElement e : arr(rules, "levels")) {
            if (score >= num(e.getAsJsonObject(), "min_score") && level == null) {
                level = e.getAsJsonObject();
            }
        }
        s.log("device_checks", object("user_id", c.uid(), "request", c.body, "score", score, "time", s.nowIso()));
        return object("score", score, "rank", str(level, "rank"), "level", num(level, "level"), "device_tips", str(level, "tips"),
                "memory", items.get("memory"), "memory_rest", items.get("memory_rest"), "disk_rest", items.get("disk_rest"));
    }
}
