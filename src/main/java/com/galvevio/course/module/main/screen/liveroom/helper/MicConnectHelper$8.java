package com.galvevio.course.module.main.screen.liveroom.helper;

import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.service.net.bean.ResultBean;

import retrofit2.Response;

final class MicConnectHelper$8 extends BaseSubscriber {
    MicConnectHelper$8() {
    }

    @Override
    public void onNext(Object o) {
        // Each emitted item is cast to a Retrofit Response. Any other type throws
        // ClassCastException here.
        onResult((Response) o);
    }

    public void onResult(Response<ResultBean> result) {
    }

    @Override
    public void onCompleted() {

    }
}
