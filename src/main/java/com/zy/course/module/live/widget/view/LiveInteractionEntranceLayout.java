/*
 * Hosts five interaction entrance views and a placeholder image inflated from one layout. All five
 * report through one shared listener: when one is shown it is recorded as active, this layout
 * becomes visible, the placeholder is hidden and the other recorded entrances are hidden.
 * Deactivating an entrance drops it from the record. resetEntrances and refreshPlaceholder switch
 * the display between the recorded entrances and the placeholder without changing which entrances
 * are recorded.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zy.course.R;

import java.util.HashMap;
import java.util.Map;

public class LiveInteractionEntranceLayout extends LinearLayout {

    public LiveInteractionEntranceView operationEntrance;
    public LiveInteractionEntranceView patrolEntrance;
    public LiveInteractionEntranceView teacherEntrance;
    public LiveInteractionEntranceView matchEntrance;
    public LiveInteractionEntranceView achievementEntrance;
    public ImageView placeholderView;
    /**
     * Entrances that have activated and not yet deactivated; only the keys are read. Hiding an
     * entrance does not remove it, so it stays here until deactivate is called.
     */
    private Map<LiveInteractionEntranceView, Integer> activeEntrances;
    private boolean placeholderAllowed = false;

    public LiveInteractionEntranceLayout(Context context) {
        this(context, null);
    }

    public LiveInteractionEntranceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_control_interaction, this);

        operationEntrance = view.findViewById(R.id.item_operation);
        patrolEntrance = view.findViewById(R.id.item_patrol);
        teacherEntrance = view.findViewById(R.id.item_teacher);
        matchEntrance = view.findViewById(R.id.item_match);
        achievementEntrance = view.findViewById(R.id.item_achievement);

        placeholderView = view.findViewById(R.id.item_placeholder);

        activeEntrances = new HashMap<>();

        // One instance is shared by all five entrances, so each of them reads and changes the same
        // activeEntrances map.
        LiveInteractionEntranceView.OnStateChangeListener stateChangeListener = new LiveInteractionEntranceView.OnStateChangeListener() {
            @Override
            public void onEntranceShown(LiveInteractionEntranceView entranceView) {
                activeEntrances.put(entranceView, 0);

                LiveInteractionEntranceLayout.this.setVisibility(VISIBLE);
                placeholderView.setVisibility(GONE);

                // Only the newly shown entrance stays visible
                for (LiveInteractionEntranceView view : activeEntrances.keySet()) {
                    // Other entrances are only hidden, not removed. For example, showing operation
                    // and then patrol leaves both recorded with only patrol visible, and
                    // resetEntrances would show both again.
                    if (!view.equals(entranceView)) {
                        view.hide();
                    }
                }
            }

            @Override
            public void onEntranceHidden(LiveInteractionEntranceView entranceView) {
                // Called from deactivate, which hides the view itself; removing it here stops
                // resetEntrances from showing it again.
                activeEntrances.remove(entranceView);
            }

            @Override
            public void onPlaceholderHidden() {
                placeholderView.setVisibility(GONE);
            }
        };

        operationEntrance.setOnStateChangeListener(stateChangeListener);
        patrolEntrance.setOnStateChangeListener(stateChangeListener);
        teacherEntrance.setOnStateChangeListener(stateChangeListener);
        matchEntrance.setOnStateChangeListener(stateChangeListener);
        achievementEntrance.setOnStateChangeListener(stateChangeListener);
    }

    /**
     * Undoes refreshPlaceholder: every recorded entrance whose active flag is set becomes visible
     * and the placeholder goes away. With an empty map nothing changes, so the placeholder keeps
     * its current state.
     */
    public void resetEntrances() {
        if (activeEntrances.size() > 0) {
            placeholderView.setVisibility(GONE);
            for (LiveInteractionEntranceView entranceView : activeEntrances.keySet()) {
                entranceView.showIfActive();
            }
        }
    }

    /**
     * Hides every recorded entrance but keeps it in the map. The placeholder is then shown only
     * when placeholderAllowed is set, and hidden otherwise.
     */
    public void refreshPlaceholder() {
        for (LiveInteractionEntranceView entranceView : activeEntrances.keySet()) {
            entranceView.hide();
        }
        if (placeholderAllowed) {
            if (placeholderView.getVisibility() != VISIBLE) {
                placeholderView.setVisibility(VISIBLE);
            }
        } else {
            placeholderView.setVisibility(GONE);
        }
    }

    /**
     * Only refreshPlaceholder reads this flag; showPlaceholder ignores it.
     */
    public void setPlaceholderAllowed(boolean allowed) {
        placeholderAllowed = allowed;
    }

    public void showPlaceholder() {
        placeholderView.setVisibility(VISIBLE);
    }

    public void hidePlaceholder() {
        placeholderView.setVisibility(GONE);
    }
}
