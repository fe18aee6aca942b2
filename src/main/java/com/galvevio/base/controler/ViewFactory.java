/*
 * Typed front end to BaseViewFactory for Screen classes. createScreen and obtainScreen forward to
 * newScreen and getScreen, which call the base implementations. Because the base obtainScreen
 * calls createScreen, overriding newScreen also changes how pooled and cached screens are built.
 */
package com.galvevio.base.controler;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.base.ui.BaseScreen;
import com.galvevio.base.ui.Screen;

/**
 * 页面构造类
 */

public class ViewFactory<T extends Screen> extends BaseViewFactory {

    public ViewFactory(Context context, UiManager uiManager) {
        super(context, uiManager);
    }

    @Override
    @Nullable
    public BaseScreen createScreen(@NonNull Class screenClass) {
        return newScreen(screenClass);
    }




    @Override
    @Nullable
    public BaseScreen obtainScreen(@NonNull Class screenClass, boolean fromPool, boolean fromCache) {
        return getScreen(screenClass, fromPool, fromCache);
    }

    /**
     * Never uses the cache.
     */
    @Nullable
    public Screen obtainPooledScreen(@NonNull Class<T> screenClass, boolean fromPool){

        return (Screen) super.obtainScreen(screenClass, fromPool, false);
    }

    @Nullable
    public Screen getScreen(@NonNull Class<T> screenClass, boolean fromPool, boolean fromCache){
        return (Screen) super.obtainScreen(screenClass, fromPool, fromCache);
    }

    @Nullable
    public Screen newScreen(@NonNull Class<T> screenClass){
        return (Screen)super.createScreen(screenClass);
    }


}
