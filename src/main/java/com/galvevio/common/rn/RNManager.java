/*
 * Hosts one shared React Native runtime and keeps its JS bundles current, choosing per module
 * between the APK assets and files under rootPath. initReactNative merges any pending patch into
 * the bundle directory and builds the ReactInstanceManager. It then releases the listeners queued
 * by startReactApp, each of which mounts a ReactRootView under a random token. Before a module's
 * script is loaded, updateRNBundle fetches the remote module config, compares JS hashes and
 * downloads, verifies and unzips a newer zip. localConfig, mRNUpdateConfig and the token maps are
 * shared state; setRootPath, setAppType, setChannel and setCurrentActivity must be called before
 * initReactNative.
 */
package com.galvevio.common.rn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.annotations.SerializedName;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.base.util.VersionUtil;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.net.NetManager;
import com.galvevio.common.oss.OSSManager;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.common.utils.FileUtils;
import com.galvevio.common.utils.SecureUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * @ClassName RNManager
 * @Description ReactInstanceManager 管理类
 */
public class RNManager {
    private static final String logTag = RNManager.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile RNManager instance;

    /**
     * Concatenated as-is with "rn" in getRnDir, so it must end with a path separator for the rn
     * directory to be a child of it.
     */
    private String rootPath;
    private static final String CONFIG_FILE_NAME = "config.json";

    private int updateMode = 1;

    public void setUpdateMode(int mode) {
        updateMode = mode;
    }

    /**
     * Returns the adapter that registerBridge stored for this token, or null once unmountRootView
     * has removed it or for an unknown token.
     */
    public AppBridgeAdapter getBridgeAdapter(String token) {
        return bridgeAdapters.get(token);
    }

    /**
     * appType and channel are sent with the app version name when getRNUpdateConfig asks
     * NetManager for the remote bundle config.
     */
    private int appType;
    private String channel;
    private Context appContext;
    private boolean useDeveloperSupport = false;
    private GetModulePathCallBack modulePathCallBack;

    /**
     * The one runtime every root view shares; it is assigned only in prepareReactInstance, and the
     * methods that need it report a load error to loadStatistic while it is null.
     */
    private ReactInstanceManager reactInstanceManager;
    /**
     * These three fields each hold the most recently added listener of their kind; a new call
     * overwrites the field, though an earlier listener may still be registered with the manager.
     */
    private ReactInstanceManager.ReactInstanceEventListener startListener;
    private ReactInstanceManager.ReactInstanceEventListener emitListener;
    private ReactInstanceManager.ReactInstanceEventListener createListener;

    /**
     * Handed to the builder in buildReactInstanceManager, so it takes effect only when set before
     * initReactNative.
     */
    private Activity currentActivity;

    /**
     * Newer of the asset and local bundle configs, set when the manager is built; getBundleName
     * resolves module files through its map, and registerModule adds remote modules to that map.
     */
    private RNBundleConfigBean localConfig;

    /**
     * Maps each mounted root view to its token; the token in turn keys operaListeners and
     * bridgeAdapters, which unmountRootView clears together.
     */
    private Map<ReactRootView, String> rootViewTokens = new HashMap<>();
    private Map<String, OnRNOperaListenerAdapter> operaListeners = new HashMap<>();
    private Map<String, AppBridgeAdapter> bridgeAdapters = new HashMap<>();
    /**
     * Listeners registered before the manager existed; initReactNative calls onReactInstanceReady
     * on each and then empties the list.
     */
    private List<OnRNOperaListenerAdapter> pendingListeners = new ArrayList<>();

    // 统计相关
    private RNUpdateStatistic updateStatistic;
    /**
     * Receives a RuntimeException whenever an operation finds reactInstanceManager null; it is
     * optional, and every use checks it for null.
     */
    private RNLoadPageStatistic loadStatistic;

    /**
     * -----------------------------------------------------------
     * <p>
     * 基本方法
     * <p>
     * -----------------------------------------------------------
     **/

    private RNManager(Context context) {
        // Keeps only the application context, so the singleton does not hold an Activity alive.
        this.appContext = context.getApplicationContext();
    }

    /**
     * The context argument matters only on the first call; later calls return the existing
     * instance and ignore it.
     */
    public static RNManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RNManager.class) {
                if (instance == null) {
                    instance = new RNManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * -----------------------------------------------------------
     * <p>
     * 版本管理
     * <p>
     * -----------------------------------------------------------
     **/

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUseDeveloperSupport(final boolean useDeveloperSupport) {
        this.useDeveloperSupport = useDeveloperSupport;
    }

    public boolean getUseDeveloperSupport(){
        return useDeveloperSupport;
    }

    /**
     * With rootPath "/files/" this gives "/files/rn/", and the getters below nest patch, bundle,
     * merge and zip directories under it.
     */
    public String getRnDir() {
        return rootPath + "rn" + File.separator;
    }

    public String getPatchDir() {
        return getRnDir() + "patch" + File.separator;
    }

    public String getPatchModuleDir(String version) {
        return getPatchDir() + version + File.separator;
    }

    public String getBundleDir() {
        return getRnDir() + "bundle" + File.separator;
    }

    public String getMergeDir() {
        return getRnDir() + "merge" + File.separator;
    }

    public String getZipDir() {
        return getRnDir() + "zip" + File.separator;
    }

    private AssetManager getAppAssets() {
        return appContext.getAssets();
    }

    public String getBaseBundleName() {
        return getBundleName("base");
    }

    public String getBaseBundlePath() {
        return getBundleDir() + getBaseBundleName();
    }

    /**
     * An empty root means asset paths are bare file names at the top of the APK assets.
     */
    private String getAssetsRootDir() {
        return "";
    }

    public String getConfigBundlePath() {
        return getBundleDir() + getConfigFileName();
    }

    public String getBundlePath(String bundleName) {
        return getBundleDir() + bundleName;
    }

    private String getBundleJsonPath(String bundleName) {
        return getBundleDir() + toJsonName(bundleName);
    }

    /**
     * String.replace swaps every occurrence, so "home.bundle" becomes "home.json", the per-module
     * metadata file that holds the module's JS hash.
     */
    private String toJsonName(String bundleName) {
        return bundleName.replace("bundle", "json");
    }

    public String getPatchConfigPath(String version) {
        return getPatchModuleDir(version) + getConfigFileName();
    }

    private String getMergePath(String fileName) {
        return getMergeDir() + fileName;
    }

    private String getBundleModuleDir(String bundleName) {
        return getBundleDir() + bundleName + File.separator;
    }

    private String getAssetsConfigPath() {
        return getAssetsRootDir() + getConfigFileName();
    }

    private String getAssetsPath(String fileName) {
        return getAssetsRootDir() + fileName;
    }

    public String getConfigFileName() {
        return CONFIG_FILE_NAME;
    }

    /**
     * -----------------------------------------------------------
     * <p>
     * 容器管理
     * <p>
     * -----------------------------------------------------------
     **/

    public String getRootViewToken(ReactRootView rootView) {
        return rootViewTokens.get(rootView);
    }

    public void startReactApp(final ReactRootView rootView, @Nullable final Bundle launchOptions, @Nullable final Bundle extras,
                              @Nullable final ReadableMap config, @Nullable final String defaultModule, final String pageName, final String pageType, AppBridgeAdapter appBridgeAdapter, final OnStartReactAppListener listener) {
        // A fresh UUID per call ties this root view to its bridge adapter and listener, even when
        // the same module is mounted more than once.
        final String token = UUID.randomUUID().toString();
        rootViewTokens.put(rootView, token);
        // The listener runs at once if the manager already exists; otherwise registerBridge queues
        // it until initReactNative has built the manager.
        registerBridge(token, appBridgeAdapter, new OnRNOperaListenerAdapter() {
            @Override
            public void onReactInstanceReady(ReactInstanceManager reactInstanceManager) {
                // The page bundle combines launch options, extras, config, token, page name and
                // type, so the JS side can find its bridge through the token.
                final Bundle rnLoadBundle = RNUtil.createPageBundle(launchOptions, extras, config, token, pageName, pageType);
                String moduleNameFromJson = null;
                try {
                    // A "module" entry in config overrides defaultModule; a failed read is logged
                    // and the default is used instead.
                    if (config != null) {
                        moduleNameFromJson = config.getString("module");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String appRouteName = TextUtils.isEmpty(moduleNameFromJson) ? defaultModule : moduleNameFromJson;
                // With developer support the app starts straight away, skipping the local bundle
                // check and the update flow, and reports an empty module path.
                if(getUseDeveloperSupport()){
                    Log.d(logTag, "loadScriptAsync: ");
                    if(modulePathCallBack != null){
                        modulePathCallBack.onModulePathChanged("");
                    }
                    rootView.startReactApplication(reactInstanceManager, appRouteName, rnLoadBundle);
                    if (listener!= null){
                        listener.onStarted();
                    }
                }else {
                    // If context creation has already begun, loadReactApp waits for or uses that
                    // context; otherwise creation is started here.
                    if (reactInstanceManager.hasStartedCreatingInitialContext()) {
                        loadReactApp(rootView, appRouteName, rnLoadBundle, listener);
                    } else {
                        reactInstanceManager.createReactContextInBackground();
                        // This one-shot listener loads the app when the first context is ready and
                        // then unregisters itself and clears the field, so a later context does
                        // not remount this view.
                        createListener = new ReactInstanceManager.ReactInstanceEventListener() {
                            @Override
                            public void onReactContextInitialized(ReactContext context) {
                                loadReactApp(rootView, appRouteName, rnLoadBundle, listener);
                                RNManager.this.reactInstanceManager.removeReactInstanceEventListener(createListener);
                                createListener = null;
                            }
                        };
                        reactInstanceManager.addReactInstanceEventListener(createListener);
                    }
                }
            }
        });

    }

    /**
     * Loads the script only into a live context; with no context yet, the load is deferred through
     * startListener until initialisation.
     */
    private void loadReactApp(final ReactRootView rootView, final String moduleName, final Bundle bundle, final OnStartReactAppListener listener) {
        if (reactInstanceManager != null) {
            if (reactInstanceManager.getCurrentReactContext() != null) {
                loadScriptAsync(rootView, moduleName, bundle, listener);
            } else {
                startListener = new ReactInstanceManager.ReactInstanceEventListener() {
                    @Override
                    public void onReactContextInitialized(ReactContext context) {
                        loadScriptAsync(rootView, moduleName, bundle, listener);
                    }
                };
                reactInstanceManager.addReactInstanceEventListener(startListener);
            }
        } else {
            if (reactInstanceManager == null && loadStatistic != null) {
                loadStatistic.onLoadError(new RuntimeException("mReactInstanceManager = null"));
            }
        }
    }



    /**
     * Null bundleName or bundlePath are derived from the module name. The result is true only when
     * the module appears in the remote config, its bundle file exists and the stored JS hash
     * matches; any other outcome sends callers to the APK assets.
     */
    public boolean checkLocalBundle(final String moduleName, String bundleName, String bundlePath) {
        if (bundleName == null) {
            bundleName = getBundleName(moduleName);
        }
        if (bundlePath == null) {
            bundlePath = getBundlePath(bundleName);
        }
        NetRNBundleConfigBean.Module module = findModuleInConfig(moduleName);
        if (module == null) {
            Log.i(logTag, "isLoadBundleFromFileSystem " + moduleName + " config null");
            return false;
        }
        return isBundleExists(bundlePath) && verifyBundle(moduleName, bundleName, module);
    }

    /**
     * 校验本地bundle
     */
    private boolean verifyBundle(String moduleName, String bundleName, NetRNBundleConfigBean.Module module) {
        // Compares the JS hash from the remote module entry with the hash in the module's local
        // .json file; a missing .json counts as a mismatch.
        boolean success = false;
        if (module != null) {
            NetRNBundleConfigBean.Module localModule = readModuleConfig(bundleName);
            if (localModule != null && module.getJsHash().equals(localModule.getJsHash())) {
                success = true;
            }
            Log.i(logTag, "verifyBundle " + moduleName + " " + success);
        } else {
            Log.i(logTag, "verifyBundle " + moduleName + " config null");
        }

        return success;
    }

    private boolean isBundleExists(String bundlePath) {
        boolean isBundleExistFileSystem = FileUtils.fileExists(bundlePath);
        Log.i(logTag, "isBundleExistFileSystem " + isBundleExistFileSystem);
        return isBundleExistFileSystem;
    }

    /**
     * Runs the update check for this module on the thread pool, loads the module's script from
     * storage or assets into the running context, then mounts the view on the main thread. onNext
     * carries the storage path, or null for assets, and onCompleted then reports onStarted.
     */
    private void loadScriptAsync(final ReactRootView rootView, final String moduleName, final Bundle bundle, final OnStartReactAppListener listener) {
        updateRNBundle(moduleName, new OnRNOperaListenerAdapter() {

        })
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .map(new Func1<Boolean, String>() {
                    @Override
                    public String call(Boolean isSuccess) {
                        // Re-resolved after updateRNBundle, because fetching the remote config can
                        // register the module's file name into localConfig.
                        String bundleName = getBundleName(moduleName);
                        String bundlePath = getBundlePath(bundleName);
                        boolean isLoadFromFile = checkLocalBundle(moduleName, bundleName, bundlePath);
                        Log.i(logTag, "loadScriptAsync " + moduleName + " isFileSystem " + isLoadFromFile);
                        if (isLoadFromFile) {
                            // The same path is passed as both source URL and file path of the
                            // script.
                            RNUtil.loadScriptFromFile(reactInstanceManager, bundlePath, bundlePath);
                        } else {
                            // Nulling the path makes the later notifyBundleChanged a no-op, since
                            // asset scripts have no file directory to report.
                            bundlePath = null;
                            String assetsPath = getAssetsPath(bundleName);
                            RNUtil.loadScriptFromAssets(reactInstanceManager, getAppAssets(), assetsPath);
                        }
                        return bundlePath;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onNext(String bundlePath) {
                        startReactApplication(rootView, moduleName, bundle, bundlePath);
                    }

                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onStarted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onStartFailed();
                        }
                        e.printStackTrace();
                    }
                });
    }

    /**
     * The module path is announced before mounting, so JS can resolve resources relative to the
     * bundle's directory.
     */
    protected void startReactApplication(ReactRootView rootView, String moduleName, Bundle bundle, String bundlePath) {
        if (reactInstanceManager == null && loadStatistic != null) {
            loadStatistic.onLoadError(new RuntimeException("mReactInstanceManager = null"));
        }
        notifyBundleChanged(bundlePath);
        Log.i(logTag, "startReactApplication mReactInstanceManager " + reactInstanceManager + " reactRootView " + rootView + " moduleName " + moduleName);
        rootView.startReactApplication(reactInstanceManager, moduleName, bundle);
    }

    /**
     * Empty or null paths are ignored. Otherwise the directory part becomes a file URL that goes
     * both to modulePathCallBack and to JS as the "sm-bundle-changed" event.
     */
    public void notifyBundleChanged(String bundlePath) {
        if (!TextUtils.isEmpty(bundlePath)) {
            String resourceUrl = "file://" + bundlePath.substring(0, bundlePath.lastIndexOf(File.separator) + 1);
            if (modulePathCallBack != null) {
                modulePathCallBack.onModulePathChanged(resourceUrl);
            }
            ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
            if (reactContext != null) {
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("sm-bundle-changed", resourceUrl);
            } else {
                Log.e(getClass().getSimpleName(), "ReactContext null");
            }
        }
    }

    /**
     * Rebuilds the context in the background; root views and pending emits follow through the
     * manager's context listeners.
     */
    public void recreateReactContext() {
        if (reactInstanceManager != null) {
            reactInstanceManager.recreateReactContextInBackground();
        } else if (reactInstanceManager == null && loadStatistic != null) {
            loadStatistic.onLoadError(new RuntimeException("mReactInstanceManager = null"));
        }
    }

    /**
     * Emits immediately when a context exists; otherwise the event is held in a listener and sent
     * once a context initialises, and that listener stays registered for later contexts too.
     */
    public void sendEvent(final String eventName, @Nullable final WritableMap params) {
        if (reactInstanceManager != null) {
            ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
            if (reactContext != null) {
                emitEvent(reactContext, eventName, params);
            } else {
                emitListener = new ReactInstanceManager.ReactInstanceEventListener() {
                    @Override
                    public void onReactContextInitialized(ReactContext context) {
                        emitEvent(context, eventName, params);
                    }
                };
                reactInstanceManager.addReactInstanceEventListener(emitListener);
            }
        } else if (reactInstanceManager == null && loadStatistic != null) {
            loadStatistic.onLoadError(new RuntimeException("mReactInstanceManager = null"));
        }
    }

    private void emitEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        if (reactContext != null) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        } else {
            Log.e(getClass().getSimpleName(), "ReactContext null");
        }
    }

    /**
     * -----------------------------------------------------------
     * <p>
     * 本地配置
     * <p>
     * -----------------------------------------------------------
     **/

    @Nullable
    private String readLocalConfigText() {
        // The three readers return raw JSON text for storage, a versioned patch directory and the
        // APK assets; each may return null when the file is absent.
        return FileUtils.readFile(getConfigBundlePath());
    }

    @Nullable
    private String readPatchConfigText(String version) {
        return FileUtils.readFile(getPatchConfigPath(version));
    }

    @Nullable
    private String readAssetConfigText() {
        return AssetsUtil.readAssetToString(appContext.getAssets(), getAssetsConfigPath());
    }

    /**
     * Gson returns null for null or empty text, so callers treat a null bean as "no such config".
     */
    private RNBundleConfigBean readAssetBundleConfig() {
        String configText = readAssetConfigText();
        return CustomGson.getInstance().fromJson(configText, RNBundleConfigBean.class);
    }

    /**
     * The local flag marks configs read from the bundle directory, as opposed to the assets.
     */
    private RNBundleConfigBean readLocalBundleConfig() {
        String configText = readLocalConfigText();
        RNBundleConfigBean config = CustomGson.getInstance().fromJson(configText, RNBundleConfigBean.class);
        if (config != null) {
            config.local = true;
        }
        return config;
    }

    private RNBundleConfigBean readPatchBundleConfig(String version) {
        String configText = readPatchConfigText(version);
        return CustomGson.getInstance().fromJson(configText, RNBundleConfigBean.class);
    }

    /**
     * Orders configs by version, then patch version, and treats null as older. For example (3,2)
     * against (3,5) picks the second, while (3,2) against (3,2) keeps config1, so ties favour the
     * first argument.
     */
    public RNBundleConfigBean pickNewerConfig(RNBundleConfigBean config1, RNBundleConfigBean config2) {
        if (config2 == null) {
            return config1;
        }
        if (config1 == null) {
            return config2;
        }
        return config2.getVersion() > config1.getVersion()
                || (config2.getVersion() == config1.getVersion() && config2.getPatchVersion() > config1.getPatchVersion())
                ? config2 : config1;
    }

    /**
     * The asset config is config1, so on equal versions the APK assets win over files in the
     * bundle directory.
     */
    public RNBundleConfigBean getLatestBundleConfig() {
        return pickNewerConfig(readAssetBundleConfig(), readLocalBundleConfig());
    }

    /**
     * A null config leaves the previous localConfig in place rather than erasing the module map.
     */
    private void setLocalConfig(@Nullable RNBundleConfigBean config) {
        if (config != null) {
            localConfig = config;
        }
    }

    private void registerModules(List<RNBundleModuleBean> modules) {
        if (modules != null && modules.size() > 0) {
            for (RNBundleModuleBean module : modules) {
                registerModule(module);
            }
        }
    }

    /**
     * Adds remote modules to localConfig's name map, so getBundleName can resolve them; this does
     * nothing until buildReactInstanceManager has set localConfig.
     */
    private void registerModule(RNBundleModuleBean module) {
        if (localConfig != null && module != null) {
            localConfig.getModuleMap().put(module.getName(), module);
        }
    }

    /**
     * Resolves a module name to its bundle file through localConfig's map.
     */
    public String getBundleName(String moduleName) {
        String bundleName;

        Map<String, RNBundleModuleBean> modules = null;
        if (localConfig != null) {
            modules = localConfig.getModuleMap();
        }
        RNBundleModuleBean module = null;
        if (modules != null) {
            module = modules.get(moduleName);
        }

        if (module == null) {
            // An unknown module yields a name no real file carries, so the later existence and
            // hash checks fail and loading falls back to the assets.
            bundleName = moduleName + " not-found-bundle-name";
        } else {
            bundleName = module.getFile();
        }

        return bundleName;
    }

    @Nullable
    private String readModuleConfigText(String bundleName) {
        return FileUtils.readFile(getBundleJsonPath(bundleName));
    }

    /**
     * Parses the module's .json beside its bundle into the remote Module type, so its JS hash can
     * be compared directly, and marks it required.
     */
    private NetRNBundleConfigBean.Module readModuleConfig(String bundleName) {
        String configText = readModuleConfigText(bundleName);
        NetRNBundleConfigBean.Module module = CustomGson.getInstance().fromJson(configText, NetRNBundleConfigBean.Module.class);
        if (module != null) {
            module.required = true;
        }
        return module;
    }

    /**
     * -----------------------------------------------------------
     * <p>
     * 回调代理相关
     * <p>
     * -----------------------------------------------------------
     **/

    /**
     * 注册扩展
     */
    public void registerBridge(String token, AppBridgeAdapter bridge, OnRNOperaListenerAdapter listener) {
        // A repeated token replaces the earlier adapter and listener.
        bridgeAdapters.put(token, bridge);
        operaListeners.put(token, listener);

        // Without a manager the listener is kept in pendingListeners; initReactNative delivers it
        // once the manager exists.
        if (reactInstanceManager == null) {
            if (loadStatistic != null) {
                loadStatistic.onLoadError(new RuntimeException("mReactInstanceManager = null"));
            }
            if (listener != null) {
                pendingListeners.add(listener);
            }
        } else {
            if (listener != null) {
                listener.onReactInstanceReady(reactInstanceManager);
            }
        }
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    /**
     * -----------------------------------------------------------
     * <p>
     * 更新监控
     * <p>
     * -----------------------------------------------------------
     **/

    public void setUpdateStatistic(RNUpdateStatistic statistic) {
        this.updateStatistic = statistic;
    }

    public void setLoadStatistic(RNLoadPageStatistic statistic) {
        this.loadStatistic = statistic;
    }

    public interface RNUpdateStatistic {
        void onUpdateSuccess(String bundleName);

        void onDownloadFail(String bundleName, String error);

        void onVerifyFail(String bundleName, String error);

        void onUnzipFail(String bundleName, String error);

        void onUpdateFail(String bundleName, String error);
    }

    public interface RNLoadPageStatistic {
        void onLoadError(Throwable error);
    }

    /**
     * -----------------------------------------------------------
     * <p>
     * 初始化
     * <p>
     * -----------------------------------------------------------
     **/

    /**
     * 初始化ReactInstanceManager
     */
    public void initReactNative(final List<ReactPackage> reactPackageList, final OnRNOperaListenerAdapter listener) {
        // prepareReactInstance has no subscribeOn, so its config reads, any patch merge and the
        // manager build run on the thread that calls this method. Creation and the
        // pending-listener callbacks then move to the main thread, and the base bundle update runs
        // on the pool.
        prepareReactInstance(reactPackageList, listener)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Boolean, ReactInstanceManager>() {
                    @Override
                    public ReactInstanceManager call(Boolean copied) {
                        // onReactInstanceCreated is delivered before any queued
                        // onReactInstanceReady, so the init listener sees the manager first.
                        if (listener != null) {
                            listener.onReactInstanceCreated(reactInstanceManager);
                        }
                        for (OnRNOperaListenerAdapter l : pendingListeners) {
                            if (l != null) {
                                l.onReactInstanceReady(reactInstanceManager);
                            }
                        }
                        // Cleared so that a repeated initReactNative does not call the same
                        // listeners twice.
                        pendingListeners.clear();
                        return reactInstanceManager;
                    }
                })
                .observeOn(SchedulersUtil.getThreadPoolScheduler())
                .flatMap(new Func1<ReactInstanceManager, Observable<Boolean>>() {
                    // The emitted Boolean is true only when a forced base update was downloaded
                    // and unzipped; it is what onInitFinished reports.
                    @Override
                    public Observable<Boolean> call(ReactInstanceManager mReactInstanceManager) {
                        // 更新base bundle
                        return updateRNBundle("base", listener);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onInitFailed(new RuntimeException("初始化ReactInstanceManager失败", e));
                        }
                    }

                    @Override
                    public void onNext(Boolean isSuccess) {
                        // Errors anywhere in the chain, including patch merging and manager
                        // building, reach onError, and the init listener gets them wrapped as
                        // onInitFailed.
                        notifyInitFinished(isSuccess);
                    }

                    public void notifyInitFinished(Boolean isSuccess) {
                        if (listener != null) {
                            listener.onInitFinished(isSuccess);
                        }
                    }
                });
    }

    /**
     * 准备ReactInstanceManager
     */
    private Observable<Boolean> prepareReactInstance(final List<ReactPackage> reactPackageList, final OnRNOperaListenerAdapter listener) {
        // Decides whether a patch newer than every installed config exists, merges it if so, and
        // always builds the manager, emitting the merge result or true when no merge was needed.
        return Observable.just((Object) null).map(new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object o) {
                boolean useUpdate = false;
                // A do-while(false) lets each missing config break out early, leaving useUpdate
                // false.
                do {
                    RNBundleConfigBean assetBundleConfig = readAssetBundleConfig();
                    if (assetBundleConfig == null) {
                        break;
                    }
                    // 是否存在补丁
                    RNBundleConfigBean patchBundleConfig = readPatchBundleConfig(formatVersion(assetBundleConfig.getVersion(), assetBundleConfig.getPatchVersion()));
                    // The patch is looked up under the asset config's version, e.g. asset version
                    // 3 patch 2 reads patch/3.2/config.json.
                    if (patchBundleConfig == null) {
                        break;
                    }
                    // 补丁版本更高则更新最新bundle包
                    RNBundleConfigBean localBundleConfig = readLocalBundleConfig();
                    RNBundleConfigBean finalConfig = pickNewerConfig(assetBundleConfig, localBundleConfig);
                    // For example, installed (3,2) and patch (3,4) triggers the merge, while patch
                    // (3,2) or (2,9) does not.
                    if (patchBundleConfig.getVersion() > finalConfig.getVersion()
                            || (patchBundleConfig.getVersion() == finalConfig.getVersion()
                            && patchBundleConfig.getPatchVersion() > finalConfig.getPatchVersion())) {
                        useUpdate = true;
                    }
                }
                while (false);
                return useUpdate;
            }
        }).map(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean needUpdate) {
                boolean result = true;
                if (needUpdate) {
                    result = applyBundleUpdate();
                }
                // The manager is built after any merge, so it reads the updated config and base
                // bundle from the bundle directory.
                reactInstanceManager = buildReactInstanceManager(reactPackageList, listener); // 根据最终bundle包生成ReactInstanceManager
                Log.i(logTag, "create mReactInstanceManager " + reactInstanceManager);
                return result;
            }
        });
    }

    /**
     * Copies each asset directory whose name contains "drawable-" and that has entries into the
     * merge directory. It stops at the first failed copy; if listing the assets throws, the
     * exception is printed and the flag as it stood is returned.
     */
    private boolean copyDrawableAssets() {
        AssetManager assetManager = getAppAssets();
        boolean copied = true;
        try {
            String[] assetNames = assetManager.list(getAssetsRootDir());
            for (int i = 0; i < assetNames.length; i++) {
                String assetName = assetNames[i];
                // 更新图片
                if (assetName.contains("drawable-")) {
                    String srcPath = getAssetsPath(assetName);
                    if (AssetsUtil.hasEntries(assetManager, srcPath)) {
                        copied = AssetsUtil.copyAssetDir(assetManager, srcPath, getMergePath(assetName));
                    }
                    if (!copied) {
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return copied;
    }

    /**
     * Copies every module file named in the asset config, then config.json, from the assets into
     * the merge directory; it returns true with nothing copied when the assets hold no config.
     */
    private boolean copyBundleModuleAssets() {
        AssetManager assetManager = getAppAssets();
        boolean copied = true;
        RNBundleConfigBean assetBundleConfig = readAssetBundleConfig();
        if (assetBundleConfig == null) {
            return copied;
        }
        List<RNBundleModuleBean> modules = assetBundleConfig.getModules();
        for (RNBundleModuleBean module : modules) {
            String fileName = module.getFile();
            String srcPath = getAssetsPath(fileName);
            copied = AssetsUtil.copyAssetFile(assetManager, srcPath, getMergePath(fileName));
            if (!copied) {
                break;
            }
        }

        if (copied) {
            String fileName = getConfigFileName();
            String srcPath = getAssetsPath(fileName);
            copied = AssetsUtil.copyAssetFile(assetManager, srcPath, getMergePath(fileName));
        }

        return copied;
    }

    /**
     * Drawables go first, and module files are copied only if every drawable copy succeeded.
     */
    private boolean copyAllAssets() {
        boolean copied = copyDrawableAssets();
        if (copied) {
            copied = copyBundleModuleAssets();
        }
        return copied;
    }

    /**
     * 合并文件
     */
    private boolean applyBundleUpdate() {
        // Builds the full patched bundle set in the merge directory and then publishes it. Assets
        // form the base layer; patch files overlay or diff them; the merge directory is copied
        // into the bundle directory, and the patch and merge directories are removed. Any failure
        // returns false early and leaves both directories in place.
        RNBundleConfigBean assetBundleConfig = readAssetBundleConfig();
        String patchModuleDir = getPatchModuleDir(formatVersion(assetBundleConfig.getVersion(), assetBundleConfig.getPatchVersion()));
        File patchFileDir = new File(patchModuleDir);
        if (!patchFileDir.exists()) {
            return false;
        }
        AssetManager assetManager = getAppAssets();
        // Starting from an empty merge directory keeps leftovers of an earlier merge out of the
        // published set.
        FileUtils.recreateDirectory(getMergeDir());
        boolean copied = copyAllAssets();
        if (!copied) {
            return false;
        }
        // Names containing ".zip" are skipped, so a downloaded patch archive lying in the patch
        // directory is not merged.
        String[] patchFiles = patchFileDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return !name.contains(".zip");
            }
        });
        // Three kinds of entry: drawable directories overwrite copied assets, ".patch" files are
        // text diffs against an asset, and every other file replaces its namesake outright.
        for (String patchableFileName : patchFiles) {
            if (patchableFileName.contains("drawable")) {
                String src = patchModuleDir + patchableFileName;
                File f = new File(src);
                if (f.isDirectory()) {
                    copied = FileUtils.copyDirectory(src, getMergePath(patchableFileName));
                }
            } else {
                if (patchableFileName.endsWith(".patch")) {
                    // The name before ".patch" is the asset being patched, e.g.
                    // "home.bundle.patch" targets "home.bundle" in the assets.
                    String targetFileName = patchableFileName.substring(0, patchableFileName.indexOf(".patch"));
                    String oldContent = AssetsUtil.readAssetToString(assetManager, getAssetsPath(targetFileName));
                    String patchContent = FileUtils.readFile(patchModuleDir + patchableFileName);
                    diff_match_patch dmp = new diff_match_patch();
                    // patch_apply returns the patched text at index 0 and a boolean per patch at
                    // index 1; the file is written only if every patch applied.
                    LinkedList patches = (LinkedList) dmp.patch_fromText(patchContent);
                    Object[] results = dmp.patch_apply(patches, oldContent);
                    if (results.length > 1) {
                        for (boolean applied : (boolean[]) results[1]) {
                            copied = copied && applied;
                        }
                        if (copied) {
                            copied = FileUtils.writeFile(getMergePath(targetFileName), (String) results[0], false);
                        }
                    }
                } else {
                    String src = patchModuleDir + patchableFileName;
                    String dest = getMergePath(patchableFileName);
                    // The existing copy is deleted first, so the patch file fully replaces what
                    // copyAllAssets placed there.
                    FileUtils.deleteFile(dest);
                    copied = FileUtils.copyFile(src, dest);
                }
            }
            if (!copied) {
                return false;
            }
        }
        // Publishing copies over the bundle directory, so files not touched by the merge remain
        // there.
        if (copied) {
            FileUtils.copyDirectory(getMergeDir(), getBundleDir());
        }
        FileUtils.deleteDirectory(patchModuleDir);
        FileUtils.deleteDirectory(getMergeDir());
        return copied;
    }

    /**
     * -----------------------------------------------------------
     * <p>
     * 更新相关
     * <p>
     * 1. 获取线上配置
     * 2. 对比线上修改和本地修改，是否需要更新
     * 3. 下载最新的bundle包
     * 4. 解压zip包
     * 5. 更新本地配置
     * <p>
     * -----------------------------------------------------------
     **/

    private NetRNBundleConfigBean mRNUpdateConfig;

    /**
     * Returns the cached remote config only when it was saved under the current app version name;
     * a missing value, unparsable JSON or another version all end in null.
     */
    private NetRNBundleConfigBean readNetConfigCache() {
        NetRNBundleConfigBean config = null;
        try {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("RNUpdateConfig", Context.MODE_PRIVATE);
            String json = sharedPreferences.getString("RNUpdateConfig", "");
            config = CustomGson.getInstance().fromJson(json, NetRNBundleConfigBean.class);
            // Tying the cache to the version name discards remote module lists after an app
            // upgrade.
            if (config.getSource().equals(VersionUtil.getVersionName(appContext))) {
                return config;
            }
        } catch (Exception ignore) {

        }
        return null;
    }

    /**
     * Stores the whole remote config as JSON under one key; apply writes asynchronously, and
     * failures are ignored.
     */
    private void saveNetConfigCache(NetRNBundleConfigBean config) {
        try {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("RNUpdateConfig", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("RNUpdateConfig", CustomGson.getInstance().toJson(config));
            editor.apply();
        } catch (Exception ignore) {

        }
    }

    /**
     * Wraps the lookup so it runs on whatever scheduler the subscribing chain uses, such as the
     * thread pool in loadScriptAsync.
     */
    public Observable<NetRNBundleConfigBean> fetchRNUpdateConfig() {
        return Observable.just(true)
                .map(new Func1<Boolean, NetRNBundleConfigBean>() {
                    @Override
                    public NetRNBundleConfigBean call(Boolean ignored) {
                        return getRNUpdateConfig();
                    }
                });
    }

    /**
     * Memoises the remote config once one is known. It starts from the version-checked cache and
     * asks the server with the cached version; a reply with a different non-null version replaces
     * the cache, and anything else keeps the cached config. A null result means the next call
     * tries again.
     */
    private NetRNBundleConfigBean getRNUpdateConfig() {
        if (mRNUpdateConfig == null) {
            try {
                mRNUpdateConfig = readNetConfigCache();
                // Passing the cached version lets the server answer for the config this device
                // already holds; without a cache null is sent.
                NetRNBundleConfigResultBean response = NetManager.getInstance().getRnBundleConfig(appType, channel, VersionUtil.getVersionName(appContext), mRNUpdateConfig != null ? mRNUpdateConfig.getVersion() : null);
                if (response != null && response.isSuccess()) {
                    NetRNBundleConfigBean netRNBundleConfig = response.getData();
                    // A null reply, a null version or the same version as the cache keeps the
                    // cached config.
                    if (netRNBundleConfig == null || netRNBundleConfig.getVersion() == null || (mRNUpdateConfig != null && netRNBundleConfig.getVersion().equals(mRNUpdateConfig.getVersion()))) {
                        Log.i(logTag, "getRNUpdateConfig use local config");
                    } else {
                        Log.i(logTag, "getRNUpdateConfig use online config");
                        mRNUpdateConfig = netRNBundleConfig;
                        // The new config is stamped with the app version before saving, so
                        // readNetConfigCache accepts it only for this app version.
                        mRNUpdateConfig.setSource(VersionUtil.getVersionName(appContext));
                        saveNetConfigCache(mRNUpdateConfig);
                    }
                } else {
                    Log.i(logTag, "getRNUpdateConfig get online config fail");
                }
            } catch (Throwable e) {
                Log.e(logTag, "getRNUpdateConfig exception", e);
            }

            // Remote modules are added to localConfig's map so getBundleName can find their files;
            // with no config nothing is added.
            registerModules(mRNUpdateConfig != null ? mRNUpdateConfig.getRnBundleModules() : null);
        }
        return mRNUpdateConfig;
    }

    /**
     * The emitted Boolean is true only when a forced update for this module was downloaded,
     * verified and unzipped in this chain; no update, a failure or a non-forced update all emit
     * false.
     */
    private Observable<Boolean> updateRNBundle(final String moduleName, final OnRNOperaListenerAdapter listener) {
        // A local holder passes the chosen module from the first map to the later ones, because
        // each step emits only a Boolean or a path.
        class ModuleHolder {
            NetRNBundleConfigBean.Module module;
        }

        final ModuleHolder holder = new ModuleHolder();
        return fetchRNUpdateConfig()
                .map(new Func1<NetRNBundleConfigBean, Boolean>() {
                    @Override
                    public Boolean call(NetRNBundleConfigBean config) {
                        // Only modules listed in the remote config can update; an unlisted module
                        // never triggers a download.
                        NetRNBundleConfigBean.Module module = findModuleInConfig(moduleName);
                        boolean needUpdate = false;
                        if (module != null) {
                            NetRNBundleConfigBean.Module localModule = readModuleConfig(getBundleName(moduleName));
                            // A missing local .json counts as outdated, so a module that was never
                            // installed gets downloaded.
                            if (localModule == null || !module.getJsHash().equals(localModule.getJsHash())) {
                                needUpdate = true;
                                holder.module = module;
                            }
                        } else {
                            Log.i(logTag, "updateRNBundle " + moduleName + " config null");
                        }
                        Log.i(logTag, "updateRNBundle " + moduleName + " needUpdate: " + needUpdate);
                        return needUpdate;
                    }
                })
                .map(new Func1<Boolean, String>() {
                    @Override
                    public String call(Boolean needUpdate) {
                        if (needUpdate) {
                            if (listener != null) {
                                listener.onUpdateStart();
                            }
                            // Priority 1 downloads inline, so the caller waits for the new bundle;
                            // any other priority hands off to startUpdateBundle and emits null at
                            // once.
                            if (isForceUpdate(holder.module)) {
                                Log.i(logTag, "updateRNBundle " + moduleName + " force: true");
                                return downloadBundleZip(holder.module);
                            } else {
                                Log.i(logTag, "updateRNBundle " + moduleName + " force: false");
                                startUpdateBundle(holder.module);
                            }
                        } else {
                            if (listener != null) {
                                listener.onNoUpdate();
                            }
                        }
                        return null;
                    }
                })
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String zipPath) {
                        // With holder.module null (no update) or a non-forced module, this returns
                        // false without touching the zip.
                        return isForceUpdate(holder.module) ? unzipBundle(zipPath, holder.module) : false;
                    }
                });
    }

    /**
     * Searches the memoised remote config, or failing that the version-checked cache, for a module
     * entry by exact name, returning null when none matches.
     */
    private NetRNBundleConfigBean.Module findModuleInConfig(String moduleName) {
        NetRNBundleConfigBean.Module module = null;
        NetRNBundleConfigBean mRNUpdateConfig = this.mRNUpdateConfig;
        if (mRNUpdateConfig == null) {
            mRNUpdateConfig = readNetConfigCache();
        }
        if (mRNUpdateConfig != null && mRNUpdateConfig.getModules() != null) {
            for (NetRNBundleConfigBean.Module _module : mRNUpdateConfig.getModules()) {
                if (_module.getName().equals(moduleName)) {
                    module = _module;
                    break;
                }
            }
        }
        return module;
    }

    /**
     * Only priority 1 counts as forced; a null module is never forced.
     */
    private boolean isForceUpdate(NetRNBundleConfigBean.Module module) {
        return module != null && module.getPriority() == 1;
    }

    /**
     * Recreates the zip directory, then downloads through OSSManager using the last two URL
     * segments as the object name. It returns the local zip path, or null if the URL is empty, has
     * no '/', escapes the zip directory or fails to download.
     */
    private String downloadBundleZip(NetRNBundleConfigBean.Module module) {
        String zipDir = getZipDir();
        FileUtils.recreateDirectory(zipDir);
        String zipUrl = module.getUrl();
        String zipName = null;
        String objectName = null;
        String zipPath = null;
        if (!TextUtils.isEmpty(zipUrl)) {
            String[] split = zipUrl.split("/");
            if (split.length > 1) {
                // For a URL ending ".../v3/home.zip", zipName is "home.zip", objectName
                // "v3/home.zip" and zipPath the zip directory plus "home.zip".
                zipName = split[split.length - 1];
                objectName = split[split.length - 2] + "/" + zipName;
                zipPath = zipDir + zipName;
                // 下载zip包
                boolean done = isInsideDir(zipDir, zipPath)
                        && OSSManager.getInstance().downloadConfig(zipPath, objectName);
                if (!done) {
                    zipPath = null;
                }
            }
        }
        return zipPath;
    }

    /**
     * Checks the zip's MD5 against the module's zip hash, unzips it into bundle/<module name>/ and
     * reports each outcome to updateStatistic. updateStatistic must be set before updates run, as
     * it is called without a null check.
     */
    private Boolean unzipBundle(String zipPath, NetRNBundleConfigBean.Module module) {
        boolean unzipResult = false ;
        if (TextUtils.isEmpty(zipPath)) {
            // bundle下载失败
            updateStatistic.onDownloadFail(module.getName(), "");
            Log.i(logTag, "unzip " + zipPath + " fail: download fail");
            return false;
        } else {
            byte[] zipData = FileUtils.readFileBytes(zipPath);
            boolean verifyResult = false;
            if (zipData != null) {
                // Hashes the file first; only if that is empty or differs is the in-memory byte
                // array hashed, and a second mismatch counts as a verify failure.
                String zipHash = SecureUtil.md5File(zipPath);
                if (!TextUtils.isEmpty(zipHash) && zipHash.equals(module.getZipHash())) {
                    verifyResult = true;
                } else {
                    zipHash = SecureUtil.md5(zipData);
                    if (!TextUtils.isEmpty(zipHash) && zipHash.equals(module.getZipHash())) {
                        verifyResult = true;
                    } else {
                        // bundle校验失败
                        updateStatistic.onVerifyFail(module.getName(), "");
                    }
                }
                Log.i(logTag, "unzip " + zipPath + " : zip md5 verify " + verifyResult);
            } else {
                Log.i(logTag, "unzip " + zipPath + " fail: read zip fail");
            }

            if (verifyResult) {
                // The module name becomes a directory under the bundle directory; isInsideDir
                // rejects names that would leave it.
                String unzipDir = getBundleModuleDir(module.getName());
                if (isInsideDir(getBundleDir(), unzipDir)) {
                    // 解压到动态目录
                    FileUtils.deleteDirectory(unzipDir);
                    // The target directory is emptied first, so files from an older version cannot
                    // mix with the new ones; a failed unzip deletes the partial result.
                    unzipResult = FileUtils.unzipFile(zipPath, unzipDir);
                    if (!unzipResult) {
                        // 解压失败
                        updateStatistic.onUnzipFail(module.getName(), "");
                        FileUtils.deleteDirectory(unzipDir);
                    }
                } else {
                    // 解压失败
                    updateStatistic.onUnzipFail(module.getName(), "");
                }
                Log.i(logTag, "unzip " + zipPath + " unzip: " + unzipResult);
            }

            if (unzipResult) {
                if (verifyResult) {
                    // 更新成功
                    updateStatistic.onUpdateSuccess(module.getName());
                } else {
                    // 更新失败
                    updateStatistic.onUpdateFail(module.getName(), "");
                }
            }
        }
        // Emptying the zip directory removes the downloaded archive whatever the verify or unzip
        // outcome; an empty zipPath returns earlier and skips this.
        FileUtils.recreateDirectory(getZipDir());
        return unzipResult;
    }

    /**
     * Canonical paths resolve ".." and links before the prefix test, and the appended separator
     * stops "/a/zipx" from matching base "/a/zip". A target equal to the base returns false, and
     * an IOException counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath() + File.separator;
            String target = new File(path).getCanonicalPath() + File.separator;
            return target.startsWith(base) && !target.equals(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs download and unzip detached on the thread pool for non-forced updates; the caller does
     * not wait, and the result and any error are discarded.
     */
    private void startUpdateBundle(final NetRNBundleConfigBean.Module module) {
        Observable.just(module)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .map(new Func1<NetRNBundleConfigBean.Module, String>() {
                    @Override
                    public String call(NetRNBundleConfigBean.Module module) {
                        return downloadBundleZip(module);
                    }
                })
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String zipPath) {
                        return unzipBundle(zipPath, module);
                    }
                })
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        onDone(aBoolean);
                    }

                    public void onDone(Boolean aBoolean) {

                    }
                });
    }

    public boolean hasReactInstance() {
        return reactInstanceManager != null;
    }

    /**
     * The base bundle comes from storage only when checkLocalBundle accepts it; otherwise the
     * builder falls back to the bundle asset named by getBaseBundleName.
     */
    public ReactInstanceManager buildReactInstanceManager(List<ReactPackage> reactPackageList, final OnRNOperaListenerAdapter listener) {
        // localConfig is refreshed here, so getBaseBundleName and later getBundleName calls use
        // the newer of the asset and local configs.
        RNBundleConfigBean localConfig = getLatestBundleConfig();
        setLocalConfig(localConfig);

        // The Application comes from ResourcesManager, not appContext, and the initial state is
        // RESUMED, so the manager starts as if an Activity were already in the foreground.
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication((Application) ResourcesManager.getInstance().getContext())
                .setCurrentActivity(currentActivity)
                .setBundleAssetName(getBaseBundleName())
                .setJSMainModulePath("index")
                .addPackage(new AppMainReactPackage())
                .setUseDeveloperSupport(getUseDeveloperSupport())
                .setInitialLifecycleState(LifecycleState.RESUMED);

        if (reactPackageList != null) {
            for (ReactPackage rp : reactPackageList) {
                builder.addPackage(rp);
            }
        }

        // Native module exceptions are moved to the UI thread before they reach the init
        // listener's onJsException.
        builder.setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
            @Override
            public void handleException(final Exception e) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onJsException(e);
                        }
                    }
                });
            }
        });

        if(checkLocalBundle("base", null, null)){
            builder.setJSBundleFile(getBaseBundlePath());
        }
        return builder.build();
    }

    /**
     * Drops the view's token, listener and bridge adapter before unmounting; a view with no token
     * is still unmounted.
     */
    public void unmountRootView(ReactRootView reactRootView) {
        String token = rootViewTokens.remove(reactRootView);
        if (!TextUtils.isEmpty(token)) {
            operaListeners.remove(token);
            bridgeAdapters.remove(token);
        }
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
        }
    }

    public void setModulePathCallBack(GetModulePathCallBack modulePathCallBack){
        this.modulePathCallBack = modulePathCallBack;
    }

    /**
     * Returns true only when moduleName appears in the remote config's useOldModules list, taken
     * from memory or the version-checked cache; a null name, a missing config or a missing list
     * gives false.
     */
    public boolean isUseRN(String moduleName) {
        NetRNBundleConfigBean mRNUpdateConfig = this.mRNUpdateConfig;
        if (mRNUpdateConfig == null) {
            mRNUpdateConfig = readNetConfigCache();
        }

        boolean isUse = false;
        do {
            if (moduleName == null) {
                Log.i(logTag, "isUseRN false; moduleName null");
                return false;
            }
            if (mRNUpdateConfig == null) {
                Log.i(logTag, "isUseRN false; mRNUpdateConfig null; " + moduleName);
                return false;
            }
            List<NetRNBundleConfigBean.Module> useRNModules = mRNUpdateConfig.getUseOldModules();
            if (useRNModules == null) {
                Log.i(logTag, "isUseRN false; useRNModules null; " + moduleName);
                return false;
            }
            for (NetRNBundleConfigBean.Module module : useRNModules) {
                if (moduleName.equals(module.getName())) {
                    isUse = true;
                    break;
                }
            }

        } while (false);
        if (!isUse) {
            Log.i(logTag, "isUseRN false; " + moduleName);
        } else {
            Log.i(logTag, "isUseRN true; " + moduleName);
        }

        return isUse;
    }


    /**
     * Builds the patch directory name, e.g. version 3 and patch 2 give "3.2".
     */
    private String formatVersion(int version, int patchVersion){
        return String.format("%d.%d", version, patchVersion);
    }


    /**
     * One entry of a bundle config: a module name and the bundle file name that getBundleName
     * returns for it.
     */
    public static class RNBundleModuleBean {
        @SerializedName("name")
        private String name;
        @SerializedName("file")
        private String file;

        public String getName() {
            return name;
        }

        public String getFile() {
            return file;
        }
    }

    /**
     * Versioned bundle config read from config.json in the assets, the bundle directory or a patch
     * directory; version and patch_version order configs in pickNewerConfig.
     */
    public static class RNBundleConfigBean {
        @SerializedName("version")
        private int version;
        @SerializedName("patch_version")
        private int patchVersion;
        @SerializedName("modules")
        private List<RNBundleModuleBean> modules;
        public boolean local;
        /**
         * Built lazily from modules on first access and then shared, so entries added by
         * registerModule persist while this config stays in localConfig.
         */
        private Map<String, RNBundleModuleBean> moduleMap;

        public int getVersion() {
            return version;
        }

        public int getPatchVersion() {
            return patchVersion;
        }

        public List<RNBundleModuleBean> getModules() {
            return modules;
        }

        /**
         * Returns null when the config has no modules list, in which case registerModule throws on
         * the map.
         */
        public Map<String, RNBundleModuleBean> getModuleMap() {
            if (moduleMap == null && modules != null) {
                moduleMap = new HashMap<>();
                for (RNBundleModuleBean module : modules) {
                    moduleMap.put(module.getName(), module);
                }
            }
            return moduleMap;
        }
    }

    public interface OnRNOperaListener {

    }

    /**
     * Every callback defaults to doing nothing, so listeners override only the events they need;
     * onJsException returns false unless overridden.
     */
    public static abstract class OnRNOperaListenerAdapter implements OnRNOperaListener {

        public boolean onJsException(Throwable throwable) {
            return false;
        }

        public void onNoUpdate(){}

        public void onUpdateStart(){}

        public void onReactInstanceCreated(ReactInstanceManager reactInstanceManager) {
        }

        public void onReactInstanceReady(ReactInstanceManager reactInstanceManager) {
        }

        public void onInitFinished(boolean result) {
        }

        public void onInitFailed(Throwable throwable) {
        }
    }

    /**
     * onStarted follows a successful mount, and onStartFailed follows an error in the asynchronous
     * load chain.
     */
    public interface OnStartReactAppListener{
        void onStarted();
        void onStartFailed();
    }
    public interface GetModulePathCallBack {
        void onModulePathChanged(String url);
    }
}
