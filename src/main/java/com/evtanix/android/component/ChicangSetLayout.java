/*
 * Handles a screen where the user enters an available-funds amount and a table of stock rows, each
 * with a quantity and a cost. The values are checked, totalled and saved through the
 * TradeCaptialManager singleton. That singleton holds two tables: a temporary one read and written
 * while editing (onFinishInflate, onBackground) and a saved one written only by the finish button.
 * onFinishInflate must wire every child view before refreshLayout runs, because the visibility
 * methods dereference those fields. The finish button first checks the amount, then every row's
 * quantity and cost. It sums quantity × cost, stores the amount, the total and the position value,
 * persists and reloads the data, and may then jump to another frame. Table callbacks
 * (notifyDeleteButton, notifyaddlogo) and runtime params toggle which of the add logo, delete bar
 * and finish button are visible.
 */
package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.TouchInterceptor;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plugininterface.StockListModel;
import com.evtanix.util.business.TradeCaptialManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CbasTracker;
import unnamed.IntPair;
import unnamed.Logger;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

public class ChicangSetLayout extends RelativeLayout implements Component, View.OnClickListener, TouchInterceptor.DropListener,
        TouchInterceptor.DragListener, TouchInterceptor.RemoveListener, AbsListView.OnScrollListener,
        ComponentContainer, ChicangSetTable.DeleteButtonListener
{

    /**
     * Used both as the account id passed to saveCaptialAccout and as the value of the RuntimeParam
     * sent with the navigation to frame 2250.
     */
    public final static String VIRTUALACCOUNT = "-1";

    /**
     * Found by id in onFinishInflate; its adapter items are StockListModel rows whose stockCode,
     * chicang and chenben fields are read by the finish button.
     */
    public ChicangSetTable chicangSetTable;

    public LinearLayout mTablehead;

    public EditText editText;

    public TextView mChiCangCount;

    public TextView mTextView2;

    public TextView mOriPrice;

    public TextView mChiCangName;

    public ImageView btn_delete;

    public LinearLayout addchicang_logo_layout;

    public LinearLayout headLayout;

    /**
     * 底部按钮的布局
     */
    public LinearLayout mytrade_delte_bar;

    /**
     * 可用金额
     */
    public TextView mytrade_syzj;

    /**
     * 委托清单
     */
    public TextView order_list;

    /**
     * 删除标签
     */
    public TextView delete_item;

    public ImageView mAddChiCang;

    /**
     * 完成持仓设置按钮
     */
    public Button btnFinishChicangSetting;

    /**
     * Matches only a whole string of 1 to 8 digits: "12345678" matches, "123456789" does not.
     */
    public static final Pattern DIGITAL_PATTERN = Pattern.compile("[0-9]{1,8}");

    /**
     * Matches 1 to 8 digits, a dot and at most two decimals. "12.5" and "12." both match while
     * "1.234" does not, so a trailing dot passes this check and onClick rejects it separately.
     */
    public static final Pattern DIGITAL_PATTERN2 = Pattern.compile("[0-9]{1,8}\\.[0-9]{0,2}$");

    // 输入框响应改变的事件
    public TextWatcher mTextWatcher = new TextWatcher()
    {

        // Cursor range read after each edit. When the text fails both patterns, the deletion runs
        // from one before the start to the end.
        public int editStart;

        public int editEnd;

        // Set on every beforeTextChanged; afterTextChanged only tests it for null or empty before
        // validating.
        public CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            // When the whole text fails both patterns and the cursor is past the start, the
            // character before the cursor is removed. Typing a third decimal in "12.34" gives
            // "12.345" with the cursor at 6, so index 5 is deleted back to "12.34". Empty text
            // also fails the patterns, but its cursor sits at 0, so nothing is removed.
            editStart = editText.getSelectionStart();
            editEnd = editText.getSelectionEnd();
            if (temp != null && !"".equals(temp))
            {
                if (isDigital(editText.getText().toString()) == false && editStart >= 1)
                {
                    editable.delete(editStart - 1, editEnd);
                    int tempSelection = editStart - 1;
                    // setText fires this watcher again, and that nested pass finds the shortened
                    // text valid and leaves it. The cursor is then restored to where the removed
                    // character was.
                    editText.setText(editable);
                    editText.setSelection(tempSelection);
                }
            }
        }

        // True only when the entire string matches one of the two patterns; null gives false.
        public boolean isDigital(CharSequence s)
        {
            if (s != null)
            {
                Matcher m1 = DIGITAL_PATTERN.matcher(s);
                Matcher m2 = DIGITAL_PATTERN2.matcher(s);
                if (m1.matches() || m2.matches())
                {
                    return true;
                }
                else
                {
                    return false;
                }

            }
            return false;
        }
    };

    public ChicangSetLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ChicangSetLayout(Context context)
    {
        super(context);
    }

    @Override
    public void onComponentContainerForeground()
    {

    }

    @Override
    public void onComponentContainerBackground()
    {

    }

    @Override
    public void onComponentContainerRemove()
    {

    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController)
    {

    }

    /**
     * Builds a title bar whose right view is an add icon. Tapping it logs the tap and opens frame
     * 2302, the same target as the mAddChiCang button.
     */
    @Override
    public TitleStruct getTitleStruct()
    {
        TitleStruct titleStruct = new TitleStruct();
        View view = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.mytrade_add);
        view.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                CbasTracker.logTitleBarEvent("tianjiachicang");

                MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2302));
            }
        });
        titleStruct.setRightView(view);
        return titleStruct;
    }

    /**
     * Copies the amount field into the temporary table under CATIAL_IDS[1], clearing any other
     * keys first so only the amount remains. Empty text leaves the table untouched. If the manager
     * has no table yet, a new one is created and installed.
     */
    private void saveChicangSYZJonBackground()
    {
        if (editText != null)
        {
            String syzj = editText.getText().toString();
            if (syzj == null || "".equals(syzj))
            {
                return;
            }

            TradeCaptialManager tradeCaptialManager = TradeCaptialManager.getInstance();
            Hashtable<Integer, String> captialDateTbale = tradeCaptialManager.getChicangSetCaptialDateTbale();
            if (captialDateTbale != null)
            {
                captialDateTbale.clear();
                captialDateTbale.put(TradeCaptialManager.CATIAL_IDS[1], syzj);
            }
            else
            {
                Hashtable<Integer, String> mCaptialDateTbale = new Hashtable<Integer, String>();
                mCaptialDateTbale.put(TradeCaptialManager.CATIAL_IDS[1], syzj);
                tradeCaptialManager.setChicangSetCaptialDateTbale(mCaptialDateTbale);

            }
        }
    }

    @Override
    public int OnNotifyProcess(String paramString)
    {
        return 0;
    }

    /**
     * Hides the keyboard first. The amount is saved, and the table told, only when the table
     * exists. Focus is cleared last so the field does not keep the cursor.
     */
    @Override
    public void onBackground()
    {
        hideSystemSoftInputByActivity();

        if (chicangSetTable != null)
        {
            saveChicangSYZJonBackground();

            chicangSetTable.onBackground();
        }

        if (editText != null)
        {
            editText.clearFocus();
        }
    }

    @Override
    public void onForeground()
    {
        if (chicangSetTable != null)
        {
            chicangSetTable.onForeground();
        }
    }

    @Override
    public void onRemove()
    {

    }

    @Override
    public void onActivity()
    {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem paramMenuItem)
    {
        return false;
    }

    @Override
    public boolean getBottomVisiable()
    {
        return false;
    }

    @Override
    public void unlock()
    {
    }

    @Override
    public void lock()
    {

    }

    private void hideSystemSoftInputByActivity()
    {
        // Uses the activity's focused view for the window token; when nothing has focus the
        // keyboard is left alone.
        View view = MiddlewareProxy.getActivity().getCurrentFocus();
        if (view != null)
        {
            InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 初始化布局
     */
    private void initView()
    {
        // Looks up the child views by id, so it can only run after inflation, which is why
        // onFinishInflate calls it. changeBackground and the two listeners below need these fields
        // to be non-null.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        this.mTextView2 = (TextView) findViewById(com.torvora.app.sjkh.R.id.textView2);
        this.editText = (EditText) findViewById(R.id.leftMoney);
        this.mTablehead = (LinearLayout) findViewById(R.id.tablehead);
        this.mChiCangName = (TextView) findViewById(R.id.chicang_set_navi_title);
        this.mChiCangCount = (TextView) findViewById(R.id.chicnag_count);
        this.mOriPrice = (TextView) findViewById(R.id.original_price);
        this.addchicang_logo_layout = (LinearLayout) findViewById(R.id.addchicang_logo_layout);
        this.mytrade_delte_bar = (LinearLayout) findViewById(R.id.mytrade_delte_bar);
        this.mytrade_syzj = (TextView) findViewById(R.id.mytrade_syzj);
        this.order_list = (TextView) findViewById(R.id.order_list);
        this.delete_item = (TextView) findViewById(R.id.delete_item);
        this.mAddChiCang = (ImageView) findViewById(R.id.addchicang_logo);
        this.btn_delete = (ImageView) findViewById(R.id.btn_selfcode_delete);
        changeBackground();
        mytrade_delte_bar.setOnClickListener(this);
        mAddChiCang.setOnClickListener(this);
    }

    private void changeBackground()
    {
        // Applies the theme's dark text colour to the labels and the amount field, then swaps in
        // themed background drawables.
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        mTextView2.setTextColor(textColor);
        editText.setTextColor(textColor);
        mChiCangName.setTextColor(textColor);
        mChiCangCount.setTextColor(textColor);
        mOriPrice.setTextColor(textColor);
        mytrade_syzj.setTextColor(textColor);
        order_list.setTextColor(textColor);
        delete_item.setTextColor(textColor);

        mTablehead.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.mytrade_fenleizj_bg));
        mytrade_syzj.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.mytrade_fenleizj_bg));
        // Padding is set after the background because a background drawable with padding can
        // replace the view's own padding.
        mytrade_syzj.setPadding((int) getContext().getResources().getDimension(R.dimen.mytrade_padding), 0, 0, 0);
        editText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stocksearch_background));
        mAddChiCang.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.mytrade_addchicang));
        mytrade_delte_bar.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.btn_deltbar));
        btn_delete.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.selfcode_edit_delt));
    }

    @Override
    public void onFinishInflate()
    {
        // The steps run in order: views, watcher, finish button, table and head must all be
        // assigned before refreshLayout, which dereferences each of them.
        super.onFinishInflate();
        initView();

        editText.addTextChangedListener(mTextWatcher);

        btnFinishChicangSetting = (Button) findViewById(R.id.mytrade_ok_button);
        btnFinishChicangSetting.setOnClickListener(this);

        chicangSetTable = (ChicangSetTable) findViewById(R.id.chicanglistview);
        chicangSetTable.setDeleteButtonListener(this);
        headLayout = (LinearLayout) findViewById(R.id.tablehead);

        TradeCaptialManager tradeCaptialManager = TradeCaptialManager.getInstance();
        Hashtable<Integer, String> captialDateTbale = tradeCaptialManager.getChicangSetCaptialDateTbale();

        refreshLayout();

        // Restores the amount from the temporary table. With no table or no entry under
        // CATIAL_IDS[1] the field is set to empty text. The watcher added above sees this text
        // too.
        String string = null;
        if (captialDateTbale != null)
        {
            string = captialDateTbale.get(TradeCaptialManager.CATIAL_IDS[1]);
        }
        if (string != null)
        {
            editText.setText(string);
        }
        else
        {
            editText.setText("");
        }

        chicangSetTable.getAdapter().notifyDataSetChanged();
        // This view listens for the table's scroll state so edits can be saved as scrolling
        // begins.
        chicangSetTable.setOnScrollListener(this);
    }

    @Override
    public void drop(int from, int to)
    {

    }

    @Override
    public void drag(int source, int target)
    {
    }

    @Override
    public void remove(int which)
    {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Only the start of a finger-driven scroll saves the table; fling and idle states do
        // nothing.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
        {
            chicangSetTable.saveChicangSetData();
        }
    }

    private void showErrorMessage(String message)
    {
        // Shows a one-button prompt with the given message; its OK button only dismisses the
        // dialog.
        final Dialog dialog = DialogFactory.createPromptDialog(getContext(), getContext().getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), message, getContext().getResources()
                .getString(R.string.label_ok_key));

        Button ok = (Button) dialog.findViewById(R.id.ok_btn);
        ok.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v)
    {
        // The amount check runs before any table is changed, so an empty or trailing-dot amount
        // leaves everything untouched. A missing quantity or cost in the loop returns early, after
        // the amount is put in the temporary settings table but before the saved capital table changes.
        if (v.getId() == R.id.mytrade_ok_button)// 完成持仓设置
        {
            String financingTotal = editText.getText().toString();
            if (financingTotal == null || "".equals(financingTotal.trim()))
            {
                showErrorMessage(getContext().getResources().getString(R.string.please_enter_money));
                return;
            }
            // An amount like "12." passes the input patterns, so the trailing dot is rejected here
            // with a toast.
            char endChar = '.';
            if (endChar == financingTotal.charAt(financingTotal.length() - 1))
            {
                ToastUtil.makeToast(getContext(), getContext().getResources().getString(R.string.wrong_input), 2000, 0).show();
                return;
            }
            TradeCaptialManager tradeCaptialManager = TradeCaptialManager.getInstance();
            Hashtable<Integer, String> captialDateTbale = tradeCaptialManager.getCaptialDateTbale();
            Hashtable<Integer, String> chicangSetCaptialDateTbale = tradeCaptialManager.getChicangSetCaptialDateTbale();
            chicangSetCaptialDateTbale.put(TradeCaptialManager.CATIAL_IDS[1], financingTotal);

            Double newCaptial = Double.valueOf(financingTotal);
            Double financingFetchValue = 0.0;
            ArrayList<String> captilaCodes = null;
            ArrayList<StockListModel> stockListModelList = null;
            // The list of deleted rows is captured before the loop. Its codes are removed from the
            // manager only after the new code set has been stored.
            List<String> stockCodeSet = chicangSetTable.getmDeleteStockList();
            // Writes the table's edits into its adapter items so the loop reads current quantities
            // and costs.
            chicangSetTable.saveChicangSetData();
            int count = chicangSetTable.getAdapter().getCount();
            // Rows are checked in a fixed order: empty quantity, then empty cost, then a cost
            // ending in a dot, then a cost of zero. The first failing row stops the whole save.
            for (int i = 0; i < count; i++)
            {
                StockListModel item = (StockListModel) chicangSetTable.getAdapter().getItem(i);
                String stockCODE = item.stockCode.trim();
                String amount = item.chicang;// 持仓数量
                if (amount == null || "".equals(amount))
                {
                    showErrorMessage(getContext().getResources().getString(R.string.please_enter_chicang));
                    return;
                }
                String originalPrice = item.chenben;
                if (originalPrice == null || "".equals(originalPrice))
                {
                    showErrorMessage(getContext().getResources().getString(R.string.please_enter_price));
                    return;
                }

                if (originalPrice != null && originalPrice.length() >= 1)
                {
                    if (endChar == originalPrice.charAt(originalPrice.length() - 1))
                    {
                        ToastUtil.makeToast(getContext(), getContext().getResources().getString(R.string.wrong_input), 2000, 0).show();
                        return;
                    }
                    // The cost is compared as a double, so "0", "0.0" and "0.00" are all rejected
                    // as zero.
                    double originalPrice2 = Double.parseDouble(originalPrice);
                    if (originalPrice2 == 0.0)
                    {
                        ToastUtil.makeToast(getContext(), getContext().getResources().getString(R.string.zero_input), 2000, 0).show();
                        return;
                    }
                }

                // The lists are created on the first valid row. With an empty table they stay
                // null, and null is what gets passed to setCaptialCodeSet and
                // setStockListModelList.
                if (captilaCodes == null)
                {
                    captilaCodes = new ArrayList<String>();
                    stockListModelList = new ArrayList<StockListModel>();
                }
                captilaCodes.add(stockCODE);
                stockListModelList.add(item);

                // The quantity must be whole-number text; a value such as "1.5" makes
                // Integer.valueOf throw.
                int parseInt = Integer.valueOf(amount);
                BigDecimal parsePrice = new BigDecimal(originalPrice.trim());
                // Each row adds quantity times cost to the position value; for example 200 shares
                // at 12.5 add 2500.0. The price is parsed as a decimal, so the sum keeps the
                // entered digits.
                financingFetchValue = BigDecimal.valueOf(financingFetchValue).add(parsePrice.multiply(BigDecimal.valueOf(parseInt))).doubleValue();
            }

            // The saved table is cleared so no earlier entries survive, then the amount goes under
            // CATIAL_IDS[1]. If the manager had no table, a new one is created and installed.
            if (captialDateTbale != null)
            {
                captialDateTbale.clear();
                captialDateTbale.put(TradeCaptialManager.CATIAL_IDS[1], financingTotal);
            }
            else
            {
                captialDateTbale = new Hashtable<Integer, String>();
                captialDateTbale.put(TradeCaptialManager.CATIAL_IDS[1], financingTotal);
                tradeCaptialManager.setCaptialDateTbale(captialDateTbale);
            }

            // The total is the amount plus the position value: 10000 plus 2500.0 gives "12500.0"
            // under CATIAL_IDS[0], and "2500.0" is stored under CATIAL_IDS[2].
            newCaptial = BigDecimal.valueOf(newCaptial).add(BigDecimal.valueOf(financingFetchValue)).doubleValue();

            captialDateTbale.put(TradeCaptialManager.CATIAL_IDS[0], newCaptial.toString());
            captialDateTbale.put(TradeCaptialManager.CATIAL_IDS[2], financingFetchValue.toString());
            // Codes and models are stored in the same row order as the adapter.
            tradeCaptialManager.setCaptialCodeSet(captilaCodes);
            tradeCaptialManager.setStockListModelList(stockListModelList);

            if (stockCodeSet != null)
            {
                for (String id : stockCodeSet)
                {
                    tradeCaptialManager.removeStockInfo(id);
                }
            }
            // After saving, the table is reinitialized, redrawn and has its selections cleared.
            chicangSetTable.init();
            chicangSetTable.getAdapter().notifyDataSetChanged();
            chicangSetTable.clearChoices();

            // The account is saved under the fixed "-1" id, followed by the user id.
            tradeCaptialManager.saveCaptialAccout(VIRTUALACCOUNT);
            tradeCaptialManager.saveUserid();

            // 设置以前使用过标识 status=true
            tradeCaptialManager.recordHaveUsed(getContext(), true);

            // 清除临时资金持仓
            tradeCaptialManager.clearChicangsetData();
            tradeCaptialManager.getChicangSetCaptialDateTbale();
            tradeCaptialManager.getChicangSetStockCodeSet();
            tradeCaptialManager.getChicangSetStockListModelList();
            // The manager builds a data string, saves it and reloads it. The string is kept final
            // so the posted runnable can decide from it whether to navigate.
            final String localData = TradeCaptialManager.getInstance().parseLocalDataString();
            TradeCaptialManager.getInstance().saveCaptialInfo(localData);
            TradeCaptialManager.getInstance().loadCaptialInfo();
            ToastUtil.makeToast(getContext(), getContext().getResources().getString(R.string.leftmoney_add_succ), 2000, 0).show();

            // Runs after the current UI work, following the success toast. It opens frame 2250
            // with the account param only when the string is non-blank and does not end with
            // "stocklist=". A string ending that way keeps the user on this screen.
            post(new Runnable()
            {

                @Override
                public void run()
                {
                    Logger.log("sendlog", "ChicangSetLayout receive run " + localData);
                    if (localData != null && !"".equals(localData.trim()))
                    {
                        boolean endsWithStocklist = localData.endsWith("stocklist=");
                        Logger.log("sendlog", "ChicangSetLayout receive run" + endsWithStocklist);
                        if (!endsWithStocklist)
                        {
                            EQAction eqgotobrokerAction = new EQGotoFrameAction(1, 2250);
                            eqgotobrokerAction.setParam(new RuntimeParam(51, VIRTUALACCOUNT));
                            MiddlewareProxy.executorAction(eqgotobrokerAction);
                        }
                    }
                }
            });

        }
        else if (v == mAddChiCang) // add button
        {
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2302));
        }
        else if (v.getId() == R.id.mytrade_delte_bar)// 删除button
        {
            // The table removes its selected rows; the delete bar is the view registered for this
            // branch in initView.
            chicangSetTable.deleteStock();
        }
    }

    /**
     * 刷新布局
     */
    private void refreshLayout()
    {
        // The decision rests on the temporary code set in the manager. A non-empty set shows the
        // table and finish button and hides the add logo. An empty or missing set shows the add
        // logo and hides the table and finish button. The header is visible in both cases.
        List<String> chicangSetStockCodeSet = TradeCaptialManager.getInstance().getChicangSetStockCodeSet();
        if (chicangSetStockCodeSet != null && !chicangSetStockCodeSet.isEmpty())
        {
            // 显示所有持仓控件栏
            headLayout.setVisibility(View.VISIBLE);
            chicangSetTable.setVisibility(View.VISIBLE);
            addchicang_logo_layout.setVisibility(View.GONE);

            btnFinishChicangSetting.setVisibility(View.VISIBLE);
        }
        else
        {
            headLayout.setVisibility(View.VISIBLE);
            addchicang_logo_layout.setVisibility(View.VISIBLE);
            chicangSetTable.setVisibility(View.GONE);
            btnFinishChicangSetting.setVisibility(View.GONE);
        }
        // Requests a redraw; postInvalidate may be called from any thread.
        postInvalidate();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void notifyDeleteButton(Boolean istrue)
    {
        // The delete bar and the finish button are shown one at a time. Before onFinishInflate has
        // assigned both views, the call changes nothing.
        if (mytrade_delte_bar != null && btnFinishChicangSetting != null)
        {
            if (istrue)
            {
                mytrade_delte_bar.setVisibility(View.VISIBLE);
                btnFinishChicangSetting.setVisibility(View.GONE);
            }
            else
            {
                mytrade_delte_bar.setVisibility(View.GONE);
                btnFinishChicangSetting.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void notifyaddlogo(Boolean istrue)
    {
        // A true value shows the add logo and also hides the finish button. A false value only
        // hides the logo and leaves the finish button as it was.
        if (addchicang_logo_layout != null)
        {
            if (istrue)
            {
                addchicang_logo_layout.setVisibility(View.VISIBLE);
                btnFinishChicangSetting.setVisibility(View.GONE);
            }
            else
            {
                addchicang_logo_layout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramRuntimeParam)
    {
        if (paramRuntimeParam.getValueType() == 30)
        {
            ((IntPair) paramRuntimeParam.getValue()).getStart();
        }
        // The param is passed on to the table first. refreshLayout then recomputes visibility from
        // the code set, which the table may just have changed.
        if (chicangSetTable != null)
        {
            chicangSetTable.parseRuntimeParam(paramRuntimeParam);
        }
        refreshLayout();
    }
}
