/*
 * Reads server entries from XML into a list of ServerInfo, taken from an asset file, a string or
 * any stream. Both entry points hand their input to parseStream. It walks the document with a pull
 * parser, builds one ServerInfo from the attributes of each server start tag, and skips entries
 * already in the list. No exception escapes: errors are printed and whatever was collected so far,
 * possibly null, is returned.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 服务器列表解析
 */
public class ServerListParser {
    public static String SERVER_TAG = "server";
    public static String NAME_ATTR = "name";
    public static String IP_ATTR = "ip";
    public static String IPV6_ATTR = "ipV6";
    public static String TCP_PORT_ATTR = "tcp_port";
    public static String NET_ATTR = "net";
    public static String SERVER_TYPE_ATTR = "server_type";
    public static String WEIGHT_ATTR = "weight";


    /**
     * 从assets中的xml文件加载服务器列表
     * @param context
     * @param assetFileName
     * @return
     */
    public static List<ServerInfo> loadFromAssets(Context context, String assetFileName) {
        // Returns null when context is null or the asset cannot be opened.
        List<ServerInfo> serverList = null;
        if(context != null){
            try {
                serverList = parseStream(context.getAssets().open(assetFileName));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return serverList;
    }

    public static List<ServerInfo> parseFromString(String content){
        List<ServerInfo> serverList = null ;
        try {
            // Null or empty content returns null without parsing; the text reaches the parser as
            // UTF-8 bytes.
            if (!TextUtils.isEmpty(content)) {
                serverList = parseStream(new ByteArrayInputStream(content.getBytes("UTF-8")));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return serverList ;
    }

    public static List<ServerInfo> parseStream(InputStream inputStream){
        // Created on the first server tag, so input with none yields null, not an empty list.
        List<ServerInfo> serverList = null ;
        ServerInfo serverInfo = null ;

        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(inputStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String currentName = xmlPullParser.getName();
                // 忽略文档开头标签
                if (eventType != XmlPullParser.START_DOCUMENT){
                    // Other event types, including text and end tags, are passed over; only
                    // START_TAG is handled.
                    switch (eventType){
                        case XmlPullParser.START_TAG:
                            // 当前标签为server
                            if (SERVER_TAG.equals(currentName)) {
                                String name = xmlPullParser.getAttributeValue(null, NAME_ATTR);
                                String ip = xmlPullParser.getAttributeValue(null, IP_ATTR);
                                String ipV6 = xmlPullParser.getAttributeValue(null, IPV6_ATTR);
                                // Stays 0 when tcp_port is absent or its trimmed value fails
                                // StringUtils4.isNumber.
                                int tcpPort = 0 ;
                                String tcpPortStr = xmlPullParser.getAttributeValue(null, TCP_PORT_ATTR);
                                if (tcpPortStr != null) {
                                    tcpPortStr = tcpPortStr.trim();
                                    if(StringUtils4.isNumber(tcpPortStr)){
                                        tcpPort = Integer.parseInt(tcpPortStr);
                                    }
                                }

                                String net = xmlPullParser.getAttributeValue(null, NET_ATTR);

                                // A missing or blank net becomes "1"; any other value is kept
                                // untrimmed.
                                if (net == null || TextUtils.isEmpty(net.trim())) {
                                    net = "1";
                                }
                                // serverType follows the same rule as tcpPort: it is 0 unless
                                // server_type is present and numeric.
                                int serverType = 0 ;
                                String serverTypeStr = xmlPullParser.getAttributeValue(null, SERVER_TYPE_ATTR);
                                if (serverTypeStr != null) {
                                    serverTypeStr = serverTypeStr.trim();
                                    if(StringUtils4.isNumber(serverTypeStr)){
                                        serverType = Integer.parseInt(serverTypeStr);
                                    }
                                }
                                String weight = xmlPullParser.getAttributeValue(null, WEIGHT_ATTR);

                                // Missing name, ip, ipV6 and weight become empty strings, and
                                // present ones are trimmed. For example, <server name=" A "/>
                                // gives name "A", ip "", port 0, net "1" and type 0.
                                serverInfo = new ServerInfo(name == null ? "" : name.trim(),
                                        ip == null ? "" : ip.trim(), ipV6 == null ? "" : ipV6.trim(), tcpPort,
                                        net, serverType, weight == null ? "" : weight.trim());

                                if (serverList == null) {
                                    serverList = new ArrayList<ServerInfo>();
                                }
                                // Duplicates are judged by ServerInfo's equals, and the first
                                // occurrence keeps its place.
                                if (!serverList.contains(serverInfo)) {
                                    serverList.add(serverInfo);
                                }
                            }
                            break;
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            // A failure in the middle of the document stops parsing and keeps the servers read
            // before it.
            e.printStackTrace();
        } finally {
            // The stream is closed here in every case, so callers must not use it after this call.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return serverList ;
    }
}
