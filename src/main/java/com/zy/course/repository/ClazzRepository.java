/*
 * Declares an empty nested interface, CLAZZ_TYPE, inside an otherwise empty class.
 */
package com.zy.course.repository;

public class ClazzRepository {
    public interface CLAZZ_TYPE{

    }
}
