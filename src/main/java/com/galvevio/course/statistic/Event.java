/*
 * Fills this statistics map from an object produced by a Builder. The event class, action and name
 * come from the object's class hierarchy, and the entries come from its annotated non-null public
 * fields. On an error the stack trace is printed and the partly filled map is returned.
 */
package com.galvevio.course.statistic;

import com.galvevio.course.statistic.action.ActionMap;
import com.galvevio.course.statistic.annotation.Key;
import com.galvevio.course.statistic.annotation.Key1;
import com.galvevio.course.statistic.annotation.Key2;
import com.galvevio.course.statistic.annotation.Key3;
import com.galvevio.course.statistic.annotation.Key4;
import com.galvevio.course.statistic.annotation.Key5;
import com.galvevio.course.statistic.annotation.Key6;
import com.galvevio.course.statistic.annotation.Key7;
import com.galvevio.course.statistic.event.Builder;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;

public class Event extends ActionMap<Event> {

    public <E> Event build(Builder<E> builder) {
        // The class to instantiate is read from the type argument of the builder class's first
        // generic interface. The builder must therefore be a class, such as an anonymous class,
        // that directly implements Builder with a concrete type. If it does not, the cast or index
        // throws and the catch leaves the map unchanged. The event class also needs a public
        // no-argument constructor for newInstance.
        try {
            // 通过泛型类型值 实现方法 自动获取类
            Class<E> bean = (Class<E>) ((ParameterizedType) builder.getClass()
                    .getGenericInterfaces()[0]).getActualTypeArguments()[0];
            // 初始化对象
            E eventObject = builder.build(bean.newInstance());
            // Names come from three levels of the hierarchy: for a class Foo extending Bar
            // extending Baz, the event class is Baz, the action Bar and the name Foo.
            setEventClass(eventObject.getClass().getSuperclass().getSuperclass().getSimpleName());
            setEventAction(eventObject.getClass().getSuperclass().getSimpleName());
            setEventName(eventObject.getClass().getSimpleName());
            // 反射 获取属性和注解 实现自动赋值
            for (Field field : eventObject.getClass().getFields()) {
                // getFields returns public fields, inherited ones included. A field holding null
                // is skipped and adds no entry.
                if (field.get(eventObject) == null) {
                    continue;
                }
                // Only the first annotation found, in the order Key, then Key1 to Key7, is used.
                // Key writes a plain key; Key1 to Key7 write into slot k1 to k7, with the
                // annotation value as the entry name.
                if (field.isAnnotationPresent(Key.class)) {
                    put(field.getAnnotation(Key.class).value(),
                            field.get(eventObject).toString());
                } else if (field.isAnnotationPresent(Key1.class)) {
                    put("k1", field.getAnnotation(Key1.class).value(),
                            field.get(eventObject).toString());
                } else if (field.isAnnotationPresent(Key2.class)) {
                    put("k2", field.getAnnotation(Key2.class).value(),
                            field.get(eventObject).toString());
                } else if (field.isAnnotationPresent(Key3.class)) {
                    put("k3", field.getAnnotation(Key3.class).value(),
                            field.get(eventObject).toString());
                } else if (field.isAnnotationPresent(Key4.class)) {
                    put("k4", field.getAnnotation(Key4.class).value(),
                            field.get(eventObject).toString());
                } else if (field.isAnnotationPresent(Key5.class)) {
                    put("k5", field.getAnnotation(Key5.class).value(),
                            field.get(eventObject).toString());
                } else if (field.isAnnotationPresent(Key6.class)) {
                    put("k6", field.getAnnotation(Key6.class).value(),
                            field.get(eventObject).toString());
                } else if (field.isAnnotationPresent(Key7.class)) {
                    put("k7", field.getAnnotation(Key7.class).value(),
                            field.get(eventObject).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

}
