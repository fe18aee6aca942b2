/*
 * Defines the app's page routes as nested classes. Each one names the fragment to open through
 * getPageClass, or, for BaseWebPageRoute subclasses, sets a URL, a title and display flags
 * instead. Two static tables map string names to route classes: one for React Native module names,
 * one for native route names. React-side classes implement IOriginalReactParser, returning their
 * module name and copying values from a RouteJsonBean's params; native-side classes implement
 * IOriginalNativeParser. Depending on the class, arguments go into fields annotated with
 * @PageParam, into the inherited mParams, or into both, so a change to a route must keep those
 * stores in step.
 */
package com.zy.mvvm.function.route.page;

import android.content.Context;
import android.text.TextUtils;

import com.galvevio.common.gson.CustomGson;
import com.galvevio.course.constant.ConstDef;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.bean.ClazzDetailResultBean;
import com.galvevio.course.service.net.bean.ClazzPlanInfoBean;
import com.galvevio.course.service.net.bean.RouteJsonBean;
import com.zy.course.module.achievement.AchievementFragment;
import com.zy.course.module.chat.GroupMemberFragment;
import com.zy.course.module.cheats.ClazzPlanCheatsFragment;
import com.zy.course.module.cheats.detail.CheatsDetailFragment;
import com.zy.course.module.clazz.clazzplan.ClazzPlanFragment;
import com.zy.course.module.clazz.detail.ClazzDetailFragment;
import com.zy.course.module.clazz.main.module.help.ClazzHelpFragment;
import com.zy.course.module.clazz.preview.ClazzPreviewFragment;
import com.zy.course.module.clazz.preview.bean.PreviewDataBean;
import com.zy.course.module.coin.CoinDetailFragment;
import com.zy.course.module.comment.ClazzCommentFragment;
import com.zy.course.module.debug.DebugFragment;
import com.zy.course.module.debug.DeviceTestFragment;
import com.zy.course.module.debug.FriendsListFragment;
import com.zy.course.module.download.DownloadFragment;
import com.zy.course.module.download.SubDownloadCenterFragment;
import com.zy.course.module.errorbook.ErrorBookIndexFragment;
import com.zy.course.module.evalute.EvaluteListFragment;
import com.zy.course.module.exercise.main.ExamTestFragment;
import com.zy.course.module.exercise.report.ExerciseReportFragment;
import com.zy.course.module.homework.HomeworkFragment;
import com.zy.course.module.live.LiveRoomFragment;
import com.zy.course.module.login.EditAddressFragment;
import com.zy.course.module.login.ModifyPasswordFragment;
import com.zy.course.module.login.ModifyPhoneFragment;
import com.zy.course.module.login.VerifyOldPhoneFragment;
import com.zy.course.module.login.VerifyPhoneFragment;
import com.zy.course.module.login.module.forget.LoginResetPasswordFragment;
import com.zy.course.module.login.module.index.LandingPageFragment;
import com.zy.course.module.login.module.index.LoginIndexFragment;
import com.zy.course.module.login.module.password.LoginPasswordFragment;
import com.zy.course.module.main.shopInside.ClazzPlanOutLineFragment;
import com.zy.course.module.main.shopInside.LiveShoppingInsideFragment;
import com.zy.course.module.main.shopdetail.LiveShopClazzDetailFragment;
import com.zy.course.module.material.ClazzMaterialFragment;
import com.zy.course.module.personal.module.about.AboutFragment;
import com.zy.course.module.personal.module.account.AccountFragment;
import com.zy.course.module.personal.module.clazz.ClazzAboutFragment;
import com.zy.course.module.personal.module.info.SelectGradeFragment;
import com.zy.course.module.personal.module.info.SelectIdentityFragment;
import com.zy.course.module.personal.module.info.UserInfoFragment;
import com.zy.course.module.personal.module.setting.SettingFragment;
import com.zy.course.module.praise.PriseFragment;
import com.zy.course.module.rn.ReactNativeFragment;
import com.zy.course.module.secret.SecretFragment;
import com.zy.course.module.setting.FileReaderFragment;
import com.zy.course.module.setting.LiveExperienceFragment;
import com.zy.course.module.setting.LiveInteractPermissionCheckFragment;
import com.zy.course.module.setting.LoadWebPicFragment;
import com.zy.course.module.setting.ShareImageFragment;
import com.zy.course.module.study_report.StudyReportFragment;
import com.zy.course.module.user.ModifyNickNameFragment;
import com.zy.course.module.user.ModifyUserNameFragment;
import com.zy.course.module.video.module.audition.AuditionFragment;
import com.zy.course.module.video.module.replay.ReplayFragment;
import com.zy.course.module.video.module.replay.VideoPlayFragment;
import com.zy.mvvm.function.route.page.annotation.PageParam;
import com.zy.mvvm.function.route.page.base.BasePageRoute;
import com.zy.mvvm.function.route.page.base.BaseWebPageRoute;
import com.zy.mvvm.function.route.page.base.OriginalNativeMap;
import com.zy.mvvm.function.route.page.base.OriginalReactMap;
import com.zy.mvvm.function.route.page.helper.JumpHelper;
import com.zy.mvvm.function.route.page.parser.IOriginalNativeParser;
import com.zy.mvvm.function.route.page.parser.IOriginalReactParser;

import java.util.Map;
import java.util.Set;

/**
 * Has no instance members of its own: it holds only the two static lookup tables, the static block
 * that fills them, and the nested route classes.
 */
public class PageRoute {

    /**
     * Keyed by React Native module name. Every key put here equals the getReactModule() value of
     * the class it maps to; for example "LiveMyCoin" maps to ClazzCoinLog, whose getReactModule
     * returns "LiveMyCoin". Adding a React route means keeping both strings identical. The field
     * is public and not final, so other code can reassign it or add entries.
     */
    public static OriginalReactMap sOriginalReactMap = new OriginalReactMap();
    /**
     * Keyed by short native route names such as "live", "web" or "pick_address". Every class put
     * here implements IOriginalNativeParser and has a constructor that takes only a Context. Like
     * the React table, the field is public and not final.
     */
    public static OriginalNativeMap sOriginalNativeMap = new OriginalNativeMap();

    static {
        //RN to Page
        {
            // Runs once, when PageRoute is first initialized. The two field initializers above run
            // first because Java runs static initializers in textual order. Moving this block
            // above those declarations would not compile, since it names the fields by their
            // simple names before they are declared.
            sOriginalReactMap.put("LiveLessonDetail", PageRoute.ClazzPlanDetail.class);
            sOriginalReactMap.put("LiveTestEnter", PageRoute.ExerciseEnter.class);
            sOriginalReactMap.put("LiveStudentHomeWorkPaperReport", PageRoute.ExerciseReport.class);
            sOriginalReactMap.put("LiveScreenShotNotesList", PageRoute.ClazzPlanNoteList.class);
            sOriginalReactMap.put("LiveLessonJudge", PageRoute.ClazzPlanEvaluate.class);
            sOriginalReactMap.put("LiveStudyReportList", PageRoute.ClazzReport.class);
            sOriginalReactMap.put("LiveCoinRankList", PageRoute.ClazzCoinRank.class);
            sOriginalReactMap.put("LiveStudentAfterClassHomeWorks", PageRoute.ClazzExercise.class);
            sOriginalReactMap.put("LiveClazzMaterialNote", PageRoute.ClazzMaterial.class);
            sOriginalReactMap.put("LiveHomework", PageRoute.ClazzExerciseCollect.class);
            sOriginalReactMap.put("LiveMyCourseDetail", PageRoute.ClazzDetail.class);
            sOriginalReactMap.put("LiveMyNotes", PageRoute.ClazzMaterialAndNoteCollect.class);
            sOriginalReactMap.put("LiveMyAchieveMent", PageRoute.ClazzAchievementCollect.class);
            sOriginalReactMap.put("LiveMyNotesClazzPlan", PageRoute.ClazzNote.class);
            sOriginalReactMap.put("LiveMyCoin", PageRoute.ClazzCoinLog.class);
        }

        //原生to Page
        {
            // "live" opens LiveRoomFragment through VideoLive, "replay" opens ReplayFragment
            // through VideoReplay, and "video_play" opens VideoPlayFragment through VideoNormal;
            // each reads its own params in parseNativeParams.
            sOriginalNativeMap.put("live", PageRoute.VideoLive.class);
            sOriginalNativeMap.put("replay", PageRoute.VideoReplay.class);
            sOriginalNativeMap.put("video_play", PageRoute.VideoNormal.class);
            // "web" is the only native entry that maps to a BaseWebPageRoute subclass. Web reads
            // its URL, title and display flags from the route params instead of naming a fragment.
            sOriginalNativeMap.put("web", PageRoute.Web.class);
            sOriginalNativeMap.put("login", PageRoute.LoginLanding.class);
            sOriginalNativeMap.put("pre_course_inside", PageRoute.ClazzGuide.class);
            sOriginalNativeMap.put("register", PageRoute.Register.class);
            sOriginalNativeMap.put("master_list", PageRoute.MasterList.class);

            // EditAddress keeps the order ids only in its annotated fields; nothing from this
            // route reaches mParams.
            sOriginalNativeMap.put("pick_address", PageRoute.EditAddress.class);

            sOriginalNativeMap.put("group_member", PageRoute.GroupMember.class);

            sOriginalNativeMap.put("load_web_pic", PageRoute.LoadWebPicture.class);
            sOriginalNativeMap.put("user_info", PageRoute.UserInfo.class);
        }

        //RN to Shop
        {
            //商品列表
            sOriginalReactMap.put("LiveShoppingInside", PageRoute.ShoppingInside.class);
            //商品详情
            sOriginalReactMap.put("LiveClazzDetail", PageRoute.ShoppingProductDetail.class);
        }

        //原生to Shop
        {
            //排行榜
            sOriginalNativeMap.put("LivePraiseRank", PageRoute.ClazzPlanPraiseRank.class);
        }
    }

    /**
     * Opens LiveShoppingInsideFragment under the React module "LiveShoppingInside". mallModuleId
     * and title are each held twice: in an annotated field and in mParams under the same name.
     * parseReactParams updates both copies together.
     */
    public static class ShoppingInside extends BasePageRoute implements IOriginalReactParser {

        /**
         * Filled by the three-argument constructor or by parseReactParams. With the Context-only
         * constructor it stays null until a params map with "mallModuleId" is parsed.
         */
        @PageParam("mallModuleId")
        private String mallModuleId;
        @PageParam("title")
        private String title;

        public ShoppingInside(Context context) {
            super(context);
        }

        /**
         * Null arguments are passed through unchecked and stored as null in both the fields and
         * mParams.
         */
        public ShoppingInside(Context context, String mallModuleId, String title) {
            super(context);
            this.title = title;
            this.mallModuleId = mallModuleId;
            // The constructor fills both the annotated fields and mParams under the same names.
            mParams.put("mallModuleId", mallModuleId);
            mParams.put("title", title);
        }

        @Override
        public Class getPageClass() {
            return LiveShoppingInsideFragment.class;
        }

        @Override
        public void parseReactParams(RouteJsonBean routeJsonBean) {
            // A RouteJsonBean with no params map leaves every value as the constructor set it;
            // returning here avoids a NullPointerException on containsKey.
            if (routeJsonBean.getParams() == null) {
                return;
            }
            if (routeJsonBean.getParams().containsKey("mallModuleId")) {

                // mParams keeps the raw JSON object while the field gets its String.valueOf form.
                // An Integer 5 is stored as 5 in mParams and as "5" in the field. A key that is
                // present but mapped to null makes the field the four-character text "null",
                // because String.valueOf(Object) turns null into that string.
                mParams.put("mallModuleId", routeJsonBean.getParams().get("mallModuleId"));
                mallModuleId = String.valueOf(routeJsonBean.getParams().get("mallModuleId"));

            }
            // Handled independently of mallModuleId, so params with only "title" update the title
            // and leave mallModuleId as it was.
            if (routeJsonBean.getParams().containsKey("title")) {

                mParams.put("title", routeJsonBean.getParams().get("title"));
                title = String.valueOf(routeJsonBean.getParams().get("title"));

            }
        }

        @Override
        public String getReactModule() {
            return "LiveShoppingInside";
        }
    }

    /**
     * Opens LiveShopClazzDetailFragment under the React module "LiveClazzDetail". productId lives
     * in both the annotated field and mParams. toIntro is a primitive boolean field, so it is
     * false unless the three-argument constructor sets it.
     */
    public static class ShoppingProductDetail extends BasePageRoute implements IOriginalReactParser {

        @PageParam("productId")
        private String productId;
        @PageParam("toIntro")
        private boolean toIntro;

        public ShoppingProductDetail(Context context) {
            super(context);
        }

        public ShoppingProductDetail(Context context, String productId, boolean toIntro) {
            super(context);
            this.productId = productId;
            this.toIntro = toIntro;
            mParams.put("productId", productId);
            // toIntro is written to mParams as the integer 1 only when true. For false the key is
            // left out rather than set to 0, so in mParams a missing key stands for false.
            if (toIntro)
                mParams.put("toIntro", 1);
        }

        @Override
        public Class getPageClass() {
            return LiveShopClazzDetailFragment.class;
        }

        @Override
        public void parseReactParams(RouteJsonBean routeJsonBean) {
            if (routeJsonBean.getParams() == null) {
                return;
            }
            if (routeJsonBean.getParams().containsKey("productId")) {

                mParams.put("productId", routeJsonBean.getParams().get("productId"));

                // Reads back the value just stored in mParams, which is the same raw object taken
                // from the route params. The field therefore ends up with its String.valueOf text.
                productId = String.valueOf(mParams.get("productId"));
            }

            // The raw toIntro value goes only into mParams; the boolean field keeps whatever the
            // constructor gave it.
            if (routeJsonBean.getParams().containsKey("toIntro")) {

                mParams.put("toIntro", routeJsonBean.getParams().get("toIntro"));

            }
        }

        @Override
        public String getReactModule() {
            return "LiveClazzDetail";
        }
    }

    /**
     * Opens EvaluteListFragment under the module name "evaluate_list", which has no entry in
     * sOriginalReactMap. It has no annotated fields, so whatever it receives arrives through
     * mParams alone.
     */
    public static class EvaluateList extends BasePageRoute implements IOriginalReactParser {

        public EvaluateList(Context context) {
            super(context);
        }

        @Override
        public Class getPageClass() {
            return EvaluteListFragment.class;
        }

        @Override
        public void parseReactParams(RouteJsonBean routeJsonBean) {
            // Copies "productId" and "toIntro" into mParams exactly as they appear in the route
            // params, without converting either to a string.
            if (routeJsonBean.getParams() == null) {
                return;
            }
            if (routeJsonBean.getParams().containsKey("productId")) {

                mParams.put("productId", routeJsonBean.getParams().get("productId"));
            }
            if (routeJsonBean.getParams().containsKey("toIntro")) {

                mParams.put("toIntro", routeJsonBean.getParams().get("toIntro"));
            }
        }

        @Override
        public String getReactModule() {
            return "evaluate_list";
        }
    }

    /**
     * Opens EditAddressFragment for the native name "pick_address". Both ids exist only as
     * annotated fields; neither the constructors nor parseNativeParams write to mParams.
     */
    public static class EditAddress extends BasePageRoute implements IOriginalNativeParser {

        @PageParam("order_id")
        private String order_id;
        @PageParam("yz_order_id")
        private String yz_order_id;

        public EditAddress(Context context) {
            super(context);
        }

        public EditAddress(Context context, String order_id, String yz_order_id) {
            super(context);
            this.order_id = order_id;
            this.yz_order_id = yz_order_id;
        }


        @Override
        public Class getPageClass() {
            return EditAddressFragment.class;
        }

        @Override
        public void parseNativeParams(RouteJsonBean routeJsonBean) {
            if (routeJsonBean.getParams() == null) {
                return;
            }
            if (routeJsonBean.getParams().containsKey("order_id")) {

                order_id = String.valueOf(routeJsonBean.getParams().get("order_id"));
            }

            if (routeJsonBean.getParams().containsKey("yz_order_id")) {

                yz_order_id = String.valueOf(routeJsonBean.getParams().get("yz_order_id"));
            }
        }
    }

    /**
     * Opens ExamTestFragment under the module "LiveHomework" and carries no parameters.
     */
    public static class ClazzExerciseCollect extends BasePageRoute implements IOriginalReactParser {

        public ClazzExerciseCollect(Context context) {
            super(context);
        }

        @Override
        public Class getPageClass() {
            return ExamTestFragment.class;
        }

        @Override
        public String getReactModule() {
            return "LiveHomework";
        }

        /**
         * Takes no values: any params in the route JSON are ignored, and mParams is left as the
         * constructor left it.
         */
        @Override
        public void parseReactParams(RouteJsonBean routeJsonBean) {

        }
    }

    /**
     * Opens HomeworkFragment under the module "LiveStudentAfterClassHomeWorks". The annotated
     * field is named "clazz_id", but the route JSON key and the mParams key are the camel-case
     * "clazzId".
     */
    public static class ClazzExercise extends BasePageRoute implements IOriginalReactParser {

        @PageParam("clazz_id")
        private String clazz_id;

        public ClazzExercise(Context context) {
            super(context);
        }

        /**
         * Sets only the annotated field; mParams gets no "clazzId" entry through this path.
         */
        public ClazzExercise(Context context, String clazz_id) {
            super(context);
            this.clazz_id = clazz_id;
        }

        @Override
        public Class getPageClass() {
            return HomeworkFragment.class;
        }

        @Override
        public void parseReactParams(RouteJsonBean routeJsonBean) {
            if (routeJsonBean.getParams() == null) {
                return;
            }
            // Only the camel-case key is recognized here. A params map carrying "clazz_id" instead
            // is ignored, and the field keeps its earlier value.
            if (routeJsonBean.getParams().containsKey("clazzId")) {

                mParams.put("clazzId", routeJsonBean.getParams().get("clazzId"));

                clazz_id = String.valueOf(routeJsonBean.getParams().get("clazzId"));

            }
        }

        @Override
        public String getReactModule() {
            return "LiveStudentAfterClassHomeWorks";
        }
    }

    /**
     * Opens SecretFragment under the module "LiveMyNotes". It has no fields and ignores route
     * params.
     */
    public static class ClazzMaterialAndNoteCollect extends BasePageRoute implements IOriginalReactParser {

        public ClazzMaterialAndNoteCollect(Context context) {
            super(context);
        }

        @Override
        public Class getPageClass() {
            return SecretFragment.class;
        }

        @Override
        public String getReactModule() {
            return "LiveMyNotes";
        }

        @Override
        public void parseReactParams(RouteJsonBean routeJsonBean) {

        }
    }

    /**
     * Opens AchievementFragment under the module "LiveMyAchieveMent". The red-point flag uses the
     * annotation name "show_red_point", while the route JSON and mParams use "showRedPoint".
     */
    public static class ClazzAchievementCollect extends BasePageRoute implements IOriginalReactParser {

        /**
         * A boxed Boolean, so it stays null rather than false when built with only a Context and
         * no "showRedPoint" param is parsed.
         */
        @PageParam("show_red_point")
        private Boolean show_red_point;

        public ClazzAchievementCollect(Context context) {
            super(context);
        }

        public ClazzAchievementCollect(Context context, Boolean show_red_point) {
            super(context);
            this.show_red_point = show_red_point;
        }

        @Override
        public Class getPageClass() {
            return AchievementFragment.class;
        }

        @Override
        public void parseReactParams(RouteJsonBean routeJsonBean) {
            if (routeJsonBean.getParams() == null) {
                return;
            }

            if (routeJsonBean.getParams().containsKey("showRedPoint")) {

                mParams.put("showRedPoint", routeJsonBean.getParams().get("showRedPoint"));

                // Only the text "1" counts as true. An Integer 1 or the string "1" gives true,
                // while Boolean true, "true" or a Double 1.0 ("1.0") give false. mParams still
                // receives the raw value unchanged.
                show_red_point = String.valueOf(routeJsonBean.getParams().get("showRedPoint")).equals("1");

            }
        }

        @Override
        public String getReactModule() {
            return "LiveMyAchieveMent";
        }
    }

    /**
     * Opens ClazzDetailFragment under the module "LiveMyCourseDetail". It follows the same pattern
     * as ClazzExercise: the annotated field is named "clazz_id", and the route JSON and mParams
     * use "clazzId".
     */
    public static class ClazzDetail extends BasePageRoute implements IOriginalReactParser {

        @PageParam("clazz_id")
        private String clazz_id;

        public ClazzDetail(Context context) {
            super(context);
        }

        public ClazzDetail(Context context, String clazz_id) {
            super(context);
            this.clazz_id = clazz_id;
        }

        @Override
        public Class getPageClass() {
            return ClazzDetailFragment.class;
        }

        @Override
        public void parseReactParams(RouteJsonBean routeJsonBean) {
            if (routeJsonBean.getParams() == null) {
                return;
            }
            // When the key is present, both mParams and the field are updated. A route built with
            // the one-argument constructor and parsed without "clazzId" keeps a null field.
            if (routeJsonBean.getParams().containsKey("clazzId")) {

                mParams.put("clazzId", routeJsonBean.getParams().get("clazzId"));

                clazz_id = String.valueOf(routeJsonBean.getParams().get("clazzId"));

            }
        }

        @Override
        public String getReactModule() {
            return "LiveMyCourseDetail";
        }
    }

    /**
     * Web route whose URL is a path with the class id appended; no host is prefixed here, and the
     * path is handed to setUrl as is.
     */
    public static class ClazzAddTeacher extends BaseWebPageRoute {

        public ClazzAddTeacher(Context context) {
            super(context);
        }

        public ClazzAddTeacher(Context context, String clazz_id) {
            super(context);
            // The id is concatenated directly into the query, so a null id produces
            // "clazz_id=null". Navigation is shown and sharing is off.
            String url = "/m/class-prepare/add-teacher?clazz_id=" + clazz_id;
            setUrl(url);
            setTitle("添加班主任");
            setShow_nav(true);
            setShow_share(false);
        }

    }

    /**
     * Same construction as ClazzAddTeacher, but with the "add-gzh" path and a different title. The
     * Context-only constructor sets no URL.
     */
    public static class ClazzAddPublicNumber extends BaseWebPageRoute {

        public ClazzAddPublicNumber(Context context) {
            super(context);
        }

        public ClazzAddPublicNumber(Context context, String clazz_id) {
            super(context);
            String url = "/m/class-prepare/add-gzh?clazz_id=" + clazz_id;
            setUrl(url);
            setTitle("关注微信公众号");
            setShow_nav(true);
            setShow_share(false);
        }

    }

    /**
     * Opens ClazzMaterialFragment under the module "LiveClazzMaterialNote". from_where can only
     * come from the three-argument constructor, because parseReactParams never reads it.
     */
    public static class ClazzMaterial extends BasePageRoute implements IOriginalReactParser {

        @PageParam("clazz_id")
        private String clazz_id;
        @PageParam("from_where")
        private String from_where;

        public ClazzMaterial(Context context) {
            super(context);
        }

        public ClazzMaterial(Context context, String clazz_id, String from_where) {
            super(context);
            this.clazz_id = clazz_id;
            this.from_where = from_where;
        }

        @Override
        public Class getPageClass() {
            return ClazzMaterialFragment.class;
        }

        @Override
        public void parseReactParams(RouteJsonBean routeJsonBean) {
            if (routeJsonBean.getParams() == null) {
                return;
            }
            // The class id goes into both mParams ("clazzId") and the field ("clazz_id"). The
            // title, handled below, has no field and reaches only mParams.
            if (routeJsonBean.getParams().containsKey("clazzId")) {

                mParams.put("clazzId", routeJsonBean.getParams().get("clazzId"));

                clazz_id = String.valueOf(routeJsonBean.getParams().get("clazzId"));

            }
            if (routeJsonBean.getParams().containsKey("title")) {

                mParams.put("title", routeJsonBean.getParams().get("title"));

            }
        }

        @Override
        public String getReactModule() {
            return "LiveClazzMaterialNote";
        }
    }

    /**
     * Opens ClazzPlanOutLineFragment. Its module name string has no entry in sOriginalReactMap,
     * and parseReactParams ignores route params, so values arrive only through the two-argument
     * constructor.
     */
    public static class ClazzPlanList extends BasePageRoute implements IOriginalReactParser {

        @PageParam("clazzPlanListData")
        private String clazzPlans;

        public ClazzPlanList(Context context) {
            super(context);
        }

        public ClazzPlanList(Context context, ClazzPlanInfoBean clazzPlanInfoBean) {
            super(context);

            // The whole ClazzPlanInfoBean is serialized with the app's shared CustomGson instance
            // and stored as one JSON string under the annotation name "clazzPlanListData", not as
            // separate fields.
            clazzPlans = CustomGson.getInstance().toJson(clazzPlanInfoBean);
        }

        @Override
        public Class getPageClass() {
            return ClazzPlanOutLineFragment.class;
        }

        @Override
        public String getReactModule() {
            return "ClazzPlanOutLineFragment";
        }

        @Override
        public void parseReactParams(RouteJsonBean routeJsonBean) {

        }
    }

    /**
     * Has no fragment of its own: it opens the generic ReactNativeFragment with the module
     * "LiveCoinRankList". The class id travels only in mParams, under the snake-case key
     * "clazz_id", in both the constructor and the parser.
     */
    public static class ClazzCoinRank extends BasePageRoute implements IOriginalReactParser {

        public ClazzCoinRank(Context context) {
            super(context);
        }

        public ClazzCoinRank(Context context, String clazz_id) {
            super(context);
            mParams.put("clazz_id", clazz_id);
        }

        @Override
        public Class getPageClass() {
            return ReactNativeFragment.class;
        }

        @Override
        public void parseReactParams(RouteJsonBean routeJsonBean) {
            if (routeJsonBean.getParams() == null) {
                return;
            }
            // Unlike ClazzDetail, this route expects the snake-case "clazz_id" in the route JSON.
            // A "clazzId" key would be ignored.
            if (routeJsonBean.getParams().containsKey("clazz_id")) {
                mParams.put("clazz_id", routeJsonBean.getParams().get("clazz_id"));
            }
        }

        @Override
        public String getReactModule() {
            return "LiveCoinRankList";
        }

    }

    /**
     * Opens ClazzPlanFragment under the module "LiveLessonDetail". The annotation name, the route
     * JSON key and the mParams key are all "clazz_plan_id".
     */
    public static class ClazzPlanDetail extends BasePageRoute implements IOriginalReactParser {

        @PageParam("clazz_plan_id")
        private String clazz_plan_id;

        public ClazzPlanDetail(Context context) {
            super(context);
        }

        /**
         * Sets only the annotated field; mParams is filled only when parseReactParams finds the
         * key.
         */
        public ClazzPlanDetail(Context context, String clazz_plan_id) {
            super(context);
            this.clazz_plan_id = clazz_plan_id;
        }

        @Override
        public Class getPageClass() {
            return ClazzPlanFragment.class;
        }

        @Override
        public void parseReactParams(RouteJsonBean routeJsonBean) {
            if (routeJsonBean.getParams() == null) {
                return;
            }
            if (routeJsonBean.getParams().containsKey("clazz_plan_id")) {

                mParams.put("clazz_plan_id", routeJsonBean.getParams().get("clazz_plan_id"));

                clazz_plan_id = String.valueOf(routeJsonBean.getParams().get("clazz_plan_id"));

            }
        }

        @Override
        public String getReactModule() {
            return "LiveLessonDetail";
        }
    }

    /**
     * Opens ClazzPreviewFragment. It implements neither parser interface, so it can only be built
     * in code, and its data reaches the page as a "type" string and one serialized "json" string.
     */
    public static class ClazzPreview extends BasePageRoute {

        @PageParam("type")
        private String type;
        @PageParam("json")
        private String json;

        public ClazzPreview(Context context) {
            super(context);
        }

        /**
         * preview must not be null: its count_down_time is read without a check, so a null preview
         * throws a NullPointerException before any field is set. isClazzFinish is stored as the
         * bean's isOverdue flag.
         */
        public ClazzPreview(Context context, String previewId, String type, boolean isClazzFinish, String clazzId, String clazzIdNew, String clazzPlanId, String clazzPlanName, ClazzDetailResultBean.Items.Preview preview) {
            super(context);

            PreviewDataBean dataBean = new PreviewDataBean();
            dataBean.previewId = previewId;
            dataBean.clazzId = clazzId;
            dataBean.clazzIdNew = clazzIdNew;
            dataBean.clazzPlanId = clazzPlanId;
            dataBean.clazzPlanName = clazzPlanName;
            dataBean.isOverdue = isClazzFinish;
            dataBean.countDownTime = preview.count_down_time;

            // material is optional. Without it, materialId, materialType, materialName, materialSize and
            // materialUrl keep the defaults of PreviewDataBean.
            if (preview.material != null) {
                // The material id is converted with String.valueOf, and a null oss_url is replaced
                // by "" so materialUrl is not null whenever a material exists.
                dataBean.materialId = String.valueOf(preview.material.id);
                dataBean.materialType = preview.material.file_type;
                dataBean.materialName = preview.material.name;
                dataBean.materialSize = preview.material.size;
                dataBean.materialUrl = preview.material.oss_url == null ? "" : preview.material.oss_url;
            }

            // exerciseId is set only for a non-empty paper_id. Null and "" both leave the bean's
            // default in place.
            if (!TextUtils.isEmpty(preview.paper_id)) {
                dataBean.exerciseId = preview.paper_id;
            }

            // The bean is serialized only after every optional part has been applied, so the JSON
            // string reflects the material and exerciseId decisions made above.
            this.type = type;
            this.json = CustomGson.getInstance().toJson(dataBean);
        }

        @Override
        public Class getPageClass() {
            return ClazzPreviewFragment.class;
        }
    }

    /**
     * Opens ClazzPlanCheatsFragment under the module "LiveMyNotesClazzPlan". The annotation names
     * are "clazz_id" and "title", while the JSON and mParams keys are "clazzId" and "title".
     */
    public static class ClazzNote extends BasePageRoute implements IOriginalReactParser {

        @PageParam("clazz_id")
        private String clazz_id;
        @PageParam("title")
        private String title;

        public ClazzNote(Context context) {
            super(context);
        }

        public ClazzNote(Context context, String clazz_id, String title) {
            super(context);
            this.clazz_id = clazz_id;
            this.title = title;
        }

        @Override
        public Class getPageClass() {
            return ClazzPlanCheatsFragment.class;
        }

        @Override
        public void parseReactParams(RouteJsonBean routeJsonBean) {
            if (routeJsonBean.getParams() == null) {
                return;
            }
            // Each key updates both mParams and its field. Missing keys leave the constructor's
            // values, which are null with the Context-only constructor.
            if (routeJsonBean.getParams().containsKey("clazzId")) {

                mParams.put("clazzId", routeJsonBean.getParams().get("clazzId"));

                clazz_id = String.valueOf(routeJsonBean.getParams().get("clazzId"));

            }
            if (routeJsonBean.getParams().containsKey("title")) {

                mParams.put("title", routeJsonBean.getParams().get("title"));

                title = String.valueOf(routeJsonBean.getParams().get("title"));

            }
        }

        @Override
        public String getReactModule() {
            return "LiveMyNotesClazzPlan";
        }
    }

    /**
     * Opens CheatsDetailFragment under the module "LiveScreenShotNotesList". The annotated field
     * is named "clazz_plan_id", while the route JSON and mParams use "clazzPlanId".
     */
    public static class ClazzPlanNoteList extends BasePageRoute implements IOriginalReactParser {

        @PageParam("clazz_plan_id")
        private String clazz_plan_id;
        @PageParam("title")
        private String title;

        public ClazzPlanNoteList(Context context) {
            super(context);
        }

        public ClazzPlanNoteList(Context context, String clazz_plan_id, String title) {
            super(context);
            this.clazz_plan_id = clazz_plan_id;
            this.title = title;
        }

        @Override
        public Class getPageClass() {
            return CheatsDetailFragment.class;
        }

        @Override
        public void parseReactParams(RouteJsonBean routeJsonBean) {
            if (routeJsonBean.getParams() == null) {
                return;
            }
            // Only the camel-case "clazzPlanId" is read. A params map with "clazz_plan_id" leaves
            // the field as it was.
            if (routeJsonBean.getParams().containsKey("clazzPlanId")) {

                mParams.put("clazzPlanId", routeJsonBean.getParams().get("clazzPlanId"));

                clazz_plan_id = String.valueOf(routeJsonBean.getParams().get("clazzPlanId"));

            }
            if (routeJsonBean.getParams().containsKey("title")) {

                mParams.put("title", routeJsonBean.getParams().get("title"));

                title = String.valueOf(routeJsonBean.getParams().get("title"));

            }
        }

        @Override
        public String getReactModule() {
            return "LiveScreenShotNotesList";
        }
    }

    /**
     * Opens StudyReportFragment under the module "LiveStudyReportList". The two-argument
     * constructor sets both mParams ("clazzId") and the field ("clazz_id"), but the parser updates
     * only mParams.
     */
    public static class ClazzReport extends BasePageRoute implements IOriginalReactParser {

        @PageParam("clazz_id")
        private String clazz_id;

        public ClazzReport(Context context) {
            super(context);
        }

        public ClazzReport(Context context, String clazz_id) {
            super(context);
            mParams.put("clazzId", clazz_id);
            this.clazz_id = clazz_id;
        }

        @Override
        public Class getPageClass() {
            return StudyReportFragment.class;
        }

        @Override
        public void parseReactParams(RouteJsonBean routeJsonBean) {
            if (routeJsonBean.getParams() == null) {
                return;
            }
            // After parsing, mParams can hold a class id that differs from the field, because the
            // field is not reassigned here.
            if (routeJsonBean.getParams().containsKey("clazzId")) {

                mParams.put("clazzId", routeJsonBean.getParams().get("clazzId"));

            }
        }

        @Override
        public String getReactModule() {
            return "LiveStudyReportList";
        }
    }

    /**
     * Web route for a class-plan report. The query is built from the plan id, the current user id
     * and a fixed is_self=true.
     */
    public static class ClazzPlanReport extends BaseWebPageRoute {

        public ClazzPlanReport(Context context) {
            super(context);
        }

        public ClazzPlanReport(Context context, String clazzPlanId) {
            super(context);
            // The user id is read from PersonManager when the route is constructed, so the URL
            // carries the id of the user signed in at that moment. The path has no leading slash,
            // unlike most other web routes in this class.
            String url = "m/class-report?clazz_plan_id=" + clazzPlanId + "&user_id=" + PersonManager.getInstance().getUserId() + "&is_self=true";
            setUrl(url);
            setTitle("课讲报告");
            setShow_nav(true);
            setShow_share(true);
        }

    }

    /**
     * Web route for the end-of-class report. Sharing is enabled. The query uses the camel-case
     * keys clazzId and studentId.
     */
    public static class ClazzFinishReport extends BaseWebPageRoute {

        public ClazzFinishReport(Context context) {
            super(context);
        }

        public ClazzFinishReport(Context context, String clazz_id) {
            super(context);
            // With clazz_id "42", the URL becomes "m/graduation-report?clazzId=42&studentId="
            // followed by the current user id from PersonManager.
            String url = "m/graduation-report?clazzId=" + clazz_id + "&studentId=" + PersonManager.getInstance().getUserId();
            setUrl(url);
            setTitle("结课报告");
            setShow_nav(true);
            setShow_share(true);
        }

    }

    /**
     * Opens ClazzCommentFragment under the module "LiveLessonJudge", using "clazz_plan_id" for the
     * annotation, the JSON key and the mParams key alike.
     */
    public static class ClazzPlanEvaluate extends BasePageRoute implements IOriginalReactParser {

        @PageParam("clazz_plan_id")
        private String clazz_plan_id;

        public ClazzPlanEvaluate(Context context) {
            super(context);
        }

        public ClazzPlanEvaluate(Context context, String clazz_plan_id) {
            super(context);
            this.clazz_plan_id = clazz_plan_id;
        }

        @Override
        public Class getPageClass() {
            return ClazzCommentFragment.class;
        }

        @Override
        public void parseReactParams(RouteJsonBean routeJsonBean) {
            if (routeJsonBean.getParams() == null) {
                return;
            }
            if (routeJsonBean.getParams().containsKey("clazz_plan_id")) {

                mParams.put("clazz_plan_id", routeJsonBean.getParams().get("clazz_plan_id"));

                clazz_plan_id = String.valueOf(routeJsonBean.getParams().get("clazz_plan_id"));

            }
        }

        @Override
        public String getReactModule() {
            return "LiveLessonJudge";
        }
    }

    /**
     * Web route with an absolute URL: ConstDef.sellHost plus a teacher path. Navigation and
     * sharing are both enabled.
     */
    public static class ClazzTeacherIntroduce extends BaseWebPageRoute {

        public ClazzTeacherIntroduce(Context context) {
            super(context);
        }

        public ClazzTeacherIntroduce(Context context, String teacher_id) {
            super(context);
            // noqiyukf=true is a fixed part of the query, and the teacher id follows unencoded.
            String url = ConstDef.sellHost + "/m/teacher?noqiyukf=true&id=" + teacher_id;
            setUrl(url);
            setTitle("示例学堂");
            setShow_nav(true);
            setShow_share(true);
        }

    }

    /**
     * Opens PriseFragment. It is registered in the native table under the React-style name
     * "LivePraiseRank", and it keeps the plan id in both the field and mParams under
     * "clazz_plan_id".
     */
    public static class ClazzPlanPraiseRank extends BasePageRoute implements IOriginalNativeParser {

        @PageParam("clazz_plan_id")
        private String clazz_plan_id;

        public ClazzPlanPraiseRank(Context context) {
            super(context);
        }

        public ClazzPlanPraiseRank(Context context, String clazz_plan_id) {
            super(context);
            this.clazz_plan_id = clazz_plan_id;
            mParams.put("clazz_plan_id", clazz_plan_id);
        }

        @Override
        public Class getPageClass() {
            return PriseFragment.class;
        }

        @Override
        public void parseNativeParams(RouteJsonBean routeJsonBean) {
            if (routeJsonBean.getParams() == null) {
                return;
            }
            // Unlike the other native routes, this one also writes mParams, so the raw value and
            // its String.valueOf text are kept side by side.
            if (routeJsonBean.getParams().containsKey("clazz_plan_id")) {

                mParams.put("clazz_plan_id", routeJsonBean.getParams().get("clazz_plan_id"));
                clazz_plan_id = String.valueOf(routeJsonBean.getParams().get("clazz_plan_id"));

            }
        }

    }

    /**
     * Opens ClazzHelpFragment with course_count passed as a string; the Context-only constructor
     * leaves it null.
     */
    public static class ClazzHelp extends BasePageRoute {

        @PageParam("course_count")
        private String course_count;

        public ClazzHelp(Context context) {
            super(context);
        }

        public ClazzHelp(Context context, String course_count) {
            super(context);
            this.course_count = course_count;
        }


        @Override
        public Class getPageClass() {
            return ClazzHelpFragment.class;
        }
    }

    /**
     * Opens ErrorBookIndexFragment and has no parameters.
     */
    public static class ClazzErrorBookCollect extends BasePageRoute {

        public ClazzErrorBookCollect(Context context) {
            super(context);
        }

        @Override
        public Class getPageClass() {
            return ErrorBookIndexFragment.class;
        }

    }

    /**
     * Web route shown full screen with the navigation bar and sharing off. The fixed v2=1 follows
     * the class id in the query.
     */
    public static class ClazzErrorBook extends BaseWebPageRoute {

        public ClazzErrorBook(Context context) {
            super(context);
        }

        public ClazzErrorBook(Context context, String clazz_id) {
            super(context);
            String url = "/m/mistakes-collection/clazz?clazz_id=" + clazz_id + "&v2=1";

            setUrl(url);
            setTitle("");
            setShow_nav(false);
            setShow_share(false);
            setFull_screen(true);
        }

    }

    /**
     * Web route built with String.format; a null clazz_id or user id becomes the text "null"
     * through %s. Only the URL and title are set, so the navigation and share flags keep whatever
     * BaseWebPageRoute starts with.
     */
    public static class ClazzFinishRite extends BaseWebPageRoute {

        public ClazzFinishRite(Context context) {
            super(context);
        }

        public ClazzFinishRite(Context context, String clazz_id) {
            super(context);
            String url = String.format("/m/class-finish-rite?clazz_id=%s&student_id=%s", clazz_id, PersonManager.getInstance().getUserId());

            setUrl(url);
            setTitle("");
        }

    }

    /**
     * Web route for a class target page. Like ClazzFinishRite, it sets only the URL and title and
     * leaves the display flags untouched.
     */
    public static class ClazzCreateTarget extends BaseWebPageRoute {

        public ClazzCreateTarget(Context context) {
            super(context);
        }

        public ClazzCreateTarget(Context context, String clazz_id) {
            super(context);
            String url = "/m/class-target?clazz_id=" + clazz_id;

            setUrl(url);
            setTitle("");
        }

    }

    /**
     * Web route on ConstDef.sellHost whose query carries the class id, the current access token
     * and a 1/0 flag.
     */
    public static class ClazzExchange extends BaseWebPageRoute {

        public ClazzExchange(Context context) {
            super(context);
        }

        public ClazzExchange(Context context, String clazz_id, boolean fromClazzDetail) {
            super(context);
            // The boolean is turned into an int before %d is applied, because %d cannot format a
            // Boolean. With clazz_id "88" and fromClazzDetail true, the query reads
            // clazz_id=88&access_token=<current token>&from_clazz_detail=1. The token is read when
            // the route is constructed.
            String url = ConstDef.sellHost + String.format("/m/exchange-clazz?clazz_id=%s&access_token=%s&from_clazz_detail=%d", clazz_id, PersonManager.getInstance().getAccessToken(), fromClazzDetail ? 1 : 0);
            setUrl(url);
            setTitle("");
            setShow_nav(true);
        }

    }

    /**
     * Has only a Context constructor, which always loads JumpHelper.URL_USER_AGREEMENT with
     * navigation shown.
     */
    public static class UserAgreement extends BaseWebPageRoute {

        public UserAgreement(Context context) {
            super(context);
            setUrl(JumpHelper.URL_USER_AGREEMENT);
            setTitle("用户协议");
            setShow_nav(true);
        }
    }

    /**
     * Opens SettingFragment; no parameters.
     */
    public static class Setting extends BasePageRoute {

        public Setting(Context context) {
            super(context);
        }

        @Override
        public Class getPageClass() {
            return SettingFragment.class;
        }
    }

    /**
     * Opens AboutFragment; no parameters.
     */
    public static class About extends BasePageRoute {

        public About(Context context) {
            super(context);
        }

        @Override
        public Class getPageClass() {
            return AboutFragment.class;
        }
    }

    /**
     * Same shape as UserAgreement, but with JumpHelper.URL_PRIVACY_POLICY and its own title.
     */
    public static class PrivacyPolicy extends BaseWebPageRoute {

        public PrivacyPolicy(Context context) {
            super(context);
            setUrl(JumpHelper.URL_PRIVACY_POLICY);
            setTitle("隐私政策");
            setShow_nav(true);
        }
    }

    /**
     * Opens DeviceTestFragment; no parameters.
     */
    public static class DeviceTest extends BasePageRoute {

        public DeviceTest(Context context) {
            super(context);
        }

        @Override
        public Class getPageClass() {
            return DeviceTestFragment.class;
        }
    }

    /**
     * Opens LiveRoomFragment for the native name "live". The plan id is held only in the annotated
     * field; neither constructor nor parser touches mParams.
     */
    public static class VideoLive extends BasePageRoute implements IOriginalNativeParser {

        @PageParam("clazz_plan_id")
        private String clazz_plan_id;

        public VideoLive(Context context) {
            super(context);
        }

        public VideoLive(Context context, String clazz_plan_id) {
            super(context);
            this.clazz_plan_id = clazz_plan_id;
        }

        @Override
        public Class getPageClass() {
            return LiveRoomFragment.class;
        }

        @Override
        public void parseNativeParams(RouteJsonBean routeJsonBean) {
            if (routeJsonBean.getParams() == null) {
                return;
            }
            // A params map without "clazz_plan_id" leaves the field null when the route was built
            // with only a Context.
            if (routeJsonBean.getParams().containsKey("clazz_plan_id")) {

                clazz_plan_id = String.valueOf(routeJsonBean.getParams().get("clazz_plan_id"));

            }
        }
    }

    /**
     * Unlike most web routes, the Context-only constructor here builds the full URL on
     * ConstDef.wxHost, embedding the access token read from PersonManager at construction.
     */
    public static class FillSchoolInfo extends BaseWebPageRoute {

        public FillSchoolInfo(Context context) {
            super(context);
            String url = ConstDef.wxHost + String.format("/m/school-config?access_token=%s", PersonManager.getInstance().getAccessToken());
            setUrl(url);
            setTitle("");
            setShow_nav(false);
        }
    }

    /**
     * Opens LiveInteractPermissionCheckFragment; no parameters.
     */
    public static class PreClazzPermissionCheck extends BasePageRoute {

        public PreClazzPermissionCheck(Context context) {
            super(context);
        }

        @Override
        public Class getPageClass() {
            return LiveInteractPermissionCheckFragment.class;
        }
    }

    /**
     * Opens AuditionFragment; demo_id comes only from the two-argument constructor.
     */
    public static class VideoAudition extends BasePageRoute {

        @PageParam("demo_id")
        private String demo_id;

        public VideoAudition(Context context) {
            super(context);
        }

        public VideoAudition(Context context, String demo_id) {
            super(context);
            this.demo_id = demo_id;
        }


        @Override
        public Class getPageClass() {
            return AuditionFragment.class;
        }
    }

    /**
     * Opens VideoPlayFragment for the native name "video_play". All seven values live only in
     * annotated fields.
     */
    public static class VideoNormal extends BasePageRoute implements IOriginalNativeParser {

        @PageParam("url")
        private String url;
        @PageParam("title")
        private String title;
        @PageParam("clazz_id")
        private String clazz_id;
        @PageParam("clazz_id_new")
        private String clazz_id_new;
        @PageParam("clazz_plan_id")
        private String clazz_plan_id;
        @PageParam("from_where")
        private String from_where;
        @PageParam("file_id")
        private String file_id;

        public VideoNormal(Context context) {
            super(context);
        }

        /**
         * Sets url and title only; the five class-related fields stay null.
         */
        public VideoNormal(Context context, String url, String title) {
            super(context);
            this.url = url;
            this.title = title;
        }

        public VideoNormal(Context context, String url, String title, String clazz_id, String clazz_id_new, String clazz_plan_id, String from_where, String file_id) {
            super(context);
            this.url = url;
            this.title = title;
            this.clazz_id = clazz_id;
            this.clazz_id_new = clazz_id_new;
            this.clazz_plan_id = clazz_plan_id;
            this.from_where = from_where;
            this.file_id = file_id;
        }

        @Override
        public Class getPageClass() {
            return VideoPlayFragment.class;
        }

        @Override
        public void parseNativeParams(RouteJsonBean routeJsonBean) {
            if (routeJsonBean.getParams() == null) {
                return;
            }
            // Only url and title are read from route params. The other five fields can be set only
            // through the eight-argument constructor, so a route opened from JSON carries null for
            // them.
            if (routeJsonBean.getParams().containsKey("url")) {

                url = String.valueOf(routeJsonBean.getParams().get("url"));

            }

            if (routeJsonBean.getParams().containsKey("title")) {

                title = String.valueOf(routeJsonBean.getParams().get("title"));

            }
        }
    }

    /**
     * Opens ReplayFragment for the native name "replay". Every value is an annotated string field,
     * and mParams is not used.
     */
    public static class VideoReplay extends BasePageRoute implements IOriginalNativeParser {

        /**
         * Starts at "-99" and keeps that value unless the four-argument constructor or a
         * "clazz_type" route param replaces it. The three-argument constructor leaves it at "-99".
         */
        @PageParam("clazz_type")
        private String clazz_type = "-99";
        @PageParam("clazz_plan_id")
        private String clazz_plan_id;
        @PageParam("start_time")
        private String start_time;

        public VideoReplay(Context context) {
            super(context);
        }

        public VideoReplay(Context context, String clazz_plan_id, String start_time) {
            super(context);
            this.clazz_plan_id = clazz_plan_id;
            this.start_time = start_time;
        }

        public VideoReplay(Context context, String clazz_plan_id, String start_time, String clazz_type) {
            super(context);
            this.clazz_plan_id = clazz_plan_id;
            this.start_time = start_time;
            this.clazz_type = clazz_type;
        }

        @Override
        public Class getPageClass() {
            return ReplayFragment.class;
        }

        @Override
        public void parseNativeParams(RouteJsonBean routeJsonBean) {
            if (routeJsonBean.getParams() == null) {
                return;
            }
            // Each of the three keys is applied independently. A params map with only "start_time"
            // changes the start time and keeps clazz_type at its current value, such as the
            // initial "-99".
            if (routeJsonBean.getParams().containsKey("clazz_plan_id")) {

                clazz_plan_id = String.valueOf(routeJsonBean.getParams().get("clazz_plan_id"));

            }
            if (routeJsonBean.getParams().containsKey("start_time")) {

                start_time = String.valueOf(routeJsonBean.getParams().get("start_time"));

            }
            if (routeJsonBean.getParams().containsKey("clazz_type")) {

                clazz_type = String.valueOf(routeJsonBean.getParams().get("clazz_type"));

            }
        }
    }

    /**
     * Opens LandingPageFragment for the native name "login". back_page can be set only through the
     * two-argument constructor, because parseNativeParams reads nothing.
     */
    public static class LoginLanding extends BasePageRoute implements IOriginalNativeParser {

        @PageParam("back_page")
        private String back_page;

        public LoginLanding(Context context) {
            super(context);
        }

        public LoginLanding(Context context, String back_page) {
            super(context);
            this.back_page = back_page;
        }

        @Override
        public Class getPageClass() {
            return LandingPageFragment.class;
        }

        @Override
        public void parseNativeParams(RouteJsonBean routeJsonBean) {
        }
    }

    /**
     * Opens LoginIndexFragment; quick_login is a string set only by the two-argument constructor.
     */
    public static class LoginIndex extends BasePageRoute {

        @PageParam("quick_login")
        private String quick_login;

        public LoginIndex(Context context) {
            super(context);
        }

        public LoginIndex(Context context, String quick_login) {
            super(context);
            this.quick_login = quick_login;
        }

        @Override
        public Class getPageClass() {
            return LoginIndexFragment.class;
        }
    }

    /**
     * Opens LoginPasswordFragment with the phone number as its only parameter.
     */
    public static class LoginPassword extends BasePageRoute {

        @PageParam("phone")
        private String phone;

        public LoginPassword(Context context) {
            super(context);
        }

        public LoginPassword(Context context, String phone) {
            super(context);
            this.phone = phone;
        }

        @Override
        public Class getPageClass() {
            return LoginPasswordFragment.class;
        }
    }

    /**
     * Opens LoginResetPasswordFragment; like LoginPassword, it passes only the phone number.
     */
    public static class LoginResetPassword extends BasePageRoute {

        @PageParam("phone")
        private String phone;

        public LoginResetPassword(Context context) {
            super(context);
        }

        public LoginResetPassword(Context context, String phone) {
            super(context);
            this.phone = phone;
        }

        @Override
        public Class getPageClass() {
            return LoginResetPasswordFragment.class;
        }
    }

    /**
     * Opens UserInfoFragment for the native name "user_info" and ignores any route params.
     */
    public static class UserInfo extends BasePageRoute implements IOriginalNativeParser {

        public UserInfo(Context context) {
            super(context);
        }

        @Override
        public Class getPageClass() {
            return UserInfoFragment.class;
        }

        @Override
        public void parseNativeParams(RouteJsonBean routeJsonBean) {

        }
    }

    /**
     * Opens AccountFragment; no parameters.
     */
    public static class UserAccount extends BasePageRoute {

        public UserAccount(Context context) {
            super(context);
        }

        @Override
        public Class getPageClass() {
            return AccountFragment.class;
        }
    }

    public static class UserSelectIdentity extends BasePageRoute {

        public UserSelectIdentity(Context context) {
            super(context);
        }

        @Override
        public Class getPageClass() {
            return SelectIdentityFragment.class;
        }
    }

    /**
     * Opens SelectGradeFragment, passing select_identity as a string when the two-argument
     * constructor is used.
     */
    public static class UserSelectGrade extends BasePageRoute {

        @PageParam("select_identity")
        private String select_identity;

        public UserSelectGrade(Context context) {
            super(context);
        }

        public UserSelectGrade(Context context, String select_identity) {
            super(context);
            this.select_identity = select_identity;
        }

        @Override
        public Class getPageClass() {
            return SelectGradeFragment.class;
        }
    }

    /**
     * Opens VerifyPhoneFragment for the native name "register". phone and bind_id come only from
     * the three-argument constructor, since parseNativeParams reads nothing.
     */
    public static class Register extends BasePageRoute implements IOriginalNativeParser {

        @PageParam("phone")
        private String phone;
        @PageParam("bind_id")
        private String bind_id;

        public Register(Context context) {
            super(context);
        }

        public Register(Context context, String phone, String bind_id) {
            super(context);
            this.phone = phone;
            this.bind_id = bind_id;
        }

        @Override
        public Class getPageClass() {
            return VerifyPhoneFragment.class;
        }

        @Override
        public void parseNativeParams(RouteJsonBean routeJsonBean) {

        }
    }

    /**
     * Opens ModifyUserNameFragment; no parameters.
     */
    public static class UserModifyRealName extends BasePageRoute {

        public UserModifyRealName(Context context) {
            super(context);
        }

        @Override
        public Class getPageClass() {
            return ModifyUserNameFragment.class;
        }
    }

    public static class UserModifyNickName extends BasePageRoute {

        public UserModifyNickName(Context context) {
            super(context);
        }

        @Override
        public Class getPageClass() {
            return ModifyNickNameFragment.class;
        }
    }

    public static class VerifyOldPhone extends BasePageRoute {

        public VerifyOldPhone(Context context) {
            super(context);
        }

        @Override
        public Class getPageClass() {
            return VerifyOldPhoneFragment.class;
        }
    }

    /**
     * Opens ModifyPhoneFragment; no parameters.
     */
    public static class ModifyPhone extends BasePageRoute {

        public ModifyPhone(Context context) {
            super(context);
        }

        @Override
        public Class getPageClass() {
            return ModifyPhoneFragment.class;
        }
    }

    public static class ModifyPassword extends BasePageRoute {

        public ModifyPassword(Context context) {
            super(context);
        }

        @Override
        public Class getPageClass() {
            return ModifyPasswordFragment.class;
        }
    }

    /**
     * Generic web route registered as "web". It has no URL of its own: the URL, title and flags
     * come from a constructor or from the route params.
     */
    public static class Web extends BaseWebPageRoute implements IOriginalNativeParser {

        public Web(Context context) {
            super(context);
        }

        /**
         * The constructors chain: this one passes false for navigation and sharing, and the
         * five-argument one adds false for full screen. new Web(ctx, url, "T") therefore shows a
         * page without navigation, without sharing and not full screen.
         */
        public Web(Context context, String url, String title) {
            this(context, url, title, false, false);
        }

        public Web(Context context, String url, String title, Boolean show_nav, Boolean show_share) {
            this(context, url, title, show_nav, show_share, false);
        }

        public Web(Context context, String url, String title, Boolean show_nav, Boolean show_share, Boolean isFullScreen) {
            super(context);
            setUrl(url);
            setTitle(title);
            setShow_nav(show_nav);
            setShow_share(show_share);
            setFull_screen(isFullScreen);
        }

        @Override
        public void parseNativeParams(RouteJsonBean routeJsonBean) {
            if (routeJsonBean.getParams() == null) {
                return;
            }
            // Each key is optional and is applied only when present, so any value the constructor
            // set stays for the keys the params omit. A key mapped to null gives the URL or title
            // the text "null".
            if (routeJsonBean.getParams().containsKey("url")) {
                setUrl(String.valueOf(routeJsonBean.getParams().get("url")));
            }

            if (routeJsonBean.getParams().containsKey("title")) {
                setTitle(String.valueOf(routeJsonBean.getParams().get("title")));
            }

            if (routeJsonBean.getParams().containsKey("showNav")) {
                String tmp = String.valueOf(routeJsonBean.getParams().get("showNav"));
                // showNav and showShare accept either "1" or "true". An Integer 1 or Boolean true
                // enables the flag, while "yes" or a Double 1.0 ("1.0") disables it. A present key
                // with any other value overrides the constructor's setting with false.
                setShow_nav("1".equals(tmp) || "true".equals(tmp));
            }

            if (routeJsonBean.getParams().containsKey("showShare")) {
                String tmp = String.valueOf(routeJsonBean.getParams().get("showShare"));
                setShow_share("1".equals(tmp) || "true".equals(tmp));
            }

            if (routeJsonBean.getParams().containsKey("fullScreen")) {
                String tmp = String.valueOf(routeJsonBean.getParams().get("fullScreen"));
                // fullScreen and the three flags below accept only "true". Unlike showNav, a value
                // of 1 here gives false.
                setFull_screen("true".equals(tmp));
            }

            if (routeJsonBean.getParams().containsKey("begPraise")) {
                String tmp = String.valueOf(routeJsonBean.getParams().get("begPraise"));
                setBeg_praise("true".equals(tmp));
            }

            if (routeJsonBean.getParams().containsKey("isFromGotoSee")) {
                String tmp = String.valueOf(routeJsonBean.getParams().get("isFromGotoSee"));
                setFrom_goto_see("true".equals(tmp));
            }

            if (routeJsonBean.getParams().containsKey("isFromSplash")) {
                String tmp = String.valueOf(routeJsonBean.getParams().get("isFromSplash"));
                setFrom_splash("true".equals(tmp));
            }
        }
    }

    /**
     * Generic route to ReactNativeFragment for any module name. It passes its params through
     * mParams only and has no annotated fields.
     */
    public static class React extends BasePageRoute implements IOriginalReactParser {

        /**
         * Set only by the two- and three-argument constructors. parseReactParams never changes it,
         * so a React built with only a Context returns null from getReactModule.
         */
        private String mModuleName;

        public React(Context context) {
            super(context);
        }

        public React(Context context, String moduleName) {
            super(context);
            mModuleName = moduleName;
        }

        /**
         * params must not be null, since entrySet() is called on it directly. Entries are copied
         * one at a time into mParams.
         */
        public React(Context context, String moduleName, Map<String, Object> params) {
            super(context);
            mModuleName = moduleName;
            Set<Map.Entry<String, Object>> entrySet = params.entrySet();
            for (Map.Entry<String, Object> v : entrySet) {
                mParams.put(v.getKey(), v.getValue());
            }
        }

        @Override
        public Class getPageClass() {
            return ReactNativeFragment.class;
        }

        @Override
        public String getReactModule() {
            return mModuleName;
        }

        @Override
        public void parseReactParams(RouteJsonBean routeJsonBean) {
            if (routeJsonBean.getParams() == null) {
                return;
            }
            // Copies every route param into mParams unfiltered and unconverted, so the React
            // module receives the same keys and raw value types as the JSON.
            Set<Map.Entry<String, Object>> entrySet = routeJsonBean.getParams().entrySet();

            for (Map.Entry<String, Object> v : entrySet) {
                mParams.put(v.getKey(), v.getValue());
            }
        }
    }

    /**
     * Opens FileReaderFragment. Its constructors mirror VideoNormal's, with file_path in place of
     * url, and it has no parser, so it can only be built in code.
     */
    public static class PdfReader extends BasePageRoute {

        @PageParam("file_path")
        private String file_path;
        @PageParam("title")
        private String title;

        @PageParam("clazz_id")
        private String clazz_id;
        @PageParam("clazz_id_new")
        private String clazz_id_new;
        @PageParam("clazz_plan_id")
        private String clazz_plan_id;
        @PageParam("from_where")
        private String from_where;
        @PageParam("file_id")
        private String file_id;

        public PdfReader(Context context) {
            super(context);
        }

        public PdfReader(Context context, String file_path, String title) {
            super(context);
            this.file_path = file_path;
            this.title = title;
        }

        public PdfReader(Context context, String file_path, String title, String clazz_id, String clazz_id_new, String clazz_plan_id, String from_where, String file_id) {
            super(context);
            this.file_path = file_path;
            this.title = title;
            this.clazz_id = clazz_id;
            this.clazz_id_new = clazz_id_new;
            this.clazz_plan_id = clazz_plan_id;
            this.from_where = from_where;
            this.file_id = file_id;
        }

        @Override
        public Class getPageClass() {
            return FileReaderFragment.class;
        }
    }

    /**
     * Opens ShareImageFragment with a title, an image URL and a from_where string; the
     * Context-only constructor leaves all three null.
     */
    public static class ShareImage extends BasePageRoute {

        @PageParam("title")
        private String title;
        @PageParam("url")
        private String url;
        @PageParam("from_where")
        private String from_where;

        public ShareImage(Context context) {
            super(context);
        }

        public ShareImage(Context context, String title, String url, String from_where) {

            super(context);
            this.title = title;
            this.url = url;
            this.from_where = from_where;
        }

        @Override
        public Class getPageClass() {
            return ShareImageFragment.class;
        }
    }

    /**
     * Opens DebugFragment; no parameters.
     */
    public static class Debug extends BasePageRoute {

        public Debug(Context context) {
            super(context);
        }

        @Override
        public Class getPageClass() {
            return DebugFragment.class;
        }
    }

    /**
     * Opens SubDownloadCenterFragment. subjectId is a primitive int, so it is 0 when only a
     * Context is given.
     */
    public static class ClazzDownload extends BasePageRoute {

        @PageParam("clazz_id")
        private String clazz_id;
        @PageParam("title")
        private String title;

        @PageParam("subjectId")
        private int subjectId;

        public ClazzDownload(Context context) {
            super(context);
        }

        public ClazzDownload(Context context, String clazz_id, String title, int subjectId) {
            super(context);
            this.clazz_id = clazz_id;
            this.title = title;
            this.subjectId = subjectId;
        }

        @Override
        public Class getPageClass() {
            return SubDownloadCenterFragment.class;
        }

    }

    /**
     * Opens DownloadFragment; no parameters.
     */
    public static class ClazzDownloadCollect extends BasePageRoute {

        public ClazzDownloadCollect(Context context) {
            super(context);
        }

        @Override
        public Class getPageClass() {
            return DownloadFragment.class;
        }

    }

    /**
     * Opens ClazzAboutFragment; no parameters.
     */
    public static class ClazzAbout extends BasePageRoute {

        public ClazzAbout(Context context) {
            super(context);
        }

        @Override
        public Class getPageClass() {
            return ClazzAboutFragment.class;
        }
    }

    /**
     * Web route for an exam analysis whose path depends on the test type.
     */
    public static class ExamReport extends BaseWebPageRoute {

        public ExamReport(Context context) {
            super(context);
        }

        public ExamReport(Context context, String clazz_id, int test_type, String test_id) {
            super(context);
            // test_type 1 selects "entry-report" and every other value selects
            // "course-test-report". With clazz_id "7", test_type 2 and test_id "9", the URL is
            // "/m/course-test-report?clazz_id=7&test_id=9&test_type=2&student_id=" plus the
            // current user id.
            String url = "/m/" + (test_type == 1 ? "entry-report" : "course-test-report") + "?clazz_id=" + clazz_id + "&test_id=" + test_id + "&test_type=" + test_type + "&student_id=" + PersonManager.getInstance().getUserId();
            setUrl(url);
            setTitle("考试分析");
            setShow_nav(true);
            setShow_share(false);
        }

    }

    /**
     * Web route for taking a paper, with navigation and sharing both off.
     */
    public static class ExercisePaper extends BaseWebPageRoute {

        public ExercisePaper(Context context) {
            super(context);
        }

        public ExercisePaper(Context context, String paper_id) {
            super(context);
            String url = "/m/paper/do?paper_id=" + paper_id;
            setUrl(url);
            setTitle("");
            setShow_nav(false);
            setShow_share(false);
        }

    }

    /**
     * Web route for reviewing a paper; the current user id is passed under the query key z.
     */
    public static class ExercisePaperReview extends BaseWebPageRoute {

        public ExercisePaperReview(Context context) {
            super(context);
        }

        public ExercisePaperReview(Context context, String paper_id, String question_no) {
            super(context);
            String url = "/m/paper/review?paper_id=" + paper_id + "&z=" + PersonManager.getInstance().getUserId();
            // question_no is appended only when it is neither null nor empty. With paper_id "5"
            // and question_no "3", the URL ends "&question_no=3"; with "" or null it stops after
            // the user id.
            if (!TextUtils.isEmpty(question_no)) {
                url += "&question_no=" + question_no;
            }
            setUrl(url);
            setTitle("");
            setShow_nav(false);
            setShow_share(false);
        }

    }

    /**
     * Builds the same entry-report path that ExamReport builds for test_type 1, with test_type
     * fixed at 1, but under a different title.
     */
    public static class AssessmentReport extends BaseWebPageRoute {

        public AssessmentReport(Context context) {
            super(context);
        }

        public AssessmentReport(Context context, String clazz_id, String test_id) {
            super(context);
            String url = "/m/entry-report?clazz_id=" + clazz_id + "&test_id=" + test_id + "&test_type=1&student_id=" + PersonManager.getInstance().getUserId();
            setUrl(url);
            setTitle("报告");
            setShow_nav(true);
            setShow_share(false);
        }

    }

    /**
     * Opens ExerciseReportFragment under the module "LiveStudentHomeWorkPaperReport". The
     * annotated field is "exercise_id", but the route JSON and mParams key is "homeworkId".
     */
    public static class ExerciseReport extends BasePageRoute implements IOriginalReactParser {

        @PageParam("exercise_id")
        private String exercise_id;

        public ExerciseReport(Context context) {
            super(context);
        }

        public ExerciseReport(Context context, String exercise_id) {
            super(context);
            this.exercise_id = exercise_id;
        }

        @Override
        public Class getPageClass() {
            return ExerciseReportFragment.class;
        }

        @Override
        public void parseReactParams(RouteJsonBean routeJsonBean) {
            if (routeJsonBean.getParams() == null) {
                return;
            }
            // Only "homeworkId" is recognized. When present, both mParams and the field are
            // updated; otherwise they keep their earlier values.
            if (routeJsonBean.getParams().containsKey("homeworkId")) {

                mParams.put("homeworkId", routeJsonBean.getParams().get("homeworkId"));

                exercise_id = String.valueOf(routeJsonBean.getParams().get("homeworkId"));

            }
        }

        @Override
        public String getReactModule() {
            return "LiveStudentHomeWorkPaperReport";
        }
    }

    /**
     * Opens the generic ReactNativeFragment under the module "LiveTestEnter" and passes its id
     * only through mParams.
     */
    public static class ExerciseEnter extends BasePageRoute implements IOriginalReactParser {

        public ExerciseEnter(Context context) {
            super(context);
        }

        /**
         * The constructor argument is named exercise_id, but it is stored under the mParams key
         * "homework_id", which is the key parseReactParams reads.
         */
        public ExerciseEnter(Context context, String exercise_id) {
            super(context);
            mParams.put("homework_id", exercise_id);
        }

        @Override
        public Class getPageClass() {
            return ReactNativeFragment.class;
        }

        @Override
        public void parseReactParams(RouteJsonBean routeJsonBean) {
            if (routeJsonBean.getParams() == null) {
                return;
            }
            if (routeJsonBean.getParams().containsKey("homework_id")) {
                mParams.put("homework_id", routeJsonBean.getParams().get("homework_id"));
            }
        }

        @Override
        public String getReactModule() {
            return "LiveTestEnter";
        }
    }

    /**
     * Opens FriendsListFragment for the native name "master_list" and ignores route params.
     */
    public static class MasterList extends BasePageRoute implements IOriginalNativeParser {

        public MasterList(Context context) {
            super(context);
        }

        @Override
        public Class getPageClass() {
            return FriendsListFragment.class;
        }

        @Override
        public void parseNativeParams(RouteJsonBean routeJsonBean) {

        }
    }

    /**
     * Opens LiveExperienceFragment for the native name "pre_course_inside" and ignores route
     * params.
     */
    public static class ClazzGuide extends BasePageRoute implements IOriginalNativeParser {

        public ClazzGuide(Context context) {
            super(context);
        }

        @Override
        public Class getPageClass() {
            return LiveExperienceFragment.class;
        }

        @Override
        public void parseNativeParams(RouteJsonBean routeJsonBean) {

        }
    }

    /**
     * Opens GroupMemberFragment for the native name "group_member". Both ids live only in
     * annotated fields.
     */
    public static class GroupMember extends BasePageRoute implements IOriginalNativeParser {

        @PageParam("chatroom_id")
        private String chatroom_id;
        @PageParam("team_id")
        private String team_id;

        public GroupMember(Context context) {
            super(context);
        }

        public GroupMember(Context context, String chatroom_id, String team_id) {
            super(context);
            this.chatroom_id = chatroom_id;
            this.team_id = team_id;

        }

        @Override
        public Class getPageClass() {
            return GroupMemberFragment.class;
        }

        @Override
        public void parseNativeParams(RouteJsonBean routeJsonBean) {
            if (routeJsonBean.getParams() == null) {
                return;
            }
            // The two keys are independent, so params carrying only "team_id" update that field
            // and keep chatroom_id as it was.
            if (routeJsonBean.getParams().containsKey("chatroom_id")) {

                chatroom_id = String.valueOf(routeJsonBean.getParams().get("chatroom_id"));

            }
            if (routeJsonBean.getParams().containsKey("team_id")) {

                team_id = String.valueOf(routeJsonBean.getParams().get("team_id"));

            }
        }

    }

    /**
     * Web route to the help page. Both constructors share initParams, so the title and flags are
     * identical and only the optional scene differs.
     */
    public static class HelpCenter extends BaseWebPageRoute {

        public HelpCenter(Context context) {
            super(context);
            initParams(null);
        }

        public HelpCenter(Context context, String scene) {
            super(context);
            initParams(scene);
        }

        private void initParams(String scene) {
            // TextUtils.isEmpty treats null and "" the same, so both give the bare help path.
            // scene "pay" gives "/course-web-mobile/help?scene=pay".
            String url = TextUtils.isEmpty(scene) ? "/course-web-mobile/help" : "/course-web-mobile/help?scene=" + scene;
            setUrl(url);
            setTitle("帮助中心");
            setShow_nav(true);
            setShow_share(false);
        }
    }

    /**
     * Opens LoadWebPicFragment for the native name "load_web_pic". url and title are held only in
     * annotated fields, and mParams is not used.
     */
    public static class LoadWebPicture extends BasePageRoute implements IOriginalNativeParser {

        @PageParam("url")
        private String url;

        @PageParam("title")
        private String title;

        public LoadWebPicture(Context context) {
            super(context);
        }

        public LoadWebPicture(Context context, String url, String title) {
            super(context);
            this.url = url;
            this.title = title;
        }

        @Override
        public Class getPageClass() {
            return LoadWebPicFragment.class;
        }

        @Override
        public void parseNativeParams(RouteJsonBean routeJsonBean) {
            if (routeJsonBean.getParams() == null) {
                return;
            }
            // A missing key keeps the constructor's value; a key mapped to null stores the text
            // "null".
            if (routeJsonBean.getParams().containsKey("url")) {

                url = String.valueOf(routeJsonBean.getParams().get("url"));

            }
            if (routeJsonBean.getParams().containsKey("title")) {

                title = String.valueOf(routeJsonBean.getParams().get("title"));

            }
        }

    }

    /**
     * Opens CoinDetailFragment under the module "LiveMyCoin". Unlike ClazzDetail, it uses
     * snake-case "clazz_id" for the annotation, the JSON key and the mParams key.
     */
    public static class ClazzCoinLog extends BasePageRoute implements IOriginalReactParser {

        @PageParam("clazz_id")
        private String clazz_id;

        public ClazzCoinLog(Context context) {
            super(context);
        }

        public ClazzCoinLog(Context context, String clazz_id) {
            super(context);
            this.clazz_id = clazz_id;
        }

        @Override
        public Class getPageClass() {
            return CoinDetailFragment.class;
        }

        @Override
        public void parseReactParams(RouteJsonBean routeJsonBean) {
            if (routeJsonBean.getParams() == null) {
                return;
            }

            // When present, the raw value goes into mParams and its String.valueOf text goes into
            // the field, so both copies describe the same class.
            if (routeJsonBean.getParams().containsKey("clazz_id")) {

                mParams.put("clazz_id", routeJsonBean.getParams().get("clazz_id"));

                clazz_id = String.valueOf(routeJsonBean.getParams().get("clazz_id"));

            }
        }

        @Override
        public String getReactModule() {
            return "LiveMyCoin";
        }
    }
}
