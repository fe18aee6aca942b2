/*
 * Nests two empty interfaces and two empty annotation types, none of which declares members.
 */
package com.zy.course.constant;

public class ConstExercise {

    public interface QuestionType {
    }

    public @interface QUESTION_TYPE {
    }

    public interface Status {
    }

    public @interface STATUS {
    }

}
