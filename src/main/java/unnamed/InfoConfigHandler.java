package unnamed;

import com.evtanix.android.component.PersonalInfoChangCheng;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析用户信息里的配置XML：name元素的文字是个人信息页的昵称，解析完让页面刷新列表
 */
public class InfoConfigHandler extends DefaultHandler {

    private final PersonalInfoChangCheng page;
    private StringBuilder text;

    public InfoConfigHandler(PersonalInfoChangCheng page, Object unused) {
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
            PersonalInfoChangCheng.setNameValue(page, text.toString().trim());
            text = null;
        }
    }

    @Override
    public void endDocument() {
        PersonalInfoChangCheng.getHandler(page).obtainMessage(PersonalInfoChangCheng.HANDLER_UPDATE_DATA).sendToTarget();
    }
}
