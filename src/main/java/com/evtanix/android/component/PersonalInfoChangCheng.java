/*
 * Shows the account holder's personal details as a list: nickname, account id, a text that joins
 * bank and entrust values, and a risk level, with an optional advisor section. onFinishInflate
 * sets up the ListView, the InfoAdapter and the InfoHandler, takes the account id and parses the
 * user's config XML with an InfoConfigHandler. The values arrive asynchronously through receive,
 * which writes the fields, and the rows are rebuilt from those fields each time getItemList is
 * called. Changes to the screen are requested by sending InfoHandler messages coded by the
 * HANDLER_ constants.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.InfoItem;
import unnamed.InfoAdapter;
import unnamed.InfoHandler;
import unnamed.InfoConfigHandler;
import unnamed.FxjbRequest;
import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.UserSession;
import unnamed.RequestFrame;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.RequestIdHelper;
import unnamed.Response;
import unnamed.QuoteMessage;
import unnamed.TextResponse;
import unnamed.BinaryResponse;

/**
 * Personal information page. The bank, entrust and risk level fields are filled in by a chain of
 * requests: request, then QuoteMessage, then requestInfo, then BinaryResponse.
 */
public class PersonalInfoChangCheng extends LinearLayout implements
        PageLifecycle3, ColumnCallback {

    /**
     * Row values read by buildItemList. They start empty, or null for userId, and are filled by
     * onFinishInflate, receive and the static setters.
     */
    private String nameValue = "";
    private String userId;
    private String infoText = "";
    private String riskLevel = "";
    /**
     * Decides whether buildItemList adds the three advisor rows.
     */
    private boolean hasAdvisor = false;
    private String advisorName = "";
    private String advisorPhone = "";

    /**
     * Message codes for InfoHandler. Of these, receive sends SHOW_NOTICE, parseFxjbJson sends
     * UPDATE_DATA and requestLogin sends LOGIN_FIRST.
     */
    public static final int HANDLER_UPDATE_DATA = 1;
    public static final int HANDLER_LOGIN_FIRST = 2;
    public static final int HANDLER_SHOW_NOTICE = 3;
    public static final int HANDLE_SHOW_PROGRESSBAR = 4;
    public static final int HANDLE_CANCEL_PROGRESSBAR = 5;

    /**
     * Row kinds for InfoItem: a section title with an empty value, or a label with its value.
     */
    public static final int ITEM_TYPE_TITLE = 1;
    public static final int ITEM_TYPE_VALUE = 2;

    private ListView listView;
    private LayoutInflater inflater;
    private InfoAdapter adapter;
    private InfoHandler handler;

    /**
     * Builds five rows, or eight when hasAdvisor is true. Nothing is cached, so each call reflects
     * the latest field values.
     */
    private ArrayList buildItemList() {
        ArrayList list = new ArrayList();
        list.add(new InfoItem(this, "个人信息", "", ITEM_TYPE_TITLE));
        list.add(new InfoItem(this, getResources().getString(
                R.string.tt_grzl_nichen), nameValue, ITEM_TYPE_VALUE));
        list.add(new InfoItem(this, getResources().getString(R.string.tt_khh),
                userId, ITEM_TYPE_VALUE));
        list.add(new InfoItem(this,
                getResources().getString(R.string.tt_yyb), infoText,
                ITEM_TYPE_VALUE));
        list.add(new InfoItem(this, getResources().getString(R.string.tt_fxjb),
                riskLevel, ITEM_TYPE_VALUE));
        if (hasAdvisor) {
            list.add(new InfoItem(this, "投顾信息", "", ITEM_TYPE_TITLE));
            list.add(new InfoItem(this, "投顾姓名", advisorName, ITEM_TYPE_VALUE));
            list.add(new InfoItem(this, "投顾号码", advisorPhone, ITEM_TYPE_VALUE));
        }
        return list;
    }

    private String pageTitle;

    /**
     * No parsing happens without user info or config XML. Parser, encoding and IO failures are
     * printed and otherwise ignored.
     */
    private void parseConfigXml() {
        String xmlContent = null;
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo != null) {
            xmlContent = userInfo.getConfigXml();
        }
        if (xmlContent != null) {
            String utfStr;
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();

                utfStr = xmlContent;
                InputStream is = new ByteArrayInputStream(
                        utfStr.getBytes("utf-8"));
                InfoConfigHandler handler = new InfoConfigHandler(this, null);
                parser.parse(is, handler);
            } catch (ParserConfigurationException e1) {
                e1.printStackTrace();
            } catch (SAXException e2) {
                e2.printStackTrace();
            } catch (UnsupportedEncodingException e3) {
                e3.printStackTrace();
            } catch (IOException e4) {
                e4.printStackTrace();
            }

        }
    }

    public PersonalInfoChangCheng(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonalInfoChangCheng(Context context) {
        super(context);
    }

    /**
     * The handler, inflater and adapter returned by these accessors are null until onFinishInflate
     * runs.
     */
    public static InfoHandler getHandler(PersonalInfoChangCheng cheng) {
        return cheng.handler;
    }

    // 设置风险级别并返回该值
    public static String setRiskLevel(PersonalInfoChangCheng cheng, String riskLevel) {
        // Stores the value only; the list shows it once the rows are rebuilt.
        cheng.riskLevel = riskLevel;
        return riskLevel;
    }

    public static LayoutInflater getInflater(PersonalInfoChangCheng cheng) {
        return cheng.inflater;
    }

    // 设置昵称并返回该值
    public static String setNameValue(PersonalInfoChangCheng cheng, String nameValue) {
        cheng.nameValue = nameValue;
        return nameValue;
    }

    /**
     * Returns a freshly built list on every call, not the adapter's current rows.
     */
    public static ArrayList getItemList(PersonalInfoChangCheng cheng) {
        return cheng.buildItemList();
    }

    public static InfoAdapter getAdapter(PersonalInfoChangCheng cheng) {
        return cheng.adapter;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflater = LayoutInflater.from(getContext());
        // The list is looked up by a raw numeric id, so the layout must hold a ListView under that
        // id or setAdapter fails.
        listView = (ListView) findViewById(2131100377);
        adapter = new InfoAdapter(this, null);
        listView.setAdapter(adapter);
        // Must exist before any reply arrives, because receive, parseFxjbJson and requestLogin all
        // send messages to it.
        handler = new InfoHandler(this);
        pageTitle = getResources().getString(R.string.wdsh_gebzxsb_title);
        // Set here, so the account row is null if getItemList runs before inflation.
        userId = MiddlewareProxy.getCurrentAccount();
        parseConfigXml();

    }

    /**
     * This callback and the other lifecycle callbacks below are empty, so loading happens only
     * through request.
     */
    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void lock() {

    }

    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    /**
     * TextResponse is forwarded to the handler as a notice. QuoteMessage fills infoText and then
     * starts the risk level request. BinaryResponse is decoded as GBK JSON.
     */
    @Override
    public void receive(Response response) {
        if (response instanceof TextResponse) {
            TextResponse tResponse = (TextResponse) response;
            String title = tResponse.getTitle();
            String content = tResponse.getContent();
            Message msg = new Message();
            msg.what = HANDLER_SHOW_NOTICE;
            Bundle data = new Bundle();
            data.putString("title", title);
            data.putString("content", content);
            // The Bundle travels in msg.obj and not through setData, so the handler has to read it
            // from obj.
            msg.obj = data;
            handler.sendMessage(msg);
            return;
        } else if (response instanceof QuoteMessage) {
            QuoteMessage cResponse = (QuoteMessage) response;
            String yyb = cResponse.getCtrlValue(INFO_OFFSET_YYB);
            String wtfs = cResponse.getCtrlValue(INFO_OFFSET_WTFS);
            int pos;
            // Keeps the first line only: "gh\nij" gives "gh". A newline at index 0 fails the > 0
            // test, and then the whole string is kept.
            if ((pos = wtfs.indexOf("\n")) > 0) {
                infoText = wtfs.substring(0, pos);
            } else {
                infoText = wtfs;
            }
            // Takes the text between the first "(" and the next space after it, or the end of the
            // string. If there is no "(", it starts at index 0.
            // Result: "<bank part>\n<first entrust line>".
            int start = yyb.indexOf("(") + 1;
            int end = yyb.indexOf(" ", start);
            if (end < 0) {
                end = yyb.length();
            }
            // Trace: yyb "ab(cd ef)" gives start 3 and end 5, so with wtfs "gh\nij" infoText
            // becomes "cd\ngh". Without a space, "ab(cd)" yields "cd)".
            infoText = yyb.substring(start, end)
                    + "\n" + infoText;
            // The risk level request goes out only after infoText is set, which keeps the chain in
            // order.
            requestInfo();
            return;
        } else if (response instanceof BinaryResponse) {
            BinaryResponse mResponse = (BinaryResponse) response;
            byte data[] = mResponse.getData();
            String dataStr;
            try {
                // If decoding fails, the error is printed and riskLevel keeps its old value.
                dataStr = new String(data, "GBK");
                parseFxjbJson(dataStr);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Not logged in: goes to the login frame and sends no request. Logged in: requests 2902/20000,
     * and the reply reaches receive as a QuoteMessage.
     */
    @Override
    public void request() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // A null user info is treated the same as a user who is not logged in.
        if (userInfo == null || !userInfo.isLogin()) {
            requestLogin();
        } else {
            // Sent with an empty parameter string. The id is -1 if RequestIdHelper fails.
            RequestSender.postRequest(2902, 20000, this.getRequestId(), "");

        }

    }

    private void requestInfo() {
        FxjbRequest request = new FxjbRequest(this);
        // The request object is registered as its own callback before it is sent.
        request.setCallback(request);
        request.request();
    }

    /**
     * Null or empty input is ignored. optString gives "" when jj_fxjb_cur is absent. When
     * extend_return is missing, riskLevel stays unchanged but the update message is still sent,
     * while invalid JSON is printed and sends no update.
     */
    private void parseFxjbJson(String jsonString) {
        if (jsonString != null && !"".equals(jsonString)) {
            JSONObject innerData;
            try {
                innerData = new JSONObject(jsonString);
                if (innerData != null) {
                    JSONObject extendInfo = innerData
                            .optJSONObject("extend_return");
                    if (extendInfo != null) {
                        riskLevel = extendInfo.optString("jj_fxjb_cur");
                    }
                    handler.obtainMessage(HANDLER_UPDATE_DATA).sendToTarget();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Control ids read from the QuoteMessage in receive, into yyb and wtfs respectively.
     */
    private static final int INFO_OFFSET_YYB = 36714;
    private static final int INFO_OFFSET_WTFS = 36779;

    /**
     * On RequestException the trace is printed and -1 is returned.
     */
    private int getRequestId() {
        int mId = -1;
        try {
            mId = RequestIdHelper.getId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return mId;

    }

    /**
     * The handler is told first, then the page moves to frame (0, 2602), marked with
     * setRuningInUIThread(false).
     */
    private void requestLogin() {
        Message msg = new Message();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);

        RequestFrame mRf = new RequestFrame(0, 2602);// 登录
        mRf.setRuningInUIThread(false);
        RequestSender.gotoFrame(mRf);
    }

    @Override
    public void unlock() {

    }

}
