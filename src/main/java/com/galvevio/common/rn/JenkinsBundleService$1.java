package com.galvevio.common.rn;

import com.orhanobut.logger.Logger;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.rn.bean.JenkinsBundleInfoBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Func1;

class JenkinsBundleService$1 implements Func1<String, List<JenkinsBundleInfoBean>>  {
    JenkinsBundleService$1() {
    }
    public List<JenkinsBundleInfoBean> parseBundleInfos(String json) {
        Logger.d(JenkinsBundleService.TAG + ":newestJenkinsBundleInfo:success:" + json);
        JenkinsBundleInfoBean[] beans = (JenkinsBundleInfoBean[])CustomGson.getInstance().fromJson(json, JenkinsBundleInfoBean[].class);
        return beans == null ? null : new ArrayList<JenkinsBundleInfoBean>(Arrays.asList(beans));
    }

    @Override
    public List<JenkinsBundleInfoBean> call(String s) {
        return parseBundleInfos(s);
    }
}
