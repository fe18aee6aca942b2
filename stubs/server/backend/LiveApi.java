// Stand-in for the app's backend: the live room (details, heartbeat, votes, quizzes, mic, tests, patrol, coins, contests, targets, chat).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.BackendServer.USER;
import static backend.Store.arr;
import static backend.Store.millis;
import static backend.Store.num;
import static backend.Store.object;
import static backend.Store.str;

/**
 * A live room is a plan's "liveroom"; it is live between the plan's times (server clock). The
 * interactions of a plan (votes, multitests, red_packets, ...) are in the plan's data; one is
 * open after the teacher's console (the hook BackendServer.publish) published it, for its
 * duration. Answers are stored per user and scored against the data's "answer"; classmates'
 * answers of the data ("peer_answers") count in the options and ranks.
 */
final class LiveApi {

    private LiveApi() {
    }

    static void register(BackendServer s) {
        s.route("GET", "/api/1/live/get_live_detail", USER, LiveApi::liveDetail);
        s.route("POST", "/api/1/live/enter_live", USER, c -> {
            JsonObject plan = ClazzApi.myPlan(c, c.need("clazz_plan_id"));
            if (!c.store.canEnter(plan)) {
                throw c.store.error("not_live");
            }
            JsonObject entered = c.store.record("entered", str(plan, "id"), c.uid());
            if (entered == null) {
                entered = c.store.putRecord(object("student_id", c.user.get("id"), "team_id", team(c, plan).get("id"), "minutes", 0),
                        "entered", str(plan, "id"), c.uid());
            }
            // the player's events enter again and again: an enter while online keeps the time online
            if (!Store.bool(entered, "online")) {
                entered.addProperty("enter_time", c.store.now());
            }
            entered.addProperty("online", true);
            c.store.touchRoom(str(plan, "id"));
            return null;
        });
        s.route("POST", "/api/1/live/exit_live", USER, c -> {
            JsonObject plan = ClazzApi.myPlan(c, c.need("clazz_plan_id"));
            JsonObject entered = c.store.record("entered", str(plan, "id"), c.uid());
            if (entered != null && Store.bool(entered, "online")) {
                entered.addProperty("minutes", num(entered, "minutes") + (int) ((c.store.now() - entered.get("enter_time").getAsLong()) / 60000L));
                entered.addProperty("online", false);
                c.store.touchRoom(str(plan, "id"));
            }
            return null;
        });
        s.route("GET", "/api/1/live/heart_beat", USER, LiveApi::heartBeat);
        s.route("GET", "/api/2/live/heart_beat", USER, LiveApi::heartBeat);
        s.route("GET", "/api/1/nats/info", USER, c -> {
            ClazzApi.myPlan(c, c.need("clazz_plan_id"));
            JsonObject nats = c.store.data.getAsJsonObject("nats");
            // the app puts each server into "nats://user:password@%s", so it is host:port
            List<String> servers = new ArrayList<>();
            for (String server : c.store.natsServers) {
                servers.add(server.replaceFirst("^nats://", ""));
            }
            return object("servers", servers, "user", nats.get("user"), "password", nats.get("password"));
        });
        s.route("GET", "/api/1/live/get_live_chat_logs", USER, c -> {
            JsonObject plan = ClazzApi.myPlan(c, c.need("clazz_plan_id"));
            return object("list", chat(c.store, plan));
        });
        s.route("POST", "/api/1/live/chat_log_receive", USER, c -> {
            c.store.log("chat_receipts", Store.GSON.toJsonTree(c.form).getAsJsonObject());
            return null;
        });
        s.route("GET", "/api/1/live/get_honor_logs", USER, c -> honorLogs(c, ClazzApi.myPlan(c, c.need("clazz_plan_id"))));

        // votes
        s.route("POST", "/api/2/vote/do_vote", USER, LiveApi::doVote);
        s.route("GET", "/api/1/vote/vote_result", USER, LiveApi::voteResult);
        s.route("GET", "/api/1/vote/vote_result_online", USER, LiveApi::voteResult);

        // multitests
        s.route("GET", "/api/1/multitest/student", USER, c -> {
            JsonObject mt = mine(c, "multitests", c.need("id"));
            JsonObject open = active(c.store, str(c.store.planOf("multitests", str(mt, "id")), "id"), "multitests");
            int remain = open != null && str(open, "id").equals(str(mt, "id")) ? remain(c.store, open) : 0;
            JsonArray questions = new JsonArray();
            for (JsonElement q : arr(mt, "questions")) {
                questions.add(question(q.getAsJsonObject(), str(mt, "id"), false));
            }
            return object("multitest", object("id", mt.get("id"), "remain", remain, "question_list", questions),
                    "student_multitest", studentMultitest(c.store, c.user, mt));
        });
        s.route("POST", "/api/1/multitest/answer", USER, c -> {
            JsonObject mt = mine(c, "multitests", c.need("multitest_id"));
            requireOpen(c.store, "multitests", mt);
            if (c.store.record("multitest", c.uid(), str(mt, "id")) != null) {
                throw c.store.error("already_answered");
            }
            JsonObject q = Store.find(arr(mt, "questions"), "id", c.need("multitest_question_id"));
            if (q == null) {
                throw c.store.error("not_found");
            }
            String answer = c.need("answer");
            c.store.putRecord(object("multitest_question_id", q.get("id"), "answer", answer, "answer_time", c.store.nowIso(),
                    "is_correct", same(answer, str(q, "answer")) ? 1 : 0), "mt_answer", c.uid(), str(mt, "id"), str(q, "id"));
            return null;
        });
        s.route("POST", "/api/1/multitest/submit", USER, c -> {
            JsonObject mt = mine(c, "multitests", c.need("id"));
            requireOpen(c.store, "multitests", mt);
            if (c.store.record("multitest", c.uid(), str(mt, "id")) == null) {
                JsonObject plan = c.store.planOf("multitests", str(mt, "id"));
                JsonObject open = active(c.store, str(plan, "id"), "multitests");
                int correct = 0;
                for (JsonObject a : c.store.recordsOf("mt_answer", c.uid(), str(mt, "id"))) {
                    correct += num(a, "is_correct");
                }
                c.store.putRecord(object("student_id", c.user.get("id"), "team_id", team(c, plan).get("id"), "correct", correct,
                        "start_time", Store.copy(open, "publish_time"), "end_time", c.store.nowIso(),
                        "duration", (int) ((c.store.now() - millis(str(open, "publish_time"))) / 1000)),
                        "multitest", c.uid(), str(mt, "id"));
                c.store.addCoins(c.user, correct * num(mt, "coin_per_correct"), "课堂测验", plan);
                c.store.touchRoom(str(plan, "id"));
            }
            return studentMultitest(c.store, c.user, mt);
        });
        s.route("GET", "/api/1/multitest/report", USER, c -> {
            JsonObject mt = mine(c, "multitests", c.need("id"));
            JsonObject plan = c.store.planOf("multitests", str(mt, "id"));
            long version = c.store.roomVersion(str(plan, "id")) + 1;
            JsonObject report = multitestReport(c.store, c.user, mt);
            report.addProperty("not_modify", c.longParam("version") == version ? 1 : 0);
            report.addProperty("version", version);
            return report;
        });

        // mic
        s.route("POST", "/api/2/connect/enqueue", USER, c -> {
            JsonObject connect = mine(c, "connects", c.need("id"));
            requireOpen(c.store, "connects", connect);
            JsonObject queue = queue(c.store, connect);
            if (!contains(arr(queue, "queue"), c.uid())) {
                queue.getAsJsonArray("queue").add(c.user.get("id"));
                JsonObject plan = c.store.planOf("connects", str(connect, "id"));
                c.store.putRecord(object("student_id", c.user.get("id"), "is_video", "true".equals(c.param("is_video"))),
                        "mic", str(plan, "id"), c.uid());
                c.store.touchRoom(str(plan, "id"));
            }
            return null;
        });
        s.route("POST", "/api/2/connect/dequeue", USER, c -> {
            JsonObject connect = mine(c, "connects", c.need("id"));
            JsonObject queue = queue(c.store, connect);
            JsonArray left = new JsonArray();
            for (JsonElement id : arr(queue, "queue")) {
                if (!id.getAsString().equals(c.uid())) {
                    left.add(id);
                }
            }
            queue.add("queue", left);
            c.store.touchRoom(str(c.store.planOf("connects", str(connect, "id")), "id"));
            return object("queue_length", left.size(), "top_three", topThree(c.store, left));
        });
        s.route("GET", "/api/1/connect/info", USER, c -> {
            JsonObject connect = mine(c, "connects", c.need("connect_id"));
            return object("name", connect.get("channel"), "teacher_key", connect.get("teacher_key"),
                    "student_key", connect.get("student_key"), "is_video", Store.bool(connect, "is_video"));
        });
        s.route("POST", "/api/2/connect/like", USER, c -> {
            JsonObject connect = mine(c, "connects", c.need("connect_id"));
            JsonObject queue = queue(c.store, connect);
            String key = "likes_" + c.need("like_student_id");
            queue.addProperty(key, num(queue, key) + 1);
            return object("like_num", num(queue, key));
        });
        s.route("POST", "/api/1/connect/local_record", USER, c -> {
            mine(c, "connects", c.need("connect_id"));
            c.store.putRecord(object("oss_url", c.param("oss_url"), "time", c.store.nowIso()), "mic_record", c.uid(), c.param("connect_id"));
            return null;
        });
        s.route("POST", "/api/1/connect/upload_network_quality", USER, c -> {
            mine(c, "connects", c.need("connect_id"));
            c.store.log("mic_quality", object("student_id", c.uid(), "connect_id", c.param("connect_id"),
                    "quality", c.intParam("agora_network_quality"), "time", c.store.nowIso()));
            return null;
        });

        // speaking and conversation tests
        s.route("POST", "/api/1/speaking_test/commit_score", USER, c -> {
            JsonObject test = mine(c, "speaking_tests", c.need("test_id"));
            commitSpeech(c, "speaking", test, c.body, Store.dbl(c.body, "total_score"), num(c.body, "consumption_time"));
            return null;
        });
        s.route("GET", "/api/2/speaking_test/live_ranking_list", USER, c -> {
            JsonObject test = mine(c, "speaking_tests", c.need("test_id"));
            JsonObject mineRec = c.store.record("speaking", c.uid(), str(test, "id"));
            JsonObject out = speechRanks(c, "speaking", test);
            out.add("accuracy_score", Store.copy(mineRec, "accuracy_score"));
            out.add("fluency_score", Store.copy(mineRec, "fluency_score"));
            out.add("integrity_score", Store.copy(mineRec, "integrity_score"));
            out.add("word_score_json_str", Store.copy(mineRec, "word_score_json_str"));
            out.add("template", test.get("template"));
            out.add("radio_oss_url", test.get("radio_oss_url"));
            out.add("student_radio_oss_url", mineRec == null ? null : Store.element(c.store.ossUrl(str(mineRec, "radio_oss_id"))));
            return out;
        });
        s.route("GET", "/api/1/speaking_test/detail", USER, c -> {
            JsonObject test = mine(c, "speaking_tests", c.need("test_id"));
            return object("template", test.get("template"), "radio_oss_url", test.get("radio_oss_url"),
                    "has_radio", test.has("radio_oss_url") ? 1 : 0, "show_template", num(test, "show_template"),
                    "is_committed", c.store.record("speaking", c.uid(), str(test, "id")) != null);
        });
        s.route("POST", "/api/1/conversation_test/commit_score", USER, c -> {
            JsonObject score = Store.obj(c.body, "test_score");
            JsonObject test = mine(c, "conversation_tests", str(score, "test_id"));
            double total = 0;
            JsonArray sentences = arr(c.body, "sentence_scores");
            for (JsonElement e : sentences) {
                total += Store.dbl(e.getAsJsonObject(), "total_score");
            }
            commitSpeech(c, "conversation", test, c.body, sentences.size() == 0 ? 0 : total / sentences.size(), num(score, "consumption_time"));
            return null;
        });
        s.route("GET", "/api/2/conversation_test/live_ranking_list", USER, c -> {
            JsonObject test = mine(c, "conversation_tests", c.need("test_id"));
            JsonObject out = speechRanks(c, "conversation", test);
            JsonArray sentences = new JsonArray();
            for (JsonElement e : arr(test, "sentences")) {
                JsonObject sn = e.getAsJsonObject();
                sentences.add(object("seq", sn.get("seq"), "role_name", sn.get("role_name"), "template", sn.get("template"),
                        "radio_oss_url", sn.get("radio_oss_url")));
            }
            out.add("sentences", sentences);
            return out;
        });
        s.route("GET", "/api/1/conversation_test/detail", USER, c -> {
            JsonObject test = mine(c, "conversation_tests", c.need("test_id"));
            JsonArray sentences = new JsonArray();
            for (JsonElement e : arr(test, "sentences")) {
                JsonObject sn = e.getAsJsonObject();
                sentences.add(object("id", sn.get("id"), "test_id", test.get("id"), "role_name", sn.get("role_name"),
                        "template", sn.get("template"), "radio_oss_url", sn.get("radio_oss_url"), "type", num(c.body, "type")));
            }
            return object("id", test.get("id"), "is_committed", c.store.record("conversation", c.uid(), str(test, "id")) != null,
                    "roles", Store.copy(test, "roles"), "sentences", sentences);
        });

        // patrol
        s.route("GET", "/api/1/xuntang/receive", USER, c -> {
            JsonObject work = nextWork(c, mine(c, "patrols", c.need("xuntang_id")));
            if (work == null) {
                throw c.store.error("not_found");
            }
            return object("xuntang_log_id", work.get("log_id"), "pic_oss_url", work.get("pic_url"));
        });
        s.route("POST", "/api/1/xuntang/judge", USER, c -> {
            String logId = c.need("xuntang_log_id");
            c.store.putRecord(object("corrected", c.intParam("corrected"), "correct_level", c.intParam("correct_level"),
                    "pic_oss_id", c.param("pic_oss_id"), "time", c.store.nowIso()), "patrol_judge", c.uid(), logId);
            // the next work of the same patrol, or status 0: none left to judge
            for (JsonElement p : c.store.list("clazz_plans")) {
                for (JsonElement x : arr(p.getAsJsonObject(), "patrols")) {
                    JsonObject work = nextWork(c, x.getAsJsonObject());
                    if (work != null && Store.find(arr(x.getAsJsonObject(), "peer_works"), "log_id", logId) != null) {
                        return object("status", 1, "xuntang_log_id", work.get("log_id"), "pic_oss_url", work.get("pic_url"));
                    }
                }
            }
            return object("status", 0);
        });
        s.route("POST", "/api/1/xuntang/answer", USER, c -> {
            JsonObject patrol = null;
            for (JsonElement p : c.store.list("clazz_plans")) {
                for (JsonElement x : arr(p.getAsJsonObject(), "patrols")) {
                    if (c.need("vote_id").equals(str(x.getAsJsonObject(), "vote_id"))) {
                        patrol = x.getAsJsonObject();
                    }
                }
            }
            if (patrol == null) {
                throw c.store.error("not_found");
            }
            JsonObject plan = c.store.planOf("patrols", str(patrol, "id"));
            ClazzApi.myPlan(c, str(plan, "id"));
            requireOpen(c.store, "patrols", patrol);
            c.store.putRecord(object("student_id", c.user.get("id"), "choice", c.param("choice"), "time", c.store.nowIso()),
                    "patrol_answer", str(plan, "id"), c.uid());
            c.store.touchRoom(str(plan, "id"));
            return null;
        });

        // coins, red packets, ranks
        s.route("POST", "/api/1/red_packet/open", USER, c -> {
            JsonObject packet = mine(c, "red_packets", c.need("red_packet_id"));
            requireOpen(c.store, "red_packets", packet);
            if (c.store.record("red_packet", c.uid(), str(packet, "id")) != null) {
                throw c.store.error("already_answered");
            }
            // classmates of the data ("peer_opens") took their shares before the student
            int opened = arr(packet, "peer_opens").size();
            for (JsonObject u : c.store.users.values()) {
                opened += c.store.record("red_packet", str(u, "id"), str(packet, "id")) != null ? 1 : 0;
            }
            int count = num(packet, "red_packet_num");
            if (opened >= count) {
                throw c.store.error("red_packet_empty");
            }
            int coin = num(packet, "coin_num") / count + (opened == 0 ? num(packet, "coin_num") % count : 0);
            c.store.putRecord(object("coin", coin, "time", c.store.nowIso()), "red_packet", c.uid(), str(packet, "id"));
            c.store.addCoins(c.user, coin, "红包", c.store.planOf("red_packets", str(packet, "id")));
            return object("coin_num", coin);
        });
        s.route("POST", "/api/1/coin/consume", USER, LiveApi::consume);
        s.route("GET", "/api/1/coin/get_live_coin_rank", USER, LiveApi::coinRank);
        s.route("GET", "/api/1/coin/history", USER, c -> {
            JsonObject plan = ClazzApi.myPlan(c, c.need("clazz_plan_id"));
            JsonArray out = new JsonArray();
            for (JsonObject line : Store.filter(arr(c.user, "coin_logs"), "clazz_plan_id", str(plan, "id"))) {
                out.add(object("time", line.get("create_time"), "action", line.get("coin_name"), "num", line.get("num")));
            }
            return out;
        });
        s.route("GET", "/api/1/coin/get_coin_log", USER, c -> {
            List<JsonObject> lines = Store.filter(arr(c.user, "coin_logs"), "clazz_id", ClazzApi.myClazz(c, c.need("clazz_id")).get("id"));
            java.util.Collections.reverse(lines);
            int size = c.intParam("size");
            JsonArray page = ConfigApi.page(lines, c.intParam("page"), size);
            JsonArray out = new JsonArray();
            for (JsonElement e : page) {
                JsonObject line = e.getAsJsonObject();
                out.add(object("id", line.get("id"), "coin_name", line.get("coin_name"), "num", line.get("num"),
                        "lesson_title", Store.copy(line, "lesson_title"), "create_time", line.get("create_time")));
            }
            return object("has_next_page", size > 0 && Math.max(c.intParam("page"), 1) * size < lines.size(), "coin_num", num(c.user, "coin"),
                    "coin_logs", out);
        });

        // team contests
        s.route("GET", "/api/1/points_contest/student/ranking_list", USER, c -> {
            JsonObject contest = contest(c);
            List<JsonObject> teams = teamPoints(c.store, contest);
            JsonArray teamList = new JsonArray();
            for (JsonObject t : teams) {
                teamList.add(object("seq", t.get("seq"), "team_id", t.get("team_id"), "team_name", t.get("team_name"), "total_points", t.get("points")));
            }
            JsonArray personal = new JsonArray();
            double mine = 0;
            for (JsonObject p : contributions(c.store, contest)) {
                personal.add(object("seq", p.get("seq"), "team_id", p.get("team_id"), "team_name", p.get("team_name"),
                        "student_name", p.get("student_name"), "contribution", p.get("points"), "team_mvp", p.get("team_mvp")));
                mine += str(p, "student_id").equals(c.uid()) ? num(p, "points") : 0;
            }
            return object("explain_img", contest.get("explain_img"), "my_contribution", mine,
                    "last_champion", object("name", Store.copy(contest, "last_champion")), "team_ranking_list", teamList,
                    "personal_ranking_list", personal);
        });
        s.route("GET", "/api/1/points_contest/student/task_list", USER, c -> {
            JsonObject contest = contest(c);
            JsonObject plan = c.store.plan(str(contest, "clazz_plan_id"));
            JsonArray tasks = new JsonArray();
            for (JsonElement e : arr(contest, "tasks")) {
                JsonObject t = e.getAsJsonObject();
                boolean done = "sign".equals(str(t, "kind")) ? c.store.record("sign", c.uid(), str(plan, "id")) != null
                        : !votesOf(c.store, plan, c.uid()).isEmpty();
                tasks.add(object("title", t.get("title"), "desc", t.get("desc"), "icon_url", t.get("icon_url"), "status", done ? 1 : 0));
            }
            return object("task_list", tasks);
        });
        s.route("GET", "/api/1/points_contest/student/team_contribution", USER, c -> {
            JsonObject contest = contest(c);
            JsonObject plan = c.store.plan(str(contest, "clazz_plan_id"));
            JsonObject team = team(c, plan);
            int rank = 0;
            for (JsonObject t : teamPoints(c.store, contest)) {
                rank = str(t, "team_id").equals(str(team, "id")) ? num(t, "seq") : rank;
            }
            int contributors = 0;
            for (JsonObject p : contributions(c.store, contest)) {
                contributors += str(p, "team_id").equals(str(team, "id")) && num(p, "points") > 0 ? 1 : 0;
            }
            return object("team_id", team.get("id"), "rank", rank, "team_student_count", contributors,
                    "required_student_count", num(contest, "required_student_count"));
        });
        s.route("GET", "/api/1/points_contest/student/ranking_list_summary", USER, c -> {
            JsonObject contest = contest(c);
            JsonObject plan = c.store.plan(str(contest, "clazz_plan_id"));
            JsonObject team = team(c, plan);
            List<JsonObject> teams = teamPoints(c.store, contest);
            JsonObject award = Store.obj(contest, "award");
            int myRank = 0;
            JsonArray teamList = new JsonArray();
            for (JsonObject t : teams) {
                myRank = str(t, "team_id").equals(str(team, "id")) ? num(t, "seq") : myRank;
                teamList.add(object("seq", t.get("seq"), "name", t.get("team_name"), "contribution", t.get("points")));
            }
            boolean mvp = false;
            JsonArray personal = new JsonArray();
            for (JsonObject p : contributions(c.store, contest)) {
                mvp |= str(p, "student_id").equals(c.uid()) && num(p, "team_mvp") == 1;
                personal.add(object("seq", p.get("seq"), "name", p.get("team_name"), "contribution", p.get("points"), "student_name", p.get("student_name")));
            }
            return object("champion", object("name", teams.isEmpty() ? null : teams.get(0).get("team_name")),
                    "my_team", object("rank", myRank, "award_coins", myRank == 1 ? num(award, "champion_coins") : 0),
                    "mvp", object("is_mvp", mvp ? 1 : 0, "award_coins", mvp ? num(award, "mvp_coins") : 0),
                    "team_ranking_list", teamList, "personal_ranking_list", personal);
        });
        s.route("GET", "/api/1/game/get_game_report", USER, c -> {
            JsonObject game = mine(c, "games", c.need("game_id"));
            return Store.copy(game, "report");
        });
        routesTarget(s);
    }

    // ---------------------------------------------------------------- class target (begin)

    private static void routesTarget(BackendServer s) {
        s.route("GET", "/api/1/clazz_target/detail", USER, c -> {
            JsonObject plan = ClazzApi.myPlan(c, c.need("clazz_plan_id"));
            JsonObject clazz = c.store.clazz(str(plan, "clazz_id"));
            JsonObject target = c.store.record("target", c.uid(), str(clazz, "id"));
            JsonObject missions = Store.obj(clazz, "target_missions");
            JsonObject teacher = c.store.teacher(str(clazz, "teacher_id"));
            return object("clazz_id", str(clazz, "id"), "teacher_name", teacher.get("username"),
                    "teacher_cartoon_image", Store.copy(teacher, "cartoon_image"), "clazz_cate", num(clazz, "type"),
                    "clazz_desc", clazz.get("sub_title"),
                    // 1: the teacher has published the target and the student has not set it yet
                    "target_status", target != null ? num(target, "status") : active(c.store, str(plan, "id"), "targets") != null ? 1 : 0,
                    "qrcode_address", clazz.get("share_qrcode"),
                    "attendance", Store.copy(missions, "attendance"), "homework", Store.copy(missions, "homework"),
                    "answer", Store.copy(missions, "answer"), "clazz", Store.copy(missions, "clazz"));
        });
        s.route("POST", "/api/1/clazz_target/start_set_target", USER, c -> {
            JsonObject plan = ClazzApi.myPlan(c, c.need("clazz_plan_id"));
            String clazzId = str(plan, "clazz_id");
            if (c.store.record("target", c.uid(), clazzId) == null) {
                c.store.putRecord(object("status", 1, "time", c.store.nowIso()), "target", c.uid(), clazzId);
            }
            return null;
        });
        s.route("POST", "/api/1/clazz_target/submit_target", USER, c -> {
            JsonObject plan = ClazzApi.myPlan(c, c.need("clazz_plan_id"));
            int type = c.intParam("type");
            if (type < 1 || type > 3) {
                throw c.store.error("bad_request");
            }
            c.store.putRecord(object("status", 2, "type", type, "sign_oss_id", c.param("sign_oss_id"), "time", c.store.nowIso()),
                    "target", c.uid(), str(plan, "clazz_id"));
            return null;
        });
    }

    // ---------------------------------------------------------------- publishing (teacher's console)

    static void publish(Store s, String planId, String kind, String id) {
        JsonObject plan = s.plan(planId);
        JsonObject item = plan == null ? null : Store.find(arr(plan, kind), "id", id);
        if (item == null) {
            throw new IllegalArgumentException("no " + kind + " " + id + " in clazz plan " + planId);
        }
        s.published.put(planId + ":" + kind, object("id", item.get("id"), "kind", kind, "publish_time", s.nowIso(),
                "duration", num(item, "duration")));
        s.touchRoom(planId);
    }

    static void finish(Store s, String planId, String kind) {
        JsonObject p = s.published.get(planId + ":" + kind);
        if (p != null) {
            p.addProperty("finish_time", s.nowIso());
            s.touchRoom(planId);
        }
    }

    static void patrolOpen(Store s, String planId, int answerOpen, int feedbackOpen) {
        JsonObject p = active(s, planId, "patrols");
        if (p == null) {
            throw new IllegalArgumentException("no patrol running in clazz plan " + planId);
        }
        p.addProperty("answer_open", answerOpen);
        p.addProperty("feedback_open", feedbackOpen);
        s.touchRoom(planId);
    }

    static void patrolFeedback(Store s, String planId, String studentId, int feedback) {
        JsonObject answer = s.record("patrol_answer", planId, studentId);
        if (answer == null) {
            throw new IllegalArgumentException("no patrol answer of " + studentId + " in clazz plan " + planId);
        }
        answer.addProperty("teacher_feedback", feedback);
        s.touchRoom(planId);
    }

    /** The published interaction of the kind that is still open, or null. */
    static JsonObject active(Store s, String planId, String kind) {
        JsonObject p = s.published.get(planId + ":" + kind);
        if (p == null || p.has("finish_time")) {
            return null;
        }
        int duration = num(p, "duration");
        if (duration > 0 && s.now() > millis(str(p, "publish_time")) + (duration + num(s.app(), "answer_grace_seconds")) * 1000L) {
            return null;
        }
        return p;
    }

    private static int remain(Store s, JsonObject published) {
        int duration = num(published, "duration");
        return duration <= 0 ? 0 : (int) Math.max(0, (millis(str(published, "publish_time")) + duration * 1000L - s.now()) / 1000);
    }

    private static void requireOpen(Store s, String kind, JsonObject item) {
        JsonObject plan = s.planOf(kind, str(item, "id"));
        JsonObject open = plan == null ? null : active(s, str(plan, "id"), kind);
        if (open == null || !str(open, "id").equals(str(item, "id"))) {
            throw s.error("closed");
        }
    }

    static void postChat(Store s, String planId, String from, String text) {
        s.log("chat:" + planId, object("from", from, "text", text, "time", s.now()));
        s.touchRoom(planId);
    }

    // ---------------------------------------------------------------- helpers

    /** The interaction of the data by id, in a plan of the user's clazzes. */
    private static JsonObject mine(Call c, String kind, String id) {
        JsonObject item = c.store.interaction(kind, id);
        JsonObject plan = c.store.planOf(kind, id);
        if (item == null || plan == null) {
            throw c.store.error("not_found");
        }
        ClazzApi.myPlan(c, str(plan, "id"));
        return item;
    }

    /** The first of the patrol's classmates' works that the small teacher has not judged, or null. */
    private static JsonObject nextWork(Call c, JsonObject patrol) {
        for (JsonElement e : arr(patrol, "peer_works")) {
            JsonObject work = e.getAsJsonObject();
            if (c.store.record("patrol_judge", c.uid(), str(work, "log_id")) == null) {
                return work;
            }
        }
        return null;
    }

    private static JsonObject team(Call c, JsonObject plan) {
        return c.store.teamOf(c.user, str(plan, "clazz_id"));
    }

    static boolean same(String answer, String key) {
        if (answer == null || key == null) {
            return false;
        }
        char[] a = answer.replaceAll("[\\s,]", "").toUpperCase(Locale.ROOT).toCharArray();
        char[] k = key.replaceAll("[\\s,]", "").toUpperCase(Locale.ROOT).toCharArray();
        java.util.Arrays.sort(a);
        java.util.Arrays.sort(k);
        return java.util.Arrays.equals(a, k);
    }

    private static boolean contains(JsonArray array, String id) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject question(JsonObject q, String multitestId, boolean withKey) {
        return object("id", q.get("id"), "multitest_id", Integer.parseInt(multitestId), "type", q.get("type"), "order", q.get("order"),
                "pic_url", q.get("pic_url"), "answer", withKey ? q.get("answer") : null, "correct", 0, "commute", 0,
                "options", Store.copy(q, "options"));
    }

    // ---------------------------------------------------------------- live detail and heartbeat

    private static JsonElement liveDetail(Call c) {
        Store s = c.store;
        JsonObject plan = ClazzApi.myPlan(c, c.need("clazz_plan_id"));
        JsonObject clazz = s.clazz(str(plan, "clazz_id"));
        JsonObject teacher = s.teacher(str(plan, "teacher_id"));
        JsonObject room = plan.getAsJsonObject("liveroom");
        JsonObject team = team(c, plan);
        JsonObject master = s.teacher(str(team, "master_id"));
        JsonObject signed = s.record("sign", c.uid(), str(plan, "id"));
        int combo = combo(s, plan, c.uid());
        JsonObject comboTitle = comboTitle(s, combo);
        JsonObject liveroom = object("id", room.get("id"), "chatroom_id", room.get("chatroom_id"), "status", s.liveStatus(plan),
                "play_url", room.get("play_url"), "start_time", plan.get("start_time"), "stop_time", plan.get("stop_time"),
                "vendor_play_urls", Store.copy(room, "play_urls"));
        JsonObject clazzPlan = object("clazz_id", clazz.get("id"), "clazz", object("type", clazz.get("type")), "teacher_id", teacher.get("id"),
                "title", plan.get("title"), "start_time", plan.get("start_time"), "stop_time", plan.get("stop_time"),
                "teacher", object("username", teacher.get("username"), "avatar_url", teacher.get("avatar_url"), "sex", num(teacher, "sex")),
                "liveroom", liveroom,
                "team", object("id", team.get("id"), "name", team.get("name"),
                        "master", master == null ? null : object("id", master.get("id"), "username", master.get("username"), "avatar_url", master.get("avatar_url")),
                        "students", team.get("students").deepCopy()));
        return object("clazz_plan", clazzPlan,
                "ui", object("system_msgs", Store.copy(room, "system_msgs"), "name_icons", Store.copy(room, "name_icons")),
                "is_trial", Store.bool(clazz, "trial"), "has_sign_in", signed != null,
                "later", signed == null ? 0 : num(signed, "later"), "cards", Store.copy(c.user, "cards"),
                "combo_num", combo, "combo_type", num(comboTitle, "type"), "combo_title", str(comboTitle, "title"),
                "keyboard", Store.copy(s.data.getAsJsonObject("config"), "keyboard"));
    }

    private static JsonElement heartBeat(Call c) {
        Store s = c.store;
        JsonObject plan = ClazzApi.myPlan(c, c.need("clazz_plan_id"));
        String planId = str(plan, "id");
        JsonObject out = object("timestamp", s.now(), "v", s.roomVersion(planId) + 1);
        JsonObject vote = active(s, planId, "votes");
        if (vote != null) {
            JsonObject v = Store.find(arr(plan, "votes"), "id", str(vote, "id"));
            out.add("vote", object("vote_id", v.get("id"), "create_time", vote.get("publish_time"), "answer", null,
                    "duration", v.get("duration"), "vote_type", v.get("type"), "options", options(s, v)));
        }
        JsonObject mt = active(s, planId, "multitests");
        if (mt != null) {
            out.add("multitest", object("id", mt.get("id"), "publish_time", mt.get("publish_time"), "duration", mt.get("duration"),
                    "remain", remain(s, mt)));
        }
        JsonObject packet = active(s, planId, "red_packets");
        if (packet != null) {
            JsonObject p = Store.find(arr(plan, "red_packets"), "id", str(packet, "id"));
            JsonObject teacher = s.teacher(str(plan, "teacher_id"));
            out.add("red_packet", object("red_packet_id", p.get("id"), "message", p.get("message"), "duration", p.get("duration"),
                    "create_time", packet.get("publish_time"), "mTeacherName", teacher.get("username"),
                    "mTeacherAvatarUrl", teacher.get("avatar_url"), "formPlayBack", false,
                    "can_join", s.record("red_packet", c.uid(), str(p, "id")) == null ? 1 : 0));
        }
        JsonObject patrol = active(s, planId, "patrols");
        if (patrol != null) {
            JsonObject p = Store.find(arr(plan, "patrols"), "id", str(patrol, "id"));
            JsonObject answer = s.record("patrol_answer", planId, c.uid());
            out.add("xuntang", object("student_id", c.user.get("id"), "prior", false, "vote_id", p.get("vote_id"),
                    "choice", Store.copy(answer, "choice"), "teacher_feedback", Store.copy(answer, "teacher_feedback"),
                    "xuntang_log_id", p.get("id"), "clazz_plan_id", planId,
                    "create_time", millis(str(patrol, "publish_time")), "duration", p.get("duration"),
                    "total", s.recordsOf("patrol_answer", planId).size(),
                    "excellent_example_pic_url", Store.copy(p, "example_pic_url"), "little_teacher", 0,
                    "answer_open", patrol.has("answer_open") ? num(patrol, "answer_open") : 1,
                    "feedback_open", num(patrol, "feedback_open")));
        }
        JsonObject connect = active(s, planId, "connects");
        if (connect != null) {
            JsonObject queue = queue(s, Store.find(arr(plan, "connects"), "id", str(connect, "id")));
            JsonArray ids = arr(queue, "queue");
            out.add("connect", object("connect_id", connect.get("id"), "timestamp", millis(str(connect, "publish_time")),
                    "speaker", ids.size() == 0 ? null : speaker(s, ids.get(0).getAsString(), 1),
                    "top_three", topThree(s, ids), "queue_length", ids.size(),
                    "is_video", Store.bool(Store.find(arr(plan, "connects"), "id", str(connect, "id")), "is_video")));
        }
        for (String kind : new String[]{"speaking_tests", "conversation_tests"}) {
            JsonObject test = active(s, planId, kind);
            if (test != null) {
                out.add(kind.equals("speaking_tests") ? "speaking_test" : "conversation_test",
                        object("id", test.get("id"), "remain", remain(s, test)));
            }
        }
        JsonObject contest = active(s, planId, "contests");
        if (contest != null) {
            out.add("points_contest", object("id", contest.get("id"), "status", 1));
        }
        JsonObject game = active(s, planId, "games");
        if (game != null) {
            JsonObject g = Store.find(arr(plan, "games"), "id", str(game, "id"));
            out.add("game", object("id", g.get("id"), "type", g.get("type"), "title", g.get("title"), "status", 1,
                    "user_status", 0, "can_join", 1));
        }
        JsonObject target = active(s, planId, "targets");
        if (target != null) {
            out.add("clazz_target", object("clazz_id", str(plan, "clazz_id")));
        }
        JsonObject link = active(s, planId, "route_links");
        if (link != null) {
            out.add("route_link", Store.find(arr(plan, "route_links"), "id", str(link, "id")).deepCopy());
        }
        JsonObject room = s.record("room", planId);
        int combo = combo(s, plan, c.uid());
        JsonObject comboTitle = comboTitle(s, combo);
        int status = s.liveStatus(plan);
        out.addProperty("miss_error", missError(s, plan, c.uid()));
        out.addProperty("live_push_status", status == 1 ? 1 : 0);
        out.addProperty("coin", num(c.user, "coin"));
        out.add("online_num", onlineNum(s, plan));
        out.addProperty("combo_num", combo);
        out.addProperty("is_shutup", room == null ? 0 : num(room, "is_shutup"));
        out.addProperty("is_self_shutup", 0);
        out.addProperty("is_team_shutup", 0);
        out.add("honor", object("finished", status == 2 ? 1 : 0));
        out.addProperty("combo_type", num(comboTitle, "type"));
        out.add("combo_title", Store.copy(comboTitle, "title"));
        return out;
    }

    private static JsonObject onlineNum(Store s, JsonObject plan) {
        Map<String, Integer> byTeam = new LinkedHashMap<>();
        for (JsonObject team : s.where("teams", "clazz_id", str(plan, "clazz_id"))) {
            byTeam.put(str(team, "id"), 0);
        }
        int total = 0;
        for (JsonObject e : s.recordsOf("entered", str(plan, "id"))) {
            if (Store.bool(e, "online")) {
                byTeam.merge(str(e, "team_id"), 1, Integer::sum);
                total++;
            }
        }
        JsonArray detail = new JsonArray();
        for (Map.Entry<String, Integer> e : byTeam.entrySet()) {
            detail.add(object("team_id", Integer.parseInt(e.getKey()), "online_num", e.getValue()));
        }
        int status = s.liveStatus(plan);
        return object("chatroom_id", plan.getAsJsonObject("liveroom").get("chatroom_id"), "total_online_num", total,
                "change_user", null, "detail_online_num", detail, "live_status", status == 0 ? 0 : status);
    }

    // ---------------------------------------------------------------- votes

    /** Every answer to the vote: the data's classmates' and the stored ones. */
    static List<JsonObject> voteAnswers(Store s, JsonObject vote) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(vote, "peer_answers")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("is_correct", same(str(a, "choice"), str(vote, "answer")));
            out.add(a);
        }
        for (JsonObject r : s.recordsOf("vote")) {
            if (str(r, "vote_id").equals(str(vote, "id"))) {
                out.add(r);
            }
        }
        return out;
    }

    private static JsonArray options(Store s, JsonObject vote) {
        JsonArray out = new JsonArray();
        List<JsonObject> answers = voteAnswers(s, vote);
        for (JsonElement key : arr(vote, "options")) {
            int n = 0;
            for (JsonObject a : answers) {
                n += String.valueOf(str(a, "choice")).toUpperCase(Locale.ROOT).contains(key.getAsString().toUpperCase(Locale.ROOT)) ? 1 : 0;
            }
            out.add(object("key", key.getAsString(), "num", n));
        }
        return out;
    }

    private static List<JsonObject> votesOf(Store s, JsonObject plan, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement v : arr(plan, "votes")) {
            JsonObject r = s.record("vote", uid, str(v.getAsJsonObject(), "id"));
            if (r != null) {
                out.add(r);
            }
        }
        return out;
    }

    /** Correct answers in a row, counted back from the last answered vote of the plan; a used card keeps a miss in the row. */
    static int combo(Store s, JsonObject plan, String uid) {
        int combo = 0;
        for (JsonElement v : arr(plan, "votes")) {
            String voteId = str(v.getAsJsonObject(), "id");
            JsonObject r = s.record("vote", uid, voteId);
            if (r == null) {
                continue;
            }
            combo = Store.bool(r, "is_correct") || s.record("card_used", uid, voteId) != null ? combo + 1 : 0;
        }
        return combo;
    }

    /** The student's last answered vote of the plan was wrong and no avoid-error card was used on it. */
    static boolean missError(Store s, JsonObject plan, String uid) {
        boolean miss = false;
        for (JsonElement v : arr(plan, "votes")) {
            String voteId = str(v.getAsJsonObject(), "id");
            JsonObject r = s.record("vote", uid, voteId);
            if (r != null) {
                miss = !Store.bool(r, "is_correct") && s.record("card_used", uid, voteId) == null;
            }
        }
        return miss;
    }

    private static JsonObject comboTitle(Store s, int combo) {
        JsonObject best = null;
        for (JsonElement e : s.list("combo_titles")) {
            if (combo >= num(e.getAsJsonObject(), "min")) {
                best = e.getAsJsonObject();
            }
        }
        return best;
    }

    private static JsonElement doVote(Call c) {
        Store s = c.store;
        JsonObject vote = mine(c, "votes", c.need("vote_id"));
        JsonObject plan = s.planOf("votes", str(vote, "id"));
        JsonObject previous = s.record("vote", c.uid(), str(vote, "id"));
        if (previous == null) {
            requireOpen(s, "votes", vote);
            String choice = c.need("choice");
            boolean correct = same(choice, str(vote, "answer"));
            JsonObject open = active(s, str(plan, "id"), "votes");
            double duration = (s.now() - millis(str(open, "publish_time"))) / 1000.0;
            int coin = correct ? num(vote, "coin") : 0;
            s.putRecord(object("student_id", c.user.get("id"), "team_id", team(c, plan).get("id"), "vote_id", vote.get("id"),
                    "choice", choice, "is_correct", correct, "duration", duration, "coin", coin, "time", s.nowIso()),
                    "vote", c.uid(), str(vote, "id"));
            s.addCoins(c.user, coin, "答题", plan);
            s.touchRoom(str(plan, "id"));
        }
        JsonObject result = voteResult(c, vote);
        JsonObject mineRec = s.record("vote", c.uid(), str(vote, "id"));
        result.addProperty("is_repeat_submited", previous != null ? 1 : 0);
        result.addProperty("finish_duration", Store.dbl(mineRec, "duration"));
        result.addProperty("use_card", s.record("card_used", c.uid(), str(vote, "id")) != null ? 1 : 0);
        return result;
    }

    private static JsonElement voteResult(Call c) {
        JsonObject vote = mine(c, "votes", c.need("vote_id"));
        return voteResult(c, vote);
    }

    /** VoteResultElem for the user: the key, the user's answer, option counts and the ranks. */
    private static JsonObject voteResult(Call c, JsonObject vote) {
        Store s = c.store;
        JsonObject plan = s.planOf("votes", str(vote, "id"));
        JsonObject mineRec = s.record("vote", c.uid(), str(vote, "id"));
        List<JsonObject> answers = voteAnswers(s, vote);
        List<JsonObject> correct = new ArrayList<>();
        for (JsonObject a : answers) {
            if (Store.bool(a, "is_correct")) {
                correct.add(a);
            }
        }
        correct.sort((a, b) -> Double.compare(Store.dbl(a, "duration"), Store.dbl(b, "duration")));
        JsonArray studentRank = new JsonArray();
        for (JsonObject a : correct) {
            JsonObject u = s.user(str(a, "student_id"));
            JsonObject team = s.byId("teams", str(a, "team_id"));
            int combo = combo(s, plan, str(a, "student_id"));
            JsonObject title = comboTitle(s, combo);
            studentRank.add(object("student_id", a.get("student_id"), "team_id", a.get("team_id"), "username", str(u, "username"),
                    "team_name", str(team, "name"), "finish_duration", Store.dbl(a, "duration"), "avatar_url", str(u, "avatar_url"),
                    "combo_num", combo, "score", 0, "combo_type", num(title, "type"), "combo_title", str(title, "title")));
        }
        JsonArray teamRank = new JsonArray();
        int myTeamRank = 0;
        JsonObject myTeam = team(c, plan);
        List<JsonObject> teams = s.where("teams", "clazz_id", str(plan, "clazz_id"));
        List<double[]> rates = new ArrayList<>();
        for (JsonObject team : teams) {
            int done = 0;
            int ok = 0;
            for (JsonObject a : answers) {
                if (str(team, "id").equals(str(a, "team_id"))) {
                    done++;
                    ok += Store.bool(a, "is_correct") ? 1 : 0;
                }
            }
            rates.add(new double[]{done, done == 0 ? 0 : (double) ok / done});
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < teams.size(); i++) {
            order.add(i);
        }
        order.sort((a, b) -> Double.compare(rates.get(b)[1], rates.get(a)[1]));
        int rank = 0;
        for (int i : order) {
            rank++;
            JsonObject team = teams.get(i);
            boolean self = str(team, "id").equals(str(myTeam, "id"));
            myTeamRank = self ? rank : myTeamRank;
            teamRank.add(object("team_id", team.get("id"), "name", team.get("name"), "finish_num", (int) rates.get(i)[0],
                    "correct_rate", rates.get(i)[1], "avg_score", 0, "isSelf", self));
        }
        int combo = combo(s, plan, c.uid());
        JsonObject title = comboTitle(s, combo);
        JsonObject open = active(s, str(plan, "id"), "votes");
        boolean finished = open == null || !str(open, "id").equals(str(vote, "id"));
        return object("timestamp", s.now(), "is_correct", mineRec == null ? null : mineRec.get("is_correct"), "miss_error", missError(s, plan, c.uid()),
                "coin", mineRec == null ? 0 : num(mineRec, "coin"), "vote_id", vote.get("id"),
                "answer", mineRec != null || finished ? vote.get("answer") : null,
                "student_answer", Store.copy(mineRec, "choice"), "vote_type", vote.get("type"), "options", options(s, vote),
                "correct_num", correct.size(), "student_rank_team", myTeamRank, "total_num", answers.size(),
                "duration", vote.get("duration"), "student_rank", studentRank, "team_rank", teamRank,
                "is_repeat_submited", 0,
                "add_to_wrong_question", mineRec != null && !Store.bool(mineRec, "is_correct") ? 1 : 0,
                "userAnswer", Store.copy(mineRec, "choice"), "v", s.roomVersion(str(plan, "id")) + 1,
                "updateAnswerResult", false, "combo_num", combo, "combo_type", num(title, "type"), "combo_title", str(title, "title"));
    }

    private static JsonElement consume(Call c) {
        Store s = c.store;
        JsonObject plan = c.has("clazz_plan_id") ? ClazzApi.myPlan(c, c.param("clazz_plan_id")) : null;
        int type = c.intParam("type");
        JsonObject card = Store.find(arr(c.user, "cards"), "type", type);
        boolean useCard = card != null && num(card, "num") > 0;
        if (useCard) {
            card.addProperty("num", num(card, "num") - 1);
        } else {
            JsonObject price = s.find("card_prices", "type", type);
            if (price == null) {
                throw s.error("not_found");
            }
            if (num(c.user, "coin") < num(price, "coin")) {
                throw s.error("not_enough_coin");
            }
            s.addCoins(c.user, -num(price, "coin"), str(price, "name"), plan);
        }
        s.putRecord(object("type", type, "time", s.nowIso()), "card_used", c.uid(), c.param("tid"));
        int combo = plan == null ? 0 : combo(s, plan, c.uid());
        JsonObject title = comboTitle(s, combo);
        return object("combo_num", combo, "use_card", useCard ? 1 : 0, "combo_type", num(title, "type"), "combo_title", str(title, "title"));
    }

    private static JsonElement coinRank(Call c) {
        Store s = c.store;
        JsonObject plan = ClazzApi.myPlan(c, c.need("clazz_plan_id"));
        JsonObject myTeam = team(c, plan);
        Map<String, Integer> students = new LinkedHashMap<>();
        Map<String, Integer> teams = new LinkedHashMap<>();
        for (JsonObject team : s.where("teams", "clazz_id", str(plan, "clazz_id"))) {
            teams.put(str(team, "id"), 0);
            for (JsonElement id : arr(team, "students")) {
                JsonObject u = s.user(id.getAsString());
                int sum = 0;
                for (JsonObject line : Store.filter(arr(u, "coin_logs"), "clazz_plan_id", str(plan, "id"))) {
                    sum += num(line, "num");
                }
                teams.merge(str(team, "id"), sum, Integer::sum);
                if (str(team, "id").equals(str(myTeam, "id"))) {
                    students.put(id.getAsString(), sum);
                }
            }
        }
        JsonArray teamRank = new JsonArray();
        int rank = 0;
        List<Map.Entry<String, Integer>> te = new ArrayList<>(teams.entrySet());
        te.sort((a, b) -> b.getValue() - a.getValue());
        for (Map.Entry<String, Integer> e : te) {
            teamRank.add(object("id", Integer.parseInt(e.getKey()), "name", s.byId("teams", e.getKey()).get("name"), "change", 0,
                    "rank", ++rank, "num", e.getValue()));
        }
        JsonArray studentRank = new JsonArray();
        rank = 0;
        List<Map.Entry<String, Integer>> se = new ArrayList<>(students.entrySet());
        se.sort((a, b) -> b.getValue() - a.getValue());
        for (Map.Entry<String, Integer> e : se) {
            studentRank.add(object("student_id", Integer.parseInt(e.getKey()), "username", str(s.user(e.getKey()), "username"),
                    "change", 0, "rank", ++rank, "num", e.getValue()));
        }
        return object("team_rank", teamRank, "team_student_rank", studentRank);
    }

    // ---------------------------------------------------------------- multitests

    private static JsonObject studentMultitest(Store s, JsonObject user, JsonObject mt) {
        JsonObject done = s.record("multitest", str(user, "id"), str(mt, "id"));
        JsonArray answers = new JsonArray();
        int correct = 0;
        for (JsonObject a : s.recordsOf("mt_answer", str(user, "id"), str(mt, "id"))) {
            JsonObject shown = a.deepCopy();
            if (done == null) {
                shown.remove("is_correct");
            }
            answers.add(shown);
            correct += num(a, "is_correct");
        }
        int total = arr(mt, "questions").size();
        int teamRank = 0;
        if (done != null) {
            // the place of the submission in the team
            for (JsonObject u : s.users.values()) {
                JsonObject r = s.record("multitest", str(u, "id"), str(mt, "id"));
                if (r != null && str(r, "team_id").equals(str(done, "team_id"))
                        && millis(str(r, "end_time")) <= millis(str(done, "end_time"))) {
                    teamRank++;
                }
            }
        }
        return object("student_id", user.get("id"), "start_time", Store.copy(done, "start_time"), "end_time", Store.copy(done, "end_time"),
                "correct_rate", done == null || total == 0 ? 0 : (float) correct / total, "answer_list", answers,
                "status", done == null ? 0 : 1, "team_submit_rank", teamRank, "miss_error", false, "submited", done != null,
                "takingTime", done == null ? null : Store.element(String.valueOf(num(done, "duration"))));
    }

    private static JsonObject multitestReport(Store s, JsonObject user, JsonObject mt) {
        int total = arr(mt, "questions").size();
        List<JsonObject> results = new ArrayList<>();
        for (JsonElement e : arr(mt, "peer_results")) {
            JsonObject peer = e.getAsJsonObject();
            int correct = 0;
            for (JsonElement q : arr(mt, "questions")) {
                correct += same(str(Store.obj(peer, "answers"), str(q.getAsJsonObject(), "id")), str(q.getAsJsonObject(), "answer")) ? 1 : 0;
            }
            results.add(object("student_id", peer.get("student_id"), "team_id", peer.get("team_id"), "correct", correct,
                    "duration", peer.get("duration")));
        }
        for (JsonObject u : s.users.values()) {
            JsonObject done = s.record("multitest", str(u, "id"), str(mt, "id"));
            if (done != null) {
                results.add(done);
            }
        }
        results.sort((a, b) -> num(a, "correct") != num(b, "correct") ? num(b, "correct") - num(a, "correct")
                : num(a, "duration") - num(b, "duration"));
        JsonArray studentRank = new JsonArray();
        Map<String, double[]> teams = new LinkedHashMap<>();
        int rank = 0;
        for (JsonObject r : results) {
            JsonObject u = s.user(str(r, "student_id"));
            studentRank.add(object("correct_rate", total == 0 ? 0 : (float) num(r, "correct") / total, "rank", ++rank,
                    "username", str(u, "username"), "duration", num(r, "duration"), "correct_count", num(r, "correct")));
            double[] t = teams.computeIfAbsent(str(r, "team_id"), k -> new double[2]);
            t[0] += num(r, "correct");
            t[1] += total;
        }
        JsonArray teamRank = new JsonArray();
        List<Map.Entry<String, double[]>> te = new ArrayList<>(teams.entrySet());
        te.sort((a, b) -> Double.compare(b.getValue()[0] / b.getValue()[1], a.getValue()[0] / a.getValue()[1]));
        rank = 0;
        for (Map.Entry<String, double[]> e : te) {
            teamRank.add(object("team_id", e.getKey(), "team_name", str(s.byId("teams", e.getKey()), "name"),
                    "correct_rate", (float) (e.getValue()[0] / e.getValue()[1]), "rank", ++rank));
        }
        JsonArray answers = new JsonArray();
        boolean wrong = false;
        JsonObject done = s.record("multitest", str(user, "id"), str(mt, "id"));
        for (JsonElement e : arr(mt, "questions")) {
            JsonObject q = e.getAsJsonObject();
            JsonObject a = s.record("mt_answer", str(user, "id"), str(mt, "id"), str(q, "id"));
            wrong |= done != null && (a == null || num(a, "is_correct") == 0);
            answers.add(object("id", q.get("id"), "correct", a == null ? 0 : num(a, "is_correct"), "commute", 0,
                    "correct_answer", q.get("answer"), "my_answer", Store.copy(a, "answer")));
        }
        return object("student_rank", studentRank, "add_to_wrong_question", wrong ? 1 : 0, "team_rank", teamRank,
                "answer", answers, "playBackAnswer", new JsonArray());
    }

    // ---------------------------------------------------------------- mic

    private static JsonObject queue(Store s, JsonObject connect) {
        JsonObject q = s.record("connect_queue", str(connect, "id"));
        if (q == null) {
            q = s.putRecord(object("queue", new JsonArray()), "connect_queue", str(connect, "id"));
        }
        return q;
    }

    private static JsonObject speaker(Store s, String uid, int position) {
        JsonObject u = s.user(uid);
        JsonObject team = null;
        for (JsonElement t : s.list("teams")) {
            if (contains(arr(t.getAsJsonObject(), "students"), uid)) {
                team = t.getAsJsonObject();
            }
        }
        return object("student_id", u.get("id"), "username", u.get("username"), "avatar_url", Store.copy(u, "avatar_url"),
                "team_name", str(team, "name"), "is_video", false, "position", position);
    }

    private static JsonArray topThree(Store s, JsonArray ids) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < ids.size() && i < 3; i++) {
            out.add(speaker(s, ids.get(i).getAsString(), i + 1));
        }
        return out;
    }

    // ---------------------------------------------------------------- speaking

    private static void commitSpeech(Call c, String kind, JsonObject test, JsonObject body, double score, int consumption) {
        if (body == null) {
            throw c.store.error("bad_request");
        }
        JsonObject plan = c.store.planOf(kind.equals("speaking") ? "speaking_tests" : "conversation_tests", str(test, "id"));
        int seq = 1;
        for (JsonObject u : c.store.users.values()) {
            seq += c.store.record(kind, str(u, "id"), str(test, "id")) != null ? 1 : 0;
        }
        JsonObject rec = body.deepCopy();
        rec.addProperty("student_id", num(c.user, "id"));
        rec.addProperty("team_id", num(team(c, plan), "id"));
        rec.addProperty("score", score);
        rec.addProperty("consumption_time", consumption);
        rec.addProperty("commit_seq", seq);
        c.store.putRecord(rec, kind, c.uid(), str(test, "id"));
        c.store.touchRoom(str(plan, "id"));
    }

    private static JsonObject speechRanks(Call c, String kind, JsonObject test) {
        Store s = c.store;
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : arr(test, "peer_scores")) {
            all.add(e.getAsJsonObject());
        }
        for (JsonObject u : s.users.values()) {
            JsonObject r = s.record(kind, str(u, "id"), str(test, "id"));
            if (r != null) {
                all.add(r);
            }
        }
        all.sort((a, b) -> Double.compare(Store.dbl(b, "score"), Store.dbl(a, "score")));
        JsonArray ranking = new JsonArray();
        Map<String, double[]> teams = new LinkedHashMap<>();
        for (JsonObject r : all) {
            JsonObject u = s.user(str(r, "student_id"));
            JsonObject team = s.byId("teams", str(r, "team_id"));
            ranking.add(object("student_id", r.get("student_id"), "team_id", r.get("team_id"), "username", str(u, "username"),
                    "team_name", str(team, "name"), "finish_duration", num(r, "consumption_time"), "avatar_url", str(u, "avatar_url"),
                    "combo_num", 0, "score", Store.dbl(r, "score"), "combo_type", 0, "combo_title", null));
            double[] t = teams.computeIfAbsent(str(r, "team_id"), k -> new double[2]);
            t[0] += Store.dbl(r, "score");
            t[1]++;
        }
        JsonArray teamRanking = new JsonArray();
        JsonObject myTeam = team(c, s.planOf(kind.equals("speaking") ? "speaking_tests" : "conversation_tests", str(test, "id")));
        for (Map.Entry<String, double[]> e : teams.entrySet()) {
            teamRanking.add(object("team_id", Integer.parseInt(e.getKey()), "name", str(s.byId("teams", e.getKey()), "name"),
                    "finish_num", (int) e.getValue()[1], "correct_rate", 0, "avg_score", e.getValue()[0] / e.getValue()[1],
                    "isSelf", e.getKey().equals(str(myTeam, "id"))));
        }
        JsonObject mineRec = s.record(kind, c.uid(), str(test, "id"));
        return object("consumption_time", num(mineRec, "consumption_time"), "commit_seq", num(mineRec, "commit_seq"),
                "total_score", Store.dbl(mineRec, "score"), "ranking_list", ranking, "team_ranking_list", teamRanking,
                "voteId", str(test, "id"));
    }

    // ---------------------------------------------------------------- contests

    private static JsonObject contest(Call c) {
        JsonObject contest = c.store.interaction("contests", c.need("contest_id"));
        if (contest == null) {
            throw c.store.error("not_found");
        }
        ClazzApi.myPlan(c, str(c.store.planOf("contests", str(contest, "id")), "id"));
        return contest;
    }

    /** Each student's points: the data's contributions plus points_per_correct for each right vote of the plan. */
    private static List<JsonObject> contributions(Store s, JsonObject contest) {
        JsonObject plan = s.planOf("contests", str(contest, "id"));
        Map<String, Integer> points = new LinkedHashMap<>();
        for (JsonElement e : arr(contest, "contributions")) {
            points.merge(str(e.getAsJsonObject(), "student_id"), num(e.getAsJsonObject(), "points"), Integer::sum);
        }
        for (JsonElement v : arr(plan, "votes")) {
            for (JsonObject r : s.recordsOf("vote")) {
                if (str(r, "vote_id").equals(str(v.getAsJsonObject(), "id")) && Store.bool(r, "is_correct")) {
                    points.merge(str(r, "student_id"), num(contest, "points_per_correct"), Integer::sum);
                }
            }
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(points.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        Map<String, Boolean> mvpSet = new LinkedHashMap<>();
        List<JsonObject> out = new ArrayList<>();
        int seq = 0;
        for (Map.Entry<String, Integer> e : entries) {
            JsonObject team = null;
            for (JsonObject t : s.where("teams", "clazz_id", str(plan, "clazz_id"))) {
                if (contains(arr(t, "students"), e.getKey())) {
                    team = t;
                }
            }
            boolean mvp = team != null && mvpSet.putIfAbsent(str(team, "id"), true) == null;
            out.add(object("seq", ++seq, "student_id", e.getKey(), "team_id", team == null ? null : team.get("id"),
                    "team_name", str(team, "name"), "student_name", str(s.user(e.getKey()), "username"),
                    "points", e.getValue(), "team_mvp", mvp ? 1 : 0));
        }
        return out;
    }

    private static List<JsonObject> teamPoints(Store s, JsonObject contest) {
        JsonObject plan = s.planOf("contests", str(contest, "id"));
        Map<String, Integer> points = new LinkedHashMap<>();
        for (JsonObject t : s.where("teams", "clazz_id", str(plan, "clazz_id"))) {
            points.put(str(t, "id"), 0);
        }
        for (JsonObject p : contributions(s, contest)) {
            if (str(p, "team_id") != null) {
                points.merge(str(p, "team_id"), num(p, "points"), Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(points.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        List<JsonObject> out = new ArrayList<>();
        int seq = 0;
        for (Map.Entry<String, Integer> e : entries) {
            out.add(object("seq", ++seq, "team_id", Integer.parseInt(e.getKey()), "team_name", str(s.byId("teams", e.getKey()), "name"),
                    "points", e.getValue()));
        }
        return out;
    }

    // ---------------------------------------------------------------- honors and chat

    static JsonElement honorLogs(Call c, JsonObject plan) {
        Store s = c.store;
        int combo = 0;
        int streak = 0;
        for (JsonElement v : arr(plan, "votes")) {
            JsonObject r = s.record("vote", c.uid(), str(v.getAsJsonObject(), "id"));
            streak = r != null && Store.bool(r, "is_correct") ? streak + 1 : 0;
            combo = Math.max(combo, streak);
        }
        JsonObject entered = s.record("entered", str(plan, "id"), c.uid());
        int online = entered == null ? 0 : num(entered, "minutes")
                + (Store.bool(entered, "online") ? (int) ((s.now() - entered.get("enter_time").getAsLong()) / 60000L) : 0);
        int mic = s.record("mic", str(plan, "id"), c.uid()) == null ? 0 : 1;
        JsonArray honors = new JsonArray();
        for (JsonElement e : s.list("honors")) {
            JsonObject h = e.getAsJsonObject();
            if (combo >= num(h, "min_combo") && online >= num(h, "min_online_minutes") && mic >= num(h, "min_mic")) {
                honors.add(object("honor_type", h.get("honor_type"), "text", h.get("text"), "prior", h.get("prior")));
            }
        }
        JsonObject clazz = s.clazz(str(plan, "clazz_id"));
        JsonObject target = StudyApi.clazzTarget(s, c.user, clazz);
        return object("combo_num", combo, "praise_num", 0, "mic_num", mic, "online_duration", online,
                "qrcode", clazz.get("share_qrcode"), "text", null, "excellent_url", null, "excellent_text", null, "little_teacher", 0,
                "honors", honors,
                "clazz_target", target == null ? null : object("type", target.get("type"), "percentage", target.get("current_value"),
                        "stage", target.get("stage"), "junior", object("percentage", Store.obj(target, "junior").get("percentage")),
                        "middle", object("percentage", Store.obj(target, "middle").get("percentage")),
                        "senior", object("percentage", Store.obj(target, "senior").get("percentage"))),
                "clazz_target_v2", target == null ? null : object("has_progress", 1, "type", target.get("type"),
                        "percentage", target.get("current_value"), "stage", target.get("stage"),
                        "finished", num(target, "stage") > 0 && num(target, "current_value") >= num(target, "stage_value") ? 1 : 0));
    }

    /** IM text messages of the room: the data's chat up to now, then the ones posted through the hook. */
    private static JsonArray chat(Store s, JsonObject plan) {
        JsonArray out = new JsonArray();
        String group = str(plan.getAsJsonObject("liveroom"), "chatroom_id");
        long start = millis(str(plan, "start_time"));
        int seq = 0;
        for (JsonElement e : arr(plan, "chat_logs")) {
            JsonObject m = e.getAsJsonObject();
            if (start + num(m, "offset") * 1000L <= s.now()) {
                out.add(imMessage(group, str(m, "from"), str(m, "nickname"), str(m, "text"), ++seq));
            }
        }
        for (JsonObject m : s.logsOf("chat:" + str(plan, "id"))) {
            out.add(imMessage(group, str(m, "from"), str(m, "from"), str(m, "text"), ++seq));
        }
        return out;
    }

    static JsonObject imMessage(String group, String from, String nickname, String text, int seq) {
        return object("CallbackCommand", "Group.CallbackAfterSendMsg", "GroupId", group, "Type", "Public", "From_Account", from,
                "Operator_Account", from, "Random", seq, "MsgSeq", seq, "Nickname", nickname,
                "MsgBody", array(object("MsgType", "TIMTextElem", "MsgContent", object("Text", text))));
    }

    private static JsonArray array(JsonObject... items) {
        JsonArray out = new JsonArray();
        for (JsonObject item : items) {
            out.add(item);
        }
        return out;
    }
}
