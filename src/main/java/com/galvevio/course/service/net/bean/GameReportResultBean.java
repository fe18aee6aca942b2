package com.galvevio.course.service.net.bean;

/**
 * Reply to a game report.
 */
public class GameReportResultBean extends ResultBean {
}
