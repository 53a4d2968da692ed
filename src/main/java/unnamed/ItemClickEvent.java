/*
 * Mutable carrier for a clicked list position plus the names and codes of every stock in that
 * list. Each field has one real setter and the others are aliases: setPosition and
 * setSelectedIndex set index, setNames and setTitles set nameList, and setCodes and setValues set
 * codeList.
 */
package unnamed;

/**
 * 列表点击时传给分时/K线页面的股票列表：点击的位置及列表中全部股票的名称和代码，
 * 用于在详情页面左右切换股票
 */
public class ItemClickEvent {

    private int index;
    private StringList nameList;
    private StringList codeList;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPosition(int position) {
        setIndex(position);
    }

    public void setSelectedIndex(int selectedIndex) {
        setIndex(selectedIndex);
    }

    public StringList getNameList() {
        return nameList;
    }

    public void setNameList(StringList nameList) {
        this.nameList = nameList;
    }

    public void setNames(StringList names) {
        setNameList(names);
    }

    public void setTitles(StringList titles) {
        setNameList(titles);
    }

    public StringList getCodeList() {
        return codeList;
    }

    public void setCodeList(StringList codeList) {
        this.codeList = codeList;
    }

    public void setCodes(StringList codes) {
        setCodeList(codes);
    }

    public void setValues(StringList values) {
        setCodeList(values);
    }
}
