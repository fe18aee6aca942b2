/*
 * Abstract FrameLayout that inflates a danmaku view, configures a DanmakuContext, and prepares the
 * view with an empty parser, all inside the constructor. Subclasses supply the item rendering
 * through createViewCacheStuffer. The default draw callback starts playback once the library
 * reports it is prepared. The host forwards lifecycle events to onStart, onPause, onResume and
 * onDestroy. After onDestroy the view reference is null, so every later lifecycle or setCallback
 * call does nothing.
 */
package com.zy.mvvm.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.zy.course.R;
import com.zy.mvvm.function.danmaku.BiliDanmukuParser;

import java.io.InputStream;
import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.ViewCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public abstract class BaseDanmakuView extends FrameLayout {
    protected Context mContext;

    protected IDanmakuView mViewDanmaku;

    protected BaseDanmakuParser mParser;

    protected DanmakuContext mDanmakuContext;

    /**
     * Both hooks are empty, so nothing extra happens before an item is drawn or when it is
     * released. The proxy is only handed to setCacheStuffer together with the stuffer.
     */
    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {

        @Override
        public void releaseResource(BaseDanmaku danmaku) {

        }

        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {

        }
    };

    public BaseDanmakuView(@NonNull Context context) {
        super(context);

        this.mContext = context;

        // 取得并设置view弹幕
        mViewDanmaku = (IDanmakuView) LayoutInflater.from(getContext()).inflate(R.layout.layout_live_danmaku, this).findViewById(R.id.view_danmaku);

        //设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, 5);

        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        // The setters chain on the same DanmakuContext. setCacheStuffer receives the subclass's
        // createViewCacheStuffer result here, during construction.
        mDanmakuContext = DanmakuContext.create();
        mDanmakuContext.setDanmakuStyle(2, new float[]{3.0F})
                .setDuplicateMergingEnabled(true)
                .setScrollSpeedFactor(1.2F).setScaleTextSize(1.2F)
                .setCacheStuffer(createViewCacheStuffer(), this.mCacheStufferAdapter)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
        // Preparing with createParser(null) yields an empty Danmakus set, so the view can be
        // prepared before any real danmaku data exists.
        mParser = createParser(null);
        mViewDanmaku.prepare(mParser, mDanmakuContext);
        mViewDanmaku.showFPS(false);
        mViewDanmaku.enableDanmakuDrawingCache(false);

        // This default callback makes the same start() call that onStart makes. setCallback later
        // passes another callback to the same setter.
        mViewDanmaku.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                // Calling start() here runs it only once the library reports that preparation is
                // done.
                mViewDanmaku.start();
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void drawingFinished() {

            }
        });
    }

    /**
     * Unlike onPause and onResume, this calls start() without checking isPrepared().
     */
    public void onStart() {
        if (mViewDanmaku != null) {
            mViewDanmaku.start();
        }
    }

    public void onPause() {
        // pause() is called only while isPrepared() is true.
        if (mViewDanmaku != null && mViewDanmaku.isPrepared()) {
            mViewDanmaku.pause();
        }
    }

    public void onResume() {
        // resume() is called only when both isPrepared() and isPaused() are true.
        if (mViewDanmaku != null && mViewDanmaku.isPrepared() && mViewDanmaku.isPaused()) {
            mViewDanmaku.resume();
        }
    }

    public void onDestroy() {
        if (mViewDanmaku != null) {
            // Nulling the reference after release turns every later lifecycle and setCallback call
            // into a no-op instead of touching a released view.
            mViewDanmaku.release();
            mViewDanmaku = null;
        }
    }

    public void setCallback(DrawHandler.Callback callback) {
        if (mViewDanmaku != null) {
            mViewDanmaku.setCallback(callback);
        }
    }

    /**
     * Called from the base constructor, before any subclass field initialisers have run. An
     * implementation must therefore not rely on its own instance fields.
     */
    protected abstract ViewCacheStuffer createViewCacheStuffer();

    public interface OnDrawingFinishedListener {
    }

    /**
     * A null stream gives an empty parser. Otherwise the loader reads the stream and a
     * BiliDanmukuParser is fed whatever loader.getDataSource() returns.
     */
    protected BaseDanmakuParser createParser(InputStream stream) {

        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        // The loader is created with TAG_BILI to pair with the BiliDanmukuParser built below.
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        try {
            // An IllegalDataException is only logged. Execution continues, and the parser is still
            // built and loaded from the loader's data source.
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        parser.load(loader.getDataSource());
        return parser;

    }
}
