/*
 * Connects the dialog's four views to its fields and forwards clicks to its handler. bind() looks
 * up each required view by id, casts it into the matching field on the target, and gives the
 * confirm, back and close views a debounced click listener that calls target.onViewClicked. It
 * records those three views in an InnerUnbinder, whose unbind() later clears their listeners and
 * nulls every bound field.
 */
package com.galvevio.course.module.main.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.common.component.CustomButton;
import com.galvevio.course.R;

public class ClazzPkTaskDialog$$ViewBinder<T extends ClazzPkTaskDialog> implements ViewBinder<T> {
    /**
     * The same InnerUnbinder instance is filled in while binding and returned, so the views it
     * holds are exactly the ones whose listeners were set here.
     */
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);


        View view;
        // The description string names both the field and the method; findRequiredView uses it to
        // describe which binding failed when the id is missing from the source.
        view = (View) finder.findRequiredView(source, R.id.confirm_btn, "field 'confirm_btn' and method 'onViewClicked'");
        target.confirm_btn = (CustomButton) finder.castView(view, R.id.confirm_btn, "field 'confirm_btn'");
        unbinder.confirmView = view;
        // DebouncingOnClickListener calls doClick for the first click and drops the clicks that
        // follow it in quick succession, which keeps a double tap from running the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onViewClicked'");
        target.iv_back = (ImageView) finder.castView(view, R.id.iv_back, "field 'iv_back'");
        unbinder.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onViewClicked'");
        target.iv_close = (ImageView) finder.castView(view, R.id.iv_close, "field 'iv_close'");
        unbinder.closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        // The title view only gets its field assigned; it has no click listener, so the unbinder
        // keeps no reference to it.
        target.text_title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text_title, "field 'text_title'"), R.id.text_title, "field 'text_title'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder(target);
    }

    /**
     * Keeps the target and the three clickable views so that unbind() can detach the listeners
     * without looking the views up again.
     */
    protected static class InnerUnbinder<T extends ClazzPkTaskDialog> implements Unbinder {
        private T target;
        View confirmView;
        View closeView;
        View backView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public void unbind() {
            // Setting target to null at the end makes a second unbind() return here instead of
            // clearing the fields again.
            if (target == null) {
                return;
            }
            confirmView.setOnClickListener(null);
            target.confirm_btn = null;
            backView.setOnClickListener(null);
            target.iv_back = null;
            closeView.setOnClickListener(null);
            target.iv_close = null;
            target.text_title = null;
            target = null;
        }
    }
}
