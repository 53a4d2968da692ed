package com.evtanix.android.weituo.rzrq;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.android.weituo.kcb.ShijiaManager;
import com.evtanix.android.weituo.kfsjj.KFSJJList;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import unnamed.ActionStatistics;
import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.MarketUtils;
import unnamed.PageDataHandler;
import unnamed.StockInputHelper;
import unnamed.StringUtils4;

public class RzrqTransaction extends RelativeLayout implements Component, View.OnTouchListener, DataReceiver, View.OnClickListener,
        ComponentPage, AdapterView.OnItemClickListener, StockWDMMView.SelectChangeListener, WeiTuoChicangStockList.StockSelectListener,
        KFSJJList.RepurchaseListener, CompoundButton.OnCheckedChangeListener, ComponentContainer,
        RzrqWeituoRecord.ItemClickAction, PageDataHandler, RzrqFinancingMark.ItemClickListener, RadioGroup.OnCheckedChangeListener,
        RzrqDebtQueryPage.OnMqhkItemClickListener, RzrqWeituoRecord.ItemMQHQClickListener, StockWDMMView.StockWDMMDataChangeListener {

    public AutoCompleteTextView autoStockCode;
    public EditText stockPrice, stockVolume;
    public TextView stockName, viewMaxPrice, viewMinPrice, couldbuy, tvTcCode, tvTcName;
    public Button contentBtn, content_price_sub, content_price_add, mBtnXianjiaWeituo;
    public ArrayList<TcxxItem> tcxxArrayList;
    public MyUIHandler handler;
    public EQBasicStockInfo stockInfo = null;
    public int pageType;
    public HashMap<String, String> decideMap = null;
    public String marketId;
    public String decisionCode;
    public ButtonOnClick buttonOnClick;
    public PriceChangeRequestClient client;

    public RelativeLayout mRlXianjiaLayout, mRlShijiaLayout, rlTcxx;
    public TextView tvListTip;
    public RzrqWeituoRecord rqfzhzListPage;

    public int shijiatype; // 市价类型
    public boolean mShijiaIsOn = false;

    public RzrqDebtQueryPage rzrqdebtquerypage;

    public FrameLayout weituoListFrame, dbpListFrame;

    public boolean isBuyState;

    public View mPriceTipsView;

    public StockWDMMView stockWDMMView;

    /**
     * This is -1 for the normal list, 1 for the pageType 4 detail list and 2 for the pageType 3
     * contract list.
     */
    public static int listViewStyle = -1;

    /**
     * Matches unsigned numbers such as "12" or "3.50". There is no sign, so "-5" matches as "5"
     * and ".5" matches as "5".
     */
    public static final Pattern PRICE_PATTERN = Pattern.compile("[0-9]\\d*(\\.\\d+)?");

    public Vector<String> v_sscode = new Vector<String>();
    public Vector<String> v_hscode = new Vector<String>();
    public Vector<String> v_kcbcode = new Vector<String>();
    public Vector<String> v_ssdialogNames = new Vector<String>();
    public Vector<String> v_hsdialogNames = new Vector<String>();
    public Vector<String> v_kcbdialogNames = new Vector<String>();
    public String[] ssdialogNames = null;
    public String[] hsdialogNames = null;
    public String[] kcbdialogNames = null;
    public int fundNameIndex = 0; //当前选中的市价委托方式

    //弹出窗口
    public PopupWindow popupWindow;
    //下拉框布局
    public HexinSpinnerExpandView hexinSpinnerExpandView;

    public boolean isDbpBuyPage;
    public boolean isDbpSellPage;

    public boolean isRQMCPage;

    public double subValue = 0.01;

    public String htbh;

    public boolean isMQHKByHy = false;

    public boolean isShowTcName = true;
    public boolean singleCheckBoxType = true;
    public boolean isFirst2ShijiaWithourProtectPriceChange;
    public boolean isFromVolumeChangeBtn = false;
    public boolean mIsGoToQueryPage = false;

    public class ErrorInfo {

        public int code;
        public String message;
    }

    /**
     * Shows the five-level quote panel and the stock name beside the code field.
     */
    private void shrinkAET() {
        stockWDMMView.setVisibility(VISIBLE);
        stockName.setVisibility(VISIBLE);
    }

    /**
     * Hides the quote panel and the name so the code field has the row to itself.
     */
    private void stretchAET() {
        stockWDMMView.setVisibility(GONE);
        stockName.setVisibility(GONE);
    }

    /**
     * 修改价格输入按钮样式
     */
    private void setJiaoyiUnitAdapterTheme() {
        // Both branches differ only in the buy or sell drawable. The step label always shows
        // subValue, for example "0.01".
        if (isBuyState) {
            content_price_sub.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(), R.drawable.jiaoyi_buy_minus_bg_adapter));
            content_price_sub.setText(subValue + "");
            content_price_sub.setTextSize(10);
            content_price_sub.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        } else {
            content_price_sub.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg_adapter));
            content_price_sub.setTextSize(10);
            content_price_sub.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            content_price_sub.setText(subValue + "");
        }
        if (isBuyState) {
            content_price_add.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(), R.drawable.jiaoyi_buy_plus_bg_adapter));
            content_price_add.setText(subValue + "");
            content_price_add.setTextSize(10);
            content_price_add.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        } else {
            content_price_add.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg_adapter));
            content_price_add.setText(subValue + "");
            content_price_add.setTextSize(10);
            content_price_add.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        }
    }

    private void setStockVolume(boolean isAddVolume) {
        // With no stock code, the volume buttons do nothing.
        if(TextUtils.isEmpty(autoStockCode.getText().toString())) {
            return;
        }
        // The flag is raised before the quantity is applied, so it is already set while the volume
        // field changes.
        isFromVolumeChangeBtn = true;
        StockInputHelper.applyQuantity(stockVolume, isAddVolume, stockInfo);
    }

    /**
     * 显示下拉列表
     */
    private void showTcxxList() {
        // There is no popup when no entries have been loaded.
        if (tcxxArrayList == null || tcxxArrayList.size() < 1) {
            return;
        }
        //下拉列表布局视图
        hexinSpinnerExpandView = (HexinSpinnerExpandView) LayoutInflater.from(getContext())
                .inflate(R.layout.component_weituo_login_yyb_list, null);
        //组装列表显示文字
        String[] mItems = new String[tcxxArrayList.size()];
        for (int i = 0; i < tcxxArrayList.size(); i++) {
            if (isShowTcName) {
                // The label reads "first second" when names are shown, and only second otherwise.
                mItems[i] = tcxxArrayList.get(i).first + " " + tcxxArrayList.get(i).second;
            } else {
                mItems[i] = tcxxArrayList.get(i).second;
            }
        }

        hexinSpinnerExpandView.setAdapter(getContext(), mItems, 0, new HexinSpinnerExpandView.SpinnerItemListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id, int gravity) {
                popupWindow.dismiss();
                if (isShowTcName) {
                    tvTcName.setText(tcxxArrayList.get(position).first);
                }
                tvTcCode.setText(tcxxArrayList.get(position).second);
                // A refresh is requested only when a full six-character code and a price are both
                // present.
                if (autoStockCode.getText().toString().length() == 6 && client != null && stockPrice.getText().toString().length() > 0) {
                    client.request();
                }
            }
        });
        //建立下拉框并设定尺寸
        popupWindow = new PopupWindow(rlTcxx);
        float popwindowLeftMargin = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        float popwindowTopMargin = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        // The popup is two margins wider than the anchor and is shown one margin to its left, so
        // it overhangs both sides equally. For example, a 300px anchor with a 10px margin gives a
        // 320px popup starting at -10.
        popupWindow.setWidth(rlTcxx.getWidth() + (int) (popwindowLeftMargin * 2));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set, even a transparent one, so that outside touches can
        // dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(hexinSpinnerExpandView);

        popupWindow.showAsDropDown(rlTcxx, -(int) popwindowLeftMargin, -(int) popwindowTopMargin);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The spinner view is dropped on dismiss, and the next call inflates a fresh one.
                hexinSpinnerExpandView.clearData();
                hexinSpinnerExpandView = null;
            }
        });
    }

    /**
     * Converts a decimal string to hex, for example "255" → "ff". Empty or non-integer input gives
     * "".
     */
    private String toHexString(String orgin) {
        if (!TextUtils.isEmpty(orgin)) {
            try {
                return Integer.toHexString(Integer.parseInt(orgin));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public class TcxxItem {
        public String first;
        public String second;

        /**
         * The private constructor means only the outer class creates entries.
         */
        private TcxxItem() {
        }
    }

    private void toQueryPage() {
        mIsGoToQueryPage = true;
        // The default target is frame 2670. The dbp buy and sell pages redirect to 2658. For
        // pageType 3 the target is 3331 and no parameter is set.
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2670);
        EQGotoParam g1 = null;
        if (pageType == 1) {
            if (isDbpBuyPage) {
                g1 = new EQGotoParam(0, 2659);
                gotoFrameAction.setGotoFrameId(2658);
            } else {
                g1 = new EQGotoParam(5, 2670);
            }
        } else if (pageType == 2) {
            if (isDbpSellPage) {
                g1 = new EQGotoParam(0, 2660);
                gotoFrameAction.setGotoFrameId(2658);
            } else {
                g1 = new EQGotoParam(5, 2671);
            }
        } else if (pageType == 3) {
            gotoFrameAction.setGotoFrameId(3331);
        }

        gotoFrameAction.setParam(g1);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    private void specifiedContract(boolean isSpecified) {
        // Switching list mode always resets the selected row, and also the contract number for
        // pageType 3.
        if (pageType == 3) {
            rzrqdebtquerypage.setMQHKHY(isSpecified);
            rzrqdebtquerypage.sendRefreshRequest();
            RzrqDebtQueryPage.listViewSelPos = -1;
            if (!singleCheckBoxType) {
                RzrqDebtQueryPage.listViewSelPosStr = "/-1/";
            }
            htbh = null;
            if (isSpecified) {
                // listViewStyle is static, so this mode is shared by every instance.
                listViewStyle = 2;
            } else {
                listViewStyle = -1;
            }
        } else if (pageType == 4) {
            rqfzhzListPage.setIsMx(isSpecified);
            rqfzhzListPage._request();
            RzrqWeituoRecord.listViewSelPos = -1;
            if (isSpecified) {
                // While the contract list is shown, the order inputs are cleared and code entry is
                // disabled. Stock data then comes from the chosen contract.
                autoStockCode.setText("");
                stockPrice.setText("");
                stockVolume.setText("");
                stockName.setText("股票名称");
                viewMinPrice.setText("");
                viewMaxPrice.setText("");
                couldbuy.setText("");
                if (mPriceTipsView != null && mPriceTipsView.getVisibility() == VISIBLE) {
                    mPriceTipsView.setVisibility(View.GONE);
                }
                stockWDMMView.requestStopRealTimeData();
                listViewStyle = 1;
            } else {
                listViewStyle = -1;
            }
            autoStockCode.setEnabled(!isSpecified);
        }
        if (isSpecified) {
            hideSoftKeyboard(); //弹出专用合同列表时，关闭键盘
            isMQHKByHy = true;
            tvListTip.setVisibility(View.VISIBLE);
        } else {
            isMQHKByHy = false;
            tvListTip.setVisibility(View.GONE);
            // Leaving contract mode reloads the quote for any code still in the field.
            String code = autoStockCode.getText().toString();
            if (!"".equals(code)) {
                requestEditStockCode(code);
            }
        }

    }

    /**
     * 设置市价交易类型
     */
    private void setDeciSelection() {
        // The vectors only ever grow here, so they must be emptied first or a second call would
        // append duplicate entries.
        clearDecideCodeAndNames();
        // decideMap must be non-null before this is called.
        String hsCode = decideMap.get("marketdeicde1");
        String ssCode = decideMap.get("marketdeicde0");
        String kcbCode = decideMap.get("marketdeicdekcb");
        if (ssCode != null) {
            // Each market string is read as alternating code|name pairs. Even positions go to the
            // code vector and odd positions to the name vector. For example, "a|A|b|B" gives codes
            // [a, b] and names [A, B]. An odd count leaves one extra code with no name.
            String[] codes = ssCode.split("\\|");
            for (int i = 0; i < codes.length; i++) {
                if (i % 2 == 0) {
                    v_sscode.add(codes[i]);
                } else {
                    v_ssdialogNames.add(codes[i]);
                }
            }
        }
        if (hsCode != null) {
            String[] codes = hsCode.split("\\|");
            for (int i = 0; i < codes.length; i++) {
                if (i % 2 == 0) {
                    v_hscode.add(codes[i]);
                } else {
                    v_hsdialogNames.add(codes[i]);
                }
            }
        }
        if (kcbCode != null) {
            String[] codes = kcbCode.split("\\|");
            for (int i = 0; i < codes.length; i++) {
                if (i % 2 == 0) {
                    v_kcbcode.add(codes[i]);
                } else {
                    v_kcbdialogNames.add(codes[i]);
                }
            }
        }

        // A names array is only rebuilt when its vector has entries. If a market has no names, its
        // array is left as it was.
        if (v_ssdialogNames != null && v_ssdialogNames.size() > 0) {
            ssdialogNames = new String[v_ssdialogNames.size()];
            v_ssdialogNames.toArray(ssdialogNames);
        }
        if (v_hsdialogNames != null && v_hsdialogNames.size() > 0) {
            hsdialogNames = new String[v_hsdialogNames.size()];
            v_hsdialogNames.toArray(hsdialogNames);
        }
        if (v_kcbdialogNames != null && v_kcbdialogNames.size() > 0) {
            kcbdialogNames = new String[v_kcbdialogNames.size()];
            v_kcbdialogNames.toArray(kcbdialogNames);
        }
    }

    /**
     * 选择对应的市价类型
     *
     * @param which
     */
    private void setShijiaSelection(int which) {
        if (marketId == null) {
            return;
        }
        // which indexes both the names array and the matching code vector. This relies on the
        // pairing from setDeciSelection, so the two stay aligned only while every code has a name.
        fundNameIndex = which;
        // Market "1" picks between the KCB list and the hs list by the stock. Market "0" uses the
        // ss list. Any other market id only records the index.
        if (marketId.equals("1")) {
            if (MarketUtils.isKcbInfo(stockInfo)) {
                if (kcbdialogNames != null) {
                    contentBtn.setText(kcbdialogNames[fundNameIndex]);
                    decisionCode = v_kcbcode.elementAt(fundNameIndex);
                }
            } else {
                if (hsdialogNames != null) {
                    contentBtn.setText(hsdialogNames[fundNameIndex]);
                    decisionCode = v_hscode.elementAt(fundNameIndex);
                }
            }
        } else if (marketId.equals("0")) {
            if (ssdialogNames != null) {
                contentBtn.setText(ssdialogNames[fundNameIndex]);
                decisionCode = v_sscode.elementAt(fundNameIndex);
            }
        }
    }

    /**
     * 设置表格数据
     *
     * @param stuffTableStruct
     */
    private void setTcxxTableData(StuffTableStruct stuffTableStruct) {
        // first comes from column 2002 and second from column 2001. Both arrays must hold at least
        // getRow() entries.
        int size = stuffTableStruct.getRow();
        String[] tccode = stuffTableStruct.getData(2002);
        String[] tcstr = stuffTableStruct.getData(2001);

        tcxxArrayList.clear();
        for (int i = 0; i < size; i++) {
            TcxxItem tc = new TcxxItem();
            tc.first = tccode[i];
            tc.second = tcstr[i];
            tcxxArrayList.add(tc);
        }
        String tcstrinfo = getResources().getString(R.string.rzrq_rztc);
        if (pageType == 2) {
            tcstrinfo = getResources().getString(R.string.rzrq_rqtc);
        }
        // The first row becomes the default selection. With no rows, the code is blank and the
        // label falls back to the financing or lending title.
        if (size > 0) {
            if(isShowTcName){
                tvTcName.setText(tccode[0]);
            }else{
                tvTcName.setText(tcstrinfo);
            }
            tvTcCode.setText(tcstr[0]);
        } else {
            tvTcCode.setText("");
            tvTcName.setText(tcstrinfo);
        }
    }

    /**
     * 还原页面数据
     *
     * @param resetAll
     */
    public void clear(boolean resetAll) {
        // Delegates with true as the second flag.
        clear(resetAll, true);
    }

    private void shijiaweituo(boolean xianjia) {
        // When shijiatype is 10000, switching order mode does nothing.
        if (shijiatype == 10000) {
            return;
        }
        if (!xianjia) {
            mShijiaIsOn = true;
            // The placeholder text means no stock is loaded yet, so there is no market list to
            // pick from.
            if (!stockName.getText().equals("股票名称")) {
                setShijiaSelection(ShijiaManager.DEFAULT_INDEX);
            }
            hideSoftKeyboard();
            mRlXianjiaLayout.setVisibility(View.GONE);
            // KCB stocks outside the RQMC page keep the price row for a protection price. The
            // field is cleared and re-hinted, and only the limit-order button is hidden.
            if (MarketUtils.isKcbInfo(stockInfo) && !isRQMCPage) {
                mRlXianjiaLayout.setVisibility(View.VISIBLE);
                mBtnXianjiaWeituo.setVisibility(View.GONE);
                stockPrice.setText("");
                stockPrice.setHint(getContext().getResources().getString(R.string.kcb_transaction_protection_price_tips));
                isFirst2ShijiaWithourProtectPriceChange = true;
            }
            mRlShijiaLayout.setVisibility(View.VISIBLE);
            String code = autoStockCode.getText().toString();
            // Stock data is requested again after the mode switch so the page refreshes for the
            // new mode.
            if (!"".equals(code)) {
                requestEditStockCode(code);
            }
        } else {
            toXianJia();
            String code = autoStockCode.getText().toString();
            if (!"".equals(code)) {
                requestEditStockCode(code);
            }
        }
    }

    private void toXianJia() {
        // On the RQMC page the limit layout is never restored and mShijiaIsOn is left unchanged.
        if (isRQMCPage) {
            return;
        }
        mShijiaIsOn = false;
        mRlXianjiaLayout.setVisibility(View.VISIBLE);
        mBtnXianjiaWeituo.setVisibility(View.VISIBLE);
        stockPrice.setHint(getContext().getResources().getString(R.string.price));
        mRlShijiaLayout.setVisibility(View.GONE);
    }

    /**
     * 展示自定义合同确认对话框
     */
    private void showCustomHtcDialog(String content) {
        final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), "合同确认", (CharSequence) content, "取消", "确定");
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    // Confirming jumps to frame 3924 before the dialog closes.
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3924));
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 展示合同确认对话框
     */
    private void showHtComfirmDialog() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.page_weituo_rzrq_htcomfirm_dialog, null);
        final HexinDialog dialog = DialogFactory.createSequenceViewDialog(getContext(), v);
        ((Button) v.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3924));
                    dialog.dismiss();
                }
            }
        });
        ((Button) v.findViewById(R.id.cancel_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        if (dialog != null) {
            dialog.show();
        }
    }

    private void showNewSjwtDialog(String[] options) {
        if (options.length > 0) {
            String title = getResources().getString(R.string.title_sjwtfs_dialog);
            String leftButtonString = getResources().getString(com.mylibrary.R.string.cancel);
            // The current fundNameIndex is preselected. An empty options array shows no dialog.
            DialogFactory.createSingleChoiceDialog(getContext(), title, options, leftButtonString, fundNameIndex,
                    buttonOnClick).show();
        }
    }

    /***
     * 提示开通选择弹框
     * @param message
     * @param codes 判断是哪个账户为标识。
     */
    private void showOpenPermissionDialog(String message, String codes) {
        // The "kcb" account opens page 104. Any other value opens page 102.
        int fid;
        if ("kcb".equals(codes)) {
            fid = 104;
        } else {
            fid = 102;
        }
        final int finalPageid = fid;
        final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), "提示信息", (CharSequence) message, "取消", "去开通");

        Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActionStatistics.jumpPageById(getContext(), finalPageid);
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 刷新五档买卖盘数据
     *
     * @param stockInfo
     */
    private void stockWDMMViewRefresh(EQBasicStockInfo stockInfo) {
        // Old quotes are cleared before the new stock is set and requested, so the previous
        // stock's levels are never shown against the new one.
        stockWDMMView.clearData();
        stockWDMMView.setStockInfo(stockInfo);
        stockWDMMView.request();
    }

    /**
     * 从目标控件文本中提取价格并填入委托价格
     *
     * @param targetView
     */
    private void writePrice(TextView targetView) {
        // In market-price mode the price field is only used for KCB stocks, which keep a
        // protection price, so other stocks ignore taps on quote prices.
        if (mShijiaIsOn && !MarketUtils.isKcbInfo(stockInfo)) {
            return;
        }
        if (targetView == null) {
            return;
        }
        String targetStr = targetView.getText().toString();
        // Placeholder quotes containing "--" carry no usable price.
        if (TextUtils.isEmpty(targetStr) || targetStr.contains("--")) {
            return;
        }
        Matcher matcher = PRICE_PATTERN.matcher(targetStr);
        String limitValue = "-1";
        // Takes the first unsigned decimal in the text, so "涨停 10.25" yields "10.25". If nothing
        // matches, "-1" is what goes to the legality check.
        if (matcher.find() && matcher.group() != null) {
            limitValue = matcher.group();
        }
        if (HexinUtils.isMaxMinPriceLegal(limitValue)) {
            stockPrice.setText(limitValue);
        }
    }

    private int transFormate(String value) {
        if (!StringUtils4.isNumerical(value)) {
            return 0;
        }
        int val = 0;
        if (!StringUtils4.isInteger(value)) {
            // The float cast drops the fraction before rounding, so "199.99" becomes 199 and then
            // 100.
            val = (int) (Float.parseFloat(value));
        } else {
            val = Integer.parseInt(value);
        }
        // Rounds down to a whole multiple of 100, for example "1234.9" → 1234 → 1200. Text that is
        // not numerical gives 0. Java's % keeps the sign of the dividend, so -150 becomes -100,
        // not -200.
        return val - val % 100;
    }


    private void showRQMCpage() {
        // The flag is set before the list frames swap and message 11 is posted.
        isRQMCPage = true;
        weituoListFrame.setVisibility(View.GONE);
        dbpListFrame.setVisibility(View.VISIBLE);
        handler.sendEmptyMessage(11);
    }
}
