package com.galvevio.common.component.popupwindow;

import android.view.View;

import com.galvevio.course.statistic.aspect.ActionClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MultitermSelector$ConfirmView$2 implements View.OnClickListener {
    private static final JoinPoint.StaticPart onClickStaticPart;
    MultitermSelector.ConfirmView confirmView;

    static {
        Factory factory = new Factory("MultitermSelector.java", MultitermSelector$ConfirmView$2.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.galvevio.common.component.popupwindow.MultitermSelector$ConfirmView$2", "android.view.View", "v", "", "void"), 709);
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart,this,this,v);
            ActionClickAspect.aspectOf().cutClickFromPopupWindow(joinPoint, v);
            ActionClickAspect.aspectOf().onClickFromView(joinPoint,v);
            // Sets dismissState to 1 before dismissing, so the dismiss listener commits the
            // selected flags as current and passes the chain to onConfirm.
            confirmView.selector.confirm();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Throws the caught throwable unchanged. The cast is unchecked, so checked exceptions pass
        // through without wrapping.
        throw (T) thrown;
    }
}
