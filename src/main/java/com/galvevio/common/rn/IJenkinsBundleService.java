package com.galvevio.common.rn;

import com.galvevio.common.rn.bean.JenkinsBundleInfoBean;

import rx.Observable;

/**
 * RN bundles built by Jenkins: the build history and the files of one build, fetched from the
 * build server into the app's rn directory.
 */
public interface IJenkinsBundleService {

    /**
     * Fetches the build history and emits true when it lists a build newer than the installed one.
     */
    Observable<Boolean> checkUpdate();

    Observable<Boolean> downloadJenkinsJson(JenkinsBundleInfoBean bean);

    Observable<Boolean> downloadReleaseInapp(JenkinsBundleInfoBean bean);
}
