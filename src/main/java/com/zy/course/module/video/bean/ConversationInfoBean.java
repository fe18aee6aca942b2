/*
 * Plain holder pairing a talk detail result with a position and test id.
 */
package com.zy.course.module.video.bean;

import com.galvevio.course.service.net.bean.TalkDetailResultBean;

public class ConversationInfoBean {
    public int position;
    public TalkDetailResultBean talkDetail;
    public int testId;
}
