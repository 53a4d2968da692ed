/*
 * XML codec that maps base64 text to and from byte arrays. setConfig registers this one instance
 * under two type names. read takes the element text and decodes it, and write encodes the array
 * back as text.
 */
package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 自定义解析base64Binary
 * 借助Base64Util来解析
 */
public class Base64ByteArrayMapping implements XmlObjectCodec {
    /**
     * The byte[] class object is the Java type key for both mappings.
     */
    public static Class BYTE_ARRAY_CLASS = new byte[0].getClass();

    @Override
    public Object read(XmlPullParser xmlPullParser, String namespace, String typeName, ValueNode state) throws IOException, XmlPullParserException {
        // nextText consumes the element's text and leaves the parser on its end tag.
        String nextText = xmlPullParser.nextText();
        return Base64Util.decode(nextText);
    }

    @Override
    public void write(XmlSerializer serializer, Object value) throws IOException {
        // The cast fails unless value is a byte[].
        serializer.text(Base64Util.encodeToString((byte[]) value));
    }

    @Override
    public void setConfig(RequestEnvelope config) {
        config.addMapping(config.schemaNamespace, "base64Binary", BYTE_ARRAY_CLASS, this);
        config.addMapping("http://schemas.xmlsoap.org/soap/encoding/", "base64", BYTE_ARRAY_CLASS, this);
    }
}
