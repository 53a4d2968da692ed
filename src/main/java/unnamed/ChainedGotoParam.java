/*
 * Plain mutable holder for a start index, an end index and a RuntimeParam, exposed both as public
 * fields and through getters and setters; the no-argument constructor leaves both indexes at 0 and
 * meta null.
 */
package unnamed;

public class ChainedGotoParam {

    public int startIndex;

    public int endIndex;

    public RuntimeParam meta;

    public ChainedGotoParam() {

    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public RuntimeParam getMeta() {
        return meta;
    }

    public ChainedGotoParam(int startIndex, int endIndex, RuntimeParam meta) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.meta = meta;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setMeta(RuntimeParam meta) {
        this.meta = meta;
    }
}
