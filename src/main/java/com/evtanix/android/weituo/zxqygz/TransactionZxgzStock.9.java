package com.evtanix.android.weituo.zxqygz;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.plat.android.R;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeDataManager;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;

/**
 * 持有股买入、卖出页面
 */
public class TransactionZxgzStock extends RelativeLayout implements Component, DataReceiver, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, StockWDMMView.SelectChangeListener,
        WeiTuoChicangStockListZxgz.StockSelectListener, ComponentPage,
        ComponentContainer, HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener, TitleBar.BackActionListener,
        StockWDMMView.StockWDMMDataChangeListener {

    public static final String TAG;

    /**
     * 界面上的控件
     */
    public AutoCompleteTextView mTvAutoStockCode;

    public StockWDMMView mStockWDMMView;

    public EditText mEtStockPrice;

    public EditText mEtStockVolume;

    public RelativeLayout mRlTransaction;

    public EditText etStockProtectedPrice;// 保护价格
    public TextView mTvAvailableTransaction;

    public LinearLayout mLlAvailableTransaction;

    public TextView mTvAvailableTransactionVolume;

    public TextView mTvAvailableTransactionNumber;

    public TextView mTvAvailableTransactionUnit;

    public String mStrMaxAvailableBuyValue;

    public String mStrUnit;

    /**
     * A single space is the button text that means no declaration type is chosen.
     */
    public String[] mDeclarationTypeValueDefault = {" "};

    public MyUIHandler mHandler;

    public PriceChangeRequestClient mClient;

    public boolean mIsNotFromZrfsChange;
    public boolean mIsPriceChangeFormHQQuery;

    public boolean mIsStockInfoRequestSuccessful;

    /**
     * Static, so the stock info is shared by every instance of this page.
     */
    public static EQBasicStockInfo mStockInfo; // 保存股票信息

    public boolean mIsBuyState;// 标记买卖状态
    public boolean mIsFromBackground;// 是否来自后台

    public Dialog sbfsDialog;// 申报方式
    public List<LxjjSblxModel> lxjjSblxModelList; // 申报类型
    public int lxjjSblxIndex;// 申报类型所在位置

    public Dialog shiJiaDialog;// 市价委托

    public List<SjclItem> sjclList; // 市价处理
    public Button spinnerShijiaWeituo;
    public int sjclIndex = 0;
    public int mWjstype;

    /**
     * 市价处理项目
     */
    public class SjclItem {
        public String first;
        public String second;

        private SjclItem() {}
    }

    /**
     * 申报类型模型，由“代码_买入提示_卖出标题”解析而来
     */
    public class LxjjSblxModel {
        public String code;// 申报类型代码
        public String buyLabel;// 买入提示
        public String saleTitle;// 卖出标题

        /**
         * msg must split on "_" into at least three parts, e.g. "1_买入_卖出"; fewer throw
         * ArrayIndexOutOfBoundsException, and extra parts are ignored.
         */
        public LxjjSblxModel(final String msg) {
            final String[] temp = msg.split("_");
            code = temp[0];
            buyLabel = temp[1];
            saleTitle = temp[2];
        }
    }

    public TransactionZxgzStock(Context context, AttributeSet set) {
        super(context, set);
        init(context, set);
    }

    public TransactionZxgzStock(Context context) {
        super(context);
    }

    @Override
    public void request() {
        // A missing runtime manager skips the login check and continues as if logged in.
        final RuntimeDataManager mruntimedatamanager = MiddlewareProxy.getmRuntimeDataManager();
        if (mruntimedatamanager != null) {
            final boolean mislogin = mruntimedatamanager.isLoginState();
            if (!mislogin) {
                gotoWeituoLoginFirst();
                return;
            }
        }
        if (mStockInfo != null) {
            mStockWDMMView.setStockInfo(mStockInfo);
            mStockWDMMView.request();
            // Coming back from the background after a successful stock info request re-requests by
            // code directly. Otherwise the code goes to the handler as message 3.
            if (mIsFromBackground && mIsStockInfoRequestSuccessful) {
                final String stockCode = mStockInfo.mStockCode;
                requestEditStockCode(stockCode);
            } else {
                final Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = mStockInfo.mStockCode;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 申报方式选择
     */
    public void showLxjjSblxDialog() {
        // Labels come from buyLabel when buying and from saleTitle when selling; the index lines
        // up with getLxjjSblxModelList.
        final List<LxjjSblxModel> sblxModelList = getLxjjSblxModelList();
        final String[] sblxValues = new String[sblxModelList.size()];
        for (int i = 0; i < sblxModelList.size(); i++) {
            if (mIsBuyState)// 买入
            {
                sblxValues[i] = sblxModelList.get(i).buyLabel;
            } else // 卖出
            {
                sblxValues[i] = sblxModelList.get(i).saleTitle;
            }
        }

        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        Logger2.debug(TAG, "BUTTON_POSITIVE");
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        Logger2.debug(TAG, "BUTTON_NEGATIVE");
                        break;
                }
                // Negative values are the dialog's buttons; only a list item tap (index 0 or more)
                // is handled.
                if (which >= 0) {
                    dialog.dismiss();

                    // Choosing the already selected type changes nothing.
                    if (lxjjSblxIndex != which) {
                        onLxjjSblxSelected(which);
                        if (isLxjjShijiaSblx()) {
                            mTvAvailableTransactionVolume.setVisibility(View.INVISIBLE);
                        }
                        // A new declaration type invalidates the entered price, volume, protected
                        // price and the shown amount, so all are reset.
                        mEtStockPrice.setText("");
                        mEtStockVolume.setText("");
                        etStockProtectedPrice.setText("");
                        if (mIsBuyState) {
                            mTvAvailableTransaction.setText("可买--");
                        } else {
                            mTvAvailableTransaction.setText("可卖--");
                        }
                        mTvAvailableTransactionNumber.setVisibility(View.INVISIBLE);
                        mTvAvailableTransactionUnit.setVisibility(View.INVISIBLE);
                        mIsNotFromZrfsChange = false;
                        final String stockCode = mTvAutoStockCode.getText().toString();
                        // 请求最大可买卖
                        if (stockCode.length() > 5) {
                            requestEditStockCode(stockCode);
                        }
                    }
                }
            }
        };
        sbfsDialog = createSingleChoiceDialog(getResources().getString(R.string.title_zxqygz_sblx_dialog),
                sblxValues, lxjjSblxIndex, listener);
        sbfsDialog.show();
    }

    public void showShiJiaDialog() {
        // Without market-price handling items, no dialog is shown.
        if (sjclList == null || sjclList.isEmpty()) {
            return;
        }
        String[] labels = new String[sjclList.size()];
        for (int i = 0; i < sjclList.size(); i++) {
            labels[i] = sjclList.get(i).first;
        }
        final DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which >= 0) {
                    // The index is stored before the request, so getPriceChangeParam reads the new
                    // item's key.
                    sjclIndex = which;
                    spinnerShijiaWeituo.setText(sjclList.get(sjclIndex).first);
                    dialog.dismiss();
                    // The client is created lazily on the first choice and reused afterwards.
                    if (mClient == null) {
                        mClient = new PriceChangeRequestClient();
                    }
                    mClient.request();
                }
            }
        };
        shiJiaDialog = createSingleChoiceDialog(getResources().getString(R.string.title_sjwtfs_dialog), labels, sjclIndex,
                l);
        shiJiaDialog.show();

    }

    private void showAlertDialogMessage(String errorMsg) {
        // An empty message shows no dialog.
        if (TextUtils.isEmpty(errorMsg)) {
            return;
        }
        final String title = getResources().getString(R.string.system_info);
        final String okButtonTxt = getResources().getString(
                R.string.button_ok);
        final Dialog alertDialog = DialogFactory.createAlertDialog(getContext(), title, errorMsg, okButtonTxt);
        Button saveBtn = (Button) alertDialog.findViewById(R.id.ok_btn);
        // 事件监听
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        };
        saveBtn.setOnClickListener(listener);
        alertDialog.show();
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void lock() {}

    @Override
    public void onActivity() {}

    @Override
    public void onComponentContainerRemove() {}

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {}

    @Override
    public void unlock() {}

    private void updateBtnColor(boolean isBuy, boolean bEnable) {
        // A disabled button is also made unclickable; the background depends on isLxjjStock in
        // both states.
        if (!bEnable) {
            // 不可点击的样式
            if (isLxjjStock()) {
                mRlTransaction.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.weituo_zxqygz_unclickable));
            } else {
                mRlTransaction.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.weituo_zxqygz_gray));
            }
            mRlTransaction.setClickable(false);
        } else {
            if (isBuy) {
                if (isLxjjStock()) {
                    mRlTransaction.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                            R.drawable.weituo_zxqygz_buy_red_new));
                } else {
                    mRlTransaction.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                            R.drawable.selector_weituo_zxqygz_buy));
                }
            } else {
                if (isLxjjStock()) {
                    mRlTransaction.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                            R.drawable.weituo_zxqygz_sale_blue_new));
                } else {
                    mRlTransaction.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                            R.drawable.selector_weituo_zxqygz_sale));
                }
            }
            mRlTransaction.setClickable(true);
        }
    }

    /**
     * 价格变化时延迟请求最大可买、可卖数量
     */
    public class PriceChangeRequestClient implements DataReceiver {
        public ScheduledFuture<?> taskFuture = null;
        public String requestStockPrice;
        /**
         * Debounce delay, in milliseconds, between the last price change and the request.
         */
        public long delay = 200;
        public TimeUnit unit = TimeUnit.MILLISECONDS;

        /**
         * Unregisters from InstanceRegistry and cancels any pending delayed request, so no further
         * request is sent for this client.
         */
        public void onRemove() {
            InstanceRegistry.unregister(this);
            Logger2.info("AM_TRADE", "Transaction_PriceChangeRequestClient_onRemove:taskFuture=" + taskFuture);
            ThreadPoolManager.cancel(taskFuture, true);
            taskFuture = null;
        }

        /**
         * Returns -1 when the registry queue is full; the exception is only printed.
         */
        private int getPriceChangeInstanceId() {
            int instanceId = -1;
            try {
                instanceId = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        private String getPriceChangeParam() {
            final String price = getCurrentPriceEditText().getText().toString();
            final String modelStr = ((TextView) findViewById(R.id.btn_transaction)).getText().toString();
            // Returning null here tells requestByPrice to skip the request while the button shows
            // mDeclarationTypeValueDefault[0].
            if (mDeclarationTypeValueDefault != null && mDeclarationTypeValueDefault.length > 0) {
                if (modelStr.equals(mDeclarationTypeValueDefault[0])) {
                    return null;
                }
            }
            final RequestParams requestParams = RequestParamFactory.create();
            requestParams.put(36714, mTvAutoStockCode.getText().toString());
            requestParams.put(36716, price);
            requestParams.put(35331, modelStr);
            if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
                requestParams.put(2020, "gkfxyw");
            }

            // The bounds check keeps a stale sjclIndex from reading past a shorter list.
            if (isLxjjShijiaSblx() && sjclList != null && sjclIndex < sjclList.size()) {
                final String key = sjclList.get(sjclIndex).second;
                requestParams.put(2213, key);
            }
            return requestParams.parseString();
        }

        @Override
        public void receive(StuffBaseStruct arg0) {
            Logger2.debug("KOP", "PriceChangeRequestClient receive()");
            if (arg0 instanceof StuffCtrlStruct) {
                final StuffCtrlStruct rs = (StuffCtrlStruct) arg0;
                final int ctl_id_buy = 36614;
                final int ctl_id_sale = 36620;
                int ctl_id_price = ctl_id_buy; // （最大可买）
                if (!mIsBuyState) {
                    ctl_id_price = ctl_id_sale; // （最大可卖）
                }
                mStrMaxAvailableBuyValue = rs.getCtrlContent(ctl_id_price);
                if (mStrMaxAvailableBuyValue != null) {
                    // The content holds newline-separated parts. "\n\n100" gives ["", "", "100"],
                    // so the value is "100" and the unit is 股. "x\n200\n份" gives the value "200"
                    // and the unit "份". Trailing empty parts are dropped by split, so "x\n300\n"
                    // has two parts and gives "300" with 股.
                    final String[] array = mStrMaxAvailableBuyValue.split("\n");
                    if (array.length > 2) {
                        if (TextUtils.isEmpty(array[0]) && TextUtils.isEmpty(array[1])) {
                            mStrMaxAvailableBuyValue = array[2];
                            mStrUnit = "股";
                        } else {
                            mStrMaxAvailableBuyValue = array[1];
                            mStrUnit = array[2];
                        }
                    } else {
                        // With a single part, the value stays the whole string; only the unit
                        // falls back to 股.
                        if (array.length > 1) {
                            mStrMaxAvailableBuyValue = array[1];
                        }
                        mStrUnit = "股";
                    }
                    if (mLlAvailableTransaction != null) {
                        // View.post runs the view updates on the UI thread's message queue.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // An empty price means no amount can be shown, except for
                                // market-price declaration types, which need no price.
                                if (getCurrentPriceEditText().getText().length() == 0 && !isLxjjShijiaSblx()) {
                                    if (mIsBuyState) {
                                        mTvAvailableTransaction.setText("可买--");
                                    } else {
                                        mTvAvailableTransaction.setText("可卖--");
                                    }
                                    mTvAvailableTransactionNumber.setVisibility(View.INVISIBLE);
                                    mTvAvailableTransactionUnit.setVisibility(View.INVISIBLE);
                                } else {
                                    // When mWjstype is 0, the unit is always 份, overriding
                                    // whatever the reply carried.
                                    if (mWjstype == 0) {
                                        mStrUnit = "份";
                                    }
                                    final String nowPrice = getCurrentPriceEditText().getText().toString();
                                    // A reply is shown only if the price box still holds the price
                                    // it was requested for, so a late reply for an older price is
                                    // dropped.
                                    if (nowPrice.equals(requestStockPrice)) {
                                        Message msg = mHandler.obtainMessage(
                                                12, mStrMaxAvailableBuyValue);
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void request() {

        }

        public void requestByPrice(String stockPrice) {
            this.requestStockPrice = stockPrice;
            // This flag is a one-shot skip: the next price change after it is set sends no
            // request, and the flag is cleared.
            if (mIsPriceChangeFormHQQuery) {
                mIsPriceChangeFormHQQuery = false;
                return;
            }
            // 请求股票代码对应的最大可买、卖
            final String paramString = getPriceChangeParam();
            // A null parameter string means the declaration button still shows the default text,
            // so no request is sent.
            if (paramString == null) {
                return;
            }

            final Runnable task = new Runnable() {
                @Override
                public void run() {
                    // The instance is registered when the task runs, not when it is scheduled. A
                    // full registry yields the id -1.
                    MiddlewareProxy.request(2682, mIsBuyState ? 21782 : 21781, getPriceChangeInstanceId(),
                            paramString, true, false);
                }
            };
            // Cancelling the pending task before scheduling a new one means rapid price edits
            // within the 200 ms delay send only the last request.
            ThreadPoolManager.cancel(taskFuture, true);
            // 创建并执行在给定延迟后启用的ScheduledFuture。
            taskFuture = ThreadPoolManager.getScheduler().schedule(task, delay, unit);
        }
    }

}
