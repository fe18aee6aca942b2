/*
 * Fetches honor logs through the shared AchievementRepository and keeps the achievement shown flag
 * in that repository, so the flag outlives this model until RepositoryManager discards its cache.
 */
package com.zy.course.module.live.module.achievement;

import com.galvevio.course.service.net.bean.GetHonorLogResultBean;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.AchievementRepository;
import com.zy.course.module.video.BaseModel;

public class AchievementModel extends BaseModel<AchievementPresenter> implements AchievementContract.IModel {

    public AchievementModel(AchievementPresenter presenter) {
        super(presenter);
    }

    @Override
    public void fetchHonorLog(final String dismiss) {

        // dismiss is passed back untouched with the log data; on failure only the repository's
        // message is shown as a toast.
        RepositoryManager.getRepository(AchievementRepository.class).loadHonorLogs(new AchievementRepository.OnDataCallback() {
            @Override
            public void onHonorLogs(GetHonorLogResultBean honorLogs) {
                presenter.showAchievementDialog(dismiss,honorLogs.getData());
            }

            @Override
            public void onHonorLogsFailed(String msg) {
                presenter.showToast(msg);
            }
        });
    }

    @Override
    public boolean isShown() {
        // The shown flag is the repository's honorLogLoaded field.
        return RepositoryManager.getRepository(AchievementRepository.class).honorLogLoaded;
    }

    @Override
    public void setShown(boolean shown) {
        RepositoryManager.getRepository(AchievementRepository.class).honorLogLoaded = shown;
    }
}
