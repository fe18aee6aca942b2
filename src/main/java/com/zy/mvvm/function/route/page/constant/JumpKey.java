/*
 * Holds parameter key names passed with page jumps, where each constant's value is exactly its own
 * name, including mixed styles such as clazzPlanListData and toIntro. Keys are compared by value,
 * so the spelling must be kept as written.
 */
package com.zy.mvvm.function.route.page.constant;

public interface JumpKey {
    String phone = "phone";
    String bind_id = "bind_id";
    String quick_login = "quick_login";
    String select_identity = "select_identity";
    String demo_id = "demo_id";

    String url = "url";
    String title = "title";
    String show_nav = "show_nav";
    String show_share = "show_share";
    String full_screen = "full_screen";
    String beg_praise = "beg_praise";
    String from_goto_see = "from_goto_see";
    String from_splash = "from_splash";
    String chatroom_id = "chatroom_id";
    String clazz_plan_id = "clazz_plan_id";
    String scene = "scene";
    String file_id = "file_id";
    String clazz_type = "clazz_type";
    String clazz_id_new = "clazz_id_new";
    String back_page = "back_page";
    String clazzPlanListData = "clazzPlanListData";
    String course_count = "course_count";
    String toIntro = "toIntro";
    String show_red_point = "show_red_point";
    String json = "json";
    String clazz_id = "clazz_id";
    String type = "type";
    String exercise_id = "exercise_id";
    String paper_id = "paper_id";
    String team_id = "team_id";
    String subjectName = "subjectName";
    String subjectId = "subjectId";
    String start_time = "start_time";
    String productId = "productId";
    String mallModuleId = "mallModuleId";
    String from_where = "from_where";
    String file_path = "file_path";
    String yz_order_id = "yz_order_id";
    String order_id = "order_id";
}
