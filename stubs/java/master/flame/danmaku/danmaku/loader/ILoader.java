// Stand-in for DanmakuFlameMaster (not served): reads a danmaku file into a data source for a parser.
package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

public interface ILoader {
    /** Reads and closes the stream; throws IllegalArgumentException when it cannot be read. */
    void load(InputStream in);

    /** Null until load() succeeded. */
    IDataSource<?> getDataSource();
}
