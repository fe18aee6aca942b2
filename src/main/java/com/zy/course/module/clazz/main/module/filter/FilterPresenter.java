/*
 * Keeps the course-list filter selections and search keyword between dialog openings. The view
 * manager supplies models through updateFilterModels. applyFilter copies the stored selections
 * into those models and asks for the dialog. onFilterConfirmed stores the dialog's result and
 * hands it to the course-list presenter through the router.
 */
package com.zy.course.module.clazz.main.module.filter;

import com.zy.course.base.BaseModulePresenter;
import com.zy.course.base.BaseModuleRouter;
import com.zy.course.module.clazz.main.MyClazzPresenter;
import com.zy.course.module.clazz.main.MyClazzRouter;
import com.zy.course.ui.widget.common.CommonGroupLayout;

import java.util.HashMap;
import java.util.Map;

public class FilterPresenter extends BaseModulePresenter<FilterViewManager> implements FilterContract.IPresenter
{
    /**
     * Keys 0 to 3 hold state, subject, type and grade, in the order onFilterConfirmed stores them;
     * -1 means no choice for that slot.
     */
    private Map<Integer, Integer> selectedFilters = new HashMap<>();
    private Map<Integer, CommonGroupLayout.ModelBean> filterModels = new HashMap<>();
    private String searchKeyword;

    public FilterPresenter(FilterViewManager viewManager)
    {
        super(viewManager);

        selectedFilters.put(0, -1);
        selectedFilters.put(1, -1);
        selectedFilters.put(2, -1);
        selectedFilters.put(3, -1);
        searchKeyword = null;
    }

    /**
     * Returns the live map, so a caller that changes it changes the presenter's selections.
     */
    public Map<Integer, Integer> getSelectedFilters()
    {
        return selectedFilters;
    }

    public String getSearchKeyword()
    {
        return searchKeyword;
    }

    /**
     * The models map is kept by reference. With reset, all four slots go back to -1, the keyword
     * is cleared, and the button is shown as inactive.
     */
    public void updateFilterModels(Map<Integer, CommonGroupLayout.ModelBean> filterModels, boolean reset)
    {
        this.filterModels = filterModels;

        if(reset){
            selectedFilters.put(0, -1);
            selectedFilters.put(1, -1);
            selectedFilters.put(2, -1);
            selectedFilters.put(3, -1);
            searchKeyword = null;
            viewManager.resetFilterButton();
        }
    }

    public void applyFilter()
    {
        if (filterModels != null)
        {
            for (Map.Entry<Integer, CommonGroupLayout.ModelBean> entry : filterModels.entrySet())
            {
                entry.getValue().setSelectedId(selectedFilters.get(entry.getKey()));
            }
            viewManager.showFilterDialog(filterModels);
        }
    }

    /**
     * Example: confirming (2, -1, 5, -1, null) stores those four ids and a null keyword before the
     * list is filtered again.
     */
    public void onFilterConfirmed(final int state, final int subject, final int type, final int grade, final String keyword)
    {
        selectedFilters.put(0, state);
        selectedFilters.put(1, subject);
        selectedFilters.put(2, type);
        selectedFilters.put(3, grade);
        searchKeyword = keyword;

        MyClazzRouter.getInstance().dispatch(new BaseModuleRouter.Task<MyClazzPresenter>()
        {
            @Override
            public void accept(MyClazzPresenter presenter)
            {
                presenter.filterClazzList(state, subject, type, grade, keyword);
            }
        });
    }

    public interface FILTER_TYPE
    {

    }
}
