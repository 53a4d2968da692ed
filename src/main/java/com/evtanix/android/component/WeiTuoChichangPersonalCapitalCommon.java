/*
 * Shows the same seven capital figures as a single-currency panel filled from table responses,
 * painted in colors supplied by the server. After inflation it finds its fourteen text views and
 * takes an instance id; request() and requestByRefresh() send empty-payload requests with that id.
 * For each of seven field ids, receive() copies the value and color arrays out of a TableResponse
 * and posts them in a TableUpdateTask. That task calls updateViews on the UI thread to write or
 * hide each row. onRemove releases the instance id.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.AccountManager;
import unnamed.RuntimeParamHolder;
import unnamed.ParamRequest;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import unnamed.StockInfo;
import unnamed.IndexPayload;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;

public class WeiTuoChichangPersonalCapitalCommon extends RelativeLayout implements
        PageLifecycle, DataReceiver {
    /**
     * Zero if obtainInstanceId throws; sent with both request variants.
     */
    private int instanceId;

    private TextView totalAssetValue;// 总资产value
    private TextView totalAsset;// 总资产label

    private TextView totalLoseWinValue;// 总盈亏value
    private TextView totalLoseWin;// 总盈亏label

    private TextView canUseValue;// 可用资金value
    private TextView canUse;// 可用资金label

    private TextView totalWorthValue;// 总市值value
    private TextView totalWorth;// 总市值label

    private TextView remainSumValue;// 资金余额value
    private TextView remainSum;// 资金余额label

    private TextView canGetValue;// 可取资金value
    private TextView canGet;// 可取资金label

    private TextView frozenSumValue;// 冻结资金value
    private TextView frozenSum;// 冻结资金label

    /**
     * The order fixes the row mapping: index i here is case i in updateViews, so an id and its
     * switch case must move together.
     */
    private static final int[] resultFieldIds = new int[] { //
            36622, //可用余额  remainSum
            36623, //可取金额  canGet
            36624, //冻结金额  frozenSum
            36628, //总资产    totalAsset
            36629, //浮动盈亏  totalLoseWin
            36625, //可用资金  canUse
            36626, //最新市值  totalWorth
    };

    public WeiTuoChichangPersonalCapitalCommon(Context context) {
        super(context);
    }

    public WeiTuoChichangPersonalCapitalCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiTuoChichangPersonalCapitalCommon(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Precondition: the inflated layout holds all fourteen ids. The lookups happen here because
     * the children are only present once inflation is done.
     */
    private void initViews() {
        totalAssetValue = (TextView) findViewById(R.id.totalasset_value);
        totalAsset = (TextView) findViewById(R.id.totalasset);

        totalLoseWinValue = (TextView) findViewById(R.id.totallosewin_value);
        totalLoseWin = (TextView) findViewById(R.id.totallosewin);

        canUseValue = (TextView) findViewById(R.id.canuse_value);
        canUse = (TextView) findViewById(R.id.canuse);

        totalWorthValue = (TextView) findViewById(R.id.totalworth_value);
        totalWorth = (TextView) findViewById(R.id.totalworth);

        remainSumValue = (TextView) findViewById(R.id.remainsum_value);
        remainSum = (TextView) findViewById(R.id.remainsum);

        canGetValue = (TextView) findViewById(R.id.canget_value);
        canGet = (TextView) findViewById(R.id.canget);

        frozenSumValue = (TextView) findViewById(R.id.frozensum_value);
        frozenSum = (TextView) findViewById(R.id.frozensum);
        // A failure is only logged, leaving instanceId at 0.
        try {
            instanceId = InstanceRegistry.obtainInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        initViews();
        super.onFinishInflate();
    }

    public int OnNotifyProcess(String text) {
        return 0;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {
        // Builds and sends a ParamRequest only when a current stock is set; isSecondaryPage picks
        // 2682 or 2604 as the second page id.
        RuntimeParamHolder runtimeParamHolder = AccountManager.getInstance().getRuntimeParamHolder();
        if (runtimeParamHolder.getCurrentStockInfo() == null) {
        } else {
            StockInfo mCurrentStockInfo = runtimeParamHolder.getCurrentStockInfo();
            // 请求当前个股的数据
            ParamRequest indexPageRequest = new ParamRequest(1, 2607,
                    (byte) 1, 0);
            IndexPayload qpayload = new IndexPayload(
                    mCurrentStockInfo.getName(), mCurrentStockInfo.getCode());
            if (runtimeParamHolder.isSecondaryPage()) {
                qpayload.setPageIds(2607, 2682);
            } else {
                qpayload.setPageIds(2607, 2604);
            }
            EQGotoParam qr = new EQGotoParam(21, qpayload);
            indexPageRequest.addParam(qr);
            // 发送请求
            RequestSender.sendParamRequest(indexPageRequest);
        }
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onRemove() {
        InstanceRegistry.release(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {

    }

    @Override
    public void receive(StuffBaseStruct response) {
        // Only TableResponse data updates the panel. A StuffTextStruct is matched but not acted
        // on, and other types are ignored.
        if (response instanceof TableResponse) {
            TableResponse tableResponse = (TableResponse) response;
            
            // The arrays are pulled out here, on the receiving thread, so the posted task holds
            // plain arrays instead of the response. Row i gets the values and colors for
            // resultFieldIds[i].
            int len = resultFieldIds.length;
            String[][] values = new String[len][];
            int [][] colors = new int[len][];
            for (int i = 0; i < len; i++) {
                values[i] = tableResponse.getValues(resultFieldIds[i]);
                colors[i] = tableResponse.getColors(resultFieldIds[i]);
            }
            
            // post moves all view changes onto the UI thread.
            post(new TableUpdateTask(this, values, colors));
        } else if (response instanceof StuffTextStruct) {
            
        }
    }
    
    /**
     * Static entry used by TableUpdateTask; it forwards to the private instance method.
     */
    public static void updateViews(WeiTuoChichangPersonalCapitalCommon page, String[][] values, int[][] colors){
        page.updateViews(values, colors);
    }
    
    /**
     * Only the first element of each row's value and color arrays is used. Rows whose value array
     * is null or empty keep their previous text and color.
     */
    private void updateViews(String[][] values, int[][] colors) {
        int len = values.length;
        for (int i = 0; i < len; i++) {
            // colors always has seven entries when built by receive, so for those calls only
            // values[i] decides whether the row is updated.
            if (values[i] != null && values[i].length > 0 && colors != null && colors.length > 0) {
                // The default is opaque black. -1 is read as no color given rather than as opaque
                // white (0xFFFFFFFF); for example, colors[4][0] of 0xFFFF0000 paints the
                // profit/loss figure red, while -1 keeps it black.
                int color = 0xFF000000;
                if (colors[i][0] != -1) {
                    color = colors[i][0];
                }
                // Each case writes one row; a -1 value hides the figure and its caption, and
                // nothing in this class shows them again.
                switch(i) {
                case 0:
                    if (isUselessData(values[i][0])) {
                        remainSumValue.setVisibility(View.GONE);
                        remainSum.setVisibility(View.GONE);
                    } else {
                        remainSumValue.setText(values[i][0]);
                        remainSumValue.setTextColor(color);
                    }
                    break;
                case 1:
                    if (isUselessData(values[i][0])) {
                        canGetValue.setVisibility(View.GONE);
                        canGet.setVisibility(View.GONE);
                    } else {
                        canGetValue.setText(values[i][0]);
                        canGetValue.setTextColor(color);
                    }
                    break;
                case 2:
                    if (isUselessData(values[i][0])) {
                        frozenSumValue.setVisibility(View.GONE);
                        frozenSum.setVisibility(View.GONE);
                    } else {
                        frozenSumValue.setText(values[i][0]);
                        frozenSumValue.setTextColor(color);
                    }
                    break;
                case 3:
                    if (isUselessData(values[i][0])) {
                        totalAssetValue.setVisibility(View.GONE);
                        totalAsset.setVisibility(View.GONE);
                    } else {
                        totalAssetValue.setText(values[i][0]);
                        totalAssetValue.setTextColor(color);
                    }
                    break;
                case 4:
                    if (isUselessData(values[i][0])) {
                        totalLoseWinValue.setVisibility(View.GONE);
                        totalLoseWin.setVisibility(View.GONE);
                    } else {
                        totalLoseWinValue.setText(values[i][0]);
                        totalLoseWinValue.setTextColor(color);
                    }
                    break;
                case 5:
                    if (isUselessData(values[i][0])) {
                        canUseValue.setVisibility(View.GONE);
                        canUse.setVisibility(View.GONE);
                    } else {
                        canUseValue.setText(values[i][0]);
                        canUseValue.setTextColor(color);
                    }
                    break;
                case 6:
                    if (isUselessData(values[i][0])) {
                        totalWorthValue.setVisibility(View.GONE);
                        totalWorth.setVisibility(View.GONE);
                    } else {
                        totalWorthValue.setText(values[i][0]);
                        totalWorthValue.setTextColor(color);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void request() {
        // Sends the 2605/1807 pair with an empty payload; requestByRefresh sends the same pair
        // through sendRefreshRequest instead.
        RequestSender.sendRequest(2605, 1807, instanceId, "");
    }

    public void requestByRefresh() {
        RequestSender.sendRefreshRequest(2605, 1807, instanceId, "");
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * True only for text that parses to -1, such as "-1" or "-1.0". null and non-numeric text
     * count as real values and are displayed.
     */
    public boolean isUselessData(String data) {
        if (data != null) {
            try {
                double d = Double.parseDouble(data);
                if (d == -1) {
                    return true;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }
    

    /**
     * 在界面线程把资金数据填入各项
     */
    static class TableUpdateTask implements Runnable {
        private final WeiTuoChichangPersonalCapitalCommon page;
        private final String[][] values;
        private final int[][] colors;

        TableUpdateTask(WeiTuoChichangPersonalCapitalCommon page, String[][] values, int[][] colors) {
            this.page = page;
            this.values = values;
            this.colors = colors;
        }

        @Override
        public void run() {
            // Runs on the UI thread via post, using the arrays built in receive.
            updateViews(page, values, colors);
        }
    }
}
