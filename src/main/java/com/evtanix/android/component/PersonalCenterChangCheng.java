/*
 * Shows a personal-center list for the current account: a two-line header with user name and
 * account, a row with two amounts, and seven single-line menu rows whose titles come from string
 * resources. onFinishInflate wires the ListView to a CenterItemAdapter, builds the rows, then
 * reads the current account and parses the user's config XML. request asks for the balances, and
 * receive stores the first value of each data id, turns -1 into "--" and posts a RefreshRunnable.
 * A tap maps the row's id to a command frame, and for ids 6 and 7 a user who is not logged in goes
 * to the login frame instead.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.CenterItemAdapter;
import unnamed.ListItem;
import unnamed.MessageHandler;
import unnamed.ConfigHandler;
import unnamed.RefreshRunnable;
import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.UserSession;
import unnamed.RequestFrame;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.RequestIdHelper;
import unnamed.Response;
import unnamed.TableResponse;

/**
 * 个人中心场景
 */
public class PersonalCenterChangCheng extends LinearLayout implements
        OnItemClickListener, PageLifecycle3, ColumnCallback {

    /**
     * Type codes handed to ListItem as its second argument: SPACIAL for the amounts row,
     * SINGLELINE for menu rows, DOUBLELINE for the name and account header.
     */
    public static final int ITEM_TYPE_SPACIAL = 0;

    public static final int ITEM_TYPE_SINGLELINE = 1;

    public static final int ITEM_TYPE_DOUBLELINE = 2;

    /**
     * Appended to reqCtrlPrefix in request, so the parameter string sent is "reqctrl=2012".
     */
    public static final int CURRENCY_RMB = 2012;

    /**
     * receive reads dataIds[0] into leftAmount and dataIds[1] into availableAmount, so this order
     * must match those assignments.
     */
    private static final int[] dataIds = { 36622, 36625 };// 剩余金额，可用金额

    private LayoutInflater inflater;
    private ListView listView;
    private CenterItemAdapter adapter;
    private MessageHandler handler;
    /**
     * These fixed starting values appear in the list until setUserName, onFinishInflate or receive
     * replaces them and the rows are rebuilt.
     */
    private String userName = "王先生";
    private String accountNo = "083000";
    private String leftAmount = "40040400";
    private String availableAmount = "40040400";
    private String reqCtrlPrefix = "reqctrl=";

    /**
     * Needs the adapter, so it only works after onFinishInflate; it hands the adapter a whole new
     * row list built from the current fields.
     */
    private void refreshList() {
        ArrayList<ListItem> items = buildItemList();
        adapter.setItems(items);
    }

    /**
     * Returns nine rows in display order. The amounts go through roundTwo, so "--" stays as it is
     * and "40040400" becomes "40,040,400.000" in a locale that groups digits with commas.
     */
    private ArrayList<ListItem> buildItemList() {
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        {
            Map<String, String> content = new HashMap<String, String>();
            content.put("name", userName);
            content.put("account", accountNo);
            items.add(new ListItem(this, ITEM_TYPE_DOUBLELINE,
                    ITEM_TYPE_SPACIAL, content));
        }

        {
            Map<String, String> content = new HashMap<String, String>();
            content.put("left", roundTwo(leftAmount));
            content.put("avable", roundTwo(availableAmount));
            items.add(new ListItem(this, ITEM_TYPE_SPACIAL, -1, content));
        }
        {
            Map<String, String> content = new HashMap<String, String>();
            content.put("name", getResources()
                    .getString(R.string.tt_zijinduizhang));
            items.add(new ListItem(this, ITEM_TYPE_SINGLELINE, 1, content));
        }
        {
            Map<String, String> content = new HashMap<String, String>();
            content.put("name", getResources().getString(R.string.tt_dapan));
            items.add(new ListItem(this, ITEM_TYPE_SINGLELINE, 2, content));
        }
        {
            Map<String, String> content = new HashMap<String, String>();
            content.put("name", getResources().getString(R.string.tt_jinhegang));
            items.add(new ListItem(this, ITEM_TYPE_SINGLELINE, 3, content));
        }
        {
            Map<String, String> content = new HashMap<String, String>();
            content.put("name", getResources().getString(R.string.tt_pingganbao));
            items.add(new ListItem(this, ITEM_TYPE_SINGLELINE, 4, content));
        }
        {
            Map<String, String> content = new HashMap<String, String>();
            content.put("name", getResources().getString(R.string.tt_daikuan));
            items.add(new ListItem(this, ITEM_TYPE_SINGLELINE, 5, content));
        }
        {
            Map<String, String> content = new HashMap<String, String>();
            content.put("name", getResources().getString(R.string.tt_kaihu));
            items.add(new ListItem(this, ITEM_TYPE_SINGLELINE, 6, content));
        }
        {
            Map<String, String> content = new HashMap<String, String>();
            content.put("name", getResources().getString(R.string.tt_jiaoyi));
            items.add(new ListItem(this, ITEM_TYPE_SINGLELINE, 7, content));
        }
        return items;
    }

    public PersonalCenterChangCheng(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonalCenterChangCheng(Context context) {
        super(context);
    }

    // 设置用户名并返回该值
    public static String setUserName(PersonalCenterChangCheng cheng, String userName) {
        // Stores the name only; the header changes after refreshItems rebuilds the rows.
        cheng.userName = userName;
        return userName;
    }

    // 重新生成列表数据
    public static void refreshItems(PersonalCenterChangCheng cheng) {
        // Fails if called before onFinishInflate, because adapter is still null then.
        cheng.refreshList();
    }

    /**
     * Both the adapter and the inflater returned by these accessors are null until onFinishInflate
     * has run.
     */
    public static CenterItemAdapter getAdapter(PersonalCenterChangCheng cheng) {
        return cheng.adapter;
    }

    public static LayoutInflater getInflater(PersonalCenterChangCheng cheng) {
        return cheng.inflater;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The adapter must exist before refreshList fills it, and the layout must hold a ListView
        // with id list, because findViewById returns null otherwise and setAdapter would fail.
        inflater = LayoutInflater.from(getContext());
        listView = (ListView) findViewById(R.id.list);
        adapter = new CenterItemAdapter(this, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        refreshList();
        adapter.notifyDataSetChanged();
        handler = new MessageHandler(this, null);
        // The account is read after the first rows were built, so the header keeps the starting
        // accountNo until the rows are rebuilt.
        accountNo = MiddlewareProxy.getCurrentAccount();
        // Any parse failure is only printed, so inflation still completes.
        parseConfigXml();
    }

    /**
     * This callback and the other PageLifecycle3 callbacks, including unlock, are empty, so the
     * page does no work on activation, background, foreground, removal or lock.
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

    public int OnNotifyProcess(String type) {
        return 0;
    }

    @Override
    public void receive(Response response) {
        // Any response other than a TableResponse is ignored, and the amounts keep their previous
        // values.
        if (response instanceof TableResponse) {
            TableResponse tResponse = (TableResponse) response;
            // Only the first value for each data id is used. A value that parses to -1, such as
            // "-1.00", becomes "--", which roundTwo later shows unchanged.
            leftAmount = tResponse.getData(dataIds[0])[0];
            availableAmount = tResponse.getData(dataIds[1])[0];
            if (isUselessData(leftAmount)) {
                leftAmount = "--";
            }
            if (isUselessData(availableAmount)) {
                availableAmount = "--";
            }
            // post queues the runnable on this view's UI thread, so its work runs there and not on
            // the thread that delivered the response.
            post(new RefreshRunnable(this));

        }

    }

    @Override
    public void request() {
        // If no id can be obtained, -1 is sent as the request id.
        int mId = getRequestId();
        RequestSender.sendRequest(2605, 1807, mId, reqCtrlPrefix + CURRENCY_RMB);

    }

    @Override
    public void unlock() {

    }

    /**
     * 判断数据是否为无效数据<br>
     * 
     * @return true为无效数据，否则为有效数据
     */
    public boolean isUselessData(String str) {
        // True only for text that parses to exactly -1, such as "-1" or "-1e0". Null, an empty
        // string, non-numeric text and every other number give false.
        boolean isUseless = false;
        if (str != null) {
            try {
                double tmp = Double.parseDouble(str);
                if (tmp == -1) {
                    isUseless = true;
                }
            } catch (NumberFormatException e) {

            }
        }
        return isUseless;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Ids 0 to 5 open command frames 2078 to 2083, id 6 opens 2621 and id 7 opens 2618, all
        // with type 1.
        ListItem item = (ListItem) adapter.getItem(position);
        int itemId = item.id;
        int reqType = -1, reqCommand = -1;
        RequestFrame mRf = null;
        if (itemId == 0) {
            reqType = 1;
            reqCommand = 2078;
            mRf = new RequestFrame(reqType, reqCommand);
        } else if (itemId == 1) {
            reqType = 1;
            reqCommand = 2079;
            mRf = new RequestFrame(reqType, reqCommand);
        } else if (itemId == 2) {
            reqType = 1;
            reqCommand = 2080;
            mRf = new RequestFrame(reqType, reqCommand);
        } else if (itemId == 3) {
            reqType = 1;
            reqCommand = 2081;
            mRf = new RequestFrame(reqType, reqCommand);
        } else if (itemId == 4) {
            reqType = 1;
            reqCommand = 2082;
            mRf = new RequestFrame(reqType, reqCommand);
        } else if (itemId == 5) {
            reqType = 1;
            reqCommand = 2083;
            mRf = new RequestFrame(reqType, reqCommand);
        } else if (itemId == 6) {
            reqType = 1;
            reqCommand = 2621;
            mRf = new RequestFrame(reqType, reqCommand);
            // A known user who is not logged in is redirected to frame (0, 2602) and the handler
            // gets message 1. When getUserInfo returns null, the original frame is kept.
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            if (userInfo != null) {
                if (!userInfo.isLogin()) {
                    // 如果未登录
                    mRf = new RequestFrame(0, 2602);// 登录
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }

            }
        } else if (itemId == 7) {

            reqType = 1;
            reqCommand = 2618;
            mRf = new RequestFrame(reqType, reqCommand);

            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            if (userInfo != null) {
                if (!userInfo.isLogin()) {
                    // 如果未登录
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    mRf = new RequestFrame(0, 2602);// 登录

                }

            }

        }
        // Any other id, such as -1, leaves mRf null, so the click does nothing.
        if (mRf != null) {
            RequestSender.gotoFrame(mRf);

        }

    }

    /**
     * Formats with exactly three decimals. Example: for "-1234.5678", 1000*1234.5678 = 1234567.8
     * rounds to 1234568, the whole part 1234 prints as "1,234" with comma grouping, the fraction
     * is 568, and the result is "-1,234.568". Null or empty input gives "-".
     */
    public static String roundTwo(String str) {
        String string = "";
        if (str == null || "".equals(str)) {
            string = "-";
        } else {
            double d;
            try {
                d = Double.parseDouble(str);
            } catch (NumberFormatException e) {
                // 非数字内容（如 "--"）原样显示
                return str;
            }
            // The sign is dropped here and added back at the end, so rounding works on the
            // magnitude.
            d = Math.abs(d);
            String s1 = DecimalFormat.getNumberInstance().format(
                    Math.round(1000 * d) / 1000);
            long fraction = Math.round(1000 * d) % 1000;
            // 小数部分补足三位
            String s2 = (fraction < 10 ? "00" : fraction < 100 ? "0" : "") + fraction;
            string = s1 + "." + s2;
            // Parses the original text again to restore the minus sign. "-0" parses to -0.0, which
            // counts as >= 0, so it prints as "0.000".
            if (!(Double.parseDouble(str) >= 0)) {
                string = "-" + string;
            }

        }
        return string;

    }

    /**
     * On RequestException the stack trace is printed and -1 is returned.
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
     * No parsing happens without user info or config XML. Otherwise the string is encoded as UTF-8
     * bytes and fed to a SAX parser with a ConfigHandler bound to this page, and each kind of
     * failure is printed and swallowed.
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
                ConfigHandler handler = new ConfigHandler(this, null);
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
}
