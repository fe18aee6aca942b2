/*
 * Request body that carries only clazz_plan_id, which stays 0 until setClazz_plan_id is called.
 */
package com.galvevio.course.service.net.bean;

public class AttendanceSignRequestBean {

    private int clazz_plan_id;

    public int getClazz_plan_id() {
        return clazz_plan_id;
    }

    public void setClazz_plan_id(int clazz_plan_id) {
        this.clazz_plan_id = clazz_plan_id;
    }
}
