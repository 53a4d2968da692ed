/*
 * A query page that looks funds up by a code typed through a custom soft keyboard and lists them
 * in a table. Each row shows a name, a risk level and six columns chosen by a resource array, plus
 * a button. The button stores a new FhItem in mSmjjitem and sends a request. The control reply's
 * FENHONG_ID field is split into options that open SmjjFenhongPopwindow in a bottom dialog.
 * Confirming there calls onClick(int), which sends the chosen index with the stored code and
 * company code. mSmjjitem is the state these steps share, so the reply and the confirm depend on
 * an earlier button tap.
 */
package com.evtanix.android.weituo.smjj;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MTabLinearLayout;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.RequestParams;
import unnamed.ViewHolder;

public class SmjjFhList extends MTabLinearLayout implements
        View.OnClickListener,
        SmjjFenhongPopwindow.OkClickListener {
    public final int CODE = 2606;//基金代码
    public final int NAME = 2607;//基金名称
    public final int COMPANY_CODE = 2631;//公司代码
    public final int RISK_LEVEL = 2636;//风险等级
    /**
     * Req_Code and Req_Type hold the same values as the keys written literally into RequestParams
     * in getReqtext and in the two button-driven requests.
     */
    public final int Req_Code = 36676;
    public final int Req_Type = 36735;
    public EditText stockCode;
    public LinearLayout empty_tip;
    /**
     * Same key as the popup's FENHONG_ID and as the key 36693 sent back by onClick(int).
     */
    public static final int FENHONG_ID = 36693;
    /**
     * Column ids from R.array.page_smjj_sh_list_ids. The row binder reads indexes 0 to 5, so the
     * array needs at least six entries.
     */
    public int[] mListIds;
    public SmjjFenhongPopwindow mFenhongView;
    public Dialog mFenhongDialog;
    public HexinCommonSoftKeyboard mSoftKeyboard;

    public SmjjFhList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        mListIds = getResources().getIntArray(R.array.page_smjj_sh_list_ids);
        ListView mListView = (ListView) findViewById(android.R.id.list);
        mListView.setBackgroundColor(getResources().getColor(R.color.hx_smjj_list_back_0));
        stockCode = (EditText) findViewById(R.id.et);
        // TYPE_NULL stops the system keyboard, so text reaches this field only through the custom
        // soft keyboard bound in initSoftKeyBoard.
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
            public void afterTextChanged(Editable edit) {
                // Non-empty text sends a query only at exactly six characters. For example,
                // "12345" sends nothing, and "123456" calls request0 with the code and market.
                // Empty text calls request0() with no parameters.
                if (null != stockCode.getText() && !"".equals(stockCode.getText().toString())) {
                    if (stockCode.getText().toString().length() == 6) {
                        request0(getReqtext());
                    }
                    // Keeps the cursor at the end after each change, so the next key press
                    // appends.
                    stockCode.setSelection(edit.length());
                } else {
                    request0();
                }
            }
        });
        initSoftKeyBoard();
    }

    private String getReqtext() {
        RequestParams rp = new RequestParams();
        rp.put(36676, stockCode.getText().toString());//私募基金代码
        rp.put(36735, "sh");
        // Builds the query string from the typed code plus the fixed market value "sh".
        return rp.parseString();
    }

    @Override
    public void initRequest() {
        // The frame and page ids used by the base class when it sends this page's table requests.
        FRAME_ID = 3840;
        PAGE_ID = 22643;
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Closes the custom keyboard when the page leaves the foreground.
        mSoftKeyboard.dismissKeyboard();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public MTableAdapter initMTableAdapter(Context context) {
        return new MTableAdapter(getContext(), R.layout.view_smjj_fh_item) {
            @Override
            public void setValue(ViewHolder holder, com.evtanix.android.view.adapter.MTableAdapter.TableRow2 row, final int position) {
                // Name and risk level come from fixed column ids, while the six title and value
                // pairs below follow mListIds in order.
                holder.setText2(
                        R.id.name, //基金名称
                        (CharSequence) mTable.getCell(position, NAME)
                        );
                holder.setText2(
                        R.id.risk_level_value,//风险等级值
                        (CharSequence) mTable.getCell(position, RISK_LEVEL)
                        );
                //---------------------前面是基金名字和风险等级的获取和显示------------------

                holder.setText2(R.id.title0, (CharSequence) mTable.getColumnName(mListIds[0]));
                // Column titles depend only on the id and not on position, so every row shows the
                // same six headings.
                holder.setText2(R.id.title1, (CharSequence) mTable.getColumnName(mListIds[1]));
                holder.setText2(R.id.title2, (CharSequence) mTable.getColumnName(mListIds[2]));
                holder.setText2(R.id.title3, (CharSequence) mTable.getColumnName(mListIds[3]));
                holder.setText2(R.id.title4, (CharSequence) mTable.getColumnName(mListIds[4]));
                holder.setText2(R.id.title5, (CharSequence) mTable.getColumnName(mListIds[5]));
                //--------------------上面是获取table的每一列的title名字----------------------

                holder.setText2(R.id.value0, (CharSequence) mTable.getCell(position, mListIds[0]));
                holder.setText2(R.id.value1, (CharSequence) mTable.getCell(position, mListIds[1]));
                holder.setText2(R.id.value2, (CharSequence) mTable.getCell(position, mListIds[2]));
                holder.setText2(R.id.value3, (CharSequence) mTable.getCell(position, mListIds[3]));
                holder.setText2(R.id.value4, (CharSequence) mTable.getCell(position, mListIds[4]));
                holder.setText2(R.id.value5, (CharSequence) mTable.getCell(position, mListIds[5]));
                //--------------------上面是对应着title每一行都是获取对应值-----------------

                holder.getRootView().findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's code is sent and the reply comes back to handleCtrlDataReply
                        // through this page's instance id.
                        RequestParams rp = new RequestParams();
                        rp.put(36676, mTable.getCell(position, CODE));//私募基金代码
                        FhItem item = new FhItem();
                        item.setItemCode(mTable.getCell(position, CODE));
                        item.setCompanyCode(mTable.getCell(position, COMPANY_CODE));
                        // Each tap starts from index 0, and no earlier choice is carried over.
                        item.setSelectedIndex(0);
                        // Stored before the request, so the reply fills in this row's item.
                        mSmjjitem = item;
                        MiddlewareProxy.request(2602, 22651, SmjjFhList.this.getInstanceId(), rp.parseString());
                    }
                });
            }
        };
    }

    @Override
    public void handleCtrlDataReply(StuffCtrlStruct stuffctrlstruct) {
        if (stuffctrlstruct == null) {
            return;
        }
        // Null or empty content is ignored. Content is split on newlines, so "A\nB" gives two
        // options and opens the popup, while "\n" splits to an empty array and opens nothing.
        String content = stuffctrlstruct.getCtrlContent(FENHONG_ID);
        if (content == null || content.equals("")) {
        } else {
            String[] select = content.split("\n");
            if (select.length > 0) {
                // Relies on mSmjjitem having been set by a row's button tap before this reply
                // arrives.
                mSmjjitem.setOptions(select);
                showFenhongSettingPopupWindow();
            }
        }
    }

    // 为代码输入框绑定自定义软键盘
    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // Binds the code field to the custom keyboard, which then feeds the text watcher above.
        HexinCommonSoftKeyboard.EditState state = new HexinCommonSoftKeyboard.EditState(stockCode, 0);
        mSoftKeyboard.registerEditState(state);
    }

    /**
     * Holder passed from the row button to the popup and the confirm request. This file sets
     * itemCode, companyCode, selectedIndex and options.
     */
    public class FhItem {
        public String itemCode;
        public String stockName;
        public String companyCode;
        public int selectedIndex;
        public String[] options;

        public String getItemCode() {
            return itemCode;
        }

        public String getCompanyCode() {
            return companyCode;
        }

        public String getStockName() {
            return stockName;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public String[] getOptions() {
            return options;
        }

        public void setItemCode(String content) {
            itemCode = content;
        }

        public void setCompanyCode(String content) {
            companyCode = content;
        }

        public void setStockName(String content) {
            stockName = content;
        }

        public void setSelectedIndex(int index) {
            selectedIndex = index;
        }

        public void setOptions(String[] content) {
            options = content;
        }
    }

    public FhItem mSmjjitem;

    @Override
    public void onRemove() {
        super.onRemove();
        // Closes any open popup, then releases the keyboard and clears the reference.
        if (mFenhongDialog != null && mFenhongDialog.isShowing()) {
            mFenhongDialog.dismiss();
        }
        mSoftKeyboard.release();
        mSoftKeyboard = null;
    }

    private void showFenhongSettingPopupWindow() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

        // Dismisses any previous dialog, so a second reply replaces the open popup instead of
        // stacking another on it.
        if (mFenhongDialog != null) {
            mFenhongDialog.dismiss();
        }
        mFenhongDialog = new Dialog(getContext(), R.style.SmjjFenhongSetting);
        LinearLayout.LayoutParams editLayout =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Inflated without a parent, so the layout params are supplied to setContentView on the
        // next lines.
        mFenhongView = (SmjjFenhongPopwindow)
                inflater.inflate(R.layout.view_smjj_fenhong_popwindow, null);
        mFenhongView.setOkonClickListener(this);
        mFenhongDialog.setContentView(mFenhongView, editLayout);
        mFenhongDialog.setCanceledOnTouchOutside(true);
        mFenhongDialog.setCancelable(true);
        Window window = mFenhongDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams localLayoutParams = window.getAttributes();
            // Pins the dialog to the bottom of the screen at full width and content height.
            localLayoutParams.gravity = Gravity.BOTTOM;
            localLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setAttributes(localLayoutParams);
        }
        mFenhongDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Drops the popup reference once the dialog closes, whether by confirm, cancel,
                // back or an outside touch.
                mFenhongView = null;
            }
        });
        // Runs after setContentView, when the popup's init has already bound its views, and before
        // show, so the options are loaded when it appears.
        mFenhongView.setValues(mFenhongDialog, mSmjjitem);
        mFenhongDialog.show();
    }

    @Override
    public void onClick(int SelecitonIndex) {
        // Sends the stored code, the company code and the chosen index as a string, for example
        // index 2 as "2". It uses the item from the last row tap.
        RequestParams rp = new RequestParams();
        rp.put(36676, mSmjjitem.getItemCode());//私募基金代码
        rp.put(36685, mSmjjitem.getCompanyCode());
        rp.put(36693,
                String.valueOf(SelecitonIndex)
                );
        MiddlewareProxy.request(2602, 22652, getInstanceId(), rp.parseString());
    }

    @Override
    public boolean handleTableDataEmptyReply(StuffTableStruct stufftablestruct) {
        // Posted so the empty note is shown on this view's thread. Returning true reports the
        // empty reply as handled.
        post(new Runnable() {
            @Override
            public void run() {
                empty_tip.setVisibility(View.VISIBLE);
            }
        });
        return true;
    }

    @Override
    public void setTableData(MTableAdapter.TableStruct table) {
        super.setTableData(table);
        // Hides the keyboard once results arrive. The empty note is hidden only when rows exist
        // and is shown again by handleTableDataEmptyReply.
        mSoftKeyboard.hideKeyboard();
        if (table.rows != null && table.rows.size() > 0) {
            empty_tip.setVisibility(View.GONE);
        }
    }
}
