package com.zy.course.module.clazz.detail;

/**
 * Container for the class-detail contract types.
 */
public class ClazzDetailContract {

    /**
     * Declares no methods, so implementers take on no obligations from it.
     */
    public interface IPresenter {

    }
}
