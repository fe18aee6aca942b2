package com.galvevio.course.module.chat.message.custom;

import java.util.List;
import java.util.Map;

/**
 * Attached to a tutor's chat message: the teams it is meant for and the tutor's name, per stream
 * key in master_name_map.
 */
public class TutorMsgElem {

    private List<Integer> team_ids;

    private int student_id;

    private String master_name;

    private Map<String, String> master_name_map;

    public List<Integer> getTeamIds() {
        return team_ids;
    }

    public int getStudentId() {
        return student_id;
    }

    public String getMaster_name() {
        return master_name;
    }

    public Map<String, String> getMaster_name_map() {
        return master_name_map;
    }
}
