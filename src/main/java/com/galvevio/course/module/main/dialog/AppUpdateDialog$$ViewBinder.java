/*
 * Binds AppUpdateDialog's close icon, content text and action button from a view source. Both
 * clickable views are wired to the dialog's onViewClicked through debouncing listeners. bind
 * delegates to bindViews, which returns an InnerUnbinder holding the target and the two clickable
 * views.
 */
package com.galvevio.course.module.main.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.course.R;

public class AppUpdateDialog$$ViewBinder<T extends AppUpdateDialog> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return bindViews(finder, target, source);
    }

    public Unbinder bindViews(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView throws when the id is absent from the source, and the description
        // string names the field in the error. The layout must therefore contain all three ids.
        view = (View) finder.findRequiredView(source, R.id.ivClose, "field 'mIvClose' and method 'onViewClicked'");
        target.mIvClose = (ImageView) finder.castView(view, R.id.ivClose, "field 'mIvClose'");
        unbinder.closeView = view;
        // DebouncingOnClickListener collapses rapid repeated taps into one doClick, so the handler
        // does not run twice for a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }

        });
        // The content view gets no listener and is not kept in the unbinder, because only the
        // close icon and the button are clickable.
        target.mTvContent = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvContent, "field 'mTvContent'"), R.id.tvContent, "field 'mTvContent'");
        view = (View) finder.findRequiredView(source, R.id.tvBtn, "field 'mTvBtn' and method 'onViewClicked'");
        target.mTvBtn = (TextView) finder.castView(view, R.id.tvBtn, "field 'mTvBtn'");
        unbinder.btnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }

        });
        return unbinder;
    }

    /**
     * Protected hook so that a binder subclass can supply its own unbinder type.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends AppUpdateDialog> implements Unbinder {
        private T target;
        View closeView;
        View btnView;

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
