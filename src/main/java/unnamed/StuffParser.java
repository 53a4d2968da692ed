/*
 * Turns an XML news stream into a DataStruct chosen by the shape of the tree. The stream is parsed
 * into a DOM, and the code measures how deep the tree goes and which tags repeat. Without repeated
 * tags, the whole document becomes one flat row. One repeated tag path yields a table with one row
 * per item. Two nested paths yield a list of such tables, one per outer item. Attributes and
 * leaf-text siblings of the items go into the result's extra data. The three stream entry points
 * each close the stream they get, and they log the exceptions they catch and return null.
 */
package unnamed;

import com.evtanix.middleware.data.news.StuffLevelOneNewsStruct;
import com.evtanix.middleware.data.news.StuffLevelTwoNewsStruct;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class StuffParser {
    /**
     * The deepest element nesting that parseDocument accepts, counting the root as 1; measureDepth
     * enforces the same limit with its own literal 4.
     */
    public static final int maxDepth = 4;

    /**
     * Returns null for a null stream, a root without child nodes, or a caught parse or I/O error.
     * A null charset lets the parser detect the encoding from the bytes; otherwise the bytes are
     * decoded with the given charset first.
     */
    public static DataStruct parseStream(Charset charset, InputStream in) {
        DataStruct dataStruct = null;
        try {
            try {
                if (in == null) {
                    Logger2.log("AM_NEWS", "NewsDataProcessor_stuffNews:in=null");
                    return null;
                }
                Document document = null;
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                // keep external entities out of the parsed documents and bound entity expansion where the parser supports it
                setFeatureIfSupported(documentBuilderFactory, XMLConstants.FEATURE_SECURE_PROCESSING, true);
                setFeatureIfSupported(documentBuilderFactory, "http://xml.org/sax/features/external-general-entities", false);
                setFeatureIfSupported(documentBuilderFactory, "http://xml.org/sax/features/external-parameter-entities", false);
                setFeatureIfSupported(documentBuilderFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                documentBuilderFactory.setXIncludeAware(false);
                documentBuilderFactory.setExpandEntityReferences(false);
                DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                if (charset != null) {
                    document = documentBuilder.parse(new InputSource(new InputStreamReader(in, charset)));
                } else {
                    document = documentBuilder.parse(in);
                }
                Element documentElement = document.getDocumentElement();
                if (documentElement == null || !documentElement.hasChildNodes()) {
                    Logger2.log("AM_NEWS", "NewsDataProcessor_stuffNews:root=" + documentElement);
                    return null;
                }
                dataStruct = parseDocument(documentElement, document);
            } catch (ParserConfigurationException e) {
                Logger2.log("AM_NEWS", "NewsDataProcessor_stuffNews:ParserConfigurationException=" + e);
            } catch (SAXException e2) {
                Logger2.log("AM_NEWS", "NewsDataProcessor_stuffNews:SAXException=" + e2);
                e2.printStackTrace();
            } catch (IOException e3) {
                Logger2.log("AM_NEWS", "NewsDataProcessor_stuffNews:IOException=" + e3);
                e3.printStackTrace();
            }
            // Stays null when any catch ran, because it is only assigned after a successful parse.
            return dataStruct;
        } finally {
            // The stream is closed on every exit, the early returns included, so callers cannot
            // reuse it.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e4) {
                }
            }
        }
    }

    /**
     * An unsupported feature is logged and skipped, so one missing setting stops neither the
     * remaining settings nor the parse.
     */
    private static void setFeatureIfSupported(DocumentBuilderFactory factory, String feature, boolean value) {
        try {
            factory.setFeature(feature, value);
        } catch (ParserConfigurationException e) {
            Logger2.log("AM_NEWS", "NewsDataProcessor_stuffNews:unsupported feature " + feature);
        }
    }

    /**
     * measureDepth returns the depth, or -1 past four levels, and records repeated tags; the
     * number of recorded paths then picks the builder. A rejected depth, or more than two paths,
     * gives null.
     */
    public static DataStruct parseDocument(Element element, Document doc) {
        Vector<TagPath> tagPathVector = new Vector<>(2);
        int depth = measureDepth(element, 1, tagPathVector);
        DataStruct result = null;
        if (depth > 0 && depth <= maxDepth) {
            // Without repeated siblings, a tree of depth 3 or 4 is still read as a table. For
            // root/item/title (depth 3), collectPaths searches two levels down and records (item,
            // root), provided item has at least two child nodes.
            if (tagPathVector.size() == 0 && depth >= 3) {
                collectPaths(element, null, depth - 1, tagPathVector);
            }
            switch (tagPathVector.size()) {
                case 0:
                    result = parseLevelOne(element, doc);
                    break;
                case 1:
                    result = parseLevelOneFromPath(element, tagPathVector);
                    break;
                case 2:
                    result = parseLevelTwo(element, tagPathVector);
                    break;
            }
            if (result != null) {
                result.putExtData("elemRoot", element.getNodeName());
            }
        }
        return result;
    }

    /**
     * Takes the outer path, which measureDepth records last because it finishes the inner items
     * first. It removes that path from the caller's vector, so each item is parsed with only the
     * inner path left. Items match at any depth below root, not only as direct children.
     */
    public static StuffLevelTwoNewsStruct parseLevelTwo(Element root, Vector<TagPath> paths) {
        TagPath tagPath = paths.lastElement();
        paths.removeElement(tagPath);
        String itemTag = TagPath.getTagName(tagPath);
        StuffLevelTwoNewsStruct two = new StuffLevelTwoNewsStruct();
        NodeList nodes = root.getElementsByTagName(itemTag);
        int nodeCount = nodes.getLength();
        if (nodeCount > 0) {
            Vector<StuffLevelOneNewsStruct> v = new Vector<>(nodeCount);
            for (int i = 0; i < nodeCount; i++) {
                StuffLevelOneNewsStruct one = parseLevelOneFromPath((Element) nodes.item(i), paths);
                if (one != null) {
                    v.addElement(one);
                }
            }
            // When no items match, dataList is left unset rather than empty.
            two.dataList = v;
        }
        copyAttributes(root, two);
        NodeList nodeList3 = root.getChildNodes();
        // Estimates root's non-item children by assuming each element is preceded by one
        // whitespace text node: 3 items and 2 other elements, indented, make 11 child nodes, and
        // (11 - 6) / 2 = 2.
        int count = (nodeList3.getLength() - nodeCount * 2) / 2;
        if (count > 0) {
            copyChildText(nodeList3, two, itemTag, count);
        }
        return two;
    }

    /**
     * With a DataProcessor, the encoding names are set on it before stuffNews reads the stream;
     * without one, the stream is parsed directly with parser-detected encoding. Any Exception is
     * logged and leaves the result null.
     */
    public static DataStruct parseWithEncoding(InputStream in, DataProcessor dataProcessor, String inputNames) {
        DataStruct result = null;
        try {
            try {
                if (in != null) {
                    if (dataProcessor != null) {
                        dataProcessor.setEncodingSet(inputNames);
                        result = dataProcessor.stuffNews(in);
                    } else {
                        // parseStream closes the stream itself as well, before the finally below
                        // runs.
                        result = parseStream(null, in);
                    }
                }
            } catch (Exception e) {
                Logger2.log("AM_NEWS", "NewsDataProcessor_stuffNews:" + e);
                e.printStackTrace();
            }
            return result;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                }
            }
        }
    }

    /**
     * Works like parseWithEncoding, except that the names and root tag are passed to stuffNews as
     * arguments and only the exception message is logged.
     */
    public static DataStruct parseWithNames(InputStream in, DataProcessor dataProcessor, String inputNames, String root) {
        DataStruct result = null;
        try {
            try {
                if (in != null) {
                    if (dataProcessor != null) {
                        result = dataProcessor.stuffNews(in, inputNames, root);
                    } else {
                        result = parseStream(null, in);
                    }
                }
            } catch (Exception e) {
                Logger2.log("AM_NEWS", "NewsDataProcessor_stuffNews:Exception=" + e.getMessage());
                e.printStackTrace();
            }
            return result;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                }
            }
        }
    }

    /**
     * Depth-first search over element children that counts depth down by one per level. It records
     * the first element reached at depth 1 with at least two child nodes, paired with its parent's
     * tag, and ends the whole search once paths is non-empty.
     */
    public static void collectPaths(Element ele, String fatherName, int depth, Vector<TagPath> paths) {
        if (!ele.hasChildNodes()) {
            return;
        }
        // The count includes text nodes: <item><t>x</t></item> has one child and is passed over,
        // while the same element indented has three. A passed-over element is descended with depth
        // 0 and lower, so nothing under it is ever recorded.
        if (depth == 1 && ele.hasChildNodes() && ele.getChildNodes().getLength() >= 2) {
            paths.addElement(new TagPath(ele.getTagName(), fatherName));
            return;
        }
        NodeList list = ele.getChildNodes();
        int nodeCount = list.getLength();
        int levelMinus = depth - 1;
        for (int i = 0; i < nodeCount; i++) {
            Node node = list.item(i);
            switch (node.getNodeType()) {
                case 1:
                    collectPaths((Element) node, ele.getTagName(), levelMinus, paths);
                    if (paths.size() > 0) {
                        return;
                    } else {
                        break;
                    }
            }
        }
    }

    /**
     * Returns the deepest level reached, counting root as levelCount, or -1 once any element sits
     * below level 4. An element with no children or only text counts as its own level:
     * root/list/item/title gives 4, and one more element under title gives -1. When two
     * consecutive element siblings share a tag, it records a TagPath and stops scanning that
     * parent, so that parent's depth covers only the siblings seen so far. Callers keep scanning
     * their own remaining siblings, so one document can record several paths.
     */
    public static int measureDepth(Element root, int levelCount, Vector<TagPath> paths) {
        if (levelCount > 4) {
            return -1;
        }
        if (!root.hasChildNodes()) {
            return levelCount;
        }
        String grandpa = root.getTagName();
        NodeList childList = root.getChildNodes();
        int count = childList.getLength();
        int nextLevel = levelCount + 1;
        int maxDepth = levelCount;
        String lastName = null;
        for (int k = 0; k < count; k++) {
            Node node = childList.item(k);
            switch (node.getNodeType()) {
                // Case 1 is Node.ELEMENT_NODE; text and other nodes are skipped.
                case 1:
                    Element child = (Element) node;
                    String curName = child.getTagName();
                    // two adjacent siblings with the same tag mark a repeated list item
                    if (curName.equals(lastName)) {
                        paths.addElement(new TagPath(curName, grandpa));
                        return maxDepth;
                    }
                    // Only element nodes update lastName, so the indentation text between two
                    // <item> siblings does not hide the repeat.
                    lastName = child.getNodeName();
                    int depth = measureDepth(child, nextLevel, paths);
                    // -1 is passed straight up, so the whole tree is rejected, not just this
                    // branch.
                    if (depth == -1) {
                        return -1;
                    }
                    maxDepth = Math.max(maxDepth, depth);
                    break;
            }
        }
        return maxDepth;
    }

    /**
     * Flattens the whole document into one row. Every element after the document element (index 0
     * in document order) contributes its attributes and its leaf text, each as a one-value array
     * keyed by name. Attributes and tags share one key space, so a later name replaces an earlier
     * value, and col counts only distinct names.
     */
    public static StuffLevelOneNewsStruct parseLevelOne(Element root, Document doc) {
        NodeList list = doc.getElementsByTagName("*");
        int count = list.getLength();
        if (count == 0) {
            return null;
        }
        StuffLevelOneNewsStruct one = new StuffLevelOneNewsStruct();
        Hashtable<String, String[]> table = new Hashtable<>(count);
        for (int i = 1; i < count; i++) {
            Element child = (Element) list.item(i);
            if (child.hasAttributes()) {
                NamedNodeMap attrs = child.getAttributes();
                int attrCount = attrs.getLength();
                for (int k = 0; k < attrCount; k++) {
                    Attr attr = (Attr) attrs.item(k);
                    table.put(attr.getName(), new String[]{attr.getValue()});
                }
            }
            String text = getLeafText(child);
            if (text != null) {
                table.put(child.getTagName(), new String[]{text});
            }
        }
        copyAttributes(root, one);
        one.dataTable = table;
        one.row = 1;
        one.col = table.size();
        return one;
    }

    /**
     * Builds a table from the last path, with one row per item element filled by fillRow. When the
     * item's parent is root itself, the items are taken from root. Otherwise the first descendant
     * carrying the parent tag is the container, and its attributes and non-item leaf children
     * become extra data too. Returns null for a root without child nodes or a missing container.
     */
    public static StuffLevelOneNewsStruct parseLevelOneFromPath(Element root, Vector<TagPath> paths) {
        if (!root.hasChildNodes()) {
            return null;
        }
        TagPath tagPath = paths.lastElement();
        String itemTag = TagPath.getTagName(tagPath);
        String parentTag = TagPath.getParentTag(tagPath);
        StuffLevelOneNewsStruct data = new StuffLevelOneNewsStruct();
        NodeList nodes = null;
        int scanExtra = 0;
        if (parentTag.equals(root.getTagName())) {
            nodes = root.getElementsByTagName(itemTag);
            // scanExtra counts root's child elements to leave out of the leaf-text estimate at the
            // end: every item in this branch, and one container in the other.
            scanExtra = nodes.getLength();
        } else {
            Element basket = (Element) root.getElementsByTagName(parentTag).item(0);
            if (basket == null) {
                return null;
            }
            nodes = basket.getElementsByTagName(itemTag);
            copyAttributes(basket, data);
            NodeList list2 = basket.getChildNodes();
            int count = (list2.getLength() - nodes.getLength() * 2) / 2;
            if (count > 0) {
                copyChildText(list2, data, itemTag, count);
            }
            scanExtra = 1;
        }
        int row = nodes.getLength();
        // row must be set before fillRow, which sizes every column array from it on the first
        // item.
        data.row = row;
        for (int k = 0; k < row; k++) {
            fillRow((Element) nodes.item(k), data, k);
        }
        copyAttributes(root, data);
        NodeList list3 = root.getChildNodes();
        // Uses the same whitespace-based estimate as parseLevelTwo: 1 container and 2 leaf
        // elements, indented, make 7 child nodes, and (7 - 2) / 2 = 2.
        int count3 = (list3.getLength() - scanExtra * 2) / 2;
        if (count3 > 0) {
            copyChildText(list3, data, parentTag, count3);
        }
        return data;
    }

    public static void copyAttributes(Element node, DataStruct ds) {
        if (!node.hasAttributes()) {
            return;
        }
        NamedNodeMap attrs = node.getAttributes();
        int count = attrs.getLength();
        for (int i = 0; i < count; i++) {
            Attr attr = (Attr) attrs.item(i);
            ds.putExtData(attr.getName(), attr.getValue());
        }
    }

    /**
     * Walks the list in order and copies the leaf text of elements not named name into the extra
     * data, stopping after count values. Elements without leaf text are skipped without counting,
     * so fewer than count may be copied.
     */
    public static void copyChildText(NodeList list, DataStruct ds, String name, int count) {
        int len = list.getLength();
        int added = 0;
        for (int i = 0; i < len && added < count; i++) {
            Node node = list.item(i);
            switch (node.getNodeType()) {
                case 1:
                    if (!name.equals(node.getNodeName())) {
                        Element ele = (Element) node;
                        String text = getLeafText(ele);
                        if (text != null) {
                            ds.putExtData(ele.getTagName(), text);
                            added++;
                            break;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
            }
        }
    }

    /**
     * Returns text only when the element has one or two children and the first is a childless text
     * node or CDATA node (types 3 and 4): <title>Hi</title> gives Hi. An empty element, or one
     * whose first child is an element, gives null.
     */
    public static String getLeafText(Element ele) {
        NodeList nodes = ele.getChildNodes();
        int childCount = nodes.getLength();
        if (childCount == 1 || childCount == 2) {
            Node valueNode = nodes.item(0);
            if (!valueNode.hasChildNodes()) {
                switch (valueNode.getNodeType()) {
                    case 3:
                    case 4:
                        return ((Text) valueNode).getData();
                    default:
                        return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Writes one item into the column table at row index. The first item defines the columns: its
     * attributes, then every descendant element, each column an array of data.row slots. Later
     * items look their columns up by name and write into slot index.
     */
    public static void fillRow(Element stuff, StuffLevelOneNewsStruct data, int index) {
        int i = 0;
        NamedNodeMap atts = stuff.getAttributes();
        NodeList elements = stuff.getElementsByTagName("*");
        int pNum = atts.getLength();
        int eNum = elements.getLength();
        Hashtable<String, String[]> table = null;
        String[] keys = null;
        String[] items = null;
        if (index == 0) {
            // Attributes plus the listed elements: 2 attributes and 4 listed
            // elements give 6 columns.
            int extent = pNum + eNum;
            data.col = extent;
            table = new Hashtable<>(extent);
            data.dataTable = table;
            keys = new String[extent];
            items = new String[extent];
        } else {
            table = data.dataTable;
        }
        for (int j = 0; j < pNum; j++) {
            Attr attr = (Attr) atts.item(j);
            String key = attr.getName();
            String value = attr.getValue();
            if (keys != null) {
                keys[j] = key;
                items[j] = value;
            } else {
                String[] rows = table.get(key);
                rows[index] = value;
            }
        }
        for (int j2 = 0; j2 < eNum; j2++) {
            Element child = (Element) elements.item(j2);
            String value2 = getLeafText(child);
            String key2 = child.getTagName();
            if (keys != null) {
                // child columns follow the attribute columns
                keys[pNum + i] = key2;
                items[pNum + i] = value2;
                i++;
            } else {
                String[] rows2 = table.get(key2);
                rows2[index] = value2;
            }
        }
        if (keys != null) {
            // Column arrays are created only after all first-row keys are known; a name repeated
            // in the first item keeps only its last value in the table.
            for (int k = 0; k < keys.length; k++) {
                String[] array = new String[data.row];
                array[0] = items[k];
                table.put(keys[k], array);
            }
        }
    }

    /**
     * A repeated item tag paired with the tag of its parent; measureDepth and collectPaths create
     * it, and the builders use it to find item lists in the tree.
     */
    public static class TagPath {
        public String tagName;
        public String parentTag;

        public TagPath(String tag, String ptag) {
            this.tagName = tag;
            this.parentTag = ptag;
        }

        public static String getTagName(TagPath tp) {
            return tp.tagName;
        }

        public static String getParentTag(TagPath tp) {
            return tp.parentTag;
        }
    }
}
