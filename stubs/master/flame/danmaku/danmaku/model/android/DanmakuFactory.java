// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster), which no registry serves.
// Only the members the project uses.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {

    public BaseDanmaku createDanmaku(final int type) {
        return new BaseDanmaku() {
            @Override
            public int getType() {
                return type;
            }
        };
    }
}
