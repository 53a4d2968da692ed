/*
 * Holds either a RuntimeParam paired with an index or, through the int constructor, just a size;
 * whichever fields a constructor skips stay at 0 or null.
 */
package unnamed;

public class HXParam {
    public int index;
    public RuntimeParam model;
    public int size = 0;

    public HXParam() {
    }

    public HXParam(RuntimeParam model, int index) {
        this.model = model;
        this.index = index;
    }

    /**
     * Only this constructor sets size, and no setter changes it later, so the other two leave
     * getSize at 0.
     */
    public HXParam(int size) {
        this.size = size;
    }

    public int getIndex() {
        return index;
    }

    public RuntimeParam getModel() {
        return model;
    }

    public int getSize() {
        return this.size;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setModel(RuntimeParam model) {
        this.model = model;
    }
}
