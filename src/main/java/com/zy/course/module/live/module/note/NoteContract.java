/*
 * Declares the view, presenter, model and statistics roles of the note feature; presenter and
 * model both take page-and-limit list requests.
 */
package com.zy.course.module.live.module.note;

public class NoteContract
{
    public interface IView
    {
    }

    public interface IPresenter
    {
        void requestNoteList(int page, int limit);
    }

    public interface IModel
    {
        void requestNoteList(int page, int limit);

        void createNote();
    }

    public interface IStatistics
    {
    }
}
