/*
 * Mutable holder for one titled group: a key, a display label, a list of DxjlDataModel items and
 * an expanded flag, each public field also reachable through a getter and setter.
 */
package unnamed;

import java.util.List;

/**
 * @Description 标题
 */
public class DxjlResultData {

    //标题所对应的key值
    public String key = null;
    //标题名名称
    public String label = null;
    //标题对应的文字内容
    public List<DxjlDataModel> items = null;

    //是否已被展开
    public boolean expanded = false;

    /**
     * Leaves every field at its default: key, label and items null, and expanded false.
     */
    public DxjlResultData() {
    }

    /**
     * Keeps the given list reference as items; expanded stays false until setExpanded is called.
     */
    public DxjlResultData(String key, String label, List<DxjlDataModel> items) {
        this.key = key;
        this.label = label;
        this.items = items;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean isExpanded) {
        expanded = isExpanded;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<DxjlDataModel> getItems() {
        return items;
    }

    public void setItems(List<DxjlDataModel> items) {
        this.items = items;
    }
}
