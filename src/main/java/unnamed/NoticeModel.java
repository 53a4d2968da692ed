/*
 * Plain holder for one notice: time, date, content, PDF path, document type, long text and a
 * memory field; only memory has a setter.
 */
package unnamed;

public class NoticeModel {

    public String time;
    public String date;
    public String content;
    public String pdfPath;
    public String doctype;
    public String longText;
    public String memory;

    public void setMemory(String memory) {
        this.memory = memory;
    }
}
