// Stand-in for DanmakuFlameMaster (not served): base of the parsers that turn a data source into danmakus.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public abstract class BaseDanmakuParser {
    protected IDataSource<?> mDataSource;
    protected DanmakuTimer mTimer;
    protected DanmakuContext mContext;
    private IDanmakus mDanmakus;

    public BaseDanmakuParser load(IDataSource<?> source) {
        mDataSource = source;
        return this;
    }

    public BaseDanmakuParser setConfig(DanmakuContext config) {
        mContext = config;
        return this;
    }

    /** The clock the view shows this parser's danmakus against; null lets the view use its own. */
    public DanmakuTimer getTimer() {
        return mTimer;
    }

    /** Parses once, then releases the data source and returns the same result. */
    public IDanmakus getDanmakus() {
        if (mDanmakus != null) return mDanmakus;
        mDanmakus = parse();
        if (mDataSource != null) {
            mDataSource.release();
            mDataSource = null;
        }
        return mDanmakus;
    }

    protected abstract IDanmakus parse();
}
