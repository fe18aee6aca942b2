/*
 * Maps a response whose "data" object wraps a "list" array of CommonXBannerBean items, reached
 * through getData().getBannerList(). Either step returns null when its key is missing from the
 * JSON.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyClazzBannerResultBean extends ResultBean {
    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }

    public void setData(Data data) {
        mData = data;
    }

    public static class Data {
        @SerializedName("list")
        private List<CommonXBannerBean> mBannerList;

        public List<CommonXBannerBean> getBannerList() {
            return mBannerList;
        }

        public void setBannerList(List<CommonXBannerBean> bannerList) {
            mBannerList = bannerList;
        }
    }
}
