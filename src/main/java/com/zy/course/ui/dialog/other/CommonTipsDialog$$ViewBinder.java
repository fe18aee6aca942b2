/*
 * Looks up each view the dialog needs by id, casts it to its field's type and stores it on the
 * target dialog, then routes the bottom button's taps to the dialog's click handler. bind
 * delegates to bindViews, which first asks createUnbinder for the object handed back to the
 * caller. That unbinder keeps the dialog and the button view until unbind is called once.
 * findRequiredView fails binding when an id is absent from the inflated layout, so all five ids
 * must exist there.
 */
package com.zy.course.ui.dialog.other;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.common.component.CustomButton;
import com.zy.course.R;

public class CommonTipsDialog$$ViewBinder<T extends CommonTipsDialog> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return bindViews(finder, target, source);
    }

    public Unbinder bindViews(Finder finder, T target, Object source) {
        // Created before any lookup so the button view can be stored on it as soon as it is found.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;

        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = finder.<TextView>castView(view, R.id.tv_title, "field 'mTvTitle'");

        view = finder.findRequiredView(source, R.id.tv_desc, "field 'mTvDesc'");
        target.mTvDesc = finder.<TextView>castView(view, R.id.tv_desc, "field 'mTvDesc'");

        view = finder.findRequiredView(source, R.id.tv_content, "field 'mTvContent'");
        target.mTvContent = finder.<TextView>castView(view, R.id.tv_content, "field 'mTvContent'");

        // The description names both the field and the click method, so a failed lookup reports
        // every binding that depends on this one view.
        view = finder.findRequiredView(source, R.id.btn_bottom, "field 'mBtnBottom' and method 'onViewClicked'");
        target.mBtnBottom = finder.<CustomButton>castView(view, R.id.btn_bottom, "field 'mBtnBottom'");
        // The button is kept on the unbinder next to the dialog; unbind in this class only clears
        // the dialog reference.
        unbinder.clickView = view;
        // DebouncingOnClickListener filters rapid repeated taps before forwarding the click to
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickCapture0) {
                target.onViewClicked(clickCapture0);
            }
        });

        view = finder.findRequiredView(source, R.id.img_top, "field 'mImgTop'");
        target.mImgTop = finder.<ImageView>castView(view, R.id.img_top, "field 'mImgTop'");

        return unbinder;
    }

    /**
     * Protected so a subclass binder can supply its own InnerUnbinder subtype.
     */
    protected CommonTipsDialog$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new CommonTipsDialog$$ViewBinder.InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends CommonTipsDialog> implements Unbinder {

        private T dialog;

        View clickView;

        protected InnerUnbinder(T dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void unbind() {
            // The dialog reference is nulled on the first call, so a second unbind throws instead
            // of passing silently.
            if (dialog == null) throw new IllegalStateException("Bindings already cleared.");
            dialog = null;
        }
    }
}
