/*
 * Holds fifteen public volatile long fields. Volatile makes each single read or write of a long
 * atomic and visible across threads, but increments are not atomic, so concurrent
 * read-modify-write needs outside coordination.
 */
package unnamed;

/**
 * Holds volatile long counters.
 */
public class CounterHolder {
    public volatile long counterW;
    public volatile long counterX;
    public volatile long counterY;
    public volatile long counterZ;
    public volatile long counterA0;
    public volatile long counterA1;
    public volatile long counterB0;
    public volatile long counterC0;
    public volatile long counterD0;
    public volatile long counterE0;
    public volatile long counterF0;
    public volatile long counterG0;
    public volatile long counterH0;
    public volatile long counterI0;
    public volatile long counterJ0;
}
