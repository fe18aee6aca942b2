/*
 * An item extending BaseMultiItemEntity that holds a title, a description, right-side text with
 * its color, a finish flag and a route. All of these are public fields that also have matching
 * accessors.
 */
package com.galvevio.course.service.net.bean.xunfei;

import com.galvevio.course.service.net.bean.BaseMultiItemEntity;
import com.zy.mvvm.function.route.base.BaseRoute;

public class HomeworkViewBean extends BaseMultiItemEntity {
    public String title = "";
    public String des = "";
    public String rightText = "";
    public int commonColor = 0xffff8900;
    public int warnColor = 0xffea3030;
    /**
     * Field initializers run in order, so this copies commonColor's default once; a later
     * setCommonColor call leaves it unchanged.
     */
    public int rightTextColor = commonColor;
    public boolean showFinish = false;
    public BaseRoute mRoute;

    /**
     * Leaves every field at its initializer: empty strings, showFinish false and a null route.
     */
    public HomeworkViewBean() {
    }

    /**
     * Sets only the listed fields; commonColor and warnColor keep their defaults, and the passed
     * rightTextColor replaces the copied commonColor.
     */
    public HomeworkViewBean(String title, String des, String rightText, int rightTextColor, boolean showFinish, BaseRoute route) {
        this.title = title;
        this.des = des;
        this.rightText = rightText;
        this.rightTextColor = rightTextColor;
        this.showFinish = showFinish;
        this.mRoute = route;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public int getCommonColor() {
        return commonColor;
    }

    public void setCommonColor(int commonColor) {
        this.commonColor = commonColor;
    }

    public int getWarnColor() {
        return warnColor;
    }

    public void setWarnColor(int warnColor) {
        this.warnColor = warnColor;
    }

    public int getRightTextColor() {
        return rightTextColor;
    }

    public void setRightTextColor(int rightTextColor) {
        this.rightTextColor = rightTextColor;
    }

    public boolean isShowFinish() {
        return showFinish;
    }

    public void setShowFinish(boolean showFinish) {
        this.showFinish = showFinish;
    }

    /**
     * Returns null when the no-argument constructor was used and setRoute was never called.
     */
    public BaseRoute getRoute() {
        return mRoute;
    }

    public void setRoute(BaseRoute route) {
        this.mRoute = route;
    }
}
