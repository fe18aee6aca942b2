/*
 * Route names for pages, split into two nested groups. React holds capitalized screen names.
 * Native holds mostly snake_case keys for native pages, plus a few capitalized ones at the end.
 * Lookups must use the string values, because several constant names do not spell their values.
 */
package com.zy.mvvm.function.route.page.constant;

public interface ConstOriginalPageRoute {
    interface React {
        /**
         * Same value as LIVE_MY_COURSE_LIST below, so both constants refer to one screen name.
         */
        String LIVE_COURSE_LIST = "LiveMyCourseList";
        String LIVE_QUIT_CLAZZ = "LiveQuitClazz";
        String LIVE_PAY = "LivePay";
        String LIVE_ADJUST_CLAZZ = "LiveAdjustClazz";
        String LIVE_COUPON_LIST = "LiveCouponList";
        String LIVE_MY_COURSE_LIST = "LiveMyCourseList";
        String LIVE_MY_COURSE_DETAIL = "LiveMyCourseDetail";
        String LIVE_NO_DISTURBING = "LiveNoDisturbing";
        String LIVE_CLAZZ_DISCOUNT_LIST = "LiveClazzDiscountList";
        String LIVE_LESSON_DETAIL = "LiveLessonDetail";
        String LIVE_SHOPPING_MALL = "LiveShoppingMall";
        String LIVE_COIN_RULE = "LiveCoinRule";
        String LIVE_MY_COIN = "LiveMyCoin";
        String LIVE_COIN_RANK_LIST = "LiveCoinRankList";
        String LIVE_MY_ACHIEVEMENT = "LiveMyAchieveMent";
        String LIVE_MY_NOTES_CLAZZ_PLAN = "LiveMyNotesClazzPlan";
        String LIVE_MY_NOTES = "LiveMyNotes";
        String LIVE_PAY_PREVIEW = "LivePayPreview";
        String LIVE_TRIAL_COURSE = "LiveTrialCourse";
        String LIVE_STUDENT_TEACHER_DETAIL = "LiveStudentTeacherDetail";
        String LIVE_STUDENT_TEACHER_ALL_EVALUATE = "LiveStudentTeacherAllEvaluate";
        String LIVE_ORDER_LIST = "LiveOrderList";
        String LIVE_SCREENSHOT_NOTES_LIST = "LiveScreenShotNotesList";
        /**
         * Unlike its neighbours, this value has no "Live" prefix, even though the constant name
         * suggests one.
         */
        String LIVE_PDF_SCAN = "PdfScan";
        String LIVE_LESSON_MATERIAL_LIST = "LiveLessonMaterialList";
        String LIVE_TEST_ENTER = "LiveTestEnter";
        String LIVE_TEST_REPORT = "LiveTestReport";
        String LIVE_USER_PROTOCOL = "LiveUserProtocol";
        //课堂任务
        String LIVE_LESSON_STUDY_REPORT = "LiveLessonStudyReport";
        String LIVE_HOMEWORK = "LiveHomework";
        String LIVE_LESSON_JUDGE = "LiveLessonJudge";

        // 笔记配套资料
        String LIVE_CLAZZ_MATERIAL_NOTE = "LiveClazzMaterialNote";
        String LIVE_STUDY_REPORT_LIST = "LiveStudyReportList";
        // 课后作业
        String LIVE_STUDENT_AFTER_CLAZZ_HOMEWORKS = "LiveStudentAfterClassHomeWorks";
        // 提交作业
        String LIVE_STUDENT_SUBMIT_HOMEWORK = "LiveStudentSubmitHomeWork";
        // 测验答题情况
        String LIVE_STUDENT_EXAM_ANSWER_CONDITION = "LiveStudentExamAnswerCondition";
        // 作业报告
        String LIVE_STUDENT_HOMEWORK_PAPER_REPORT = "LiveStudentHomeWorkPaperReport";
        // 作业报告
        String LIVE_STUDENT_HOMEWORK_REPORT = "LiveStudentHomeWorkReport";
        // 测试答题
        String LIVE_STUDENT_EXAM_DO_QUESTION = "LiveStudentExamDoQuestion";

    }

    /**
     * Several values here (my_course, shop, logout, login_no_logout, net_check, os_setting,
     * pre_course, mini_program, go_update, me) equal strings in ConstOriginalFunctionRoute.
     */
    interface Native {

        String WEB = "web";
        String MY_COURSE = "my_course";
        String SHOP = "shop";
        String SIGN_RECORD = "sign_record";
        String EvaluateList = "evaluate_list";
        String LOAD_WEB_PIC = "load_web_pic";
        String LOGIN = "login";
        String LOGOUT = "logout";
        String REGISTER = "register";
        String USER_INFO = "user_info";
        String VIDEO_PLAY = "video_play";
        String PICK_ADDRESS = "pick_address";
        String SEE_BIG_PIC = "see_big_pic";
        String SEE_SOLUTION = "see_solution";
        String CMD_LoginOther = "login_no_logout";
        String SINGLE_Chat = "single_chat";
        String GROUP_CHAT = "group_chat";
        String GROUP_MEMBER = "group_member";
        String FORWARD_PLAY_BACK = "forward_play_back";
        /**
         * The value open_app_alert is not derived from the constant name EXAM_OR_LIVE.
         */
        String EXAM_OR_LIVE = "open_app_alert";
        String NET_CHECK = "net_check";
        String OS_SETTING = "os_setting";
        String PRE_COURSE = "pre_course";
        String PRE_COURSE_INSIDE = "pre_course_inside";
        String MINI_PROGRAM = "mini_program";
        String GO_UPDATE = "go_update";
        //看直播
        String LIVE = "live";
        String REPLAY = "replay";
        String ME = "me";
        /**
         * From here on, values switch to the capitalized style used in React, and
         * ClazzPlanOutLineFragment ends in "Fragment".
         */
        String LIVE_PRAISE_RANK = "LivePraiseRank";
        String LIVE_SHOPPING_INSIDE = "LiveShoppingInside";
        String MASTER_LIST = "master_list";
        String LIVE_CLAZZ_DETAIL = "LiveClazzDetail";
        String LIVE_CLAZZ_PLAN_OUT_LINE = "ClazzPlanOutLineFragment";
        String ORIGIN_TRIAL_CLAZZ = "origin_trial_clazz";

    }
}
