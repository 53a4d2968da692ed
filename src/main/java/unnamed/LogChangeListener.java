/*
 * Single callback passed the new entry count.
 */
package unnamed;

/**
 * 浏览记录列表条数变化的回调
 */
public interface LogChangeListener {

    void onChange(int count);
}
