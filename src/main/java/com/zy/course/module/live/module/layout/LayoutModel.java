/*
 * Filters screen sizes, has the shared LayoutRepository recompute the layout, and pushes the
 * result first to the layout presenter and then to the control presenter.
 */
package com.zy.course.module.live.module.layout;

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

    /**
     * 更新布局
     * 宽高均为0或者宽度小于高度时直接返回
     *
     * @param screenWidth  宽度
     * @param screenHeight 高度
     */
    @Override
    public void updateLayout(int screenWidth, int screenHeight) {
        if (screenWidth == 0 && screenHeight == 0) {
            return;
        }

        // Portrait sizes stop here: 1080 by 1920 returns, while 1920 by 1080 goes on.
        if (screenWidth < screenHeight) {
            return;
        }

        RepositoryManager.getRepository(LayoutRepository.class).updateLayout(screenWidth, screenHeight);

        // The layout is read after the update, so both presenters get the recomputed values.
        presenter.applyLayout(getLayoutRepository().layout);

        LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
            @Override
            public void onResult(ControlPresenter controlPresenter) {
                // The repository is read again when the router delivers the control presenter.
                controlPresenter.applyLayout(getLayoutRepository().layout);
            }
        });
    }

}
