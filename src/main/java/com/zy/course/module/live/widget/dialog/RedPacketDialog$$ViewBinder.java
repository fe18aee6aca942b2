/*
 * Binds the views of a RedPacketDialog. bind looks up each of nine layout ids in the source
 * through the Finder, casts each view to its field's type and assigns it onto the target. It then
 * returns an Unbinder tied to that same target. Every lookup is a required one, so each id must
 * exist in the dialog's layout before bind runs.
 */
package com.zy.course.module.live.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zy.course.R;

public class RedPacketDialog$$ViewBinder<T extends RedPacketDialog> implements ViewBinder<T> {
    public RedPacketDialog$$ViewBinder() {
    }

    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created before any lookup but is returned only once all nine views
        // resolve. A missing id or a wrong view type makes findRequiredView or castView throw,
        // leaving the fields assigned so far already set.
        RedPacketDialog$$ViewBinder.InnerUnbinder unbinder = this.createUnbinder(target);
        target.iv_openPackets = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.iv_openPackets, "field 'iv_openPackets'"), R.id.iv_openPackets, "field 'iv_openPackets'");
        target.tv_PacketsText = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_PacketsText, "field 'tv_PacketsText'"), R.id.tv_PacketsText, "field 'tv_PacketsText'");
        target.tv_TeacherName = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_TeacherName, "field 'tv_TeacherName'"), R.id.tv_TeacherName, "field 'tv_TeacherName'");
        target.iv_avater = (SimpleDraweeView)finder.castView((View)finder.findRequiredView(source, R.id.iv_avater, "field 'iv_avater'"), R.id.iv_avater, "field 'iv_avater'");
        target.top_cover = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.top_cover, "field 'top_cover'"), R.id.top_cover, "field 'top_cover'");
        target.close_btn = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.close_btn, "field 'close_btn'"), R.id.close_btn, "field 'close_btn'");
        target.time_duration = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.time_duration, "field 'time_duration'"), R.id.time_duration, "field 'time_duration'");
        target.CoinNum = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.CoinNum, "field 'CoinNum'"), R.id.CoinNum, "field 'CoinNum'");
        target.iv_no_coin = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.iv_no_coin, "field 'iv_no_coin'"), R.id.iv_no_coin, "field 'iv_no_coin'");
        return unbinder;
    }

    protected RedPacketDialog$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new RedPacketDialog$$ViewBinder.InnerUnbinder(target);
    }

    protected static class InnerUnbinder<T extends RedPacketDialog> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // Unbinding only drops the reference to the target and leaves the view fields it set
            // assigned. A second call finds target null and throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target = null;
        }
    }
}
