/*
 * Backs TeacherContract.IModel with fields of TeacherRepository, looked up through
 * RepositoryManager on every access, so the state lives in that repository rather than in this
 * object. Several accessors store under other field names: state goes to requestId, feedbackOpen
 * to logId and voteId to tip. requestIdentity is the only asynchronous call, and its result goes
 * back to the presenter given to the constructor.
 */
package com.zy.course.module.live.module.teacher;

import com.galvevio.course.service.net.bean.GetSmallTeacherOrImageResult;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.TeacherRepository;
import com.zy.course.module.video.BaseModel;

public class TeacherModel extends BaseModel<TeacherPresenter> implements TeacherContract.IModel
{
    public TeacherModel(TeacherPresenter presenter)
    {
        super(presenter);
    }

    private TeacherRepository getRepository()
    {
        return RepositoryManager.getRepository(TeacherRepository.class);
    }

    @Override
    public void reset()
    {
        // Values used while no small-teacher task is active
        getRepository().requestId = -1;
        // No state the presenter maps to uses -99, so onStateChanged animates whichever state
        // comes first after a reset. onCorrectingToggled ignores toggles while -99 is stored, just
        // as resetView and onIdentityLoaded treat the requestId of -1 set above as no task.
        getRepository().displayState = -99;
        getRepository().logId = -1;
        getRepository().tip = null;
        getRepository().exampleUrl = null;
        getRepository().correctingImage = null;
        // Correcting defaults to enabled (1), so after a reset onEntranceClick is not blocked by
        // its check for 0.
        getRepository().correctingEnabled = 1;
    }

    @Override
    public void setState(int state)
    {
        getRepository().requestId = state;
    }

    @Override
    public int getState()
    {
        return getRepository().requestId;
    }

    @Override
    public void setDisplayState(int state)
    {
        getRepository().displayState = state;
    }

    @Override
    public int getDisplayState()
    {
        return getRepository().displayState;
    }

    @Override
    public void setFeedbackOpen(int feedbackOpen)
    {
        getRepository().logId = feedbackOpen;
    }

    @Override
    public int getFeedbackOpen()
    {
        return getRepository().logId;
    }

    @Override
    public String getVoteId()
    {
        return getRepository().tip;
    }

    @Override
    public void setVoteId(String voteId)
    {
        getRepository().tip = voteId;
    }

    @Override
    public String getExampleUrl()
    {
        return getRepository().exampleUrl;
    }

    @Override
    public void setExampleUrl(String exampleUrl)
    {
        getRepository().exampleUrl = exampleUrl;
    }

    @Override
    public void setCorrectingImage(String correctingImage)
    {
        getRepository().correctingImage = correctingImage;
    }

    @Override
    public String getCorrectingImage()
    {
        return getRepository().correctingImage;
    }

    @Override
    public void requestIdentity()
    {
        // On success the presenter decides whether to open the correct dialog; on failure the
        // message is only shown as a toast and no model state changes.
        getRepository().fetchTeacherImage(new TeacherRepository.OnGetIdentityCallback()
        {
            @Override
            public void onSuccess(GetSmallTeacherOrImageResult.Data data)
            {
                presenter.onIdentityLoaded(data);
            }

            @Override
            public void onFailure(String message)
            {
                presenter.showToast(message);
            }
        });
    }

    @Override
    public void setCorrectingEnabled(int state)
    {
        getRepository().correctingEnabled = state;
    }

    @Override
    public int isCorrectingEnabled()
    {
        return getRepository().correctingEnabled;
    }
}
