package com.galvevio.common.component.popupwindow;

import android.view.View;

import com.galvevio.course.statistic.aspect.ActionClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * This click handler only cancels. The popup closes and onCancelled restores the last confirmed
 * state. It reports to cutClickFromPopupWindow only, not to onClickFromView.
 */
class MultitermSelector$1 implements View.OnClickListener {
    private static final JoinPoint.StaticPart onClickStaticPart;
    MultitermSelector selector;

    static {
        Factory factory = new Factory("MultitermSelector.java", MultitermSelector$1.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.galvevio.common.component.popupwindow.MultitermSelector$1", "android.view.View", "v", "", "void"), 131);
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart,this,this,v);
            ActionClickAspect.aspectOf().cutClickFromPopupWindow(joinPoint, v);
            selector.cancel();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
