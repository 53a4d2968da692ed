/*
 * Shows a redemption form for a product and sends the redemption. `onFinishInflate` wires the
 * views, a grid of extra fields and a soft keyboard for the amount field. `initRequest` sets the
 * frame and page ids. `request` sends the product code to page 22649, and `handleCtrlDataReply`
 * fills the name, available amount, code, company code and grid from the reply. The buy button
 * checks the amount and opens a confirmation dialog whose OK sends code, amount and company code
 * to page 22639. `handleTextDataReply` then passes the reply and the confirmation text on to frame
 * 3533.
 */
package com.evtanix.android.weituo.smjj;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;

/**
 * 赎回
 */
public class SmjjSh extends MRelativeLayout implements View.OnClickListener {
    /** 产品名称 */
    public static final int NAME_ID = 36686;

    /** 产品代码 */
    public static final int CODE_ID = 36676;

    /** 数量 */
    public static final int NUM_ID = 36677;

    /**
     * Control id under which the company code is sent in the page 22639 redemption request.
     */
    public static final int COMCODE_ID = 36685;
    /** 产品名称 */
    public TextView TxName;

    /**
     * Redemption amount input; it is read by onClick, getReInfo and showConfirmDialog.
     */
    public EditText EdNum;

    /**
     * Tapping this copies the last received available amount into EdNum.
     */
    public TextView TxAll;

    /** 可用份额 */
    public TextView CanUse;

    /** 提示，与可用份额的值相同 */
    public TextView CanUseTip;

    // 赎回按钮
    public Button btnBuy;

    /**
     * Control ids kept as strings and parsed with Integer.parseInt in setGridValue; entry i pairs
     * with header mGridHeadName[i].
     */
    public String[] mGridId;

    public String[] mGridHeadName;

    /**
     * Grid values, sized in init to the shorter of the header and id arrays so every index is
     * valid in both; a slot stays null until a reply fills it.
     */
    public String[] mGridStr;

    public GridView gridView;

    public ScrollView mScrollView;

    public SmjjGridAdapter mGridAdapter;

    /**
     * Set from control 2631 in handleCtrlDataReply and sent with the redemption request.
     */
    public String mCompanyCode;

    /** 产品代码 */
    public String mCode;

    /** 可用份额 */
    public String mCanUse;

    /**
     * Created in initSoftKeyBoard, then released and set to null in onRemove.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;

    public RatingBar rb;

    public MTableAdapter.TableRow2 mItem;

    /**
     * Built by showConfirmDialog and reused by handleTextDataReply; it is null if a text reply
     * arrives before any confirmation was built.
     */
    public String comfirmText;

    public SmjjSh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        // Only value type 0 is taken as a String product code; any other type leaves mCode
        // unchanged.
        if (runtimeParam != null && runtimeParam.getValueType() == 0) {
            mCode = (String) runtimeParam.getValue();
        }
    }

    private void init() {
        TxName = (TextView) findViewById(R.id.name);
        EdNum = (EditText) findViewById(R.id.num);
        CanUse = (TextView) findViewById(R.id.can_use_amount_value);
        CanUseTip = (TextView) findViewById(R.id.can_use_tip);
        TxAll = (TextView) findViewById(R.id.all);

        btnBuy = (Button) findViewById(R.id.buy);
        btnBuy.setOnClickListener(this);

        TxAll.setOnClickListener(this);
        // TYPE_NULL keeps the system input method away, so the amount can only be typed through
        // the soft keyboard registered below.
        EdNum.setInputType(InputType.TYPE_NULL);
        gridView = (GridView) findViewById(R.id.gridView);
        mScrollView = (ScrollView) findViewById(R.id.scrollViewFrame);
        mGridAdapter = new SmjjGridAdapter();
        gridView.setAdapter(mGridAdapter);
        mGridHeadName = getResources().getStringArray(R.array.weituo_smjj_sh_grid_name);
        mGridId = getResources().getStringArray(R.array.weituo_smjj_sh_grid_id);
        // For example, 6 header names and 5 ids give 5 slots, so the extra header is never shown.
        mGridStr = new String[(mGridHeadName.length < mGridId.length) ? mGridHeadName.length : mGridId.length];
        initSoftKeyBoard();
    }

    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(EdNum, 2);
        mSoftKeyboard.registerEditState(editState);
        SoftKeyboard.KeyboardVisibilityListener keyboardListener = new SoftKeyboard.KeyboardVisibilityListener() {

            private int scrollY = 0;

            private int tempBottom = 0;

            @Override
            public void onKeyBoardShow(int paramInt, View paramView) {
                // Offset needed to keep the buy button above the keyboard; a negative offset is
                // clamped to 0, so the content is never scrolled up or shrunk.
                scrollY = mSoftKeyboard.getKeyboardOffset(btnBuy, paramView);
                if (scrollY < 0) {
                    scrollY = 0;
                }
                // Saves the frame's bottom from before it was stretched, so dismissal can restore
                // it.
                tempBottom = changeLayoutHeight(scrollY, true);
                mScrollView.scrollBy(0, scrollY);
            }

            @Override
            public void onKeyBoardDismiss(int paramInt, View paramView) {
                // Undoes onKeyBoardShow in reverse order: scrolls back by the same offset, then
                // puts the saved bottom back.
                mScrollView.scrollBy(0, -scrollY);
                changeLayoutHeight(tempBottom, false);
            }
        };
        mSoftKeyboard.setKeyBoardStateListener(keyboardListener);
        // 注册软键盘
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.buy:
                String redemptionAmount = EdNum.getText().toString();
                // An empty or non-numeric amount shows a message and returns before any dialog is
                // built.
                if (redemptionAmount.equals("") || !StringUtils4.isNumber(redemptionAmount)) {
                    DialogHelper.showMessage(getContext(), getResources().getString(R.string.smjj_edit_sh_tip));
                    return;
                }
                showConfirmDialog();
                break;
            case R.id.all:
                // mCanUse stays null until a control reply has supplied the available amount.
                EdNum.setText(mCanUse);
                break;
        }

    }

    @Override
    public void handleCtrlDataReply(StuffCtrlStruct stuffCtrlStruct) {
        if (null == stuffCtrlStruct) {
            return;
        }
        // 产品名称
        String tempName = stuffCtrlStruct.getCtrlContent(NAME_ID);
        // Each control value arrives as lines, and the trimmed second line is the value; for
        // example "label\n 1200 " gives "1200". A missing or blank second line keeps the previous
        // value. The same rule is used for every field below and in setGridValue.
        if (tempName != null && !tempName.equals("")) {
            String[] temps = tempName.split("\n");
            if (temps.length > 1) {
                if (temps[1] != null && !"".equals(temps[1])) {
                    String str = temps[1].trim();
                    if (str != null && !"".equals(str)) {
                        if (TxName != null) {
                            TxName.setText(str);
                        }
                    }
                }
            }
        }

        // 可用份额
        String tempNum = stuffCtrlStruct.getCtrlContent(2626);
        if (null != tempNum && !"".equals(tempNum)) {
            String[] temps = tempNum.split("\n");
            if (temps.length > 1) {
                if (temps[1] != null && !"".equals(temps[1])) {
                    String str = temps[1].trim();
                    if (str != null && !"".equals(str)) {
                        if (CanUse != null) {
                            // The label shows the amount with the 份 suffix, but mCanUse keeps the
                            // bare number so the "all" button fills a numeric amount.
                            CanUse.setText(str + "份");
                            mCanUse = str;
                            CanUseTip.setText(str);
                        }
                    }
                }
            }
        }
        // 产品代码

        String tempCode = stuffCtrlStruct.getCtrlContent(CODE_ID);
        if (null != tempCode && !"".equals(tempCode)) {
            String[] temps = tempCode.split("\n");
            if (temps.length > 1) {
                if (temps[1] != null && !"".equals(temps[1])) {
                    String str = temps[1].trim();
                    if (str != null && !"".equals(str)) {
                        mCode = str;
                    }
                }
            }
        }
        String tempCompanyCode = stuffCtrlStruct.getCtrlContent(2631);
        if (null != tempCompanyCode && !"".equals(tempCompanyCode)) {
            String[] temps = tempCompanyCode.split("\n");
            if (temps.length > 1) {
                if (temps[1] != null && !"".equals(temps[1])) {
                    String str = temps[1].trim();
                    if (str != null && !"".equals(str)) {
                        mCompanyCode = str;
                    }
                }
            }
        }
        // The grid is filled after the header fields, from the same reply.
        setGridValue(stuffCtrlStruct);
    }

    @Override
    public boolean handleTextDataReply(StuffTextStruct stuffTextStruct) {
        // Packs the server's caption and content, plus the local summary, for the confirmation
        // frame.
        SmjjSg.ReturnConfirmData mConfirmdata = new SmjjSg.ReturnConfirmData();
        mConfirmdata.setCaption(stuffTextStruct.getCaption().toString());
        mConfirmdata.setContent(stuffTextStruct.getContent());
        mConfirmdata.setConfirmText(comfirmText);
        mConfirmdata.setTitle("私募产品赎回");
        // Jumps to frame 3533 with the confirmation data as its parameter; returning true marks
        // the reply as handled.
        EQAction eqaction = new EQGotoFrameAction(0, 3533);
        eqaction.setParam(new EQGotoParam(0, mConfirmdata));
        MiddlewareProxy.executorAction(eqaction);
        return true;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void initRequest() {
        // These ids are used by request() and by the OK button in showConfirmDialog.
        FRAME_ID = 3840;
        PAGE_ID = 22649;
    }

    @Override
    public void request() {
        // Page 22649 carries only the product code (see getReInfo).
        String temp = getReInfo(PAGE_ID);
        request0(temp);
    }

    /**
     * 布局改变的位移
     */
    private int changeLayoutHeight(int scrollY, boolean isDown) {
        // When isDown is true, it stores the frame's current bottom, extends the bottom by scrollY
        // and returns the old bottom. When false, scrollY is read as an absolute bottom to
        // restore, and 0 is returned. For example, bottom 800 and offset 120 give a new bottom of
        // 920 and a return of 800, and the later call with 800 restores it. Versions below SDK 14
        // use layout(); newer ones use setBottom.
        int tempBottom = 0;
        View frame = mScrollView.getChildAt(0);
        if (null != frame) {
            if (isDown) {
                if (Build.VERSION.SDK_INT < 14) {
                    tempBottom = frame.getBottom();
                    if (scrollY >= 0) {
                        frame.layout(frame.getLeft(), frame.getTop(), frame.getRight(), tempBottom + scrollY);
                    }

                } else {
                    tempBottom = frame.getBottom();
                    if (scrollY >= 0) {
                        frame.setBottom(tempBottom + scrollY);
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT < 14) {
                    // A saved bottom of 0 means nothing was recorded (no child frame), so no
                    // restore is done.
                    if (scrollY > 0) {
                        frame.layout(frame.getLeft(), frame.getTop(), frame.getRight(), scrollY);
                    }

                } else {
                    if (scrollY > 0) {
                        frame.setBottom(scrollY);
                    }
                }
            }

        }

        return tempBottom;
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Releases the keyboard before dropping the reference; mSoftKeyboard must not be used
        // after removal.
        mSoftKeyboard.release();
        mSoftKeyboard = null;
    }

    // 获取发送数据
    private String getReInfo(int pageID) {
        RequestParams mParams = new RequestParams();
        String redemptionAmount = EdNum.getText().toString();
        switch (pageID) {
            // Page 22649 (query) sends only the code. Page 22639 (redemption) also sends the typed
            // amount and the company code.
            case 22649:
                mParams.put(CODE_ID, mCode);
                break;
            case 22639:
                mParams.put(CODE_ID, mCode);
                mParams.put(NUM_ID, redemptionAmount);
                mParams.put(COMCODE_ID, mCompanyCode);
                mParams.put(CODE_ID, mCode);
                break;
        }

        // Serializes the collected id/value pairs into the request string passed to request0 or
        // MiddlewareProxy.request.
        return mParams.parseString();
    }

    /**
     * 展示交易确认框
     */
    private void showConfirmDialog() {
        String ncode = TxName.getText().toString();
        // 赎回处理的数量
        String redemptionAmount = EdNum.getText().toString();
        // Each summary line has the form "label：value" followed by "\r\n\n", and the three lines
        // are joined in order: name, code, amount.
        String ncode1 = new StringBuilder("产品名称").append("：")
                .append(ncode).append("\r\n\n").toString();
        String ncode2 = new StringBuilder("产品代码").append("：").append(mCode)
                .append("\r\n\n").toString();
        String ncode3 = new StringBuilder("赎回份额").append("：")
                .append(redemptionAmount).append("\r\n\n").toString();
        comfirmText = new StringBuilder(ncode1).append(ncode2).append(ncode3).toString();
        HexinDialog builder = DialogFactory.createMessageDialog(getContext(),
                "赎回确认", (CharSequence) comfirmText,
                "取消", "确定");
        final Dialog dialog = builder;

        // The OK and cancel buttons are found by id inside the dialog built by DialogFactory, and
        // their listeners are set before it is shown.
        View btnOK = dialog.findViewById(R.id.ok_btn);
        View btnCancel = dialog.findViewById(R.id.cancel_btn);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog) {
                    // The parameters are built when OK is clicked, so the amount read from EdNum
                    // is its value at that moment.
                    String temp = getReInfo(22639);
                    MiddlewareProxy.request(FRAME_ID, 22639,
                            getInstanceId(), temp);
                    dialog.dismiss();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog) {
                    dialog.dismiss();
                }
            }
        });

        builder.show();
    }

    // 设置下面GridView的数值
    private void setGridValue(StuffCtrlStruct stuffCtrlStruct) {
        for (int i = 0; i < mGridStr.length; i++) {
            // Integer.parseInt throws NumberFormatException if an entry in the id resource is not
            // numeric.
            String tempStr = stuffCtrlStruct.getCtrlContent(Integer.parseInt(mGridId[i]));
            if (tempStr != null && !tempStr.equals("")) {
                String[] temp = tempStr.split("\n");
                if (temp.length > 1) {
                    if (temp[1] != null && !"".equals(temp[1])) {
                        String str = temp[1].trim();
                        if (str != null && !"".equals(str)) {
                            // A field missing from this reply keeps the value from an earlier
                            // reply.
                            mGridStr[i] = str;
                        }
                    }
                }

            }
            // The adapter is refreshed once per slot, so the final state is whatever it holds
            // after the last slot.
            mGridAdapter.setValues(mGridHeadName, mGridStr);
        }
    }

    /**
     * GridView 的适配器
     */
    public class SmjjGridAdapter extends BaseAdapter {
        /** 条目文本 */
        public String[] itemValue;

        public String[] headValue;

        @Override
        public int getCount() {
            // The count comes from the item values. getView indexes the headers with the same
            // position, which holds because mGridStr is never longer than mGridHeadName.
            if (null != itemValue) {
                return itemValue.length;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder mViewHolder;
            // Inflates and caches a holder only for a new cell; recycled cells reuse the holder
            // stored in their tag.
            if (null == convertView) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_smjj_sg_grid_item, parent, false);
                mViewHolder = new GridItemHolder();
                mViewHolder.headText = (TextView) convertView.findViewById(R.id.text1);
                mViewHolder.itemText = (TextView) convertView.findViewById(com.evtanix.R.id.text2);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (GridItemHolder) convertView.getTag();
            }
            final String[] textStr = headValue;
            if (null != textStr && textStr.length > 0) {
                mViewHolder.headText.setText(textStr[position]);
                mViewHolder.headText.setTextColor(getResources().getColor(R.color.hx_smjj_item_text_0));
            }
            String[] itemStr = itemValue;
            if (null != itemStr && itemStr.length > 0) {
                mViewHolder.itemText.setText(itemValue[position]);
                mViewHolder.itemText.setTextColor(getResources().getColor(R.color.hx_smjj_item_text_1));
            }
            return convertView;
        }

        /**
         * Keeps the caller's arrays rather than copies, so later writes to mGridStr appear at the
         * next notifyDataSetChanged.
         */
        public void setValues(String[] headStr, String[] itemStr) {
            itemValue = itemStr;
            headValue = headStr;
            notifyDataSetChanged();
        }

        /**
         * 简单的ViewHolder
         */
        public class GridItemHolder {
            public TextView headText;

            public TextView itemText;
        }
    }
}
