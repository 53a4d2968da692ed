/*
 * Has one abstract method, so a lambda or method reference can implement it.
 */
package unnamed;

/**
 * 把一个int值映射为long
 */
public interface IndexToLong {
    public long valueAt(int value);
}
