/*
 * Turns note requests into NoteRepository calls and routes each repository callback to the
 * matching NotePresenter method. Each list callback carries one ScreenShotNoteBean and becomes an
 * add or an update on the view. A failure of either request ends as a toast through the presenter.
 */
package com.zy.course.module.live.module.note;

import com.galvevio.course.service.net.bean.ScreenShotNoteBean;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.CommonRepository;
import com.zy.course.module.live.repository.NoteRepository;
import com.zy.course.module.video.BaseModel;

public class NoteModel extends BaseModel<NotePresenter> implements NoteContract.IModel
{

    public NoteModel(NotePresenter notePresenter)
    {
        super(notePresenter);
    }

    @Override
    public void requestNoteList(int page, int limit)
    {
        // The repository is looked up on each call, not held, and page and limit go through
        // unchanged; one request can produce several onAdd or onUpdate calls before or instead of
        // onFail.
        RepositoryManager.getRepository(NoteRepository.class).requestNoteList(page, limit, new NoteRepository.OnRequestNoteListCallback()
        {
            @Override
            public void onAdd(final ScreenShotNoteBean screenShotNoteBean)
            {
                NoteModel.this.presenter.addNote(screenShotNoteBean);
            }

            @Override
            public void onUpdate(final ScreenShotNoteBean screenShotNoteBean)
            {
                NoteModel.this.presenter.updateNote(screenShotNoteBean);
            }

            @Override
            public void onFail(String message)
            {
                NoteModel.this.presenter.showNoteListError(message);
            }
        });
    }

    @Override
    public void createNote()
    {
        // The new note is tied to CommonRepository's lastTimestamp as it reads at this moment;
        // success starts the screenshot confirmation on the view.
        RepositoryManager.getRepository(NoteRepository.class).createNote(RepositoryManager.getRepository(CommonRepository.class).lastTimestamp, new NoteRepository.OnCreateNoteCallback()
        {
            @Override
            public void onSuccess()
            {
                NoteModel.this.presenter.onNoteMarked();
            }

            @Override
            public void onFail(String message)
            {
                NoteModel.this.presenter.showMessage(message);
            }
        });
    }

}
