/*
 * Plain mutable holder for one item's data: four text fields, a status code, a count and a type
 * id. Each value is a public field and also has a getter and setter that read or write it
 * directly, with no checks or conversion.
 */
package unnamed;

public class ItemInfo {
    public String label;
    public String note;
    public String detail;
    public String hint;
    /**
     * A new instance reports -1 here until setStatus is called, while count and typeId start at
     * Java's default of 0.
     */
    public int status = -1;

    public ItemInfo() {

    }

    public int count;
    public int typeId;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
