/*
 * Shows a list of stock subscription rows that the user can select, with a select-all toggle and a
 * one-key apply button whose label counts the selected rows. onFinishInflate binds the views and
 * registers for login events. onForeground asks StockApplyDataProcess for data, and
 * createApplyStockView rebuilds the rows from the list it is given. Each row reports selection
 * changes through itemSelectEvent, so the select-all icon and the button are always recomputed
 * from mOneKeyApplyItemViewList. Pressing apply passes the selected models to requestOneKeyApply,
 * and the confirm dialog's OK stores and submits them through ApplyStockStore. onRemove undoes the
 * registration.
 */
package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.apply.mode.AutoApplyStockManager;
import com.evtanix.android.weituo.apply.mode.StockApplyDataProcess;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.ApplyStockInfo2;
import unnamed.CbasTracker;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.ApplyStockStore;
import unnamed.Logger2;
import unnamed.WeituoLoginManager;

public class WeituoStockApply extends LinearLayout implements View.OnClickListener, OneKeyApplyItemView.OneKeyApplyItemEventListener, WeituoLoginManager.LoginEventListener {

    // Set when the user changed the selection via the select-all control; decides the tracking key
    public static boolean IS_CHANGE_APPLY_DATE = false;

    /**
     * Holds only the rows whose model setApplyStockModel accepted, in display order. It is the
     * single source for selection counts, the select-all state and the models that get submitted.
     * Each row here has this view registered as its listener until clearOneKeyApplyItemAllData
     * detaches it.
     */
    public ArrayList<OneKeyApplyItemView> mOneKeyApplyItemViewList = new ArrayList<OneKeyApplyItemView>();

    public RelativeLayout eduLayout;

    public TextView mEDuTextView;

    public TextView mNoApplyDataView;

    public TextView mWebStockListView;

    public LinearLayout mStockApplyLayout;

    public TextView mApplyButton;

    public StockApplyDataProcess mStockApplyDataProcess;

    public View mAllSelectView;

    public View mOneKeyApplyButtonLayout;

    public ScrollView mApplyScrollView;

    public ImageView mAllSelectImageView;

    /**
     * Mirrors whether every row is selected. changeAllSelectViewWithItemStatus recomputes it from
     * the rows, and handleAllSelectEvent flips it and then pushes it down to every row.
     */
    public boolean isAllSelect = false;

    /**
     * Holds the latest dialog. showAlertDialog returns early while this one is showing, so a
     * second alert is dropped. showOneKeyApplyConfirmDialog replaces it without that check.
     */
    public HexinDialog mHexinDialog;

    public View mNoDataLayout;

    public ImageView mEduRatioImg;

    /**
     * Starts true, so a login success that arrives before the first onForeground clears the page
     * but does not reload it.
     */
    public boolean isBackground = true;

    /**
     * Bound to the main looper, so the login-success work posted through it touches views on the
     * UI thread whatever thread delivers the callback.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    public HexinCommonSoftKeyboard mLastSoftKeyBoard;

    public RelativeLayout helpCOntainer;



    /**
     * Hides the previous keyboard only when a different one becomes active, so a row that reports
     * the same keyboard again does not close it.
     */
    @Override
    public void changeKeyBoard(HexinCommonSoftKeyboard softKeyboard) {
        if (mLastSoftKeyBoard != null && softKeyboard != mLastSoftKeyBoard) {
            mLastSoftKeyBoard.hideKeyboard();
        }
        mLastSoftKeyBoard = softKeyboard;
    }

    /**
     * Copies isAllSelect into every row, so callers must set isAllSelect before calling this.
     */
    private void changeAllApplyItemSelectStatus() {
        for (OneKeyApplyItemView itemView : mOneKeyApplyItemViewList) {
            if (isAllSelect) {
                itemView.setSelectApplyStock();
            } else {
                itemView.setUnSelectApplyStock();
            }
        }
    }

    /**
     * The allCount > 0 test keeps an empty list unchecked: with no rows, 0 selected equals 0 total
     * and would otherwise show the select-all icon as checked. With 3 rows, 3 selected gives true
     * and 2 selected gives false.
     */
    private void changeAllSelectViewWithItemStatus() {
        int selectCount = getSelectApplyStockSize();
        int allCount = 0;
        if (mOneKeyApplyItemViewList != null) {
            allCount = mOneKeyApplyItemViewList.size();
        }
        if (allCount > 0 && allCount == selectCount) {
            isAllSelect = true;
            mAllSelectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.one_key_apply_select));
        } else {
            isAllSelect = false;
            mAllSelectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.one_key_apply_unselect));
        }
    }

    /**
     * With nothing selected the button is made unclickable and muted, with the default label.
     * Otherwise the count is formatted into the label, so 2 selected rows insert "2".
     */
    private void changeOneKeyApplyButtonView() {
        int selectCount = getSelectApplyStockSize();
        if (selectCount == 0) {
            mApplyButton.setClickable(false);
            mApplyButton.setText(R.string.apply_one_key_str);
            mApplyButton.setTextColor(ThemeManager.getColor(getContext(), R.color.flash_order_cancel_text_color));
            mApplyButton.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.fenshi_tab_color_select));
        } else {
            mApplyButton.setTextColor(ThemeManager.getColor(getContext(), R.color.lingzhanggu_select_textcolor));
            mApplyButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
            mApplyButton.setClickable(true);
            mApplyButton.setText(String.format(getResources().getString(R.string.apply_one_key_stock), selectCount + ""));
        }
    }

    public WeituoStockApply(Context context) {
        super(context);
        mStockApplyDataProcess = new StockApplyDataProcess(this, context);
    }

    public WeituoStockApply(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
        mStockApplyDataProcess = new StockApplyDataProcess(this, context);
    }

    /**
     * Inflated with a null parent because the dialog, not this layout, hosts the returned view.
     */
    private View buildOneKeyConfirmDialogView(String[] stockName) {
        OneKeyApplyConfirmDialogView dialogView =
                (OneKeyApplyConfirmDialogView) LayoutInflater.from(getContext()).inflate(R.layout.apply_one_key_confirm_dialog_view, null);
        dialogView.setAdapter(new OneKeyApplyConfirmDialogView.ConfirmDialogViewAdapter(getContext()));
        dialogView.buildOneKeyApplyConfirmDialogView(stockName);
        return dialogView;
    }

    /**
     * Unregisters this view from each row and calls the row's onRemove before the list is emptied.
     * It does not remove row views from mStockApplyLayout; callers do that with removeAllViews.
     */
    private void clearOneKeyApplyItemAllData() {
        for (Iterator<OneKeyApplyItemView> iterator = mOneKeyApplyItemViewList.iterator(); iterator.hasNext(); ) {
            OneKeyApplyItemView itemView = iterator.next();
            itemView.removeOneKeyApplyItemEventListener();
            itemView.onRemove();
        }
        mOneKeyApplyItemViewList.clear();
    }

    /**
     * Rebuilds everything from scratch and resets IS_CHANGE_APPLY_DATE, so tracking for a fresh
     * list starts from the default key. A null or empty list hides the button bar and the list and
     * shows the no-data layout. Row positions are indexes in the input list, so a rejected model
     * leaves a gap: with 3 models and the second rejected, the rows get positions 0 and 2.
     */
    public void createApplyStockView(ArrayList<ApplyStockInfo2> paramArrayList) {
        Logger2.d("WeituoStockApply", "createApplyStockView");
        mStockApplyLayout.removeAllViews();
        clearOneKeyApplyItemAllData();
        IS_CHANGE_APPLY_DATE = false;
        if (paramArrayList == null || paramArrayList.isEmpty()) {
            mOneKeyApplyButtonLayout.setVisibility(View.GONE);
            mApplyScrollView.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            for (int i = 0, applyListSize = paramArrayList.size(); i < applyListSize; i++) {
                ApplyStockInfo2 model = paramArrayList.get(i);


                // Passing this as the parent with attachToRoot false gives the row layout params
                // without attaching it here. The row is added to mStockApplyLayout only if its
                // model is accepted.
                OneKeyApplyItemView itemView = (OneKeyApplyItemView) layoutInflater.inflate(R.layout.view_stock_apply_item, this, false);
                boolean isSuccess = itemView.setApplyStockModel(model);
                itemView.setPostion(i);
                if (isSuccess) {
                    itemView.addOneKeyApplyItemEventListener(this);
                    mOneKeyApplyItemViewList.add(itemView);
                    mStockApplyLayout.addView(itemView);
                }
            }
            mApplyScrollView.setVisibility(View.VISIBLE);
            mNoDataLayout.setVisibility(View.GONE);
            changeOneKeyApplyButtonView();
            mOneKeyApplyButtonLayout.setVisibility(View.VISIBLE);
        }
        // Runs on both branches, so an empty list also resets the select-all icon to unchecked.
        changeAllSelectViewWithItemStatus();
    }

    // Joins the selected stock codes with "||" into the confirm request text
    private String getConfirmRequestText(ArrayList<ApplyStockInfo2> models) {
        // A trailing "||" follows every code and is cut off once the buffer holds more than two
        // characters. For example, codes 600001 and 000002 build "600001||000002||", which is sent
        // as "600001||000002". An empty list sends an empty value.
        StringBuffer buffer = new StringBuffer();
        for (ApplyStockInfo2 model : models) {
            buffer.append(model.stockCode).append("||");
        }
        return String.format("ctrlcount=1\nctrlid_0=2091\nctrlvalue_0=%s", buffer.length()>2 ? buffer.substring(0,buffer.length()-2):buffer.toString());
    }

    /**
     * Returns a new list, possibly empty and never null, of the selected rows' models in row
     * order.
     */
    private ArrayList<ApplyStockInfo2> getOneKeyApplyModel() {
        ArrayList<ApplyStockInfo2> list = new ArrayList<ApplyStockInfo2>();
        for (OneKeyApplyItemView itemView : mOneKeyApplyItemViewList) {
            if (itemView.isSelectApply()) {
                list.add(itemView.getApplyStockModel());
            }
        }
        return list;
    }

    private int getSelectApplyStockSize() {
        int count = 0;
        for (OneKeyApplyItemView apply : mOneKeyApplyItemViewList) {
            if (apply.isSelectApply()) {
                count++;
            }
        }
        return count;
    }

    private SpannableStringBuilder getSpannbleString(String text, int start, int end, int colorId) {
        SpannableStringBuilder spannb = new SpannableStringBuilder(text);
        // SPAN_EXCLUSIVE_INCLUSIVE also colours any text later inserted at the end of the range.
        spannb.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), colorId)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannb;
    }

    /**
     * Builds a frame-jump action whose parameter carries a browser entity made from the title and
     * message strings. MiddlewareProxy then executes the action.
     */
    private void gotoSoonApplyFrame() {
        String message = getResources().getString(R.string.wt_stock_apply_soon);
        String title = getResources().getString(R.string.weituo_firstpage_xgsg_text);
        EQAction action = new EQGotoFrameAction(1, 2804);
        action.setParam(new EQGotoParam(19, 
                CommonBrowserLayout.createCommonBrowserEnity(title, message, "no")));

        MiddlewareProxy.executorAction(action);
    }

    /**
     * The two branches differ only in the new value and icon. Each one updates all rows and then
     * the button so the label count matches.
     */
    private void handleAllSelectEvent() {
        if (isAllSelect) {
            isAllSelect = false;
            mAllSelectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.one_key_apply_unselect));
            changeAllApplyItemSelectStatus();
            changeOneKeyApplyButtonView();
        } else {
            isAllSelect = true;
            mAllSelectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.one_key_apply_select));
            changeAllApplyItemSelectStatus();
            changeOneKeyApplyButtonView();
        }
    }

    /**
     * Submits the selected models, then logs a tracking key. If select-all was used since the last
     * rebuild, the key carries the count, for example "jiaoyi_ipo_shengou.sum3" for 3 rows;
     * otherwise it ends in "moren". models is never null here because getOneKeyApplyModel always
     * returns a list.
     */
    private void handleOneKeyApplyEvent() {
        if (mStockApplyDataProcess != null) {
            ArrayList<ApplyStockInfo2> models = getOneKeyApplyModel();
            mStockApplyDataProcess.requestOneKeyApply(models);
            
            String str = IS_CHANGE_APPLY_DATE ? String.format("jiaoyi_ipo_shengou.%s",
                    String.format("sum%s",models!=null ? models.size():0)) : String.format("jiaoyi_ipo_shengou.%s", "moren");
            CbasTracker.logStockEventWithSwitch(1,str, (EQBasicStockInfo) null, false);
        }
    }

    /**
     * Runs on every onForeground, so a theme change made while the page was hidden is picked up
     * when it returns.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_global_bg_color));
        mEDuTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_title_text_color));
        mNoApplyDataView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_title_text_color));
        mWebStockListView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
        findViewById(R.id.line).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.line_apply_button).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        mOneKeyApplyButtonLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_content_bg_color));
        TextView allSelectText = (TextView) findViewById(R.id.all_select_textview);
        allSelectText.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_text_dark_color));
        mEduRatioImg.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.question_xmlbg));
    }

    @Override
    public void handleLoginCancelEvent() {

    }

    @Override
    public void handleLoginFailEvent() {

    }

    @Override
    public void handleLoginSuccssEvent(String userName, String password) {
        // Clears the page, the cached data and the rows, then reloads only if the page is
        // currently in the foreground. Otherwise the next onForeground reloads it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStockApplyDataProcess != null) {
                    reductionCurrentPage();
                    mStockApplyDataProcess.clearData();
                    clearOneKeyApplyItemAllData();
                    if (!isBackground) {
                        onForeground();
                    }
                }
            }
        });
    }

    @Override
    public void itemSelectEvent() {
        // Called by a row after its selection changes, so the select-all icon and the button count
        // track single-row toggles.
        changeAllSelectViewWithItemStatus();
        changeOneKeyApplyButtonView();
    }

    /**
     * Leaves a blank page, with the list, the button bar and the no-data layout all hidden,
     * instead of the no-data state. It removes the row views but not the row list; the login
     * handler clears that separately.
     */
    private void reductionCurrentPage() {
        mStockApplyLayout.removeAllViews();
        mOneKeyApplyButtonLayout.setVisibility(View.GONE);
        mApplyScrollView.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
        updateEDuView("");
    }

    public void notifyOneKeyApplyDataChange() {
        // Refreshes the existing rows from the store's list for today. A null list leaves the page
        // as it is.
        ArrayList<ApplyStockInfo2> models = ApplyStockStore.getInstance().getTodayList();
        if (models != null) {
            updateApplyStockView(models);
        }
    }

    public void onBackground() {
        isBackground = true;
        if (mLastSoftKeyBoard != null) {
            mLastSoftKeyBoard.hideKeyboard();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mApplyButton) {
            handleOneKeyApplyEvent();
        } else if (v == mAllSelectView) {
            handleAllSelectEvent();
            IS_CHANGE_APPLY_DATE = true;
        } else if (v == mWebStockListView) {
            gotoSoonApplyFrame();
        }else if (v == helpCOntainer || v == eduLayout) {
            TextView text = new TextView(getContext());
            int xpadding = (int) getResources().getDimension(R.dimen.apply_margin_15);
            int ypadding = (int) (xpadding * 1.5d);
            text.setPadding((int) (xpadding * 1.3d), ypadding, (int) (xpadding * 1.2d), ypadding);
            text.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.apply_stock_tip_dialog_bg));
            text.setTextSize(0,getResources().getDimension(R.dimen.weituo_font_size_medium));
            text.setTextColor(ThemeManager.getColor(getContext(), R.color.question_dialog_titlebg));
            text.setLineSpacing(1.5f, 1.3f);
            String tip = getResources().getString(R.string.edu_help_introduce);
            text.setText(getSpannbleString(tip, tip.indexOf("\uff1a") + 1, tip.length(), R.color.query_text_black));
            HexinDialog dialog = DialogFactory.createStyledViewDialog(getContext(), text);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } 
    }

    /**
     * Every view field used elsewhere is bound here, so no other method may run before inflation
     * finishes. The login listener registered here is removed in onRemove.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        eduLayout = (RelativeLayout) findViewById(R.id.edu_layout);
        mEDuTextView = (TextView) findViewById(R.id.edu_textview);
        mStockApplyLayout = (LinearLayout) findViewById(R.id.stock_apply_item_ly);
        mNoApplyDataView = (TextView) findViewById(R.id.no_apply_data_view);
        mWebStockListView = (TextView) findViewById(R.id.check_web_stock_list);
        mAllSelectView = findViewById(R.id.all_select_layout);
        mApplyButton = (TextView) findViewById(R.id.apply_button);
        mOneKeyApplyButtonLayout = findViewById(R.id.stock_apply_button_layout);
        mApplyScrollView = (ScrollView) findViewById(R.id.apply_scrool_view);
        mAllSelectImageView = (ImageView) findViewById(R.id.all_select_imageview);
        mEduRatioImg = (ImageView) findViewById(R.id.edu_help_imgview);
        mNoDataLayout = findViewById(R.id.no_data_layout);
        helpCOntainer =  (RelativeLayout) findViewById(R.id.help_surrond);

        eduLayout.setOnClickListener(this);
        helpCOntainer.setOnClickListener(this);
        mApplyButton.setOnClickListener(this);

        mAllSelectView.setOnClickListener(this);
        mWebStockListView.setOnClickListener(this);
        WeituoLoginManager.getInstance().addListener(this);
    }

    /**
     * isBackground is cleared before the request, so a login success during loading still triggers
     * a reload. The theme is applied before the data request.
     */
    public void onForeground() {
        isBackground = false;
        initTheme();
        mStockApplyDataProcess.request();
        AutoApplyStockManager.getInstance().recordApplyClick(true);
    }

    /**
     * Releases the rows and the data process and unregisters the login listener added in
     * onFinishInflate. Call it once, when the page is discarded.
     */
    public void onRemove() {
        clearOneKeyApplyItemAllData();
        if (mOneKeyApplyItemViewList != null) {
            mOneKeyApplyItemViewList.clear();
        }
        if (mStockApplyDataProcess != null) {
            mStockApplyDataProcess.onRemove();
        }
        WeituoLoginManager.getInstance().removeListener(this);
    }

    @Override
    public void scrollView(int scroll) {
        if (mStockApplyLayout != null) {
            mStockApplyLayout.scrollBy(mStockApplyLayout.getLeft(), scroll);
        }
    }

    /**
     * An empty or null title falls back to the notice string. The cancel button only dismisses the
     * dialog.
     */
    public void showAlertDialog(String title, String msg, int applyConfirmCode) {
        if (mHexinDialog != null && mHexinDialog.isShowing()) {
            return;
        }
        String dialogTitle = title;
        if (TextUtils.isEmpty(title)) {
            dialogTitle = getResources().getString(R.string.notice);
        }
        String btnOk = getResources().getString(R.string.button_ok);
        OneKeyApplyReceiveDialogView dialogView = (OneKeyApplyReceiveDialogView) LayoutInflater.from(getContext()).inflate(
                R.layout.apply_one_key_receive_dialog_view, null, false);
        dialogView.setContent(msg);
        mHexinDialog = DialogFactory.createViewDialogWithCancel(getContext(), dialogTitle, dialogView, btnOk);
        mHexinDialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mHexinDialog.dismiss();
            }
        });
        mHexinDialog.show();
    }

    /**
     * Shows nothing unless there is exactly one name per model, so a mismatched pair of lists is
     * silently ignored. The OK label carries the count.
     */
    public void showOneKeyApplyConfirmDialog(String[] stockName, final ArrayList<ApplyStockInfo2> models) {
        if (stockName == null || models == null) {
            return;
        }
        if (stockName.length == models.size()) {
            String title = getResources().getString(R.string.apply_one_key_confirm_title);
            String btnOk = String.format(getResources().getString(R.string.apply_one_key_confirm_apply_btn), stockName.length + "");
            String btnCancel = getResources().getString(R.string.button_cancel);
            View dialogView = buildOneKeyConfirmDialogView(stockName);
            mHexinDialog = DialogFactory.createSwitchableViewDialog(getContext(), title, dialogView, btnCancel, btnOk, false);
            mHexinDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProcessDialog(models);
                    mHexinDialog.dismiss();
                    
                    String str = IS_CHANGE_APPLY_DATE ? String.format("jiaoyi_ipo_shengou.%s",
                            String.format("sum%s.ok",models!=null ? models.size():0)) : String.format("jiaoyi_ipo_shengou.%s", "moren.ok");
                    CbasTracker.logStockEventWithSwitch(1,str, (EQBasicStockInfo) null, false);
                }
            });

            mHexinDialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHexinDialog.dismiss();
                }
            });
            mHexinDialog.show();
        }
    }

    /**
     * Merges the submitted models into the store's list for today together with the data process's
     * list, then submits them with the data process's two limits and the request text built from
     * their codes.
     */
    public void showProcessDialog(ArrayList<ApplyStockInfo2> models) {
        ApplyStockStore.getInstance().addTodayList(mStockApplyDataProcess.getTodayStockApplyList(), models);
        String request = getConfirmRequestText(models);
        ApplyStockStore.getInstance().submitApply(models, getContext(), mStockApplyDataProcess.mHuLimit,
                mStockApplyDataProcess.mShenLimit, 0, 22515, request, null, null, null);
    }

    /**
     * Only incoming entries with status 2 that match a row's stock are applied. Their
     * hasApplyNumber is copied into that row's own model and the row is refreshed. The select-all
     * icon and the button are then recomputed from the rows' current selection.
     */
    public void updateApplyStockView(ArrayList<ApplyStockInfo2> infos) {
        Logger2.d("WeituoStockApply", "updateApplyStockView");
        for (ApplyStockInfo2 info : infos) {
            for (OneKeyApplyItemView itemView : mOneKeyApplyItemViewList) {
                ApplyStockInfo2 model = itemView.getApplyStockModel();
                if (info.isSameStock(model) && 2 == info.status) {
                    model.hasApplyNumber = info.hasApplyNumber;
                    itemView.updateApplyStockModel(model);
                }
            }
        }
        changeAllSelectViewWithItemStatus();
        changeOneKeyApplyButtonView();
    }

    /**
     * The help image is made visible even for empty text, which is how reductionCurrentPage leaves
     * it.
     */
    public void updateEDuView(String edu) {
        mEDuTextView.setText(edu);
        mEDuTextView.setPadding(getResources().getDimensionPixelSize(R.dimen.apply_margin_15), 0, 0, 0);
        mEduRatioImg.setVisibility(View.VISIBLE);
    }
}
