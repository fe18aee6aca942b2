package com.galvevio.common.rn;

import com.orhanobut.logger.Logger;
import com.galvevio.common.utils.FileUtils;

import rx.functions.Func1;

class JenkinsBundleService$2 implements Func1<Boolean, String> {
    String historyDir;
    @Override
    public String call(Boolean b) {
        return readHistoryJson(b);
    }

    public String readHistoryJson(Boolean success) {
        Logger.d(JenkinsBundleService.TAG + ":newestJenkinsBundleInfo:success:" + success);
        return success ? FileUtils.readFile(historyDir + "android_jenkins_history.json") : null;
    }
}
