/*
 * Connects a SelectScoreView's seven views by resource id and routes clicks on five of them to the
 * target's onViewClicked. The back button, the three total options and the OK button each get
 * their own DebouncingOnClickListener, and onViewClicked tells them apart by view id. The unbinder
 * stores those five views, but its unbind only clears its target reference and removes no
 * listeners.
 */
package com.galvevio.course.module.main.screen.person.component;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.course.R;

public class SelectScoreView$$ViewBinder<T extends SelectScoreView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return bindViews(finder, target, source);
    }

    public Unbinder bindViews(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // The quoted text names both the field and the click method and is used only in the error
        // when the id is missing.
        view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
        target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
        unbinder.backView = view;
        // Butter Knife's debouncing listener ignores a click that comes too soon after a previous
        // one before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Every clickable view calls the same method; the view passed in carries the id
                // that decides the action.
                target.onViewClicked(view);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
        view = finder.findRequiredView(source, R.id.et_score, "field 'mEtScore'");
        target.mEtScore = finder.castView(view, R.id.et_score, "field 'mEtScore'");
        // The three total options share the handler; onViewClicked maps tv_p1, tv_p2 and tv_p3 to
        // indices 0, 1 and 2.
        view = finder.findRequiredView(source, R.id.tv_p1, "field 'mTvP1' and method 'onViewClicked'");
        target.mTvP1 = finder.castView(view, R.id.tv_p1, "field 'mTvP1'");
        unbinder.p1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_p2, "field 'mTvP2' and method 'onViewClicked'");
        target.mTvP2 = finder.castView(view, R.id.tv_p2, "field 'mTvP2'");
        unbinder.p2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_p3, "field 'mTvP3' and method 'onViewClicked'");
        target.mTvP3 = finder.castView(view, R.id.tv_p3, "field 'mTvP3'");
        unbinder.p3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_ok, "field 'mTvOk' and method 'onViewClicked'");
        target.mTvOk = finder.castView(view, R.id.tv_ok, "field 'mTvOk'");
        unbinder.okView = view;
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

    protected static class InnerUnbinder<T extends SelectScoreView> implements Unbinder {
        /**
         * Set in bindViews for the five clickable views; unbind as written neither reads nor
         * clears them.
         */
        View backView;
        View p1View;
        View p2View;
        View p3View;
        View okView;
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind fails here; the first only drops the target reference.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target = null;
        }

    }
}
