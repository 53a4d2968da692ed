/*
 * Builds and reads SOAP 1.1 messages. write serialises bodyOut as the Body's root element, with
 * each property as an unqualified child element. parse scans to the Body and reads its first child
 * into bodyIn, or into faultString for a Fault. getResponse then returns the first property or
 * throws. mappings and codecs, filled by addMapping before write, decide the type name and writer
 * for registered classes.
 */
package unnamed;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * SOAP 1.1 信封：把请求对象（JsonResult）按SOAP编码写出，把应答Body的第一个元素读成bodyIn。
 * IndexedStore 类型的参数按 addMapping 登记的类型名写出，各项取自 readInto 给出的名称和值。
 */
public class RequestEnvelope {

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public final int version;
    /**
     * When non-null it is written as an envelope attribute; null omits it.
     */
    public String encodingStyle;
    /** 应答Body中的第一个元素：JsonResult，或简单元素的文本 */
    public Object bodyIn;
    /**
     * Only a JsonResult produces a body element; any other value gives an empty Body.
     */
    public Object bodyOut;
    /** 应答为Fault时的faultstring */
    public String faultString;

    /** 类 -> {命名空间, 类型名} */
    public final Map<Class, String[]> mappings = new HashMap<Class, String[]>();
    /** 类 -> 按addMapping登记的编解码器，写出该类的值时由它写 */
    public final Map<Class, XmlObjectCodec> codecs = new HashMap<Class, XmlObjectCodec>();
    /** 简单类型所在的Schema命名空间 */
    public String schemaNamespace = XSD;

    public RequestEnvelope(int version) {
        this.version = version;
    }

    public void setOutputObject(Object request) {
        bodyOut = request;
    }

    /**
     * Re-registering a class replaces its namespace and name and leaves the codec map as it is.
     */
    public void addMapping(String namespace, String name, Class clazz) {
        mappings.put(clazz, new String[]{namespace, name});
    }

    /**
     * Keeps mappings and codecs in step for the class, which writeElement relies on when it reads
     * the type name of a codec class.
     */
    public void addMapping(String namespace, String name, Class clazz, XmlObjectCodec codec) {
        addMapping(namespace, name, clazz);
        codecs.put(clazz, codec);
    }

    /**
     * bodyIn的第一个属性；应答为Fault时抛出IOException，没有应答时为null。
     */
    public Object getResponse() throws IOException {
        // The fault is checked first, so after a fault there is no value to return (parse leaves
        // bodyIn null then).
        if (faultString != null) {
            throw new IOException(faultString);
        }
        if (bodyIn instanceof JsonResult) {
            JsonResult result = (JsonResult) bodyIn;
            // A response element with one child returns that child's value; with no children it
            // returns null.
            return result.size() == 0 ? null : result.get(0);
        }
        return bodyIn;
    }

    public void write(OutputStream out) throws IOException {
        XmlSerializer xw = Xml.newSerializer();
        xw.setOutput(out, "UTF-8");
        xw.startDocument("UTF-8", null);
        // Prefixes are bound before Envelope opens so they are declared on the root. The Header is
        // always written empty.
        xw.setPrefix("i", XSI);
        xw.setPrefix("d", XSD);
        xw.setPrefix("c", ENC);
        xw.setPrefix("v", ENV);
        xw.startTag(ENV, "Envelope");
        if (encodingStyle != null) {
            xw.attribute(ENV, "encodingStyle", encodingStyle);
        }
        xw.startTag(ENV, "Header");
        xw.endTag(ENV, "Header");
        xw.startTag(ENV, "Body");
        if (bodyOut instanceof JsonResult) {
            JsonResult request = (JsonResult) bodyOut;
            // The request namespace is bound to n0 before its start tag; root="1" marks the
            // SOAP-encoding root.
            xw.setPrefix("n0", request.namespace);
            xw.startTag(request.namespace, request.name);
            xw.attribute(ENC, "root", "1");
            writeProperties(xw, request);
            xw.endTag(request.namespace, request.name);
        }
        xw.endTag(ENV, "Body");
        xw.endTag(ENV, "Envelope");
        xw.endDocument();
        xw.flush();
    }

    private void writeProperties(XmlSerializer xw, JsonResult obj) throws IOException {
        for (int i = 0; i < obj.size(); i++) {
            writeElement(xw, obj.names.get(i), obj.get(i));
        }
    }

    private void writeElement(XmlSerializer xw, String name, Object value) throws IOException {
        xw.startTag("", name);
        if (value == null) {
            xw.attribute(XSI, "nil", "true");
        } else if (value instanceof JsonResult) {
            writeProperties(xw, (JsonResult) value);
        } else if (codecs.containsKey(value.getClass())) {
            String[] type = mappings.get(value.getClass());
            // getPrefix with true generates a prefix when the namespace has none bound yet.
            xw.attribute(XSI, "type", xw.getPrefix(type[0], true) + ":" + type[1]);
            codecs.get(value.getClass()).write(xw, value);
        } else if (value instanceof IndexedStore) {
            String[] type = mappings.get(value.getClass());
            // The mapping is optional here: without one, no xsi:type is written but the items
            // still are.
            if (type != null) {
                xw.attribute(XSI, "type", xw.getPrefix(type[0], true) + ":" + type[1]);
            }
            IndexedStore store = (IndexedStore) value;
            for (int i = 0; i < store.size(); i++) {
                ValueNode node = new ValueNode();
                // Each item's element name is the label readInto fills for index i, and its value
                // is get(i), written recursively.
                store.readInto(i, null, node);
                writeElement(xw, node.label, store.get(i));
            }
        } else {
            // Integer maps to int, Long to long and Boolean to boolean; any other class, such as a
            // Double 1.5, becomes d:string with text "1.5".
            String type = value instanceof Integer ? "int"
                    : value instanceof Long ? "long"
                    : value instanceof Boolean ? "boolean" : "string";
            xw.attribute(XSI, "type", "d:" + type);
            xw.text(value.toString());
        }
        xw.endTag("", name);
    }

    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser xp = Xml.newPullParser();
        // Namespace processing is needed for getNamespace to match ENV; a null encoding lets the
        // parser detect it.
        xp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        xp.setInput(in, null);
        // Both results are cleared first, so a response with no Body leaves nothing from the
        // previous parse.
        bodyIn = null;
        faultString = null;
        int event = xp.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && ENV.equals(xp.getNamespace()) && "Body".equals(xp.getName())) {
                xp.nextTag();
                // An empty Body leaves its end tag current, and parse stops with bodyIn null.
                if (xp.getEventType() != XmlPullParser.START_TAG) {
                    return;
                }
                if (ENV.equals(xp.getNamespace()) && "Fault".equals(xp.getName())) {
                    Object fault = readElement(xp);
                    // Uses the faultstring child when present; otherwise the fixed text "SOAP
                    // fault", so getResponse always has a message to throw.
                    faultString = fault instanceof JsonResult && ((JsonResult) fault).has("faultstring")
                            ? String.valueOf(((JsonResult) fault).get("faultstring")) : "SOAP fault";
                } else {
                    bodyIn = readElement(xp);
                }
                // Only the first Body child is read.
                return;
            }
            event = xp.next();
        }
    }

    /**
     * 有子元素的元素读成JsonResult，否则为其文本（空元素为""，i:nil为null）。读完停在结束标签上。
     */
    private Object readElement(XmlPullParser xp) throws IOException, XmlPullParserException {
        // Name and namespace are captured before next() moves the parser.
        String namespace = xp.getNamespace();
        String name = xp.getName();
        boolean nil = "true".equals(xp.getAttributeValue(XSI, "nil"));
        JsonResult obj = null;
        StringBuilder text = new StringBuilder();
        int event = xp.next();
        while (event != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                // The result object is created on the first child. Text found alongside child
                // elements is collected but dropped once children exist.
                if (obj == null) {
                    obj = new JsonResult(namespace, name);
                }
                String childName = xp.getName();
                // The recursive call returns on the child's end tag, so the following next() moves
                // past it.
                obj.addProperty(childName, readElement(xp));
            } else if (event == XmlPullParser.TEXT) {
                text.append(xp.getText());
            }
            event = xp.next();
        }
        if (obj != null) {
            return obj;
        }
        // For example, <a/> gives "", <a i:nil="true"/> gives null and <a>5</a> gives "5".
        return nil ? null : text.toString();
    }
}
