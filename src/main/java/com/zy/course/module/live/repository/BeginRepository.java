/*
 * Backs a class start-of-term flow in which a student picks one of four missions for the current
 * class plan. Three network calls (load detail, start, submit) each run on a thread-pool scheduler
 * and report back on the Android main thread through small callback interfaces. The repository
 * keeps two pieces of public state, planId and baseInfo, which clear() resets. BaseInfoBean is an
 * abstract holder of display content for mission positions 1 to 4: its constructor calls the
 * initFields hook so that a grade subclass can fill protected fields, then copies them into a
 * string-keyed map. Position getters read that map and fall back to position 1 when a key is
 * absent. The static helpers turn a mission type and medal level into a drawable resource name and
 * resolve it at runtime.
 */
package com.zy.course.module.live.repository;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.SuperscriptSpan;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.BeginDetailResultBean;
import com.galvevio.course.service.net.bean.BeginStartRequestBean;
import com.galvevio.course.service.net.bean.BeginSubmitRequestBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.video.BaseRepository;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Holds state that the begin screens share. This class only writes planId and baseInfo in clear();
 * callers assign them directly, since both are public fields.
 */
public class BeginRepository extends BaseRepository {

    /**
     * None of the three requests below read this field; they all send TempRepository.clazzPlanId.
     */
    public String planId;
    /**
     * One of the GradeN beans, chosen and assigned by the caller. It is null until assigned and
     * again after clear(), so callers must set it before reading content from it.
     */
    public BaseInfoBean baseInfo;

    /**
     * Resets both fields together. Any content held in the old baseInfo becomes unreachable
     * through this repository.
     */
    public void clear() {
        planId = null;
        baseInfo = null;
    }

    /**
     * Fetches the detail for TempRepository.clazzPlanId and passes the response's data object to
     * the callback on the main thread. Only a successful response reaches the callback. onFail is
     * empty and onError is not overridden, so on any failure the caller hears nothing from this
     * method.
     */
    public void loadBeginDetail(OnRequestBeginDetailCallback callback) {
        // subscribeOn moves the request onto the shared thread pool, and observeOn delivers every
        // subscriber method on the main thread, so the callback may touch views directly.
        NetService.getInstance()
                .getBusinessService()
                .getClazzBeginDetail(TempRepository.clazzPlanId)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<BeginDetailResultBean>("clazz_target/detail", null) {
                    // The result is already typed as BeginDetailResultBean by the subscriber's
                    // generic parameter, so the cast below cannot change the value.
                    @Override
                    protected void onSuccess(@NonNull BeginDetailResultBean result) {
                        BeginDetailResultBean resultBean = (BeginDetailResultBean) result;
                        handleDetailSuccess(resultBean);
                    }

                    // Unwraps the payload with getData() and hands it on unchanged. Whatever
                    // getData() returns, including null, goes straight to the callback.
                    protected void handleDetailSuccess(@NonNull BeginDetailResultBean result) {
                        callback.onDetailLoaded(result.getData());
                    }

                    // Server-reported failures are swallowed here. The error code and message are
                    // not forwarded anywhere.
                    @Override
                    protected void onFail(int errNo, String msg) {

                    }
                });
    }

    /**
     * Single-method callback for loadBeginDetail, invoked only on success and only on the main
     * thread.
     */
    public interface OnRequestBeginDetailCallback {
        void onDetailLoaded(BeginDetailResultBean.Data detail);
    }

    /**
     * Server-side failure (onFail) and transport errors (onError) both report callback.onFail. onError
     * calls super first so the base subscriber's own error handling still runs. All callbacks
     * arrive on the main thread.
     */
    public void startBegin(OnRequestCallback callback) {
        // A fresh request body is built on every call. It carries only the class plan id, read at
        // call time from the shared TempRepository field.
        BeginStartRequestBean requestBean = new BeginStartRequestBean();
        requestBean.setClazzPlanId(TempRepository.clazzPlanId);
        // Same threading as loadBeginDetail: the work runs on the thread pool and the results
        // arrive on the main thread.
        NetService.getInstance()
                .getBusinessService()
                .startClazzBegin(requestBean)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>("clazz_target/start_set_target", null) {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        // The response body is ignored; reaching onSuccess is the only signal the
                        // callback gets.
                        callback.onSuccess();
                    }

                    @Override
                    protected void onFail(int errNo, String msg) {
                        // errNo and msg are dropped, so the callback cannot tell one failure kind
                        // from another.
                        callback.onFail();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onFail();
                    }
                });
    }

    /**
     * Sends the chosen mission for the current class plan. source goes into the request's type
     * field and path goes into its signOssId field, both unchanged. Success and failure map onto
     * the callback just as in startBegin: onSuccess for a good response, onFail for both server
     * failures and transport errors, all on the main thread.
     */
    public void submitBegin(int source, String path, OnRequestCallback callback) {
        // As with startBegin, the plan id comes from TempRepository at call time, not from this
        // repository's planId.
        BeginSubmitRequestBean requestBean = new BeginSubmitRequestBean();
        requestBean.setClazzPlanId(TempRepository.clazzPlanId);
        requestBean.setType(source);
        requestBean.setSignOssId(path);
        // The request subscribes on the thread pool and delivers on the main thread, like the
        // other two calls.
        NetService.getInstance()
                .getBusinessService()
                .submitClazzBegin(requestBean)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>("clazz_target/submit_target", null) {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        // The result object is not inspected; any response routed to onSuccess
                        // counts as a completed submit.
                        callback.onSuccess();
                    }

                    @Override
                    protected void onFail(int errNo, String msg) {
                        // The error details are discarded here too; the caller sees only that the
                        // request failed.
                        callback.onFail();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base handler runs first, and only then is the caller told the
                        // request failed.
                        super.onError(e);
                        callback.onFail();
                    }
                });
    }

    /**
     * Shared by startBegin and submitBegin. Neither method passes any payload to these callbacks.
     */
    public interface OnRequestCallback {
        void onSuccess();

        void onFail();
    }

    /**
     * One label/value row for a mission card. appendMissionContent reads the lengths of both
     * strings, so neither may be null.
     */
    public static class MissionContentBean {
        public String title;
        public String content;

        public MissionContentBean(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }

    /**
     * Per-grade display content for mission positions 1 to 4. A subclass overrides initFields to
     * fill the protected fields. The base constructor then stores those values and a set of fixed
     * ones in dataMap, which every getter below reads. Later writes to the int or String fields do
     * not reach dataMap, because the map holds boxed copies of the ints and references to the
     * objects taken at construction time.
     */
    public static abstract class BaseInfoBean {
        /**
         * Key prefixes. A getter appends the position number, for example missionTitleKey + 2
         * gives "mission_title2". The results must match the literal keys written in the
         * constructor and in the setters, or lookups fall back to position 1.
         */
        private final String missionOptionalKey = "mission_optional";
        private final String missionTitleKey = "mission_title";
        private final String missionContentTitleKey = "mission_content_title";
        private final String missionContentInfoKey = "mission_content_info";
        private final String missionUnselectedBackgroundKey = "mission_unselected_background";
        private final String missionSelectedBackgroundKey = "mission_selected_background";
        private final String missionInfoRoleKey = "mission_info_role";
        private final String missionItemRoleKey = "mission_item_role";
        private final String missionDifficultyKey = "mission_difficulty";
        private final String missionNameKey = "mission_name";
        private final String missionSoundKey = "mission_sound";
        private final String missionInfoTitleKey = "mission_info_title";
        private final String missionInfoExplainKey = "mission_info_explain";
        private final String bonusTitleLowKey = "bonus_title_low";
        private final String bonusTitleMidKey = "bonus_title_mid";
        private final String bonusTitleHighKey = "bonus_title_high";
        private final String bonusCoinLowKey = "bonus_coin_low";
        private final String bonusCoinMidKey = "bonus_coin_mid";
        private final String bonusCoinHighKey = "bonus_coin_high";
        private final String bonusRequirementLowKey = "bonus_requirement_low";
        private final String bonusRequirementMidKey = "bonus_requirement_mid";
        private final String bonusRequirementHighKey = "bonus_requirement_high";
        private final String bonusContentKey = "bonus_content";
        private final String commissionTitleKey = "commission_title";
        private final String commissionContentKey = "commission_content";

        /**
         * Built once in the constructor and extended later only by setMissionOptional,
         * setBonusCoin and setBonusRequirement1 to 4. Values of several types share one map, and
         * each getter casts to the type it expects for its key.
         */
        private HashMap<String, Object> dataMap;
        /**
         * Assigned before initFields runs, so subclasses can put the course name into their
         * commission texts.
         */
        protected String courseName;
        /**
         * Drawable resource ids. Any field a subclass leaves unset stays 0, and 0 is what gets
         * stored in the map.
         */
        protected int missionTitle1;
        protected int missionTitle2;
        protected int missionTitle3;
        protected int missionTitle4;
        /**
         * The title and info builders for each position are filled together by
         * appendMissionContent, so line n of one matches line n of the other.
         */
        protected SpannableStringBuilder missionContentTitle1;
        protected SpannableStringBuilder missionContentTitle2;
        protected SpannableStringBuilder missionContentTitle3;
        protected SpannableStringBuilder missionContentTitle4;
        protected SpannableStringBuilder missionContentInfo1;
        protected SpannableStringBuilder missionContentInfo2;
        protected SpannableStringBuilder missionContentInfo3;
        protected SpannableStringBuilder missionContentInfo4;
        /**
         * Set by the base initFields, so these are the same drawables for every grade as long as
         * the override calls super.initFields() first. All three subclasses do.
         */
        protected int missionInfoRole1;
        protected int missionInfoRole2;
        protected int missionInfoRole3;
        protected int missionInfoRole4;
        protected int missionItemRole1;
        protected int missionItemRole2;
        protected int missionItemRole3;
        protected int missionItemRole4;
        protected String missionName1;
        protected String missionName2;
        protected String missionName3;
        protected String missionName4;
        /**
         * Raw resource ids for each mission's sound, set per grade.
         */
        protected int missionSound1;
        protected int missionSound2;
        protected int missionSound3;
        protected int missionSound4;
        protected int missionInfoTitle1;
        protected int missionInfoTitle2;
        protected int missionInfoTitle3;
        protected int missionInfoTitle4;
        /**
         * Each grade may put colour or superscript spans on these, at fixed character offsets
         * inside its own text.
         */
        protected SpannableStringBuilder missionInfoExplain1;
        protected SpannableStringBuilder missionInfoExplain2;
        protected SpannableStringBuilder missionInfoExplain3;
        protected SpannableStringBuilder missionInfoExplain4;
        /**
         * The commission content may be null when buildCommissionText fails, and that null is then
         * stored in the map.
         */
        protected int commissionTitle1;
        protected int commissionTitle2;
        protected int commissionTitle3;
        protected int commissionTitle4;
        protected SpannableStringBuilder commissionContent1;
        protected SpannableStringBuilder commissionContent2;
        protected SpannableStringBuilder commissionContent3;
        protected SpannableStringBuilder commissionContent4;
        /**
         * These six texts never enter dataMap. Their getters return the fields directly. Only the
         * setters here write header, sub-header and hint, while the subclasses set action,
         * description and choose text.
         */
        protected String headerText;
        protected String subHeaderText;
        protected String hintText;
        protected String actionText;
        protected String descriptionText;
        protected String chooseText;

        /**
         * The order matters. courseName is set first, then initFields fills the fields, and only
         * then are the fields copied into dataMap.
         */
        public BaseInfoBean(String courseName) {
            this.courseName = courseName;
            // subclasses fill the fields here, before they are copied into the map
            initFields();

            // The map is created after initFields returns, so an initFields override must not
            // touch dataMap or any getter that reads it.
            dataMap = new HashMap<>();

            // The ints are autoboxed to Integer here, and getters unbox them with an (int) cast.
            dataMap.put("mission_title1", missionTitle1);
            dataMap.put("mission_title2", missionTitle2);
            dataMap.put("mission_title3", missionTitle3);
            dataMap.put("mission_title4", missionTitle4);

            dataMap.put("mission_content_title1", missionContentTitle1);
            dataMap.put("mission_content_title2", missionContentTitle2);
            dataMap.put("mission_content_title3", missionContentTitle3);
            dataMap.put("mission_content_title4", missionContentTitle4);

            dataMap.put("mission_content_info1", missionContentInfo1);
            dataMap.put("mission_content_info2", missionContentInfo2);
            dataMap.put("mission_content_info3", missionContentInfo3);
            dataMap.put("mission_content_info4", missionContentInfo4);

            // Card backgrounds are fixed in the base class for all grades. Position order is
            // attendance, homework, answer, class, and initFields cannot change these.
            dataMap.put("mission_unselected_background1", R.drawable.ic_live_begin_mission_item_attendance_unselected);
            dataMap.put("mission_unselected_background2", R.drawable.ic_live_begin_mission_item_homework_unselected);
            dataMap.put("mission_unselected_background3", R.drawable.ic_live_begin_mission_item_answer_unselected);
            dataMap.put("mission_unselected_background4", R.drawable.ic_live_begin_mission_item_class_unselected);

            dataMap.put("mission_selected_background1", R.drawable.ic_live_begin_mission_item_attendance_selected);
            dataMap.put("mission_selected_background2", R.drawable.ic_live_begin_mission_item_homework_selected);
            dataMap.put("mission_selected_background3", R.drawable.ic_live_begin_mission_item_answer_selected);
            dataMap.put("mission_selected_background4", R.drawable.ic_live_begin_mission_item_class_selected);

            // These copy the role drawables set by the base initFields.
            dataMap.put("mission_info_role1", missionInfoRole1);
            dataMap.put("mission_info_role2", missionInfoRole2);
            dataMap.put("mission_info_role3", missionInfoRole3);
            dataMap.put("mission_info_role4", missionInfoRole4);

            dataMap.put("mission_item_role1", missionItemRole1);
            dataMap.put("mission_item_role2", missionItemRole2);
            dataMap.put("mission_item_role3", missionItemRole3);
            dataMap.put("mission_item_role4", missionItemRole4);

            // Fixed difficulty values for positions 1 to 4, the same for every grade.
            // getMissionDifficulty returns them as-is.
            dataMap.put("mission_difficulty1", 3);
            dataMap.put("mission_difficulty2", 6);
            dataMap.put("mission_difficulty3", 6);
            dataMap.put("mission_difficulty4", 4);

            dataMap.put("mission_name1", missionName1);
            dataMap.put("mission_name2", missionName2);
            dataMap.put("mission_name3", missionName3);
            dataMap.put("mission_name4", missionName4);

            dataMap.put("mission_sound1", missionSound1);
            dataMap.put("mission_sound2", missionSound2);
            dataMap.put("mission_sound3", missionSound3);
            dataMap.put("mission_sound4", missionSound4);

            dataMap.put("mission_info_title1", missionInfoTitle1);
            dataMap.put("mission_info_title2", missionInfoTitle2);
            dataMap.put("mission_info_title3", missionInfoTitle3);
            dataMap.put("mission_info_title4", missionInfoTitle4);

            dataMap.put("mission_info_explain1", missionInfoExplain1);
            dataMap.put("mission_info_explain2", missionInfoExplain2);
            dataMap.put("mission_info_explain3", missionInfoExplain3);
            dataMap.put("mission_info_explain4", missionInfoExplain4);

            // Three bonus title levels (low, mid, high) for each of the four positions, the same
            // for every grade. getBonusTitle and getBonusRewardText pick from these by level
            // string.
            dataMap.put("bonus_title_low1", "准时达人");
            dataMap.put("bonus_title_mid1", "准时大师");
            dataMap.put("bonus_title_high1", "准时王者");
            dataMap.put("bonus_title_low2", "勤学达人");
            dataMap.put("bonus_title_mid2", "勤学大师");
            dataMap.put("bonus_title_high2", "勤学王者");
            dataMap.put("bonus_title_low3", "活跃达人");
            dataMap.put("bonus_title_mid3", "活跃大师");
            dataMap.put("bonus_title_high3", "活跃王者");
            dataMap.put("bonus_title_low4", "自律达人");
            dataMap.put("bonus_title_mid4", "自律大师");
            dataMap.put("bonus_title_high4", "自律王者");

            // An empty first argument yields no parenthesised note. For example, bonus_content1 is
            // just the 任务说明 label, a newline, then the rule text.
            dataMap.put("bonus_content1", buildTaskDescription("", "上课前10分钟至正式上课期间进行签到，即算准时签到"));
            dataMap.put("bonus_content2", buildTaskDescription("逾期提交练习不算", "课后练习发布后，在下一课时未上课前提交练习都算准时提交"));
            dataMap.put("bonus_content3", buildTaskDescription("", "答题参与率=作答数/老师发布题目数。只有课程内发布的多题测和单题测才计入题目数"));
            dataMap.put("bonus_content4", buildTaskDescription("拖堂时间和回放不算", "课程在线率=上课时长/单课时正式上课时长"));

            // The commission fields hold whatever initFields left in them: for the shown
            // subclasses, drawable ids and possibly-null builders.
            dataMap.put("commission_title1", commissionTitle1);
            dataMap.put("commission_title2", commissionTitle2);
            dataMap.put("commission_title3", commissionTitle3);
            dataMap.put("commission_title4", commissionTitle4);

            dataMap.put("commission_content1", commissionContent1);
            dataMap.put("commission_content2", commissionContent2);
            dataMap.put("commission_content3", commissionContent3);
            dataMap.put("commission_content4", commissionContent4);
        }

        /**
         * Hook called from the base constructor, before a subclass's own constructor body and
         * field initialisers run. Overrides should therefore rely only on inherited fields and
         * courseName. The base version sets the role drawables, which are the same for every
         * grade.
         */
        protected void initFields() {
            missionInfoRole1 = R.drawable.ic_live_begin_mission_role_attendance_big;
            missionInfoRole2 = R.drawable.ic_live_begin_mission_role_homework_big;
            missionInfoRole3 = R.drawable.ic_live_begin_mission_role_answer_big;
            missionInfoRole4 = R.drawable.ic_live_begin_mission_role_class_big;
            missionItemRole1 = R.drawable.ic_live_begin_mission_role_attendance_small;
            missionItemRole2 = R.drawable.ic_live_begin_mission_role_homework_small;
            missionItemRole3 = R.drawable.ic_live_begin_mission_role_answer_small;
            missionItemRole4 = R.drawable.ic_live_begin_mission_role_class_small;
        }

        /**
         * For each row, appends the gray title to titleBuilder and the darker content to
         * infoBuilder, each followed by "\n". With two rows, both builders end up with two lines
         * and a trailing newline. The builders are mutated in place and nothing is returned.
         */
        protected void appendMissionContent(SpannableStringBuilder titleBuilder, SpannableStringBuilder infoBuilder, List<MissionContentBean> contents) {
            int textColor2 = Color.parseColor("#8F8F9F");
            int textColor3 = Color.parseColor("#5B5B74");

            for (MissionContentBean content : contents) {
                SpannableString textTitle = new SpannableString(content.title);
                // The span covers the whole title string. SPAN_INCLUSIVE_EXCLUSIVE only matters
                // when text is later inserted at the span's edges.
                textTitle.setSpan(new ForegroundColorSpan(textColor2), 0, content.title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // Appending a SpannableString copies its characters and spans into the builder, so
                // the caller may reuse the list and the row objects afterwards.
                titleBuilder.append(textTitle);
                titleBuilder.append("\n");
                SpannableString textContent = new SpannableString(content.content);
                textContent.setSpan(new ForegroundColorSpan(textColor3), 0, content.content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                infoBuilder.append(textContent);
                infoBuilder.append("\n");
            }
        }

        /**
         * Builds "奖励：<coin>金币和<medal>勋章" in gray, with the coin and the medal name recoloured red.
         * The fixed prefix 奖励： is 3 characters, so the coin span starts at 3. The 3-character 金币和
         * follows, so the medal starts at coin.length() + 6. For coin "10" and medal "准时达人", the
         * red spans are 3 to 5 and 8 to 12. Both arguments must be non-null because their lengths
         * are read.
         */
        protected SpannableStringBuilder buildRewardText(String coin, String medalName) {
            int textColor1 = Color.parseColor("#F5685A");
            int textColor2 = Color.parseColor("#8F8F9F");
            String text = String.format("奖励：%s金币和%s勋章", coin, medalName);
            SpannableStringBuilder sb = new SpannableStringBuilder(String.format("奖励：%s金币和%s勋章", coin, medalName));
            // The gray span covers the full text first, and the two red spans are then set over
            // sub-ranges computed from the same prefix lengths as the format string.
            sb.setSpan(new ForegroundColorSpan(textColor2), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(textColor1), 3, coin.length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(textColor1), coin.length() + 6, medalName.length() + coin.length() + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return sb;
        }

        /**
         * Builds a gray 任务说明 label, an optional red "（line1）" note, a newline, and then line2 with
         * no span. An empty or null line1 leaves the note out entirely.
         */
        protected SpannableStringBuilder buildTaskDescription(String line1, String line2) {
            int textColor2 = Color.parseColor("#8F8F9F");
            int textColor1 = Color.parseColor("#F5685A");

            SpannableStringBuilder sb = new SpannableStringBuilder();
            SpannableString info1 = new SpannableString("任务说明");
            info1.setSpan(new ForegroundColorSpan(textColor2), 0, info1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // TextUtils.isEmpty treats both null and "" as empty, so either one skips the note.
            SpannableString note = TextUtils.isEmpty(line1) ? null : new SpannableString("（" + line1 + "）");
            if (note != null) {
                note.setSpan(new ForegroundColorSpan(textColor1), 0, note.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            SpannableString info2 = new SpannableString(line2);
            // Appending "" in place of the missing note keeps the chain in one expression without
            // adding any characters.
            sb.append(info1).append(note == null ? "" : note).append("\n").append(info2);
            return sb;
        }

        /**
         * Fills the two %s slots of format with mission and the course wrapped in 《》, both in red,
         * keeping the surrounding literal text uncoloured. format must contain exactly two %s and
         * end with non-empty text after the second one; otherwise the split yields fewer than 3
         * parts. Any exception, including that index failure or a null mission, is reported
         * through ExceptionUtil, and the method returns null.
         */
        protected SpannableStringBuilder buildCommissionText(String format, String mission, String course) {
            try {
                int textColor = Color.parseColor("#F5685A");
                // String.split drops trailing empty strings. So "a%sb%sc" gives ["a", "b", "c"],
                // but "a%sb%s" gives only two parts, and texts[2] then throws.
                String[] texts = format.split("%s");
                SpannableStringBuilder sb = new SpannableStringBuilder();
                SpannableString info1 = new SpannableString(mission);
                info1.setSpan(new ForegroundColorSpan(textColor), 0, mission.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // A null course is still concatenated without error and shows up as 《null》.
                SpannableString info2 = new SpannableString("《" + course + "》");
                info2.setSpan(new ForegroundColorSpan(textColor), 0, info2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.append(texts[0]);
                sb.append(info1);
                sb.append(texts[1]);
                sb.append(info2);
                sb.append(texts[2]);
                return sb;
            } catch (Exception e) {
                ExceptionUtil.report(e);
            }
            return null;
        }

        /**
         * Stores a visibility value under "mission_optional" plus the position. The constructor
         * writes no such key, so the caller must set at least position 1 before reading any
         * position.
         */
        public void setMissionOptional(int position, int visibility) {
            dataMap.put(missionOptionalKey + position, visibility);
        }

        /**
         * Falls back to the position-1 entry when the requested position was never set.
         */
        public int getMissionOptional(int position) {
            if (dataMap.containsKey(missionOptionalKey + position)) {
                return ((int) dataMap.get(missionOptionalKey + position));
            }
            return ((int) dataMap.get(missionOptionalKey + "1"));
        }

        /**
         * A teacherSex of 0 picks the male default icon; any other value picks the female one.
         */
        public int getTeacherDefaultIcon() {
            // The shared CommonRepository is looked up on every call, so the icon follows the
            // current teacherSex.
            CommonRepository commonRepository = RepositoryManager.getRepository(CommonRepository.class);
            return commonRepository.teacherSex == 0 ? R.drawable.ic_live_begin_teacher_default_male : R.drawable.ic_live_begin_teacher_default_female;
        }

        /**
         * The class teacher's avatar, or null before the class plan has loaded; callers fall back
         * to getTeacherDefaultIcon.
         */
        public String getTeacherImageUrl() {
            // The shared repository is read fresh each call, just as getTeacherDefaultIcon does.
            CommonRepository commonRepository = RepositoryManager.getRepository(CommonRepository.class);
            return commonRepository.clazzPlan == null ? null : commonRepository.clazzPlan.getTeacherAvatarUrl();
        }

        /**
         * Plain accessor for a field that no shown subclass sets; it stays null until
         * setHeaderText is called.
         */
        public String getHeaderText() {
            return headerText;
        }

        public void setHeaderText(String headerText) {
            this.headerText = headerText;
        }

        public String getSubHeaderText() {
            return subHeaderText;
        }

        public void setSubHeaderText(String subHeaderText) {
            this.subHeaderText = subHeaderText;
        }

        public String getHintText() {
            return hintText;
        }

        public void setHintText(String hintText) {
            this.hintText = hintText;
        }

        /**
         * Action, description and choose text are set only by subclass initFields and have no
         * setters.
         */
        public String getActionText() {
            return actionText;
        }

        public String getDescriptionText() {
            return descriptionText;
        }

        public String getChooseText() {
            return chooseText;
        }

        /**
         * Every position getter works the same way: it looks up prefix + position and otherwise
         * uses prefix + "1". The constructor stores only positions 1 to 4, so getMissionTitle(0)
         * or getMissionTitle(5) returns the position-1 title drawable.
         */
        public int getMissionTitle(int position) {
            if (dataMap.containsKey(missionTitleKey + position)) {
                return ((int) dataMap.get(missionTitleKey + position));
            }
            return ((int) dataMap.get(missionTitleKey + "1"));
        }

        /**
         * This returns the builder instance held in the map, not a copy, so editing the result
         * changes what later callers see.
         */
        public SpannableStringBuilder getMissionContentTitle(int position) {
            if (dataMap.containsKey(missionContentTitleKey + position)) {
                return ((SpannableStringBuilder) dataMap.get(missionContentTitleKey + position));
            }
            return ((SpannableStringBuilder) dataMap.get(missionContentTitleKey + "1"));
        }

        public SpannableStringBuilder getMissionContentInfo(int position) {
            if (dataMap.containsKey(missionContentInfoKey + position)) {
                return ((SpannableStringBuilder) dataMap.get(missionContentInfoKey + position));
            }
            return ((SpannableStringBuilder) dataMap.get(missionContentInfoKey + "1"));
        }

        /**
         * The background drawables are the fixed ones stored by the constructor, the same for
         * every grade.
         */
        public int getMissionUnselectedBackground(int position) {
            if (dataMap.containsKey(missionUnselectedBackgroundKey + position)) {
                return ((int) dataMap.get(missionUnselectedBackgroundKey + position));
            }
            return ((int) dataMap.get(missionUnselectedBackgroundKey + "1"));
        }

        public int getMissionSelectedBackground(int position) {
            if (dataMap.containsKey(missionSelectedBackgroundKey + position)) {
                return ((int) dataMap.get(missionSelectedBackgroundKey + position));
            }
            return ((int) dataMap.get(missionSelectedBackgroundKey + "1"));
        }

        public int getMissionInfoRole(int position) {
            if (dataMap.containsKey(missionInfoRoleKey + position)) {
                return ((int) dataMap.get(missionInfoRoleKey + position));
            }
            return ((int) dataMap.get(missionInfoRoleKey + "1"));
        }

        public int getMissionItemRole(int position) {
            if (dataMap.containsKey(missionItemRoleKey + position)) {
                return ((int) dataMap.get(missionItemRoleKey + position));
            }
            return ((int) dataMap.get(missionItemRoleKey + "1"));
        }

        /**
         * Returns the fixed value for the position: 3, 6, 6 or 4. Any other position returns 3,
         * the value for position 1.
         */
        public int getMissionDifficulty(int position) {
            if (dataMap.containsKey(missionDifficultyKey + position)) {
                return ((int) dataMap.get(missionDifficultyKey + position));
            }
            return ((int) dataMap.get(missionDifficultyKey + "1"));
        }

        /**
         * Names come from the subclass; an unset name field was stored as null, and null is
         * returned.
         */
        public String getMissionName(int position) {
            if (dataMap.containsKey(missionNameKey + position)) {
                return ((String) dataMap.get(missionNameKey + position));
            }
            return ((String) dataMap.get(missionNameKey + "1"));
        }

        /**
         * A raw resource id, or 0 if the subclass left the field unset.
         */
        public int getMissionSound(int position) {
            if (dataMap.containsKey(missionSoundKey + position)) {
                return ((int) dataMap.get(missionSoundKey + position));
            }
            return ((int) dataMap.get(missionSoundKey + "1"));
        }

        public int getMissionInfoTitle(int position) {
            if (dataMap.containsKey(missionInfoTitleKey + position)) {
                return ((int) dataMap.get(missionInfoTitleKey + position));
            }
            return ((int) dataMap.get(missionInfoTitleKey + "1"));
        }

        /**
         * The returned builder keeps any colour or superscript spans the grade subclass applied.
         */
        public SpannableStringBuilder getMissionInfoExplain(int position) {
            if (dataMap.containsKey(missionInfoExplainKey + position)) {
                return ((SpannableStringBuilder) dataMap.get(missionInfoExplainKey + position));
            }
            return ((SpannableStringBuilder) dataMap.get(missionInfoExplainKey + "1"));
        }

        /**
         * Chooses among the three title getters by level string. Any unrecognised level falls back
         * to "low". level must be non-null because equals is called on it.
         */
        public String getBonusTitle(int position, String level) {
            if (level.equals("low")) {
                return getBonusTitleLow(position);
            } else if (level.equals("mid")) {
                return getBonusTitleMid(position);
            } else if (level.equals("high")) {
                return getBonusTitleHigh(position);
            }
            return getBonusTitleLow(position);
        }

        /**
         * Bonus titles are the fixed strings from the constructor. Positions outside 1 to 4 return
         * the position-1 title.
         */
        public String getBonusTitleLow(int position) {
            if (dataMap.containsKey(bonusTitleLowKey + position)) {
                return ((String) dataMap.get(bonusTitleLowKey + position));
            }
            return ((String) dataMap.get(bonusTitleLowKey + "1"));
        }

        public String getBonusTitleMid(int position) {
            if (dataMap.containsKey(bonusTitleMidKey + position)) {
                return ((String) dataMap.get(bonusTitleMidKey + position));
            }
            return ((String) dataMap.get(bonusTitleMidKey + "1"));
        }

        public String getBonusTitleHigh(int position) {
            if (dataMap.containsKey(bonusTitleHighKey + position)) {
                return ((String) dataMap.get(bonusTitleHighKey + position));
            }
            return ((String) dataMap.get(bonusTitleHighKey + "1"));
        }

        /**
         * The coin amounts are stored as strings, so they can be dropped straight into
         * buildRewardText. Until this is called for a position (or for position 1 as the
         * fallback), the coin getters return null.
         */
        public void setBonusCoin(int position, String low, String mid, String high) {
            dataMap.put(bonusCoinLowKey + position, low);
            dataMap.put(bonusCoinMidKey + position, mid);
            dataMap.put(bonusCoinHighKey + position, high);
        }

        /**
         * Returns null when neither this position nor position 1 has been set through
         * setBonusCoin.
         */
        public String getBonusCoinLow(int position) {
            if (dataMap.containsKey(bonusCoinLowKey + position)) {
                return ((String) dataMap.get(bonusCoinLowKey + position));
            }
            return ((String) dataMap.get(bonusCoinLowKey + "1"));
        }

        public String getBonusCoinMid(int position) {
            if (dataMap.containsKey(bonusCoinMidKey + position)) {
                return ((String) dataMap.get(bonusCoinMidKey + position));
            }
            return ((String) dataMap.get(bonusCoinMidKey + "1"));
        }

        public String getBonusCoinHigh(int position) {
            if (dataMap.containsKey(bonusCoinHighKey + position)) {
                return ((String) dataMap.get(bonusCoinHighKey + position));
            }
            return ((String) dataMap.get(bonusCoinHighKey + "1"));
        }

        /**
         * Pairs the coin amount with the medal title of the same level and builds the coloured
         * reward text. Unlike getBonusTitle, an unknown level returns null here. setBonusCoin must
         * have filled the coin for the position or for position 1, since buildRewardText reads the
         * coin's length.
         */
        public SpannableStringBuilder getBonusRewardText(int position, String level) {
            if (level.equals("low")) {
                return buildRewardText(getBonusCoinLow(position), getBonusTitleLow(position));
            } else if (level.equals("mid")) {
                return buildRewardText(getBonusCoinMid(position), getBonusTitleMid(position));
            } else if (level.equals("high")) {
                return buildRewardText(getBonusCoinHigh(position), getBonusTitleHigh(position));
            }
            return null;
        }

        /**
         * Writes fixed position-1 keys: bonusRequirementLowKey + 1 becomes
         * "bonus_requirement_low1". For example, low "5" gives "准时签到达到5个课时".
         */
        public void setBonusRequirement1(String low, String mid, String high) {
            dataMap.put(bonusRequirementLowKey + 1, String.format("准时签到达到%s个课时", low));
            dataMap.put(bonusRequirementMidKey + 1, String.format("准时签到达到%s个课时", mid));
            dataMap.put(bonusRequirementHighKey + 1, String.format("准时签到达到%s个课时", high));
        }

        /**
         * Same shape as position 1, with the homework-submission sentence stored under position 2.
         */
        public void setBonusRequirement2(String low, String mid, String high) {
            dataMap.put(bonusRequirementLowKey + 2, String.format("准时提交课后练习达到%s个课时", low));
            dataMap.put(bonusRequirementMidKey + 2, String.format("准时提交课后练习达到%s个课时", mid));
            dataMap.put(bonusRequirementHighKey + 2, String.format("准时提交课后练习达到%s个课时", high));
        }

        /**
         * The "≥80%的课时" part is concatenated outside String.format because a literal % in a format
         * string would be read as a conversion ("%的") and throw. Only the "达到%s个课时" tail is
         * formatted.
         */
        public void setBonusRequirement3(String low, String mid, String high) {
            dataMap.put(bonusRequirementLowKey + 3, "答题参与率≥80%的课时" + String.format("达到%s个课时", low));
            dataMap.put(bonusRequirementMidKey + 3, "答题参与率≥80%的课时" + String.format("达到%s个课时", mid));
            dataMap.put(bonusRequirementHighKey + 3, "答题参与率≥80%的课时" + String.format("达到%s个课时", high));
        }

        /**
         * The same % handling as position 3, for the online-rate requirement at position 4.
         */
        public void setBonusRequirement4(String low, String mid, String high) {
            dataMap.put(bonusRequirementLowKey + 4, "课程在线率≥80%的课时" + String.format("达到%s个课时", low));
            dataMap.put(bonusRequirementMidKey + 4, "课程在线率≥80%的课时" + String.format("达到%s个课时", mid));
            dataMap.put(bonusRequirementHighKey + 4, "课程在线率≥80%的课时" + String.format("达到%s个课时", high));
        }

        /**
         * "low" shares its branch with default, so any other level string reads the low
         * requirement. A null level makes the switch throw.
         */
        public String getBonusRequirement(int position, String level) {
            String key;
            switch (level) {
                case "low":
                default:
                    key = bonusRequirementLowKey;
                    break;
                case "mid":
                    key = bonusRequirementMidKey;
                    break;
                case "high":
                    key = bonusRequirementHighKey;
                    break;
            }
            // Falls back to the position-1 requirement for this level, which is null if
            // setBonusRequirement1 was never called.
            if (dataMap.containsKey(key + position)) {
                return ((String) dataMap.get(key + position));
            }
            return ((String) dataMap.get(key + "1"));
        }

        /**
         * Returns the fixed task-description builder built by buildTaskDescription in the
         * constructor.
         */
        public SpannableStringBuilder getBonusContent(int position) {
            if (dataMap.containsKey(bonusContentKey + position)) {
                return ((SpannableStringBuilder) dataMap.get(bonusContentKey + position));
            }
            return ((SpannableStringBuilder) dataMap.get(bonusContentKey + "1"));
        }

        /**
         * Commission title drawables come from the subclass; they are the same id for all
         * positions in grades 1 and 2.
         */
        public int getCommissionTitle(int position) {
            if (dataMap.containsKey(commissionTitleKey + position)) {
                return ((int) dataMap.get(commissionTitleKey + position));
            }
            return ((int) dataMap.get(commissionTitleKey + "1"));
        }

        /**
         * May return null when the subclass's buildCommissionText call failed for this position.
         */
        public SpannableStringBuilder getCommissionContent(int position) {
            if (dataMap.containsKey(commissionContentKey + position)) {
                return ((SpannableStringBuilder) dataMap.get(commissionContentKey + position));
            }
            return ((SpannableStringBuilder) dataMap.get(commissionContentKey + "1"));
        }
    }

    /**
     * Builds the drawable name from a fixed prefix, a type suffix, a level suffix and an optional
     * "_gray". For example, type 2, level "mid" and gray true give
     * "ic_live_achievement_begin_medal_homework_mid_gray". An unknown type maps to "_attendance"
     * and an unknown level to "_low". bestMedalLevel must be non-null.
     */
    public static int getAchievementMedalResId(Context context, int bestMissionType, String bestMedalLevel, boolean gray) {
        StringBuilder resNameBuilder = new StringBuilder("ic_live_achievement_begin_medal");
        // Type numbers 1 to 4 follow the same order as mission positions 1 to 4 in BaseInfoBean.
        if (bestMissionType == 1) {
            resNameBuilder.append("_attendance");
        } else if (bestMissionType == 2) {
            resNameBuilder.append("_homework");
        } else if (bestMissionType == 3) {
            resNameBuilder.append("_answer");
        } else if (bestMissionType == 4) {
            resNameBuilder.append("_clazz");
        }else{
            resNameBuilder.append("_attendance");
        }

        if (bestMedalLevel.equals("low")) {
            resNameBuilder.append("_low");
        } else if (bestMedalLevel.equals("mid")) {
            resNameBuilder.append("_mid");
        } else if (bestMedalLevel.equals("high")) {
            resNameBuilder.append("_high");
        }else{
            resNameBuilder.append("_low");
        }

        if (gray) {
            resNameBuilder.append("_gray");
        }
        // The id is resolved by name at runtime, so renaming a drawable without updating these
        // suffixes breaks the lookup without any compile error.
        return ResourceUtil.getResourceId(context, resNameBuilder.toString());
    }

    /**
     * Convenience overload that always asks for the coloured, non-gray medal.
     */
    public static int getMedalResId(Context context, int missionType, String medalLevel) {
        return getMedalResId(context, missionType, medalLevel, false);
    }

    /**
     * Uses the same suffix rules as getAchievementMedalResId with a different prefix. For example,
     * type 4, "high" and commissionFailed true give "ic_live_begin_medal_clazz_high_gray".
     * medalLevel must be non-null.
     */
    public static int getMedalResId(Context context, int missionType, String medalLevel, boolean commissionFailed) {
        StringBuilder resNameBuilder = new StringBuilder("ic_live_begin_medal");
        if (missionType == 1) {
            resNameBuilder.append("_attendance");
        } else if (missionType == 2) {
            resNameBuilder.append("_homework");
        } else if (missionType == 3) {
            resNameBuilder.append("_answer");
        } else if (missionType == 4) {
            resNameBuilder.append("_clazz");
        }else{
            resNameBuilder.append("_attendance");
        }

        if (medalLevel.equals("low")) {
            resNameBuilder.append("_low");
        } else if (medalLevel.equals("mid")) {
            resNameBuilder.append("_mid");
        } else if (medalLevel.equals("high")) {
            resNameBuilder.append("_high");
        }else{
            resNameBuilder.append("_low");
        }

        // A failed commission shows the gray variant of the same medal.
        if (commissionFailed) {
            resNameBuilder.append("_gray");
        }
        return ResourceUtil.getResourceId(context, resNameBuilder.toString());
    }

    /**
     * Grade-1 content: sprite-themed names, two content rows per mission, red medal names inside
     * the explain texts, and one shared commission drawable.
     */
    public static class Grade1InfoBean extends BaseInfoBean {

        public Grade1InfoBean(String courseName) {
            super(courseName);
        }

        @Override
        protected void initFields() {
            // The base call sets the role drawables; without it they would stay 0 in the map.
            super.initFields();

            actionText = "立即出发";
            descriptionText = "恭喜大家正式成为星河学堂的成员新的学期将迎来新的挑战，聪明的小朋友们准备好了吗？去挑选陪伴你学习的小精灵吧！";
            chooseText = "选择精灵";

            missionTitle1 = R.drawable.ic_live_begin_mission_title_grade1_attendance;
            missionTitle2 = R.drawable.ic_live_begin_mission_title_grade1_homework;
            missionTitle3 = R.drawable.ic_live_begin_mission_title_grade1_answer;
            missionTitle4 = R.drawable.ic_live_begin_mission_title_grade1_class;

            // The one list is reused for all four missions. appendMissionContent copies the text
            // into the builders straight away, so clear() afterwards does not affect the builders
            // already filled.
            List<MissionContentBean> contents = new ArrayList<>();
            contents.add(new MissionContentBean("技能：", "陪伴你准时来上课"));
            contents.add(new MissionContentBean("口号：", "地球不爆炸，来来不请假"));
            missionContentTitle1 = new SpannableStringBuilder();
            missionContentInfo1 = new SpannableStringBuilder();
            appendMissionContent(missionContentTitle1, missionContentInfo1, contents);

            contents.clear();
            contents.add(new MissionContentBean("技能：", "陪伴你按时完成课后练习"));
            contents.add(new MissionContentBean("口号：", "小叶子最聪明，题目再难也不怕"));
            missionContentTitle2 = new SpannableStringBuilder();
            missionContentInfo2 = new SpannableStringBuilder();
            appendMissionContent(missionContentTitle2, missionContentInfo2, contents);

            contents.clear();
            contents.add(new MissionContentBean("技能：", "陪伴你上课积极回答"));
            contents.add(new MissionContentBean("口号：", "无敌勇敢小答答，所有问题都回答"));
            missionContentTitle3 = new SpannableStringBuilder();
            missionContentInfo3 = new SpannableStringBuilder();
            appendMissionContent(missionContentTitle3, missionContentInfo3, contents);

            contents.clear();
            contents.add(new MissionContentBean("技能：", "陪伴你完成所有课程"));
            contents.add(new MissionContentBean("口号：", "精彩故事不间断，丸子永远在身旁"));
            missionContentTitle4 = new SpannableStringBuilder();
            missionContentInfo4 = new SpannableStringBuilder();
            appendMissionContent(missionContentTitle4, missionContentInfo4, contents);

            missionName1 = "出勤精灵";
            missionName4 = "完课精灵";
            missionName3 = "答题精灵";
            missionName2 = "练习精灵";

            missionSound1 = R.raw.sound_begin_mission_attendance_grade1;
            missionSound2 = R.raw.sound_begin_mission_homework_grade1;
            missionSound3 = R.raw.sound_begin_mission_answer_grade1;
            missionSound4 = R.raw.sound_begin_mission_class_grade1;

            missionInfoTitle1 = R.drawable.ic_live_begin_mission_info_title_grade1_attendance;
            missionInfoTitle2 = R.drawable.ic_live_begin_mission_info_title_grade1_homework;
            missionInfoTitle3 = R.drawable.ic_live_begin_mission_info_title_grade1_answer;
            missionInfoTitle4 = R.drawable.ic_live_begin_mission_info_title_grade1_class;

            // The same red used for highlights in the base helpers.
            int textColor = Color.parseColor("#F5685A");

            // The span offsets count characters in this exact string. Indices 30 to 34 cover 准时王者,
            // the 4-character medal name. Any edit to the text before the medal name must shift
            // these numbers.
            missionInfoExplain1 = new SpannableStringBuilder("定个小目标——每节课都准时来上直播课，坚持到课程结束即可获得准时王者勋章");
            missionInfoExplain1.setSpan(new ForegroundColorSpan(textColor), 30, 34, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // Indices 28 to 32 cover 勤学王者 in this shorter sentence, which omits 可.
            missionInfoExplain2 = new SpannableStringBuilder("定个小目标——每节课都按时完成练习，坚持到课程结束即获得勤学王者勋章");
            missionInfoExplain2.setSpan(new ForegroundColorSpan(textColor), 28, 32, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            missionInfoExplain3 = new SpannableStringBuilder("定个小目标——每节课都积极答题，坚持到课程结束即可获得活跃王者勋章");
            missionInfoExplain3.setSpan(new ForegroundColorSpan(textColor), 27, 31, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            missionInfoExplain4 = new SpannableStringBuilder("定个小目标——每节课都坚持上完课，坚持到课程结束即可获得自律王者勋章");
            missionInfoExplain4.setSpan(new ForegroundColorSpan(textColor), 28, 32, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // Grade 1 uses one commission drawable for all four missions.
            commissionTitle1 = R.drawable.ic_live_begin_commission_grade1;
            commissionTitle2 = R.drawable.ic_live_begin_commission_grade1;
            commissionTitle3 = R.drawable.ic_live_begin_commission_grade1;
            commissionTitle4 = R.drawable.ic_live_begin_commission_grade1;

            // Each format has two %s slots followed by trailing text, as buildCommissionText
            // requires. The second slot receives courseName wrapped in 《》.
            commissionContent1 = buildCommissionText("我选择%s陪伴我完成%s课程并承诺坚持每节课都准时上课，成为星河学堂优秀的宝贝", "出勤小精灵-来来", courseName);
            commissionContent2 = buildCommissionText("我选择%s陪伴我完成%s课程并承诺坚持每节课都按时完成练习，成为星河学堂优秀的宝贝", "练习小精灵-小叶子", courseName);
            commissionContent3 = buildCommissionText("我选择%s陪伴我完成%s课程并承诺坚持每节课都积极答题，成为星河学堂优秀的宝贝", "答题小精灵-答答", courseName);
            commissionContent4 = buildCommissionText("我选择%s陪伴我完成%s课程并承诺坚持每节课上完课再离开，成为星河学堂优秀的宝贝", "上课小精灵-丸子", courseName);
        }
    }

    /**
     * Grade-2 content: magician-themed names, three content rows per mission, red medal names in
     * the explain texts, and superscript exponents in the third explain text.
     */
    public static class Grade2InfoBean extends BaseInfoBean {

        public Grade2InfoBean(String courseName) {
            super(courseName);
        }

        @Override
        protected void initFields() {
            super.initFields();

            actionText = "启程";
            descriptionText = "各位星河学伴！新的征程，新的挑战。星河王国为你挑选四大魔法导师，陪伴你的成长和进步，快去领取你的魔法导师吧！";
            chooseText = "去领取";

            missionTitle1 = R.drawable.ic_live_begin_mission_title_grade2_attendance;
            missionTitle2 = R.drawable.ic_live_begin_mission_title_grade2_homework;
            missionTitle3 = R.drawable.ic_live_begin_mission_title_grade2_answer;
            missionTitle4 = R.drawable.ic_live_begin_mission_title_grade2_class;

            // Three rows per mission, so each title and info builder ends up with three lines.
            List<MissionContentBean> contents = new ArrayList<>();
            contents.add(new MissionContentBean("技能：", "监督出勤"));
            contents.add(new MissionContentBean("成就：", "99.99%准时到课"));
            contents.add(new MissionContentBean("口号：", "早到的鸟儿有金币！"));
            missionContentTitle1 = new SpannableStringBuilder();
            missionContentInfo1 = new SpannableStringBuilder();
            appendMissionContent(missionContentTitle1, missionContentInfo1, contents);

            contents.clear();
            contents.add(new MissionContentBean("技能：", "监督练习"));
            contents.add(new MissionContentBean("成就：", "连续999天提交练习"));
            contents.add(new MissionContentBean("口号：", "洛阳亲友如相问，就说我在写练习！"));
            missionContentTitle2 = new SpannableStringBuilder();
            missionContentInfo2 = new SpannableStringBuilder();
            appendMissionContent(missionContentTitle2, missionContentInfo2, contents);

            contents.clear();
            contents.add(new MissionContentBean("技能：", "监督答题"));
            contents.add(new MissionContentBean("成就：", "连续999题一题不落"));
            contents.add(new MissionContentBean("口号：", "别问我会不会，问就是会！"));
            missionContentTitle3 = new SpannableStringBuilder();
            missionContentInfo3 = new SpannableStringBuilder();
            appendMissionContent(missionContentTitle3, missionContentInfo3, contents);

            contents.clear();
            contents.add(new MissionContentBean("技能：", "监督完课"));
            contents.add(new MissionContentBean("成就：", "连续999节课有始有终"));
            contents.add(new MissionContentBean("口号：", "学霸和我的距离是每天多听1分钟！"));
            missionContentTitle4 = new SpannableStringBuilder();
            missionContentInfo4 = new SpannableStringBuilder();
            appendMissionContent(missionContentTitle4, missionContentInfo4, contents);

            missionName1 = "时间魔法师";
            missionName4 = "恒心魔法师";
            missionName3 = "智慧魔法师";
            missionName2 = "勤奋魔法师";

            missionSound1 = R.raw.sound_begin_mission_attendance_grade2;
            missionSound2 = R.raw.sound_begin_mission_homework_grade2;
            missionSound3 = R.raw.sound_begin_mission_answer_grade2;
            missionSound4 = R.raw.sound_begin_mission_class_grade2;

            missionInfoTitle1 = R.drawable.ic_live_begin_mission_info_title_grade2_attendance;
            missionInfoTitle2 = R.drawable.ic_live_begin_mission_info_title_grade2_homework;
            missionInfoTitle3 = R.drawable.ic_live_begin_mission_info_title_grade2_answer;
            missionInfoTitle4 = R.drawable.ic_live_begin_mission_info_title_grade2_class;

            int textColor = Color.parseColor("#F5685A");

            // Offsets 35 to 39 cover 准时王者 at the end of this sentence, counted from the first
            // character.
            missionInfoExplain1 = new SpannableStringBuilder("来一节课不难，那每节课都来呢？确保每节课都准时上课，绝不迟到，即可获得准时王者勋章");
            missionInfoExplain1.setSpan(new ForegroundColorSpan(textColor), 35, 39, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            missionInfoExplain2 = new SpannableStringBuilder("光说不练假把式，一日一练来试试。确保每节课都操练身手，完成练习，巩固功课，即可获得勤学王者勋章");
            missionInfoExplain2.setSpan(new ForegroundColorSpan(textColor), 41, 45, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // The superscript spans 4 to 7 and 17 to 20 cover each "365", so the text renders as
            // 1.01 and 0.99 raised to the power 365. The red span 51 to 55 then marks the medal
            // name.
            missionInfoExplain3 = new SpannableStringBuilder("1.01365=37.8，0.99365=0.03。确保每节课都耐心听讲，积极答题，及时笔记，即可获得活跃王者勋章");
            missionInfoExplain3.setSpan(new SuperscriptSpan(), 4, 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            missionInfoExplain3.setSpan(new SuperscriptSpan(), 17, 20, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            missionInfoExplain3.setSpan(new ForegroundColorSpan(textColor), 51, 55, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // Offsets 40 to 44 mark the medal name 自律王者.
            missionInfoExplain4 = new SpannableStringBuilder("优秀与否，在于能不能持之以恒。确保每节课在线都超过120分钟，有始有终，即可获得自律王者勋章");
            missionInfoExplain4.setSpan(new ForegroundColorSpan(textColor), 40, 44, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // As in grade 1, all four positions share a single commission drawable.
            commissionTitle1 = R.drawable.ic_live_begin_commission_grade2;
            commissionTitle2 = R.drawable.ic_live_begin_commission_grade2;
            commissionTitle3 = R.drawable.ic_live_begin_commission_grade2;
            commissionTitle4 = R.drawable.ic_live_begin_commission_grade2;

            // In these formats the first slot takes the mission name and the second takes the
            // course, each in red.
            commissionContent1 = buildCommissionText("我接受%s委任的任务，在%s每节课都准时上课，绝不迟到，成为学习王者！", "时间魔法师", courseName);
            commissionContent2 = buildCommissionText("我接受%s委任的任务，在%s每节课都操练身手，完成练习，成为学习王者！", "勤奋魔法师", courseName);
            commissionContent3 = buildCommissionText("我接受%s委任的任务，在%s每节课都耐心听讲，积极答题，成为学习王者！", "智慧魔法师", courseName);
            commissionContent4 = buildCommissionText("我接受%s委任的任务，在%s每节课都有始有终，杜绝早退，成为学习王者！", "恒心魔法师", courseName);
        }
    }

    /**
     * Grade-3 content: mentor-themed names, four content rows per mission, a separate commission
     * drawable per mission, and explain texts with no colour spans.
     */
    public static class Grade3InfoBean extends BaseInfoBean {

        public Grade3InfoBean(String courseName) {
            super(courseName);
        }

        @Override
        protected void initFields() {
            super.initFields();

            actionText = "立即出发";
            descriptionText = "恭喜大家正式成为星河学堂的学员。新的学期，将迎来新的老师和新的挑战，准备好了吗？去挑选你的导师吧！";
            chooseText = "挑选导师";

            missionTitle1 = R.drawable.ic_live_begin_mission_title_grade3_attendance;
            missionTitle2 = R.drawable.ic_live_begin_mission_title_grade3_homework;
            missionTitle3 = R.drawable.ic_live_begin_mission_title_grade3_answer;
            missionTitle4 = R.drawable.ic_live_begin_mission_title_grade3_class;

            // Four rows per mission, so the paired builders each end up with four lines.
            List<MissionContentBean> contents = new ArrayList<>();
            contents.add(new MissionContentBean("别名：", "come in"));
            contents.add(new MissionContentBean("技能：", "监督出勤"));
            contents.add(new MissionContentBean("成就：", "连续999天准时到课"));
            contents.add(new MissionContentBean("口号：", "地球不爆炸，卡姆不请假"));
            missionContentTitle1 = new SpannableStringBuilder();
            missionContentInfo1 = new SpannableStringBuilder();
            appendMissionContent(missionContentTitle1, missionContentInfo1, contents);

            contents.clear();
            contents.add(new MissionContentBean("别名：", "homework"));
            contents.add(new MissionContentBean("技能：", "监督练习"));
            contents.add(new MissionContentBean("成就：", "连续999天提交练习"));
            contents.add(new MissionContentBean("口号：", "扶我起来，我还能写"));
            missionContentTitle2 = new SpannableStringBuilder();
            missionContentInfo2 = new SpannableStringBuilder();
            appendMissionContent(missionContentTitle2, missionContentInfo2, contents);

            contents.clear();
            contents.add(new MissionContentBean("别名：", "answer"));
            contents.add(new MissionContentBean("技能：", "监督答题"));
            contents.add(new MissionContentBean("成就：", "连续999天一题不落"));
            contents.add(new MissionContentBean("口号：", "别问我会不会，问就是会"));
            missionContentTitle3 = new SpannableStringBuilder();
            missionContentInfo3 = new SpannableStringBuilder();
            appendMissionContent(missionContentTitle3, missionContentInfo3, contents);

            contents.clear();
            contents.add(new MissionContentBean("别名：", "class"));
            contents.add(new MissionContentBean("技能：", "监督完课"));
            contents.add(new MissionContentBean("成就：", "连续999节课有始有终"));
            contents.add(new MissionContentBean("口号：", "听我的，上完120分钟。我不要你觉得，我要我觉得"));
            missionContentTitle4 = new SpannableStringBuilder();
            missionContentInfo4 = new SpannableStringBuilder();
            appendMissionContent(missionContentTitle4, missionContentInfo4, contents);

            missionName1 = "出勤导师";
            missionName4 = "上课导师";
            missionName3 = "答题导师";
            missionName2 = "练习导师";

            missionSound1 = R.raw.sound_begin_mission_attendance_grade3;
            missionSound2 = R.raw.sound_begin_mission_homework_grade3;
            missionSound3 = R.raw.sound_begin_mission_answer_grade3;
            missionSound4 = R.raw.sound_begin_mission_class_grade3;

            missionInfoTitle1 = R.drawable.ic_live_begin_mission_info_title_grade3_attendance;
            missionInfoTitle2 = R.drawable.ic_live_begin_mission_info_title_grade3_homework;
            missionInfoTitle3 = R.drawable.ic_live_begin_mission_info_title_grade3_answer;
            missionInfoTitle4 = R.drawable.ic_live_begin_mission_info_title_grade3_class;

            // Explain texts 1 to 3 carry no spans in this grade; only text 4 adds superscripts.
            missionInfoExplain1 = new SpannableStringBuilder("锲而舍之，朽木不折。锲而不舍，金石可镂。来一节课不难，那每节课都来呢？确保每节课准时上课！");
            missionInfoExplain2 = new SpannableStringBuilder("力的作用是相互的，认真完成，练习给你正向力；敷衍对待，练习给你反向力。确保每节课按时提交练习！");
            missionInfoExplain3 = new SpannableStringBuilder("我们等的是时间，就像石油的形成一样。每一次答题，都在积攒质变的可能。确保每节课都积极答题！");
            // The same superscript offsets as grade 2's formula text: 4 to 7 and 17 to 20 cover
            // each "365".
            missionInfoExplain4 = new SpannableStringBuilder("1.01365=37.8，0.99365=0.03。再坚持久一点，优秀不止一点点。确保每节课在线超过120分钟，有始有终！");
            missionInfoExplain4.setSpan(new SuperscriptSpan(), 4, 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            missionInfoExplain4.setSpan(new SuperscriptSpan(), 17, 20, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // Unlike grades 1 and 2, each mission position here gets its own commission drawable.
            commissionTitle1 = R.drawable.ic_live_begin_commission_grade3_attendance;
            commissionTitle2 = R.drawable.ic_live_begin_commission_grade3_homework;
            commissionTitle3 = R.drawable.ic_live_begin_commission_grade3_answer;
            commissionTitle4 = R.drawable.ic_live_begin_commission_grade3_class;

            // Each format ends with text after the second slot, so the split in
            // buildCommissionText yields the three parts it indexes.
            commissionContent1 = buildCommissionText("我接受%s委托本人完成%s的考勤任务，确保每节课准时上课！", "出勤导师-卡姆因", courseName);
            commissionContent2 = buildCommissionText("我接受%s委托本人完成%s的练习任务，确保每节课按时提交练习！", "练习导师-轰沃克", courseName);
            commissionContent3 = buildCommissionText("我接受%s委托本人完成%s的答题任务，确保每节课都积极答题！", "答题导师-安塞尔", courseName);
            commissionContent4 = buildCommissionText("我接受%s委托本人完成%s的上课任务，确保每节课在线超过120分钟，有始有终！", "上课导师-克拉斯", courseName);
        }
    }
}
