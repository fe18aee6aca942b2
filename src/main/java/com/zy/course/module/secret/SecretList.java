/*
 * List view that pairs a large header with a tabbed adapter for class file items; SecretFragment
 * creates it and feeds it items. Each row shows the icon stored on the item, its name and, when it
 * has files, a file-count line.
 */
package com.zy.course.module.secret;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.galvevio.course.service.net.bean.ClazzFileBean;
import com.zy.course.R;
import com.zy.course.ui.helper.TabListAdapter;
import com.zy.course.ui.widget.common.ActionBarList;
import com.zy.course.ui.widget.common.BigActionBar;
import com.zy.course.ui.widget.common.CommonBackgroundHelper;

public class SecretList extends ActionBarList<ClazzFileBean.ClazzFileData.ClazzFile> {

    public SecretList(@NonNull Context context) {
        super(context);
    }

    public SecretList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SecretList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Header with a fixed title, subtitle, background and icon, built fresh each time it is
     * requested.
     */
    @Override
    protected View getActionBar() {
        BigActionBar result = new BigActionBar(getContext());
        result.setTitleAndDesc("资料秘籍", "看你骨骼清奇，这本秘籍给你！");
        result.setTitleBackground(R.drawable.secret_bg);
        result.setIcon(R.drawable.secret_icon);
        return result;
    }

    @Override
    protected TabListAdapter<ClazzFileBean.ClazzFileData.ClazzFile> getAdapter () {
        // Built on the inherited items list, so rows reflect whatever the fragment last passed to
        // setItems.
        TabListAdapter<ClazzFileBean.ClazzFileData.ClazzFile> result = new TabListAdapter<ClazzFileBean.ClazzFileData.ClazzFile>(items) {
            @Override
            protected int getLayoutResId() {
                return R.layout.secret_list_item;
            }

            @Override
            protected void bindItem(BaseViewHolder helper, ClazzFileBean.ClazzFileData.ClazzFile item) {
                // Each row gets a pressed and a normal background.
                CommonBackgroundHelper.setPressedBackgroundResource(helper.itemView, R.drawable.bg_common_group_item_click, R.drawable.bg_common_group_item_common);
                helper.setImageResource(R.id.icon, item.iconResId);
                helper.setText(R.id.content, item.getName());

                // With this adapter library, setGone(id, true) makes the view visible; for
                // example, 3 files shows the desc line with 3 in it, while 0 hides the line
                // entirely.
                if (item.getFileCount() > 0) {
                    helper.setGone(R.id.desc, true);
                    helper.setText(R.id.desc, String.format("共%d个文件", item.getFileCount()));
                } else {
                    helper.setGone(R.id.desc, false);
                }
            }
        };
        return result;
    }
}
