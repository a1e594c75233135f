// Stand-in for DanmakuFlameMaster (not served): DrawHandler holds the callback interface the view reports to.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public final class DrawHandler {
    private DrawHandler() {
    }

    /** Reported by DanmakuView on the main thread. */
    public interface Callback {
        /** After prepare(): the parser's danmakus are loaded and start() may be called. */
        void prepared();

        /** Once per frame, after the timer has advanced. */
        void updateTimer(DanmakuTimer timer);

        /** When a danmaku gets a place on screen. */
        void danmakuShown(BaseDanmaku danmaku);

        /** When nothing is left to show or waiting to be shown. */
        void drawingFinished();
    }
}
