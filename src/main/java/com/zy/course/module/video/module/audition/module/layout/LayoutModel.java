/*
 * Checks a measured width and height, stores them in the shared LayoutRepository, then sends the
 * repository's layout on to two consumers. The layout presenter gets it directly. The control
 * presenter gets it through LiveRouter.resolve, whose callback applies it when the router supplies
 * that presenter.
 */
package com.zy.course.module.video.module.audition.module.layout;

import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.module.control.ControlPresenter;
import com.zy.course.module.live.repository.LayoutRepository;
import com.zy.course.module.video.BaseModel;

public class LayoutModel extends BaseModel<LayoutPresenter> implements LayoutContract.IModel {

    public LayoutModel(LayoutPresenter presenter) {
        super(presenter);
    }

    private LayoutRepository getLayoutRepository() {
        return RepositoryManager.getRepository(LayoutRepository.class);
    }

    @Override
    public void saveLayout(int width, int height) {
        // A 0 x 0 pair is dropped, as is any pair whose width is below its height: 300 x 400 is
        // ignored, 400 x 300 is saved.
        if (width == 0 && height == 0) {
            return;
        }
        /**
         * 若获取数据异常则不保存
         */
        if (width < height) {
            return;
        }
        RepositoryManager.getRepository(LayoutRepository.class).updateLayout(width, height);
        // Both consumers read layout only after updateLayout, so they see the state this call
        // left.
        presenter.applyLayoutData(getLayoutRepository().layout);
        LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
            @Override
            public void onResult(ControlPresenter o) {
                applyLayout(o);
            }

            public void applyLayout(ControlPresenter controlPresenter) {
                controlPresenter.applyLayout(getLayoutRepository().layout);
            }
        });
    }
}
