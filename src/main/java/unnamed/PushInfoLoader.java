/*
 * Reads the push server address from an XML file named at construction. A copy in the app's files
 * directory takes precedence over the bundled asset of the same name. load walks the document with
 * XmlPullParser, builds a ServerInfo from the first server element and then stops. If the file has
 * no server element, info keeps its earlier value, which is null if nothing was loaded before.
 * Parse, number and I/O errors propagate out of load.
 */
package unnamed;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 读取推送服务器地址配置（如 address_news.xml）：先找私有目录下的文件，没有再读 assets，
 * 取第一个 server 节点作为推送连接的服务器
 */
public class PushInfoLoader {

    public final String fileName;

    public ServerInfo info;

    public PushInfoLoader(String fileName) {
        this.fileName = fileName;
    }

    public ServerInfo getInfo() {
        return info;
    }

    public void load(Context context) throws Exception {
        InputStream in = open(context);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "server".equals(parser.getName())) {
                    // Attributes are read with no namespace, and a missing attribute comes back as
                    // null. A tcp_port or server_type that is not a number throws
                    // NumberFormatException.
                    String port = parser.getAttributeValue(null, "tcp_port");
                    String net = parser.getAttributeValue(null, "net");
                    String serverType = parser.getAttributeValue(null, "server_type");
                    // 与行情地址文件相同：缺少 tcp_port 时用 9528
                    info = new ServerInfo(parser.getAttributeValue(null, "name"),
                            parser.getAttributeValue(null, "ip"), "",
                            port != null ? Integer.parseInt(port) : 9528,
                            net != null ? net : "0",
                            serverType != null ? Integer.parseInt(serverType) : 0, "0");
                    // Returning from inside the try still runs the finally block, so the stream is
                    // closed.
                    return;
                }
                event = parser.next();
            }
        } finally {
            in.close();
        }
    }

    private InputStream open(Context context) throws Exception {
        // If the path is missing or is a directory, the asset is used instead. A missing asset
        // makes open throw IOException.
        File file = new File(context.getFilesDir(), fileName);
        if (file.isFile()) {
            return new FileInputStream(file);
        }
        return context.getAssets().open(fileName);
    }
}
