/*
 * Keeps per-game H5 resource bundles on internal storage in step with the game list from the
 * cached client config. init reads the stored "SettingConfig" JSON through ThreadPoolManager,
 * fetching it first if absent. checkUpdates then compares each game's local config version and
 * file count with the online values, sets isNeedUpDate and, in forced mode, calls
 * downloadAndExtractGame. That path recreates the zip directory, wipes www, downloads, checks the
 * MD5, unzips and counts files, and reports through the inherited listener and statistics.
 * updateGame repeats those steps but reports outcomes as messages on a caller-supplied Handler;
 * context, listener, handler and downloadMode are instance state that each entry call on the
 * shared singleton overwrites.
 */
package com.galvevio.course.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.common.pool.ThreadPoolManager;
import com.galvevio.common.utils.FileCheck;
import com.galvevio.common.utils.FileUtils;
import com.galvevio.common.utils.SecureUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.net.bean.ClientConfigResultBean;
import com.galvevio.course.service.net.bean.ClientGameConfig;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.statistics.LogUtil;
import com.zy.course.manager.SettingConfigManager;
import com.zy.course.module.download.DownloadManager;
import com.zy.course.module.personal.utils.ResourceUpdateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 原生环境游戏更新工具类
 * 支持多游戏类型检查和更新
 */
public class NativeGameUtil extends H5UpdateUtil {

    /**
     * Created lazily by getInstance under a class lock.
     */
    private static NativeGameUtil instance = null;
    /**
     * Game list from the last config parsed by init; null until then, and init stops when the
     * parsed config carries no game list.
     */
    private List<ClientGameConfig> gameConfigs;
    // How the current game download was started; kept until the next downloadGame call.
    private int downloadMode;

    /**
     * Returns the shared instance.
     */
    public static NativeGameUtil getInstance() {
        if (instance == null) {
            // The second null check inside the lock keeps two racing threads from both
            // constructing an instance.
            synchronized (NativeGameUtil.class) {
                if (instance == null) {
                    instance = new NativeGameUtil();
                }
            }
        }
        return instance;
    }

    private NativeGameUtil() {
    }

    /**
     * 获取zip保存目录
     *
     * @param game
     * @return
     */
    private String getZipDir(ClientGameConfig game) {
        // Zip archives are downloaded under <root>/zip/, beside the <root>/www/ extraction
        // directory from getWwwDir; both share the per-game root from getZipRootDir.
        return getZipRootDir(game) + "zip" + File.separator;
    }

    /**
     * 获得游戏资源解压目录的路径（即www路径）
     *
     * @param game
     * @return
     */
    protected String getWwwDir(ClientGameConfig game) {
        return getZipRootDir(game) + "www" + File.separator;
    }

    public String getGameDir(ClientGameConfig game) {
        // The game's content is read from a folder named by getFileName inside www, so the archive
        // must unpack to that folder; readLocalConfig and the file-count check in checkUpdates
        // both look here.
        return getWwwDir(game) + game.getFileName() + File.separator;
    }

    /**
     * 获取游戏本地目录
     *
     * @param game
     * @return 本地配置存在，返回目录路径；否则返回null
     */
    public String getLocalGameDir(ClientGameConfig game) {
        // A game counts as installed only when its local config file can be read and parsed;
        // otherwise callers get null rather than a path that may not exist.
        if (readLocalConfig(game) != null) {
            return getGameDir(game);
        }
        return null;
    }

    /**
     * Paths and names here come per game from ClientGameConfig, so the single-bundle hooks of the
     * base class return null.
     */
    @Override
    @Deprecated
    protected String getAssetDir() {
        return null;
    }

    @Override
    @Deprecated
    @NonNull
    protected String getDisplayName() {
        return null;
    }

    @Override
    protected String getTypeName() {
        return null;
    }

    @Override
    @Deprecated
    protected String getEntryFileName() {
        return null;
    }

    /**
     * Configs are handled per game: init reads the list through getGameConfigs instead of this
     * hook.
     */
    @Override
    @Deprecated
    protected H5UpdateUtil.Config parseConfig(ClientConfigResultBean configResultBean) {
        return null;
    }

    protected List<ClientGameConfig> getGameConfigs(ClientConfigResultBean clientConfigResultBean) {
        // Calls getData() without a null check; init and filterUpdatableGames both check it before
        // calling.
        return clientConfigResultBean.getData().getGameConfig();
    }

    /**
     * 初始化并检查游戏资源更新
     */
    public void init(Context context) {
        // Clearing the listener means no listener from an earlier call receives callbacks from
        // this check.
        this.context = context;
        this.listener = null;
        handler = new Handler(Looper.getMainLooper());

        // Reading preferences and parsing JSON are handed to ThreadPoolManager instead of running
        // inline on the caller's thread.
        ThreadPoolManager.getInstance().postToHandler(new Runnable() {
            @Override
            public void run() {
                String configBean = (String) StorageService.getInstance(LiveApplicationLike.application).getAllPreferences().get("SettingConfig");

                // With no stored config, the config is downloaded and init re-entered from the
                // callback; nothing is checked until that callback fires.
                if (TextUtils.isEmpty(configBean)) {
                    // 配置为空，重新请求线上配置信息
                    SettingConfigManager.getInstance().downloadConfig(new SettingConfigManager.ConfigDownloadCallback() {
                        @Override
                        public void onConfigDownloaded() {
                            init(context);
                        }
                    });
                } else {
                    ClientConfigResultBean clientConfigResultBean = CustomGson.getInstance().fromJson(configBean, ClientConfigResultBean.class);
                    // 校准服务器时间
                    if (clientConfigResultBean != null && clientConfigResultBean.getData() != null) {
                        LiveApplicationLike.initTimeOffset(clientConfigResultBean.getData().getServerTime());

                        gameConfigs = getGameConfigs(clientConfigResultBean);

                        if (gameConfigs == null) {
                            return;
                        }

                        // Runs in forced mode, so every outdated game starts downloading straight
                        // away.
                        checkGameUpdates(gameConfigs);
                    }
                }
            }
        });
    }

    /**
     * 游戏资源检查和更新
     *
     * @param gameConfigs 需要检查更新的游戏配置列表
     */
    private void checkGameUpdates(List<ClientGameConfig> gameConfigs) {
        this.checkUpdates(gameConfigs, true);
    }

    /**
     * 检查更新，并标记isNeedUpDate
     *
     * @param gameConfigs
     * @param forceDownload true 需更新时下载，不需更新时回调；false 仅检查更新并标记isNeedUpDate
     */
    public void checkUpdates(List<ClientGameConfig> gameConfigs, boolean forceDownload) {
        // A null or empty list returns without touching any flag or the listener.
        if (gameConfigs == null || gameConfigs.size() == 0) {
            return;
        }

        for (ClientGameConfig game : gameConfigs) {
            if (game == null) continue;

            boolean needUpDate = false;

            H5UpdateUtil.Config localConfig = readLocalConfig(game);
            // Per game: no readable local config, or a missing version on either side, means
            // update; equal versions mean update only when files are missing; otherwise update
            // when AppUpdateUtil.isNewerVersion(local, online) returns true.
            if (localConfig != null && !TextUtils.isEmpty(localConfig.getVersion()) && !TextUtils.isEmpty(game.getVersion())) {
                if (localConfig.getVersion().equals(game.getVersion())) {
                    //当本地版本和线上版本一致的时候，校验本地文件个数是否完整
                    if (localConfig.isLocalConfig && game.getFileNums() > 0 && game.getFileNums() > new FileCheck().countFiles(getGameDir(game))) {
                        needUpDate = true;
                    } else {
                        needUpDate = false;
                    }
                } else if (AppUpdateUtil.isNewerVersion(localConfig.getVersion(), game.getVersion())) {
                    needUpDate = true;
                }
            } else {
                needUpDate = true;
            }

            // The flag is written whether or not forceDownload is set, so callers can read it
            // afterwards from the same ClientGameConfig objects.
            game.isNeedUpDate = needUpDate;

            // onNotNeedUpdate fires once per up-to-date game, so a listener can be called several
            // times during one check.
            if (forceDownload) {
                //自动下载 & 更新逻辑
                if (game.isNeedUpDate) {
                    downloadAndExtractGame(game);
                } else {
                    //不自动下载，只是提醒
                    if (listener != null) {
                        listener.onNotNeedUpdate();
                    }
                }
            }
        }
    }

    @Override
    @Deprecated
    protected String getDirName() {
        return null;
    }

    /**
     * 下载游戏文件
     *
     * @param context
     * @param game
     * @param downloadMode
     */
    public void downloadGame(Context context, ClientGameConfig game, int downloadMode) {
        // Unlike init, this keeps the caller's context and downloadMode on the singleton, and it
        // again drops any previous listener.
        this.context = context;
        this.listener = null;
        this.downloadMode = downloadMode;

        handler = new Handler(Looper.getMainLooper());

        try {
            // Observable.just subscribed without a scheduler runs onNext on the calling thread, so
            // showLoading and the download start happen before this method returns.
            Observable.just(game).subscribe(new Subscriber<ClientGameConfig>() {
                @Override
                public void onNext(ClientGameConfig clientGameConfig) {
                    handleGameConfig(clientGameConfig);
                }

                public void handleGameConfig(ClientGameConfig game) {
                    // A null game only triggers onNotNeedUpdate and never reaches
                    // downloadAndExtractGame.
                    if (game != null) {
                        showLoading();
                        downloadAndExtractGame(game);
                    } else {
                        //不自动下载，只是提醒
                        if (listener != null) {
                            listener.onNotNeedUpdate();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Exceptions thrown from onNext arrive here through RxJava; the outer catch
                    // handles anything thrown during subscribe itself.
                    LogUtil.error("lyg", "", e);
                    handleError(e);
                }

                @Override
                public void onCompleted() {

                }
            });
        } catch (Exception e) {
            handleError(e);
        }
    }

    /**
     * 读取本地配置文件
     *
     * @param game
     * @return
     */
    protected H5UpdateUtil.Config readLocalConfig(ClientGameConfig game) {
        try {
            // Same path as getGameDir(game) plus the config file name; an empty result or any
            // exception, parsing included, returns null.
            String json = FileUtil.readFileAsString(getWwwDir(game) + game.getFileName() + File.separator + getConfigFileName());

            if (TextUtils.isEmpty(json)) {
                return null;
            } else {
                H5UpdateUtil.Config config = CustomGson.getInstance().fromJson(json, H5UpdateUtil.Config.class);
                // Marks the config as read from disk, which checkUpdates requires before it
                // compares file counts.
                config.isLocalConfig = true;
                return config;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获得ZIP解压的根目录
     *
     * @param game
     * @return
     */
    private String getZipRootDir(ClientGameConfig game) {
        // Example: for zip name g1 the root is filesDir + "g1/", so archives go to "g1/zip/" and
        // extracted content to "g1/www/" under it.
        return FileUtil.Path.Internal.filesDir + game.getZipName() + File.separator;
    }

    /**
     * 下载ZIP，并解压
     *
     * @param game
     */
    private void downloadAndExtractGame(final ClientGameConfig game) {
        // A null game is reported as a config error through handleError, and no download starts.
        if (game == null) {
            handleError(new RuntimeException("获取线上配置信息错误"));
            return;
        }

        if (listener != null) {
            listener.onUpdateStart();
        }
        // The zip directory is recreated and www deleted before the download, so the game has no
        // local files, and readLocalConfig returns null, until a later download succeeds.
        final String zipDir = getZipDir(game);

        //重建zip下载目录
        FileUtils.recreateDirectory(zipDir);

        //清空www目录
        final String wwwDir = getWwwDir(game);
        FileUtils.deleteDirectory(wwwDir);

        //获取ZIP地址
        String sourceUrl = game.getZipUrl();

        // Downloads into zipDir, keyed by the game's fileName; DownloadManager picks the final
        // file path handed to onSuccess.
        DownloadManager.getInstance().download(game.fileName, sourceUrl, zipDir, new DownloadManager.DownloadCallback() {
            @Override
            public void onSuccess(String filePath, long timeUsed, long bytesPerSecond) {
                // Verification and unzip run on the pool scheduler. handleSuccess is reached
                // through onCompleted only when verifyAndUnzip throws nothing; any
                // RuntimeException it throws goes to onError and handleError.
                Observable.just(filePath).subscribeOn(SchedulersUtil.getThreadPoolScheduler()).subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        handleSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onNext(String s) {
                        verifyAndUnzip(s);
                    }

                    private void verifyAndUnzip(String filePath) {
                        // Two MD5 values are computed, one streamed from the file and one from its
                        // full bytes; a match with game.getMd5() on either passes the check.
                        String fileMd5 = SecureUtil.md5File(filePath);

                        byte[] zipBytes = FileUtils.readFileBytes(filePath);
                        String zipMd5 = null;

                        if (zipBytes != null) {
                            zipMd5 = SecureUtil.md5(zipBytes);
                        }

                        //解压、校验
                        boolean checkPass = false;

                        if (!TextUtils.isEmpty(fileMd5) && fileMd5.equals(game.getMd5())) {
                            checkPass = true;
                        } else if (!TextUtils.isEmpty(zipMd5) && zipMd5.equals(game.getMd5())) {
                            checkPass = true;
                        }

                        if (checkPass) {
                            //校验通过
                            getStatistic().reportDownloadResult(true, true);

                            if (checkPass) {
                                FileUtils.deleteDirectory(wwwDir);
                                // Unzipping into a freshly deleted www keeps leftovers from an
                                // older version out of the file count.
                                checkPass = FileUtils.unzipFile(filePath, wwwDir);

                                if (!checkPass) {
                                    // 解压失败的情况，删除www目录，并记录数据
                                    FileUtils.deleteDirectory(wwwDir);
                                    getStatistic().reportUnzip(false, 0, false);
                                    throw new RuntimeException("Zip 解压失败");
                                }
                            }

                            if (checkPass) {
                                //校验解压后的文件个数
                                FileCheck fileCheck = new FileCheck();
                                int count = fileCheck.countFiles(wwwDir);

                                // Counts the whole www tree, whereas checkUpdates counts only the
                                // game folder inside it. Extra files are allowed: with fileNums
                                // 40, a count of 42 passes and 39 fails, and a count of 0 fails
                                // even when fileNums is 0.
                                checkPass = count > 0 && game.getFileNums() <= count;

                                if (!checkPass) {
                                    FileUtils.deleteDirectory(wwwDir);
                                    getStatistic().reportUnzip(true, count, checkPass);
                                    throw new RuntimeException(String.format("解压后文件数量校验失败：线上数量：%d，本地数量：%d",
                                            Integer.valueOf(game.getFileNums()), Integer.valueOf(count)));
                                }

                                getStatistic().reportUnzip(true, count, checkPass);
                            }
                        } else {
                            //校验失败
                            getStatistic().reportHotDownload(true, false, zipMd5, game.getMd5(), zipBytes.length);
                            throw new RuntimeException("zip MD5校验失败");
                        }
                    }
                });
            }

            @Override
            public void onFailed() {
                handleError(new RuntimeException("下载文件失败"));
            }

            @Override
            public void onStart(String url, long total) {

            }

            @Override
            public void onProgress(String url, long current, long total) {

            }
        });
    }

    /**
     * 检查并标记各game是否需要更新
     *
     * @param context
     * @param clientConfigResultBean
     */
    public List<ClientGameConfig> filterUpdatableGames(Context context, ClientConfigResultBean clientConfigResultBean) {
        // Only sets context; listener and handler are left as they are, and nothing is downloaded.
        this.context = context;

        List<ClientGameConfig> games = new ArrayList<>();

        // A missing config or missing data yields an empty list, not null.
        if (clientConfigResultBean == null || clientConfigResultBean.getData() == null) {
            return games;
        }

        List<ClientGameConfig> gameConfigs = getGameConfigs(clientConfigResultBean);

        if (gameConfigs != null) {
            // Every game in the list is returned with its flag set. Unlike checkUpdates, equal
            // versions are never checked for missing files, so a matching version with an
            // incomplete folder is flagged as up to date.
            for (ClientGameConfig game : gameConfigs) {
                H5UpdateUtil.Config localConfig = readLocalConfig(game);
                if (localConfig != null && !TextUtils.isEmpty(localConfig.getVersion()) && !TextUtils.isEmpty(game.getVersion())) {
                    if (AppUpdateUtil.isNewerVersion(localConfig.getVersion(), game.getVersion())) {
                        game.isNeedUpDate = true;
                    } else {
                        game.isNeedUpDate = false;
                    }
                    games.add(game);
                } else {
                    game.isNeedUpDate = true;
                    games.add(game);
                }
            }
        }

        return games;
    }

    /**
     * Installs one game on demand. Each outcome goes to handler as
     * ResourceUpdateManager.createMessage(0, text), where text is empty on success or the game
     * name plus a failure reason; listener, handleSuccess and handleError are not used.
     */
    public void updateGame(ClientGameConfig game, Handler handler) {
        final String zipDir = getZipDir(game);
        FileUtils.recreateDirectory(zipDir);

        //清空www目录
        final String wwwDir = getWwwDir(game);
        FileUtils.deleteDirectory(wwwDir);

        //获取ZIP地址
        String sourceUrl = game.getZipUrl();
        // The target file name is the URL text after the last '/': ".../a/game.zip" gives
        // "game.zip", and a URL without '/' keeps the whole string, since lastIndexOf returns -1.
        String target = sourceUrl.substring(sourceUrl.lastIndexOf('/') + 1);

        startTime = System.currentTimeMillis();
        // The MD5 check and unzip run directly in onSuccess, on whichever thread DownloadManager
        // calls it from, with no scheduler switch as in downloadAndExtractGame.
        DownloadManager.getInstance().downloadToFile(game.fileName, sourceUrl, zipDir, target, new DownloadManager.DownloadCallback() {
            @Override
            public void onSuccess(String filePath, long timeUsed, long bytesPerSecond) {
                byte[] zipBytes = FileUtils.readFileBytes(filePath);
                String fileMd5 = SecureUtil.md5File(filePath);

                //解压、校验
                boolean checkPass = false;

                // The streamed file MD5 is tried first, and the byte-array MD5 replaces fileMd5
                // only when that misses, so a failure report carries whichever value was computed
                // last.
                if (!TextUtils.isEmpty(fileMd5) && fileMd5.equals(game.getMd5())) {
                    checkPass = true;
                } else if (zipBytes != null) {
                    fileMd5 = SecureUtil.md5(zipBytes);
                    if (!TextUtils.isEmpty(fileMd5) && fileMd5.equals(game.getMd5())) {
                        checkPass = true;
                    }
                }

                if (checkPass) {
                    //校验通过
                    getStatistic().reportDownloadResult(true, true);

                    if (checkPass) {
                        FileUtils.deleteDirectory(wwwDir);
                        checkPass = FileUtils.unzipFile(filePath, wwwDir);

                        if (!checkPass) {
                            // 解压失败的情况，删除www目录，并记录数据
                            FileUtils.deleteDirectory(wwwDir);
                            getStatistic().reportUnzip(false, 0, false);
                            if (handler != null) {
                                handler.sendMessage(ResourceUpdateManager.createMessage(0, game.getName() + "（失败原因：解压失败）"));
                            }
                            return;
                        }
                    }

                    if (checkPass) {
                        //校验解压后的文件个数
                        FileCheck fileCheck = new FileCheck();
                        int count = fileCheck.countFiles(wwwDir);

                        // Same rule as the automatic path: at least one file, and at least
                        // getFileNums files, counted across the whole www tree.
                        checkPass = count > 0 && game.getFileNums() <= count;

                        if (!checkPass) {
                            FileUtils.deleteDirectory(wwwDir);
                            getStatistic().reportUnzip(true, count, checkPass);
                            if (handler != null) {
                                handler.sendMessage(ResourceUpdateManager.createMessage(0, game.getName() + "（失败原因：解压后文件数量校验失败）"));
                            }
                            return;
                        }

                        getStatistic().reportUnzip(true, count, checkPass);
                    }

                    LogUtil.info("lly_log", "游戏资源更新成功");
                    if (handler != null) {
                        handler.sendMessage(ResourceUpdateManager.createMessage(0, ""));
                    }
                } else {
                    //校验失败
                    getStatistic().reportHotDownload(true, false, fileMd5, game.getMd5(), zipBytes == null ? 0 : zipBytes.length);
                    if (handler != null) {
                        handler.sendMessage(ResourceUpdateManager.createMessage(0, game.getName() + "（失败原因：MD5校验失败）"));
                    }
                }
            }

            @Override
            public void onFailed() {
                if (handler != null) {
                    handler.sendMessage(ResourceUpdateManager.createMessage(0, game.getName() + "（失败原因：下载文件失败）"));
                }
            }

            @Override
            public void onStart(String url, long total) {

            }

            @Override
            public void onProgress(String url, long current, long total) {

            }
        });
    }
}
