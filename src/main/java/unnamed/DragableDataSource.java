/*
 * Contract that reports a data item count and the position where that data starts.
 */
package unnamed;

public interface DragableDataSource {
    public int getDataSize();
    
    public int getDataStartPos();
}
