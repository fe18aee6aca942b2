/*
 * Gson model for the JSON a page passes to open_window, naming what to open and its arguments. The
 * type field holds a kind string such as the TYPE_ constants. params carries the fields that kind
 * needs, such as url or the question and paper ids. Example input:
 * {"type":"report","params":{"paper_id":"7","paper_type":1}} gives type "report" and a ParamsBean
 * with paperId "7" and paper_type 1.
 */
package com.zy.mvvm.function.web.bean;

import com.google.gson.annotations.SerializedName;

//open_window
public class JsOpenWindowBean {

    /**
     * Constants for the type field; they are raw JSON strings, so spelling and case must match
     * what the page sends.
     */
    public static final String TYPE_HOLIDAY_RANKING = "holiday_ranking";//排行榜

    public static final String TYPE_RN = "rn_page";//RN

    public static final String TYPE_WEB = "web";//内部网页

    public static final String TYPE_MOCK_EXAM = "mock_exam";//模考入口

    public static final String TYPE_REPORT = "report";//报告

    public static final String TYPE_SHARE_UPLOAD_ANSWER = "share_upload_answer";//上传答案分享

    public static final String TYPE_GOOD_UPLOAD_ANSWER = "good_upload_answer";

    public static final String TYPE_CONQUER_WRONG_QUESTION = "conquer_wrong_question";//攻克错题

    @SerializedName("type")
    private String type;

    @SerializedName("params")
    private ParamsBean params;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ParamsBean getParams() {
        return params;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    public static class ParamsBean {
        private String module;

        @SerializedName("question_id")
        private String questionId;
        @SerializedName("parent_id")
        private String parent_id;
        @SerializedName("paper_id")
        private String paper_id;
        /**
         * Absent keys leave int fields at 0, so a missing paper_type or show_force_change reads as
         * 0.
         */
        @SerializedName("paper_type")
        private int paper_type;

        @SerializedName("url")
        private String url;

        @SerializedName("show_force_change")
        private int showForceChange;

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public String getParent_id() {
            return parent_id;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public String getPaper_id() {
            return paper_id;
        }

        public void setPaper_id(String paper_id) {
            this.paper_id = paper_id;
        }

        public int getPaper_type() {
            return paper_type;
        }

        public void setPaper_type(int paper_type) {
            this.paper_type = paper_type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getShowForceChange() {
            return showForceChange;
        }

        public void setShowForceChange(int showForceChange) {
            this.showForceChange = showForceChange;
        }

        /**
         * True only for exactly 1; 0, 2 or a missing key all give false.
         */
        public boolean isShowForceChange() {
            return showForceChange == 1 ? true : false;
        }
    }
}
