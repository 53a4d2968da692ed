/*
 * Extends ParsedResult with alias fields, so each page can read the same parsed value under its
 * own name. fillFields copies the inherited type, code, msg, items and text into each alias group.
 */
package unnamed;

import java.util.HashMap;
import java.util.Vector;

/**
 * 模拟炒股、营业部等资源应答的解析结果。
 * 解析后同一项内容按各页面使用的名字都填上：功能号、结果码、结果说明、记录列表、文本。
 */
public class MoniResponse extends ParsedResult {

    // 功能号（根节点名）
    public String functionId;
    public String funcId;
    public String functionName;
    public String classCode;
    public String command;
    public String reqType;

    // 结果码
    public String resultCode;
    public String errorCode;
    public String flag;
    public String status;

    // 结果说明
    public String message;
    public String errorMsg;
    public String result;

    // 记录列表
    public Vector<HashMap<String, String>> records;
    public Vector<HashMap<String, String>> rows;
    public Vector<HashMap<String, String>> dataList;
    public Vector<HashMap<String, String>> resultList;

    // item内的文本
    public String content;

    /**
     * 把解析得到的type/code/msg/items/text填到各个名字上
     */
    public void fillFields() {
        // Copies values as they are at call time, so it has to run after those inherited fields
        // are set; reassigning them later is not picked up.
        functionId = funcId = functionName = classCode = command = reqType = type;
        resultCode = errorCode = flag = status = code;
        message = errorMsg = result = msg;
        // All four list names then point to one Vector, so rows added or removed through any of
        // them show in the others.
        records = rows = dataList = resultList = items;
        content = text;
    }
}
