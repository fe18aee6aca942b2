/*
 * Keeps one registered object per runtime class and lets callers reach it by declaring an
 * anonymous Target whose type argument names that class.
 */
package com.zy.course.module.live.module;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Map;

public class LiveRouter {

    public interface Target<T>{
        void onResult(T target);
    }

    public static Map<Class,Object> targets = new HashMap<>();

    public static void register(Object target){
        targets.put(target.getClass(),target);
    }

    // Looks up the registered instance by the type argument of the Target implementation
    public static <T> void resolve(Target<T> target){
        try {
            // Works only when the Target's first declared interface is parameterized with a
            // concrete class; otherwise an exception is caught and printed and onResult is not
            // called.
            Class<T> clazz = (Class<T>) ((ParameterizedType) target.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
            if(targets.containsKey(clazz)){
                target.onResult((T) targets.get(clazz));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void clear(){
        targets.clear();
    }

}
