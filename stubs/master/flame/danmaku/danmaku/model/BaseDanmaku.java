// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster), which no registry serves.
// Only the members the project uses.
package master.flame.danmaku.danmaku.model;

public abstract class BaseDanmaku {

    private long time;
    public CharSequence text;
    public Object tag;
    public float textSize = -1;
    public int padding = 0;
    public byte priority = 0;
    public Duration duration;
    public boolean isLive;

    public void setTime(long time) {
        this.time = time;
    }

    public abstract int getType();
}
