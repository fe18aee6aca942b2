/*
 * Creates screens by reflection and reuses them, keyed by class name. Reuse works either through a
 * pool of up to two recycled instances per class or through a cache of one shared instance per
 * class. obtainScreen chooses pool, cache or a fresh screen; recycleScreen hands a screen back to
 * its pool or drops its cache entry.
 */
package com.galvevio.base.controler;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.base.ui.BaseScreen;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 页面构造基类
 */

public abstract class BaseViewFactory<U extends BaseUiManager, S extends BaseScreen, SS extends S> {
    protected U uiManager;
    protected Context context;
    private Map<String, Queue<S>> screenPool = new HashMap<String, Queue<S>>();
    private Map<String, S> screenCache = new HashMap<String, S>();

    public BaseViewFactory(Context context, U uiManager){
        this.context = context;
        this.uiManager = uiManager;
    }


    /**
     * fromPool wins over fromCache. An empty pool gets one new screen that is handed out at once,
     * so the pool only keeps screens returned by recycleScreen.
     */
    @Nullable
    public S obtainScreen(@NonNull Class<SS> screenClass, boolean fromPool, boolean fromCache){
        S screen = null;
        if(fromPool){
            Queue<S> queue = screenPool.get(screenClass.getName());
            if(queue == null) {
                queue = new ArrayBlockingQueue<S>(2);
                screenPool.put(screenClass.getName(), queue);
            }
            if(queue.isEmpty()){
                queue.offer(createScreen(screenClass));
            }
            screen = queue.poll();

        }else{
            if(fromCache){
                if(screenCache.containsKey(screenClass.getName())){
                    screen = screenCache.get(screenClass.getName());
                }else {
                    screen = createScreen(screenClass);
                    screenCache.put(screenClass.getName(), screen);
                }
            }else {
                screen = createScreen(screenClass);
            }
        }
        return screen;
    }

    /**
     * Needs a (Context, IObserver) constructor, which is given the UI manager as observer;
     * failures are rethrown as RuntimeException.
     */
    @Nullable
    public S createScreen(@NonNull Class<SS> screenClass) {
        try {
            Constructor<SS> constructor = screenClass.getDeclaredConstructor(Context.class, IObserver.class);
            constructor.setAccessible(true);
            return constructor.newInstance(context, uiManager);
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    /**
     * A pooled screen is kept only if its class has a pool holding fewer than two. A non-pooled
     * one removes its class's cache entry, so the next cached request builds a new screen.
     */
    public void recycleScreen(@NonNull SS screen, boolean fromPool){
        Class<?> cls = screen.getClass();

        if(screenPool.containsKey(cls.getName()) && fromPool){
            Queue<S> queue = screenPool.get(cls.getName());
            if(queue.size() < 2)
                queue.offer(screen);
        }else{
            if(screenCache.containsKey(cls.getName()) && !fromPool){
                screenCache.remove(cls.getName());
            }
        }
    }




}
