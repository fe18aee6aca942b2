/*
 * Binds ContentView's annotated fields to views found in a source by id and routes clicks on the
 * reset and close views to its onViewClicked. bind delegates to bindViews, which looks up each id
 * with findRequiredView, casts it to the field's type, and keeps the two clickable views on the
 * returned InnerUnbinder.
 */
package com.galvevio.course.module.main.screen.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.airbnb.lottie.LottieAnimationView;
import com.galvevio.course.R;

public class ScreenMain$ContentView$$ViewBinder<T extends ScreenMain.ContentView> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return bindViews(finder, target, source);
    }

    public Unbinder bindViews(Finder finder, final T target, Object source) {

        // Created first so the clickable views can be stored on it as they are found.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        target.mIvGuide = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivGuide, "field 'mIvGuide'"), R.id.ivGuide,
                "field 'mIvGuide'");
        target.mTvGuide = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvGuide, "field 'mTvGuide'"), R.id.tvGuide,
                "field 'mTvGuide'");
        target.mBirthdayAnimation = (LottieAnimationView) finder.castView((View) finder.findRequiredView(source, R.id.birthdayAnimation,
                "field 'mBirthdayAnimation'"), R.id.birthdayAnimation, "field 'mBirthdayAnimation'");
        // The ivreset view is both the mIvreset field and a click source, so it is looked up once
        // and reused for both.
        view = (View) finder.findRequiredView(source, R.id.ivreset, "field 'mIvreset' and method 'onViewClicked'");
        target.mIvreset = (ImageView) finder.castView(view, R.id.ivreset, "field 'mIvreset'");
        unbinder.resetView = view;
        // DebouncingOnClickListener filters rapid repeat clicks before calling doClick; target is
        // final so the anonymous listener can capture it.
        unbinder.resetView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        target.mTouch = (View) finder.findRequiredView(source, R.id.touch, "field 'mTouch'");
        // ivClose is bound only for its click; its view is kept on the unbinder, not on any target
        // field.
        unbinder.closeView = (View) finder.findRequiredView(source, R.id.ivClose, "method 'onViewClicked'");
        unbinder.closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        return unbinder;
    }


    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends ScreenMain.ContentView> implements Unbinder {
        private T target;
        View resetView;
        View closeView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // Unbinding only drops the target reference; a second call throws because target is
            // already null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target = null;
        }
    }
}
