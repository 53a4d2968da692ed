/*
 * Stores string extras in a Hashtable keyed by tag. putExtData drops null tags and values, because
 * Hashtable rejects both, and getExtData returns null for a missing tag or an empty table.
 */
package unnamed;

import java.util.Hashtable;

public class DataStruct {
    /**
     * Public and also returned by getExtDataTable, so callers can change it directly.
     */
    public Hashtable<String, String> extDataTable = new Hashtable<String, String>(); 

    public String getExtData(String proTag) {
        String stringData = null;
        if (extDataTable != null && extDataTable.size() > 0) {
            Object obj = extDataTable.get(proTag);
            if (obj instanceof String) {
                stringData = (String) obj;
            }
        }
        return stringData;
    }

    public Hashtable<String, String> getExtDataTable() {

        return extDataTable;
    }

    public void putExtData(String pro, String data) {
        if (pro == null || data == null) {
            return;
        }
        extDataTable.put(pro, data);
    }
}
