/*
 * Holds one row of a coin-record list as plain text fields and boolean flags, extending
 * BaseMultiItemEntity. No method holds logic: each getter returns what its setter last stored.
 * Every flag therefore reads false and every string reads null until it is set.
 */
package com.galvevio.course.service.net.bean;

public class CoinDetailBean extends BaseMultiItemEntity {
    /**
     * Each piece of text and its matching show flag are set separately and never tied together, so
     * a flag can be true while its text is still null.
     */
    private String date;
    private String clazzPlanTitle;
    /**
     * The five show flags are independent. Setting one never changes another, so a caller must set
     * each flag it needs.
     */
    private boolean showDate;
    private boolean showClazzPlanTitle;
    private boolean showLineTop;
    private boolean showLineBottom;
    private boolean showLineDivider;
    private String recordTitle;
    private String recordTime;
    /**
     * The amount is kept as a String, so no arithmetic or formatting happens here and the text
     * comes back exactly as it was set.
     */
    private String recordNum;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getClazzPlanTitle() {
        return clazzPlanTitle;
    }

    public void setClazzPlanTitle(String clazzPlanTitle) {
        this.clazzPlanTitle = clazzPlanTitle;
    }

    public boolean isShowDate() {
        return showDate;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    public boolean isShowClazzPlanTitle() {
        return showClazzPlanTitle;
    }

    public void setShowClazzPlanTitle(boolean showClazzPlanTitle) {
        this.showClazzPlanTitle = showClazzPlanTitle;
    }

    public boolean isShowLineTop() {
        return showLineTop;
    }

    public void setShowLineTop(boolean showLineTop) {
        this.showLineTop = showLineTop;
    }

    public boolean isShowLineBottom() {
        return showLineBottom;
    }

    public void setShowLineBottom(boolean showLineBottom) {
        this.showLineBottom = showLineBottom;
    }

    public boolean isShowLineDivider() {
        return showLineDivider;
    }

    public void setShowLineDivider(boolean showLineDivider) {
        this.showLineDivider = showLineDivider;
    }

    public String getRecordTitle() {
        return recordTitle;
    }

    public void setRecordTitle(String recordTitle) {
        this.recordTitle = recordTitle;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getRecordNum() {
        return recordNum;
    }

    public void setRecordNum(String recordNum) {
        this.recordNum = recordNum;
    }
}
