/*
 * Holds three parallel lists (codes, names and optional extra values) plus the selected index and
 * some list-wide flags. The entry at position i of each list describes the same item. clone builds
 * a separate struct with new StringList objects filled from the current ones. toStockInfoList zips
 * the lists into EQBasicStockInfo objects.
 */
package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.util.ArrayList;
import java.util.List;

public class TitleLabelListStruct {
    public StringList codes;
    /**
     * Starts out false. A new struct is disabled until setEnabled is called.
     */
    public boolean enabled = false;
    public StringList extraValues;
    public StringList names;
    public int dataType;
    /** 当前选中的一项在列表中的位置 */
    public int index;
    /** 列表中各项的市场是否都相同 */
    public boolean allSameMarket;
    /** 列表中各项的位置能否调整 */
    public boolean positionChangeable = true;

    public TitleLabelListStruct() {
    }

    /**
     * 更新第index项的股票名称，位置越界时不做处理
     */
    public void updateStockName(int index, String name) {
        if (names != null && index >= 0 && index < names.size()) {
            names.set(index, name);
        }
    }

    @Override
    public TitleLabelListStruct clone() {
        // Returns null rather than a copy when codes or names is missing. This clone does not call
        // Object.clone, so it works without Cloneable.
        if (codes == null || names == null) {
            return null;
        }

        TitleLabelListStruct item = new TitleLabelListStruct();
        item.setEnabled(isEnabled());
        item.setDataType(getDataType());
        item.setIndex(getIndex());
        item.setAllSameMarket(isAllSameMarket());
        item.setPositionChangeable(positionChangeable);

        // Each list goes into a new StringList through add, so the copy holds its own list objects
        // rather than sharing these ones.
        StringList copyCodes = new StringList();
        copyCodes.add(getCodes());
        item.setCodes(copyCodes);

        StringList copyNames = new StringList();
        copyNames.add(getNames());
        item.setNames(copyNames);

        // The copy always gets a non-null extraValues, which is left empty when this struct has
        // none.
        StringList copyExtras = new StringList();
        if (extraValues != null) {
            copyExtras.add(getExtraValues());
        }
        item.setExtraValues(copyExtras);

        return item;
    }

    public List<EQBasicStockInfo> toStockInfoList() {

        // Returns null when either list is missing or their lengths differ, so that no code is
        // paired with the wrong name.
        if (codes == null || names == null || codes.size() != names.size()) return null;

        // Extras are used all-or-nothing. With 3 codes, 3 names and 2 extras, hasExtra is false
        // and every item uses the two-argument constructor.
        boolean hasExtra = extraValues != null && names.size() == extraValues.size();

        List<EQBasicStockInfo> infoList = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            String code = (String) codes.getOrNull(i);
            String name = (String) names.getOrNull(i);
            EQBasicStockInfo info;
            if (hasExtra) {
                String extra = (String) extraValues.getOrNull(i);
                info = new EQBasicStockInfo(code, name, extra);
            } else {
                info = new EQBasicStockInfo(code, name);
            }
            infoList.add(info);

            // Logs each built item under the "LandCurve" tag.
            Logger.log("LandCurve", info.toString());

        }
        return infoList;

    }

    public void addEntry(int pos, String code) {
        // Removes the code at pos and inserts the new one at the same pos. It needs codes to be
        // non-null, and it leaves names and extraValues untouched.
        codes.removeAt(pos);
        codes.insert(code, pos);
    }

    public StringList getCodes() {
        return codes;
    }

    public StringList getExtraValues() {
        return extraValues;
    }

    public StringList getNames() {
        return names;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getDataType() {
        return dataType;
    }

    public void setCodes(StringList codes) {
        this.codes = codes;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setExtraValues(StringList extraValues) {
        this.extraValues = extraValues;
    }

    public void setNames(StringList names) {
        this.names = names;
    }



    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isAllSameMarket() {
        return allSameMarket;
    }

    public void setAllSameMarket(boolean allSameMarket) {
        this.allSameMarket = allSameMarket;
    }

    public void setPositionChangeable(boolean positionChangeable) {
        this.positionChangeable = positionChangeable;
    }
}
