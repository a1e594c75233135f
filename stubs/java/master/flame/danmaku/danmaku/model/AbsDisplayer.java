// Stand-in for DanmakuFlameMaster (not served): display metrics the parsers scale text sizes by.
package master.flame.danmaku.danmaku.model;

public class AbsDisplayer {
    private float density;

    public AbsDisplayer(float density) {
        this.density = density;
    }

    public float getDensity() {
        return density;
    }

    public void setDensity(float density) {
        this.density = density;
    }
}
