/*
 * Binds LiveStatusView's three indicator views by id and later clears them. bind finds each
 * required view in source through Finder and writes it into the target's package-visible fields,
 * then returns an InnerUnbinder that holds the target. unbind nulls those fields and drops the
 * target, so a second call throws IllegalStateException.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galvevio.course.R;

public class LiveStatusView$$ViewBinder<T extends LiveStatusView> implements ViewBinder<T> {
    
    @Override
    public butterknife.Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // The string names the field for the error raised when the id is absent from source.
        target.mIm = (android.view.View) finder.findRequiredView(source, R.id.im, "field 'mIm'");
        target.mNats = (android.view.View) finder.findRequiredView(source, R.id.nats, "field 'mNats'");
        target.mX5 = (android.view.View) finder.findRequiredView(source, R.id.x5, "field 'mX5'");
        return unbinder;
    }
    
    /**
     * Protected so a subclass binder can return its own unbinder type.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }
    
    protected static class InnerUnbinder<T extends LiveStatusView> implements Unbinder {
        private T target;
        
        protected InnerUnbinder(T target) {
            this.target = target;
        }
        
        public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }
        
        /**
         * Overridable so a subclass can clear extra bindings before target is dropped.
         */
        protected void unbind(T target) {
            target.mIm = null;
            target.mNats = null;
            target.mX5 = null;
        }
    }
}
