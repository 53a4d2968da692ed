/*
 * A form view for submitting a transfer: the user picks two options from string-array resources
 * through drop-down popups, types an amount with the app's soft keyboard, and sends it through
 * MiddlewareProxy. After inflation, init binds the views and listeners, and initData selects index
 * 0 of each array. request either routes to login or queries CANUSE_PAGE_ID with the mDbfxIndex
 * selection; the reply reaches handleCtrlDataReply, which fills mTvKdbjeValue. Submitting checks
 * the amount, opens a confirmation dialog that sends CONFIRM_PAGE_ID, and closing that dialog in
 * any way runs request again.
 */
package com.evtanix.android.weituo.gfdb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.RequestParams;
import unnamed.ResponseParser;
import unnamed.StringUtils4;

/**
 * 调拨（证金）
 */
public class GfdbForZj extends MLinearLayout implements HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener, View.OnClickListener {
    /**
     * 页面号
     */
    public static final int FRAME_ID = 3640;
    /**
     * 可调调拨金额页面
     */
    public static final int CANUSE_PAGE_ID = 20519;
    /**
     * 调拨确认页面
     */
    public static final int CONFIRM_PAGE_ID = 20516;
    /**
     * 更新可用调拨金额的handler
     */
    public static final int HANDLER_UPDATE_CANUSE = 0;
    /**
     * 调拨金额的id
     */
    public static final int REQ_DATA_DBJE_ID = 36725;
    /**
     * 调拨方向的id
     */
    public static final int REQ_DATA_DBFX_ID = 36779;
    /**
     * 币种的id
     */
    public static final int REQ_DATA_BZ_ID = 36739;
    /**
     * 调拨方向的类型
     */
    public static final int DBFX_SPINNER_TYPE = 0;
    /**
     * 币种的类型
     */
    public static final int BZ_SPINNER_TYPE = 1;
    /**
     * Popup opened by showPopWindow; a new one replaces it on each open, and
     * onHexinSpinnerItemClick dismisses it.
     */
    public PopupWindow popupWindow;
    public TextView mTvDbfxTitle;
    public TextView mTvDbfxValue;
    public TextView mTvBzTitle;
    public TextView mTvBzValue;
    public TextView mTvDbjeTitle;
    public EditText mEtDbjeValue;
    public TextView mTvKdbjeTitle;
    public TextView mTvKdbjeValue;
    public Button mBtnSqdb;
    /**
     * List shown inside popupWindow; the popup's dismiss listener clears it and sets this field
     * back to null.
     */
    public HexinSpinnerExpandViewWeiTuo hexinSpinnerExpandView;

    /**
     * Option labels loaded from resources. The index fields below are positions in these arrays,
     * so a list position maps straight to a label.
     */
    public String[] mDbfzStrs;
    public String[] mBzStrs;

    /**
     * Selected positions, starting at 0. The requests send these indexes, not the displayed
     * labels.
     */
    public int mDbfxIndex;
    public int mBzIndex;
    /**
     * Created in initSoftKeyBoard and released in onRemove.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;

    public GfdbForZj(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 点击确认之后，刷新界面使用
     */
    private void clearData() {
        // Only the amount is reset; both selections stay for the next submission.
        mEtDbjeValue.setText("");
    }

    /**
     * Needs the inflated children, so onFinishInflate calls it before initData, which writes into
     * these views.
     */
    private void init() {
        mTvDbfxTitle = (TextView) findViewById(R.id.tv_dbfx_title);
        mTvDbfxValue = (TextView) findViewById(R.id.tv_dbfx_value);
        mTvBzTitle = (TextView) findViewById(R.id.tv_bz_title);
        mTvBzValue = (TextView) findViewById(R.id.tv_bz_value);
        mTvDbjeTitle = (TextView) findViewById(R.id.tv_dbje_title);
        mEtDbjeValue = (EditText) findViewById(R.id.et_dbje_value);
        mTvKdbjeTitle = (TextView) findViewById(R.id.tv_kdbje_title);
        mTvKdbjeValue = (TextView) findViewById(R.id.tv_kdbje_value);
        mBtnSqdb = (Button) findViewById(R.id.btn_sqdb);

        mTvDbfxValue.setOnClickListener(this);
        mTvBzValue.setOnClickListener(this);
        mBtnSqdb.setOnClickListener(this);
        initSoftKeyBoard();
    }

    private void initData() {
        // If either array is empty, its label keeps the layout text and its index stays at the
        // default 0.
        mDbfzStrs = getContext().getResources().getStringArray(R.array.gfdb_zjdb_dbfx_option_text_arr);
        mBzStrs = getContext().getResources().getStringArray(R.array.gfdb_zjdb_bz_option_text_arr);
        if (mDbfzStrs != null && mDbfzStrs.length > 0) {
            mTvDbfxValue.setText(mDbfzStrs[0]);
            mDbfxIndex = 0;
        }
        if (mBzStrs != null && mBzStrs.length > 0) {
            mTvBzValue.setText(mBzStrs[0]);
            mBzIndex = 0;
        }
    }

    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(mEtDbjeValue, 2);
        mSoftKeyboard.registerEditState(editState);
        // Registers the keyboard with the current page; onRemove must release it.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    /**
     * 请求，判断登录状态
     */
    @Override
    public void request() {
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            // Only mDbfxIndex is sent, so changing mBzIndex sends no new query.
            RequestParams params = new RequestParams();
            params.put(REQ_DATA_DBFX_ID, String.valueOf(mDbfxIndex));
            MiddlewareProxy.request(FRAME_ID, CANUSE_PAGE_ID, getInstanceId(), params.parseString());
        }
    }

    /**
     * 如果未登录要求跳转交易登录
     */
    @Override
    public void gotoWeituoLoginFirst() {
        // Notifies this view's handler first, then hands the frame change to the middleware with
        // UI-thread running turned off.
        Message message = Message.obtain();
        message.what = 4;
        getHandler().sendMessage(message);
        EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(0, 2602);
        eqGotoFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(eqGotoFrameAction);
    }

    @Override
    public void initRequest() {

    }

    /**
     * 显示调拨确认弹框
     */
    private void showConfirmDialog() {
        // The dialog shows the labels, while the request uses the indexes and the raw typed
        // amount. The request string is built now, so edits made while the dialog is open are not
        // sent.
        String s1 = mTvDbfxValue.getText().toString();
        String s2 = mTvBzValue.getText().toString();
        String s3 = mEtDbjeValue.getText().toString();
        RequestParams requestParams = new RequestParams();
        requestParams.put(REQ_DATA_DBFX_ID, String.valueOf(mDbfxIndex));
        requestParams.put(REQ_DATA_BZ_ID, String.valueOf(mBzIndex));
        requestParams.put(REQ_DATA_DBJE_ID, s3);
        final String req = requestParams.parseString();
        String msg = "调拨方向：" + s1 + "\r\n\n";
        msg += "币种：" + s2 + "\r\n\n";
        msg += "调拨金额：" + s3 + "\r\n\n";
        final Dialog dialog = DialogFactory.createConfirmDialog(getContext(), "调拨确认", msg, "取消", "确定");
        // The confirm request goes out before dismiss. Dismiss then fires the dismiss listener's
        // request(), so the refreshed query follows the submission. clearData runs last.
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    MiddlewareProxy.request(FRAME_ID, CONFIRM_PAGE_ID, getInstanceId(), req);
                    dialog.dismiss();
                    clearData();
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
        // Runs for OK, Cancel and any other dismissal, so the available amount is queried again
        // even when the user cancels.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 关闭弹框之后查询可用余额。
                request();
            }
        });
        dialog.show();
    }

    @Override
    public void handleCtrlDataReply(StuffCtrlStruct reply) {
        if (null == reply) {
            return;
        }
        //查询可用调拨金额
        String canuseStrsAll = reply.getCtrlContent(37040);
        if (null != canuseStrsAll && !canuseStrsAll.equals("")) {
            // Example: content "head\n 1000.00 \n" splits into three parts, and part 1 trimmed
            // gives "1000.00". A one-line reply, or a whitespace-only second line, leaves the
            // shown value unchanged.
            String[] canuseStrs = canuseStrsAll.split("\n");
            if (canuseStrs.length > 1 && canuseStrs[1] != null && !"".equals(canuseStrs[1])) {
                String kdbye = canuseStrs[1].trim();
                if (kdbye != null && !"".equals(kdbye)) {
                    if (null != mTvKdbjeValue) {
                        mTvKdbjeValue.setText(kdbye);
                    }
                }
            }
        }
    }

    @Override
    public void handleOtherMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dbfx_value:// 调拨方向
                showPopWindow(v, mDbfzStrs, DBFX_SPINNER_TYPE);
                break;
            case R.id.tv_bz_value:// 币种
                showPopWindow(v, mBzStrs, BZ_SPINNER_TYPE);
                break;
            case R.id.btn_sqdb:// 调拨
                String dbjeStr = mEtDbjeValue.getText().toString();
                // The empty check comes first, so the two helpers never receive an empty string.
                // Text that StringUtils4.isNumeric rejects, or that ResponseParser.isZeroValue
                // flags, shows the tip instead of the dialog.
                if (dbjeStr.equals("") || !StringUtils4.isNumeric(dbjeStr) || ResponseParser.isZeroValue(dbjeStr)) {
                    DialogHelper.showMessage(getContext(), getResources().getString(
                            R.string.gfdb_zjdb_dbje_edit_check_tip));
                } else {
                    showConfirmDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing for a null or empty array. Otherwise it inflates a fresh list and popup on
     * every call. The width adds the left margin on both sides, and the negative x offset shifts
     * the popup left by one margin so it stays centred on the anchor. Example: a 300px anchor with
     * a 20px margin gives a 340px popup shifted 20px left.
     */
    private void showPopWindow(View v, String[] strs, int type) {
        if (strs != null && strs.length > 0) {
            hexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(getContext()).inflate(
                    R.layout.component_weituo_spinner_expand_list, null);
            hexinSpinnerExpandView.setAdapter(getContext(), strs, type, this);
            popupWindow = new PopupWindow(v);
            float popMarginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
            float popMarginTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
            popupWindow.setWidth(v.getWidth() + (int) (2 * popMarginLeft));
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            // A background drawable is set so that, together with setOutsideTouchable, touching
            // outside the popup dismisses it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(hexinSpinnerExpandView);
            popupWindow.showAsDropDown(v, -(int) popMarginLeft, -(int) popMarginTop);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (hexinSpinnerExpandView != null) {
                        hexinSpinnerExpandView.clearData();
                        hexinSpinnerExpandView = null;
                    }
                }
            });
        }
    }

    @Override
    public void onFinishInflate() {
        // init must run before initData, because initData writes labels into views that init looks
        // up.
        super.onFinishInflate();
        init();
        initData();
    }

    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout layout, int position, long id, int type) {
        // type tells which list was tapped. position indexes the same array that showPopWindow
        // received for that type.
        if (type == DBFX_SPINNER_TYPE) {
            mTvDbfxValue.setText(mDbfzStrs[position]);
            mDbfxIndex = position;
            // 调拨方向改变，查询可调拨金额
            request();
        } else if (type == BZ_SPINNER_TYPE) {
            mTvBzValue.setText(mBzStrs[position]);
            mBzIndex = position;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.dismiss();
    }

    @Override
    public void onRemove() {
        // Releases the keyboard that initSoftKeyBoard registered with the page.
        super.onRemove();
        mSoftKeyboard.release();
    }
}
