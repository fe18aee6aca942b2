/*
 * Supplies the achievement screen's list widget: an action bar header with a title, tagline,
 * background and icon, plus an AchievementListAdapter created on first use over the inherited
 * items.
 */
package com.zy.course.module.achievement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.course.service.net.bean.BaseMultiItemEntity;
import com.zy.course.R;
import com.zy.course.ui.helper.TabListAdapter;
import com.zy.course.ui.widget.common.ActionBarList;
import com.zy.course.ui.widget.common.BigActionBar;

public class AchievementList extends ActionBarList<BaseMultiItemEntity> {
    public AchievementList(@NonNull Context context) {
        super(context);
    }

    public AchievementList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AchievementList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getActionBar() {
        // Each call builds a new BigActionBar.
        BigActionBar bar = new BigActionBar(getContext());
        bar.setTitleAndDesc("勋章成就", "思考的乐趣是最好的奖励！");
        bar.setTitleBackground(R.drawable.bg_achievement);
        bar.setIcon(R.drawable.icon_achievement);
        return bar;
    }

    @Override
    protected TabListAdapter<BaseMultiItemEntity> getAdapter () {
        // The adapter is created once and then reused, and it is given the inherited items list.
        // AchievementFragment checks for this adapter type before attaching its click listener.
        if (adapter == null) {
            adapter = new AchievementListAdapter<BaseMultiItemEntity>(items);
        }
        return adapter;
    }
}
