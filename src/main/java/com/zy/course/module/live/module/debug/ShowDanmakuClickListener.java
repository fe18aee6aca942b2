/*
 * Debug-menu action that resolves the ControlPresenter through LiveRouter and shows a hand-built
 * danmaku with a comment template, a header URL and two students.
 */
package com.zy.course.module.live.module.debug;

import com.galvevio.course.module.chat.message.custom.DanmakuElem;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.control.ControlPresenter;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

import java.util.ArrayList;
import java.util.List;

class ShowDanmakuClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    ShowDanmakuClickListener() {
    }

    @Override
    public void onClick() {
        LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
            @Override
            public void onResult(ControlPresenter controlPresenter) {
                DanmakuElem danmakuElem = new DanmakuElem();
                // The comment keeps a %s placeholder; the two Student entries below, with ids 1
                // and 2, are passed alongside it.
                danmakuElem.setComment("学生：%s。测试测试");
                danmakuElem.setHeader_url("https://static.cdn.example/753ed1376f29f8120fdacda941f288f4");
                List<DanmakuElem.Student> students = new ArrayList();
                students.add(new DanmakuElem.Student(1, "学生1"));
                students.add(new DanmakuElem.Student(2, "学生2"));
                danmakuElem.setStudents(students);
                controlPresenter.showDanmaku(danmakuElem, false);
            }
        });
    }
}
