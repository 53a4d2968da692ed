/*
 * A header bar that shows a brokerage image and name and hands holdings sync work to a presenter
 * that each constructor creates with this view and its context. Child views are looked up and
 * themed only once inflation finishes, so calls that touch them must come after onFinishInflate.
 * The presenter reports back through the CcgHeaderView methods: createDialogByType shows a status
 * dialog, dismissDialog hides it, and ccgDataChange passes the holdings list on to the registered
 * listener. Cache reads, cache saves and sync requests go straight to the presenter.
 */
package com.evtanix.android.component.stockgroup.chicangstock;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.CcgHeaderPresenter;
import unnamed.CcgHeaderView;
import unnamed.WeituoAccount2;

public class SelfCodeHeaderAccount extends RelativeLayout implements CcgHeaderView {

    /**
     * Both are hidden by init, and no code in this class makes them visible again.
     */
    public ImageView mQsImg;
    public TextView mQsName;

    public DataChangeListener mDataChangeListener;
    public ImageView mDownImg;
    /**
     * Holds only the latest dialog built by createDialogByType, and dismissDialog acts on this one
     * alone.
     */
    public HexinDialog mSyncDialog;
    public View mDivider;


    /**
     * Set by all three constructors, so it is non-null unless other code clears it.
     */
    public CcgHeaderPresenter mHeaderPresent;

    public SelfCodeHeaderAccount(Context context) {
        super(context);
        mHeaderPresent = new SelfCodeHeaderPresentImpl(this, context);
    }

    public SelfCodeHeaderAccount(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mHeaderPresent = new SelfCodeHeaderPresentImpl(this, context);
    }

    public SelfCodeHeaderAccount(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHeaderPresent = new SelfCodeHeaderPresentImpl(this, context);
    }

    /**
     * Runs from onFinishInflate. Each id must exist in the inflated layout, or findViewById
     * returns null and the setVisibility calls throw.
     */
    private void init() {
        mQsImg = findViewById(R.id.qs_img);
        mQsName = findViewById(R.id.txt_qsname);
        mQsImg.setVisibility(INVISIBLE);
        mQsName.setVisibility(INVISIBLE);
        mDownImg = findViewById(R.id.iv_down);
        mDivider = findViewById(R.id.divider);
    }


    /**
     * 持仓数据变化时的回调接口
     */
    public interface DataChangeListener {
        /**
         * 持仓数据变化时回调
         */
        void onCCGChange(List<EQBasicStockInfo> stockList, boolean isParseError);
    }

    @Override
    public void dismissDialog() {
        // Reads the field once, so the null check and isShowing check apply to the same dialog,
        // and a dialog that is already hidden is not dismissed again.
        Dialog mSyncDialog = this.mSyncDialog;
        if (mSyncDialog != null && mSyncDialog.isShowing()) {
            this.mSyncDialog.dismiss();
        }
    }

    @Override
    public void createDialogByType(int type) {
        mSyncDialog = new HexinDialog(getContext(), R.style.StockGroupToastDialog);
        View view = null;
        if (type == 0) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_loading, null);
            ProgressBar pb = view.findViewById(R.id.pb_load);
            // The spinner drawable is resolved through ThemeManager so it follows the current
            // theme, while the text colour below stays the fixed night colour.
            pb.setIndeterminateDrawable(getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.progress_bar_load)));
            TextView tvLoad = view.findViewById(R.id.tv_load);
            tvLoad.setTextColor(getResources().getColor(R.color.common_text_night));
            tvLoad.setText(R.string.ccg_sync_ing);
        } else if (type == 1) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_with_img, null);
            TextView tvLoad = view.findViewById(R.id.tv_load);
            tvLoad.setTextColor(getResources().getColor(R.color.common_text_night));
            tvLoad.setText(R.string.ccg_sync_success);
            ImageView ivLeft = view.findViewById(R.id.iv_left);
            ivLeft.setBackgroundResource(R.drawable.icon_dialog_success);
        } else if (type == 6) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_with_img, null);
            TextView tvLoad = view.findViewById(R.id.tv_load);
            tvLoad.setTextColor(getResources().getColor(R.color.common_text_night));
            tvLoad.setText(R.string.ccg_sync_success_no_more_ccg);
            ImageView ivLeft = view.findViewById(R.id.iv_left);
            ivLeft.setBackgroundResource(R.drawable.icon_dialog_success);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_with_img, null);
            TextView tvLoad = view.findViewById(R.id.tv_load);
            tvLoad.setTextColor(getResources().getColor(R.color.common_text_night));
            tvLoad.setText(R.string.ccg_sync_failed);
            ImageView ivLeft = view.findViewById(R.id.iv_left);
            ivLeft.setBackgroundResource(R.drawable.icon_dialog_failed);
        }
        mSyncDialog.setContentView(view);
        // The user can close the dialog by tapping outside it, with no need to wait for
        // dismissDialog.
        mSyncDialog.setCanceledOnTouchOutside(true);
        if (!mSyncDialog.isShowing()) {
            mSyncDialog.show();
        }
    }

    public void setHeaderAccountVisible(boolean isVisible) {
        // GONE also frees the header's layout space, which INVISIBLE would keep.
        setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * 获取上次使用的账户
     */
    public WeituoAccount2 getLastAccount() {
        // Returns null when no presenter is set.
        return mHeaderPresent != null ? mHeaderPresent.getLastAccount() : null;
    }

    /**
     * Needs the views found by init, so it must not run before onFinishInflate.
     */
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.search_global_bg));
        mDownImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
        mQsName.setTextColor(ThemeManager.getColor(getContext(), R.color.ccg_qs_name));
        mDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
    }


    public void setmDataChangeListener(DataChangeListener mDataChangeListener) {
        this.mDataChangeListener = mDataChangeListener;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init must come first because initTheme uses mDownImg, mQsName and mDivider.
        init();
        initTheme();
    }

    /**
     * 从缓存中读取数据
     */
    public void readCCGFromCache() {
        if (mHeaderPresent != null) {
            mHeaderPresent.readCCGFromCache();
        }
    }

    /**
     * 同步持仓接口
     */
    public void syncChiCang(WeituoAccount2 account) {
        mHeaderPresent.syncChiCang(account);
    }

    /**
     * 持仓获取后的更新 View的接口
     */
    @Override
    public void ccgDataChange(@NonNull List<EQBasicStockInfo> nostStockList, boolean isNeedLocal) {
        // With no listener registered, the presenter's update is dropped.
        if (mDataChangeListener == null) {
            return;
        }
        // The presenter's isNeedLocal flag reaches the listener as its isParseError argument.
        mDataChangeListener.onCCGChange(nostStockList, isNeedLocal);
    }

    public void saveDataToCache(StuffTableStruct struct) {
        if (mHeaderPresent != null) {
            mHeaderPresent.saveDataToCache(struct);
        }
    }
}
