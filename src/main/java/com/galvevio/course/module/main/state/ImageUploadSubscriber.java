/*
 * Receives the result of an image upload. On error it posts a retry prompt through the given
 * StateChat and reports the throwable. Each emitted item is cast to String and written to the log,
 * and completion does nothing.
 */
package com.galvevio.course.module.main.state;

import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.statistics.LogUtil;

import rx.Subscriber;

    class ImageUploadSubscriber extends Subscriber {

    StateChat chat;

    ImageUploadSubscriber(StateChat chat) {
        this.chat = chat;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        chat.postMessage("图片上传失败，请重试");
        ExceptionUtil.report(e);
        }

        @Override
        public void onNext(Object url) {
        //上传完成.
        logInfo((String)url);
        }

        public void logInfo(String msg){

            LogUtil.log("jdoe",msg);
        }
    }
