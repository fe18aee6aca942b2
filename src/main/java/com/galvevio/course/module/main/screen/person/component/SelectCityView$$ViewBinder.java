/*
 * Finds the search field, the city list and the empty view by id inside a SelectCityView and
 * assigns them to its fields, failing if any is missing or of the wrong type. The returned
 * unbinder only drops its own reference to the view, and a second unbind throws.
 */
package com.galvevio.course.module.main.screen.person.component;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.course.R;

public class SelectCityView$$ViewBinder<T extends SelectCityView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        SelectCityView$$ViewBinder.InnerUnbinder<T> unbinder = this.createUnbinder(target);
        // findRequiredView throws if the id is absent, and castView throws if the view has the
        // wrong type; the field name given here appears in that error message.
        target.mEtSearch = (EditText)finder.castView((View)finder.findRequiredView(source, R.id.et_search, "field \'mEtSearch\'"), R.id.et_search, "field \'mEtSearch\'");
        target.mRecyclerView = (RecyclerView)finder.castView((View)finder.findRequiredView(source, R.id.selectCity, "field \'mRecyclerView\'"), R.id.selectCity, "field \'mRecyclerView\'");
        target.mEmptyView = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.empty, "field \'mEmptyView\'"), R.id.empty, "field \'mEmptyView\'");
        return unbinder;
    }

    /**
     * A subclass can override this to supply its own unbinder.
     */
    protected SelectCityView$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new SelectCityView$$ViewBinder.InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends SelectCityView> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        public void unbind() {
            T boundTarget = this.target;
            if(boundTarget == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                // Clearing the reference makes a second call fail the null check above; the view's
                // fields keep their bound views.
                this.target = null;
            }
        }
    }
}
