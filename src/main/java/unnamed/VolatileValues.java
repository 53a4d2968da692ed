/*
 * Adds fifteen volatile long fields, pad00 through pad14, after those of VolatileValuesBase; no
 * code here reads or writes them.
 */
package unnamed;

// Padding fields only
public class VolatileValues extends VolatileValuesBase
{
    public volatile long pad00;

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
}
