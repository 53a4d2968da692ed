/*
 * Holds a label, three badge strings and two button strings.
 */
package unnamed;

public class RepayViewHolder {

    public String badge2;
    public String label;
    public String badge1;
    public String button1;
    public String badge3;
    public String button2;
}
