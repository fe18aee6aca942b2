/*
 * Holds one lazily built instance of each storage helper, namely several preference stores, a
 * cache file service and an in-memory store, behind a process-wide singleton. Callers fetch the
 * helpers through the getters, which create them on first use. The generic put, remove and
 * getAllPreferences route keys between the user and person stores, and release clears login-tied
 * data and drops those two stores and the memory store so the next getter call builds fresh ones.
 * Bitmap saving runs off the main thread and reports back on it.
 */
package com.galvevio.course.service.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import com.galvevio.base.listener.action.SszAction1;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.service.storage.file.CacheFileService;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.service.storage.memory.MemoryService;
import com.galvevio.course.service.storage.perferences.APPSharedPreferences;
import com.galvevio.course.service.storage.perferences.PersonSharedPreferences;
import com.galvevio.course.service.storage.perferences.PlayBackSharePreferences;
import com.galvevio.course.service.storage.perferences.UserSharedPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class StorageService {

    private static StorageService instance;

    /**
     * Only the context from the first call is stored; contexts passed later are ignored.
     */
    public static StorageService getInstance(Context context) {
        if (instance == null) {
            synchronized (StorageService.class) {
                if (instance == null) {
                    instance = new StorageService(context);
                }
            }
        }
        return instance;
    }

    //-----------------------------------------------------------------------------------------------------------------

    private Context context;

    private APPSharedPreferences appPreferences;
    private UserSharedPreferences userPreferences;
    private PersonSharedPreferences personPreferences;
    private CacheFileService cacheFileService;
    private MemoryService memoryService;
    private PlayBackSharePreferences playBackPreferences;

    private StorageService(Context context) {
        this.context = context;
    }

    /**
     * Getters are not synchronized; each returns the cached helper, building it with the stored
     * context on the first call.
     */
    public APPSharedPreferences getAppPreferences() {
        if (appPreferences == null) {
            appPreferences = new APPSharedPreferences(this.context);
        }
        return appPreferences;
    }

    public UserSharedPreferences getUserPreferences() {
        if (userPreferences == null) {
            userPreferences = new UserSharedPreferences(this.context);
        }
        return userPreferences;
    }

    public PlayBackSharePreferences getPlayBackPreferences() {
        if (playBackPreferences == null) {
            playBackPreferences = new PlayBackSharePreferences(this.context);
        }
        return playBackPreferences;
    }

    public PersonSharedPreferences getPersonPreferences() {
        if (personPreferences == null) {
            personPreferences = new PersonSharedPreferences(this.context);
        }
        return personPreferences;
    }

    public CacheFileService getCacheFileService() {
        if (cacheFileService == null) {
            cacheFileService = new CacheFileService(context);
        }
        return cacheFileService;
    }

    public MemoryService getMemoryService() {
        if (memoryService == null) {
            memoryService = new MemoryService();
        }
        return memoryService;
    }

    /**
     * 登出时应清除
     */
    public void release() {
        // Each getter is called before clearing, so a helper not yet built is created just to be
        // cleared.
        getPersonPreferences().clearSplashScreenConfig();
        getUserPreferences().clearAuthData();
        getMemoryService().clear();
        getPersonPreferences().clearRecommendGrade();

        // Nulling only these three makes later getters build new ones; the app, playback and cache
        // file helpers keep their instances.
        userPreferences = null;
        personPreferences = null;
        memoryService = null;
    }

    //-----------------------------------------------------------------------------------------------------------------

    public Map<String, ?> getAllPreferences() {

        // User entries go in first, so for a key present in both stores the person value wins in
        // the merged map.
        Map<String, Object> map = new HashMap<>();

        Map<String, ?> userAll = getUserPreferences().getAll();
        if (userAll != null) {
            map.putAll(userAll);
        }

        Map<String, ?> personAll = getPersonPreferences().getAll();
        if (personAll != null) {
            map.putAll(personAll);
        }

        return map;
    }

    public void put(String key, Object value) {
        // A null value means delete, so the stores are never handed a null.
        if (value == null) {
            remove(key);
        } else {
            // Only keys the user store already holds are written there; any new key lands in the
            // person store.
            if (getUserPreferences().contains(key)) {
                getUserPreferences().put(key, value);
            } else {
                getPersonPreferences().put(key, value);
            }
        }
    }

    public void remove(String key) {
        // The user store is checked first; a key in both is removed only from the user store,
        // leaving the person copy visible through getAllPreferences.
        if (getUserPreferences().contains(key)) {
            getUserPreferences().remove(key);
        } else {
            if (getPersonPreferences().contains(key)) {
                getPersonPreferences().remove(key);
            }
        }
    }

    //-----------------------------------------------------------------------------------------------------------------

    /**
     * @param callback : 文件创建成功与否回调
     */
    public void saveBitmap(final String path,
                           final Bitmap bitmap,
                           final SszAction1<File> callback) {
        // onError hands the callback null, so the callback must treat null as failure; onNext
        // passes whatever saveBitmapAsPng returned.
        rx.Subscriber<File> subscriber = new rx.Subscriber<File>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.accept(null);
                }
            }

            @Override
            public void onNext(File file) {
                deliver(file);
            }

            public void deliver(File file) {
                if (callback != null) {
                    callback.accept(file);
                }
            }
        };
        Observable.create(
                new Observable.OnSubscribe<File>() {
                    @Override
                    public void call(Subscriber<? super File> subscriber) {
                        // Runs on the thread pool scheduler; results are observed on the main
                        // thread, so the callback runs there.
                        File file = FileUtil.saveBitmapAsPng(path, true, bitmap);
                        subscriber.onNext(file);
                        subscriber.onCompleted();
                    }
                }
        )
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void scanFile(Context context, String filePath) {
        // Uses the passed context rather than the stored one; with no MIME types and no completion
        // callback, the type is inferred from the path and nothing reports when the scan ends.
        MediaScannerConnection.scanFile(context,
                new String[]{filePath},
                null, null);
    }
}
