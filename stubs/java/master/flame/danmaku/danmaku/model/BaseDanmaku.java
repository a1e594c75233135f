// Stand-in for DanmakuFlameMaster (not served): one danmaku (comment) with its time, text and style.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    /** Scrolls right to left. */
    public static final int TYPE_SCROLL_RL = 1;
    /** Fixed at the bottom. */
    public static final int TYPE_FIX_BOTTOM = 4;
    /** Fixed at the top. */
    public static final int TYPE_FIX_TOP = 5;
    /** Scrolls left to right. */
    public static final int TYPE_SCROLL_LR = 6;

    private final int type;
    /** Appearance time in ms on the view's timer. */
    private long time;

    public CharSequence text;
    public int textColor;
    public int textShadowColor;
    /** In px; 0 or less means the view's default size. */
    public float textSize = -1;
    /** Space around the text in px. */
    public int padding;
    /** Above 0 the danmaku is shown even when its lines are full of others (it may then overlap). */
    public int priority;
    public boolean isLive;
    public Duration duration;
    public int index;

    public BaseDanmaku(int type, Duration duration) {
        this.type = type;
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
