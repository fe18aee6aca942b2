/*
 * Gson model for the current and next class plans. getNextClazzPlanIdByTeamId picks the id of the
 * next plan for a team and returns it as a string, with "" meaning none found. When the next
 * lesson_type is 1, the team id is ignored and the lone plan is used. Otherwise the first plan
 * whose team id matches is returned.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClazzPlanNext {

    @SerializedName("current_clazz_plan")
    private CurrentClazzPlanBean currentClazzPlan;
    @SerializedName("next_clazz_plan")
    private NextClazzPlanBean nextClazzPlan;

    //根据教组id获取下节课课程计划id
    public String getNextClazzPlanIdByTeamId(int teamId) {
        // Returns "" when the next plan or its plan list is absent from the JSON.
        if (nextClazzPlan != null && nextClazzPlan.getClazzPlans() != null) {
            // For lesson_type 1 only a list with exactly one plan yields an id, e.g. [501] gives
            // "501"; zero or several plans give "".
            if (isNextBigClazz()) {
                //大班课只在有唯一课程计划时返回其id
                if (nextClazzPlan.getClazzPlans().size() == 1) {
                    return Integer.toString(nextClazzPlan.getClazzPlans().get(0).getClazzPlanId());
                } else {
                    return "";
                }
            } else {
                // First match wins. Example: teamId 3 with plans (501, team 2) and (502, team 3)
                // gives "502"; no match gives "".
                for (ClazzPlan plan : nextClazzPlan.getClazzPlans()) {
                    if (teamId == plan.getTeamId()) {
                        return Integer.toString(plan.getClazzPlanId());
                    }
                }
                return "";
            }
        } else {
            return "";
        }
    }

    private boolean isNextBigClazz() {
        // A missing next plan counts as not a big class; only lesson_type 1 counts as one.
        if (nextClazzPlan == null) {
            return false;
        } else {
            //lesson_type 为 1 表示大班课
            return nextClazzPlan.getLessonType() == 1;
        }
    }

    public CurrentClazzPlanBean getCurrentClazzPlan() {
        return currentClazzPlan;
    }

    public void setCurrentClazzPlan(CurrentClazzPlanBean currentClazzPlan) {
        this.currentClazzPlan = currentClazzPlan;
    }

    public NextClazzPlanBean getNextClazzPlan() {
        return nextClazzPlan;
    }

    public void setNextClazzPlan(NextClazzPlanBean nextClazzPlan) {
        this.nextClazzPlan = nextClazzPlan;
    }

    /**
     * Current plan's id, chatroom id and stop time as raw strings; the next-plan lookup does not
     * use it.
     */
    public static class CurrentClazzPlanBean {

        @SerializedName("clazz_plan_id")
        private int clazzPlanId;
        @SerializedName("chatroom_id")
        private String chatroomId;
        @SerializedName("stop_time")
        private String stopTime;

        public int getClazzPlanId() {
            return clazzPlanId;
        }

        public void setClazzPlanId(int clazzPlanId) {
            this.clazzPlanId = clazzPlanId;
        }

        public String getChatroomId() {
            return chatroomId;
        }

        public void setChatroomId(String chatroomId) {
            this.chatroomId = chatroomId;
        }

        public String getStopTime() {
            return stopTime;
        }

        public void setStopTime(String stopTime) {
            this.stopTime = stopTime;
        }
    }

    /**
     * lesson_type and the list of plans; the list stays null when the key is absent, which the
     * lookup checks.
     */
    public static class NextClazzPlanBean {

        @SerializedName("lesson_type")
        private int lessonType;
        @SerializedName("clazz_plans")
        private List<ClazzPlan> clazzPlans;

        public int getLessonType() {
            return lessonType;
        }

        public void setLessonType(int lessonType) {
            this.lessonType = lessonType;
        }

        public List<ClazzPlan> getClazzPlans() {
            return clazzPlans;
        }

        public void setClazzPlans(List<ClazzPlan> clazzPlans) {
            this.clazzPlans = clazzPlans;
        }
    }

    /**
     * One plan entry: its id, the team it belongs to and its start time as a raw string.
     */
    public static class ClazzPlan {

        @SerializedName("clazz_plan_id")
        private int clazzPlanId;
        @SerializedName("team_id")
        private int teamId;
        @SerializedName("start_time")
        private String startTime;

        public int getClazzPlanId() {
            return clazzPlanId;
        }

        public void setClazzPlanId(int clazzPlanId) {
            this.clazzPlanId = clazzPlanId;
        }

        public int getTeamId() {
            return teamId;
        }

        public void setTeamId(int teamId) {
            this.teamId = teamId;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }
    }
}
