/*
 * Mutable model of the class goal, filled through setters and read through getters with no logic
 * in between. The top level holds counts, type, stage and status as plain ints. It also holds a
 * FinishRite text and three stage beans, each carrying only a requiredCount. Target describes one
 * node of the track: a name, an icon resource and reached and milestone flags.
 */
package com.zy.course.module.clazz.detail.bean;

/**
 * The class goal on the class detail page, built by ClazzDetailPresenter and drawn by
 * TargetLayout.
 */
public class TargetBean {

    /**
     * Lessons done so far.
     */
    private int doneCount;
    /**
     * Goal type.
     */
    private int targetType;
    /**
     * Goal stage: 0 junior, 1 middle, 2 senior.
     */
    private int targetStage;
    /**
     * Number of lessons in the goal.
     */
    private int totalCount;
    /**
     * Goal status, 0 when no goal is set.
     */
    private int targetStatus;
    /**
     * finishRite and the three stage beans stay null until set, so readers must handle their
     * absence.
     */
    private FinishRite finishRite;
    private JuniorBean junior;
    private MiddleBean middle;
    private SeniorBean senior;

    public int getDoneCount() {
        return doneCount;
    }

    public void setDoneCount(int doneCount) {
        this.doneCount = doneCount;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public int getTargetStage() {
        return targetStage;
    }

    public void setTargetStage(int targetStage) {
        this.targetStage = targetStage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTargetStatus() {
        return targetStatus;
    }

    public void setTargetStatus(int targetStatus) {
        this.targetStatus = targetStatus;
    }

    public FinishRite getFinishRite() {
        return finishRite;
    }

    public void setFinishRite(FinishRite finishRite) {
        this.finishRite = finishRite;
    }

    public JuniorBean getJunior() {
        return junior;
    }

    public void setJunior(JuniorBean junior) {
        this.junior = junior;
    }

    public MiddleBean getMiddle() {
        return middle;
    }

    public void setMiddle(MiddleBean middle) {
        this.middle = middle;
    }

    public SeniorBean getSenior() {
        return senior;
    }

    public void setSenior(SeniorBean senior) {
        this.senior = senior;
    }

    /**
     * One node of the goal track.
     */
    public static class Target {

        private String name;
        /**
         * Drawable resource of the node.
         */
        private int iconId;
        /**
         * reached and milestone both start false until set.
         */
        private boolean reached;
        private boolean milestone;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIconId() {
            return iconId;
        }

        public void setIconId(int iconId) {
            this.iconId = iconId;
        }

        public boolean isReached() {
            return reached;
        }

        public void setReached(boolean reached) {
            this.reached = reached;
        }

        public void setMilestone(boolean milestone) {
            this.milestone = milestone;
        }
    }

    public static class FinishRite {

        /**
         * Null until setText is called.
         */
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * JuniorBean, MiddleBean and SeniorBean have the same shape but are separate types, so one
     * cannot be passed where another is expected.
     */
    public static class JuniorBean {

        /**
         * Starts at 0 when not set.
         */
        private int requiredCount;

        public int getRequiredCount() {
            return requiredCount;
        }

        public void setRequiredCount(int requiredCount) {
            this.requiredCount = requiredCount;
        }
    }

    public static class MiddleBean {

        private int requiredCount;

        public int getRequiredCount() {
            return requiredCount;
        }

        public void setRequiredCount(int requiredCount) {
            this.requiredCount = requiredCount;
        }
    }

    public static class SeniorBean {

        private int requiredCount;

        public int getRequiredCount() {
            return requiredCount;
        }

        public void setRequiredCount(int requiredCount) {
            this.requiredCount = requiredCount;
        }
    }
}
