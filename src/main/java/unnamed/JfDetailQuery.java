/*
 * Sends three points queries through the WSHelper singleton and turns the paged table-style JSON
 * replies into DetailRecord lists for display. Each query method builds a RequestParam list that
 * starts with the "SJ" value from WSHelper, sets a QueryOption, and passes one of the REQUEST_TYPE
 * constants so the shared callback can tell the replies apart. Each parse method checks "result"
 * and "count", maps column names from "metaData" to indexes, then reads rows from entry 6 onward.
 * Error, empty and end-of-data cases show a Toast and return null instead of a list.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.evtanix.android.component.huaxin.JfDetailAdapter.DetailRecord;
import com.evtanix.android.component.huaxin.WSHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JfDetailQuery {
    /**
     * Asks for the points summary with batch number and size both 0 and null in the page slot of
     * WSHelper.query, where the paged queries pass the page number.
     */
    public static void queryPointsSummary(RequestCallback callback, Context context) {
        // 发送给服务器的字段
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();

        RequestParam param = new RequestParam();
        param.setName("SJ");
        param.setValue(WSHelper.getInstance(context).getSj());
        params.add(param);

        QueryOption option = new QueryOption();
        option.setBatchNo(0);
        option.setBatchSize(0);
        option.setOrderBy("");
        option.setQueryCount(false);
        option.setQueryId("");

        WSHelper.getInstance(context).query(callback, REQUEST_TYPE_POINTS_SUMMARY,
                null, "WSCX_KHJF_JFCX", params, "", option);
    }

    /**
     * The page and page size go to the server twice: as the "pageNo"/"pageSize" parameters and as
     * the option's batch number and size. The page is also passed to WSHelper.query after the
     * request type.
     */
    public static void queryPointsDetail(RequestCallback callback, Context context, int page, int pageSize, String begin, String end) {
        // 发送给服务器的字段
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();

        RequestParam param = new RequestParam();
        param.setName("SJ");
        param.setValue(WSHelper.getInstance(context).getSj());
        params.add(param);

        param = new RequestParam();
        param.setName("KSRQ");
        param.setValue(begin);
        params.add(param);

        param = new RequestParam();
        param.setName("JSRQ");
        param.setValue(end);
        params.add(param);

        // Numbers are sent as decimal strings, so page 3 becomes "3".
        param = new RequestParam();
        param.setName("pageNo");
        param.setValue(Integer.toString(page));
        params.add(param);

        param = new RequestParam();
        param.setName("pageSize");
        param.setValue(Integer.toString(pageSize));
        params.add(param);

        QueryOption option = new QueryOption();
        option.setBatchNo(page);
        option.setBatchSize(pageSize);
        option.setOrderBy("");
        option.setQueryCount(false);
        option.setQueryId("");

        // REQUEST_TYPE_POINTS_DETAIL (2) tags this request so the callback can choose
        // parsePointsDetail or parsePointsDetailPage for the reply.
        WSHelper.getInstance(context).query(callback, REQUEST_TYPE_POINTS_DETAIL, page,
                "WSCX_KHJF_JFMXCX", params, "", option);
    }

    /**
     * Unlike the points detail query, paging here is carried only by QueryOption and the page
     * argument of WSHelper.query. No "pageNo"/"pageSize" parameters are added.
     */
    public static void queryExchangeRecords(RequestCallback callback, Context context, int page, int pageSize, String begin, String end) {
        // 兑换记录  发送给服务器的字段
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();

        RequestParam param = new RequestParam();
        param.setName("SJ");
        param.setValue(WSHelper.getInstance(context).getSj());
        params.add(param);

        param = new RequestParam();
        param.setName("KSRQ");
        param.setValue(begin);
        params.add(param);

        param = new RequestParam();
        param.setName("JSRQ");
        param.setValue(end);
        params.add(param);

        // "BZ" is always sent as an empty string.
        param = new RequestParam();
        param.setName("BZ");
        param.setValue("");
        params.add(param);

        QueryOption option = new QueryOption();
        option.setBatchNo(page);
        option.setBatchSize(pageSize);
        option.setOrderBy("");
        option.setQueryCount(false);
        option.setQueryId("");

        WSHelper.getInstance(context).query(callback, REQUEST_TYPE_EXCHANGE_RECORDS, page,
                "WSCX_JFDH_DHMXCX", params, "", option);
    }

    /**
     * 解析积分详情和变动积分
     */
    public static List<DetailRecord> parsePointsDetail(Context context, JsonResult jsObj) {
        // A lastCount of -1 means no earlier page. Any positive count is then parsed.
        return parsePointsDetailPage(context, jsObj, -1);
    }

    /**
     *  解析积分详情和变动积分
     */
    public static List<DetailRecord> parsePointsDetailPage(Context context,
                                                    JsonResult jsObj, int lastCount) {
        // Rows are located by position. Column i of the metaData header is read from entry i + 1
        // of each row, and rows start at entry 6 of the reply.
        String keyName = "result"; // 解析结果字段名
        String errDesc;   // 错误描述

        int recordCount = 0; // 总共记录条数
        int rowCount = 0; // 返回的数据行数
        int colCount = 0; // 返回数据列数
        String[] colKey;
        Map<String, Integer> desk = null; // 键值对应表

        List<DetailRecord> records = null;
        JsonResult result; // 查询结果

        String message = "请求数据异常";

        if (null != jsObj) {

            // Success needs "result" equal to "1" and a "count" field. "count" must be a decimal
            // integer, or Integer.parseInt throws before any Toast is shown.
            if (jsObj.has(keyName) && "1".equals(jsObj.get(keyName).toString()) && jsObj.has("count")) {
                String count = jsObj.get("count").toString();
                recordCount = Integer.parseInt(count);

                // Any negative lastCount is treated as -1, so the check below passes for every
                // positive count.
                if (lastCount < 0) {
                    lastCount = -1;
                }

                // Compares the server total with the count already loaded. For example, count 35
                // and lastCount 20 parse the rows, while count 20 and lastCount 20 go to the "all
                // data loaded" Toast and return null.
                if (recordCount > 0 && recordCount > lastCount) {
                    result = (JsonResult) jsObj.get("metaData");
                    // 解析元数据
                    colCount = result.size() - 1;
                    // The last element of metaData is not read as a column. Each earlier element
                    // holds the column name at index 0, and desk maps that name to its index.
                    colKey = new String[colCount];
                    desk = new HashMap<String, Integer>();
                    JsonResult temp;
                    for (int i = 0; i < colCount; i++) {
                        temp = (JsonResult) result.get(i);
                        colKey[i] = temp.get(0).toString();
                        desk.put(colKey[i], i);
                    }

                    // The first six entries of the reply are not rows. With a reply of size 16,
                    // ten rows are read from entries 6 to 15.
                    rowCount = jsObj.size() - 6;
                    if (rowCount > 0) {
                        records = new ArrayList<DetailRecord>();
                        DetailRecord record;
                        for (int i = 0; i < rowCount; i++) {
                            record = null;
                            result = (JsonResult) jsObj.get(6 + i);
                            // A row is used only when its length minus one equals the column
                            // count. Other rows are dropped without notice, so the returned list
                            // can be shorter than rowCount or empty.
                            if ((result.size() - 1) == colCount) {
                                record = new DetailRecord();
                                // metaData must include the columns 收支类型, 变动积分, 产品名称 and 日期. If
                                // one is missing, desk.get returns null and unboxing it throws.
                                int pos = desk.get("收支类型");
                                String extra = result.get(pos + 1).toString();
                                StringBuilder sb = new StringBuilder();
                                if (null != extra) {
                                    if (extra.trim().equals("收入")) {
                                        sb.append("+");
                                        record.type = 1;
                                    }
                                    else {
                                        // 支出
                                        record.type = -1;
                                    }
                                }
                                else {
                                    // 支出
                                    record.type = -1;
                                }

                                // 积分值
                                sb.append(result.get(desk.get("变动积分") + 1));
                                // Only "收入" (income) gets a "+" prefix and type 1; any other value
                                // gets type -1 and no sign is added. An income row of 50 becomes
                                // "+50积分".
                                sb.append("积分");
                                record.points = sb.toString();

                                sb.setLength(0); // 清空
                                // 产品名称
                                String qualityName = result.get(desk.get("产品名称") + 1).toString();
                                // The name splits at the first full-width comma and the first "("
                                // after it. "A，B(C)" gives remark "A", extra "B" and state "(C)".
                                // With no comma, none of the three is set. With a comma but no
                                // "(", only remark is set.
                                if (null != qualityName) {
                                    int first = qualityName.indexOf("，");
                                    if (-1 != first) {
                                        // 主说明
                                        record.remark = qualityName.substring(0, first);
                                        int bracket = qualityName.indexOf("(", first + 1);
                                        if (-1 != bracket) {
                                            record.extra = qualityName.substring(first + 1, bracket);
                                            record.state = qualityName.substring(bracket);
                                        }
                                    }
                                }

                                record.date = result.get(desk.get("日期") + 1).toString().trim();
                            }
                            if (null != record) {
                                records.add(record);
                            }
                        }
                    }
                    else {
                        // The server reported a positive count but sent no row entries. A generic
                        // error Toast is shown and null is returned.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    // A zero count shows "no record found". A count that does not exceed lastCount
                    // shows "all data loaded". Both return null.
                    if (0 == recordCount) {
                        Toast.makeText(context, "没查询到该记录", Toast.LENGTH_SHORT).show();
                    }
                    else if (recordCount <= lastCount) {
                        Toast.makeText(context, "已加载完所有数据", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            else {
                // The failure branch shows the server's "message" text as a long Toast.
                errDesc = jsObj.get("message").toString(); // 错误描述
                Toast.makeText(context, errDesc, Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }

        return records;
    }

    /**
     * 解析兑换记录
     */
    public static List<DetailRecord> parseExchangeRecords(Context context,
                                                    JsonResult jsObj) {
        // Parses a single exchange-record reply with no earlier page, using -1 as lastCount.
        return parseExchangeRecordsPage(context, jsObj, -1);
    }

    /**
     * Follows the same success checks, metaData column mapping, six-entry offset and Toast cases
     * as parsePointsDetailPage. Only the per-row field mapping differs.
     */
    public static List<DetailRecord> parseExchangeRecordsPage(Context context,
                                                    JsonResult jsObj, int lastCount) {
        String keyName = "result"; // 解析结果字段名
        String errDesc;   // 错误描述

        int recordCount = 0; // 总共记录条数
        int rowCount = 0; // 返回的数据行数
        int colCount = 0; // 返回数据列数
        String[] colKey;
        Map<String, Integer> desk = null; // 键值对应表

        List<DetailRecord> records = null;
        JsonResult result; // 查询结果

        String message = "请求数据异常";

        if (null != jsObj) {

            if (jsObj.has(keyName) && "1".equals(jsObj.get(keyName).toString()) && jsObj.has("count")) {
                String count = jsObj.get("count").toString();
                recordCount = Integer.parseInt(count);

                if (lastCount < 0) {
                    lastCount = -1;
                }

                if (recordCount > 0 && recordCount > lastCount) {
                    result = (JsonResult) jsObj.get("metaData");
                    // 解析元数据
                    colCount = result.size() - 1;
                    colKey = new String[colCount];
                    desk = new HashMap<String, Integer>();
                    JsonResult temp;
                    for (int i = 0; i < colCount; i++) {
                        temp = (JsonResult) result.get(i);
                        colKey[i] = temp.get(0).toString();
                        desk.put(colKey[i], i);
                    }

                    rowCount = jsObj.size() - 6;
                    if (rowCount > 0) {
                        records = new ArrayList<DetailRecord>();
                        DetailRecord record;
                        for (int i = 0; i < rowCount; i++) {
                            record = null;
                            result = (JsonResult) jsObj.get(6 + i);
                            // Rows whose length does not match the column count are skipped, the
                            // same way as in the points detail parser.
                            if ((result.size() - 1) == colCount) {
                                record = new DetailRecord();
                                // 兑换积分
                                String tempStr;
                                StringBuilder sb = new StringBuilder();
                                sb.append("-");
                                // Exchanges always spend points, so the value gets a "-" prefix
                                // and type 2. A value of 100 becomes "-100积分". The columns 兑换积分,
                                // 兑换标志, 兑换产品, 兑换手机 and 兑换时间 must all be in metaData, or the
                                // unboxing of desk.get throws.
                                sb.append(result.get(desk.get("兑换积分") + 1));
                                sb.append("积分");
                                record.points = sb.toString();
                                record.type = 2; // 兑换
                                sb.setLength(0);

                                // 兑换标志
                                tempStr = result.get(desk.get("兑换标志") + 1).toString();
                                // The two in-progress flags "申请兑换" and "充值中" are both shown as
                                // "已冻结". For example, "充值中" yields state "(已冻结)", and any other
                                // flag is wrapped in brackets unchanged.
                                if (tempStr.equals("申请兑换") || tempStr.equals("充值中"))
                                    tempStr = "已冻结";
                                sb.append("(");
                                sb.append(tempStr);
                                sb.append(")");
                                record.state = sb.toString();
                                sb.setLength(0);

                                // 兑换产品名
                                sb.append("兑换 ");
                                // The product name is appended through
                                // StringBuilder.append(Object), so a null cell becomes the text
                                // "null" rather than failing.
                                sb.append(result.get(desk.get("兑换产品") + 1));
                                record.remark = sb.toString();
                                sb.setLength(0);

                                // 兑换手机
                                sb.append("兑换手机号：");
                                sb.append(result.get(desk.get("兑换手机") + 1));
                                record.extra = sb.toString();

                                // 兑换时间
                                tempStr = result.get(desk.get("兑换时间") + 1).toString();
                                record.date = tempStr.trim();
                            }
                            if (null != record) {
                                records.add(record);
                            }
                        }
                    }
                    else {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    if (0 == recordCount) {
                        Toast.makeText(context, "没查询到该记录", Toast.LENGTH_SHORT).show();
                    }
                    else if (recordCount <= lastCount) {
                        Toast.makeText(context, "已加载完所有数据", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            else {
                errDesc = jsObj.get("message").toString(); // 错误描述
                Toast.makeText(context, errDesc, Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }

        return records;
    }

    /**
     * These request-type tags are passed to WSHelper.query so the callback can route each reply.
     * Summary is 0, exchange records is 1 and points detail is 2, so they do not follow
     * declaration order.
     */
    public static final int REQUEST_TYPE_POINTS_SUMMARY = 0;
    public static final int REQUEST_TYPE_POINTS_DETAIL = 0x02;
    public static final int REQUEST_TYPE_EXCHANGE_RECORDS = 0x01;
}
