/*
 * Fifteen public volatile long fields, 15 × 8 = 120 bytes of instance space, laid on top of
 * whatever PaddedBase declares and inherited by subclasses.
 */
package unnamed;

// Padding fields that keep neighbouring hot fields on separate cache lines.
public class QueuePadding extends PaddedBase {
    public volatile long pad01;
    public volatile long pad02;
    public volatile long pad03;
    public volatile long pad04;
    public volatile long pad05;
    public volatile long pad06;
    public volatile long pad07;
    public volatile long pad08;
    public volatile long pad09;
    public volatile long pad10;
    public volatile long pad11;
    public volatile long pad12;
    public volatile long pad13;
    public volatile long pad14;
    public volatile long pad15;
}
