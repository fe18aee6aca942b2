/*
 * Binds the two clickable views of a NewbieReceivedGiftDialog by id, casts them into the dialog's
 * fields and routes both their clicks to the dialog's single onViewClicked handler. bindViews
 * fills an InnerUnbinder with each bound view, so that a later unbind() can detach both listeners
 * and null the dialog's fields. unbind() may run only once, because the unbinder's target
 * reference also serves as its bound flag.
 */
package com.galvevio.course.module.main.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.course.R;

public class NewbieReceivedGiftDialog$$ViewBinder<T extends NewbieReceivedGiftDialog>
implements ViewBinder<T> {

    public Unbinder bind(Finder finder, T target, Object source) {
        return this.bindViews(finder, target, source);
    }

    public Unbinder bindViews(Finder finder, final T target, Object source) {
        InnerUnbinder<T> innerUnbinder = this.createUnbinder(target);
        // findRequiredView fails when the id is absent from the source, and the description string
        // names the field and method in that failure.
        View view = (View)finder.findRequiredView(source, R.id.newbieReceivedGiftBtn, "field 'mNewbieReceivedGiftBtn' and method 'onViewClicked'");
        target.mNewbieReceivedGiftBtn = (ImageView)finder.castView(view, R.id.newbieReceivedGiftBtn, "field 'mNewbieReceivedGiftBtn'");
        // Kept in the unbinder so unbind() can clear this view's listener later.
        innerUnbinder.newbieBtnView = view;
        // A debouncing listener drops rapid repeat clicks before they reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener(){

            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The same local is reused for the second view; onViewClicked tells the two views apart
        // only by id.
        view = (View)finder.findRequiredView(source, R.id.layoutRoot, "field 'mLayoutRoot' and method 'onViewClicked'");
        target.mLayoutRoot = (RelativeLayout)finder.castView(view, R.id.layoutRoot, "field 'mLayoutRoot'");
        innerUnbinder.layoutRootView = view;
        view.setOnClickListener(new DebouncingOnClickListener(){

            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        return innerUnbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T t) {
        return new InnerUnbinder<T>(t);
    }

    protected static class InnerUnbinder<T extends NewbieReceivedGiftDialog>
    implements Unbinder {
        View layoutRootView;
        private T target;
        View newbieBtnView;

        protected InnerUnbinder(T t) {
            this.target = t;
        }

        @Override
        public void unbind() {
            // target becomes null after the first unbind, so a second call throws here instead of
            // dereferencing null.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            // Each listener is cleared before its view reference is dropped; otherwise the
            // anonymous listener would keep holding the dialog.
            this.newbieBtnView.setOnClickListener(null);
            this.newbieBtnView = null;
            this.target.mNewbieReceivedGiftBtn = null;
            this.layoutRootView.setOnClickListener(null);
            this.layoutRootView = null;
            this.target.mLayoutRoot = null;
            this.target = null;
        }
    }

}
