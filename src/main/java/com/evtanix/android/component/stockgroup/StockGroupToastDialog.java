/*
 * Shows a brief, non-focusable dialog for stock group and watch-list actions. It picks one of two
 * layouts and a message from an int type, and closes itself after a fixed delay. All dialog work
 * runs through one main-looper Handler: the constructor inflates the view and posts a create
 * message, show() posts a show message carrying the duration, and handling that message posts a
 * delayed dismiss. Because the create message is queued first, the dialog exists by the time the
 * show message is handled.
 */
package com.evtanix.android.component.stockgroup;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

public class StockGroupToastDialog implements DialogInterface.OnDismissListener {
    public static final int MSG_WHAT_CREATE_DIALOG = 0;
    public static final int MSG_WHAT_SHOW_DIALOG = 1;
    public static final int MSG_WHAT_DISMISS_DIALOG = 2;

    /**
     * Milliseconds, used as the delay of the dismiss message: the special type stays 2000 ms and
     * every other type 1000 ms.
     */
    public static final int DURATION_LONG = 2_000;
    public static final int DURATION_SHORT = 1_000;

    public static final int TYPE_ADD_TO_SELF_CODE_SUCCESS_SPECIAL = 0;   // 加自选成功（特殊样式）

    public static final int TYPE_ADD_TO_SELF_CODE_SUCCESS = 1;           // 加自选成功
    public static final int TYPE_REMOVE_FROM_SELF_CODE_SUCCESS = 2;      // 取消自选成功
    public static final int TYPE_CHANGE_SUCCESS = 3;                     // 修改成功
    public static final int TYPE_CHANGE_FAILURE = 4;                     // 修改失败
    public static final int TYPE_ADD_SUCCESS = 5;                        // 添加成功
    public static final int TYPE_ADD_FAILURE = 6;                        // 添加失败
    public static final int TYPE_CREATE_FAILURE = 7;                     // 创建失败
    public static final int TYPE_NETWORK_FAILURE = 8;                    // 网络异常
    public static final int TYPE_MOVED_TO_TOP = 9;                       // 置顶成功
    public static final int TYPE_MOVED_TO_TOP_FAILURE = 10;              // 置顶失败
    public static final int TYPE_DELETE_FAILURE = 11;                    // 删除失败

    public Context mContext;
    public HexinDialog mDialog;
    public View mContentView;
    public TextView mTVToastContent;
    public EQBasicStockInfo mStockInfo;
    public OnEditItsGroupClickListener mOnEditItsGroupClickListener;

    /**
     * -1 matches no type constant; both constructors overwrite it before init runs.
     */
    public int mShowType = -1;

    /**
     * Bound to the main looper, so dialog creation, showing and timed dismissal run on the UI
     * thread whichever thread calls the constructor or show().
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_CREATE_DIALOG:
                    // Runs once per instance, from the message posted by init; the content view
                    // arrives in msg.obj.
                    mDialog = new HexinDialog(mContext, R.style.StockGroupToastDialog);
                    mDialog.setContentView((View) msg.obj);
                    mDialog.setCanceledOnTouchOutside(true);
                    mDialog.setOnDismissListener(StockGroupToastDialog.this);
                    break;
                case MSG_WHAT_SHOW_DIALOG:
                    // When this reports true the message is dropped, so nothing is shown and no
                    // dismiss is scheduled.
                    if (HexinUtils.isHexinActivityFinished()) {
                        return;
                    }
                    // A dialog already showing is left as it is, and its timed dismiss is
                    // scheduled again.
                    if (mDialog != null) {
                        if (!mDialog.isShowing()) {
                            if (mDialog.getWindow() != null) {
                                //不让Dialog获得焦点
                                mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                            }
                            mDialog.show();
                        }
                        // arg1 holds the duration set by showDialog, so a normal type closes 1000
                        // ms after this point.
                        mHandler.sendEmptyMessageDelayed(MSG_WHAT_DISMISS_DIALOG, msg.arg1);
                    }
                    break;
                case MSG_WHAT_DISMISS_DIALOG:
                    dismiss();
                    break;
                default:
            }
        }
    };

    /**
     * Without stock info or a listener, tapping the edit-group area only dismisses.
     */
    public StockGroupToastDialog(Context context, @ToastType int showType) {
        mContext = context;
        mShowType = showType;
        init(mShowType);
    }

    public StockGroupToastDialog(@NonNull Context context, @ToastTypeDef int showType,
                                 EQBasicStockInfo stockInfo, OnEditItsGroupClickListener listener) {
        mContext = context;
        mShowType = showType;
        mStockInfo = stockInfo;
        mOnEditItsGroupClickListener = listener;
        init(mShowType);
    }

    /**
     * Inflates with no parent, so the root's layout params from XML are not applied; the special
     * type gets its own layout and every other value the shared one.
     */
    private void init(int showType) {
        if (showType == TYPE_ADD_TO_SELF_CODE_SUCCESS_SPECIAL) {
            mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_stockgroup_toast_special, null);
        } else {
            mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_stockgroup_toast, null);
        }
        mTVToastContent = mContentView.findViewById(R.id.tv_toast_content);

        // The null check lets a layout without this view skip the click handler.
        View llEditItsGroup = mContentView.findViewById(R.id.ll_edit_its_group);
        if (llEditItsGroup != null) {
            llEditItsGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is called only when both stock info and listener were given;
                    // the dialog closes either way.
                    if (mStockInfo != null && mOnEditItsGroupClickListener != null) {
                        mOnEditItsGroupClickListener.onEditItsGroupClick(mStockInfo);
                    }

                    dismiss();
                }
            });
        }

        // Queued before any show message from this instance, so the handler builds the dialog
        // before trying to show it.
        Message.obtain(mHandler, MSG_WHAT_CREATE_DIALOG, mContentView).sendToTarget();
    }

    /**
     * Maps a type to its text resource; the special type and unknown values fall to default and
     * keep the layout's own text.
     */
    private void setToastContent(int type) {
        switch (type) {
            case TYPE_ADD_TO_SELF_CODE_SUCCESS:
                mTVToastContent.setText(R.string.stockgroup_add_to_self_code_success);
                break;
            case TYPE_REMOVE_FROM_SELF_CODE_SUCCESS:
                mTVToastContent.setText(R.string.stockgroup_remove_from_self_code_success);
                break;
            case TYPE_CHANGE_SUCCESS:
                mTVToastContent.setText(R.string.stockgroup_change_success);
                break;
            case TYPE_CHANGE_FAILURE:
                mTVToastContent.setText(R.string.stockgroup_change_failure);
                break;
            case TYPE_ADD_SUCCESS:
                mTVToastContent.setText(R.string.stock_add_success);
                break;
            case TYPE_ADD_FAILURE:
                mTVToastContent.setText(R.string.stock_add_failure);
                break;
            case TYPE_CREATE_FAILURE:
                mTVToastContent.setText(R.string.stockgroup_create_group_failure);
                break;
            case TYPE_NETWORK_FAILURE:
                mTVToastContent.setText(R.string.stockgroup_network_failure);
                break;
            case TYPE_MOVED_TO_TOP:
                mTVToastContent.setText(R.string.stockgroup_moved_to_top);
                break;
            case TYPE_MOVED_TO_TOP_FAILURE:
                mTVToastContent.setText(R.string.stockgroup_moved_to_top_failure);
                break;
            case TYPE_DELETE_FAILURE:
                mTVToastContent.setText(R.string.stockgroup_delete_failure);
                break;
            default:
                break;
        }
    }

    /**
     * The duration rides in arg1 and is read back when the handler schedules the dismiss.
     */
    private void showDialog(int duration) {
        Message msg = Message.obtain();
        msg.what = MSG_WHAT_SHOW_DIALOG;
        msg.arg1 = duration;
        mHandler.sendMessage(msg);
    }

    /**
     * Also nulls mDialog, and only init posts a create message, so a later show() on this instance
     * finds no dialog and shows nothing.
     */
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;

            mOnEditItsGroupClickListener = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT_DISMISS_DIALOG);
        }
    }

    public void show() {
        if (mContentView == null) {
            return;
        }

        // Clears a dismiss left by an earlier call, so repeated calls restart the countdown:
        // show() at 0 ms and again at 600 ms closes at 1600 ms, not 1000 ms.
        mHandler.removeMessages(MSG_WHAT_DISMISS_DIALOG);

        // The special layout gets no text from setToastContent and stays twice as long.
        if (mShowType == TYPE_ADD_TO_SELF_CODE_SUCCESS_SPECIAL) {
            showDialog(DURATION_LONG);
        } else {
            setToastContent(mShowType);
            showDialog(DURATION_SHORT);
        }
    }

    /**
     * Implemented by callers that want the stock passed back when the edit-group area is tapped.
     */
    public interface OnEditItsGroupClickListener {
        /**
         * 编辑股票所在的自选股分组
         *
         * @param stockInfo 股票信息
         */
        void onEditItsGroupClick(EQBasicStockInfo stockInfo);
    }

    /**
     * Both annotations declare no members and carry no meta-annotations here, so they mark the
     * type parameters without restricting their values.
     */
    public @interface ToastTypeDef {}

    public @interface ToastType {}
}
