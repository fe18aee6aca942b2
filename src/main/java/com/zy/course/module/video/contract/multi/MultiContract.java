/*
 * Declares the view and data sides of a multi-question quiz. The view shows the panel, each
 * question, a fill-in keyboard and an unfinished-answers dialog. The repository receives the
 * user's actions: option choice or typed answer, opening and closing the keyboard, moving between
 * questions and forced submission. MultiViewManager calls selectOption, previousQuestion,
 * nextQuestion and forceSubmit from its listeners.
 */
package com.zy.course.module.video.contract.multi;

import com.galvevio.course.service.net.bean.Keyboard;
import com.galvevio.course.service.net.bean.MultiVotingBean;
import com.zy.course.module.video.bean.MultiInfoBean;

public class MultiContract {

    /**
     * hideFillInput only resets the input, while removeFillInput discards the keyboard view
     * entirely.
     */
    public interface IViewManager {
        /**
         * 显示互动区面板、互动内容
         */
        void show();

        /**
         * 显示题目
         */
        void showQuestion(int index, int total, MultiVotingBean.Test.QuestionBean item);

        /**
         * 显示填空键盘
         */
        void showKeyboard(Keyboard keyboard);

        /**
         * 显示未完成提示弹窗
         */
        void showUnfinishedDialog(String notfinished);

        /**
         * 隐藏互动区面板、互动内容
         */
        void hide();

        /**
         * 隐藏输入框
         */
        void hideFillInput();

        /**
         * 关闭输入框
         */
        void removeFillInput();
    }

    /**
     * MultiBaseRepository implements the setters and getMultiInfo; the action methods are left to
     * its subclasses.
     */
    public interface IRepository {


        /**
         * 获取多选题数据
         */
        MultiInfoBean getMultiInfo();

        /**
         * 设置键盘数据
         */
        void setKeyboard(Keyboard keyboard);

        /**
         * 设置多选题数据
         */
        void setMultiInfo(MultiInfoBean multiInfoBean);

        /**
         * 设置小组 id
         * @param teamId 小组 id
         */
        void setTeamId(String teamId);

        /**
         * 选择或填写答案
         * @param answer 答案
         */
        void selectOption(String answer);

        /**
         * 唤起键盘
         */
        void prepareFill();

        /**
         * 关闭键盘
         */
        void closeFill();

        /**
         * 上一题操作
         */
        void previousQuestion();

        /**
         * 下一题操作
         */
        void nextQuestion();

        /**
         * 强制提交
         */
        void forceSubmit();


    }

}
