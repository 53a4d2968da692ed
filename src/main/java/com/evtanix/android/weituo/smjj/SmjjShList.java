/*
 * Lists the products the user holds, with six resource-chosen columns plus name and shares per
 * row, and offers redemption per row. Rows whose type cell is "1" get an enabled button that opens
 * frame 3535 with the row's product code; other rows get a disabled gray button. A search field on
 * a custom keyboard reloads the full list when cleared and sends a filtered query once it holds
 * exactly six characters. An empty reply shows the empty tip, and rows arriving later hide it
 * again.
 */
package com.evtanix.android.weituo.smjj;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MTabLinearLayout;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.RequestParams;
import unnamed.ViewHolder;

/**
 * 私募产品赎回的列表
 */
public class SmjjShList extends MTabLinearLayout implements View.OnClickListener {

    /**
     * Column ids from resources; setValue reads indexes 0 to 5, so the array must have at least
     * six entries.
     */
    public int[] mListIds;

    public HexinCommonSoftKeyboard mSoftKeyboard;

    public EditText stockCode;

    /** 产品代码 */
    public final int CODE = 2606;

    /** 产品名称 */
    public final int NAME = 2607;

    /** 风险承受水平 */
    public final int RISK_LEVEL = 2626;

    /** 产品类型 */
    public final int FOUND_TYPE = 2010;

    public LinearLayout empty_tip;

    public SmjjShList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public MTableAdapter initMTableAdapter(Context context) {
        return new MTableAdapter(getContext(), R.layout.view_smjj_sh_item) {

            @Override
            public void setValue(ViewHolder holder, MTableAdapter.TableRow2 item, int position) {
                holder.setText2(R.id.name, mTable.getCell(position, NAME));
                // This cell is shown with the share unit 份.
                holder.setText2(R.id.risk_level_value, mTable.getCell(position, RISK_LEVEL) + "份");
                holder.setText2(R.id.title0, mTable.getColumnName(mListIds[0]));
                holder.setText2(R.id.title1, mTable.getColumnName(mListIds[1]));
                holder.setText2(R.id.title2, mTable.getColumnName(mListIds[2]));
                holder.setText2(R.id.title3, mTable.getColumnName(mListIds[3]));
                holder.setText2(R.id.title4, mTable.getColumnName(mListIds[4]));
                holder.setText2(R.id.title5, mTable.getColumnName(mListIds[5]));
                holder.setText2(R.id.value0, mTable.getCell(position, mListIds[0]));
                holder.setText2(R.id.value1, mTable.getCell(position, mListIds[1]));
                holder.setText2(R.id.value2, mTable.getCell(position, mListIds[2]));
                holder.setText2(R.id.value3, mTable.getCell(position, mListIds[3]));
                holder.setText2(R.id.value4, mTable.getCell(position, mListIds[4]));
                holder.setText2(R.id.value5, mTable.getCell(position, mListIds[5]));
                // Only the exact string "1" enables redemption; any other value, or a missing
                // cell, gives the gray disabled button.
                if ("1".equals(mTable.getCell(position, FOUND_TYPE))) {
                    holder.setBackgroundResource3(R.id.top_layout, R.drawable.private_found_item_blue);
                    Button buy = (Button) holder.getRootView().findViewById(R.id.btn_buy);
                    buy.setBackgroundColor(getResources().getColor(R.color.hx_smjj_item_button_blue));
                    buy.setText("赎回");
                    buy.setEnabled(true);
                    // The listener keeps the row position and reads that row's code at click time.
                    buy.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            EQAction action = new EQGotoFrameAction(0, 3535);
                            action.setParam(new EQGotoParam(0, mTable
                                    .getCell(position, CODE)));
                            MiddlewareProxy.executorAction(action);
                        }
                    });
                } else {
                    holder.setBackgroundResource3(R.id.top_layout, R.drawable.private_found_item_gray);
                    Button buy = (Button) holder.getRootView().findViewById(R.id.btn_buy);
                    buy.setBackgroundColor(getResources().getColor(R.color.hx_smjj_item_button_gray));
                    buy.setText("非开放期，无法赎回");
                    // A disabled button takes no clicks, so a listener left on a reused row view
                    // does not fire.
                    buy.setEnabled(false);
                }
            }
        };
    }

    private void init() {

        mListIds = getResources().getIntArray(R.array.page_smjj_sh_list_ids);

        ListView list = (ListView) findViewById(android.R.id.list);
        list.setBackgroundColor(getResources().getColor(R.color.hx_smjj_list_back_0));
        stockCode = (EditText) findViewById(R.id.et);
        // TYPE_NULL keeps the system input method away; only the custom keyboard edits this field.
        stockCode.setInputType(InputType.TYPE_NULL);
        stockCode.setOnClickListener(this);
        empty_tip = (LinearLayout) findViewById(R.id.empty_note);
        stockCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String msg = null;
                // Clearing the field sends the default list request again, bringing back the full
                // list.
                if (stockCode.getText() == null || "".equals(stockCode.getText().toString())) {
                    request0();
                } else {

                    msg = stockCode.getText().toString();
                    // Only a length of exactly six sends a filtered query; lengths 1 to 5 or 7 and
                    // up send nothing.
                    if (msg.length() == 6) {
                        request0(getReqtext());
                    }
                    // Moves the cursor to the end after each change.
                    stockCode.setSelection(s.length());
                }

            }
        });

        initSoftKeyBoard();

    }

    public final int Req_Code = 36676;

    public final int Req_Type = 36735;

    /**
     * Filtered query: the typed code plus the type "sh".
     */
    private String getReqtext() {
        RequestParams params = new RequestParams();
        params.put(Req_Code, stockCode.getText().toString());
        params.put(Req_Type, "sh");
        return params.parseString();
    }

    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(stockCode, 0);
        mSoftKeyboard.registerEditState(editState);
    }

    @Override
    public void initRequest() {
        FRAME_ID = 3840;
        PAGE_ID = 22643;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void onClick(View arg0) {
    }

    @Override
    public void setTableData(MTableAdapter.TableStruct myStruct) {
        super.setTableData(myStruct);
        // The keyboard is hidden as soon as data arrives; the empty tip is hidden only when there
        // are rows, so null or empty rows leave it as it was.
        mSoftKeyboard.hideKeyboard();
        if (myStruct.rows != null && myStruct.rows.size() > 0) {
            empty_tip.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleTableDataEmptyReply(StuffTableStruct stuffTableStruct) {
        // Posted so the visibility change runs on the view's UI thread.
        post(new Runnable() {

            @Override
            public void run() {
                empty_tip.setVisibility(View.VISIBLE);
            }
        });
        return true;
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Dismisses the keyboard when the page moves to the background.
        mSoftKeyboard.dismissKeyboard();

    }

    @Override
    public void onRemove() {
        super.onRemove();
        // After removal the keyboard field is null, so no keyboard call may follow onRemove.
        mSoftKeyboard.release();
        mSoftKeyboard = null;
    }
}
