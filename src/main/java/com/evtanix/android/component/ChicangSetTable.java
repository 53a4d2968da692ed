/*
 * Shows the user's holding-settings stock list as a reorderable, multi-select list whose rows hold
 * editable quantity and cost boxes. On inflate it loads rows from TradeCaptialManager into mData,
 * which the inner adapter reads directly. Typed values stay in the row views until
 * saveChicangSetData copies the visible rows back into mData and the manager, which happens on
 * drag, on checkbox clicks and when the page goes to the background. Ticking a row records its
 * stock code in mDeleteStockList and signals DeleteButtonListener, and deleteStock later removes
 * those codes from both mData and the manager; a drop moves a row's data and its checked flag
 * together.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.TouchInterceptor;
import com.evtanix.android.view.TouchInterceptor.DragListener;
import com.evtanix.android.view.TouchInterceptor.DropListener;
import com.evtanix.android.view.TouchInterceptor.RemoveListener;
import com.evtanix.android.weituo.WeiTuoCalculateUtil;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plugininterface.StockListModel;
import com.evtanix.util.business.TradeCaptialManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.RuntimeParam;

/**
 * The table acts as its own drag, drop and remove listener, registering itself in onFinishInflate,
 * and as the click listener of every row checkbox created in getView.
 */
public class ChicangSetTable extends TouchInterceptor implements Component, OnClickListener, DropListener, DragListener, RemoveListener
{
    public AndroidChicangSetAdapter adapter;

    /**
     * Backing rows shared by the table and its adapter; adapter position i is mData index i, which
     * saveChicangSetData and drop rely on.
     */
    public ArrayList<StockListModel> mData=new ArrayList<StockListModel>();

    /**
     * Stock codes ticked for deletion, in the order they were ticked; deleteStock consumes and
     * clears it.
     */
    public ArrayList<String> mDeleteStockList=new ArrayList<String>();

    public DeleteButtonListener deleteButtonListener; // 删除一支股票

    public ChicangSetTable(Context context)
    {
        super(context);
    }

    public ChicangSetTable(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private void hideSystemSoftInputByActivity()
    {
        // Focus is looked up on the app activity rather than this view, so the keyboard hides even
        // when an edit box elsewhere has focus; with no focused view nothing happens.
        View currentFocus=MiddlewareProxy.getActivity().getCurrentFocus();
        if (currentFocus != null)
        {
            ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 删除功能的实现
     */
    public void deleteStock()
    {
        // Acts only when codes are pending; otherwise rows, manager and listener are left
        // untouched.
        if (mDeleteStockList != null && mDeleteStockList.size() > 0)
        {
            for (int num = 0; num < mDeleteStockList.size(); num++)
            {
                // Every row whose code equals the pending code is removed, so duplicate rows for
                // one stock all go.
                for (int i = 0; i < mData.size(); i++)
                {
                    if (mData.get(i).stockCode.equals(mDeleteStockList.get(num)))
                    {
                        TradeCaptialManager.getInstance().removeStockInfo(mData.get(i).stockCode);
                        // Removing at i shifts later rows down, so i steps back to compare the
                        // row that moves into i with this code as well.
                        mData.remove(i);
                        i--;
                    }
                }
            }
            mDeleteStockList.clear();
            // Resets the list's checked positions, which drop reads, so old ticks do not stay on
            // the rows that slide into removed slots.
            clearChoices();
            adapter.notifyDataSetChanged();
            if (deleteButtonListener != null)
            { // 删除按钮消失

                deleteButtonListener.notifyDeleteButton(false);
                if (mData.size() == 0)
                { // 当Table的Adapter数据为空
                    deleteButtonListener.notifyaddlogo(true);
                }
            }

        }
    }

    @Override
    public void drag(int from, int to)
    { // 在拖动的过程中会影响firstVisiblePostion 需要重新保存数据
        saveChicangSetData();

    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        // The adapter must exist before init, because init calls notifyDataSetChanged on it
        // whenever stock codes exist; setAdapter follows init so the list binds to data already
        // loaded.
        adapter=new AndroidChicangSetAdapter();
        setDropListener(this);
        setDragListener(this);
        setRemoveListener(this);
        // Multiple-choice mode makes the list track checked positions, which onClick keeps in step
        // with the checkboxes and drop reorders.
        setChoiceMode(CHOICE_MODE_MULTIPLE);
        init();
        setAdapter(adapter);
        setDivider(new ColorDrawable(ThemeManager.getColor(this.getContext(), R.color.list_divide_color)));
        setDividerHeight(1);
        setSelector(ThemeManager.getDrawableRes(this.getContext(), R.drawable.list_item_pressed_bg));
    }

    public void init()
    {
        TradeCaptialManager tcmanager=TradeCaptialManager.getInstance();
        List<String> stockcodelist=tcmanager.getChicangSetStockCodeSet();
        ArrayList<StockListModel> stockModelList=tcmanager.getChicangSetStockListModelList();
        // Both lists are emptied so a repeated init reloads instead of appending, and any pending
        // deletion ticks are dropped.
        mData.clear();
        mDeleteStockList.clear();

        if (stockcodelist != null && !stockcodelist.isEmpty())
        {
            for (String stockCode : stockcodelist)
            {
                // Each code can yield zero or more models from the manager's list; rows follow the
                // order of the code list.
                mData.addAll(WeiTuoCalculateUtil.getStockListModelWithStockCode(stockCode, stockModelList));
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void drop(int from, int to)
    {
        // Moves the checked flag of the dragged row along with its data so ticks stay on the same
        // stock.
        SparseBooleanArray checkedState=getCheckedItemPositions();
        int len=mData.size();
        // Only runs when some position has a recorded state; SparseBooleanArray.get gives false
        // for unset positions, so the list ends up with exactly one flag per row.
        if (checkedState.size() > 0)
        {
            ArrayList<Boolean> list=new ArrayList<Boolean>(len);
            for (int i=0; i < len; i++)
            {
                list.add(i, checkedState.get(i));
            }

            if (from < to)
            {
                // Remove-then-insert moves one flag: from 0 to 2 turns [true, false, false] into
                // [false, false] and then [false, false, true].
                list.add(to, list.remove(from));

            }
            else
            {
                list.add(to, list.remove(from));
            }
            for (int i=0; i < len; i++)
            {
                checkedState.put(i, list.get(i));
            }
        }
        // Moves the data row the same way and refreshes, so rows and the flags just rewritten line
        // up.
        adapter.updateItem(from, to);
    }

    public class AndroidChicangSetAdapter extends BaseAdapter
    {
        public int layout_res_id=R.layout.view_chicang_stock_list_item2;

        public String defaultOther="--";

        public String defaultCodeName="";

        public AndroidChicangSetAdapter()
        {
            // Placeholder name used when mData is null; it is the loading string resource.
            defaultCodeName=getResources().getString(R.string.list_loading);
        }

        public void addItem(StockListModel model)
        {
            mData.add(model);
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            int c=0;
            if (mData == null)
            {
                return c;
            }
            return mData.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 2131495527L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A fresh row is inflated only when no recycled view is given, so the checkbox click
            // listener is attached once per row view and recycled rows keep it.
            View itemView=null;
            if (convertView == null)
            {
                itemView=View.inflate(getContext(), layout_res_id, null);

                // 初始化removeflag控件
                CheckedTextView checkTxtView=(CheckedTextView)itemView.findViewById(R.id.view_touchinterceptor_removeflag);
                checkTxtView.setOnClickListener(ChicangSetTable.this);
            }
            else
            {
                itemView=convertView;
            }

            TextView stockNameView=(TextView)itemView.findViewById(R.id.view_touchinterceptor_stockname);
            String stockName=defaultCodeName;
            if (mData != null)
            {
                stockName=mData.get(position).stockname;
            }
            if (stockName != null)
            {
                // Spaces are stripped first, then names over five characters are cut to three plus
                // "..": "AB CDEFG" becomes "ABCDEFG" (7 chars) and then "ABC..".
                stockName=stockName.replaceAll(" ", "");
            }
            if (stockName != null && stockName.length() > 5)
            {
                stockName=stockName.substring(0, 3) + "..";
            }
            stockNameView.setText(stockName);
            stockNameView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color)); // 设置颜色
            TextView stockCodeView=(TextView)itemView.findViewById(R.id.view_touchinterceptor_stockcode);
            String stockCode=defaultOther;
            if (mData != null)
            {
                stockCode=mData.get(position).stockCode;
            }
            stockCodeView.setText(stockCode);
            stockCodeView.setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_table_stockcode_color));
            EditText editVolumeView=(EditText)itemView.findViewById(R.id.edit_stockvolume);
            if (mData != null)
            {
                String chicangVolume=mData.get(position).chicang;
                // Null or empty values are written as "" so a recycled row does not keep the
                // previous stock's numbers.
                if (chicangVolume != null && chicangVolume.length() > 0)
                {
                    editVolumeView.setText(chicangVolume);
                }
                else
                {
                    editVolumeView.setText("");
                }
            }
            EditText editPriceView=(EditText)itemView.findViewById(R.id.edit_stockprice);
            if (mData != null)
            {
                String price=mData.get(position).chenben;
                if (price != null && price.length() > 0)
                {
                    editPriceView.setText(price);
                }
                else
                {
                    editPriceView.setText("");
                }
            }
            //设置复选框的选中状态
            CheckedTextView cbv=(CheckedTextView)itemView.findViewById(R.id.view_touchinterceptor_removeflag);
            if (mData != null)
            {
                String cStockCode=mData.get(position).stockCode; // 删除备选股
                // Sets or clears the tick so a recycled row shows this stock's own state.
                if (mDeleteStockList.size() > 0 && mDeleteStockList.indexOf(cStockCode) >= 0)
                {
                    cbv.setChecked(true);
                }
                else
                {
                    cbv.setChecked(false);
                }
            }
            itemView.clearFocus();
            return itemView;

        }

        public void updateItem(int from, int to)
        {
            if (from != to)
            {
                // Remove then insert at the target index: from 1 to 3 in [A, B, C, D] gives [A, C,
                // D] and then [A, C, D, B].
                mData.add(to, mData.remove(from));
            }
            notifyDataSetChanged();
        }

    }

    @Override
    public void remove(int position)
    {

    }

    @Override
    public void lock()
    {
    }

    @Override
    public void unlock()
    {
    }

    @Override
    public void onBackground()
    { // 当从持仓设置界面切换到其他的界面里 需要强制保存数据
        hideSystemSoftInputByActivity(); // 隐藏数字键盘
        saveChicangSetData();
    }


    
    @Override
    public void onForeground()
    {

    }

    @Override
    public void onActivity()
    {
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0)
    {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param)
    {
        EQBasicStockInfo stockinfo=null;
        if (param != null)
        {
            Object obj=param.getValue();
            if (obj instanceof EQBasicStockInfo)
            {
                stockinfo=(EQBasicStockInfo)obj;
            }
        }
        if (stockinfo != null)
        {
            TradeCaptialManager tradeCaptialManager=TradeCaptialManager.getInstance();
            // A new row starts with empty holding and cost for the user to fill.
            StockListModel model=new StockListModel();
            model.stockname=stockinfo.mStockName;
            model.stockCode=stockinfo.mStockCode;
            model.chicang="";
            model.chenben="";
            // The row is shown only when the manager accepts the stock, so a rejected add leaves
            // the table unchanged.
            if (tradeCaptialManager.addStockInfo(model))
            {
                adapter.addItem(model);
            }
        }

    }

    @Override
    public int OnNotifyProcess(String value)
    {
        return 0;
    }

    @Override
    public void onRemove()
    {

    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.view_touchinterceptor_removeflag && v instanceof CheckedTextView)
        {
            // Visible edit boxes are saved before the tick changes so typed values reach the
            // models and the manager first.
            saveChicangSetData();
            hideSystemSoftInputByActivity(); // 隐藏数字键盘
            CheckedTextView checkedTextView=(CheckedTextView)v;
            checkedTextView.setChecked(!checkedTextView.isChecked());
            // The code is read from the stock code view that shares the checkbox's parent, i.e.
            // from the clicked row itself.
            TextView stockCodeText=(TextView)((View)v.getParent()).findViewById(R.id.view_touchinterceptor_stockcode);
            if (checkedTextView.isChecked())
            {
                mDeleteStockList.add(stockCodeText.getText().toString());
                if (deleteButtonListener != null)
                { // 删除按钮出现
                    deleteButtonListener.notifyDeleteButton(true);
                }
            }
            else
            {
                // remove(Object) drops only the first matching code string.
                mDeleteStockList.remove(stockCodeText.getText().toString());
                // The delete button is hidden only once no code is pending.
                if (mDeleteStockList.size() == 0)
                {
                    if (deleteButtonListener != null)
                    { // 删除按钮消失
                        deleteButtonListener.notifyDeleteButton(false);
                    }
                }
            }
            // Finds which visible child holds the clicked checkbox and sets the list's checked
            // flag at its adapter position, so getCheckedItemPositions matches the ticks that drop
            // will move.
            for (int i=0; i < getChildCount(); i++)
            {
                View view=getChildAt(i).findViewById(R.id.view_touchinterceptor_removeflag);
                if (v == view)
                {
                    setItemChecked(getFirstVisiblePosition() + i, checkedTextView.isChecked());
                }
            }
        }

    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * 将要删除的股票
     */
    public ArrayList<String> getmDeleteStockList()
    {
        // Returns the field itself, so changes made by the caller change what deleteStock removes.
        return mDeleteStockList;
    }

    public interface DeleteButtonListener
    {
        void notifyDeleteButton(Boolean isNotify);

        void notifyaddlogo(Boolean isNotify);
    }

    public void setDeleteButtonListener(DeleteButtonListener deleteButtonListener)
    {
        this.deleteButtonListener=deleteButtonListener;
    }

    /**
     * 保存持仓设置输入框的数据
     * 
     * @return 总是返回true
     */
    public boolean saveChicangSetData()
    {
        TradeCaptialManager tradeCaptialManager=TradeCaptialManager.getInstance();

        // Only visible children are read; rows scrolled out of view keep whatever was saved for
        // them last. Each child must contain the edit and text views looked up below.
        int vCount=getChildCount();
        int position=getFirstVisiblePosition();
        for (int i=0; i < vCount; i++)
        {
            View view=getChildAt(i);
            EditText editPrice=(EditText)view.findViewById(R.id.edit_stockprice);
            EditText editVolume=(EditText)view.findViewById(R.id.edit_stockvolume);
            TextView stockNameView=(TextView)view.findViewById(R.id.view_touchinterceptor_stockname);
            TextView stockCodeView=(TextView)view.findViewById(R.id.view_touchinterceptor_stockcode);
            String price=editPrice.getText().toString();
            String chicangVolume=editVolume.getText().toString();

            // The code comes from the row's text view, while the name is kept from the existing
            // model.
            String stockCode=stockCodeView.getText().toString();
            String stockName=mData.get(position + i).stockname;
            StockListModel model=mData.get(position + i);
            model.stockname=stockName;
            model.stockCode=stockCode;
            model.chicang=chicangVolume;
            model.chenben=price;
            model.needRefresh="1";
            // Each visible child i maps to adapter position firstVisible + i; the row's model is
            // updated from the edit boxes, marked needRefresh "1".
            mData.remove(position + i);
            mData.add(position + i, model);
            // Each updated model is handed to the manager; the result of the call is not used
            // here.
            tradeCaptialManager.addStockInfo(model);
        }

        return true;

    }

    @Override
    public AndroidChicangSetAdapter getAdapter()
    {
        return adapter;
    }

}
