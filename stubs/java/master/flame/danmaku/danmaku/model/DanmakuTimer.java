// Stand-in for DanmakuFlameMaster (not served): the clock a DanmakuView shows danmakus against.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    /** The current danmaku time in ms. */
    public long currMillisecond;

    /** Moves the clock to curr and returns the interval since the last value. */
    public long update(long curr) {
        long interval = curr - currMillisecond;
        currMillisecond = curr;
        return interval;
    }
}
