/*
 * Declares the preview page's presenter interface, which declares no methods.
 */
package com.zy.course.module.clazz.preview;

public class ClazzPreviewContract {

    public interface IPresenter {

    }

}
