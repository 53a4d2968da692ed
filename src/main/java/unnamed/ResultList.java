package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端XML数据的多个节点
 */
public class ResultList extends ParseResult {

    public List<ResultNode> nodes = new ArrayList<ResultNode>();

    public void addNode(ResultNode node) {
        nodes.add(node);
    }

    public int getNodeCount() {
        return nodes.size();
    }

    public ResultNode getNode(int index) {
        return nodes.get(index);
    }
}
