/*
 * Logs each non-null NATS message delivered to a MessageHandler.onMessage implementation as a
 * "nats_receive" action keyed by its subject, with the payload text saved as info.
 */
package com.galvevio.course.statistic.aspect;

import android.text.TextUtils;

import com.zy.mvvm.function.database.entity.ActionEntity;

import io.nats.client.Message;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

@Aspect
public class ActionNatsAspect extends BaseAspect {
    private static final String POINT_NATS_MESSAGE = "execution(* io.nats.client.MessageHandler+.onMessage(..)) && args(msg)";

    @Before(POINT_NATS_MESSAGE)
    public void onNatsMessageReceive(JoinPoint joinPoint, Message msg) throws Throwable {
        if (msg == null) return;

        try {
            String data = new String(msg.getData());

            ActionEntity actionEntity = new ActionEntity();
            actionEntity.action = "nats_receive";
            actionEntity.action_id = msg.getSubject();
            // An empty payload is stored as "{}" rather than as an empty string.
            actionEntity.info = TextUtils.isEmpty(data) ? "{}" : data;
            saveAction(actionEntity);
        } catch (Exception e) {
            // Failures here are only printed, whereas the other aspects report theirs through
            // ExceptionUtil.
            e.printStackTrace();
        }
    }

}
