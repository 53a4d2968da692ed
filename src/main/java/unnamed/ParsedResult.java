package unnamed;

import java.util.HashMap;
import java.util.Vector;

/**
 * 服务端XML/JSON应答解析结果：根节点名（功能号）、ret节点的code和msg、各item节点的属性及文本
 */
public class ParsedResult {

    /** 根节点名，即应答的功能号 */
    public String type;

    /** 结果码，"0"表示成功 */
    public String code;

    /** 结果说明 */
    public String msg;

    /** 每个item节点的属性 */
    public Vector<HashMap<String, String>> items;

    /** item节点内的文本 */
    public String text;
}
