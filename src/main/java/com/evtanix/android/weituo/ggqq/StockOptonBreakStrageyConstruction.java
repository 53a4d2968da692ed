/*
 * Runs the screen for breaking up a held option combination: load the combinations, pick one,
 * enter a quantity, then confirm twice. initRequest() asks for the holdings, and
 * handleTableDataReply() turns the reply into a table plus the mZhbhStr code column, whose indexes
 * match the table rows. updateZhbh() then fills the code, strategy and usable-quantity fields. The
 * OK button validates the input and sends the first request. A text reply with
 * RECEIVE_COMFIRMTEXT_ID opens a two-button dialog whose confirm sends the second request, and
 * closing that dialog reloads the holdings. mZhdmSelected carries a preset code, from a runtime
 * parameter or a spinner pick, into the next reply. mZhdmSelectedIndex stays -1 while nothing is
 * selected.
 */
package com.evtanix.android.weituo.ggqq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.RequestParams;
import unnamed.InstanceRegistry;
import unnamed.ResponseParser;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;

public class StockOptonBreakStrageyConstruction extends MLinearLayout implements OnClickListener, HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener {
    public static final int CICANG_PAGEID = 22045;
    public static final int BREAKCOMFIRM_FIRST_PAGEID = 22049;
    public static final int BREAKCOMFIRM_SECOND_PAGEID = 22050;

    public static final int RECEIVE_COMFIRMTEXT_ID = 3014;

    public static final int STOCKCODE_SPINNER_TYPE = 0;

    public static final int STRAGEYNAME_ID = 3951;
    public static final int BREAK_NUM_ID = 3886;
    public static final int CAN_USE_NUM_ID = 3617;
    public static final int ZHBH_ID = 2135;

    /**
     * Combination codes from column ZHBH_ID of the latest table reply. They are the spinner items,
     * and index i matches row i of table.
     */
    public String[] mZhbhStr;
    public TextView mStockcodeTitleTv;
    public TextView mStockcodeValueTv;
    public TextView mStrageyValueTv;
    public TextView mCanuseTv;
    public EditText mBreakNumEv;
    public Button mOkbtn;
    /**
     * Code to select when the next table reply arrives. parseRuntimeParam() or a spinner pick sets
     * it, and updateZhbh() clears it once it matches.
     */
    public String mZhdmSelected;

    public PopupWindow popupWindow;
    /**
     * -1 means no combination is selected; the OK button then refuses to send.
     */
    public int mZhdmSelectedIndex = -1;
    public MTableAdapter.TableStruct table;
    public HexinSpinnerExpandViewWeiTuo hexinSpinnerExpandView;

    public HexinCommonSoftKeyboard mSoftKeyboard;


    public StockOptonBreakStrageyConstruction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initRequest() {
        MiddlewareProxy.request(FRAME_ID, CICANG_PAGEID,
                getInstanceId(), "");
    }
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        mStockcodeTitleTv = (TextView) findViewById(R.id.stock_title_tv);
        mStockcodeValueTv = (TextView) findViewById(R.id.stock_value_tv);
        mStrageyValueTv = (TextView) findViewById(R.id.stragey_value_tv);
        mCanuseTv = (TextView) findViewById(R.id.canuse_value_tv);
        mBreakNumEv = (EditText) findViewById(R.id.break_num_value_tv);
        mOkbtn = (Button) findViewById(R.id.ok_btn);
        mBreakNumEv.clearFocus();
        mStockcodeValueTv.setOnClickListener(this);
        mOkbtn.setOnClickListener(this);
        initSoftKeyBoard();
    }

    /**
     * The soft keyboard is bound to the quantity field and registered with the current page;
     * onRemove() releases it.
     */
    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState mBreakNumEs = new HexinCommonSoftKeyboard.EditState(mBreakNumEv, 2);
        mSoftKeyboard.registerEditState(mBreakNumEs);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    /**
     * Sends the displayed code text under key 2135 (the same id as ZHBH_ID) and the quantity
     * exactly as typed. The confirmation text it triggers is handled in handleTextDataReply().
     */
    private void requestFirstComfirm(){
        RequestParams requestParams = new RequestParams();
        requestParams.put(2135, mStockcodeValueTv.getText().toString());
        requestParams.put(BREAK_NUM_ID, mBreakNumEv.getText().toString());
        MiddlewareProxy.request(FRAME_ID, BREAKCOMFIRM_FIRST_PAGEID,
                getInstanceId(), requestParams.parseString());
    }

    @Override
    public void handleTableDataReply(StuffTableStruct stuffTableStruct) {
        // Builds a header whose color flags are all opaque black, then one TableRow2 per row,
        // reading each column by header id. For 2 rows and 3 headers, that gives 2 rows of 3
        // cells. A column missing from the reply leaves a null value and a 0 color.
        int row = stuffTableStruct.getRow();
        int col = stuffTableStruct.getCol();
        // Replaced before the header check, so it changes even when the reply is then ignored.
        mZhbhStr = stuffTableStruct.getData(ZHBH_ID);
        String[] headNames = stuffTableStruct.getTableHead();
        int[] headIds = stuffTableStruct.getTableHeadId();
        // With no header ids the method returns here, leaving table, the fields and the selection
        // as they were.
        if (headIds != null && row >= 0) {
            int color = 0xFF000000;
            int[] colors = new int[headIds.length];
            for (int i = 0; i < headIds.length; ++i) {
                colors[i] = color;
            }
            table = new MTableAdapter.TableStruct();
            table.header = new MTableAdapter.TableHeader();
            table.header.flags = colors;
            table.header.names = headNames;
            table.header.ids = headIds;
            List<MTableAdapter.TableRow2> rows = new ArrayList<MTableAdapter.TableRow2>();
            int nHearders = headIds.length;
            for (int i = 0; i < row; i++) {
                MTableAdapter.TableRow2 nextRow = new MTableAdapter.TableRow2();
                nextRow.values = new String[nHearders];
                nextRow.ids = new int[nHearders];
                for (int j = 0; j < nHearders; j++) {
                    int valId = headIds[j];
                    String[] data = stuffTableStruct.getData(valId);
                    int[] tempColor = stuffTableStruct.getDataColor(valId);
                    if (data != null) {
                        nextRow.values[j] = data[i];
                    }
                    if (tempColor != null) {
                        // The cell's color is what goes into ids.
                        nextRow.ids[j] = tempColor[i];
                    }
                }
                rows.add(nextRow);
            }
            table.rows = rows;
        } else {
            return;
        }
        // An empty reply goes to handleTableDataEmptyReply() first. If that does not handle it, a
        // "no data" notice is shown. In both cases the fields are cleared and the index is reset
        // to -1, so a stale combination cannot be submitted.
        if (row == 0 || col == 0) {
            if (handleTableDataEmptyReply(stuffTableStruct)) {

            } else {
                String tips = "没有符合条件的数据";
                DialogHelper.showOkDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                        tips, "确定", null);
            }
            mStockcodeValueTv.setText("");
            mStrageyValueTv.setText("");
            mCanuseTv.setText("");
            mBreakNumEv.setText("");
            mZhdmSelectedIndex = -1;
        } else {
            updateZhbh();
        }
    }

    @Override
    public boolean handleTextDataReply(final StuffTextStruct stuffTextStruct) {
        // Only the confirmation text is consumed here; any other id returns false so the caller
        // handles it.
        if(stuffTextStruct.getId() == RECEIVE_COMFIRMTEXT_ID) {
            showComfirmDialog(stuffTextStruct.getContent());
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.stock_value_tv:
                showPopWindow(mStockcodeValueTv, mZhbhStr, STOCKCODE_SPINNER_TYPE);
                break;
            // The quantity is checked before the selection. "", "abc" and "0" all stop here with a
            // message.
            case R.id.ok_btn:
                String breakNum = mBreakNumEv.getText().toString();
                if(breakNum==null||"".equals(breakNum)||!StringUtils4.isNumeric(breakNum)||ResponseParser.isZero(breakNum)){//判断拆分数量不为空不为0
                    DialogHelper.showMessage(getContext(), getResources().getString(R.string.ggqq_zhcl_zhsl_check_tip));
                    return;
                }
                if(mZhdmSelectedIndex==-1){//判断是否选择组合代码
                    DialogHelper.showMessage(getContext(), getResources().getString(R.string.ggqq_breakzhcl_zh_check_tip));
                    return;
                }
                requestFirstComfirm();
                break;
        }
    }
    /**
     * Content is trimmed for display. The second request carries no parameters. The dismiss
     * listener reloads the holdings after confirm and after cancel alike.
     */
    private void showComfirmDialog(String content) {
        final Dialog confirmDialog = DialogFactory.createTwoButtonDialog(getContext(), "解除组合",
                (CharSequence) content.trim(), "取消", "确认");
        ((Button) confirmDialog.findViewById(R.id.ok_btn))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MiddlewareProxy.request(FRAME_ID, BREAKCOMFIRM_SECOND_PAGEID,
                                getInstanceId(), "");
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                    }
                });
        ((Button) confirmDialog.findViewById(R.id.cancel_btn))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });

        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                initRequest();
            }
        });
        confirmDialog.show();
    }

    /**
     * Shows the spinner under the code field, or a notice when there are no codes. The popup is
     * the field width plus two left margins and is shifted left by one margin, so it overhangs
     * both sides equally. For example, a 300 px field with a 10 px margin gives a 320 px popup
     * starting 10 px to the left.
     */
    private void showPopWindow(View spinnerView, String[] spinnerData, int spinnerType) {
        if (spinnerData != null && spinnerData.length > 0) {
            hexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(
                    getContext()).inflate(
                    R.layout.component_weituo_spinner_expand_list, null);
            hexinSpinnerExpandView.setAdapter(getContext(), spinnerData, spinnerType, this);
            popupWindow = new PopupWindow(spinnerView);

            float marginX = getResources().getDimension(
                    R.dimen.weituo_login_popwindow_margin_left);
            float marginY = getResources().getDimension(
                    R.dimen.weituo_login_popwindow_margin_top);// popwindow偏移量

            // 宽度为输入框宽度加两倍偏移量
            popupWindow.setWidth(spinnerView.getWidth() + (int) (2 * marginX));
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(hexinSpinnerExpandView);

            popupWindow.showAsDropDown(spinnerView, -(int) marginX, -(int) marginY);
            // The expand view is cleared and dropped on dismiss, and a new one is inflated for
            // each popup.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (hexinSpinnerExpandView != null) {
                        hexinSpinnerExpandView.clearData();
                        hexinSpinnerExpandView = null;
                    }
                }
            });
        } else {
            DialogHelper.showMessage(getContext(), getResources().getString(R.string.ggqq_zhcl_empty_contract_data_tip));
        }
    }

    /**
     * With no preset code, row 0 is shown and selected. With a preset, the matching row is shown
     * and the preset is cleared. If nothing matches, the fields and mZhdmSelectedIndex keep their
     * previous values and the preset stays for the next reply.
     */
    private void updateZhbh(){
        if(mZhbhStr==null){
            return;
        }
        if(mZhdmSelected == null || mZhdmSelected.equals("")){//未将选择组合传进来，默认获取第一个
            mStockcodeValueTv.setText(mZhbhStr[0]);
            mStrageyValueTv.setText(table.getCell(0, STRAGEYNAME_ID));
            mCanuseTv.setText(table.getCell(0, CAN_USE_NUM_ID));
            mZhdmSelectedIndex = 0;
            return;
        }else{
            for(int i = 0; i<mZhbhStr.length; i++){
                if(mZhdmSelected.equals(mZhbhStr[i])){
                    mStockcodeValueTv.setText(mZhdmSelected);
                    mStrageyValueTv.setText(table.getCell(i, STRAGEYNAME_ID));
                    mCanuseTv.setText(table.getCell(i, CAN_USE_NUM_ID));
                    mZhdmSelected = null;//请将组合代码置为空
                    mZhdmSelectedIndex = i;
                    return;
                }
            }
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        InstanceRegistry.unregister(this);
        mSoftKeyboard.release();
        mSoftKeyboard = null;
    }

    /**
     * The fields are updated at once, but mZhdmSelectedIndex is not. The chosen code is stored and
     * the list is reloaded, so updateZhbh() sets the index from the fresh reply.
     */
    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> parent,
                                        LinearLayout layout, int position, long id, int spinnertype) {
        if (spinnertype == STOCKCODE_SPINNER_TYPE) {
            mStockcodeValueTv.setText(mZhbhStr[position]);
            mStrageyValueTv.setText(table.getCell(position, STRAGEYNAME_ID));
            mCanuseTv.setText(table.getCell(position, CAN_USE_NUM_ID));
            mZhdmSelected = mZhbhStr[position];
            initRequest();
        }
        // Dismisses for any spinner type; this assumes popupWindow was created by showPopWindow().
        popupWindow.dismiss();
    }

    /**
     * Only value type 6 is accepted. Its string becomes the preset code applied at the next table
     * reply.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam paramObj) {
        int valueType = paramObj.getValueType();
        if (valueType != 6) {
            return;
        }
        mZhdmSelected = paramObj.getValue().toString();
    }
}
