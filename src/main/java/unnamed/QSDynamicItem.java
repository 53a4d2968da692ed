/*
 * Holds one dynamic entry: a status code plus bkname, name and description.
 */
package unnamed;

public class QSDynamicItem {

    public int dynamicStatus;
    public String bkname;
    public String name;
    public String desc;
}
