/*
 * Single-method contract for a unit of work that takes and returns nothing.
 */
package unnamed;

public interface Processor {

    /**
     * 处理数据
     */
    void process();
}
