/*
 * Key for an answer upload, made of a paper id and a redo flag written as paper_id and is_redo.
 */
package com.galvevio.course.service.net.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class UploadAnswerKey {

    @SerializedName("paper_id")
    private String paperId;
    @SerializedName("is_redo")
    private boolean isRedo;

    public UploadAnswerKey(String paperId, boolean isRedo) {
        this.paperId = paperId;
        this.isRedo = isRedo;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public boolean isIsRedo() {
        return isRedo;
    }

    public void setIsRedo(boolean redo) {
        isRedo = redo;
    }

    /**
     * A match test, not an ordering: it returns 1 only when the given id is non-empty, equals this
     * id and the redo flags agree. For example, key (p1, false) gives 1 for (p1, false) and 0 for
     * (p1, true), and a null or empty id gives 0.
     */
    public int compare(String paperId, boolean isRedo){
        if(!TextUtils.isEmpty(paperId)&&paperId.equals(this.paperId)&&isRedo==this.isRedo){
            return 1;
        }else {
            return 0;
        }

    }

}
