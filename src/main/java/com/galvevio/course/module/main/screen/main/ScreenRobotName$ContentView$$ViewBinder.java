/*
 * Wires the four @BindView fields of ScreenRobotName.ContentView to views from its inflated layout
 * and attaches the click and focus handlers. bind forwards to bindViews, which creates an
 * InnerUnbinder first and stores each view that gets a listener in it. The returned unbinder later
 * nulls the target's fields and detaches those listeners, and it may run only once.
 */
package com.galvevio.course.module.main.screen.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.course.R;

public class ScreenRobotName$ContentView$$ViewBinder<T extends ScreenRobotName.ContentView> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return bindViews(finder, target, source);
    }

    public Unbinder bindViews(final Finder finder, final T target, Object source) {
        // Created before any lookup so each view that gets a listener can be stored on it as it is
        // bound; createUnbinder is protected so a subclass can supply its own InnerUnbinder.
        InnerUnbinder<T> unbinder = createUnbinder(target);

        // The animation view gets no listener, so only the field is set and the unbinder keeps no
        // reference to it.
        target.mAnimation = finder.castView((View) finder.findRequiredView(source, R.id.animation, "field \'mAnimation\'"), R.id.animation, "field \'mAnimation\'");
        View view = (View) finder.findRequiredView(source, R.id.ivClose, "field \'mIvClose\' and method \'onViewClicked\'");
        target.mIvClose = finder.castView(view, R.id.ivClose, "field \'mIvClose\'");
        unbinder.closeView = view;
        // Both ivClose and btn route to the same onViewClicked, which branches on the view id; the
        // debouncing listener suppresses rapid repeat taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.etName, "field \'mEtName\' and method \'onFocusChanged\'");
        target.mEtName = finder.castView(view, R.id.etName, "field \'mEtName\'");
        unbinder.nameView = view;
        // Only the focus flag is forwarded, because onFocusChanged takes just the boolean.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onFocusChanged(hasFocus);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn, "field \'mBtn\' and method \'onViewClicked\'");
        target.mBtn = finder.castView(view, R.id.btn, "field \'mBtn\'");
        unbinder.btnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends ScreenRobotName.ContentView> implements Unbinder {
        private T target;
        View closeView;
        View nameView;
        View btnView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        public void unbind() {
            // A null target marks an unbinder that already ran, so a second unbind throws instead
            // of touching the cleared views.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.target.mAnimation = null;
                this.target.mIvClose = null;
                this.target.mEtName = null;
                this.target.mBtn = null;
                this.closeView.setOnClickListener(null);
                this.closeView = null;
                this.nameView.setOnFocusChangeListener(null);
                this.nameView = null;
                this.btnView.setOnClickListener(null);
                this.btnView = null;
                this.target = null;
            }
        }
    }
}
