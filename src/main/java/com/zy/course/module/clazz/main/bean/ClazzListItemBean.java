/*
 * Holds the display data for one clazz list row: texts, teacher avatars, a route and statistics
 * event for the row, optional tips and a button, plus status and flags. It implements
 * MultiItemEntity, so the library's multi-item adapter picks the row layout from getItemType,
 * which defaults to 1. The nested TipsContentData and ButtonData receive their values only through
 * their constructors and have no setters.
 */
package com.zy.course.module.clazz.main.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galvevio.course.statistic.Event;
import com.zy.mvvm.function.route.base.BaseRoute;

import java.util.List;

public class ClazzListItemBean implements MultiItemEntity {
    private String title;

    private String subtitle;

    private String footText;

    private List<TeacherAvatarContentBean> avatars;

    private String moreText;

    /**
     * The row's own route and event are separate from the route and event held in ButtonData, so
     * the row and its button can lead to different places.
     */
    private BaseRoute route;

    private Event event;




    private TipsContentData tips;
    private ButtonData button;

    /**
     * Stored and returned as a plain int. This class gives its values no meaning.
     */
    private int clazzStatus;
    private int pos;
    /**
     * This flag and the two below start false and change only through their setters.
     */
    private boolean expanded = false;

    private boolean showAvatars = false;
    private boolean showButton = false;


    /**
     * Returned unchanged by getItemType. Rows with a different layout must call setItemType before
     * the adapter binds them.
     */
    private int itemType = 1;

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getClazzStatus() {
        return clazzStatus;
    }

    public void setClazzStatus(int clazzStatus) {
        this.clazzStatus = clazzStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getFootText() {
        return footText;
    }

    public void setFootText(String footText) {
        this.footText = footText;
    }

    public List<TeacherAvatarContentBean> getAvatars() {
        return avatars;
    }

    public void setAvatars(List<TeacherAvatarContentBean> avatars) {
        this.avatars = avatars;
    }

    public String getMoreText() {
        return moreText;
    }

    public void setMoreText(String moreText) {
        this.moreText = moreText;
    }

    public TipsContentData getTips() {
        return tips;
    }

    public void setTips(TipsContentData tips) {
        this.tips = tips;
    }

    public ButtonData getButton() {
        return button;
    }

    public void setButton(ButtonData button) {
        this.button = button;
    }

    public boolean isShowAvatars() {
        return showAvatars;
    }

    public void setShowAvatars(boolean showAvatars) {
        this.showAvatars = showAvatars;
    }

    public boolean isShowButton() {
        return showButton;
    }

    public void setShowButton(boolean showButton) {
        this.showButton = showButton;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public BaseRoute getRoute() {
        return route;
    }

    public void setRoute(BaseRoute route) {
        this.route = route;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    /**
     * Fixed after construction. The lines list is stored as the given reference, so later changes
     * to that list show through getLines.
     */
    public static class TipsContentData {
        private int type;
        private long duration;
        private String content;
        private List<String> lines;

        public TipsContentData(int type, long duration, String content, List<String> lines) {
            this.type = type;
            this.duration = duration;
            this.content = content;
            this.lines = lines;
        }

        public int getType() {
            return type;
        }

        public long getDuration() {
            return duration;
        }

        public String getContent() {
            return content;
        }

        public List<String> getLines() {
            return lines;
        }

    }

    /**
     * Fixed after construction. The button text, its route and its statistics event are set
     * together in the constructor.
     */
    public static class ButtonData {
        private String text;
        private BaseRoute route;
        private Event event;

        public ButtonData(String text, BaseRoute route,Event event) {
            this.text = text;
            this.route = route;
            this.event = event;
        }

        public String getText() {
            return text;
        }

        public BaseRoute getRoute() {
            return route;
        }

        public Event getEvent() {
            return event;
        }
    }

}
