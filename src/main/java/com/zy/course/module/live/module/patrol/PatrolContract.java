/*
 * Declares the patrol roles: the presenter reacts to entrance taps, picked pictures and reupload
 * requests and exposes the upload count, while the model keeps picture url, status, upload state
 * and count and uploads pictures.
 */
package com.zy.course.module.live.module.patrol;

public class PatrolContract {
    public interface IView {

    }

    public interface IPresenter {
        void onPatrolClick();
        void onPictureSelected(String path);
        void onReupload();

        int getUploadCount();
    }

    public interface IModel {
        void setPictureUrl(String url);
        String getPictureUrl();

        void setStatus(int status);
        int getStatus();

        void resetState();

        void uploadPicture(String path);

        void setUploadState(int status);
        int getUploadState();

        void setUploadCount(int count);
        int getUploadCount();
    }

    public interface IStatistics {

    }
}
