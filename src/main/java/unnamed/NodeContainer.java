/*
 * Holds menu and page nodes in SparseArrays keyed by int, plus a string-keyed page map and two
 * string fields, all public and mutable.
 */
package unnamed;

import android.util.SparseArray;

import com.evtanix.lib.uiframework.node.EQMenuNode;
import com.evtanix.lib.uiframework.node.EQPageNode;

import java.util.HashMap;
import java.util.Map;

/**
 * 目录容器
 */
public class NodeContainer {

    public SparseArray<EQMenuNode> menuNodes = new SparseArray<>();
    public SparseArray<EQPageNode> pageNodes = new SparseArray<>();
    public Map<String, EQPageNode> pageMap = new HashMap<>();
    public String keyA;
    public String keyB;

}
