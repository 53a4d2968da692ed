/*
 * Mutable settings holder for a curve: a type, a subType and a map from integer keys to
 * CurveObj.ItemData.
 */
package unnamed;

import com.evtanix.android.component.curve.data.CurveObj;

import java.util.HashMap;

public class CurveSettings {
    public static final int TYPE_1001 = 1001;
    public static final int TYPE_1002 = 1002;
    public static final int TYPE_657913 = 657913;
    public static final int TYPE_1004 = 1004;
    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public int type;
    public HashMap<Integer, CurveObj.ItemData> curveObjMap;
    public int subType;

    /**
     * The map starts empty and subType starts at MODE_NONE, while type stays 0, which matches none
     * of the TYPE_ constants.
     */
    public CurveSettings() {
        this.curveObjMap = new HashMap<>();
        this.subType = MODE_NONE;
    }

    public int getType() {
        return this.type;
    }

    public int getSubType() {
        return this.subType;
    }

    /**
     * Returns the live map itself, so a caller's edits change these settings.
     */
    public HashMap<Integer, CurveObj.ItemData> getCurveObjMap() {
        return this.curveObjMap;
    }

    public void setType(int indType) {
        this.type = indType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }
}
