package com.galvevio.course.module.main.controller;

import com.galvevio.base.controler.UiManager;
import com.galvevio.base.model.Cargo;

import rx.Subscriber;

/**
 * Forwards each CPU and memory sample array to the UiManager as command -12, with the array under
 * key -12. Completion and errors are ignored.
 */
class PerformanceInfoSubscriber extends Subscriber<String[]> {

    MainController mainController;

    PerformanceInfoSubscriber(MainController mainController) {
        this.mainController = mainController;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onNext(String[] strings) {
        dispatchPerformanceInfo(strings);
    }

    @Override
    public void onError(Throwable e) {

    }


    public void dispatchPerformanceInfo(String[] memoryStrArray) {
        Cargo cargo = Cargo.obtain();
        cargo.put(-12, memoryStrArray);
        ((UiManager) mainController.uiManager).receiveCommand(-12, cargo, null);
        cargo.release();
    }
}
