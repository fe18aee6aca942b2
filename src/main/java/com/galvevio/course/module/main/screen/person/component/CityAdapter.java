/*
 * Binds a flat list of city beans to four row layouts (normal city, normal group header, hot city
 * and hot group header), picking the layout from each bean's item type. Every row except the hot
 * group header gets the bean's name as its text.
 */
package com.galvevio.course.module.main.screen.person.component;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvevio.course.R;
import com.galvevio.course.service.net.bean.CityBean;

import java.util.List;

public class CityAdapter extends BaseMultiItemQuickAdapter{

    public CityAdapter(List<CityBean> resultList, RecyclerView recyclerView) {
        super(resultList);

        this.recyclerView = recyclerView;

        // Types 1 to 4 are the values SelectCityView assigns to the beans when it builds the list.
        addItemType(1, R.layout.item_city_normal);
        addItemType(2, R.layout.item_city_normal_group);
        addItemType(3, R.layout.item_city_hot);
        addItemType(4, R.layout.item_city_hot_group);

    }

    private RecyclerView recyclerView;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item is cast to CityBean, so any other object in the list fails here with a
        // ClassCastException.
        convertCity(helper, (CityBean) item);
    }

    protected void convertCity(BaseViewHolder helper, CityBean cityBean) {
        // the hot city group header has no name to show
        if (cityBean.getItemType() == 4) {
            return;
        }

        helper.setText(R.id.name, cityBean.getName());
    }
}
