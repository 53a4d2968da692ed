/*
 * Builds a menu page whose rows come from one of two paired title/id resource arrays, chosen by
 * the is_zheshang_style config value, and turns a tapped row into a navigation request sent
 * through RequestSender. Several row ids share one target frame, while the goto parameter still
 * carries the tapped id. Rows 3019 and 3042 send a server request instead; the QuoteMessage reply
 * reaches receive, which posts a risk-tip dialog whose OK button opens page 3042. initViews runs
 * from onPageFinishInflate and must come before onForeground or a row tap, because both use the
 * views and adapter it sets.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.BackEvent;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.PageLifecycle;
import unnamed.QuoteMessage;
import unnamed.RequestException;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.FirstPageItem;
import unnamed.FirstPageAdapter;
import android.content.DialogInterface;

public class JhlcFirstPage extends LinearLayout implements PageLifecycle,
        View.OnClickListener, AdapterView.OnItemClickListener, DataReceiver {

    /**
     * 中间部分列表
     */
    private ListView listView;

    /**
     * 每行的标题
     */
    private String[] titles;

    /**
     * 每行对应的id
     */
    private int[] ids;

    /**
     * 持有焦点的控件
     */
    private EditText focusHoldView;

    private FirstPageAdapter adapter;

    /**
     * 记录被点击的项的ids号
     */
    private int selectedId;

    private int zheshangStyle;
    private Button moreButton;

    public JhlcFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JhlcFirstPage(Context context) {
        super(context);
    }

    /**
     * Asks InstanceRegistry for this page's instance id, which is then sent as the session id of
     * the risk request. When the lookup throws RequestException, the trace is printed and -1 is
     * returned instead.
     */
    private int getStatusCode() {
        int sessionCode = -1;
        try {
            sessionCode = InstanceRegistry.getInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return sessionCode;
    }

    private void initViews() {

        // A missing key defaults to 0. Only the exact value 10000 selects the zheshang_xjb arrays
        // below; any other value keeps the jhlc ones.
        zheshangStyle = RequestSender.getConfig().getInt("is_zheshang_style", 0);
        if (zheshangStyle == 10000) {
        }

        //更多
        moreButton = (Button)this.findViewById(R.id.btnMore);
        moreButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.jhlc_firstpage_lv);
        listView.setOnItemClickListener(this);

        final Resources res = getContext().getResources();
        if (zheshangStyle == 10000) {
            titles = res.getStringArray(R.array.zheshang_xjb_firstpage_title);
            ids = res.getIntArray(R.array.zheshang_xjb_firstpage_id);
        } else {
            titles = res.getStringArray(R.array.jhlc_firstpage_title);
            ids = res.getIntArray(R.array.jhlc_firstpage_id);
        }
        // titles and ids are paired by index, and the loop reads ids[i] for every title. The id
        // array must therefore be at least as long as the title array, or the loop throws
        // ArrayIndexOutOfBoundsException.
        int len = titles.length;
        FirstPageItem[] list = new FirstPageItem[len];
        for (int i = 0; i < len; i++) {
            list[i] = new FirstPageItem(this, titles[i], ids[i]);
        }
        adapter = new FirstPageAdapter(this, null);
        adapter.setItems(list);
        listView.setAdapter(adapter);

        // 设置聚焦到此控件上
        focusHoldView = (EditText) this.findViewById(R.id.focus_hold_view);
        // Focus is parked on focus_hold_view here, and again in onForeground each time the page
        // comes back to the front.
        focusHoldView.requestFocus();
    }

    /**
     * Shows the risk-tip dialog with the fixed resource message. receive uses it when the reply
     * carries no text under key 0x8fcc, while RiskTipTask builds the same dialog with the server's
     * text.
     */
    private void showRiskTip() {
        Context context = getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.jhlc_fengxiancepingtishi);
        builder.setMessage(R.string.jhlc_fengxiancepingtishiContent);
        builder.setPositiveButton(
                getResources().getString(R.string.button_ok),
                new RiskOkListener(this));
        builder.setNegativeButton(
                getResources().getString(R.string.button_cancel),
                new RiskCancelListener(this));
        AlertDialog riskDialog = builder.create();
        riskDialog.show();
    }

    public int OnNotifyProcess(String as_process) {
        return 0;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onClick(View v) {
        // Only the more button is handled: it sends BackEvent(1) through RequestSender. Clicks
        // from any other view do nothing.
        switch (v.getId()){
            case R.id.btnMore:
                BackEvent msg = new BackEvent(1);
                RequestSender.sendBack(msg);
                break;
        }
    }

    @Override
    public void onForeground() {
        focusHoldView.requestFocus();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        // The id comes from the adapter's item rather than from ids[position]; both hold the same
        // values because initViews built each item from ids[i]. selectedId keeps the last tapped
        // id.
        int itemId = ((FirstPageItem) adapter.getItem(position)).id;
        RequestPacket rp = null;
        selectedId = itemId;
        rp = new RequestPacket(0, itemId);
        // The type-5 parameter carries the tapped id even when the frame below is shared, so
        // tapping 3018 opens frame 3014 with 3018 in the parameter.
        // JhlcProductCheDan.parseRuntimeParam switches on a type-5 value over these same ids.
        rp.setParam(new EQGotoParam(5, Integer.valueOf(itemId)));
        switch (itemId) {
            case 3011:
            case 3012:
                rp.setGotoFrameId(3011);
                break;
            case 3014:
            case 3015:
            case 3018:
            case 3020:
            case 3023:
            case 3027:
                rp.setGotoFrameId(3014);
                break;
            case 3016:
            case 3017:
            case 3021:
                rp.setGotoFrameId(3016);
                break;
            case 3019:
            case 3042:
                // These two ids open no page here. They return before gotoPage and instead request
                // 3019 with 20237 and empty parameters; the reply arrives in receive.
                int sessionId = getStatusCode();
                RequestSender.request(3019, 20237, sessionId, "");
                return;
            case 3024:
            case 3025:
            case 3026:
                rp.setGotoFrameId(3024);
                break;
            case 3044:
                rp.setGotoFrameId(3044);
                break;
            default:
                // Any id not listed above uses itself as its frame id.
                rp.setGotoFrameId(itemId);
                break;
        }
        RequestSender.gotoPage(rp);
    }

    @Override
    public void onPageFinishInflate() {
        initViews();
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public void receive(StuffBaseStruct dp) {
        // Only QuoteMessage replies are handled. The dialog is built inside a Runnable passed to
        // View.post, so it runs on the UI thread. A non-null value under key 0x8fcc becomes the
        // dialog text; otherwise the resource text is used.
        if (dp instanceof QuoteMessage) {
            QuoteMessage msg = (QuoteMessage) dp;
            String showKey = msg.getValue(0x8fcc);
            if (showKey != null) {
                this.post(new RiskTipTask(this, showKey));
            } else {
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        showRiskTip();
                    }
                });
            }
        }
    }

    @Override
    public void request() {
    }

    @Override
    public void unlock() {
    }

    /**
     * 确认风险测评提示：打开风险测评页面
     */
    public static class RiskOkListener implements DialogInterface.OnClickListener {
        private JhlcFirstPage page;

        public RiskOkListener(JhlcFirstPage page) {
            this.page = page;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog is dismissed first, then page 3042 is opened with a bare packet that
            // carries no parameter.
            dialog.dismiss();
            RequestSender.gotoPage(new RequestPacket(0, 3042));
        }
    }

    /**
     * 取消风险测评提示
     */
    public static class RiskCancelListener implements DialogInterface.OnClickListener {
        private JhlcFirstPage page;

        public RiskCancelListener(JhlcFirstPage page) {
            this.page = page;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * 在界面线程显示服务端返回的风险测评提示内容
     */
    public static class RiskTipTask implements Runnable {
        private JhlcFirstPage page;
        private String showKey;

        public RiskTipTask(JhlcFirstPage page, String showKey) {
            this.page = page;
            this.showKey = showKey;
        }

        @Override
        public void run() {
            // Builds the same dialog as showRiskTip, except that the message is the text taken
            // from the reply.
            AlertDialog.Builder builder = new AlertDialog.Builder(page.getContext());
            builder.setTitle(R.string.jhlc_fengxiancepingtishi);
            builder.setMessage(showKey);
            builder.setPositiveButton(
                    page.getResources().getString(R.string.button_ok),
                    new RiskOkListener(page));
            builder.setNegativeButton(
                    page.getResources().getString(R.string.button_cancel),
                    new RiskCancelListener(page));
            builder.create().show();
        }
    }

}
