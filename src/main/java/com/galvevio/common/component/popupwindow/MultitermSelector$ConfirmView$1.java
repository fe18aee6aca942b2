package com.galvevio.common.component.popupwindow;

import android.view.View;

import com.galvevio.course.statistic.aspect.ActionClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MultitermSelector$ConfirmView$1 implements View.OnClickListener {

    private static final JoinPoint.StaticPart onClickStaticPart;
    MultitermSelector.ConfirmView confirmView;

    static {
        Factory factory = new Factory("MultitermSelector.java", MultitermSelector$ConfirmView$1.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.galvevio.common.component.popupwindow.MultitermSelector$ConfirmView$1", "android.view.View", "v", "", "void"), 703);
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart,this,this,v);
            // Both aspect hooks run before the popup is dismissed.
            ActionClickAspect.aspectOf().cutClickFromPopupWindow(joinPoint, v);
            ActionClickAspect.aspectOf().onClickFromView(joinPoint,v);
            // This button cancels rather than confirms. dismissState becomes 0, so on dismiss the
            // selection is restored from the current flags and the listener receives onCancel.
            confirmView.selector.cancel();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
