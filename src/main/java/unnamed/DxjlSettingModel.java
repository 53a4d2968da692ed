/*
 * Row data for the alert settings page, immutable apart from the bottom-divider flag. isChecked
 * returns the same value as isOpened. The two divider accessor pairs read and write one field, so
 * a change through either pair shows in both getters. The four-argument constructor sets tabIndex
 * to 0, and this class has no getter for it.
 */
package unnamed;

/**
 * 短线精灵设置页一行的数据：名称、是否为Level2（或收费）项、是否开启、选项id（-1表示不对应选项），
 * 范围行另带当前选中的范围下标。
 */
public class DxjlSettingModel {

    private final String name;
    private final boolean level2;
    private final boolean opened;
    private final int id;
    private final int tabIndex;
    /** 行底部分隔线是否显示，默认显示 */
    private boolean dividerVisible = true;

    public DxjlSettingModel(String name, boolean level2, boolean opened, int id) {
        this(name, level2, opened, id, 0);
    }

    public DxjlSettingModel(String name, boolean level2, boolean opened, int id, int tabIndex) {
        this.name = name;
        this.level2 = level2;
        this.opened = opened;
        this.id = id;
        this.tabIndex = tabIndex;
    }

    public String getName() {
        return name;
    }

    public boolean isLevel2() {
        return level2;
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isChecked() {
        return opened;
    }

    public int getId() {
        return id;
    }

    public boolean isDividerVisible() {
        return dividerVisible;
    }

    public void setDividerVisible(boolean dividerVisible) {
        this.dividerVisible = dividerVisible;
    }

    public boolean isShowBottomDivider() {
        return dividerVisible;
    }

    public void setShowBottomDivider(boolean show) {
        this.dividerVisible = show;
    }
}
