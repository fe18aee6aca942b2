/*
 * Checks a server client configuration for game and keyboard resources that need updating, then
 * downloads them along with out-of-date native libraries and reports one combined result.
 * checkNeedUpdateResource fetches the config on a pool thread and hands a list of ResourceModel to
 * its listener on the main thread; that list is the input to updateAllResources or
 * updateResources. The update methods keep a pending count, a completed counter, an error buffer
 * and a main-looper Handler in singleton fields. Every download reports back through that Handler,
 * which decides when the run is over and then calls reset to clear the fields.
 */
package com.zy.course.module.personal.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.galvevio.base.util.VersionUtil;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.net.NetManager;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.constant.ConstDef;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.bean.ClientConfigResultBean;
import com.galvevio.course.service.net.bean.ClientGameConfig;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.course.utils.H5UpdateUtil;
import com.galvevio.course.utils.KeyboardUpdateUtil;
import com.galvevio.course.utils.NativeGameUtil;
import com.galvevio.statistics.LogUtil;
import com.zy.course.module.download.DownloadManager;
import com.zy.course.so.NativeSoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class ResourceUpdateManager {

    /**
     * Number of what-0 result messages the current run waits for; set by the update methods and
     * zeroed by reset.
     */
    private int pendingCount;
    /**
     * Results received so far in the current run; null after reset, which makes the Handler ignore
     * late messages.
     */
    private AtomicInteger completedCount;
    /**
     * Failure texts of the current run joined by newlines; still empty at the end means success.
     */
    private StringBuilder errors;
    /**
     * Main-looper Handler of the current run, passed to every download so results are handled on
     * the main thread.
     */
    private Handler handler;

    /**
     * Holder idiom: the JVM creates INSTANCE when Holder is first initialized, which happens on
     * the first getInstance call, and class initialization makes that creation happen once.
     */
    protected static final class Holder {
        private static final ResourceUpdateManager INSTANCE = new ResourceUpdateManager();
    }
    protected ResourceUpdateManager(){}
    public static ResourceUpdateManager getInstance() {
        return ResourceUpdateManager.Holder.INSTANCE;
    }

    /**
     * Runs the config request and the filtering on the pool thread chosen by subscribeOn and
     * delivers to l on the main thread. Any exception in the chain is reported and l receives an
     * empty list instead, so callers see nothing to update rather than an error.
     */
    public void checkNeedUpdateResource(final Context context, final OnCheckNeedUpdateResourceListener l) {
        Observable.just(true)
                .map(new Func1<Boolean, ClientConfigResultBean>() {
                    @Override
                    public ClientConfigResultBean call(Boolean aBoolean) {
                        // requestClientConfig blocks on the network, which is why this step must
                        // stay upstream of subscribeOn; it returns null on a failed or
                        // unsuccessful response.
                        return requestClientConfig(ConstDef.retryCount, ConstDef.platform,
                                VersionUtil.getVersionCode(context), PersonManager.getInstance().getUserIdString());
                    }
                })
                .map(new Func1<ClientConfigResultBean, List<ResourceModel>>() {
                    @Override
                    public List<ResourceModel> call(ClientConfigResultBean bean) {
                        List<ResourceModel> resourceModelList = new ArrayList<>();
                        // Each game config that NativeGameUtil deems updatable becomes a "game"
                        // model; the keyboard config, when checkUpdate returns one, is appended as
                        // a "keyboard" model.
                        for(ClientGameConfig config : NativeGameUtil.getInstance().filterUpdatableGames(context, bean)){
                            resourceModelList.add(new ResourceModel("game", config));
                        }
                        H5UpdateUtil.Config keyboardConfig = KeyboardUpdateUtil.getInstance().checkUpdate(context, bean);
                        if(keyboardConfig != null){
                            resourceModelList.add(new ResourceModel("keyboard", keyboardConfig));
                        }
                        return resourceModelList;
                    }
                })
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ResourceModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ExceptionUtil.report(e);
                        l.onResourcesChecked(new ArrayList<ResourceModel>());
                    }

                    @Override
                    public void onNext(List<ResourceModel> aListBoolean) {
                        l.onResourcesChecked(aListBoolean);
                    }
                });
    }

    private List<ClientGameConfig> gameConfigs;
    private H5UpdateUtil.Config keyboardConfig;
    /**
     * Starts every pending download and reports once through l. pendingCount is the number of
     * models flagged isNeedUpDate, plus each out-of-date native library when isSupportSo is set.
     * The Handler ends the run when that many what-0 messages have arrived, or at the first what-1
     * or what-2 message. The fields are overwritten, so results still in flight from an earlier
     * run are counted against this one.
     */
    public void updateAllResources(List<ResourceModel> resourceModels, final OnUpdateListener l, boolean isSupportSo) {
        l.onStart();
        pendingCount = 0;
        for(ResourceModel resourceModel : resourceModels){
            if(resourceModel.getConfig().isNeedUpDate){
                pendingCount += 1;
            }
        }
        // Flags which of the two native libraries are out of date (1 and 2). Each one also adds to
        // pendingCount, so its download result is awaited.
        int isSupportAux = 0;
        if(isSupportSo){
            // A library counts only when it is out of date and soConfigs is loaded; with both
            // libraries out of date, isSupportAux ends as 1 | 2 = 3.
            if(!NativeSoManager.getInstance().isSoUpToDate("libcocos2djs.so")
                    && NativeSoManager.getInstance().soConfigs != null){
                pendingCount += 1;
                isSupportAux = 1;
            }
            if(!NativeSoManager.getInstance().isSoUpToDate("libagora-rtc-sdk.so")
                    && NativeSoManager.getInstance().soConfigs != null){
                pendingCount += 1;
                isSupportAux |= 2;
            }
        }
        errors = new StringBuilder();
        completedCount = new AtomicInteger();
        completedCount.getAndSet(0);
        // Created anew for each run on the main looper, so every result is processed on the main
        // thread in arrival order.
        handler = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LogUtil.info("lly_log",String.valueOf(msg.obj));
                // what 0 is one finished item, carrying an empty text for success or a failure
                // text; what 1 and 2 are failures to start the game or keyboard work.
                switch (msg.what){
                    case 0:
                        if (completedCount != null && errors != null) {
                            completedCount.getAndIncrement();
                            if (!TextUtils.isEmpty(String.valueOf(msg.obj))) {
                                errors.append(errors.length() == 0 ? msg.obj : "\n" + msg.obj);
                            }
                            // Example: two games, the keyboard and one library give pendingCount
                            // 4. After three messages, 3 < 4 and the run keeps waiting. The fourth
                            // makes 4 >= 4, and l gets onSuccess, or onFail with all non-empty
                            // texts joined by newlines.
                            if (completedCount.get() >= pendingCount) {
                                if (errors.length() > 0) {
                                    l.onFail(errors.toString());
                                } else {
                                    l.onSuccess();
                                }
                                // reset nulls completedCount and errors, so the null checks above
                                // drop any message that arrives after the run has ended.
                                reset();
                            }
                        }
                        break;
                    case 1:
                    // A start failure ends the run at once without waiting for the other
                    // downloads; their later messages are dropped by the null checks.
                    case 2:
                        if (completedCount != null && errors != null) {
                            if (!TextUtils.isEmpty(String.valueOf(msg.obj))) {
                                errors.append(errors.length() == 0 ? msg.obj : "\n" + msg.obj);
                            }
                            l.onFail(errors.toString());
                            reset();
                        }
                        break;
                }
            }
        };
        // Games are queued only when flagged isNeedUpDate. Any non-game model is taken as the
        // keyboard config whatever its flag, which is checked below; with several non-game models
        // the last one wins.
        gameConfigs = new ArrayList<>();
        for(ResourceModel resourceModel : resourceModels){
            if(resourceModel.getType().equals("game")){
                if(resourceModel.getConfig().isNeedUpDate){
                    gameConfigs.add((ClientGameConfig) resourceModel.getConfig());
                }
            }else{
                keyboardConfig = resourceModel.getConfig();
            }
        }
        if(gameConfigs.size() > 0){
            try{
                // The updateGame calls run on a pool thread; an exception thrown while starting
                // them reaches onError and ends the run with a what-1 message.
                Observable
                        .just(gameConfigs)
                        .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                        .subscribe(new Subscriber<List<ClientGameConfig>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ExceptionUtil.report(e);
                                handler.sendMessage(createMessage(1, "游戏资源（失败原因：" + e.getMessage() + "）"));
                            }

                            @Override
                            public void onNext(List<ClientGameConfig> listClientGameConfig) {
                                for(ClientGameConfig clientGameConfig : listClientGameConfig){
                                    NativeGameUtil.getInstance().updateGame(clientGameConfig, handler);
                                }
                            }
                        });
            }catch (Exception e){
                // Covers a failure while setting up the subscription itself, reported the same way
                // as onError.
                ExceptionUtil.report(e);
                handler.sendMessage(createMessage(1, "游戏资源（失败原因：" + e.getMessage() + "）"));
            }
        }
        // The keyboard archive is downloaded and unzipped from a pool thread; a failure to start
        // it sends what 2 and ends the run.
        if(keyboardConfig != null && keyboardConfig.isNeedUpDate){
            try{
                Observable
                        .just(keyboardConfig)
                        .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                        .subscribe(new Subscriber<H5UpdateUtil.Config>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ExceptionUtil.report(e);
                                handler.sendMessage(createMessage(2, "键盘资源（失败原因：" + e.getMessage() + "）"));
                            }

                            @Override
                            public void onNext(H5UpdateUtil.Config config) {
                                KeyboardUpdateUtil.getInstance().downloadAndUnzip(config, handler);
                            }
                        });
            }catch (Exception e){
                ExceptionUtil.report(e);
                handler.sendMessage(createMessage(2, "键盘资源（失败原因：" + e.getMessage() + "）"));
            }
        }

        if(isSupportSo){
            // Only the libraries that are out of date are downloaded.
            if((isSupportAux & 1) != 0){
                downloadSo("libcocos2djs.so", handler);
            }
            if((isSupportAux & 2) != 0){
                downloadSo("libagora-rtc-sdk.so", handler);
            }
        }
    }

    /**
     * Same completion protocol as updateAllResources. It only starts game updates and the
     * libcocos2djs.so download, so pendingCount counts only game models flagged isNeedUpDate.
     */
    public void updateResources(List<ResourceModel> resourceModels, final OnUpdateListener l) {
        // Unlike updateAllResources, keyboard models are ignored and updateGame is called directly
        // on the calling thread. The cocos library is checked without any isSupportSo switch.
        l.onStart();
        pendingCount = 0;
        int isSupportAux = 0;
        for(ResourceModel resourceModel : resourceModels){
            if(resourceModel.getConfig().isNeedUpDate && resourceModel.getType().equals("game")){
                pendingCount += 1;
            }
        }
        if(!NativeSoManager.getInstance().isSoUpToDate("libcocos2djs.so")
                && NativeSoManager.getInstance().soConfigs != null){
            pendingCount += 1;
            isSupportAux = 1;
        }
        errors = new StringBuilder();
        completedCount = new AtomicInteger();
        completedCount.getAndSet(0);
        // Same message handling as in updateAllResources: what 0 counts toward pendingCount, and
        // what 1 and 2 fail the run at once.
        handler = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LogUtil.info("lly_log",String.valueOf(msg.obj));
                switch (msg.what){
                    case 0:
                        if (completedCount != null && errors != null) {
                            completedCount.getAndIncrement();
                            if (!TextUtils.isEmpty(String.valueOf(msg.obj))) {
                                errors.append(errors.length() == 0 ? msg.obj : "\n" + msg.obj);
                            }
                            if (completedCount.get() >= pendingCount) {
                                if (errors.length() > 0) {
                                    l.onFail(errors.toString());
                                } else {
                                    l.onSuccess();
                                }
                                reset();
                            }
                        }
                        break;
                    case 1:
                    case 2:
                        if (completedCount != null && errors != null) {
                            if (!TextUtils.isEmpty(String.valueOf(msg.obj))) {
                                errors.append(errors.length() == 0 ? msg.obj : "\n" + msg.obj);
                            }
                            l.onFail(errors.toString());
                            reset();
                        }
                        break;
                }
            }
        };
        gameConfigs = new ArrayList<>();
        for(ResourceModel resourceModel : resourceModels){
            if(resourceModel.getType().equals("game")){
                if(resourceModel.getConfig().isNeedUpDate){
                    gameConfigs.add((ClientGameConfig) resourceModel.getConfig());
                }
            }
        }
        if(gameConfigs.size() > 0){
            for(ClientGameConfig clientGameConfig : gameConfigs){
                NativeGameUtil.getInstance().updateGame(clientGameConfig, handler);
            }
        }
        // isSupportAux is only 0 or 1 here, so the library is downloaded exactly when it was
        // counted in pendingCount.
        if(isSupportAux > 0){
            downloadSo("libcocos2djs.so", handler);
        }
    }

    /** 下载指定的so库 */
    public void downloadSo(String soName, final Handler handler){
        NativeSoManager.getInstance().downloadSoWithCallback(soName, new DownloadManager.DownloadCallback() {

            @Override
            public void onStart(String taskId, long contentLength) {

            }

            @Override
            public void onProgress(String taskId, long completed, long total) {

            }

            @Override
            public void onFailed() {
                if(handler != null){
                    handler.sendMessage(createTextMessage("公共资源（失败原因：下载文件失败）"));
                }
            }

            @Override
            public void onSuccess(String taskId, long completed, long total) {
                if(handler != null){
                    handler.sendMessage(createTextMessage(""));
                }
            }
        });
    }


    /**
     * Clears every run field, including the Handler reference. Handlers already given to downloads
     * still deliver, but their messages are ignored while completedCount and errors are null.
     */
    public void reset() {
        pendingCount = 0;
        completedCount = null;
        errors = null;
        handler = null;
        gameConfigs = null;
        keyboardConfig = null;
    }




    /**
     * Performs a blocking GET on the client_config path with the four values as query parameters;
     * the caller's retry count arrives here as app. Returns the parsed bean for a successful
     * response. Returns null for an unsuccessful status or for any exception, which is reported.
     * Because execute() blocks, this must not run on the main thread.
     */
    private ClientConfigResultBean requestClientConfig(int app, String platform, int version, String user_id) {
        try {
            OkHttpClient okHttpClient = NetManager.getInstance().createClientBuilder().build();
            HttpUrl.Builder httpBuilder = HttpUrl
                    .parse(NetManager.getInstance().getBaseUrl() + "/api/1/config/client_config")
                    .newBuilder()
                    .addQueryParameter("app", String.valueOf(app))
                    .addQueryParameter("platform", platform)
                    .addQueryParameter("version", String.valueOf(version))
                    .addQueryParameter("user_id", user_id);

            Request request = new Request.Builder()
                    .url(httpBuilder.build())
                    .get()
                    .build();

            Response response = okHttpClient.newCall(request).execute();
            ClientConfigResultBean clientConfigResultBean = null;
            if (response.isSuccessful()) {
                // The body is read fully into a string before it is closed and parsed.
                String json = response.body().string();
                response.body().close();

                clientConfigResultBean = CustomGson.getInstance()
                        .fromJson(json, ClientConfigResultBean.class);
            }
            return clientConfigResultBean;
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
        return null;
    }

    /**
     * Builds a what-0 result message; an empty text counts as success in the update Handler.
     */
    public static Message createTextMessage(String str) {
        return createMessage(0, str);
    }

    /**
     * Allocates a new Message rather than a pooled one; what selects the Handler branch and obj
     * carries the text.
     */
    public static Message createMessage(int what, String str) {
        Message message = new Message();
        message.what = what;
        message.obj = str;
        return message;
    }

    /**
     * Receives the models to update, or an empty list when the check failed.
     */
    public interface OnCheckNeedUpdateResourceListener{
        void onResourcesChecked(List<ResourceModel> resources);
    }

    /**
     * Callbacks of one update run: onStart is called on the caller's thread before counting, and
     * onSuccess or onFail come from the main-looper Handler.
     */
    public interface OnUpdateListener {
        void onStart();

        void onSuccess();

        void onFail(String msg);
    }

    /**
     * Pairs a type tag, "game" or "keyboard" as set by checkNeedUpdateResource, with its config;
     * the update methods cast game configs back to ClientGameConfig.
     */
    public static class ResourceModel {
        private String type;
        private H5UpdateUtil.Config config;

        public ResourceModel(String type, H5UpdateUtil.Config config) {
            this.type = type;
            this.config = config;
        }

        public String getType() {
            return type;
        }

        public H5UpdateUtil.Config getConfig() {
            return config;
        }
    }
}
