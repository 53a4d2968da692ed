package unnamed;

import com.evtanix.android.component.PersonalCenterChangCheng;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析用户信息里的配置XML：name元素的文字是个人中心页显示的用户名，解析完刷新列表
 */
public class ConfigHandler extends DefaultHandler {

    private final PersonalCenterChangCheng page;
    private StringBuilder text;

    public ConfigHandler(PersonalCenterChangCheng page, Object unused) {
        this.page = page;
    }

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
            PersonalCenterChangCheng.setUserName(page, text.toString().trim());
            text = null;
        }
    }

    @Override
    public void endDocument() {
        new RefreshRunnable(page).run();
    }
}
