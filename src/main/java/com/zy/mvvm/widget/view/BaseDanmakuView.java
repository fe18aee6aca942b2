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

/**
 * The constructor calls the abstract createViewCacheStuffer, so a subclass's own fields are not
 * initialised yet when it runs.
 */
public abstract class BaseDanmakuView extends FrameLayout {
    protected Context mContext;

    protected IDanmakuView mViewDanmaku;

    protected BaseDanmakuParser mParser;

    protected DanmakuContext mDanmakuContext;

    /**
     * Both proxy callbacks are left empty.
     */
    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {

        @Override
        public void a(BaseDanmaku danmaku) {

        }

        @Override
        public void a(BaseDanmaku danmaku, boolean fromWorkerThread) {

        }
    };

    public BaseDanmakuView(@NonNull Context context) {
        super(context);

        this.mContext = context;

        // 取得并设置view弹幕
        mViewDanmaku = (IDanmakuView) LayoutInflater.from(getContext()).inflate(R.layout.layout_live_danmaku, this).findViewById(R.id.view_danmaku);

        //设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        // Following the comment above, the entry for key 1 has a maximum of 5 lines.
        maxLinesPair.put(1, 5);

        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        mDanmakuContext = DanmakuContext.a();
        mDanmakuContext.a(2, new float[]{3.0F})
                .a(true)
                .c(1.2F).b(1.2F)
                .a(createViewCacheStuffer(), this.mCacheStufferAdapter)
                .a(maxLinesPair)
                .b(overlappingEnablePair);
        // With a null stream the parser yields an empty Danmakus, so the view starts with nothing
        // loaded.
        mParser = createParser(null);
        mViewDanmaku.a(mParser, mDanmakuContext);
        mViewDanmaku.b(false);
        mViewDanmaku.a(false);

        // This default callback makes the same e() call that onStart makes. setCallback later
        // passes another callback to the same setter.
        mViewDanmaku.setCallback(new DrawHandler.Callback() {
            @Override
            public void a() {
                mViewDanmaku.e();
            }

            @Override
            public void a(BaseDanmaku danmaku) {

            }

            @Override
            public void a(DanmakuTimer timer) {

            }

            @Override
            public void b() {

            }
        });
    }

    /**
     * Every lifecycle method checks for null because onDestroy clears mViewDanmaku. After destroy,
     * all of them do nothing.
     */
    public void onStart() {
        if (mViewDanmaku != null) {
            mViewDanmaku.e();
        }
    }

    public void onPause() {
        // f() is called only while c() is true.
        if (mViewDanmaku != null && mViewDanmaku.c()) {
            mViewDanmaku.f();
        }
    }

    public void onResume() {
        // g() is called only when both c() and d() are true.
        if (mViewDanmaku != null && mViewDanmaku.c() && mViewDanmaku.d()) {
            mViewDanmaku.g();
        }
    }

    public void onDestroy() {
        if (mViewDanmaku != null) {
            mViewDanmaku.h();
            mViewDanmaku = null;
        }
    }

    public void setCallback(DrawHandler.Callback callback) {
        if (mViewDanmaku != null) {
            mViewDanmaku.setCallback(callback);
        }
    }

    protected abstract ViewCacheStuffer createViewCacheStuffer();

    public interface OnDrawingFinishedListener {
    }

    /**
     * A null stream gives an empty parser. Otherwise the loader reads the stream and a
     * BiliDanmukuParser is fed whatever loader.a() returns.
     */
    protected BaseDanmakuParser createParser(InputStream stream) {

        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected IDanmakus b() {
                    return parse();
                }

                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.a(DanmakuLoaderFactory.a);

        try {
            loader.a(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        parser.a(loader.a());
        return parser;

    }
}
