/*
 * Supplies the list widget for the plan screen by binding its inherited items to a
 * ClazzPlanCheatsAdapter; paging, empty views and loading dialogs are inherited from CommonList.
 */
package com.zy.course.module.cheats;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galvevio.course.service.net.bean.ClazzPlanCheatsResultBean;
import com.zy.course.ui.helper.TabListAdapter;
import com.zy.course.ui.widget.common.CommonList;

public class ClazzPlanCheatsList extends CommonList<ClazzPlanCheatsResultBean.DataBean.ClazzPlansBean> {

    public ClazzPlanCheatsList(@NonNull Context context) {
        super(context);
    }

    @Override
    protected TabListAdapter<ClazzPlanCheatsResultBean.DataBean.ClazzPlansBean> getAdapter() {
        return new ClazzPlanCheatsAdapter(items);
    }


}
