// Stand-in for DanmakuFlameMaster (not served): a plain View that shows danmakus at their times.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.DanmakuFactory;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Each frame (about 60 per second, on the main thread, while started) the timer advances; every
 * waiting danmaku whose time has come gets a line (scrolling ones in the lines of their direction,
 * fixed ones from the top or the bottom), within the context's maximum lines; those whose
 * duration is over leave the screen. Scrolling danmakus cross the whole width in their duration.
 */
public class DanmakuView extends View {
    private static final long FRAME_MS = 16;
    private static final float DEFAULT_TEXT_SIZE_SP = 25f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Waiting to be shown, ordered by time. */
    private final List<BaseDanmaku> pending = new ArrayList<>();
    /** Non-live danmakus, kept so seekTo can show them again. */
    private final List<BaseDanmaku> all = new ArrayList<>();
    private final Map<BaseDanmaku, Slot> shown = new IdentityHashMap<>();

    private DrawHandler.Callback callback;
    private DanmakuContext config;
    private DanmakuTimer timer = new DanmakuTimer();
    private long timeBase;
    private boolean started;
    private boolean released;
    private boolean finishedReported;
    private boolean drawingCacheEnabled;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!started || released) return;
            timer.update(SystemClock.uptimeMillis() - timeBase);
            layoutFrame(timer.currMillisecond);
            if (callback != null) callback.updateTimer(timer);
            invalidate();
            handler.postDelayed(this, FRAME_MS);
        }
    };

    /** Place of one danmaku on screen. */
    private static final class Slot {
        final int line;
        final float width;
        final float height;
        final float textSize;

        Slot(int line, float width, float height, float textSize) {
            this.line = line;
            this.width = width;
            this.height = height;
            this.textSize = textSize;
        }
    }

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** This view draws text directly each frame; the flag is kept only. */
    public void enableDanmakuDrawingCache(boolean enable) {
        drawingCacheEnabled = enable;
    }

    /**
     * Loads the parser's danmakus, takes its timer (or keeps this view's own) and reports
     * prepared() on the main thread.
     */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config;
        config.getDisplayer().setDensity(getResources().getDisplayMetrics().density);
        if (parser != null) {
            parser.setConfig(config);
            if (parser.getTimer() != null) timer = parser.getTimer();
            IDanmakus loaded = parser.getDanmakus();
            if (loaded != null) {
                for (BaseDanmaku d : loaded.getCollection()) addDanmaku(d);
            }
        }
        handler.post(() -> {
            if (!released && callback != null) callback.prepared();
        });
    }

    /** Starts (or continues) from the timer's current time. */
    public void start() {
        if (released || started) return;
        started = true;
        timeBase = SystemClock.uptimeMillis() - timer.currMillisecond;
        handler.removeCallbacks(frame);
        handler.post(frame);
    }

    public long getCurrentTime() {
        return timer.currMillisecond;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        if (danmaku == null || released) return;
        insertByTime(pending, danmaku);
        if (!danmaku.isLive) insertByTime(all, danmaku);
        finishedReported = false;
    }

    /** Moves the timer to ms; what is on screen goes, and the kept danmakus still due show again. */
    public void seekTo(long ms) {
        timer.currMillisecond = ms;
        timeBase = SystemClock.uptimeMillis() - ms;
        shown.clear();
        List<BaseDanmaku> live = new ArrayList<>();
        for (BaseDanmaku d : pending) if (d.isLive) live.add(d);
        pending.clear();
        for (BaseDanmaku d : all) if (d.getTime() + durationOf(d) > ms) pending.add(d);
        for (BaseDanmaku d : live) insertByTime(pending, d);
        invalidate();
    }

    /** Removes what is on screen; danmakus still waiting come later. */
    public void clearDanmakusOnScreen() {
        shown.clear();
        invalidate();
    }

    /** Removes every danmaku, shown or waiting. */
    public void clear() {
        shown.clear();
        pending.clear();
        all.clear();
        invalidate();
    }

    /** Stops the frames and drops every danmaku; the view shows nothing afterwards. */
    public void release() {
        released = true;
        started = false;
        handler.removeCallbacksAndMessages(null);
        clear();
    }

    private static void insertByTime(List<BaseDanmaku> list, BaseDanmaku d) {
        int i = list.size();
        while (i > 0 && list.get(i - 1).getTime() > d.getTime()) i--;
        list.add(i, d);
    }

    private static long durationOf(BaseDanmaku d) {
        return d.duration != null ? d.duration.value : DanmakuFactory.REAL_DANMAKU_DURATION;
    }

    private static boolean isScroll(int type) {
        return type == BaseDanmaku.TYPE_SCROLL_RL || type == BaseDanmaku.TYPE_SCROLL_LR;
    }

    private void layoutFrame(long now) {
        // Over, or not yet due after a seek back: leave the screen.
        shown.keySet().removeIf(d -> now >= d.getTime() + durationOf(d) || now < d.getTime());
        while (!pending.isEmpty() && pending.get(0).getTime() <= now) {
            BaseDanmaku d = pending.remove(0);
            if (now >= d.getTime() + durationOf(d) || d.text == null) continue;
            if (config != null && config.isDuplicateMergingEnabled() && isTextOnScreen(d.text)) continue;
            Slot slot = place(d, now);
            if (slot == null) continue;
            shown.put(d, slot);
            if (callback != null) callback.danmakuShown(d);
        }
        if (pending.isEmpty() && shown.isEmpty() && !finishedReported) {
            finishedReported = true;
            if (callback != null) callback.drawingFinished();
        }
    }

    private boolean isTextOnScreen(CharSequence text) {
        for (BaseDanmaku d : shown.keySet()) {
            if (d.text != null && d.text.toString().contentEquals(text)) return true;
        }
        return false;
    }

    private float textSizeOf(BaseDanmaku d) {
        float size = d.textSize > 0 ? d.textSize : DEFAULT_TEXT_SIZE_SP * getResources().getDisplayMetrics().scaledDensity;
        return size * (config != null ? config.getScaleTextSize() : 1f);
    }

    /** A free line for d, or null when its lines are full and it may not overlap. */
    private Slot place(BaseDanmaku d, long now) {
        int type = d.getType();
        float textSize = textSizeOf(d);
        paint.setTextSize(textSize);
        float width = paint.measureText(d.text, 0, d.text.length()) + 2 * d.padding;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float height = (fm.descent - fm.ascent) + 2 * d.padding;
        int fit = getHeight() > 0 ? Math.max(1, (int) (getHeight() / height)) : 1;
        int max = config != null ? config.getMaximumLines(type) : 0;
        int lines = max > 0 ? Math.min(max, fit) : fit;
        boolean preventOverlap = config != null && config.isPreventOverlapping(type);

        int leastBusy = 0;
        int leastCount = Integer.MAX_VALUE;
        for (int line = 0; line < lines; line++) {
            int count = 0;
            boolean free = true;
            for (Map.Entry<BaseDanmaku, Slot> e : shown.entrySet()) {
                BaseDanmaku other = e.getKey();
                if (e.getValue().line != line || other.getType() != type) continue;
                count++;
                if (isScroll(type)) {
                    // The line is free once the last one has fully entered with a gap behind it.
                    float x = xOf(other, e.getValue(), now);
                    float gap = d.padding + 8;
                    boolean entered = type == BaseDanmaku.TYPE_SCROLL_RL
                            ? x + e.getValue().width + gap <= getWidth()
                            : x - gap >= 0;
                    if (!entered) free = false;
                } else {
                    free = false;
                }
            }
            if (free) return new Slot(line, width, height, textSize);
            if (count < leastCount) {
                leastCount = count;
                leastBusy = line;
            }
        }
        if (preventOverlap && d.priority <= 0) return null;
        if (!isScroll(type) && d.priority <= 0) return null;
        return new Slot(leastBusy, width, height, textSize);
    }

    private float xOf(BaseDanmaku d, Slot slot, long now) {
        int w = getWidth();
        if (!isScroll(d.getType())) return (w - slot.width) / 2f;
        float progress = (now - d.getTime()) / (float) Math.max(1, durationOf(d));
        float travelled = progress * (w + slot.width);
        return d.getType() == BaseDanmaku.TYPE_SCROLL_RL ? w - travelled : travelled - slot.width;
    }

    private float topOf(BaseDanmaku d, Slot slot) {
        if (d.getType() == BaseDanmaku.TYPE_FIX_BOTTOM) return getHeight() - (slot.line + 1) * slot.height;
        return slot.line * slot.height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = timer.currMillisecond;
        int style = config != null ? config.getDanmakuStyle() : DanmakuContext.DANMAKU_STYLE_NONE;
        for (Map.Entry<BaseDanmaku, Slot> e : shown.entrySet()) {
            BaseDanmaku d = e.getKey();
            Slot slot = e.getValue();
            float x = xOf(d, slot, now) + d.padding;
            paint.setTextSize(slot.textSize);
            float baseline = topOf(d, slot) + d.padding - paint.getFontMetrics().ascent;
            CharSequence text = d.text;
            if (style == DanmakuContext.DANMAKU_STYLE_STROKEN) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(config.getDanmakuStyleValue(0, 3f));
                paint.setColor(d.textShadowColor);
                canvas.drawText(text, 0, text.length(), x, baseline, paint);
                paint.setStyle(Paint.Style.FILL);
            } else if (style == DanmakuContext.DANMAKU_STYLE_PROJECTION) {
                paint.setColor(d.textShadowColor);
                paint.setAlpha((int) config.getDanmakuStyleValue(2, 255f));
                canvas.drawText(text, 0, text.length(), x + config.getDanmakuStyleValue(0, 1f),
                        baseline + config.getDanmakuStyleValue(1, 1f), paint);
            }
            if (style == DanmakuContext.DANMAKU_STYLE_SHADOW) {
                paint.setShadowLayer(config.getDanmakuStyleValue(0, 3f), 0, 0, d.textShadowColor);
            } else {
                paint.clearShadowLayer();
            }
            paint.setColor(d.textColor);
            canvas.drawText(text, 0, text.length(), x, baseline, paint);
        }
    }
}
