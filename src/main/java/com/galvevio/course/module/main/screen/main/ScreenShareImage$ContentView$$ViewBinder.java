/*
 * Connects the six @BindView fields of ScreenShareImage.ContentView to views in its inflated
 * layout and routes clicks on the four share icons to its onViewClicked. bind forwards to
 * bindViews, which creates the InnerUnbinder first and stores each clickable view in it as its
 * listener is set. unbind nulls all six fields and detaches the four click listeners, and may run
 * once per binding.
 */
package com.galvevio.course.module.main.screen.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.course.R;

public class ScreenShareImage$ContentView$$ViewBinder<T extends ScreenShareImage.ContentView> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return bindViews(finder, target, source);
    }

    public Unbinder bindViews(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);

        // If the id is absent from the layout, the finder fails with the quoted description naming
        // the field and method that needed it.
        View view = (View) finder.findRequiredView(source, R.id.wechat, "field \'mWechat\' and method \'onViewClicked\'");
        target.mWechat = finder.castView(view, R.id.wechat, "field \'mWechat\'");
        unbinder.wechatView = view;
        // All four icons share one onViewClicked that switches on the view id; the debouncing
        // listener suppresses rapid repeat taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.moment, "field \'mMoment\' and method \'onViewClicked\'");
        target.mMoment = finder.castView(view, R.id.moment, "field \'mMoment\'");
        unbinder.momentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.qq, "field \'mQq\' and method \'onViewClicked\'");
        target.mQq = finder.castView(view, R.id.qq, "field \'mQq\'");
        unbinder.qqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.qzone, "field \'mQzone\' and method \'onViewClicked\'");
        target.mQzone = finder.castView(view, R.id.qzone, "field \'mQzone\'");
        unbinder.qzoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // mShare and mImage have no listener, so the unbinder keeps no reference to them and
        // unbind only nulls these fields.
        target.mShare = finder.castView((View) finder.findRequiredView(source, R.id.share, "field \'mShare\'"), R.id.share, "field \'mShare\'");
        target.mImage = finder.castView((View) finder.findRequiredView(source, R.id.image, "field \'mImage\'"), R.id.image, "field \'mImage\'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends ScreenShareImage.ContentView> implements Unbinder {
        private T target;
        View wechatView;
        View momentView;
        View qqView;
        View qzoneView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        public void unbind() {
            // A null target means unbind already ran; calling it again throws rather than
            // dereferencing the cleared view fields.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.target.mWechat = null;
                this.target.mMoment = null;
                this.target.mQq = null;
                this.target.mQzone = null;
                this.target.mShare = null;
                this.target.mImage = null;
                this.wechatView.setOnClickListener(null);
                this.wechatView = null;
                this.momentView.setOnClickListener(null);
                this.momentView = null;
                this.qqView.setOnClickListener(null);
                this.qqView = null;
                this.qzoneView.setOnClickListener(null);
                this.qzoneView = null;
                this.target = null;
            }
        }
    }
}
