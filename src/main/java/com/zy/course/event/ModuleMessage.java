/*
 * Page message carrying a Runnable. Set the task before setPageClass, because that call posts the
 * message.
 */
package com.zy.course.event;

public class ModuleMessage extends BasePageMessage {

    private Runnable task;

    public ModuleMessage setTask(Runnable task) {
        this.task = task;
        return this;
    }

    public Runnable getTask() {
        return task;
    }

}
