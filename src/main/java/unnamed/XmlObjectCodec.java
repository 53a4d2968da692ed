/*
 * Contract for converting objects to and from XML: setConfig takes a RequestEnvelope, read builds
 * an object from a pull parser, and write emits one through a serializer.
 */
package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public interface XmlObjectCodec {
    void setConfig(RequestEnvelope envelope);

    Object read(XmlPullParser parser, String str, String str2, ValueNode valueNode) throws IOException, XmlPullParserException;

    void write(XmlSerializer serializer, Object obj) throws IOException;

}
