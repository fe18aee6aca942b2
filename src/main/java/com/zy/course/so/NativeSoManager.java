/*
 * Keeps a remotely fetched description of native .so libraries and uses it to decide whether a
 * copy in the app's files/libs directory matches an expected md5, downloading it when it doesn't.
 * updateConfig first parses the JSON cached in the "sonative" SharedPreferences and returns if its
 * version is "android_so_1.0.0". Otherwise it clears the in-memory state and posts a task that
 * fetches fresh JSON, caches it and parses it. isSoUpToDate and downloadSoWithCallback share
 * soConfigs and soVersion with that task, reparse the cached JSON when soConfigs is null, and act
 * only when the version matches. A download is checked against the md5 once it completes, and the
 * caller hears onFailed on a mismatch.
 */
package com.zy.course.so;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.net.NetManager;
import com.galvevio.common.pool.ThreadPoolManager;
import com.galvevio.common.utils.FileUtils;
import com.galvevio.common.utils.SecureUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.net.bean.xunfei.ClientSOResultBean;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.module.download.DownloadManager;
import com.zy.mvvm.utils.TextUtil;

import java.io.File;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NativeSoManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile NativeSoManager instance;
    private String soDir;
    /**
     * Null until parseConfig reads a non-empty so_config list; updateConfig resets it to null
     * before each remote fetch.
     */
    public List<ClientSOResultBean.SoConfigBean> soConfigs;
    private String soVersion;
    private NativeSoManager() {
        // Ends with a separator, so library files sit directly under files/libs/, which the
        // constructor creates up front.
        soDir = LiveApplicationLike.application.getFilesDir() + File.separator + "libs" + File.separator;
        FileUtil.ensureDirectory(soDir);
    }

    public static NativeSoManager getInstance() {
        if (instance == null) {
            synchronized (NativeSoManager.class) {
                // Second check under the lock stops two threads that both saw null from each
                // building an instance.
                if (instance == null) {
                    instance = new NativeSoManager();
                }
            }
        }

        return instance;
    }

    /**
     * Maps the two known library file names to their download types; any other name, including
     * null, gets DownloadTypeName.NULL.
     */
    private DownloadManager.DownloadTypeName getDownloadType(String soName) {
        if (TextUtils.equals(soName, "libcocos2djs.so")) {
            return DownloadManager.DownloadTypeName.cocos2djs;
        } else if (TextUtils.equals(soName, "libagora-rtc-sdk.so")) {
            return DownloadManager.DownloadTypeName.agora_rtc_sdk;
        }
        return DownloadManager.DownloadTypeName.NULL;
    }

    public void updateConfig() {
        //判断缓存是否存在
        SharedPreferences sp = LiveApplicationLike.application.getSharedPreferences("sonative", Context.MODE_PRIVATE);
        String jsonConfig = sp.getString("SoConfig", "");
        parseConfig(jsonConfig);
        // A cached config at the expected version means no network call; a fetch happens only when
        // the cache is empty, unparsable or at another version.
        if (TextUtil.isEqual("android_so_1.0.0", soVersion)) {
            return;
        }
        // Until the fetch finishes, the other methods reparse the cached JSON, whose version
        // doesn't match, so they return false or do nothing.
        soConfigs = null;
        soVersion = null;
        ThreadPoolManager.getInstance().postToHandler(new Runnable() {
            @Override
            public void run() {
                try {
                    final OkHttpClient okHttpClient = NetManager.getInstance().createClientBuilder().build();
                    // The requested key is the same string the version checks compare against.
                    final HttpUrl httpUrl = HttpUrl.parse(NetManager.getInstance().getBaseUrl() + "/api/1/config/get_public_config?key=android_so_1.0.0").newBuilder().build();
                    final Request request = new Request.Builder().url(httpUrl).get().build();
                    final Response response = okHttpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        response.body().close();
                        if (!TextUtil.isEmpty(result)) {
                            SharedPreferences sp = LiveApplicationLike.application.getSharedPreferences("sonative", Context.MODE_PRIVATE);
                            // The raw JSON is cached before parsing, so a body that fails to parse
                            // is still stored, leaves soVersion null and triggers another fetch
                            // next time.
                            sp.edit().putString("SoConfig", result).commit();
                            parseConfig(result);
                            if (soConfigs != null) {
                                for (int i = 0; i < soConfigs.size(); i++) {
                                    ClientSOResultBean.SoConfigBean config = soConfigs.get(i);
                                    SharedPreferences spSoConfig = LiveApplicationLike.application.getSharedPreferences("sonative", Context.MODE_PRIVATE);
                                    // Each library's expected md5 is also stored under its own
                                    // name in the same preferences file.
                                    spSoConfig.edit().putString(config.name, config.md5).commit();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // On any failure the cleared fields stay null until a later successful
                    // updateConfig or a reparse of the cache.
                    ExceptionUtil.report(e);
                }
            }
        });
    }

    /**
     * Empty or malformed JSON leaves both fields untouched. soVersion is taken whenever so_config
     * is non-null, but soConfigs is replaced only when that list has at least one entry, so an
     * empty list keeps any earlier one.
     */
    private void parseConfig(String jsonConfig) {
        if (TextUtil.isEmpty(jsonConfig)) {
            return;
        }
        try {
            ClientSOResultBean sOResultBean = CustomGson.getInstance().fromJson(jsonConfig, ClientSOResultBean.class);
            if (sOResultBean != null && sOResultBean.getData() != null && sOResultBean.getData().so_config != null) {
                soVersion = sOResultBean.getData().version;
                if (sOResultBean.getData().so_config.size() > 0) {
                    soConfigs = sOResultBean.getData().so_config;
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Linear search by exact name; with duplicate names the first entry wins, and an empty name or
     * missing list gives null.
     */
    private ClientSOResultBean.SoConfigBean findSoConfig(String soName) {
        if (soConfigs == null || soConfigs.size() == 0 || TextUtil.isEmpty(soName)) {
            return null;
        }
        for (int i = 0; i < soConfigs.size(); i++) {
            ClientSOResultBean.SoConfigBean bean = soConfigs.get(i);
            if (TextUtil.isEqual(bean.name, soName)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Returns true only for a known library, at the expected config version, whose file under
     * soDir exists and whose md5 matches by either way of hashing.
     */
    public boolean isSoUpToDate(String soName) {
        if (TextUtil.isEmpty(soName)) {
            return false;
        }
        if (soConfigs == null) {
            //判断缓存是否存在
            SharedPreferences sp = LiveApplicationLike.application.getSharedPreferences("sonative", Context.MODE_PRIVATE);
            String jsonConfig = sp.getString("SoConfig", "");
            if (TextUtil.isEmpty(jsonConfig)) {
                return false;
            } else {
                parseConfig(jsonConfig);
            }
        }
        // Reparsing may still leave soConfigs null or yield another version, so both are checked
        // again here.
        if (soConfigs == null || soConfigs.size() == 0 || !TextUtil.isEqual("android_so_1.0.0", soVersion)) {
            return false;
        }
        ClientSOResultBean.SoConfigBean soConfigBean = findSoConfig(soName);
        if (soConfigBean == null) {
            return false;
        }
        File soFile = new File(soDir, soName);
        boolean isExist = soFile.exists();
        if (isExist) {
            // compare with the expected md5, first by file path, then by the file's bytes
            String sourceMD5 = SecureUtil.md5File(soFile.getAbsolutePath());
            if (!TextUtils.isEmpty(sourceMD5) && sourceMD5.equals(soConfigBean.md5)) {
                return true;
            }
            // Fallback reads the whole file into memory and hashes its bytes when the path-based
            // hash is empty or differs.
            byte[] bytes = FileUtils.readFileBytes(soFile.getAbsolutePath());
            if (bytes != null) {
                String sourceStr = SecureUtil.md5(bytes);
                if (!TextUtils.isEmpty(sourceStr) && sourceStr.equals(soConfigBean.md5)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void downloadSo(String soName) {
        downloadSoWithCallback(soName, null);
    }

    /**
     * Applies the same checks as isSoUpToDate; when the config is missing, the name is unknown or
     * the file already matches, it returns without calling the callback at all.
     */
    public void downloadSoWithCallback(String soName, DownloadManager.DownloadCallback callback) {
        if (TextUtil.isEmpty(soName)) {
            return;
        }
        if (soConfigs == null) {
            //判断缓存是否存在
            SharedPreferences sp = LiveApplicationLike.application.getSharedPreferences("sonative", Context.MODE_PRIVATE);
            String jsonConfig = sp.getString("SoConfig", "");
            if (TextUtil.isEmpty(jsonConfig)) {
                return;
            } else {
                parseConfig(jsonConfig);
            }
        }
        if (soConfigs == null || soConfigs.size() == 0 || !TextUtil.isEqual("android_so_1.0.0", soVersion)) {
            return;
        }
        final ClientSOResultBean.SoConfigBean soConfigBean = findSoConfig(soName);
        if (soConfigBean == null) {
            return;
        }
        final File soFile = new File(soDir, soName);
        boolean isExist = soFile.exists();
        if (isExist) {
            String sourceMD5 = SecureUtil.md5File(soFile.getAbsolutePath());
            if (!TextUtils.isEmpty(sourceMD5) && sourceMD5.equals(soConfigBean.md5)) {
                return;
            }
            byte[] bytes = FileUtils.readFileBytes(soFile.getAbsolutePath());
            if (bytes != null) {
                String sourceStr = SecureUtil.md5(bytes);
                if (!TextUtils.isEmpty(sourceStr) && sourceStr.equals(soConfigBean.md5)) {
                    return;
                }
            }
        }
        // deleteOnExit only schedules removal when the VM exits; the stale file stays on disk for
        // now.
        soFile.deleteOnExit();
        // The file is saved under the config's name, which findSoConfig guarantees equals soName,
        // in soDir.
        DownloadManager.getInstance().downloadByType(getDownloadType(soName), soConfigBean.so_url, soDir, soConfigBean.name, new DownloadManager.DownloadCallback() {
            @Override
            public void onStart(String path, long length) {
                if (callback != null) {
                    callback.onStart(path, length);
                }
            }

            @Override
            public void onProgress(String path, long current, long total) {
                if (callback != null) {
                    callback.onProgress(path, current, total);
                }
            }

            @Override
            public void onSuccess(String path, long current, long total) {
                // The downloaded file counts as good if either its path-based hash or its byte
                // hash equals the expected md5.
                String sourceMD5 = SecureUtil.md5File(path);
                byte[] bytes = FileUtils.readFileBytes(path);
                String sourceStr = null;
                if (bytes != null) {
                    sourceStr = SecureUtil.md5(bytes);
                }
                boolean isSameFile = (!TextUtils.isEmpty(sourceMD5) && sourceMD5.equals(soConfigBean.md5))
                        || (!TextUtils.isEmpty(sourceStr) && sourceStr.equals(soConfigBean.md5));
                // On a mismatch the caller gets onFailed instead of onSuccess, and the file is
                // only scheduled for deletion at exit.
                if (!isSameFile) {
                    File file = new File(path);
                    file.deleteOnExit();
                    if (callback != null) {
                        callback.onFailed();
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(path, current, total);
                    }
                }
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }
}
