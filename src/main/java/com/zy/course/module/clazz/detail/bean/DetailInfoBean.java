/*
 * Mutable header model with no logic of its own. Setters store the given strings and lists by
 * reference, and each FunctionBean pairs a label and an icon resource with a BaseRoute and a
 * statistics Event.
 */
package com.zy.course.module.clazz.detail.bean;

import com.galvevio.course.statistic.Event;
import com.zy.course.module.clazz.main.bean.TeacherAvatarContentBean;
import com.zy.mvvm.function.route.base.BaseRoute;

import java.util.List;

/**
 * The head of the class detail page: title, teachers and function entries.
 */
public class DetailInfoBean {

    private String title;
    private String subtitle;
    /**
     * Null until setTeacherAvatars is called. The list object passed in is kept rather than
     * copied, so later changes to it show through the getter.
     */
    private List<TeacherAvatarContentBean> teacherAvatars;
    /**
     * Null until setFunctions is called and stored by reference, the same as the avatar list.
     */
    private List<FunctionBean> functions;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public List<TeacherAvatarContentBean> getTeacherAvatars() {
        return teacherAvatars;
    }

    public void setTeacherAvatars(List<TeacherAvatarContentBean> teacherAvatars) {
        this.teacherAvatars = teacherAvatars;
    }

    public List<FunctionBean> getFunctions() {
        return functions;
    }

    public void setFunctions(List<FunctionBean> functions) {
        this.functions = functions;
    }

    /**
     * One function entry.
     */
    public static class FunctionBean {

        /**
         * Drawable resource of the icon.
         */
        private int icon;
        private String label;
        /**
         * route and event stay null unless set, so a reader must handle an entry that has neither.
         */
        private BaseRoute route;
        private Event event;

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public BaseRoute getRoute() {
            return route;
        }

        public void setRoute(BaseRoute route) {
            this.route = route;
        }

        public Event getEvent() {
            return event;
        }

        public void setEvent(Event event) {
            this.event = event;
        }
    }
}
