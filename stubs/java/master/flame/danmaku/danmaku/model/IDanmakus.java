// Stand-in for DanmakuFlameMaster (not served): a collection of danmakus.
package master.flame.danmaku.danmaku.model;

import java.util.Collection;

public interface IDanmakus {
    boolean addItem(BaseDanmaku item);

    int size();

    /** The items ordered by time (equal times keep insertion order). */
    Collection<BaseDanmaku> getCollection();
}
