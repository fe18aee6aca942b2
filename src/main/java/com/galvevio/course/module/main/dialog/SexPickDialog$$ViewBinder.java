/*
 * Wires a SexPickDialog's views once its layout is set. It looks up four required views by id,
 * stores them in the dialog's fields, and sends clicks on the cancel, OK and root views to the
 * dialog's onViewClicked through debouncing listeners. The returned InnerUnbinder holds the target
 * and the three clickable views. Its unbind only clears the target reference and throws if that
 * was already cleared, so each bind allows one unbind.
 */
package com.galvevio.course.module.main.dialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.course.R;

public class SexPickDialog$$ViewBinder<T extends SexPickDialog> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return bindViews(finder, target, source);
    }

    public Unbinder bindViews(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails when the id is absent from source, and the description string
        // names the field and method in that error.
        view = finder.findRequiredView(source, R.id.tvCancel, "field 'mTvCancel' and method 'onViewClicked'");
        target.mTvCancel = (TextView) finder.castView(view, R.id.tvCancel, "field 'mTvCancel'");
        unbinder.cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = finder.findRequiredView(source, R.id.tvOK, "field 'mTvOK' and method 'onViewClicked'");
        target.mTvOK = (TextView) finder.castView(view, R.id.tvOK, "field 'mTvOK'");
        unbinder.okView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // The root view shares the same click handler, but onViewClicked sends its id to the
        // default case, which does nothing.
        view = finder.findRequiredView(source, R.id.layoutRoot, "field 'mLayoutRoot' and method 'onViewClicked'");
        target.mLayoutRoot = (RelativeLayout) finder.castView(view, R.id.layoutRoot, "field 'mLayoutRoot'");
        unbinder.rootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // The container gets no click listener; the dialog later adds the picker's view into it.
        view = finder.findRequiredView(source, R.id.layout, "field 'mLayout'");
        target.mLayout = (RelativeLayout) finder.castView(view, R.id.layout, "field 'mLayout'");
        return unbinder;
    }

    /**
     * Subclasses can override this to return their own InnerUnbinder subtype.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends SexPickDialog> implements Unbinder {

        private T target;

        View cancelView;
        View okView;
        View rootView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target = null;
        }
    }
}
