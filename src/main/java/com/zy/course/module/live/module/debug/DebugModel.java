/*
 * Sends one evaluation request through the shared repository and ignores every callback, so no
 * result comes back to the presenter.
 */
package com.zy.course.module.live.module.debug;

import com.iflytek.cloud.SpeechError;
import com.galvevio.course.service.net.bean.ReadAloudCommitBean;
import com.galvevio.course.service.net.bean.xunfei.Result;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.module.english.XunfeiEvaluateRepository;
import com.zy.course.module.video.BaseModel;

public class DebugModel extends BaseModel<DebugPresenter> implements DebugContract.IModel {
    @Override
    public void evaluate(String questionId, String file) {
        // Only questionId and file come from the caller; the other constructor arguments are
        // fixed.
        XunfeiEvaluateRepository.Model model = new XunfeiEvaluateRepository.Model(0, questionId, file, 0L, true);
        // The repository is looked up by class on each call, and null is passed as the second
        // argument.
        RepositoryManager.getRepository(XunfeiEvaluateRepository.class).evaluate(model, null, new XunfeiEvaluateRepository.OnEvaluateListener() {
            // All four listener methods are empty, so tips, finish, errors and scores are dropped.
            @Override
            public void onTip(String message) {
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(SpeechError speechError) {

            }

            @Override
            public void onScoreReady(Result result, ReadAloudCommitBean readAloudCommitBean) {
            }
        });
    }

    /**
     * Passes null to the BaseModel constructor.
     */
    protected DebugModel() {
        super(null);
    }

}
