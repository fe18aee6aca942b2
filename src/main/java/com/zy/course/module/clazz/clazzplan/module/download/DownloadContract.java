/*
 * Marker interfaces for the download module's view and presenter; neither declares any methods.
 */
package com.zy.course.module.clazz.clazzplan.module.download;

public class DownloadContract {

    public interface IView {

    }

    public interface IPresenter {

    }
}
