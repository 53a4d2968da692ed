/*
 * Single-method mapping from a long to an int, usable as a lambda target.
 */
package unnamed;

/**
 * 把一个long值映射为int
 */
public interface LongToIntMapper {
    public int applyAsInt(long value);
}
