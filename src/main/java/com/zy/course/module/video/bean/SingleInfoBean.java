package com.zy.course.module.video.bean;

import com.galvevio.course.service.net.bean.OptionsBean;

import java.util.List;

/**
 * options is null until assigned. type and index default to 0.
 */
public class SingleInfoBean {
    public String title;
    public String stem;
    public List<OptionsBean> options;
    public int type;
    public int index;
    public String voteId;
    /**
     * Empty for a vote without a right answer.
     */
    public String correctAnswer;
}
