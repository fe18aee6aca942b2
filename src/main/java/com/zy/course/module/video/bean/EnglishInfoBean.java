/*
 * Holds a read-aloud detail and test id; position starts at -1, not 0.
 */
package com.zy.course.module.video.bean;

import com.galvevio.course.service.net.bean.ReadAloudDetailResultBean;

public class EnglishInfoBean {
    public int position = -1;
    public ReadAloudDetailResultBean readAloudDetail;
    public int testId;
}
