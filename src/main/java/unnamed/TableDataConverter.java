/*
 * Builds a WearResponse from a table packet. Source and path are stored first, then each column is
 * stored under its id as a decimal string key, holding a JSON array of its cell texts in row
 * order.
 */
package unnamed;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import org.json.JSONArray;

/**
 * 把表格应答转成发给手表端的应答：请求来源、路径，以及按列 id 存放的各列数据
 */
public class TableDataConverter {

    /**
     * 表格没有列时返回 null
     */
    public static WearResponse convert(String source, StuffTableStruct struct, String path) {
        if (struct == null) {
            return null;
        }
        int[] ids = struct.getTableHeadId();
        // Falls back to the data ids when the head ids are missing or empty.
        if (ids == null || ids.length == 0) {
            ids = struct.getTableDataIds();
        }
        if (ids == null || ids.length == 0) {
            return null;
        }
        WearResponse response = new WearResponse();
        response.put("source", source);
        response.put("path", path);
        for (int id : ids) {
            String[] column = struct.getData(id);
            // Ids without column data are skipped, so the response may hold only source and path.
            if (column == null) {
                continue;
            }
            JSONArray array = new JSONArray();
            for (String value : column) {
                array.put(value);
            }
            // An id of 10005, for example, is stored under the key "10005".
            response.put(String.valueOf(id), array);
        }
        return response;
    }
}
