package unnamed;

import com.evtanix.lib.uiframework.node.EQMenuNode;
import com.evtanix.lib.uiframework.node.EQPageNode;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析结果。
 * 界面配置（uiframework/res下的.uires）解析后的页面节点、菜单节点、页面别名和默认页面别名；
 * 服务端数据解析后的结果（ResultNode、ResultList）也是它。
 */
public class ParseResult extends DataStruct {

    /** 页面id -> 页面节点 */
    public Map<Integer, EQPageNode> pageNodes = new HashMap<Integer, EQPageNode>();

    /** 菜单id -> 菜单节点 */
    public Map<Integer, EQMenuNode> menuNodes = new HashMap<Integer, EQMenuNode>();

    /** 页面别名 -> 页面节点 */
    public Map<String, EQPageNode> pageNodesByAlias = new HashMap<String, EQPageNode>();

    /** 默认页面的别名 */
    public String defaultPageAlias;
}
