// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster), which no registry serves.
// Only the members the project uses.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {

    boolean isPrepared();

    boolean isPaused();

    void enableDanmakuDrawingCache(boolean enable);

    void showFPS(boolean show);

    void addDanmaku(BaseDanmaku item);

    IDanmakus getCurrentVisibleDanmakus();

    void setCallback(DrawHandler.Callback callback);

    long getCurrentTime();

    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    void start();

    void pause();

    void resume();

    void release();
}
