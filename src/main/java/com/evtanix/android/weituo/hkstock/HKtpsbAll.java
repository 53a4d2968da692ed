/*
 * Implements a voting form: the user picks a stock from a drop-down list, the announcement and
 * bill numbers are filled in from server replies, and the votes for, against and abstaining are
 * submitted. The stock list arrives either as a multi-column table reply or as a JSON resource
 * reply. Either way it fills mArray, which MyAdapter shows in a popup anchored on the stock row.
 * Picking a row runs clearData and then updateItem, which stores the current* fields and sends
 * request 21631. The control reply to that request fills the stock name, the announcement number,
 * the bill number and the market flag. When the request-driven flag is on, a one-column table
 * reply supplies the announcement list, and sendYabhRequest then asks for the matching bills.
 * Submitting sends request 21624. A text reply with id 3016 opens a confirm dialog, whose OK
 * button sends 21616 and clears the form; any other text reply is shown as a prompt.
 */
package com.evtanix.android.weituo.hkstock;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ResponseParser;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * 港股通投票
 */

public class HKtpsbAll extends MRelativeLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener, ComponentContainer {

    /**
     * Anchor for the stock drop-down popup; its width sets the popup width in getmPopWindow.
     */
    public LinearLayout stockCodeLl;// 证券选择

    public TextView stockCodeTv;// 证券代码

    /**
     * Hidden by clearData and shown again by handleCtrlDataReply once resKey holds a flag
     * drawable.
     */
    public ImageView flagImg;// 市场

    public EditText ggbhEt;// 公告编号

    public EditText yabhEt;// 议案编号

    public EditText zcslEt;// 赞成数量

    public EditText fdslEt;// 反对数量

    public EditText fqslEt;// 弃权数量

    /**
     * Content of the string-list popup. A new one is inflated on each showListPopWindow call and
     * set to null when that popup is dismissed. Its tag, copied from the target field, decides
     * which field a picked entry fills.
     */
    public HexinSpinnerExpandView hexinSpinnerExpandView;

    public Button okBtn;

    // 证券代码
    public final int DATA_ID_STOCK_CODE = 2102;

    // 市场代码
    public final int DATA_ID_MARKET_CODE = 2167;

    // 公告编号
    public final int DATA_ID_PUBLIC_CODE = 2622;

    // 议案编号
    public final int DATA_ID_BILL_CODE = 2135;

    /**
     * Bill numbers, taken from control id 2004 split on "|". sendYabhRequest sets this to null, so
     * the bill arrow does nothing until the next control reply arrives.
     */
    public String[] yabhList;// 议案

    /**
     * Announcement numbers from a one-column table reply; the announcement arrow opens a popup
     * over this list.
     */
    public String[] ggbhList;// 公告编号

    public boolean isGgbhYabhFromRequest;

    /**
     * Drawable id for the market flag, set by updateItem for market codes "9" and "8". It stays 0
     * until one of those codes is seen, and handleCtrlDataReply shows the flag only when it is
     * positive.
     */
    public int resKey;

    // 为true时不校验赞成、反对、弃权数量
    public boolean IsTpsbNotNeedCheck;

    /**
     * Columns the table-reply loop copies into each StockItem. Each case writes its own field, so
     * the order of this array does not change the result.
     */
    public final int[] IDS = {DATA_ID_STOCK_CODE, DATA_ID_MARKET_CODE, DATA_ID_PUBLIC_CODE,
            DATA_ID_BILL_CODE
    };

    /**
     * Created in initSoftKeyboard and released and set to null in onRemove; clearData,
     * onBackground and submit all call it.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;

    /**
     * One row of the stock list: four strings copied from a table or JSON reply and passed to
     * updateItem when the row is picked.
     */
    public class StockItem {
        public String stockCode; // 证券代码

        public String marketCode;// 市场代码

        public String publicCode;// 公告编号

        public String billCode;// 议案编号

        public String getBillCode() {
            return billCode;
        }

        public String getMarketCode() {
            return marketCode;
        }

        public String getPublicCode() {
            return publicCode;
        }

        public String getStockCode() {
            return stockCode;
        }

        public void setBillCode(String billCode) {
            this.billCode = billCode;
        }

        public void setMarketCode(String marketCode) {
            this.marketCode = marketCode;
        }

        public void setPublicCode(String publicCode) {
            this.publicCode = publicCode;
        }

        public void setStockCode(String stockCode) {
            this.stockCode = stockCode;
        }

    }

    /**
     * Adapter for the stock popup list. It reads the outer currentPosition to decide which row
     * shows the right-hand mark.
     */
    public class MyAdapter extends BaseAdapter {

        public StockItem[] dataList;

        private MyAdapter() {
        }

        /**
         * Keeps the caller's array itself rather than a copy, then refreshes the list.
         */
        public void setDatas(StockItem[] dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            // With no data yet the list has zero rows, and showListPopWindow refuses to open.
            if (dataList != null) {
                return dataList.length;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (dataList != null) {
                return dataList[position];
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // The view is inflated and themed only when the list has none to recycle; a recycled
            // view reuses the holder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.view_ggt_tpsb_item, parent, false);
                holder = new ViewHolder();
                holder.rightImg = (ImageView) convertView.findViewById(R.id.ggt_tpsb_item_right);
                holder.stockCodeTv = (TextView) convertView
                        .findViewById(R.id.ggt_tpsb_item_stock_code);
                holder.rightImg.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.item_right));
                holder.stockCodeTv.setTextColor(ThemeManager.getColor(getContext(),
                        R.color.text_dark_color));
                holder.stockCodeTv.setGravity(Gravity.CENTER_VERTICAL);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Guards against a position past the end of the array; in that case the recycled view
            // is returned unchanged.
            if (dataList != null && dataList.length > position) {

                StockItem item = dataList[position];
                holder.stockCodeTv.setText(item.getStockCode());

                // Only the row at currentPosition shows the mark; with currentPosition at -1, as
                // after clearData, no row shows it.
                holder.rightImg.setVisibility(position == currentPosition ? View.VISIBLE
                        : View.INVISIBLE);

                // Drawables are cleared first because a recycled view may still carry the previous
                // row's flag. A row with an empty market code returns here with no flag.
                holder.stockCodeTv.setCompoundDrawables(null, null, null, null);
                String marketCode = item.getMarketCode();
                if (TextUtils.isEmpty(marketCode)) {
                    return convertView;
                }

                Bitmap flagBitmap = null;

                // Market "8" gets the ggt_h flag and "9" gets ggt_s; any other code leaves
                // flagBitmap null, so no flag is drawn.
                if (item.getMarketCode().equals("8")) {

                    int resId = R.drawable.ggt_h;
                    flagBitmap = ThemeManager.getTransformedBitmap(getContext(),
                            LayoutParams.WRAP_CONTENT, resId);

                } else if (item.getMarketCode().equals("9")) {
                    int resId = R.drawable.ggt_s;
                    flagBitmap = ThemeManager.getTransformedBitmap(getContext(),
                            LayoutParams.WRAP_CONTENT, resId);
                }

                if (flagBitmap != null) {
                    Drawable drawable = new BitmapDrawable(flagBitmap);
                    // The flag is sized from the text: 1.8 times the text size wide and one text
                    // size high. For example, a 40px text size gives a 72x40 flag.
                    drawable.setBounds(0, 0, (int) (holder.stockCodeTv.getTextSize() * 1.8),
                            (int) holder.stockCodeTv.getTextSize());
                    holder.stockCodeTv.setCompoundDrawables(drawable, null, null, null);
                }

            }

            return convertView;
        }

    }

    /**
     * Holds the two child views of a list row so getView avoids findViewById on recycled rows.
     */
    public class ViewHolder {
        public TextView stockCodeTv;

        public ImageView rightImg;
    }

    /**
     * Built once by getmListView on the first stock-row click and reused for later popups.
     */
    public ListView mListView;

    public MyAdapter mMyAdapter;

    /**
     * Current stock rows, replaced whole by each table or resource reply. onItemClick indexes into
     * it with the clicked position.
     */
    public StockItem[] mArray;

    // 当前选中行
    public int currentPosition = -1;

    /**
     * The current* fields describe the selected stock. updateItem sets them, clearData resets them
     * to "", and they supply the stock and market parameters of later requests.
     */
    public String currentStockCode;

    public String currentMarketCode;

    public String currentPublicCode;

    public String currentBillCode;

    /**
     * Shared by both popup kinds, so only the most recently opened popup is held here.
     */
    public PopupWindow mPopWindow;

    /**
     * 左右margin
     */
    public float marginLeft;

    /**
     * 上下margin
     */
    public float marginTop;

    /**
     * Inflation constructor; the child views exist only after onFinishInflate, which binds them.
     */
    public HKtpsbAll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The frame and page ids are set before init because init may override PAGE_ID with -1.
        this.FRAME_ID = 3335;
        this.PAGE_ID = 21618;
        // init must run first, since initTheme and initSoftKeyboard both use the views it binds.
        init();
        initTheme();
        initSoftKeyboard();
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        // A missing function manager is treated as the flag being off.
        int value = functionManager == null ? 0
                : functionManager.getInt("handle_json_many_data", 0);
        // When the flag equals 10000, Default_Request is replaced by a parameter string that
        // carries key 36637 set to "1".
        if (value == 10000) {
            RequestParams params = new RequestParams();
            params.put(36637, "1");
            Default_Request = params.parseString();
        }
    }

    /**
     * 初始化键盘
     */
    private void initSoftKeyboard() {

        // Registers all five input fields with one keyboard. The announcement and bill fields
        // share mode 7, and the three quantity fields share mode 3.
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());

        HexinCommonSoftKeyboard.EditState pdswEditState = new HexinCommonSoftKeyboard.EditState(
                ggbhEt, 7);
        mSoftKeyboard.registerEditState(pdswEditState);

        HexinCommonSoftKeyboard.EditState yabhEditState = new HexinCommonSoftKeyboard.EditState(
                yabhEt, 7);
        mSoftKeyboard.registerEditState(yabhEditState);

        HexinCommonSoftKeyboard.EditState zcslEditState = new HexinCommonSoftKeyboard.EditState(
                zcslEt, 3);
        mSoftKeyboard.registerEditState(zcslEditState);

        HexinCommonSoftKeyboard.EditState fdslEditState = new HexinCommonSoftKeyboard.EditState(
                fdslEt, 3);
        mSoftKeyboard.registerEditState(fdslEditState);

        HexinCommonSoftKeyboard.EditState fqslEditState = new HexinCommonSoftKeyboard.EditState(
                fqslEt, 3);
        mSoftKeyboard.registerEditState(fqslEditState);

        // IME actions from the keyboard go to handleImeAction, which moves focus along the form.
        mSoftKeyboard.setHexinListener(new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

            @Override
            public void onHexinImeAction(int actionId, View view) {
                handleImeAction(actionId, view);
            }
        });

    }

    /**
     * Moves focus from announcement to bill and from bill to the first quantity field. IME actions
     * on any other field do nothing.
     */
    private void handleImeAction(int actionId, View view) {
        if (view == ggbhEt) {
            yabhEt.requestFocus();
        } else if (view == yabhEt) {
            zcslEt.requestFocus();
        }
    }

    private void init() {

        ((RelativeLayout) findViewById(R.id.ggt_tpsb_stock_ry)).setOnClickListener(this);
        // Binds the views that later methods use; initTheme and getTitleStruct rely on these
        // fields being set.
        stockCodeLl = (LinearLayout) findViewById(R.id.ggt_tpsb_stock_ly);
        stockCodeTv = (TextView) findViewById(R.id.ggt_tpsb_stock_code_tv1);
        flagImg = (ImageView) findViewById(R.id.ggt_market_flag);
        ggbhEt = (EditText) findViewById(R.id.ggt_tpsb_ggbh_et);
        yabhEt = (EditText) findViewById(R.id.ggt_tpsb_yabh_et);
        zcslEt = (EditText) findViewById(R.id.ggt_tpsb_zcsl_et);
        fdslEt = (EditText) findViewById(R.id.ggt_tpsb_fdsl_et);
        fqslEt = (EditText) findViewById(R.id.ggt_tpsb_fqsl_et);

        // The submit button shares this view's onClick, which matches it by the btn_ok id.
        okBtn = (Button) findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(this);

        marginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        marginTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        // The adapter exists before any reply, so the reply handlers can always call setDatas on
        // it.
        mMyAdapter = new MyAdapter();

        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();

        // Without a function manager, quantity checks stay on, the arrows are not made visible and
        // PAGE_ID keeps its value.
        if (functionManager == null) {
            IsTpsbNotNeedCheck = false;
        } else {
            // 是否不校验投票数量
            int valuetpsbConfirm = functionManager.getInt("ggttpsb_confirm_not_need_check_fit", 0);
            // Each feature flag counts as on only when it equals exactly 10000.
            if (valuetpsbConfirm == 10000) {
                IsTpsbNotNeedCheck = true;
            } else {
                IsTpsbNotNeedCheck = false;
            }

            // 公告编号、议案编号列表是否通过请求获取
            int value = functionManager.getInt("is_ggttpsb_ggbh_yabh_req", 0);
            // In request mode both arrows become clickable, and any later change to the stock text
            // triggers an announcement request.
            if (value == 10000) {
                findViewById(R.id.ggt_tpsb_yabh_arrow).setVisibility(View.VISIBLE);
                findViewById(R.id.ggt_tpsb_yabh_arrow).setOnClickListener(this);
                findViewById(R.id.ggt_tpsb_ggbh_arrow).setVisibility(View.VISIBLE);
                findViewById(R.id.ggt_tpsb_ggbh_arrow).setOnClickListener(this);

                // 监听输入事件
                stockCodeTv.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Only non-empty text sends request 21617, so clearData setting the text
                        // to "" sends nothing. The name written by handleCtrlDataReply does send
                        // it, and the one-column table reply to it fills ggbhList.
                        if (s.toString().length() > 0) {
                            RequestParams params = RequestParamFactory.create();
                            params.put(DATA_ID_STOCK_CODE, currentStockCode);
                            params.put(DATA_ID_MARKET_CODE,
                                    getMarketStr(HKtpsbAll.this.currentMarketCode));
                            request0(21617, params.parseString());
                        }
                    }
                });
            }

            int valuetpsbrequest = functionManager
                    .getInt("ggttpsb_not_requet_data", 0);
            // With PAGE_ID at -1, a click on the stock row opens the info page instead of the
            // list, and the arrow is hidden.
            if (valuetpsbrequest == 10000) {
                PAGE_ID = -1;
                findViewById(R.id.ggt_tpsb_arrow).setVisibility(View.GONE);
                stockCodeTv.setHint("请点击查询公告信息");
            }
        }
    }

    /**
     * Left empty: nothing is requested on entry, and the stock list comes only from the replies
     * handled below.
     */
    @Override
    public void initRequest() {
    }

    @Override
    public void onBackground() {
        // 清空焦点
        HKtpsbAll.this.clearFocus();
        mSoftKeyboard.dismissKeyboard();
        dismissPopWindow();
    }

    /**
     * 展现alertdialog实现
     *
     * @param infoStr
     */
    private void showAlertDialog(final String infoStr) {
        // Shows a prompt with a single OK button that only dismisses the dialog.
        final Dialog dialog = DialogFactory.createPromptDialog(getContext(),
                "提示", infoStr, getContext().getResources().getString(
                        R.string.label_ok_key));
        Button button = (Button) dialog.findViewById(R.id.ok_btn);
        button.setOnClickListener(new OnClickListener() {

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
     * 显示确认对话框
     *
     * @param structtxt
     */
    private void showConfimAlertDialog(StuffTextStruct structtxt) {

        // Nothing is shown if the reply lacks either a caption or content.
        String title = structtxt.getCaption();
        String contnet = structtxt.getContent();
        if (title == null || contnet == null) {
            return;
        }
        String okStr = getResources().getString(R.string.button_ok);
        String cancelStr = getResources().getString(R.string.button_cancel);

        final Dialog dialog = DialogFactory.createMessageDialog(getContext(), title,
                (CharSequence) contnet, cancelStr, okStr);
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                // OK sends request 21616 with only the market tag, then clears the form at once
                // without waiting for a reply.
                RequestParams params = RequestParamFactory.create();
                params.put(DATA_ID_MARKET_CODE,
                        getMarketStr(HKtpsbAll.this.currentMarketCode));
                request0(21616, params.parseString());
                clearData();
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });

        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onRemove() {
        // The keyboard is released and set to null here, so it must not be used after removal.
        super.onRemove();
        mSoftKeyboard.release();
        mSoftKeyboard = null;
    }

    private void goTPGGInfoPage(String stockCode) {
        // Opens frame 3338 with this frame's id 3335 as a type-5 parameter and the stock code as
        // an extra. The code may be null or "" when nothing is selected.
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 3338);
        EQGotoParam gotoParam = new EQGotoParam(5, 3335);
        gotoParam.putExtraKeyValue("stockcode", stockCode);
        gotoFrameAction.setParam(gotoParam);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    /**
     * 功能函数：对数据框发送议案请求
     */
    private void sendYabhRequest(String ggbh) {
        // Sends request 21640 for the current stock, with the announcement under key 34821, the
        // same key used on submit. The old bill list is dropped right away, so the bill arrow
        // stays inert until the reply arrives.
        RequestParams params = RequestParamFactory.create();
        params.put(DATA_ID_STOCK_CODE, currentStockCode);
        params.put(DATA_ID_MARKET_CODE, getMarketStr(currentMarketCode));
        params.put(34821, ggbh);
        request0(21640, params.parseString());
        yabhList = null;
    }

    // 市场代码转换为请求用的市场标识
    private String getMarketStr(String marketCode) {
        // Maps the market code to the request tag: "9" gives "sgt", "8" gives "hgt", and null,
        // empty or any other code gives "".
        if (TextUtils.isEmpty(marketCode)) {
            return "";
        }
        if (marketCode.equals("9")) {
            return "sgt";
        }
        if (marketCode.equals("8")) {
            return "hgt";
        }
        return "";
    }

    /**
     * 功能函数：框值校验
     */
    private String checkInput() {
        // Returns the message for the first empty field and focuses that field; an empty string
        // means the form passes. The order is stock, announcement, bill, then the three
        // quantities, which are checked only when IsTpsbNotNeedCheck is false.
        StringBuilder checkBuilder = new StringBuilder("");

        // The stock check looks at the displayed text, not at currentStockCode.
        if (TextUtils.isEmpty(stockCodeTv.getText())) {
            checkBuilder.append("请选择证券代码！");
        } else if (TextUtils.isEmpty(ggbhEt.getText())) {
            checkBuilder.append("请输入公告编号！");
            ggbhEt.requestFocus();
        } else if (TextUtils.isEmpty(yabhEt.getText())) {
            checkBuilder.append("请输入议案编号！");
            yabhEt.requestFocus();
        } else if (!IsTpsbNotNeedCheck) {
            if (TextUtils.isEmpty(zcslEt.getText())) {
                checkBuilder.append("请输入赞成数量！");
                zcslEt.requestFocus();
            } else if (TextUtils.isEmpty(fdslEt.getText())) {
                checkBuilder.append("请输入反对数量！");
                fdslEt.requestFocus();
            } else if (TextUtils.isEmpty(fqslEt.getText())) {
                checkBuilder.append("请输入弃权数量！");
                fqslEt.requestFocus();
            }
        }

        return checkBuilder.toString();
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Adds a right-hand title button whose clicks go to this view's onClick.
        TitleStruct titleStruct = new TitleStruct();
        View topRightBtnView = TitleBarViewBuilder.buildButton(getContext(),
                getResources().getString(R.string.ggt_vote_public_info));
        if (topRightBtnView != null) {
            topRightBtnView.setOnClickListener(this);
            titleStruct.setRightView(topRightBtnView);

        }
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        // Tells the container not to show its bottom bar on this page.
        return false;
    }

    @Override
    public void onClick(View v) {

        // One listener serves every clickable view, and the view id picks the branch.
        int viewId = v.getId();

        if (viewId == R.id.btn_ok) {// 提交参数

            // The message is computed again for the dialog; with unchanged fields it is the same
            // text, and the same field gets focus again.
            if (!TextUtils.isEmpty(checkInput())) {
                showAlertDialog(checkInput());
                return;
            }

            // The request carries stock, market tag, announcement (34821), bill (34822), and the
            // votes for (34823), against (34824) and abstaining (34825).
            mSoftKeyboard.hideKeyboard();
            RequestParams params = RequestParamFactory.create();
            params.put(DATA_ID_STOCK_CODE, currentStockCode);
            params.put(DATA_ID_MARKET_CODE, getMarketStr(currentMarketCode));
            params.put(34821, ggbhEt.getText().toString());
            params.put(34822, yabhEt.getText().toString());

            // 不校验数量时，空的数量按0提交
            if (IsTpsbNotNeedCheck) {
                // With checks off, an empty quantity is sent as "0". For example, empty for, "100"
                // against and empty abstain are sent as "0", "100", "0".
                if (zcslEt.getText().toString().length() < 1) {
                    params.put(34823, "0");
                } else {
                    params.put(34823, zcslEt.getText().toString());
                }
                if (fdslEt.getText().toString().length() < 1) {
                    params.put(34824, "0");
                } else {
                    params.put(34824, fdslEt.getText().toString());
                }
                if (fqslEt.getText().toString().length() < 1) {
                    params.put(34825, "0");
                } else {
                    params.put(34825, fqslEt.getText().toString());
                }
            } else {
                // With checks on, checkInput has already made sure all three quantities are
                // non-empty, so they are sent as typed.
                params.put(34823, zcslEt.getText().toString());
                params.put(34824, fdslEt.getText().toString());
                params.put(34825, fqslEt.getText().toString());
            }

            request0(21624, params.parseString());

        } else if (viewId == R.id.ggt_tpsb_ggbh_arrow) { // 公告编号展开列表
            // Before any announcement list has arrived, the arrow click does nothing.
            if (ggbhList == null || ggbhList.length <= 0) {
                return;
            }

            showListPopWindow(ggbhList, ggbhEt);

        } else if (viewId == R.id.ggt_tpsb_yabh_arrow) { // 议案编号展开列表
            // After sendYabhRequest has set yabhList to null, this click does nothing until the
            // control reply refills it.
            if (yabhList == null || yabhList.length <= 0) {
                return;
            }

            showListPopWindow(yabhList, yabhEt);

        } else if (viewId == R.id.ggt_tpsb_stock_ry) { // 下拉列表
            // In no-request mode the stock row opens the info page for the current stock instead
            // of a list.
            if (PAGE_ID == -1) {// 不请求数据

                goTPGGInfoPage(currentStockCode);

            } else {

                // No stock rows yet, so no popup is opened.
                if (mArray == null || mArray.length <= 0) {
                    return;
                }

                // The list view is built on first use and reused for every later popup.
                if (mListView == null) {
                    mListView = getmListView(mMyAdapter);
                }

                showListPopWindow(mMyAdapter, mListView, stockCodeLl);

            }
        } else if (viewId == R.id.title_bar_img) {// 头部右侧点击事件
            // The title button opens the same info page as the stock row in no-request mode.
            goTPGGInfoPage(currentStockCode);
        }
    }

    private void clearData() {
        // Resets the form and selection. mArray, ggbhList, yabhList and resKey are left as they
        // are. Setting the stock text to "" does not fire the text watcher's request.
        stockCodeTv.setText("");
        flagImg.setVisibility(View.GONE);
        ggbhEt.setText("");
        yabhEt.setText("");
        zcslEt.setText("");
        fdslEt.setText("");
        fqslEt.setText("");
        // A position of -1 removes the selection mark from every adapter row.
        currentPosition = -1;
        currentStockCode = "";
        currentMarketCode = "";
        currentPublicCode = "";
        currentBillCode = "";
        clearFocus();
        // Depends on mSoftKeyboard, so this must not run after onRemove has set it to null.
        mSoftKeyboard.hideKeyboard();
    }

    /**
     * The container callbacks below are left empty; this view responds to onBackground and
     * onRemove instead.
     */
    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * 解析跳转参数
     */
    @Override
    public void parseRuntimeParam(RuntimeParam jumpPageInfo) {
        // Only a type-5 String value is accepted. It is read as colon-separated stock, market,
        // announcement, optional position and optional bill.
        if (jumpPageInfo == null
                || jumpPageInfo.getValueType() != 5
                || !(jumpPageInfo.getValue() instanceof String)) {
            return;
        }
        // A limit of -1 keeps trailing empty fields, so "a:b:c:" yields four parts with "" last.
        final String parts[] = ((String) jumpPageInfo.getValue()).split(":", -1);
        if (TextUtils.isEmpty((String) jumpPageInfo.getValue())) {
            return;
        }
        // At least three parts are needed. For example, "00700:8:123:2:45" selects position 2 and
        // bill "45". With exactly three parts, parts[3] throws inside the try and is caught, so
        // the position stays -1 and the bill is "".
        if (parts.length > 2) {
            // Posted so the form is cleared and refilled on the UI thread after the current
            // message, with clearData running before updateItem.
            post(new Runnable() {
                @Override
                public void run() {
                    clearData();
                    // 设置可能存在的“已选中行”
                    try {
                        currentPosition = Integer.parseInt(parts[3]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    updateItem(parts[0], parts[1], parts[2], parts.length > 4 ? parts[4] : "");
                }
            });
        }
    }

    /**
     * The parameters cioStatus and LSNUM carry the announcement and bill numbers. After storing
     * the selection, this sends request 21631, and handleCtrlDataReply fills the form from its
     * reply.
     */
    private void updateItem(String stockcode, String market, String cioStatus, String LSNUM) {
        currentStockCode = stockcode;
        currentMarketCode = market;
        currentPublicCode = cioStatus;
        currentBillCode = LSNUM;

        // A market code of "9" picks ggt_s and "8" picks ggt_h; any other code leaves resKey
        // unchanged.
        if (currentMarketCode != null && currentMarketCode.equals("9")) {
            resKey = R.drawable.ggt_s;
        } else if (currentMarketCode != null && currentMarketCode.equals("8")) {
            resKey = R.drawable.ggt_h;
        }

        // 请求
        RequestParams params = RequestParamFactory.create();
        params.put(DATA_ID_STOCK_CODE, currentStockCode);
        params.put(DATA_ID_MARKET_CODE, getMarketStr(currentMarketCode));
        request0(21631, params.parseString());
    }

    /**
     * 港股通展开列表
     *
     * @param objects
     * @param textView
     */
    private void showListPopWindow(final String[] objects, final View textView) {

        // The popup offers plain strings for the announcement or bill field. The target field's
        // tag is copied so the item listener knows which field to fill.
        hexinSpinnerExpandView = (HexinSpinnerExpandView) LayoutInflater.from(getContext())
                .inflate(R.layout.component_weituo_login_yyb_list, null);
        hexinSpinnerExpandView.setTag(textView.getTag());
        hexinSpinnerExpandView.setAdapter(getContext(), objects, 0,
                new HexinSpinnerExpandView.SpinnerItemListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId,
                                            int updateViewID) {

                        // Choosing an announcement also sends the bill request for it; choosing a
                        // bill only fills the bill field.
                        if (hexinSpinnerExpandView.getTag().equals("ggbh")) {
                            ggbhEt.setText(ggbhList[position]);

                            sendYabhRequest(ggbhList[position]);
                        } else if (hexinSpinnerExpandView.getTag().equals("yabh")) {
                            yabhEt.setText(yabhList[position]);
                        }
                        mPopWindow.dismiss();
                    }
                });

        // This PopupWindow constructor takes the field as its content, but setContentView below
        // replaces it with the expand view.
        mPopWindow = new PopupWindow(textView);

        // These locals read the same dimensions as the marginLeft and marginTop fields.
        float marginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        float marginTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        // The popup is the field width plus both margins. For example, a 600px field with a 16px
        // margin gives a 632px popup, shown 16px left of the field so it overhangs equally on both
        // sides.
        mPopWindow.setWidth(textView.getWidth() + (int) (marginLeft * 2));
        mPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);
        mPopWindow.setContentView(hexinSpinnerExpandView);
        mPopWindow.showAsDropDown(textView, -(int) marginLeft, -(int) marginTop);
        // On dismiss the expand view is cleared and set to null, and a fresh one is built on the
        // next open.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hexinSpinnerExpandView.clearData();
                hexinSpinnerExpandView = null;
            }
        });
    }

    private void initTheme() {
        // Applies theme colors and drawables to every row, label, divider and input of the form.
        // It needs the views bound in init.
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int hintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int btnBackgroundColor = ThemeManager.getColor(getContext(),
                R.color.list_divide_color);

        int drawableId = ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_firstpage_menu_bg_color);

        stockCodeLl.setBackgroundResource(drawableId);// 证券代码模块
        ((LinearLayout) findViewById(R.id.ggt_tpsb_ggbh_ly))
                .setBackgroundResource(drawableId);// 公告编号
        ((LinearLayout) findViewById(R.id.ggt_tpsb_yabh_ly))
                .setBackgroundResource(drawableId);// 议案编号
        ((LinearLayout) findViewById(R.id.ggt_tpsb_zcsl_ly))
                .setBackgroundResource(drawableId);// 赞成数量
        ((LinearLayout) findViewById(R.id.ggt_tpsb_fdsl_ly))
                .setBackgroundResource(drawableId);// 反对数量
        ((LinearLayout) findViewById(R.id.ggt_tpsb_fqsl_ly))
                .setBackgroundResource(drawableId);// 弃权数量

        ((TextView) findViewById(R.id.ggt_tpsb_stock_code_tv)).setTextColor(textColor);
        ((TextView) findViewById(R.id.ggt_tpsb_ggbh_tv)).setTextColor(textColor);
        ((TextView) findViewById(R.id.ggt_tpsb_yabh_tv)).setTextColor(textColor);
        ((TextView) findViewById(R.id.ggt_tpsb_zcsl_tv)).setTextColor(textColor);
        ((TextView) findViewById(R.id.ggt_tpsb_fdsl_tv)).setTextColor(textColor);
        ((TextView) findViewById(R.id.ggt_tpsb_fqsl_tv)).setTextColor(textColor);

        findViewById(R.id.vline).setBackgroundColor(btnBackgroundColor);
        findViewById(R.id.vline1).setBackgroundColor(btnBackgroundColor);
        findViewById(R.id.vline2).setBackgroundColor(btnBackgroundColor);
        findViewById(R.id.vline3).setBackgroundColor(btnBackgroundColor);
        findViewById(R.id.vline4).setBackgroundColor(btnBackgroundColor);
        findViewById(R.id.vline5).setBackgroundColor(btnBackgroundColor);
        findViewById(R.id.vline6).setBackgroundColor(btnBackgroundColor);

        stockCodeTv.setTextColor(textColor);
        stockCodeTv.setHintTextColor(hintColor);
        ggbhEt.setTextColor(textColor);
        ggbhEt.setHintTextColor(hintColor);
        yabhEt.setTextColor(textColor);
        yabhEt.setHintTextColor(hintColor);
        zcslEt.setTextColor(textColor);
        zcslEt.setHintTextColor(hintColor);
        fdslEt.setTextColor(textColor);
        fdslEt.setHintTextColor(hintColor);
        fqslEt.setTextColor(textColor);
        fqslEt.setHintTextColor(hintColor);

        ((ImageView) findViewById(R.id.ggt_tpsb_arrow)).setImageResource(ThemeManager
                .getDrawableRes(getContext(), R.drawable.ggt_right));

        // Only the submit text color comes straight from resources; the other colors come through
        // the theme manager.
        okBtn.setTextColor(getResources().getColor(R.color.new_while));
        okBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_btn_buy_bg));
    }

    private ListView getmListView(BaseAdapter mMyAdapter) {
        // Builds the themed stock list. Its item clicks go to this view's onItemClick.
        ListView mListView = new ListView(getContext());
        mListView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_pulldown_listview_bg));
        mListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
                R.color.list_divide_color)));
        mListView.setDividerHeight(1);
        mListView.setSelector(ThemeManager.getDrawableRes(getContext(),
                R.drawable.list_item_pressed_bg));
        mListView.setAdapter(mMyAdapter);
        mListView.setOnItemClickListener(this);
        return mListView;
    }

    private void showListPopWindow(BaseAdapter adapter, ListView listView, View view) {
        // An adapter with no rows opens no popup.
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        // Any open popup is closed before a new one replaces mPopWindow.
        dismissPopWindow();
        mPopWindow = getmPopWindow(view, listView);
        ResponseParser.showPopupWindow(mPopWindow, view, marginLeft, marginTop);
        // The dismiss listener calls dismissPopWindow, which acts only while the popup is showing,
        // so the call does not repeat.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                dismissPopWindow();
            }
        });
    }

    private void dismissPopWindow() {
        // Dismisses only a showing popup and keeps the reference, so repeated calls are harmless.
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    private PopupWindow getmPopWindow(View view, ListView mListView) {
        PopupWindow mPopWindow = new PopupWindow(getContext());
        // Width is the anchor width plus both margins, the same rule as the string-list popup.
        mPopWindow.setWidth(view.getWidth() + (int) (marginLeft * 2));
        mPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
        mPopWindow.setBackgroundDrawable(new ColorDrawable());
        mPopWindow.setContentView(mListView);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);
        return mPopWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup closes on every click, even when the row does not change.
        dismissPopWindow();

        // Clicking the row that is already selected keeps the form as it is and sends no request.
        if (currentPosition == position) {
            return;
        }

        // clearData resets currentPosition to -1, so the new position is assigned after it.
        clearData();
        currentPosition = position;
        // Assumes mArray is the same array the adapter is showing, since the position comes from
        // the adapter.
        StockItem item = mArray[position];
        updateItem(item.getStockCode(), item.getMarketCode(), item.getPublicCode(),
                item.getBillCode());
    }

    @Override
    public void handleTableDataReply(StuffTableStruct struct) {

        // A negative row count means no usable data, and the reply is ignored.
        final int row = struct.getRow();

        if (row < 0) {
            return;
        }
        // A one-column reply carries the announcement list: the first entry goes into the field
        // and its bills are requested at once. Any other column count rebuilds the stock list.
        if (struct.getCol() == 1) { // 公告编号
            ggbhList = struct.getData(DATA_ID_PUBLIC_CODE);

            if (ggbhList != null && ggbhList.length > 0) {
                ggbhEt.setText(ggbhList[0]);
                sendYabhRequest(ggbhList[0]);// 请求议案编号
            }
        } else {

            // 初始化数据
            mArray = new StockItem[row];
            for (int i = 0; i < row; i++) {
                mArray[i] = new StockItem();
            }

            for (int i = 0; i < row; i++) {

                for (int id : IDS) {

                    switch (id) {
                        case DATA_ID_STOCK_CODE: // 证券代码
                            // A missing column gives "" for that field. A present column is read
                            // at index i, so it must have at least row entries.
                            mArray[i].setStockCode(struct.getData(DATA_ID_STOCK_CODE) == null ? ""
                                    : struct.getData(DATA_ID_STOCK_CODE)[i]);
                            break;
                        case DATA_ID_MARKET_CODE: // 市场代码
                            mArray[i].setMarketCode(struct.getData(DATA_ID_MARKET_CODE) == null ? ""
                                    : struct.getData(DATA_ID_MARKET_CODE)[i]);
                            break;
                        case DATA_ID_PUBLIC_CODE: // 公告编号
                            mArray[i].setPublicCode(struct.getData(DATA_ID_PUBLIC_CODE) == null ? ""
                                    : struct.getData(DATA_ID_PUBLIC_CODE)[i]);
                            break;
                        case DATA_ID_BILL_CODE: // 议案编号
                            mArray[i].setBillCode(struct.getData(DATA_ID_BILL_CODE) == null ? ""
                                    : struct.getData(DATA_ID_BILL_CODE)[i]);
                            break;
                        default:
                            break;
                    }

                }

            }
            // The adapter gets the new array, but currentPosition is not reset, so the mark stays
            // on the same index.
            mMyAdapter.setDatas(mArray);

        }

    }

    @Override
    public void handleCtrlDataReply(StuffCtrlStruct struct) {

        // Fills the form from the control reply to the request that updateItem sent.
        if (struct == null) {
            return;
        }

        // The name under id 2103 is shown as "code<TAB>name". For example, code 00700 with a name
        // gives "00700" followed by a tab and the name. In request mode this new text fires the
        // announcement request.
        String stockName = struct.getCtrlContent(2103);
        if (!TextUtils.isEmpty(stockName)) {
            stockCodeTv.setText(String.format("%s\t%s", currentStockCode, stockName));
        }
        // 公告编号
        String ggbh = struct.getCtrlContent(2104);

        // The announcement under id 2104 wins when present; otherwise the value from updateItem is
        // used.
        if (!TextUtils.isEmpty(ggbh)) {
            ggbhEt.setText(ggbh);
        } else {
            ggbhEt.setText(currentPublicCode);
        }

        // 议案编号
        yabhEt.setText(currentBillCode);

        // The flag is shown only once updateItem has found a market code of "9" or "8".
        if (resKey > 0) {
            flagImg.setVisibility(View.VISIBLE);
            Bitmap flagBitmap = ThemeManager.getTransformedBitmap(getContext(),
                    LayoutParams.WRAP_CONTENT, resKey);

            flagImg.setImageBitmap(flagBitmap);
        }

        // 议案编号列表，以“|”分隔
        String ggExtend = struct.getCtrlContent(2004);

        // Splits the list on "|": "1|2|3" gives three bills, and "1" replaces currentBillCode in
        // the field.
        if (!TextUtils.isEmpty(ggExtend)) {

            yabhList = ggExtend.split("\\|");

            if (yabhList != null && yabhList.length > 0) {
                yabhEt.setText(yabhList[0]);
            }
        }
    }

    @Override
    public boolean handleTextDataReply(StuffTextStruct struct) {

        // Text id 3016 opens the confirm dialog; every other text reply becomes a prompt. Both
        // count as handled.
        if (struct.getId() == 3016) {
            showConfimAlertDialog(struct);
        } else {
            showAlertDialog(struct.getContent());
        }
        return true;
    }

    @Override
    public void handleResourceDataReply(StuffResourceStruct struct) {

        // The resource is GBK JSON. Its "data" is a string holding an array of rows, each an array
        // of cells, and "dataID" is a comma list naming the cell columns.
        if (struct == null) {
            return;
        }

        byte[] resource = struct.getBuffer();
        // The old array is kept so a failed parse can put it back.
        StockItem[] previous = mArray;

        try {
            String json = new String(resource, "GBK");

            JSONObject dataJson = new JSONObject(json);

            JSONArray dataArray = new JSONArray(dataJson.getString("data"));

            // Default cell indexes for code, market, announcement and bill, in that order.
            int[] ids = new int[]{1, 8, 5, 4};

            String[] dataIDs = getResources().getStringArray(R.array.weituo_hktpsb_target_data_ids);
            // When the resource array lists exactly four ids, each id found in "dataID" replaces
            // the default index with its position. For example, with targets [A,B,C,D] and dataID
            // "D,A,X", the indexes become [1,8,5,0].
            if (dataIDs.length == 4) {
                String[] idArray = dataJson.optString("dataID").split(",");
                for (int i = 0; i < dataIDs.length; i++) {
                    for (int m = 0; m < idArray.length; m++) {
                        if (TextUtils.equals(dataIDs[i], idArray[m])) {
                            ids[i] = m;
                            break;
                        }
                    }
                }
            }

            int len = dataArray.length();
            mArray = new StockItem[len];
            for (int x = 0; x < len; x++) {
                mArray[x] = new StockItem();
                // Each row must be a JSON array; any other row type throws, and the catch puts the
                // previous array back.
                JSONArray array = (JSONArray) dataArray.opt(x);
                // A row whose code cell is the empty string keeps null fields. A missing cell
                // yields "" through optString.
                if (!"".equals(array.opt(ids[0]))) {
                    // 港股代码
                    mArray[x].setStockCode(array.optString(ids[0]));
                    // 市场代码
                    mArray[x].setMarketCode(array.optString(ids[1]));
                    // 公告编号
                    mArray[x].setPublicCode(array.optString(ids[2]));
                    // 议案编号
                    mArray[x].setBillCode(array.optString(ids[3]));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the previous stock rows are restored, even if some new rows had been
            // built.
            mArray = previous;
        }
        // This runs even when parsing threw. The adapter then gets whatever mArray holds at that
        // point: the new array if every row was read, or the previous one otherwise.
        mMyAdapter.setDatas(mArray);

    }

}
