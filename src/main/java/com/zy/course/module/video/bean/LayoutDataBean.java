/*
 * Plain mutable holder of int sizes and positions, with no logic. Every field stays 0 until it is
 * written, so readers get zeros before the first fill.
 */
package com.zy.course.module.video.bean;

/**
 * Pixel areas of the replay screen, filled by LayoutRepository.onSizeChanged.
 */
public class LayoutDataBean {
    public int screenWidth;
    public int screenHeight;

    /**
     * The video area is given as a size plus margins. The ppt, camera and lower areas are given as
     * a left, top, width and height each.
     */
    public int videoAreaWidth;
    public int videoAreaHeight;
    public int videoAreaLeftMargin;
    public int videoAreaTopMargin;

    public int pptAreaLeft;
    public int pptAreaTop;
    public int pptAreaWidth;
    public int pptAreaHeight;

    public int cameraAreaLeft;
    public int cameraAreaTop;
    public int cameraAreaWidth;
    public int cameraAreaHeight;

    public int lowerAreaLeft;
    public int lowerAreaTop;
    public int lowerAreaWidth;
    public int lowerAreaHeight;

    public int innerLeftMargin;
    public int innerTopMargin;

    public int functionAreaTopMargin;
    public int functionAreaRightMargin;
    public int lowerAreaRightMargin;
}
