/*
 * Connects the debug view's menu list and toggle button to their views in the inflated layout, and
 * returns an object that undoes both connections. bind looks up each required view in the source,
 * assigns the list field, and attaches a debounced click listener that forwards to onViewClicked.
 * The returned unbinder keeps the button so it can detach that listener later, and it works only
 * once.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.course.R;

public class LiveRoomDebugView$$ViewBinder<T extends LiveRoomDebugView> implements ViewBinder<T> {
    protected static class InnerUnbinder<T extends LiveRoomDebugView> implements Unbinder {
        /**
         * Holds the button so unbind can remove its listener; bind fills it in right after the
         * unbinder is created.
         */
        View btnShowMenu;
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * Setting target to null after the first call is what makes a second call reach the
         * IllegalStateException.
         */
        public final void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbind(this.target);
            this.target = null;
        }

        /**
         * Clears the bound list field and the button listener, so neither keeps the view alive
         * after unbinding.
         */
        protected void unbind(T target) {
            target.mRvMenu = null;
            this.btnShowMenu.setOnClickListener(null);
        }
    }

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder comes from an overridable factory, so a subclass can return one that also
        // clears its own bindings.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        target.mRvMenu = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_menu, "field 'mRvMenu'"), R.id.rv_menu, "field 'mRvMenu'");
        View view = (View) finder.findRequiredView(source, R.id.btn_show_menu, "method 'onViewClicked'");
        unbinder.btnShowMenu = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }
}
