/*
 * Wraps a list of TechLine objects and hands out each line's description by position; every method
 * allows for the public list field having been set to null from outside.
 */
package unnamed;

import com.evtanix.android.component.curve.CurveLineParser;
import com.evtanix.android.component.curve.TechLine;

import java.util.ArrayList;
import java.util.List;

public class CurveLineCollection {

    public List<TechLine> lineDescList = new ArrayList<TechLine>();

    public CurveLineCollection() {

    }

    public void addLine(TechLine line) {
        // Recreates the list if it was nulled, so adding a line always has a list to go into.
        if (lineDescList == null) {
            lineDescList = new ArrayList<TechLine>();
        }
        lineDescList.add(line);
    }

    public void clearLine() {
        if (lineDescList != null) {
            lineDescList.clear();
        }
    }

    public int getCurveCount() {
        if (lineDescList != null) {
            return lineDescList.size();
        }
        return 0;
    }

    public CurveLineParser.EQCurveLineDesc getLineDesc(int index) {
        CurveLineParser.EQCurveLineDesc desc = null;
        // An out-of-range index gives null: with two lines, index 2 or -1 returns null.
        if (lineDescList != null && lineDescList.size() > index && index >= 0) {
            if (index >= 0 && index < lineDescList.size()) {
                desc = lineDescList.get(index).getLineDesc();
            }
        }
        return desc;
    }

    /**
     * Returns the live list, so changes made by the caller change this collection too.
     */
    public List<TechLine> getLineDescList() {
        return lineDescList;
    }
}
