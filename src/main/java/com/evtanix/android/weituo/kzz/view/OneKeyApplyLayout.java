/*
 * Holds the one-key subscription list: one selectable row per model, a select-all switch, an apply
 * button showing the selected count, and the alert and confirm dialogs. createApplyStockView tears
 * down the old rows and builds new ones through the subclass's createApplyStockItemView. Each row
 * calls back itemSelectEvent, which keeps the select-all icon and the button in step. The apply
 * button goes to the subclass's handleOneKeyApplyEvent, and the confirm dialog's OK leads on to
 * showProcessDialog. onFinishInflate must run first, because every other method reads the views it
 * binds.
 */
package com.evtanix.android.weituo.kzz.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.apply.OneKeyApplyReceiveDialogView;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.kzz.base.AbstractOneKeyItemView;
import com.evtanix.plat.android.R;
import com.evtanix.util.SimpleLifecycleOwner;

import java.util.ArrayList;

import unnamed.ApplyStockModel;
import unnamed.Logger2;
import unnamed.OneKeyApplyView;
import unnamed.TitleStruct;

abstract public class OneKeyApplyLayout
        <T extends ApplyStockModel, K extends AbstractOneKeyItemView>
        extends LinearLayout implements View.OnClickListener, AbstractOneKeyItemView.OnItemSelectListener, OneKeyApplyView<T> {
    public LinearLayout mStockApplyLayout;

    public TextView mNoApplyDataView;
    /**
     * 是否在后台
     */
    public boolean isBackground = true;

    public Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds only the rows whose setApplyStockModel returned true, in the order they were added to
     * mStockApplyLayout. Selection counts, select-all and the selected-model list all read from
     * it.
     */
    public ArrayList<K> mItemViewList = new ArrayList<K>();

    public View mAllSelectView;

    public View mOneKeyApplyButtonLayout;

    public TextView mApplyButton;

    public ImageView mAllSelectImageView;

    /*是否是全选状态*/
    public boolean isAllSelect = false;

    public ScrollView mApplyScrollView;

    public View mNoDataLayout;


    public OneKeyApplyLayout(Context context) {
        super(context);
    }

    public abstract TitleStruct getTittleBarStruct();

    public abstract void setListHeader(boolean hasData);

    public abstract View buildOneKeyConfirmDialogView(String[] applyStockNum);

    /**
     * One slot shared by the alert and the confirm dialog. Both show methods return early while
     * the current dialog is showing, so a second request is dropped, not queued.
     */
    public HexinDialog mHexinDialog;

    public abstract K createApplyStockItemView(T stockApplyModel);

    public abstract String getApplyOneKeyConfirmApplyBtn();


    public abstract String getConfirmTitle();

    public abstract void handleOneKeyApplyEvent();


    /**
     * Disposed and replaced on each list build, so observers tied to old rows do not outlive them.
     * clearOneKeyApplyItemAllData leaves it null until the next build.
     */
    public SimpleLifecycleOwner simpleLifecycleOwner = new SimpleLifecycleOwner();

    public OneKeyApplyLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mStockApplyLayout = (LinearLayout) findViewById(R.id.stock_apply_item_ly);
        mNoApplyDataView = (TextView) findViewById(R.id.no_apply_data_view);
        mOneKeyApplyButtonLayout = findViewById(R.id.stock_apply_button_layout);
        mAllSelectView = findViewById(R.id.all_select_layout);
        mAllSelectView.setOnClickListener(this);
        mApplyButton = (TextView) findViewById(R.id.apply_button);
        mApplyButton.setOnClickListener(this);
        mAllSelectImageView = (ImageView) findViewById(R.id.all_select_imageview);
        mNoDataLayout = findViewById(R.id.no_data_layout);
        mApplyScrollView = (ScrollView) findViewById(R.id.apply_scrool_view);
    }

    public void onBackground() {
        isBackground = true;
        simpleLifecycleOwner.dispatchOnBackground();
    }


    /**
     * The flag is cleared before createApplyStockView checks it, so lists built from now on get a
     * foreground dispatch straight away.
     */
    public void onForeground() {
        isBackground = false;
        initTheme();
        simpleLifecycleOwner.dispatchOnForeground();
    }

    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_global_bg_color));
        mNoApplyDataView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_title_text_color));
        findViewById(R.id.line).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.line_apply_button).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        mOneKeyApplyButtonLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_content_bg_color));
        ((TextView) findViewById(R.id.all_select_textview)).setTextColor(ThemeManager.getColor(getContext(), R.color.apply_text_dark_color));
    }


    /**
     * Detaches and removes every row and disposes the lifecycle owner, leaving it null until
     * createApplyStockView runs again.
     */
    public void onRemove() {
        clearOneKeyApplyItemAllData();
        if (mItemViewList != null) {
            mItemViewList.clear();
        }
    }

    /**
     * 全选按钮的点击
     */
    private void handleAllSelectEvent() {
        // Flips the flag, then pushes it to every row and refreshes the button. With no rows, the
        // icon still turns to selected while the button stays disabled, until the next
        // recomputation.
        if (isAllSelect) {
            isAllSelect = false;
            mAllSelectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.one_key_apply_unselect));
            changeAllApplyItemSelectStatus();
            changeOneKeyApplyButtonView();
        } else {
            isAllSelect = true;
            mAllSelectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.one_key_apply_select));
            changeAllApplyItemSelectStatus();
            changeOneKeyApplyButtonView();

        }
    }

    /**
     * 按全选状态改变每个申购列表选择框的状态
     */
    private void changeAllApplyItemSelectStatus() {
        for (K selectors : mItemViewList) {
            if (isAllSelect) {
                selectors.setSelectApplyStock();
            } else {
                selectors.setUnSelectApplyStock();
            }
        }
    }

    public void changeOneKeyApplyButtonView() {
        // Zero selected disables the button and shows the default label. Otherwise the button
        // turns active, and e.g. 3 selected rows put "3" into the label format.
        int selectApplyStockSize = getSelectApplyStockSize();
        if (selectApplyStockSize == 0) {
            mApplyButton.setClickable(false);
            mApplyButton.setText(R.string.kzz_apply_one_key_str);
            mApplyButton.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.flash_order_cancel_text_color));
            mApplyButton.setBackgroundColor(ThemeManager.getColor(getContext(),
                    R.color.fenshi_tab_color_select));
        } else {
            mApplyButton
                    .setTextColor(ThemeManager.getColor(getContext(), R.color.lingzhanggu_select_textcolor));
            mApplyButton
                    .setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
            mApplyButton.setClickable(true);
            // The count is passed as text, so the format resource must take a string argument.
            mApplyButton.setText(String.format(getResources().getString(R.string.kzz_apply_one_key_stock), "" + selectApplyStockSize));
        }
    }


    @Override
    public void itemSelectEvent() {
        // Rows call this after their selection changes, through the listener registered in
        // createApplyStockItem. The select-all state is settled first, then the button.
        changeAllSelectViewWithItemStatus();
        changeOneKeyApplyButtonView();
    }

    /**
     * 按每个申购列表的选择情况改变全选的状态
     */
    private void changeAllSelectViewWithItemStatus() {
        int selectApplyStockNum = getSelectApplyStockSize();
        int totalStockSize = 0;
        if (mItemViewList != null) {
            totalStockSize = mItemViewList.size();
        }
        // Needs at least one row, so an empty list never shows select-all checked. For example, 3
        // rows with 3 selected checks it, while 2 of 3 unchecks it.
        if (totalStockSize > 0 && totalStockSize == selectApplyStockNum) {
            isAllSelect = true;
            mAllSelectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.one_key_apply_select));
        } else {
            isAllSelect = false;
            mAllSelectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.one_key_apply_unselect));
        }
    }

    @Override
    public void showAlertDialog(String title, String content, int typeInfo) {
        // An alert asked for while any dialog is showing is silently dropped.
        if (null != mHexinDialog && mHexinDialog.isShowing()) {
            return;
        }
        String dialogTitle = title;
        // A null or empty title falls back to the notice string.
        if (TextUtils.isEmpty(title)) {
            dialogTitle = getResources().getString(R.string.notice);
        }
        String confirmBtn = getResources().getString(R.string.button_ok);
        OneKeyApplyReceiveDialogView oneKeyApplyReceiveDialogView = (OneKeyApplyReceiveDialogView) LayoutInflater.from(getContext())
                .inflate(R.layout.apply_one_key_receive_dialog_view, null, false);
        oneKeyApplyReceiveDialogView.setContent(content);
        mHexinDialog = DialogFactory
                .createViewDialogWithCancel(getContext(), dialogTitle, oneKeyApplyReceiveDialogView, confirmBtn);
        // The only handler attached dismisses the dialog. The button with this id is labelled with
        // the OK text.
        mHexinDialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mHexinDialog.dismiss();
            }
        });
        mHexinDialog.show();
    }


    /**
     * 点击一键申购按钮后确认列表
     */
    @Override
    public void showOneKeyApplyConfirmDialog(String[] applyStockNum, final ArrayList<T> stockApplyModels) {
        // Needs exactly one label per model. A null or mismatched input makes the call a no-op
        // with no feedback.
        if (applyStockNum == null || stockApplyModels == null || applyStockNum.length != stockApplyModels.size()) {
            return;
        }
        String title = getConfirmTitle();
        // The confirm button label gets the number of entries, e.g. 2 labels put "2" into the
        // subclass's format.
        String applyBtn = String.format(getApplyOneKeyConfirmApplyBtn(), "" + applyStockNum.length);
        String cancelBtn = getResources().getString(R.string.button_cancel);
        View view = buildOneKeyConfirmDialogView(applyStockNum);
        // The subclass view is already built at this point, so buildOneKeyConfirmDialogView runs
        // even when the request ends up dropped.
        if (null != mHexinDialog && mHexinDialog.isShowing()) {
            return;
        }
        mHexinDialog = DialogFactory.createSwitchableViewDialog(getContext(), title, view, cancelBtn, applyBtn, false);
        mHexinDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same model list passed in is handed to the subclass's process dialog, and
                // only then is the confirm dialog dismissed.
                showProcessDialog(stockApplyModels);
                mHexinDialog.dismiss();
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

    /**
     * 创建申购项
     */
    @Override
    public void createApplyStockView(ArrayList<T> stockApplyModels) {
        Logger2.log("KzzCommUtil", "createApplyStockView");
        mStockApplyLayout.removeAllViews();
        clearOneKeyApplyItemAllData();
        // Must follow the clear, which nulls the owner. Rows created below observe this new owner.
        simpleLifecycleOwner = new SimpleLifecycleOwner();
        // Mirrors the current foreground state, so rows built while in the background wait for
        // onForeground.
        if (!isBackground) {
            simpleLifecycleOwner.dispatchOnForeground();
        }
        createApplyStockItem(stockApplyModels);
        // Looks at the input list, not the rows kept, so a non-empty list whose models were all
        // rejected still shows the scroll view and button.
        if (stockApplyModels != null && !stockApplyModels.isEmpty()) {
            mApplyScrollView.setVisibility(View.VISIBLE);
            setListHeader(true);
            mNoDataLayout.setVisibility(View.GONE);
            changeOneKeyApplyButtonView();
            mOneKeyApplyButtonLayout.setVisibility(View.VISIBLE);
        } else {
            mOneKeyApplyButtonLayout.setVisibility(View.GONE);
            setListHeader(false);
            mApplyScrollView.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
        }
        // Runs last, so select-all matches whatever selection the new rows start with.
        changeAllSelectViewWithItemStatus();
    }

    private void createApplyStockItem(ArrayList<T> stockApplyModels) {
        Logger2.log("KzzCommUtil", "createApplyStockItem");
        if (stockApplyModels == null || stockApplyModels.isEmpty()) {
            return;
        }
        int size = stockApplyModels.size();
        // Position is the index in the input list and is set even on rejected rows. For example,
        // if model 1 of 0..2 is rejected, the kept rows carry positions 0 and 2.
        for (int i = 0; i < size; i++) {
            T stockApplyModel = stockApplyModels.get(i);
            K kzzOneKeyApplyItemView = createApplyStockItemView(stockApplyModel);
            boolean canSetProviceModel = kzzOneKeyApplyItemView.setApplyStockModel(stockApplyModel);
            kzzOneKeyApplyItemView.setPostion(i);
            if (canSetProviceModel) {
                kzzOneKeyApplyItemView.addOneKeyApplyItemEventListener(this);
                mItemViewList.add(kzzOneKeyApplyItemView);
                mStockApplyLayout.addView(kzzOneKeyApplyItemView);
            }
        }
    }


    public void clearOneKeyApplyItemAllData() {
        // Each row loses its listener before its own onRemove runs.
        for (K kzzOneKeyApplyItemView : mItemViewList) {
            kzzOneKeyApplyItemView.removeOneKeyApplyItemEventListener();
            kzzOneKeyApplyItemView.onRemove();
        }
        mItemViewList.clear();
        if (simpleLifecycleOwner != null) {
            simpleLifecycleOwner.dispose();
        }
        simpleLifecycleOwner = null;
    }

    public abstract void showProcessDialog(ArrayList<T> stockApplyModels);

    @Override
    public void onClick(View v) {
        // Dispatch is by view identity against the two views bound in onFinishInflate.
        if (v == mApplyButton) {
            handleOneKeyApplyEvent();
        } else if (v == mAllSelectView) {
            handleAllSelectEvent();
        }
    }

    /**
     * Counts the selected rows by walking the whole list each call. Both the button refresh and
     * the select-all check call it.
     */
    public int getSelectApplyStockSize() {
        int count = 0;
        for (K applyItemView : mItemViewList) {
            if (applyItemView.isSelectApply()) {
                count++;
            }
        }
        return count;
    }

    public ArrayList<T> getOneKeyApplyModel() {
        // Returns a new list of the selected rows' models, in row order and cast to T, or an empty
        // list when nothing is selected.
        ArrayList<T> applyStockModes = new ArrayList<>();
        for (K applyItemView : mItemViewList) {
            if (applyItemView.isSelectApply()) {
                applyStockModes.add((T) applyItemView.getApplyStockModel());
            }

        }
        return applyStockModes;
    }

}
