/*
 * Holds one shared int constant, DEFAULT, whose value is zero.
 */
package unnamed;

/**
 * 默认的常量
 *
 */
public class DefaultConstants {
    public static final int DEFAULT = 0;
}
