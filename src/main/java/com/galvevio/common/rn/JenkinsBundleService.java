/*
 * Keeps a local React Native bundle in step with an FTP server, under the tree localPath + "rn/".
 * checkUpdate downloads the remote history list and compares its versions with the locally saved
 * release_jenkins.json. downloadReleaseInapp fetches one version's zip, unpacks it and copies it
 * into the bundle directory. downloadJenkinsJson fetches that version's release_jenkins.json,
 * which is the file checkUpdate later reads as the current version. The Builder supplies
 * connection settings and both root paths, and every step is returned as an rx Observable.
 */
package com.galvevio.common.rn;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.net.FTPService;
import com.galvevio.common.net.IFTPService;
import com.galvevio.common.rn.bean.JenkinsBundleInfoBean;
import com.galvevio.common.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class JenkinsBundleService implements IJenkinsBundleService {
    static final String TAG = "JenkinsBundleService";

    private String host;
    private String user;
    private String password;
    private int port;

    private IFTPService ftpService;

    private String rnRootDir;

    private String remoteRootDir;

    /**
     * Unset fields stay null, and the port stays 0, because they are passed to the service
     * unchecked.
     */
    public static final class Builder {
        String host;
        int port;
        String user;
        String password;
        String localPath;
        String remotePath;

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setPort(int port) {
            this.port = port;
            return this;
        }

        public Builder setUser(String user) {
            this.user = user;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setLocalPath(String localPath) {
            this.localPath = localPath;
            return this;
        }

        public Builder setRemotePath(String remotePath) {
            this.remotePath = remotePath;
            return this;
        }

        public JenkinsBundleService build() {
            return new JenkinsBundleService(this);
        }

    }

    private JenkinsBundleService(Builder builder) {
        this.host = builder.host;
        this.user = builder.user;
        this.password = builder.password;
        this.port = builder.port;
        this.rnRootDir = builder.localPath;
        this.remoteRootDir = builder.remotePath;
        ftpService = new FTPService();
    }

    public String getRootDir() {
        // rnRootDir is concatenated without a separator, so localPath must end with one, e.g.
        // "/data/app/" gives "/data/app/rn/".
        return rnRootDir + "rn" + File.separator;
    }

    public String getBundleDir() {
        return getRootDir() + "bundle" + File.separator;
    }

    public String getJenkinsDir() {
        return getRootDir() + "jenkins" + File.separator;
    }

    public String getReleaseInappDir() {
        return getJenkinsDir() + "release_inapp" + File.separator;
    }

    @Override
    public Observable<Boolean> checkUpdate() {
        String jenkinsDir = getJenkinsDir();
        // The reader needs historyDir before the download emits, because it reads the downloaded
        // history file from that directory.
        HistoryJsonReader readHistory = new HistoryJsonReader();
        readHistory.historyDir = jenkinsDir;
        return ftpService.ftpDownload(host, port, user, password,
                remoteRootDir + "/", jenkinsDir, "android_jenkins_history.json")
                .map(readHistory)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String historyJson) {
                        // A null history means the download reported failure, so no update is
                        // signalled.
                        if (historyJson == null) {
                            return false;
                        }
                        List<JenkinsBundleInfoBean> history = CustomGson.getInstance().fromJson(historyJson,
                                new TypeToken<ArrayList<JenkinsBundleInfoBean>>(){}.getType());
                        JenkinsBundleInfoBean current = CustomGson.getInstance().fromJson(
                                FileUtils.readFile(jenkinsDir + "release_jenkins.json"), JenkinsBundleInfoBean.class);
                        // If the local release_jenkins.json yields no bean, the current version
                        // counts as 0, so any history entry with a positive version reports an
                        // update.
                        int currentVersion = current == null ? 0 : current.getVersion();
                        if (history != null) {
                            for (JenkinsBundleInfoBean bean : history) {
                                // Only a strictly newer version counts, e.g. with current 5, the
                                // history [3, 5, 6] returns true at 6, while [3, 5] returns false.
                                if (bean.getVersion() > currentVersion) {
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                });
    }

    public Observable<Boolean> downloadReleaseInapp(JenkinsBundleInfoBean bean) {
        String releaseInappDir = getReleaseInappDir();
        String jenkinsDir = getJenkinsDir();
        // The remote directory is remoteRootDir plus "/<version>/", e.g. "/bundles" and version 12
        // give "/bundles/12/".
        String mRemoteDir = remoteRootDir.concat(String.format("/%s/", bean.getVersion()));
        Log.d(TAG, String.format("updateJenkinsBundle: mRemoteDir：%s",mRemoteDir));
        return ftpService.ftpDownload(host, port, user, password,
                mRemoteDir, jenkinsDir, "release_inapp.zip").map(new Func1<Boolean, Boolean>() {
            public Boolean handleInappDownload(Boolean isSuccess) {
                Logger.d(TAG + ":updateJenkinsBundle:下载success:" + isSuccess);
                // Unpack the downloaded zip, then replace the bundle directory with its contents
                if (isSuccess){
                    // The release_inapp directory is cleared before unzipping so leftovers from an
                    // earlier unpack are not copied into the bundle.
                    FileUtils.deleteDirectory(releaseInappDir);
                    isSuccess = FileUtils.unzipFile(jenkinsDir + "release_inapp.zip", releaseInappDir);
                }
                if(isSuccess) {
                    FileUtils.recreateDirectory(getBundleDir());
                    isSuccess = FileUtils.copyDirectory(releaseInappDir, getBundleDir());
                }

                if(isSuccess) {
                    // The unpacked copy is removed only after a successful copy into the bundle
                    // directory; on failure it stays in place.
                    FileUtils.deleteDirectory(releaseInappDir);
                }
                Logger.d(TAG + ":updateJenkinsBundle:解压success:" + isSuccess);
                return isSuccess;
            }

            @Override
            public Boolean call(Boolean aBoolean) {
                return handleInappDownload(aBoolean);
            }
        });
    }

    public Observable<Boolean> downloadJenkinsJson(JenkinsBundleInfoBean bean) {
        String jenkinsDir = getJenkinsDir();
        String mRemoteDir = remoteRootDir.concat(String.format("/%s/", bean.getVersion()));
        Log.d(TAG, String.format("updateJenkinsBundle: mRemoteDir：%s",mRemoteDir));
        return ftpService.ftpDownload(host, port, user, password,
                mRemoteDir, jenkinsDir, "release_jenkins.json").map(new Func1<Boolean, Boolean>() {
            public Boolean handleJenkinsDownload(Boolean isSuccess) {
                FileUtils.readFile(jenkinsDir + "release_jenkins.json");
                // Emits the download flag unchanged, so success means only that the FTP download
                // reported success.
                return isSuccess;
            }

            @Override
            public Boolean call(Boolean aBoolean) {
                return handleJenkinsDownload(aBoolean);
            }
        });
    }

    /**
     * Maps a JSON array of bundle infos to a mutable ArrayList, and returns null when parsing
     * yields null.
     */
    private static class BundleInfosParser implements Func1<String, List<JenkinsBundleInfoBean>>  {
        BundleInfosParser() {
        }
        public List<JenkinsBundleInfoBean> parseBundleInfos(String json) {
            Logger.d(JenkinsBundleService.TAG + ":newestJenkinsBundleInfo:success:" + json);
            JenkinsBundleInfoBean[] beans = CustomGson.getInstance().fromJson(json, JenkinsBundleInfoBean[].class);
            return beans == null ? null : new ArrayList<JenkinsBundleInfoBean>(Arrays.asList(beans));
        }

        @Override
        public List<JenkinsBundleInfoBean> call(String json) {
            return parseBundleInfos(json);
        }
    }

    /**
     * Turns the history download flag into the history file's text, or null when the download
     * failed.
     */
    private static class HistoryJsonReader implements Func1<Boolean, String> {
        String historyDir;
        @Override
        public String call(Boolean success) {
            return readHistoryJson(success);
        }

        public String readHistoryJson(Boolean success) {
            Logger.d(JenkinsBundleService.TAG + ":newestJenkinsBundleInfo:success:" + success);
            return success ? FileUtils.readFile(historyDir + "android_jenkins_history.json") : null;
        }
    }
}
