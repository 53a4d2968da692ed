package unnamed;

import android.content.Context;

import com.evtanix.plat.android.HexinApplication;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 读取assets中的列表配置文件：根节点下每个子节点是一个列表，列表下每个子节点的文本是一项。
 * 文件不存在或无法解析时列表为空，调用者改用资源中的缺省配置。
 */
public class ConfigReader {

    private static ConfigReader instance;

    private List<List<String>> lists = new ArrayList<List<String>>();

    public static synchronized ConfigReader getInstance() {
        if (instance == null) {
            instance = new ConfigReader();
        }
        return instance;
    }

    public void load(String fileName) {
        lists = new ArrayList<List<String>>();
        Context context = HexinApplication.getHxApplication();
        if (context == null || fileName == null) {
            return;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            NodeList listNodes = doc.getDocumentElement().getChildNodes();
            for (int i = 0; i < listNodes.getLength(); i++) {
                Node listNode = listNodes.item(i);
                if (!(listNode instanceof Element)) {
                    continue;
                }
                List<String> items = new ArrayList<String>();
                NodeList itemNodes = listNode.getChildNodes();
                for (int j = 0; j < itemNodes.getLength(); j++) {
                    Node itemNode = itemNodes.item(j);
                    if (itemNode instanceof Element) {
                        items.add(itemNode.getTextContent().trim());
                    }
                }
                lists.add(items);
            }
        } catch (Exception e) {
            Logger2.log("ConfigReader", "load " + fileName + " failed: " + e);
            lists = new ArrayList<List<String>>();
        } finally {
            IoUtils.close(in);
        }
    }

    public List<List<String>> getLists() {
        return lists;
    }
}
