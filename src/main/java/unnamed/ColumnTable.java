/*
 * Turns parallel text and color matrices into per-row maps keyed by column id. Each source row
 * must line up position by position with ALL_COLUMNS. columnIds and highlightIds only select which
 * of those ids to show or emphasize.
 */
package unnamed;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ColumnTable {
    /**
     * These two ids are not source columns but extra status positions inside ALL_COLUMNS, and
     * fillRows may replace their cells with placeholders.
     */
    public static final int COLUMN_PRICE_STATUS = 10001;
    public static final int COLUMN_VOLUME_STATUS = 10002;
    /**
     * The order of this array defines the mapping: index j of every source row is stored under
     * ALL_COLUMNS[j], so every row must have exactly 14 entries.
     */
    public static final int[] ALL_COLUMNS = new int[]{
            55,
            2147,
            3616,
            34818,
            2124,
            34318,
            2122,
            2117,
            2125,
            4,
            2121,
            2108,
            COLUMN_PRICE_STATUS,
            COLUMN_VOLUME_STATUS,
    };
    public static final int[] DEFAULT_COLUMNS = new int[]{
            55,
            2147,
            COLUMN_PRICE_STATUS,
            2117,
            2122,
    };
    public static final int[] DEFAULT_HIGHLIGHTS = new int[]{
            2125,
            3616,
            COLUMN_VOLUME_STATUS,
            2121,
            2124,
    };

    public List<HashMap<Integer, String>> stringRows = new ArrayList<>();
    public List<HashMap<Integer, Integer>> intRows = new ArrayList<>();
    public int[] columnIds;
    public int[] highlightIds;

    /**
     * Assigns the static arrays themselves, so writing into columnIds or highlightIds changes the
     * defaults for every instance.
     */
    public ColumnTable() {
        columnIds = DEFAULT_COLUMNS;
        highlightIds = DEFAULT_HIGHLIGHTS;
    }

    public int[] getColumnIds() {
        return columnIds;
    }

    public void setStringRows(List<HashMap<Integer, String>> stringRows) {
        this.stringRows = stringRows;
    }

    public List<HashMap<Integer, String>> getStringRows() {
        return stringRows;
    }

    public int[] getHighlightIds() {
        return highlightIds;
    }

    public void setIntRows(List<HashMap<Integer, Integer>> intRows) {
        this.intRows = intRows;
    }

    public List<HashMap<Integer, Integer>> getIntRows() {
        return intRows;
    }

    /**
     * Null inputs or a different row count between the two matrices return early and leave the
     * existing rows untouched. Otherwise new lists are built and swapped in only at the end.
     */
    public void fillRows(String[][] srcTexts, int[][] srcColors) {
        HashMap<Integer, String> stringRow;
        HashMap<Integer, Integer> intRow;
        int count, length;
        int color;
        int id;
        String text;

        if (srcTexts == null || srcColors == null || srcTexts.length != srcColors.length) {
            return;
        }
        List<HashMap<Integer, String>> stringRows = new ArrayList<>();
        List<HashMap<Integer, Integer>> intRows = new ArrayList<>();
        WeituoDateTimeManager weituoDateTimeManager = WeituoDateTimeManager.getInstance();
        // in this trading period the two status columns are shown as placeholders
        boolean needCleanStatus = weituoDateTimeManager.isTodayTradeDate() && weituoDateTimeManager.getCurrentPeriod() == 2;
        for (int i = 0; i < srcTexts.length; i++) {
            // A null row counts as length 0, so it fails the checks below and is dropped rather
            // than throwing.
            count = srcTexts[i] != null ? srcTexts[i].length : 0;
            length = (srcColors[i] != null ? srcColors[i].length : 0);
            // Rows whose text and color lengths differ, or differ from ALL_COLUMNS.length, are
            // skipped. For example, a row with 13 texts and 13 colors is dropped, so the output
            // can have fewer rows than the input.
            if (count != length) {
                continue;
            } else if (count != ALL_COLUMNS.length) {
                continue;
            }
            stringRow = new HashMap<>();
            intRow = new HashMap<>();
            for (int j = 0; j < ALL_COLUMNS.length; j++) {
                id = ALL_COLUMNS[j];
                text = srcTexts[i][j];
                color = srcColors[i][j];
                // The text becomes "--" and the color the theme's new_red, overriding whatever the
                // source row held.
                if ((COLUMN_PRICE_STATUS == id || COLUMN_VOLUME_STATUS == id) && needCleanStatus) {
                    text = "--";
                    color = ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.new_red);
                }
                stringRow.put(id, text);
                intRow.put(id, color);
            }
            stringRows.add(stringRow);
            intRows.add(intRow);
        }
        // Both setters run last, so the int and string lists always describe the same set of rows.
        setIntRows(intRows);
        setStringRows(stringRows);
    }
}
