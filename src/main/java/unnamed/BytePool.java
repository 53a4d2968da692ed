/*
 * Hands out byte arrays of a requested length and takes them back for reuse.
 */
package unnamed;

/**
 * 字节数组池：取出一个数组，用完后交回以便复用
 */
public interface BytePool {
    byte[] get(int length);

    void release(byte[] bytes);
}
