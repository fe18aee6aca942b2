/*
 * Connects BigImgDialog's img_notes field to its layout view for ButterKnife. bind looks up the
 * required view by id in source, casts it to PhotoView, stores it on the target, and returns an
 * unbinder.
 */
package com.galvevio.course.module.main.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.bm.library.PhotoView;
import com.galvevio.course.R;

public class BigImgDialog$$ViewBinder<T extends BigImgDialog> implements ViewBinder<T> {
    public BigImgDialog$$ViewBinder() {
    }

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = this.createUnbinder(target);
        // findRequiredView fails, citing the field description in its message, if the id is absent
        // from source.
        View view = (View)finder.findRequiredView(source, R.id.img_notes, "field 'img_notes'");
        target.img_notes = (PhotoView)finder.castView(view, R.id.img_notes, "field 'img_notes'");
        return unbinder;
    }

    protected BigImgDialog$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new BigImgDialog$$ViewBinder.InnerUnbinder(target);
    }

    protected static class InnerUnbinder<T extends BigImgDialog> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind throws. unbind only drops the unbinder's own reference and leaves
            // target.img_notes set.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target = null;
        }
    }
}
