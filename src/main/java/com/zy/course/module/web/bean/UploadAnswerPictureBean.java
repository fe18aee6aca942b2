/*
 * Holds a paper id, question id and redo flag, read from a JSON string by fromJson through
 * CustomGson using the snake_case keys in the annotations.
 */
package com.zy.course.module.web.bean;

import com.google.gson.annotations.SerializedName;
import com.galvevio.common.gson.CustomGson;

public class UploadAnswerPictureBean {
    @SerializedName("paper_id")
    private String paperId;
    @SerializedName("question_id")
    private String questionId;
    // 区分正常做答与订正做答
    @SerializedName("is_redo_answer")
    private int isRedoAnswer;

    public String getPaperId() {
        return paperId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public int getIsRedoAnswer() {
        return isRedoAnswer;
    }

    /**
     * Keys absent from the JSON leave the ids null and isRedoAnswer at 0.
     */
    public static UploadAnswerPictureBean fromJson(String jsonStr) {
        return CustomGson.getInstance().fromJson(jsonStr, UploadAnswerPictureBean.class);
    }
}
