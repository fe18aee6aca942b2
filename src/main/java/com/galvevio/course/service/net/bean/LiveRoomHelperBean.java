package com.galvevio.course.service.net.bean;

/**
 * One entry of the live room help list: a problem and how to solve it.
 */
public class LiveRoomHelperBean {

    private String title;
    private String presentation;
    private String solution;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPresentation() {
        return presentation;
    }

    public void setPresentation(String presentation) {
        this.presentation = presentation;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }
}
