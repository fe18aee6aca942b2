/*
 * Reports and claims five exception types so that ExceptionHandlerImpl never passes them to the
 * default handler; any other type, or null, returns false.
 */
package com.galvevio.course.application.crash.handler.strategy;

import android.view.WindowManager;

import com.galvevio.course.utils.ExceptionUtil;

import java.util.concurrent.TimeoutException;

public class IgnoreExceptionStrategy implements ExceptionHandlerStrategy {

    @Override
    public boolean handle(Throwable ex) {
        // instanceof also accepts subclasses, for example NumberFormatException and
        // ArrayIndexOutOfBoundsException.
        if (ex instanceof IllegalArgumentException ||
            ex instanceof IndexOutOfBoundsException ||
            ex instanceof IllegalAccessError ||
            ex instanceof TimeoutException ||
            ex instanceof WindowManager.BadTokenException) {
            ExceptionUtil.report(ex);
            return true;
        }
        return false;
    }

}
