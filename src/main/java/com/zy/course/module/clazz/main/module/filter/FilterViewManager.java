/*
 * Wires the course-list filter button to the filter dialog and keeps the button's active count in
 * step with confirmed choices. A tap records a filter click event, then asks the presenter to fill
 * the models and open the dialog. Confirming records which slots were set, updates the button, and
 * passes the values back to the presenter. The count of active filters is kept here so the click
 * event can report whether any filter was set.
 */
package com.zy.course.module.clazz.main.module.filter;

import android.content.Context;
import android.view.View;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.base.BaseModuleRouter;
import com.zy.course.base.BaseModuleViewManager;
import com.zy.course.module.clazz.main.MyClazzPresenter;
import com.zy.course.module.clazz.main.MyClazzRouter;
import com.zy.course.module.clazz.main.ui.dialog.MyClazzFilterDialog;
import com.zy.course.module.clazz.main.ui.widget.MyClazzFilterButton;
import com.zy.course.ui.widget.common.CommonGroupLayout;

import java.util.Map;

public class FilterViewManager extends BaseModuleViewManager<FilterPresenter> implements FilterContract.IView
{
    private MyClazzFilterButton filterButton;
    /**
     * Number of slots that were not -1 at the last confirm; the click event reads it to fill
     * is_setted_filter.
     */
    private int activeFilterCount = 0;

    public FilterViewManager(Context context, MyClazzFilterButton filterButton)
    {
        super(context);
        presenter = new FilterPresenter(this);

        this.filterButton = filterButton;

        this.filterButton.setOnClickListener(new DebounceClickListener()
        {
            @Override
            protected void onDebounceClick(View v)
            {
                // The statistics task runs through the router because the list size lives in the
                // course-list presenter.
                MyClazzRouter.getInstance().dispatch(new BaseModuleRouter.Task<MyClazzPresenter>()
                {
                    // Inside this task, presenter means the course-list presenter passed in, not
                    // the field.
                    @Override
                    public void accept(final MyClazzPresenter presenter)
                    {
                        SszStatisticsManager.Event().build(new Builder<EventObject.myclass.click.click_courselist_filter>()
                        {
                            @Override
                            public EventObject.myclass.click.click_courselist_filter build(EventObject.myclass.click.click_courselist_filter eventObject)
                            {
                                // Reports the current list size, or 0 when the data or its list is
                                // missing or empty.
                                if (presenter.getClazzData() != null && presenter.getClazzData().getClazzItemList() != null && presenter.getClazzData().getClazzItemList().size() > 0)
                                {
                                    eventObject.num = String.valueOf(presenter.getClazzData().getClazzItemList().size());
                                } else
                                {
                                    eventObject.num = String.valueOf(0);
                                }
                                eventObject.is_setted_filter = String.valueOf(activeFilterCount > 0);
                                return eventObject;
                            }
                        }).record();
                    }
                });
                // Here presenter is the FilterPresenter field. It copies the saved selections into
                // the models and, when the models are not null, calls back showFilterDialog.
                presenter.applyFilter();
            }
        });
    }

    /**
     * A new dialog is created for each opening, from the models the presenter has just updated.
     */
    public void showFilterDialog(Map<Integer, CommonGroupLayout.ModelBean> filterModels)
    {
        final MyClazzFilterDialog myClazzFilterDialog = new MyClazzFilterDialog(context, filterModels);
        myClazzFilterDialog.setOnConfirmListener(new MyClazzFilterDialog.OnConfirmListener()
        {
            @Override
            public void onConfirm(final int state, final int subject, final int type, final int grade, final String keyword)
            {
                SszStatisticsManager.Event().build(new Builder<EventObject.myclass.click.confirm_courselist_filter>()
                {
                    @Override
                    public EventObject.myclass.click.confirm_courselist_filter build(EventObject.myclass.click.confirm_courselist_filter eventObject)
                    {
                        // Each flag says only whether that slot was chosen, not which value was
                        // chosen.
                        eventObject.filter_state = String.valueOf(state != -1);
                        eventObject.filter_subject = String.valueOf(subject != -1);
                        eventObject.filter_type = String.valueOf(type != -1);
                        eventObject.filter_grade = String.valueOf(grade != -1);
                        return eventObject;
                    }
                }).record();

                // Example: state 2, subject -1, type 5 and grade -1 give a count of 2, so the
                // button shows as active with 2.
                int activeCount = countActiveFilters(state, subject, type, grade);
                activeFilterCount = activeCount;

                if (activeCount == 0)
                    filterButton.setInactive();
                else
                    filterButton.setActive(activeCount);

                // The button and the count are updated before the presenter stores the values and
                // filters the list again.
                presenter.onFilterConfirmed(state, subject, type, grade, keyword);
            }
        });
        myClazzFilterDialog.show();
    }

    /**
     * Changes only the button; activeFilterCount keeps its last confirmed value.
     */
    public void resetFilterButton()
    {
        filterButton.setInactive();
    }

    /**
     * Counts the slots that are not -1, giving a result from 0 to 4.
     */
    private int countActiveFilters(int state, int subject, int type, int grade)
    {
        int count = 0;
        if (state != -1) count++;
        if (subject != -1) count++;
        if (type != -1) count++;
        if (grade != -1) count++;
        return count;
    }

}
