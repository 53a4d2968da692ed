/*
 * Requests SMS-payment configuration through MiddlewareProxy and parses the XML reply into a
 * HashMap keyed by TejiBuyDescriptionDialog.dataIDS. A constructor reads carrier, area and user
 * data from the current UserInfo with fallbacks, request or requestInBackGround registers this
 * instance and sends a text built from requestAuth, and receive later gets the reply. receive
 * walks the XML with a pull parser, collecting page metadata, title, text and button details, then
 * hands the same map to every registered listener. productId can be set by the constructor or
 * setPermissionBite and must be set before the request text is built.
 */
package com.evtanix.android.component;

import android.util.TimeFormatException;

import com.evtanix.app.UserInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.QsInfoManager;
import unnamed.StringUtils2;
import unnamed.StuffBaseStruct;

/**
 * 
 * SMS pay customization service process class.
 * 当向webserver发送短信支付配置信息请求后，
 * webserver返回的是xml结构数据，
 * 该类将负责处理webserver返回的配置信息请求后并返回
 * 一个HashMap<Integer,Object>数据，该数据解析了webserver发回来的xml结构。
 */
public class SMSPayConfigNetWork implements DataReceiver {

    /**
     * Filled from UserInfo in the constructors; the sp and area values fall back to the defaults
     * below when missing or empty, so they are never null afterwards.
     */
    public String phoneNumSp, phoneNumArea, userid;//手机所属的运营商、手机号归属地、用户ID
    public static final String DEFAULTPHONENUMSP = "default";//手机所属运营商默认值
    public static final String DEFAULTPHONENUMAREA = "other";//手机号码归属地默认值
    /**
     * Template with four %s slots in the order fee_id, ckmobile_area, ckmobile_sp, smsconfver,
     * filled by getRequestText.
     */
    public String requestAuth = "host=info_pay_sms\r\n"
            + "url=info_pay_sms.php?reqtype=info_pay_sms&fee_id=%s"
            + "&ckmobile_area=%s"
            + "&ckmobile_sp=%s"
            + "&smsconfver=%s"
            + "&platform=gphone";
    /**
     * Created lazily by the first add; stays null, and receive notifies nobody, if no listener was
     * ever added.
     */
    public ArrayList<SMSPayConfigReceiveListener> receiveListeners;//数据返回监听对象集合
    public String productId;//产品号

    public interface SMSPayConfigReceiveListener {
        /**
         * 当解析webserver返回短信支付配置数据后在该方法被调用
         * hashMap是webserver返回的数据经过解析后所得到的结果。
         * @param hashMap 解析出来的结果；键值包括
         pageVerCode;
         expire_days;
         gotoPage;
         PageTitle;
         PageContent;
         Href;
         Button;
         Btncmd;
         Btnnumber;
         productid;
         */

        void receiveSMSPayConfigData(HashMap<Integer, Object> hashMap);
    }

    /**
     * 拼接请求短信支付配置信息的请求字符串。
     * @return
     */
    private String getRequestText() {
        // The values are applied innermost first: productId, then area, then sp, then the shared
        // config version, the same order as the %s slots in requestAuth.
        return StringUtils2.fillPlaceholder(StringUtils2.fillPlaceholder(StringUtils2.fillPlaceholder(StringUtils2.fillPlaceholder(
                requestAuth, productId), phoneNumArea), phoneNumSp), QsInfoManager.getInstance().smsConfver);
    }

    /**
     * 向webserver发送请求短信支付配置信息
     */
    @Override
    public void request() {
        // If registration fails with QueueFullException the id stays -1 and the request is still
        // sent with it.
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        // Same request as requestInBackGround but without the two extra flags passed there.
        MiddlewareProxy.request(
                4205,
                1101,
                instanceId, getRequestText());
    }

    /**
     * 后台请求短信支付配置信息
     */
    public void requestInBackGround() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        // Identical to request except for the trailing true and false arguments to
        // MiddlewareProxy.request.
        MiddlewareProxy.request(
                4205,
                1101,
                instanceId, getRequestText(), true, false);
    }

    /**
     * 默认构造方法
     */
    public SMSPayConfigNetWork() {
        // This constructor also trims userid; productId stays null until setPermissionBite is
        // called.
        UserInfo info = MiddlewareProxy.getUserInfo();
        if (info != null) {
            phoneNumSp = info.getSsoToken();
            phoneNumArea = info.getUserAlias();

            userid = info.getUserId();
            if (userid != null) {
                userid = userid.trim();
            }
        }
        // Empty and null both fall back, so a user with a blank value requests with "default" and
        // "other".
        if (phoneNumSp == null || phoneNumSp.equals("")) {
            phoneNumSp = DEFAULTPHONENUMSP;
        }
        if (phoneNumArea == null || phoneNumArea.equals("")) {
            phoneNumArea = DEFAULTPHONENUMAREA;
        }
    }

    /**
     * 构造方法，主要是有产品id的传入
     * 当有产品权限的情况下要根据产品权限的ID号
     * 在默认的请求短信支付配置信息中添加fee_id字段，
     *
     * @param productId
     */
    public SMSPayConfigNetWork(String productId) {
        // Unlike the default constructor, this one leaves userid unset.
        UserInfo info = MiddlewareProxy.getUserInfo();
        if (info != null) {
            phoneNumSp = info.getSsoToken();
            phoneNumArea = info.getUserAlias();
        }
        if (phoneNumSp == null || phoneNumSp.equals("")) {
            phoneNumSp = DEFAULTPHONENUMSP;
        }
        if (phoneNumArea == null || phoneNumArea.equals("")) {
            phoneNumArea = DEFAULTPHONENUMAREA;
        }
        // Kept as given, null included; it goes into both the fee_id slot and the productid map
        // entry.
        this.productId = productId;
    }

    /**
     * 增加监听者。
     * 当解析webserver返回短信支付配置数据后在相应的SMSPayConfigReceiveListener监听对象
     * 作出处理。
     *
     * @param listener
     */
    public void addSMSPayConfigReceiveListener(SMSPayConfigReceiveListener listener) {
        if (listener == null) {
            return;
        }
        // Duplicates are not checked, so adding the same listener twice makes it receive each
        // result twice.
        if (receiveListeners == null) {
            receiveListeners = new ArrayList<SMSPayConfigReceiveListener>();
        }
        receiveListeners.add(listener);
    }

    /**
     * 删除监听者
     * 当一个监听者不想继续监听webserver返回的数据，通过该方法将其
     * 从监听集合中移除。
     *
     * @param listener
     */
    public void removeSMSPayConfigReceiveListener(SMSPayConfigReceiveListener listener) {
        if (listener == null) {
            return;
        }
        if (receiveListeners != null) {
            receiveListeners.remove(listener);
        }
    }

    @Override
    public void receive(StuffBaseStruct stuffStruct) {
        // Any other struct type is ignored and no listener is called.
        if (stuffStruct instanceof StuffResourceStruct) {
            byte[] bitesData = ((StuffResourceStruct) stuffStruct).getBuffer();//返回的xml结构的字节值。
            InputStream in = new ByteArrayInputStream(bitesData);//创建字节输入流对象，持有该xml结构字节数据
            Reader xmlReader = new InputStreamReader(in);

            String title = null;//页面标题
            String text = null;//页面内容提示
            Vector<String> buttonTitle = new Vector<String>();//按钮标题集合
            Vector<String> href = new Vector<String>();//   Href href收集
            int gotoPage = 0, code_ver = 0, expire_days = 0;//跳转页面、页面版本号、过期天数
            Vector<String> buttonCmd = new Vector<String>();//命令集合
            Vector<String> buttonNumber = new Vector<String>();//电话号码或短信号码集合

            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser pullParser = factory.newPullParser();
                pullParser.setInput(xmlReader);
                int event = pullParser.getEventType();//获得当前事件

                // Holds the most recent TEXT event, so each END_TAG uses the text seen just before
                // it; an element with no text reuses the previous value.
                String strText = "";//用于保存输入流中的xml结构值的暂时变量存储器
                buttonTitle.removeAllElements();
                href.removeAllElements();
                // The loop ends on END_DOCUMENT, so the END_DOCUMENT case inside the switch is
                // never reached.
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.END_DOCUMENT:// 最后一个文件的时候,文件的结尾
                            break;
                        case XmlPullParser.START_TAG:// 标签开始的部分
                            String tag = pullParser.getName();// 获取标签的名字

                            // Tag names are compared case-insensitively, so META, Meta and meta
                            // all match.
                            if (tag.toLowerCase().equals("meta")) {
                                int n = pullParser.getAttributeCount();
                                // A one-attribute meta counts only when that attribute is named
                                // goto; for example goto="3" sets gotoPage to 3.
                                if (n == 1) {
                                    if ("goto".equals(pullParser.getAttributeName(0))) {
                                        gotoPage = Integer.parseInt(pullParser
                                                .getAttributeValue(0));
                                    }
                                } else if (n == 2) {
                                    // With two attributes only the values are read: the first
                                    // value names the field and the second holds the number, so
                                    // values page_vercode and 5 set code_ver to 5.
                                    String xml_atr[] = new String[n];
                                    for (int j = 0; j < n; j++) {
                                        xml_atr[j] = pullParser.getAttributeValue(j);
                                    }

                                    if (xml_atr.length == 2) {
                                        if ("page_vercode".equals(xml_atr[0])) {
                                            code_ver = Integer.parseInt(xml_atr[1]);
                                        } else if ("expire_days".equals(xml_atr[0])) {
                                            expire_days = Integer.parseInt(xml_atr[1]);
                                        } else if ("goto".equals(xml_atr[0])) {
                                            gotoPage = Integer.parseInt(xml_atr[1]);
                                        }
                                    }
                                }
                            } else if (tag.toLowerCase().equals("button")) {

                                // A button with one href attribute adds to href; with two
                                // attributes, cmd and number are added by name, so the lists align
                                // only when every button has the same shape.
                                int n = pullParser.getAttributeCount();// 获取属性值的个数
                                if (n == 1) {
                                    if ("href".equals(pullParser.getAttributeName(0))) {
                                        href.addElement(pullParser.getAttributeValue(0)); // 保存第一个属性的值
                                    }
                                }
                                if (n == 2) {
                                    for (int i = 0; i < n; i++) {
                                        String str = pullParser.getAttributeName(i);// 获取标签对应的属性名字
                                        if ("cmd".equals(str)) {
                                            buttonCmd.add(pullParser.getAttributeValue(i));
                                        } else if ("number".equals(str)) {
                                            buttonNumber.add(pullParser.getAttributeValue(i));
                                        }
                                    }
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:// 当标签结束的时候,如<tag></tag>当走到后面标签的部分时

                            // Non-numeric numbers in meta throw NumberFormatException, which none
                            // of the catches below handle; it leaves receive after the finally
                            // closes the readers.
                            String strEnd = pullParser.getName();

                            if (strEnd.toLowerCase().equals("title")) {
                                title = strText;
                            } else if (strEnd.toLowerCase().equals("text")) {
                                // When the user has a mobile number it is filled into the text's
                                // placeholder; otherwise the raw text is kept.
                                if (MiddlewareProxy.getUserInfo() != null
                                        && MiddlewareProxy.getUserInfo().getMobile() != null) {
                                    String mobile = MiddlewareProxy.getUserInfo().getMobile();
                                    text = StringUtils2.fillPlaceholder(strText, mobile);

                                } else {
                                    text = strText;
                                }

                            } else if (strEnd.toLowerCase().equals("button")) {
                                // Each closing button tag adds a title, whatever attributes it
                                // had, so buttonTitle can be longer than href, buttonCmd or
                                // buttonNumber.
                                buttonTitle.addElement(strText);
                            }
                            break;
                        case XmlPullParser.TEXT:// 标签里面包含的文本
                            strText = pullParser.getText();
                            break;
                        default:
                            break;
                    }
                    event = pullParser.next();
                }
                // Values the XML never set stay 0 for the numbers and null for title and text; the
                // lists are never null but may be empty.
                HashMap<Integer, Object> smsPayConfig = new HashMap<Integer, Object>();
                smsPayConfig.put(TejiBuyDescriptionDialog.dataIDS[0], Integer.valueOf(code_ver));//pageVerCode
                smsPayConfig.put(TejiBuyDescriptionDialog.dataIDS[1], Integer.valueOf(expire_days));//expire_days
                smsPayConfig.put(TejiBuyDescriptionDialog.dataIDS[2], Integer.valueOf(gotoPage));//gotoPage
                smsPayConfig.put(TejiBuyDescriptionDialog.dataIDS[3], title);//PageTitle
                smsPayConfig.put(TejiBuyDescriptionDialog.dataIDS[4], text);//PageContent
                smsPayConfig.put(TejiBuyDescriptionDialog.dataIDS[5], href);//Href
                smsPayConfig.put(TejiBuyDescriptionDialog.dataIDS[6], buttonTitle);//Button
                smsPayConfig.put(TejiBuyDescriptionDialog.dataIDS[7], buttonCmd);// Btncmd
                smsPayConfig.put(TejiBuyDescriptionDialog.dataIDS[8], buttonNumber);//Btnnumber
                smsPayConfig.put(TejiBuyDescriptionDialog.dataIDS[9], productId);//productid
                // Every listener receives the same map instance in registration order, so a change
                // one listener makes is seen by the next.
                if (receiveListeners != null) {
                    for (SMSPayConfigReceiveListener listener : receiveListeners) {
                        listener.receiveSMSPayConfigData(smsPayConfig);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (TimeFormatException e) {
                e.printStackTrace();
            } finally {
                // The reader is closed before its underlying stream; a parse error skips the
                // listeners but still reaches this cleanup.
                try {
                    xmlReader.close();
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 设置产品的id号
     */
    public void setPermissionBite(String id) {
        // Overwrites productId; only requests built after this call carry the new id in fee_id.
        this.productId = id;
    }
}
