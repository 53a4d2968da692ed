/*
 * Mutable holder for one public int index, defaulting to zero.
 */
package unnamed;

public class PageIndexInfo {

    public int index;
}
