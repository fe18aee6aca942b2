/*
 * Binds the name-entry content view to its layout. bind finds the back button, the name field and
 * the OK button in the source and assigns them to the target's fields. It routes taps on the two
 * buttons to target.onViewClicked through debouncing listeners. The returned unbinder remembers
 * the two clickable views so unbind can detach their listeners and drop every reference.
 */
package com.galvevio.course.module.main.screen.person;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.course.R;

public class ScreenFillUserName$ContentScreen$$ViewBinder<T extends ScreenFillUserName.ContentScreen> implements ViewBinder<T> {
    public ScreenFillUserName$ContentScreen$$ViewBinder() {
    }

    public Unbinder bind(Finder finder, T target, Object source) {
        ScreenFillUserName$ContentScreen$$ViewBinder.InnerUnbinder unbinder = this.createUnbinder(target);
        // findRequiredView fails with the given description when the id is missing, so a layout
        // lacking any of these three ids cannot be bound.
        View view = (View)finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
        target.mIvBack = (ImageView)finder.castView(view, R.id.iv_back, "field 'mIvBack'");
        unbinder.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The name field gets no listener, so the unbinder does not track it.
        target.mEtName = (EditText)finder.castView((View)finder.findRequiredView(source, R.id.et_name, "field 'mEtName'"), R.id.et_name, "field 'mEtName'");
        view = (View)finder.findRequiredView(source, R.id.tv_ok, "field 'mTvOk' and method 'onViewClicked'");
        target.mTvOk = (TextView)finder.castView(view, R.id.tv_ok, "field 'mTvOk'");
        unbinder.okView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        return unbinder;
    }

    protected ScreenFillUserName$ContentScreen$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new ScreenFillUserName$ContentScreen$$ViewBinder.InnerUnbinder(target);
    }

    protected static class InnerUnbinder<T extends ScreenFillUserName.ContentScreen> implements Unbinder {
        private T target;
        View backView;
        View okView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public void unbind() {
            // unbind dereferences both views, so it may run only after bind has set them.
            backView.setOnClickListener(null);
            backView = null;
            okView.setOnClickListener(null);
            okView = null;
            target = null;
        }
    }
}
