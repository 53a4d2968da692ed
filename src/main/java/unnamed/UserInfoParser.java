/*
 * Account helpers: reading the first &-separated field of a decrypted local file, masking a phone
 * number, and parsing an XML account response. The parser walks pull events and copies the code
 * and msg attributes of ret into sign and label. It copies the text of phone, nickName and imgpath
 * into icon, summary and tag. Read and parse failures are printed and give null.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Xml;

import com.evtanix.lib.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserInfoParser {

    public static final String TAG_CODE = "code";
    public static final String TAG_MSG = "msg";
    public static final String TAG_RET = "ret";
    /**手机号*/
    public static final String TAG_PHONE = "phone";
    /**昵称*/
    public static final String TAG_NICK_NAME = "nickName";
    public static final String TAG_IMG_PATH = "imgpath";

    /**读取 lgif.dat,返回以 & 分隔的第一段*/
    public static String readLgifKey() {
        byte[] tokenByte = FileUtils.readBytes("lgif.dat");
        DataCipherUtils.decrypt(tokenByte, false);
        if (tokenByte == null) {
            return "";
        }
        // The bytes are decoded with the platform default charset. For example, "abc&def" returns
        // "abc".
        String lgifString = new String(tokenByte);
        String[] lgiarr = StringUtils2.split(lgifString, "&");
        if (lgiarr != null && lgiarr.length != 0) {
            return lgiarr[0];
        }
        return "";
    }

    /**将手机号第 4 到 7 位替换为 * */
    public static String maskPhone(String phone) {
        String maskPhone = "";
        if (TextUtils.isEmpty(phone)) {
            return maskPhone;
        }
        // The regex needs all eleven characters to be digits; otherwise replaceAll finds no match
        // and returns the string unchanged. For example, "13812345678" becomes "138****5678".
        if (phone.length() == 11) {
            maskPhone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        } else {
            StringBuilder sb = new StringBuilder();
            int len = phone.length();
            // Other lengths mask indices 3 to 6 one character at a time. "12345" becomes "123**",
            // and strings of three or fewer characters stay unchanged.
            for (int i = 0; i < len; i++) {
                if (i >= 3 && i < 7) {
                    sb.append("*");
                } else {
                    sb.append(phone.charAt(i));
                }
            }
            maskPhone = sb.toString();
        }
        return maskPhone;
    }

    /**解析账号信息 XML*/
    public static AccountResponse parseLoginResponse(InputStream inputStream) {
        // A null stream gives null, as does any read or parse error. A parse that finishes returns
        // the response even if no known tag was found.
        if (inputStream == null) {
            return null;
        }

        AccountResponse accountResponse = null;
        try {
            accountResponse = new AccountResponse();
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for text and document events. The constant-first equals calls
                // simply fail to match then.
                final String name = xmlPullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (TAG_RET.equals(name)) {
                            //结果
                            accountResponse.setSign(xmlPullParser.getAttributeValue(null, TAG_CODE));
                            accountResponse.setLabel(xmlPullParser.getAttributeValue(null, TAG_MSG));
                        } else if (TAG_PHONE.equals(name)) {
                            //手机号
                            accountResponse.setIcon(xmlPullParser.nextText());
                        } else if (TAG_NICK_NAME.equals(name)) {
                            //昵称
                            accountResponse.setSummary(xmlPullParser.nextText());
                        } else if (TAG_IMG_PATH.equals(name)) {
                            accountResponse.setTag(xmlPullParser.nextText());
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
            return accountResponse;
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
