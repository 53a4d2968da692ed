/*
 * Loads one server entry from a bundled asset when constructed, picking the first content element
 * whose type attribute equals the given type and copying its attributes into fields. Every field
 * starts as "", and from starts as DEFAULT. They keep those values when the context is missing,
 * the asset cannot be read, or no element matches.
 */
package com.obrito.lib.core.info.xml;

import android.content.Context;
import android.util.Xml;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.constant.ContentType;
import com.obrito.lib.core.info.IServerContent;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 按业务类型从 assets/crh/server_config.xml 读取的服务端信息，格式：
 * &lt;content type="1" from="REGISTER_ACCOUNT" baseUrl="" backUpUrl="" domain="" uploadUrl="" cookie="" message=""/&gt;
 */
public class XmlContent implements IServerContent {
    public static final String CONFIG_FILE = "crh/server_config.xml";

    private String baseUrl = "";
    private String backUpUrl = "";
    private String domain = "";
    private String uploadUrl = "";
    private String cookie = "";
    private String message = "";
    private ContentType from = ContentType.DEFAULT;

    public XmlContent(String type) {
        // Relies on CRHAppCore.init having run; otherwise load returns at once.
        load(CRHAppCore.get(), type);
    }

    private void load(Context context, String type) {
        if (context == null) {
            return;
        }
        // Try-with-resources closes the asset stream on both the return path and the exception
        // path.
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "content".equals(parser.getName())
                        && type.equals(parser.getAttributeValue(null, "type"))) {
                    baseUrl = attr(parser, "baseUrl");
                    backUpUrl = attr(parser, "backUpUrl");
                    domain = attr(parser, "domain");
                    uploadUrl = attr(parser, "uploadUrl");
                    cookie = attr(parser, "cookie");
                    message = attr(parser, "message");
                    String fromName = attr(parser, "from");
                    // An absent from attribute keeps DEFAULT; a name with no matching constant
                    // makes valueOf throw, which is caught after the other fields have already
                    // been filled.
                    if (fromName.length() > 0) {
                        from = ContentType.valueOf(fromName);
                    }
                    // Stopping at the first match means later elements with the same type are
                    // ignored.
                    return;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing attributes become "" so callers never see null.
     */
    private static String attr(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? "" : value;
    }

    public ContentType getFrom() {
        return from;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public String getBackUpUrl() {
        return backUpUrl;
    }

    @Override
    public String getDomain() {
        return domain;
    }

    @Override
    public String getUploadUrl() {
        return uploadUrl;
    }

    @Override
    public String getCookie() {
        return cookie;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
