/*
 * Claims any throwable whose inspected stack frames include a class from the master.flame.danmaku
 * package. It records an error_danmaku event and passes the throwable to ExceptionUtil.report.
 * Returning true keeps the throwable from reaching later strategies and the default handler.
 */
package com.galvevio.course.application.crash.handler.strategy;

import com.galvevio.course.application.crash.stackparse.StackTraceUtil;
import com.galvevio.course.application.crash.stackparse.strategy.StackInPackageStrategy;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.module.live.repository.TempRepository;

public class DanmakuExceptionStrategy implements ExceptionHandlerStrategy {

    @Override
    public boolean handle(final Throwable throwable) {
        // Only this throwable's own frames are checked, not those of its cause. containsFrame
        // returns false for null, so the toString call in fillEvent never runs on a null
        // throwable.
        if (StackTraceUtil.containsFrame(throwable, new StackInPackageStrategy("master.flame.danmaku."))) {
            SszStatisticsManager.Event().build(
                    new Builder<EventObject.error_report.danmaku.error_danmaku>() {

                        @Override
                        public EventObject.error_report.danmaku.error_danmaku build(EventObject.error_report.danmaku.error_danmaku event) {
                            // build only delegates to fillEvent, which reads the captured
                            // throwable. The parameter is declared final so that this anonymous
                            // class can capture it.
                            return fillEvent(event);
                        }

                        public EventObject.error_report.danmaku.error_danmaku fillEvent(EventObject.error_report.danmaku.error_danmaku event) {
                            // The event stores the clazz plan id together with the exception's
                            // toString, which includes its class name.
                            event.clazz_plan_id = TempRepository.clazzPlanId;
                            event.error_message = throwable.toString();
                            return event;
                        }
                    }
            ).record();
            ExceptionUtil.report(throwable);
            return true;
        }
        return false;
    }
}
