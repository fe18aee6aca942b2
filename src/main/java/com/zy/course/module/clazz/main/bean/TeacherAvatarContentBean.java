/*
 * Holds an avatar, a name and a description fixed at construction, plus a BaseRoute and an Event
 * that can be attached later through setters.
 */
package com.zy.course.module.clazz.main.bean;

import com.galvevio.course.statistic.Event;
import com.zy.mvvm.function.route.base.BaseRoute;

/**
 * A teacher's avatar with name and role, optionally clickable.
 */
public class TeacherAvatarContentBean {

    private String avatar;
    private String name;
    private String desc;
    /**
     * route and event stay null unless set; the three constructor values have no setters.
     */
    private BaseRoute route;
    private Event event;

    public TeacherAvatarContentBean(String avatar, String name, String desc) {
        this.avatar = avatar;
        this.name = name;
        this.desc = desc;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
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
