/*
 * Binds the nine annotated views of RedPackagesDialog. bindViews looks each one up in the source
 * by its id, casts it to the field's declared type and assigns it straight into the dialog's
 * public field. bind only delegates to bindViews. The returned InnerUnbinder holds the dialog
 * until unbind is called, and unbinding drops only that reference, so the dialog's view fields
 * keep their values.
 */
package com.galvevio.course.module.main.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.course.R;

public class RedPackagesDialog$$ViewBinder<T extends RedPackagesDialog> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return bindViews(finder, target, source);
    }

    /**
     * findRequiredView throws if an id is absent from the layout, and castView throws if the view
     * is not of the field's type, so one missing or mistyped view fails the whole bind. The quoted
     * field names appear in those error messages.
     */
    public Unbinder bindViews(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;

        view = (View) finder.findRequiredView(source, R.id.iv_openPackets, "field 'iv_openPackets'");
        target.iv_openPackets = (ImageView) finder.castView(view, R.id.iv_openPackets, "field 'iv_openPackets'");

        view = (View) finder.findRequiredView(source, R.id.tv_PacketsText, "field 'tv_PacketsText'");
        target.tv_PacketsText = (TextView) finder.castView(view, R.id.tv_PacketsText, "field 'tv_PacketsText'");

        view = (View) finder.findRequiredView(source, R.id.tv_TeacherName, "field 'tv_TeacherName'");
        target.tv_TeacherName = (TextView) finder.castView(view, R.id.tv_TeacherName, "field 'tv_TeacherName'");

        view = (View) finder.findRequiredView(source, R.id.iv_avater, "field 'iv_avater'");
        target.iv_avater = (SimpleDraweeView) finder.castView(view, R.id.iv_avater, "field 'iv_avater'");

        view = (View) finder.findRequiredView(source, R.id.top_cover, "field 'top_cover'");
        target.top_cover = (ImageView) finder.castView(view, R.id.top_cover, "field 'top_cover'");

        view = (View) finder.findRequiredView(source, R.id.close_btn, "field 'close_btn'");
        target.close_btn = (ImageView) finder.castView(view, R.id.close_btn, "field 'close_btn'");

        view = (View) finder.findRequiredView(source, R.id.time_duration, "field 'time_duration'");
        target.time_duration = (TextView) finder.castView(view, R.id.time_duration, "field 'time_duration'");

        view = (View) finder.findRequiredView(source, R.id.CoinNum, "field 'CoinNum'");
        target.CoinNum = (TextView) finder.castView(view, R.id.CoinNum, "field 'CoinNum'");

        view = (View) finder.findRequiredView(source, R.id.iv_no_coin, "field 'iv_no_coin'");
        target.iv_no_coin = (ImageView) finder.castView(view, R.id.iv_no_coin, "field 'iv_no_coin'");

        return unbinder;
    }

    /**
     * Protected, so a subclass binder can override it to return its own InnerUnbinder subclass.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends RedPackagesDialog> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * The null check makes a second unbind throw instead of passing silently.
         */
        @Override
        public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target = null;
        }

    }
}
