package com.galvevio.course.statistic.utils;

import com.galvevio.course.service.net.bean.MultiVotingBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class EventUtil {

    /**
     * Result of a multi-question test for the "desc" of its event: one entry per question with
     * its id, the student's answer and whether it was right, e.g.
     * [{"id":12,"answer":"A","correct":1}]. No questions give "[]".
     */
    public static String parseMultiResultDesc(List<MultiVotingBean.Test.QuestionBean> questions) {
        JSONArray array = new JSONArray();
        if (questions != null) {
            for (MultiVotingBean.Test.QuestionBean question : questions) {
                try {
                    JSONObject item = new JSONObject();
                    item.put("id", question.getId());
                    item.put("answer", question.selectedOption);
                    item.put("correct", question.getCorrect());
                    array.put(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array.toString();
    }
}
