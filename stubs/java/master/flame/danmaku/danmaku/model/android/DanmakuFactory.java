// Stand-in for DanmakuFlameMaster (not served): creates danmakus of a type with the context's durations.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Duration;

public class DanmakuFactory {
    /** Scrolling time across the view at scroll speed factor 1. */
    public static final long REAL_DANMAKU_DURATION = 3800;
    /** Time a fixed (top or bottom) danmaku stays. */
    public static final long MIN_DANMAKU_DURATION = 4000;

    private final DanmakuContext context;

    DanmakuFactory(DanmakuContext context) {
        this.context = context;
    }

    /** Returns null for a type this view cannot show (only 1, 4, 5 and 6 are shown). */
    public BaseDanmaku createDanmaku(int type) {
        switch (type) {
            case BaseDanmaku.TYPE_SCROLL_RL:
            case BaseDanmaku.TYPE_SCROLL_LR:
                return new BaseDanmaku(type, new Duration((long) (REAL_DANMAKU_DURATION * context.getScrollSpeedFactor())));
            case BaseDanmaku.TYPE_FIX_BOTTOM:
            case BaseDanmaku.TYPE_FIX_TOP:
                return new BaseDanmaku(type, new Duration(MIN_DANMAKU_DURATION));
            default:
                return null;
        }
    }
}
