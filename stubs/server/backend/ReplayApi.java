// Stand-in for the app's backend: class replays, trial (audition) lessons and their chat logs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static backend.BackendServer.OPTIONAL;
import static backend.BackendServer.USER;
import static backend.Store.arr;
import static backend.Store.millis;
import static backend.Store.num;
import static backend.Store.object;
import static backend.Store.str;

/**
 * A replay is the plan's "replay" (its video a file the stand-in serves), open once the lesson
 * has finished; its votes and quizzes are the plan's, placed at their video_forward_time.
 * Auditions (trial lessons) are the data's "auditions", played the same way.
 */
final class ReplayApi {

    private ReplayApi() {
    }

    static void register(BackendServer s) {
        s.route("GET", "/api/1/live/get_live_replay", USER, c -> {
            JsonObject plan = ClazzApi.myPlan(c, c.need("clazz_plan_id"));
            if (!ClazzApi.hasReplay(c.store, plan)) {
                throw c.store.error("no_replay");
            }
            return replay(c, plan, c.store.plan(str(plan, "id")).getAsJsonObject("replay"), false);
        });
        s.route("POST", "/api/1/replay/enter_replay", USER, c -> {
            JsonObject plan = replayPlan(c);
            c.store.putRecord(object("enter_time", c.store.now(), "chatroom_id", c.param("chatroom_id")), "replay_enter", c.uid(), str(plan, "id"));
            return null;
        });
        s.route("POST", "/api/1/replay/exit_replay", USER, c -> {
            JsonObject plan = replayPlan(c);
            JsonObject entered = c.store.record("replay_enter", c.uid(), str(plan, "id"));
            if (entered != null) {
                entered.addProperty("exit_time", c.store.now());
            }
            return null;
        });
        s.route("POST", "/api/1/replay/complete_watch", USER, c -> {
            JsonObject plan = replayPlan(c);
            c.store.putRecord(object("time", c.store.nowIso()), "replay_complete", c.uid(), str(plan, "id"));
            return null;
        });
        s.route("POST", "/api/1/replay/replay_time_log", USER, c -> {
            JsonObject plan = replayPlan(c);
            minutes(c, str(plan, "id")).add(c.intParam("minute"));
            return null;
        });
        s.route("POST", "/api/1/replay/batch_replay_time_log", USER, c -> {
            for (JsonElement e : arr(c.body, "clazz_plan_list")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject plan = ClazzApi.myPlan(c, str(item, "id"));
                for (JsonElement m : arr(item, "minutes")) {
                    minutes(c, str(plan, "id")).add(m);
                }
            }
            return null;
        });
        s.route("POST", "/api/1/replay/replay_sign_in", USER, c -> {
            JsonObject plan = replayPlan(c);
            if (c.store.record("replay_sign", c.uid(), str(plan, "id")) == null) {
                c.store.putRecord(object("time", c.store.nowIso()), "replay_sign", c.uid(), str(plan, "id"));
            }
            return null;
        });
        s.route("POST", "/api/1/replay/replay_do_vote", USER, c -> {
            JsonObject vote = c.store.interaction("votes", c.need("vote_id"));
            JsonObject plan = c.store.planOf("votes", c.param("vote_id"));
            if (vote == null || plan == null) {
                throw c.store.error("not_found");
            }
            ClazzApi.myPlan(c, str(plan, "id"));
            boolean correct = LiveApi.same(c.need("choice"), str(vote, "answer"));
            c.store.putRecord(object("vote_id", vote.get("id"), "choice", c.param("choice"), "is_correct", correct, "time", c.store.nowIso()),
                    "replay_vote", c.uid(), str(vote, "id"));
            return object("correct", correct);
        });
        s.route("POST", "/api/1/replay/replay_do_multitest", USER, c -> {
            JsonObject mt = c.store.interaction("multitests", String.valueOf(num(c.body, "multitest_id")));
            JsonObject plan = c.store.planOf("multitests", String.valueOf(num(c.body, "multitest_id")));
            if (mt == null || plan == null) {
                throw c.store.error("not_found");
            }
            ClazzApi.myPlan(c, str(plan, "id"));
            return playbackMultitest(c, mt, plan);
        });
        s.route("GET", "/api/1/live/get_chat_logs", USER, c -> {
            JsonObject plan = ClazzApi.myPlan(c, c.need("clazz_plan_id"));
            return object("chat_logs", chatLogs(c, arr(plan, "chat_logs"), str(plan.getAsJsonObject("liveroom"), "chatroom_id"),
                    millis(str(plan, "start_time"))));
        });

        // trial (audition) lessons
        s.route("GET", "/api/1/audition/get_replay_info", OPTIONAL, c -> {
            JsonObject audition = audition(c);
            return replay(c, audition, audition, true);
        });
        s.route("GET", "/api/1/audition/get_chatlog", OPTIONAL, c -> {
            JsonObject audition = audition(c);
            return object("chat_logs", chatLogs(c, arr(audition, "chat_logs"), "demo_" + str(audition, "demo_id"),
                    millis(str(audition, "start_time"))));
        });
        s.route("POST", "/api/1/audition/do_vote", OPTIONAL, c -> {
            JsonObject vote = auditionItem(c, "votes", String.valueOf(num(c.body, "vote_id")));
            String choice = str(c.body, "choice");
            boolean correct = LiveApi.same(choice, str(vote, "answer"));
            if (c.user != null) {
                c.store.putRecord(object("vote_id", vote.get("id"), "choice", choice, "is_correct", correct, "time", c.store.nowIso()),
                        "audition_vote", c.uid(), str(vote, "id"));
            }
            JsonArray options = new JsonArray();
            for (JsonElement key : arr(vote, "options")) {
                int n = String.valueOf(choice).toUpperCase().contains(key.getAsString()) ? 1 : 0;
                for (JsonElement p : arr(vote, "peer_answers")) {
                    n += str(p.getAsJsonObject(), "choice").contains(key.getAsString()) ? 1 : 0;
                }
                options.add(object("key", key.getAsString(), "num", n));
            }
            return object("timestamp", c.store.now(), "is_correct", correct, "miss_error", false, "coin", 0, "vote_id", vote.get("id"),
                    "answer", vote.get("answer"), "student_answer", choice, "vote_type", vote.get("type"), "options", options,
                    "correct_num", correct ? 1 : 0, "total_num", arr(vote, "peer_answers").size() + 1, "duration", vote.get("duration"),
                    "student_rank", new JsonArray(), "team_rank", new JsonArray(), "is_repeat_submited", 0,
                    "add_to_wrong_question", 0, "userAnswer", choice, "v", 0, "updateAnswerResult", false);
        });
        s.route("POST", "/api/1/audition/do_multitest", OPTIONAL, c -> {
            JsonObject mt = auditionItem(c, "multitests", String.valueOf(num(c.body, "multitest_id")));
            return playbackMultitest(c, mt, null);
        });
    }

    private static JsonObject replayPlan(Call c) {
        JsonObject plan = ClazzApi.myPlan(c, c.need("clazz_plan_id"));
        if (!ClazzApi.hasReplay(c.store, plan)) {
            throw c.store.error("no_replay");
        }
        return plan;
    }

    private static JsonArray minutes(Call c, String planId) {
        JsonObject log = c.store.record("replay_minutes", c.uid(), planId);
        if (log == null) {
            log = c.store.putRecord(object("minutes", new JsonArray()), "replay_minutes", c.uid(), planId);
        }
        return log.getAsJsonArray("minutes");
    }

    private static JsonObject audition(Call c) {
        JsonObject audition = c.store.find("auditions", "demo_id", c.need("demo_id"));
        if (audition == null) {
            throw c.store.error("not_found");
        }
        return audition;
    }

    private static JsonObject auditionItem(Call c, String kind, String id) {
        for (JsonElement a : c.store.list("auditions")) {
            JsonObject item = Store.find(arr(a.getAsJsonObject(), kind), "id", id);
            if (item != null) {
                return item;
            }
        }
        throw c.store.error("not_found");
    }

    /** LiveReplayBean's data for a finished plan (or an audition, whose fields sit on the entry itself). */
    private static JsonObject replay(Call c, JsonObject plan, JsonObject video, boolean audition) {
        Store s = c.store;
        JsonObject teacher = s.teacher(str(plan, "teacher_id"));
        JsonObject room = audition ? null : plan.getAsJsonObject("liveroom");
        String planId = audition ? str(plan, "demo_id") : str(plan, "id");
        long start = millis(str(plan, "start_time"));
        JsonObject team = audition || c.user == null ? null : s.teamOf(c.user, str(plan, "clazz_id"));
        JsonArray students = new JsonArray();
        for (JsonElement id : arr(team, "students")) {
            students.add(object("student_id", id, "student", object("username", str(s.user(id.getAsString()), "username"))));
        }
        JsonObject master = team == null ? null : s.teacher(str(team, "master_id"));
        String uid = c.user == null ? null : c.uid();
        JsonArray votes = new JsonArray();
        int order = 0;
        for (JsonElement e : arr(plan, "votes")) {
            JsonObject v = e.getAsJsonObject();
            JsonObject mine = uid == null ? null : s.record(audition ? "audition_vote" : "vote", uid, str(v, "id"));
            JsonArray options = new JsonArray();
            int correct = 0;
            int total = 0;
            for (JsonElement key : arr(v, "options")) {
                int n = 0;
                for (JsonElement p : arr(v, "peer_answers")) {
                    n += str(p.getAsJsonObject(), "choice").contains(key.getAsString()) ? 1 : 0;
                }
                options.add(object("key", key.getAsString(), "num", n));
            }
            for (JsonElement p : arr(v, "peer_answers")) {
                total++;
                correct += LiveApi.same(str(p.getAsJsonObject(), "choice"), str(v, "answer")) ? 1 : 0;
            }
            votes.add(node(s, v, start, ++order, object("id", v.get("id"), "type", v.get("type"), "answer", v.get("answer"),
                    "duration", v.get("duration"), "options", options, "correct_num", correct, "total_num", total,
                    "my_vote", mine == null ? null : object("id", v.get("id")))));
        }
        JsonArray multitests = new JsonArray();
        for (JsonElement e : arr(plan, "multitests")) {
            JsonObject mt = e.getAsJsonObject();
            JsonArray questions = new JsonArray();
            for (JsonElement q : arr(mt, "questions")) {
                JsonObject qo = q.getAsJsonObject();
                questions.add(object("id", qo.get("id"), "multitest_id", mt.get("id"), "type", qo.get("type"), "order", qo.get("order"),
                        "pic_url", qo.get("pic_url"), "answer", qo.get("answer"), "correct", 0, "commute", 0, "options", Store.copy(qo, "options")));
            }
            multitests.add(node(s, mt, start, ++order, object("id", mt.get("id"), "duration", mt.get("duration"), "question_list", questions)));
        }
        JsonArray shots = new JsonArray();
        if (!audition && c.user != null) {
            for (JsonObject shot : StudyApi.screenshots(s, c.user, planId)) {
                shots.add(object("publish_time", shot.get("screenshot_time"), "create_user", num(shot, "create_user")));
            }
        }
        JsonArray packets = new JsonArray();
        for (JsonElement e : arr(plan, "red_packets")) {
            JsonObject p = e.getAsJsonObject();
            packets.add(node(s, p, start, ++order, object("id", p.get("id"), "message", p.get("message"),
                    "red_packet_num", str(p, "red_packet_num"), "coin_num", str(p, "coin_num"), "can_join", 0, "duration", p.get("duration"))));
        }
        JsonArray speaking = new JsonArray();
        for (JsonElement e : arr(plan, "speaking_tests")) {
            JsonObject t = e.getAsJsonObject();
            speaking.add(node(s, t, start, ++order, object("id", t.get("id"), "clazz_plan_id", Integer.parseInt(planId),
                    "duration", t.get("duration"), "template", t.get("template"), "radio_oss_url", t.get("radio_oss_url"),
                    "show_template", num(t, "show_template"))));
        }
        JsonArray games = new JsonArray();
        for (JsonElement e : arr(plan, "games")) {
            JsonObject g = e.getAsJsonObject();
            games.add(node(s, g, start, ++order, object("id", g.get("id"), "type", g.get("type"), "title", g.get("title"), "can_join", 0)));
        }
        boolean watched = uid != null && s.record("replay_complete", uid, planId) != null;
        JsonObject clazzPlan = object("id", Integer.parseInt(planId), "clazz_id", audition ? 0 : num(plan, "clazz_id"),
                "clazz", object("type", audition ? 0 : num(s.clazz(str(plan, "clazz_id")), "type")), "teacher_id", teacher.get("id"),
                "start_time", plan.get("start_time"), "stop_time", plan.get("stop_time"),
                "teacher", object("id", teacher.get("id"), "username", teacher.get("username"), "avatar_url", teacher.get("avatar_url")),
                "lesson", object("id", Integer.parseInt(planId), "title", plan.get("title"), "introduction", Store.copy(plan, "introduction")),
                "liveroom", object("id", room == null ? Integer.parseInt(planId) : room.get("id"),
                        "chatroom_id", room == null ? "demo_" + planId : room.get("chatroom_id"),
                        "flv_url", null, "rtmp_url", null, "replay_url", video.get("video_url"),
                        "join_student_count", s.recordsOf("entered", planId).size(), "status", 2, "is_shutup", 0, "shutup_user", null,
                        "start_time", plan.get("start_time"), "stop_time", plan.get("stop_time")),
                "team", team == null ? null : object("id", team.get("id"), "name", team.get("name"), "student_usernames", students,
                        "tutor", master == null ? null : object("id", str(master, "id"), "username", master.get("username"))),
                "teaching_start_time", start / 1000, "teaching_stop_time", millis(str(plan, "stop_time")) / 1000,
                "clazzTarget", null, "votes", votes, "multitests", multitests, "screenshot_times", shots,
                "speaking_test", object("list", speaking, "total", speaking.size()), "rest_times", new JsonArray(),
                "conversation_test", object("total", 0, "list", new JsonArray()), "mic_log", new JsonArray(),
                "praise_student_log", new JsonArray(), "votesType4", new JsonArray(), "xuntang_list", new JsonArray(),
                "red_packet_list", packets, "game_list", games, "live_prompt_list", new JsonArray(), "hasWatchAll", watched);
        int grade = c.user != null ? num(c.user, "grade") : c.intParam("grade");
        return object("clazz_plan", clazzPlan, "has_watch_all", watched,
                "has_sign_in", uid != null && s.record("replay_sign", uid, planId) != null,
                "leave_banner", ConfigApi.firstBanner(s, "leave", grade), "left_banner", ConfigApi.firstBanner(s, "left", grade),
                "show_im", audition ? 0 : 1, "cards", c.user == null ? new JsonArray() : Store.copy(c.user, "cards"),
                "keyboard", Store.copy(s.data.getAsJsonObject("config"), "keyboard"));
    }

    /** The replay node fields of an interaction at its video_forward_time (seconds into the video). */
    private static JsonObject node(Store s, JsonObject item, long start, int order, JsonObject fields) {
        int at = num(item, "video_forward_time");
        JsonObject out = object("order", order, "seq_str", str(item, "title"), "node", at, "video_forward_time", at,
                "publish_time", s.iso(start + at * 1000L),
                "finish_time", s.iso(start + (at + Math.max(num(item, "duration"), 0)) * 1000L));
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            out.add(e.getKey(), e.getValue());
        }
        return out;
    }

    private static JsonObject playbackMultitest(Call c, JsonObject mt, JsonObject plan) {
        Store s = c.store;
        JsonObject answers = Store.obj(c.body, "multitest_answers");
        JsonArray result = new JsonArray();
        int correct = 0;
        for (JsonElement e : arr(mt, "questions")) {
            JsonObject q = e.getAsJsonObject();
            String answer = answers == null ? null : str(answers, str(q, "id"));
            boolean ok = LiveApi.same(answer, str(q, "answer"));
            correct += ok ? 1 : 0;
            result.add(object("multitest_question_id", q.get("id"), "answer", answer, "answer_time", s.nowIso(), "is_correct", ok ? 1 : 0));
        }
        if (c.user != null) {
            s.putRecord(object("answers", result, "correct", correct, "time", s.nowIso()), plan == null ? "audition_multitest" : "replay_multitest",
                    c.uid(), str(mt, "id"));
        }
        JsonArray studentRank = new JsonArray();
        int total = arr(mt, "questions").size();
        studentRank.add(object("correct_rate", total == 0 ? 0 : (float) correct / total, "rank", 1,
                "username", c.user == null ? null : str(c.user, "username"), "duration", 0, "correct_count", correct));
        return object("correct_count", correct, "add_to_wrong_question", correct < total ? 1 : 0,
                "coin_reward", object("num", 0), "student_rank", studentRank, "team_rank", new JsonArray(), "question_answers", result);
    }

    /** ChatLogs' chat_logs: the data's messages from min_msg_timestamp on (epoch ms, as MsgTimestamp), at most size of them. */
    private static JsonArray chatLogs(Call c, JsonArray logs, String group, long start) {
        JsonArray out = new JsonArray();
        long after = c.longParam("min_msg_timestamp");
        int size = c.intParam("size") <= 0 ? Integer.MAX_VALUE : c.intParam("size");
        int seq = 0;
        for (JsonElement e : logs) {
            JsonObject m = e.getAsJsonObject();
            long at = start + num(m, "offset") * 1000L;
            seq++;
            if (at >= after && out.size() < size) {
                out.add(object("id", seq, "MsgTime", c.store.iso(at), "From_Account", m.get("from"), "GroupId", group,
                        "MsgTimestamp", at, "MsgSeq", seq,
                        "MsgBody", Store.array(java.util.Collections.singletonList(object("MsgType", "TIMTextElem", "MsgContent",
                                object("Desc", null, "Data", null, "Ext", null, "Text", m.get("text"))))),
                        "sensitive", 0));
            }
        }
        return out;
    }
}
