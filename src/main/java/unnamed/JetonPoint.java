/*
 * One price level of a chip distribution; compute fills id, price, volume and time, while x and y
 * hold drawing coordinates.
 */
package unnamed;

/**
 * 筹码分布中的一个价位：价格、该价位的筹码量，以及绘制时的坐标
 */
public class JetonPoint {

    public int id;
    public double price;
    public double volume;
    public double time;
    public double x;
    public double y;

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
