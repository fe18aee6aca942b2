/*
 * Binds school beans to two row layouts, type 1 reusing the normal city row and type 2 a school
 * group header, and sets the name text on every row, headers included.
 */
package com.galvevio.course.module.main.screen.person.component;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvevio.course.R;
import com.galvevio.course.service.net.bean.SchoolBean;

import java.util.List;

public class SchoolAdapter extends BaseMultiItemQuickAdapter {

    public SchoolAdapter(List errors) {
        super(errors);

        addItemType(1, R.layout.item_city_normal);
        addItemType(2, R.layout.item_school_normal_group);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be SchoolBean, or the cast throws ClassCastException.
        convertSchool(helper, (SchoolBean) item);
    }

    protected void convertSchool(BaseViewHolder helper, SchoolBean bean) {
        helper.setText(R.id.name, bean.getName());
    }
}
