// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster) DanmakuView, which no registry
// serves. It draws nothing: it keeps the danmakus it is given in a list (read back through
// getCurrentVisibleDanmakus), reports prepared() to the callback on the main thread after prepare,
// and keeps the started/paused state and the play time.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DrawHandler.Callback mCallback;
    private Danmakus mDanmakus = new Danmakus();
    private boolean mPrepared;
    private boolean mStarted;
    private boolean mPaused;
    private long mStartUptime;
    private long mPausedUptime;
    private long mPausedTotal;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isPrepared() {
        return mPrepared;
    }

    @Override
    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    @Override
    public void showFPS(boolean show) {
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        mDanmakus.addItem(item);
    }

    @Override
    public IDanmakus getCurrentVisibleDanmakus() {
        // Returns the whole stored list, which is everything added or parsed since the last
        // prepare or release, not only the danmakus on screen as in the library.
        return mDanmakus;
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    @Override
    public long getCurrentTime() {
        if (!mStarted) {
            return 0;
        }
        // This counts uptime since start minus paused spans, not the danmaku timer the library
        // advances while drawing. For example, start at 1000, pause from 3000 to 4000, and read at
        // 6000: that gives 6000 − 1000 − 1000 = 4000.
        long now = mPaused ? mPausedUptime : SystemClock.uptimeMillis();
        return now - mStartUptime - mPausedTotal;
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        // Parsing runs at once on the calling thread, while the library prepares on its own
        // drawing thread.
        parser.setConfig(config);
        IDanmakus danmakus = parser.getDanmakus();
        if (danmakus instanceof Danmakus) {
            mDanmakus = (Danmakus) danmakus;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                mPrepared = true;
                if (mCallback != null) {
                    mCallback.prepared();
                }
            }
        });
    }

    @Override
    public void start() {
        mStarted = true;
        mPaused = false;
        mStartUptime = SystemClock.uptimeMillis();
        mPausedTotal = 0;
    }

    @Override
    public void pause() {
        if (!mPaused) {
            mPaused = true;
            mPausedUptime = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void resume() {
        if (mPaused) {
            mPaused = false;
            mPausedTotal += SystemClock.uptimeMillis() - mPausedUptime;
        }
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        mDanmakus = new Danmakus();
        mPrepared = false;
        mStarted = false;
        mPaused = false;
    }
}
