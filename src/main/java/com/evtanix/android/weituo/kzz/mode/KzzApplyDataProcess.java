/*
 * Loads a list of KzzModel rows and related hint and balance texts from the middleware, shows them
 * through an OneKeyApplyLayout, and submits chosen rows as apply or placed orders. loadKzzData and
 * loadZcData queue pooled clients. Their table replies are parsed by loadStockTable into the
 * shared stockModels list, while extra texts go into valueMap, which is pushed to Observable
 * observers. submitApplyOrder and submitPlacedOrder validate and encode the chosen rows and pass
 * the list to a submit client. That client's reply is posted to the main-thread handler and shown
 * as a confirm dialog or an alert. The loaded flag gates repeat loads, and after release() replies
 * no longer reach the UI because the handler and layout are nulled.
 */
package com.evtanix.android.weituo.kzz.mode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.BaseNetWorkClient;
import com.evtanix.android.ui.NetWorkClientPool;
import com.evtanix.android.ui.StepByStepLinstener;
import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.kzz.view.OneKeyApplyLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Observable;

import unnamed.SharedCache;
import unnamed.InstanceRegistry;
import unnamed.RequestParamFactory;
import unnamed.StuffBaseStruct;

/**
 * 用来处理 可转债 的数据
 */
public class KzzApplyDataProcess extends Observable {
    // region 常量

    public static final String TAG = "KzzApplyDataProcess";

    /**
     * Keys into valueMap. Observers receive the whole map, so they look up each text by these
     * strings.
     */
    public static final String KEY_APPLY_HINT = "string_apply_hint";
    public static final String KEY_MATCH_RESULT = "string_match_result";
    public static final String KEY_WINNING_RESULT = "string_winning_result";
    public static final String KEY_PAY_RESULT = "string_pay_result";
    public static final String KEY_PLACED_HINT = "string_placed_hint";

    /**
     * Holds the first value of column 36625 from the zcClient reply, stored only when it is
     * non-empty.
     */
    public static final String KEY_KYZJ = "string_kyzj";

    // 可转债列表的字段id
    public static final int[] APPLY_STOCK_FIELD_IDS = {2102, 2103, 2127, 2221, 2900, 2108};

    /**
     * A text reply with this id is split into lines and shown as the one-key confirm dialog
     * instead of a plain alert.
     */
    public static final int CONFIRM_DIALOG_ID = 3016;
    /**
     * Ext-data ids read from the kzzClient table reply. The value stored under KEY_APPLY_HINT has
     * its literal backslash-n sequences turned into real newlines.
     */
    public static final int APPLY_HINT_ID = 3130;
    public static final int MATCH_RESULT_ID = 2111;
    public static final int WINNING_RESULT_ID = 2112;
    public static final int PAY_RESULT_ID = 2113;
    /**
     * Ext-data id read from the chicangClient table reply and stored under KEY_PLACED_HINT.
     */
    public static final int PLACED_HINT_ID = 2130;

    // 可供查询的fieldid
    public static final int[] QUERY_FIELD_IDS = {36628, 36629, 36625, 36626, 36623, 36622, 36631, 36632, 36633};

    // endregion

    public NetWorkClientPool netWorkClientPool;

    /**
     * Set in the instance initializer before the constructor body runs, and never null. It
     * prefixes the cache keys read back in StockRecoveryData.
     */
    public final String account;

    public Context context;

    public HXProgressDialog progressDialog;

    /**
     * Rebuilt by loadStockTable from whichever table reply arrives last, whether from kzzClient or
     * chicangClient, and handed to layout.createApplyStockView.
     */
    public ArrayList<KzzModel> stockModels = new ArrayList<>();

    public OneKeyApplyLayout layout;

    /**
     * Submit clients for the two order kinds. Each keeps the list last passed to setApplyStockList
     * so that its reply can be shown against the same rows.
     */
    public OneKeyApplyNetWorkClient applyClient = new OneKeyApplyNetWorkClient();

    public OneKeyPlacedNetWorkClient placedClient = new OneKeyPlacedNetWorkClient();

    /**
     * Set to true by loadStockTable once any table reply is parsed. While it is true, loadKzzData
     * and loadZcData send nothing; setLoaded(false) or release() reopens them.
     */
    public boolean loaded = false;

    /**
     * Shared by both load paths and cleared at the start of each one, so observers only ever see
     * the keys filled by the latest load.
     */
    public ArrayMap<String, String> valueMap = new ArrayMap<>();

    // region 初始化函数

    public KzzApplyDataProcess(OneKeyApplyLayout layout, Context context) {
        this.layout = layout;
        this.context = context;
    }

    // endregion

    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

        }
    };

    /**
     * Sends the apply request. Its reply arrives off the UI path and is posted to the main-looper
     * handler before it touches the layout.
     */
    public class OneKeyApplyNetWorkClient extends com.evtanix.android.weituo.apply.BaseNetWorkClient {

        public ArrayList<KzzModel> applyStockList = new ArrayList<>();

        private OneKeyApplyNetWorkClient() {}

        @Override
        public void receive(final StuffBaseStruct stuffBaseStruct) {
            // The field is copied to a local so that the null check and the post use the same
            // reference. After release() sets the field to null, late replies are dropped here.
            final Handler h = handler;
            if (h != null) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyReceiveData(stuffBaseStruct);
                    }
                });
            }

        }

        @Override
        public void request(String message) {
            // Clears any pending page list first, so this request is not batched with requests
            // queued earlier.
            MiddlewareProxy.clearRequestPageList();

            MiddlewareProxy.request(2635, 22520, getInstanceid(), message);
        }

        public void setApplyStockList(ArrayList<KzzModel> applyStockList) {
            this.applyStockList = applyStockList;
        }

        private void notifyReceiveData(final StuffBaseStruct stuffBaseStruct) {
            // The cast assumes the reply is a StuffTextStruct. The list set before the request is
            // passed along so that a confirm dialog can list those rows.
            showTextWithModels((StuffTextStruct) stuffBaseStruct, applyStockList);
        }
    }

    /**
     * Same flow as the apply client, but requests page 22517 instead of 22520.
     */
    public class OneKeyPlacedNetWorkClient extends com.evtanix.android.weituo.apply.BaseNetWorkClient {

        public ArrayList<KzzModel> applyStockList = new ArrayList<>();

        private OneKeyPlacedNetWorkClient() {}

        @Override
        public void receive(final StuffBaseStruct stuffBaseStruct) {
            final Handler h = handler;
            if (h != null) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyReceiveData(stuffBaseStruct);
                    }
                });
            }

        }

        private void notifyReceiveData(final StuffBaseStruct stuffBaseStruct) {
            showTextWithModels((StuffTextStruct) stuffBaseStruct, applyStockList);
        }

        public void setApplyStockList(ArrayList<KzzModel> applyStockList) {
            this.applyStockList = applyStockList;
        }

        @Override
        public void request(String message) {

            MiddlewareProxy.clearRequestPageList();
            MiddlewareProxy.request(2635, 22517, getInstanceid(), message);
        }
    }

    /**
     * The pool reports each reply with a client name. The onSucceed handlers route replies by
     * comparing against getClinetName, so these names must stay distinct.
     */
    public BaseNetWorkClient chicangClient = new BaseNetWorkClient() {
        @Override
        public int getFrameID() {
            return 2635;
        }

        @Override
        public int getPageID() {
            return 22516;
        }

        @Override
        public String getClinetName() {
            return "chicang";
        }

    };

    public BaseNetWorkClient kzzClient = new BaseNetWorkClient() {

        @Override
        public int getFrameID() {
            return 2635;
        }

        @Override
        public int getPageID() {
            return 22519;
        }

        // Returns whatever the shared RequestParamFactory produces without adding any parameters
        // of its own.
        @Override
        public String getRuquest() {
            return RequestParamFactory.getInstance().parseString();
        }

        @Override
        public String getClinetName() {
            return "kzz";
        }


    };

    public BaseNetWorkClient zcClient = new BaseNetWorkClient() {
        @Override
        public int getFrameID() {
            return 2635;
        }

        @Override
        public int getPageID() {
            return 1807; // 查询资产专用的页面
        }

        @Override
        public String getClinetName() {
            return "zc";
        }
    };

    // 申购提示请求client
    public BaseNetWorkClient tipClient = new BaseNetWorkClient() {
        @Override
        public int getFrameID() {
            return 2635;
        }

        @Override
        public int getPageID() {
            return 22530;
        }

        @Override
        public String getClinetName() {
            return "kzz_tip";
        }
    };

    /**
     * Cache read per account and stock code when the kzz list is restored.
     */
    public SharedCache dataCache = SharedCache.getInstance(HexinApplication.getHxApplication());

    {
        // Uses an empty string when no current account is set, so cache keys become "_" plus the
        // stock code.
        account = MiddlewareProxy.getCurrentAccount() != null ? MiddlewareProxy.getCurrentAccount() : "";
    }

    // region 对外暴露的方法

    /**
     * 用户申购
     */
    public void submitApplyOrder(ArrayList<KzzModel> list) {
        // Stops before any request if a row has a zero or negative mApplyNumber.
        // validateApplyNumbers has then already shown the alert.
        if (!validateApplyNumbers(list)) {
            return;
        }

        String requestMessage = buildRequestString(list);

        if (TextUtils.isEmpty(requestMessage)) {
            return;
        }

        // The list must be stored before the request goes out, because the reply handler reads it
        // back to build the confirm dialog.
        applyClient.setApplyStockList(list);

        applyClient.request(requestMessage);

    }

    /**
     * 一键委托
     */
    public void submitPlacedOrder(ArrayList<KzzModel> list) {

        // Identical checks to submitApplyOrder. Only the client, and so the target page, differs.
        if (!validateApplyNumbers(list)) {
            return;
        }

        String requestMessage = buildRequestString(list);

        if (TextUtils.isEmpty(requestMessage)) {
            return;
        }

        placedClient.setApplyStockList(list);

        placedClient.request(requestMessage);
    }

    public void release() {

        // Closes the progress dialog and empties stockModels before the clients are unregistered
        // and the handler is dropped.
        clearState();

        // 清除掉所有的Client
        InstanceRegistry.unregister(chicangClient);
        InstanceRegistry.unregister(kzzClient);
        InstanceRegistry.unregister(zcClient);
        InstanceRegistry.unregister(tipClient);

        InstanceRegistry.unregister(applyClient);
        InstanceRegistry.unregister(placedClient);

        // Nulling the handler makes both submit clients ignore replies that arrive later.
        if (handler != null) {
            handler = null;
        }

        layout = null;
    }

    /**
     * 展示选择提示框之后再触发打新申购对话框
     */
    public void showCheckboxConfirm(final View.OnClickListener onClickListener) {

        // Replaces the shared pool field, so a pool started earlier by a load is no longer
        // referenced from here.
        netWorkClientPool = NetWorkClientPool.create();
        netWorkClientPool.setUseHandler(true).addClient(tipClient).startWithResponse(new NetWorkClientPool.BaseNetWorkResponse() {

            @Override
            public void onStart() {

                super.onStart();

            }

            @Override
            public void onSucceed(String clientName, StuffBaseStruct stuffBaseStruct) {
                // Only a StuffCtrlStruct reply from the tip client opens the dialog. Ctrl 3130
                // gives the title and ctrl 3131 gives the body.
                if (tipClient.getClinetName().endsWith(clientName)) {
                    if (stuffBaseStruct != null && stuffBaseStruct instanceof StuffCtrlStruct) {
                        StuffCtrlStruct stuffCtrlStruct = (StuffCtrlStruct) stuffBaseStruct;

                        String title = stuffCtrlStruct.getCtrlContent(3130);// 提示标题
                        String content = stuffCtrlStruct.getCtrlContent(3131);// 提示正文

                        View contentView = LayoutInflater.from(context).inflate(R.layout.component_checkbox_content_view, null);
                        TextView contentTextView = (TextView) contentView.findViewById(com.evtanix.R.id.content);
                        contentTextView.setText(content);

                        {
                            contentTextView.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));

                            TextView textView = (TextView) contentView.findViewById(R.id.checkbox_text);
                            textView.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));

                            textView.setText(context.getResources().getString(R.string.kzz_sg_check_dialog_confrim_text));

                            CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.check_box);

                            // The dialog gets cancel and ok labels. Both buttons are then looked
                            // up by id, and their click handlers are replaced below.
                            final Dialog dialog = DialogFactory.createInteractDialog(context,
                                    title, contentView, context.getResources().getString(R.string.button_cancel),
                                    null, context.getResources().getString(R.string.button_ok));

                            // The ok button starts disabled and only the checkbox listener enables
                            // it, so the caller's listener cannot run until the box is ticked.
                            final Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
                            okBtn.setEnabled(false);// 默认按钮不可点击
                            okBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null) {

                                        dialog.dismiss();
                                        // The dialog is dismissed before the caller's listener
                                        // runs, so that listener may open its own dialog.
                                        onClickListener.onClick(v);
                                    }
                                }
                            });

                            Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);

                            cancelBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });

                            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    // Enabled and clickable are switched together. The text color
                                    // shows the state: blue when ticked, gray otherwise.
                                    okBtn.setEnabled(isChecked);
                                    okBtn.setClickable(isChecked);
                                    if (isChecked) {
                                        okBtn.setTextColor(ThemeManager.getColor(context, R.color.new_blue));
                                    } else {
                                        okBtn.setTextColor(Color.GRAY);
                                    }
                                }
                            });

                            checkBox.setChecked(false);

                            dialog.show();

                        }
                    }
                }

            }
        });

    }

    /**
     * 请求可转债申购列表
     */
    public void loadKzzData() {


        // Skipped once a table reply has been parsed. For example, after a successful load a
        // second call sends nothing until setLoaded(false) is called.
        if (!loaded) {
            // 发送请求
            MiddlewareProxy.clearRequestPageList();

            queueKzzRequest();

            // Requests are queued between the two clearRequestPageList calls and sent by this
            // flush. Clearing afterwards keeps them out of the next batch.
            MiddlewareProxy.requestFlush(true);

            MiddlewareProxy.clearRequestPageList();
        }
    }

    /**
     * 请求资产和持仓
     */
    public void loadZcData() {
        // Shares the same loaded flag as loadKzzData, so a table parsed by either path also blocks
        // this one.
        if (!loaded) {
            // 发送请求
            MiddlewareProxy.clearRequestPageList();

            queueZcRequests();

            MiddlewareProxy.requestFlush(true);

            MiddlewareProxy.clearRequestPageList();
        }
    }

    // doc 私有方法

    private void queueKzzRequest() {

        // Pools kzzClient alone. onPreExecute clears the map, onSucceed fills stockModels and the
        // map, and onPostExecute closes the progress dialog and builds the row views.
        netWorkClientPool = NetWorkClientPool.create();
        netWorkClientPool.setUseHandler(true).addClient(kzzClient).startWithCallback(new StepByStepLinstener() {

            @Override
            public void onPreExecute() {

                valueMap.clear();
            }

            @Override
            public void onPostExecute() {
                dismissProgress();

                if (layout != null) {
                    // Runs even when the reply was a text struct. In that case stockModels keeps
                    // its previous contents.
                    layout.createApplyStockView(stockModels);
                }
            }

            @Override
            public boolean onSucceed(String clientName, StuffBaseStruct stuffBaseStruct) {

                if (kzzClient.getClinetName().endsWith(clientName)) {
                    if (stuffBaseStruct != null) {

                        if (stuffBaseStruct instanceof StuffTableStruct) {
                            StuffTableStruct stuffTableStruct = (StuffTableStruct) stuffBaseStruct;

                            try {
                                // The row list is rebuilt before the cached counts are restored,
                                // because StockRecoveryData walks the freshly built stockModels.
                                loadStockTable(stuffTableStruct);

                                // 恢复之前已申购的数量
                                StockRecoveryData();

                                // 申购提示
                                String applyHint = (String) stuffTableStruct.getExtData(APPLY_HINT_ID);
                                // For example, a hint holding the two characters backslash and n
                                // becomes a real line break. A null hint is stored as null.
                                valueMap.put(KEY_APPLY_HINT, applyHint == null ? null : applyHint.replace("\\n", "\n"));

                                // 配号结果
                                String matchResult = (String) stuffTableStruct.getExtData(MATCH_RESULT_ID);
                                valueMap.put(KEY_MATCH_RESULT, matchResult);

                                // 中签结果
                                String winningResult = (String) stuffTableStruct.getExtData(WINNING_RESULT_ID);
                                valueMap.put(KEY_WINNING_RESULT, winningResult);

                                // 缴款结果
                                String payResult = (String) stuffTableStruct.getExtData(PAY_RESULT_ID);
                                valueMap.put(KEY_PAY_RESULT, payResult);

                                // setChanged is required, because Observable.notifyObservers does
                                // nothing unless the changed flag is set.
                                setChanged();
                                notifyObservers(valueMap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (stuffBaseStruct instanceof StuffTextStruct) {
                            StuffTextStruct stuffTextStruct = (StuffTextStruct) stuffBaseStruct;
                            // 文字提示
                            showTextAlert(stuffTextStruct);

                        }

                    }
                }

                return true;
            }

            /**
             * 恢复可转债的资料
             */
            private void StockRecoveryData() {
                for (KzzModel model : stockModels) {

                    // The key is the account, an underscore and the stock code. For example,
                    // account "A1" with code "X" reads "A1_X".
                    String value = dataCache.getString(account + "_" + model.mStockCode);

                    if (!TextUtils.isEmpty(value)) {

                        // Integer.valueOf throws on non-numeric text, and that exception reaches
                        // the catch in onSucceed.
                        model.mHasApplyNumber = Integer.valueOf(value);
                    }
                }
            }
        });

    }

    private void queueZcRequests() {

        netWorkClientPool = NetWorkClientPool.create();
        // Pools zcClient and chicangClient together and clears the map once, in onStart.
        netWorkClientPool.setUseHandler(true).addClient(zcClient).addClient(chicangClient).startWithResponse(new NetWorkClientPool.BaseNetWorkResponse() {


            @Override
            public void onStart() {
                super.onStart();

                valueMap.clear();
            }


            @Override
            public void onSucceed(String clientName, StuffBaseStruct stuffBaseStruct) {
                if (zcClient.getClinetName().endsWith(clientName)) {

                    if (stuffBaseStruct instanceof StuffTableStruct) {
                        StuffTableStruct stuffTableStruct = (StuffTableStruct) stuffBaseStruct;

                        try {
                            // Takes only the first value of column 36625. A null or empty column
                            // throws and is caught below, leaving the map unchanged.
                            String kyzj = String.valueOf(stuffTableStruct.getData(36625)[0]);

                            if (!TextUtils.isEmpty(kyzj)) {
                                valueMap.put(KEY_KYZJ, kyzj);
                                setChanged();
                                notifyObservers(valueMap);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else if (chicangClient.getClinetName().endsWith(clientName)) {

                    if (stuffBaseStruct instanceof StuffTableStruct) {

                        StuffTableStruct stuffTableStruct = (StuffTableStruct) stuffBaseStruct;

                        // The holdings table reuses loadStockTable, so its rows replace
                        // stockModels and set loaded to true.
                        loadStockTable(stuffTableStruct);

                        try {
                            String placed_hint = (String) stuffTableStruct.getExtData(PLACED_HINT_ID);
                            // Stored without calling notifyObservers, so observers see this value
                            // only on a later notify of the same map.
                            valueMap.put(KEY_PLACED_HINT, placed_hint);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (stuffBaseStruct instanceof StuffTextStruct) {
                        StuffTextStruct stuffTextStruct = (StuffTextStruct) stuffBaseStruct;
                        // 文字提示
                        showTextAlert(stuffTextStruct);

                    }

                    // Both steps run for any chicangClient reply, including a text reply.
                    dismissProgress();

                    if (layout != null) {
                        layout.createApplyStockView(stockModels);
                    }

                }

            }
        });

    }

    private void clearState() {
        // Resets loaded so that the next load call sends requests again.
        loaded = false;

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (stockModels != null) {
            stockModels.clear();
        }

    }

    private void showProgress() {
        // A new dialog is created only when none is showing, which keeps a second dialog from
        // stacking on one already shown.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new HXProgressDialog(context, R.style.HXNoMessageDialogStyle);
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();

            progressDialog = null;
        }
    }

    /**
     * Joins each row's buildOneKeyApplyParam with "||" and drops the trailing separator, then
     * sends the result as field 2091, with field 2017 set to "1".
     */
    private String buildRequestString(ArrayList<KzzModel> list) {

        StringBuffer codesBuffer = new StringBuffer();
        if (list != null && !list.isEmpty()) {
            for (KzzModel model : list) {
                String param = model.buildOneKeyApplyParam();
                codesBuffer.append(param);
                codesBuffer.append("||");
            }
        }

        // For example, params "A" and "B" give "A||B||", which is cut to "A||B". An empty list
        // gives "". A single empty param leaves "||", because its length is not greater than 2.
        String content = codesBuffer.length() > 2 ? codesBuffer.substring(0,
                codesBuffer.length() - 2) : codesBuffer.toString();

        String requestMessage = RequestParamFactory.getInstance().put(2091, content).put(2017, "1").parseString();

        // If the factory yields an empty string, the user is alerted and the empty string is
        // returned. Both submit methods then stop.
        if (TextUtils.isEmpty(requestMessage)) {
            if (layout != null) {
                layout.showAlertDialog(context.getString(R.string.notice), "必须选择至少一个", -1);
            }
        }

        return requestMessage;

    }

    /**
     * Returns false at the first row with mApplyNumber of zero or less, after alerting with that
     * row's name. The check happens only when a layout is attached.
     */
    private boolean validateApplyNumbers(ArrayList<KzzModel> list) {

        for (KzzModel model : list) {
            if (model.mApplyNumber <= 0) {
                if (layout != null) {

                    layout.showAlertDialog(null, String.format("请输入%s申购数量!", model.mStockName), -1);
                    return false;
                }
            }
        }

        return true;
    }

    private void showTextAlert(StuffTextStruct stuffTextStruct) {
        if (stuffTextStruct != null) {
            String title = stuffTextStruct.getCaption();
            String content = stuffTextStruct.getContent();
            // The reply id is passed to the layout along with the texts.
            int frameId = stuffTextStruct.getId();

            // A reply without content shows nothing. A missing title falls back to the notice
            // string.
            if (TextUtils.isEmpty(content)) {
                return;
            }

            if (TextUtils.isEmpty(title)) {
                title = context.getResources().getString(R.string.notice);
            }

            if (layout != null) {
                layout.showAlertDialog(title, content, frameId);
            }
        }
    }

    /**
     * Turns the column-oriented table into rows. Each field id in APPLY_STOCK_FIELD_IDS gives one
     * column, and value j of that column goes to row j.
     */
    private void loadStockTable(StuffTableStruct stuffTableStruct) {
        // Set before parsing, so even an empty table counts as loaded.
        loaded = true;

        stockModels.clear();

        if (stuffTableStruct != null) {

            int row = stuffTableStruct.getRow();
            int apply = APPLY_STOCK_FIELD_IDS.length;

            if (row > 0) {
                // For example, with 3 rows the column for id 2102 fills stockCollections[0][0]
                // through [2][0]. A missing column leaves its cells null.
                String[][] stockCollections = new String[row][apply];
                for (int i = 0; i < apply; i++) {
                    String[] ss = stuffTableStruct.getData(APPLY_STOCK_FIELD_IDS[i]);
                    if (ss != null) {

                        // A column shorter than the row count leaves its remaining cells null
                        // rather than failing.
                        for (int j = 0; j < row && j < ss.length; j++) {
                            stockCollections[j][i] = ss[j];
                        }
                    }
                }

                parseStockRows(stockCollections);
            }
        }

    }

    private void parseStockRows(String[][] collections) {
        if (collections != null) {
            for (String[] strings : collections) {
                // Rows built by loadStockTable always have the field-count length, so this check
                // passes for them.
                if (strings.length == APPLY_STOCK_FIELD_IDS.length) {
                    KzzModel model = new KzzModel();
                    model.mStockCode = strings[0];
                    model.mStockName = strings[1];
                    model.mApplyPrice = strings[2];
                    model.mApplyLimitsNumber = strings[3];
                    // The minimum defaults to "10" and is changed only by the market rule below.
                    model.mApplyMixNumber = "10";

                    try {
                        // The limit text is also parsed as the max. A null or non-numeric value is
                        // caught and leaves mApplyMaxNumber at its initial value.
                        model.mApplyMaxNumber = Integer.valueOf(strings[3]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Index 4, field 2900, is not copied into the model.
                    model.mMarket = strings[5];

                    // Only when the function switch equals 10000 and the market is "沪" does the
                    // minimum drop from "10" to "1". A null market cell keeps the default.
                    if (MiddlewareProxy.getFunctionManager().getInt("kzz_mix_number_from_market", 0) == 10000 && "沪".equals(strings[5])) {
                        model.mApplyMixNumber = "1";

                    }

                    stockModels.add(model);

                }
            }
        }
    }

    /**
     * Shows a submit reply. Nothing is shown when the layout is gone or the content is empty.
     */
    private void showTextWithModels(StuffTextStruct stuffTextStruct, ArrayList<KzzModel> applyStockList) {
        if (stuffTextStruct != null) {
            if (layout != null) {
                int id = stuffTextStruct.getId();
                String title = stuffTextStruct.getCaption();
                String content = stuffTextStruct.getContent();
                if (TextUtils.isEmpty(content)) {
                    return;
                }

                if (TextUtils.isEmpty(title)) {
                    title = context.getResources().getString(R.string.notice);
                }

                if (id == CONFIRM_DIALOG_ID) {

                    // For example, content "a||b" gives the lines "a" and "b". The title is not
                    // used for this dialog.
                    String[] lines = content.split("\\|\\|");
                    layout.showOneKeyApplyConfirmDialog(lines, applyStockList);

                } else {
                    layout.showAlertDialog(title, content, id);

                }

            }
        }
    }

    // endregion

    // region getter and setter

    public void setLoaded(boolean loaded) {
        // Lets callers force the next loadKzzData or loadZcData call to send requests again.
        this.loaded = loaded;
    }

    /**
     * Returns the live map. It is cleared and refilled by each load, so callers should not hold on
     * to its contents.
     */
    public ArrayMap<String, String> getValueMap() {
        return valueMap;
    }

    // endregion
}
