/*
 * Mutable screen coordinates of an ex-rights marker drawn on the K-line, kept so that a tap can be
 * located against it.
 */
package unnamed;

/**
 * K 线上除权标记的位置，用于点击标记时定位
 */
public class CfqLocation {

    public float x;
    public float y;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
