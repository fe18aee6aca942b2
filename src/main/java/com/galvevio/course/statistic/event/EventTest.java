/*
 * Demo that creates an event object by reflection, lets a Builder fill it, and prints its class
 * chain and annotated fields.
 */
package com.galvevio.course.statistic.event;

import com.galvevio.course.statistic.annotation.Key;
import com.galvevio.course.statistic.annotation.Key1;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;

public class EventTest {

    /**
     * The event type is read from the builder class's first generic interface. This works only
     * when the builder's class directly implements Builder with a concrete type argument, as the
     * anonymous class in main does. newInstance then needs an accessible no-argument constructor.
     * Public fields, inherited ones included, are printed when non-null, with Key checked before
     * Key1. Any exception is printed and swallowed, and this is returned for chaining.
     */
    public <E> EventTest createEvent(Builder<E> builder) {
        try {
            E event = builder.build((E) (((Class) ((ParameterizedType) (builder.getClass().getGenericInterfaces()[0])).getActualTypeArguments()[0]).newInstance()));
            System.out.println("e_n: " + event.getClass().getSuperclass().getSuperclass().getSimpleName());
            System.out.println("e_a: " + event.getClass().getSuperclass().getSimpleName());
            System.out.println("e_c: " + event.getClass().getSimpleName());
            Field[] fields = event.getClass().getFields();
            for (Field field : fields) {
                if (field.get(event) == null) {
                    continue;
                }
                if (field.isAnnotationPresent(Key.class)) {
                    System.out.println("name: " + field.getAnnotation(Key.class).value() + ", value: " + field.get(event).toString());
                } else if (field.isAnnotationPresent(Key1.class)) {
                    System.out.println("key: key1, name: " + field.getAnnotation(Key1.class).value() + ", value: " + field.get(event).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public static void main(String[] args) {
        new EventTest()
                .createEvent(new Builder<EventObject.live.vote.vote_show_single>() {
                    @Override
                    public EventObject.live.vote.vote_show_single build(EventObject.live.vote.vote_show_single s) {
                        // Only these two fields are set, so only they can pass the null check and
                        // be printed.
                        s.clazz_plan_id = "1";
                        s.id = "2";
                        return s;
                    }
                });
    }

}
