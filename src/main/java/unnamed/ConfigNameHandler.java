package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析用户信息里的配置XML：把name元素的文字交给onName，解析完调用onEnd
 */
public abstract class ConfigNameHandler extends DefaultHandler {

    private StringBuilder text;

    protected abstract void onName(String name);

    protected abstract void onEnd();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("name".equals(qName)) {
            text = new StringBuilder();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (text != null) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if ("name".equals(qName) && text != null) {
            onName(text.toString().trim());
            text = null;
        }
    }

    @Override
    public void endDocument() {
        onEnd();
    }
}
