/*
 * Tracks which of five entrance item views have reported themselves shown, and switches a
 * placeholder image against them. All five items share one listener. A shown report records the
 * item, makes this layout visible, hides the placeholder and calls hideEntrance on every other
 * recorded item. A hidden report drops the item from the record. hideItems and refreshPlaceholder
 * then act only on the recorded items, and the placeholderEnabled flag decides what
 * refreshPlaceholder does with the placeholder.
 */
package com.zy.course.module.video.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zy.course.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放页互动入口View,
 * 由5个功能入口，1个空状态 View 组成
 */

public class InteractionEntranceLayout extends LinearLayout {

    public InteractionEntranceItemView itemOperation;
    public InteractionEntranceItemView itemPatrol;
    public InteractionEntranceItemView itemTeacher;
    public InteractionEntranceItemView itemMatch;
    public InteractionEntranceItemView itemAchievement;
    public ImageView placeholderView; //空状态 view

    /**
     * Keys are the items whose last report was onStateShown; the value put is always View.VISIBLE,
     * so only the key set is read. It starts empty, so hideItems does nothing until some item
     * reports shown.
     */
    private Map<InteractionEntranceItemView, Integer> itemStates;
    private boolean placeholderEnabled = false;

    public InteractionEntranceLayout(Context context) {
        this(context, null);
    }

    public InteractionEntranceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById lookups below search them.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_interaction_entrance, this);
        itemOperation = (InteractionEntranceItemView) view.findViewById(R.id.item_operation);
        itemPatrol = (InteractionEntranceItemView) view.findViewById(R.id.item_patrol);
        itemTeacher = (InteractionEntranceItemView) view.findViewById(R.id.item_teacher);
        itemMatch = (InteractionEntranceItemView) view.findViewById(R.id.item_match);
        itemAchievement = (InteractionEntranceItemView) view.findViewById(R.id.item_achievement);
        placeholderView = (ImageView) view.findViewById(R.id.item_placeholder);

        setGravity(Gravity.BOTTOM);
        setOrientation(LinearLayout.VERTICAL);

        itemStates = new HashMap<>();

        //监听 item 状态变化
        InteractionEntranceItemView.OnStateChangeListener listener = new InteractionEntranceItemView.OnStateChangeListener() {
            @Override
            public void onStateShown(InteractionEntranceItemView item) {
                itemStates.put(item, View.VISIBLE);
                InteractionEntranceLayout.this.setVisibility(View.VISIBLE);
                placeholderView.setVisibility(View.GONE);
                // Example: if the match item is recorded and the teacher item reports shown, the
                // teacher is added to the map and the match item gets hideEntrance; the teacher
                // itself is skipped by the equals check.
                for(InteractionEntranceItemView keyItem : itemStates.keySet()){
                    if(!keyItem.equals(item)){
                        keyItem.hideEntrance();
                    }
                }
            }

            @Override
            public void onStateReset() {
                // The reset callback carries no item, so the recorded items are left as they are.
                placeholderView.setVisibility(View.GONE);
            }

            @Override
            public void onStateHidden(InteractionEntranceItemView item) {
                // Removing an item that is not in the map leaves the map unchanged.
                itemStates.remove(item);
            }
        };
        itemOperation.setOnStateChangeListener(listener);
        itemPatrol.setOnStateChangeListener(listener);
        itemTeacher.setOnStateChangeListener(listener);
        itemMatch.setOnStateChangeListener(listener);
        itemAchievement.setOnStateChangeListener(listener);
    }

    /**
     * 有已记录的 item 时，隐藏空状态 view 并重新显示这些 item
     */
    public void hideItems() {
        // With nothing recorded, the placeholder's visibility is left untouched.
        if(itemStates.size() > 0){
            placeholderView.setVisibility(View.GONE);
            for(InteractionEntranceItemView item : itemStates.keySet()){
                item.showIfActive();
            }
        }
    }

    /**
     * 收起所有已记录的 item，并按开关显示或隐藏空状态 view
     */
    public void refreshPlaceholder() {
        for(InteractionEntranceItemView item : itemStates.keySet()){
            item.hideEntrance();
        }
        // The placeholder is shown only if setPlaceholderEnabled(true) was called earlier; the
        // flag defaults to false.
        if(placeholderEnabled){
            if(placeholderView.getVisibility() != View.VISIBLE){
                placeholderView.setVisibility(View.VISIBLE);
            }
        } else {
            placeholderView.setVisibility(View.GONE);
        }
    }

    /**
     * The flag takes effect only at the next refreshPlaceholder call; setting it does not change
     * the placeholder by itself.
     */
    public void setPlaceholderEnabled(boolean enable){
        this.placeholderEnabled = enable;
    }

    public void showPlaceholder() {
        placeholderView.setVisibility(View.VISIBLE);
    }

    public void hidePlaceholder() {
        placeholderView.setVisibility(View.GONE);
    }
}
