/*
 * Plain data carrier for what DownloadViewManager gathers before building a replay download task.
 */
package com.zy.course.module.clazz.clazzplan.bean;

public class DownloadInfoBean {

    public String taskId;
    public String clazzType;
    public int subjectId;
    public String replayUrl;
    public String fileFormat;
    public String teacherInfoJson;
    public String planInfoJson;
}
