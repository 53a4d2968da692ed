/*
 * Single-method contract for any object that can report a name.
 */
package unnamed;

/**
 * 有名称的对象
 */
public interface Nameable {

    String getName();
}
