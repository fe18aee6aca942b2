/*
 * Reflection helpers that look up fields and methods along a class's superclass chain and then
 * read, write or invoke them with access checks turned off. getField and getMethod do the lookups.
 * The overloads that take a className load the class by name, use those lookups, and on failure
 * print the stack trace and return null or do nothing. getFields and getClassHierarchy list fields
 * or classes across the chain.
 */
package com.galvevio.base.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ReflectUtils {
    /**
     * Zero-length arrays that callers can pass as the type and argument lists of a no-argument
     * method.
     */
    public static final Class<?>[] EMPTY_CLASSES = {};
    public static final Object[] EMPTY_ARGS = {};

    /**
     * 尝试在指定类中获取指定名的字段，查找父类
     *
     * @param cls                待查找字段的类
     * @param name               待查找字段的名字
     * @param declaredOnly       true只查找类中声明的字段；false使用反射
     * @param checkSuperClassFed true没有在当前类中找到，则继续查找其父类；false不再查找其父类
     */
    public static Field getField(Class<?> cls, String name, boolean declaredOnly, boolean checkSuperClassFed) {
        Field field = null;
        try {
            // With declaredOnly, any field declared in cls is found whatever its access; otherwise
            // only public fields are found, inherited ones included.
            field = declaredOnly ? cls.getDeclaredField(name) : cls.getField(name);
        } catch (NoSuchFieldException e) {
            if (checkSuperClassFed) {
                Class<?> superClass = cls.getSuperclass();
                // The walk goes up until a match or until the chain ends past Object. The first
                // match, the one closest to cls, wins, so a field that a subclass hides resolves
                // to the subclass's field.
                while (field == null && superClass != null) {
                    try {
                        field = declaredOnly ? superClass.getDeclaredField(name) : superClass.getField(name);
                    } catch (NoSuchFieldException e2) {
                    }
                    superClass = superClass.getSuperclass();
                }
            }
        }
        // Null when nothing matched; no lookup exception reaches the caller.
        return field;
    }

    /**
     * 尝试在指定类中获取指定名的字段
     * 等同于：getField(cls, name, true, true)
     *
     * @param cls  待查找字段的类
     * @param name 待查找字段的名字
     */
    public static Field getField(Class<?> cls, String name) {
        return getField(cls, name, true, true);
    }

    /**
     * 获取指定类中定义的 / 反射的 字段，可以获取其父类的字段
     *
     * @param cls                     待查找字段的类
     * @param declared                true只查找类中声明的字段；false使用反射
     * @param includeSuperClass       true查找结果包含其继承链的字段；false不包含
     * @param checkSuperClassFed      true包含整个继承链；false只包含当前类及其直接父类
     * @param startFromTopMostOfClass true从最远的（基类）开始查找；false从最新的（自己）开始查找
     */
    public static List<Field> getFields(Class<?> cls, boolean declared, boolean includeSuperClass,
                                         boolean checkSuperClassFed, boolean startFromTopMostOfClass) {
        List<Field> fields = new ArrayList<Field>();
        if (includeSuperClass) {
            List<Class<?>> superClassList = null;
            // The full chain, ordered from cls up to Object.
            if (checkSuperClassFed) {
                superClassList = getClassHierarchy(cls, true);
            } else {// 不检查父类，则只向上查找一级
                // Otherwise the list has at most two entries: cls and its direct superclass.
                superClassList = new ArrayList<Class<?>>(2);
                superClassList.add(cls);
                Class<?> superClass = cls.getSuperclass();
                if (superClass != null) {
                    superClassList.add(superClass);
                }
            }
            if (startFromTopMostOfClass) {
                // Walks the list backwards, so base-class fields come first: for B extends A, the
                // order is Object's fields, then A's, then B's.
                for (int i = superClassList.size() - 1; i > -1; i--) {
                    // With declared false, getFields already includes inherited public fields, so
                    // a public field appears once for each class in the list that inherits it.
                    Field[] flds = declared ? superClassList.get(i).getDeclaredFields() : superClassList.get(i).getFields();
                    for (Field fld : flds) {
                        fields.add(fld);
                    }
                }
            } else {
                for (int i = 0; i < superClassList.size(); i++) {
                    Field[] flds = declared ? superClassList.get(i).getDeclaredFields() : superClassList.get(i).getFields();
                    for (Field fld : flds) {
                        fields.add(fld);
                    }
                }
            }
        } else {
            // Only cls's own fields, in the order reflection reports them, which the platform does
            // not fix.
            Field[] flds = declared ? cls.getDeclaredFields() : cls.getFields();
            for (Field fld : flds) {
                fields.add(fld);
            }
        }
        return fields;
    }

    /**
     * 获取指定类中定义的字段，同时获取其父类定义的字段，以及其父类的父类
     * 等同于：getFields(cls, true, true, true, true)
     */
    public static List<Field> getFields(Class<?> cls) {
        return getFields(cls, true, true, true, true);
    }

    /**
     * 为指定类的指定字段名赋值
     *
     * @param obj                目标对象
     * @param name               字段名
     * @param value              待赋的值
     * @param declaredOnly       true只查找类中声明的字段；false使用反射
     * @param checkSuperClassFed 没有找到时，是否向其父类查找
     * @return 赋值是否成功
     */
    public static boolean setField(Object obj, String name, Object value, boolean declaredOnly, boolean checkSuperClassFed) {
        // The lookup starts at the runtime class. With declaredOnly, a field declared in a
        // superclass is found only when checkSuperClassFed is true.
        Field field = getField(obj.getClass(), name, declaredOnly, checkSuperClassFed);
        if (field != null) {
            try {
                // Access checks are lifted so private fields can be written. An
                // IllegalArgumentException from a value of the wrong type is not caught and
                // reaches the caller.
                field.setAccessible(true);
                field.set(obj, value);
                return true;
            } catch (IllegalAccessException e) {
            }
        }
        return false;
    }

    /**
     * 获取指定类的指定方法，若未找到则查找父类的
     *
     * @param cls                    待查找方法的类
     * @param declaredOnly           true只查找类中声明的方法；false使用反射
     * @param checkSuperClassMethods true没有在当前类中找到，则继续查找其父类；false不再查找其父类
     * @param name                   待查找方法的名字
     * @param parameterTypes         待查找方法的参数类型
     */
    public static Method getMethod(Class<?> cls, boolean declaredOnly, boolean checkSuperClassMethods, String name, Class<?>... parameterTypes) {
        Method method = null;
        try {
            // Parameter types must match exactly: a method declared with an Object parameter is
            // not found when String is asked for.
            method = declaredOnly ? cls.getDeclaredMethod(name, parameterTypes) : cls.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            if (checkSuperClassMethods) {
                Class<?> superClass = cls.getSuperclass();
                // superClass advances only inside the catch, because a found method ends the loop.
                while (method == null && superClass != null) {
                    try {
                        method = declaredOnly ? superClass.getDeclaredMethod(name, parameterTypes) : superClass.getMethod(name, parameterTypes);
                    } catch (NoSuchMethodException e1) {
                        superClass = superClass.getSuperclass();
                    }
                }
            }
        }
        return method;
    }

    /**
     * 获取指定类的指定方法，允许反射且可查找父类的
     *
     * @param cls            待查找方法的类
     * @param name           待查找方法的名字
     * @param parameterTypes 待查找方法的参数类型
     */
    public static Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        // declaredOnly is true, so private methods of cls and its ancestors are found.
        return getMethod(cls, true, true, name, parameterTypes);
    }

    public static Object invokeMethod(String className, String methodName, Object instance, Class[] parameterTypes, Object[] params) {
        try {
            // A missing class ends in the catch below, and null is returned.
            Class cls = Class.forName(className);
            Method method = ReflectUtils.getMethod(cls, methodName, parameterTypes);
            method.setAccessible(true);
            if (method != null) {
                // For a static method the instance is ignored, which lets the four-argument
                // overload pass null. A void method also returns null, the same value as a
                // failure.
                return method.invoke(instance, params);
            }
        } catch (Exception e) {
            // Every failure is printed and turned into null, including an exception thrown by the
            // invoked method, which arrives wrapped in InvocationTargetException.
            e.printStackTrace();
        }

        return null;
    }

    public static Object invokeMethod(String className, String methodName, Class[] parameterTypes, Object[] params) {
        return invokeMethod(className, methodName, null, parameterTypes, params);
    }

    public static Object getFieldValue(String className, Object instance, String fieldName) {
        try {
            Class cls = Class.forName(className);
            // The field is looked up on the named class, not on the instance's runtime class, so
            // className itself or one of its ancestors must declare it.
            Field field = ReflectUtils.getField(cls, fieldName);
            if (field != null) {
                field.setAccessible(true);
                // For a static field the instance argument is ignored, which the two-argument
                // overload relies on.
                return field.get(instance);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 为类中的成员赋值
     *
     * @param className 字段所在类的全路径类名
     * @param fieldName 字段名
     * @param instance  调用者
     * @param value     字段值
     */
    public static void setFieldValue(String className, String fieldName, Object instance, Object value) {
        try {
            Class cls = Class.forName(className);
            Field field = ReflectUtils.getField(cls, fieldName);
            if (field != null) {
                field.setAccessible(true);
                // Exceptions not listed below propagate, such as a NullPointerException when
                // instance is null for an instance field.
                field.set(instance, value);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public static Object getFieldValue(String className, String fieldName) {
        // Passes null as the instance, so only static fields yield a value.
        return getFieldValue(className, null, fieldName);
    }

    public static void setFieldValue(String className, String fieldName, Object value) {
        setFieldValue(className, fieldName, null, value);
    }

    /**
     * 获取类及其超类的继承链
     *
     * @param cls                 当前类
     * @param includeCurrentClass true结果包含当前类，false不包含
     */
    public static List<Class<?>> getClassHierarchy(Class<?> cls, boolean includeCurrentClass) {
        List<Class<?>> classHierarchyList = new ArrayList<Class<?>>();
        if (!includeCurrentClass) {
            // Drops cls itself before the walk; for Object or an interface this leaves null and
            // the list stays empty.
            cls = cls.getSuperclass();
        }
        while (cls != null) {
            // The list runs from cls first to Object last, for example ArrayList, AbstractList,
            // AbstractCollection, Object.
            classHierarchyList.add(cls);
            cls = cls.getSuperclass();
        }
        return classHierarchyList;
    }
}
