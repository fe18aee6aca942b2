/*
 * Keeps patrol state in the PatrolRepository fetched from RepositoryManager on each access, so
 * this object holds none itself. It delegates picture upload to that repository and passes the
 * outcome back to the presenter's onUploadSuccess or onUploadFailed.
 */
package com.zy.course.module.live.module.patrol;

import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.PatrolRepository;
import com.zy.course.module.video.BaseModel;

public class PatrolModel extends BaseModel<PatrolPresenter> implements PatrolContract.IModel {
    public PatrolModel(PatrolPresenter presenter) {
        super(presenter);
    }

    private PatrolRepository getRepository() {
        return  RepositoryManager.getRepository(PatrolRepository.class);
    }

    @Override
    public void setPictureUrl(String url) {
        getRepository().pictureUrl = url;
    }

    @Override
    public String getPictureUrl() {
        return getRepository().pictureUrl;
    }

    @Override
    public void setStatus(int status) {
        getRepository().status = status;
    }

    @Override
    public int getStatus() {
        // Looks the repository up inline, the same way getRepository does.
        return RepositoryManager.getRepository(PatrolRepository.class).status;
    }

    @Override
    public void resetState() {
        // Nulling pictureUrl is what lets startPatrol begin a new session, and it turns endPatrol
        // and onUploadStateChanged into no-ops until then. Status -99 matches no case in
        // PatrolPresenter's switches, so entrance taps do nothing after a reset.
        getRepository().pictureUrl = null;
        getRepository().status = -99;
        getRepository().uploadState = 1;
        getRepository().uploadCount = 0;
    }

    @Override
    public void uploadPicture(String path) {
        // Both outcomes go back to the presenter, which dismisses the loading view in either case.
        getRepository().uploadPicture(path, new PatrolRepository.OnUploadPictureCallback() {
            @Override
            public void onUploadSuccess(String pictureUrl) {
                presenter.onUploadSuccess(pictureUrl);
            }

            @Override
            public void onUploadFailed(String message) {
                presenter.onUploadFailed(message);
            }
        });
    }

    @Override
    public void setUploadState(int status) {
        getRepository().uploadState = status;
    }

    @Override
    public int getUploadState() {
        return getRepository().uploadState;
    }

    @Override
    public void setUploadCount(int count) {
        getRepository().uploadCount = count;
    }

    @Override
    public int getUploadCount() {
        return getRepository().uploadCount;
    }
}
