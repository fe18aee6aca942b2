/*
 * Connects a SelectSchoolView's search box, school list and empty-state layout to their views by
 * resource id, using the Finder given to bind, and returns an unbinder. bind only delegates to
 * bindViews, which builds the unbinder first through the overridable createUnbinder and then fills
 * the three fields in turn.
 */
package com.galvevio.course.module.main.screen.person.component;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.course.R;

public class SelectSchoolView$$ViewBinder<T extends SelectSchoolView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return bindViews(finder, target, source);
    }

    public Unbinder bindViews(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView looks the id up in source and fails with the quoted field description
        // if it is missing; castView then casts the view to the field's declared type.
        view = finder.findRequiredView(source, R.id.et_search, "field 'mEtSearch'");
        target.mEtSearch = finder.castView(view, R.id.et_search, "field 'mEtSearch'");
        view = finder.findRequiredView(source, R.id.selectSchool, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.selectSchool, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
        target.mEmptyView = finder.castView(view, R.id.empty, "field 'mEmptyView'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends SelectSchoolView> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind call fails here. The first call only drops the unbinder's own
            // reference and leaves the bound fields on the target as they are.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target = null;
        }

    }
}
