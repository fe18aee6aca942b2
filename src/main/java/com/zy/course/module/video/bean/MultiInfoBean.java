/*
 * Groups a title, the multi-voting question list and the multitest id in one holder.
 */
package com.zy.course.module.video.bean;

import com.galvevio.course.service.net.bean.MultiVotingBean;

import java.util.List;

public class MultiInfoBean {
    public String title;
    public List<MultiVotingBean.Test.QuestionBean> questions;
    public String multitestId;
}
