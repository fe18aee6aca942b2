/*
 * Binds LiveRoomBitrateView's list and root views by id, and routes taps on the root through
 * DebouncingOnClickListener to onViewClicked. bind fills both fields and keeps the root view in
 * the returned unbinder. unbind later clears the fields and removes that click listener, and it
 * may only be called once.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.course.R;

public class LiveRoomBitrateView$$ViewBinder<T extends LiveRoomBitrateView>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        target.mRvBitrate =
                (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rvBitrate, "field \'mRvBitrate\'"),
                        R.id.rvBitrate, "field \'mRvBitrate\'");
        View view = (View) finder.findRequiredView(source, R.id.layoutRoot,
                "field \'mLayoutRoot\' and method \'onViewClicked\'");
        target.mLayoutRoot = (RelativeLayout) finder.castView(view, R.id.layoutRoot,
                "field \'mLayoutRoot\'");
        // The root view is kept here so unbind can remove its click listener after the target
        // fields are cleared.
        unbinder.layoutRootView = view;
        // DebouncingOnClickListener drops repeated taps that follow each other too closely.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends LiveRoomBitrateView>
            implements Unbinder {
        private T target;
        View layoutRootView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        public final void unbind() {
            // A second unbind throws, because target is set to null after the first one.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        protected void unbind(T target) {
            target.mRvBitrate = null;

            // Removes the listener so the root view no longer calls into the unbound target.
            layoutRootView.setOnClickListener(null);
            target.mLayoutRoot = null;
        }
    }
}
