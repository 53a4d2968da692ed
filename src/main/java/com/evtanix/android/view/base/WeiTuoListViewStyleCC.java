/*
 * Shows a table of rows in a list whose item layout has result views filled from one data id per
 * column, under a header with four titles. The constructor reads frame and page ids from the
 * WTQUERY attributes, onFinishInflate inflates the layout before handing over to the superclass,
 * and initMTableAdapter supplies the adapter that binds each row. Row clicks pass the row's stock
 * code and name to an optional listener.
 */
package com.evtanix.android.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.UserItemClickListener;
import unnamed.ViewHolder;

public class WeiTuoListViewStyleCC extends MTabLinearLayout {
	
	public static final int STOCK_CODE = 2102;
    public static final int STOCK_NAME = 2103;
    
    //列的数据id
    public static final int[] dataIds = {2103,2125,2147,3616,2117,2121,2122,2124};
    
    /**
     * Ids actually bound, one per result view; starts as the shared default array and is replaced
     * only through setDataId.
     */
    public int[] mDataIds = dataIds;
    
    public UserItemClickListener mOnItemClickUserDefinedListener; //自定义listitem的监听

	public WeiTuoListViewStyleCC(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributeSet(context, attrs);
	}

	@Override
	public MTableAdapter initMTableAdapter(Context context) {
		return new MTableAdapter(getContext(),
				R.layout.view_chicang_stock_list_item) {
			// For each column i, shows mTable.getValue(position, mDataIds[i]) in the view named
			// result plus i, colored by HexinUtils.getTransformedColor of the matching row value
			// id.
			@Override
			public void setValue(ViewHolder holder, TableRow2 row_data,
					final int position) {//第一个参数缓存layout中用到的控件，position表示当前行号
				holder.getRootView().setBackgroundColor(ThemeManager.getColor(WeiTuoListViewStyleCC.this.getContext(), R.color.new_while));
				// With no ids, returns after setting the background, leaving the row's texts as
				// they were.
				if(mDataIds == null)return;
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < mDataIds.length; i++) {
					TextView result = (TextView) holder
							.getView(WeiTuoListViewStyleCC.this.getContext()
									.getResources()
									.getIdentifier("result" + i, "id",
													WeiTuoListViewStyleCC.this.getContext()
													.getPackageName()));
					// One StringBuilder is reused across columns, so it is emptied before each
					// cell's value is appended.
					sb.setLength(0);// 清空
					sb.append(mTable.getValue(position, mDataIds[i]));
					result.setText(sb);
					result.setTextColor(HexinUtils.getTransformedColor(mTable.getRowValueId(position, mDataIds[i]), WeiTuoListViewStyleCC.this.getContext()));
				}
			}
		};
	}

	@Override
	public void onFinishInflate() {
		// The layout is inflated before super.onFinishInflate so its children are already attached
		// when the superclass step runs.
		setOrientation(VERTICAL);
		LinearLayout.inflate(getContext(),
				R.layout.component_weituolistview_stylecc_with_header, this);
		super.onFinishInflate();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		MTableAdapter adapter = (MTableAdapter) parent.getAdapter();
		// Code and name default to an empty string when the cell is missing, and the list position
		// is used directly as the table row.
		EQBasicStockInfo info = new EQBasicStockInfo();
		info.mStockCode = adapter.mTable.getCellOrDefault(position,STOCK_CODE,"");
		info.mStockName = adapter.mTable.getCellOrDefault(position,STOCK_NAME,"");

		if (mOnItemClickUserDefinedListener != null) {
			mOnItemClickUserDefinedListener.performOnItemClickUserDefined(parent, view, position, id,info);
		}
	}

	@Override
	public void onRemove() {
		super.onRemove();
		removeOnItemClickUserDefinedListener();
	}

	/**
     * 
     * removeOnItemClickUserDefinedListener(移除listitem的点击事件监听器){在onRemove()调用}
     */
    public void removeOnItemClickUserDefinedListener(){
        mOnItemClickUserDefinedListener= null;
    }

    /**
     * 
     * setOnItemClickUserDefinedListener(添加listitem的点击事件监听器){这里添加监听器，我们可以在具体的业务中添加想要的逻辑代码}
     * 
     * @param onItemClickUserDefinedListener
     *            监听器
     */
    public void setOnItemClickUserDefinedListener(@NonNull UserItemClickListener onItemClickUserDefinedListener){
        mOnItemClickUserDefinedListener = onItemClickUserDefinedListener;
    }
    
    /**
     * 设置列的数据源
     * @param mDataIds
     */
    public void setDataId(int[] mDataIds) {
    	// Only arrays of exactly 8 ids are taken, so the adapter looks up result0 through result7;
    	// null or other lengths keep the current ids.
    	if(mDataIds != null && mDataIds.length  == 8){
    		this.mDataIds = mDataIds;
    	}
    }
    
    /**
     * 设置列的标题
     */
    public void setHeaderText(int location,@StringRes int strId) {
    	setHeaderText(location,getContext().getResources().getString(strId));
    }
    
    /**
     * 设置列的标题
     */
    public void setHeaderText(int location,String str) {
    	// Only header slots 0 to 3 are accepted; any other location is ignored.
    	if(location < 0 || location > 3){//只支持4列
    		return;
    	}
    	TextView headerText = (TextView) findViewById(getContext().getResources().getIdentifier("stock_list_header_title" + location, "id", getContext().getPackageName()));
    	headerText.setText(str);
    }
    
    /**
     * 设置列的标题
     */
    public void setHeaderTexts(String[] str) {
    	// Needs exactly four titles, applied in order to stock_list_header_title0 through 3;
    	// anything else is ignored.
    	if(str == null || str.length != 4){//只支持4列
    		return;
    	}
    	for (int i = 0; i < str.length; i++) {
    		TextView headerText = (TextView) findViewById(getContext().getResources().getIdentifier("stock_list_header_title" + i, "id", getContext().getPackageName()));
    		headerText.setText(str[i]);
		}
    }
    
    private void initAttributeSet(@NonNull Context context, @NonNull AttributeSet attributeSet) {
        // Attribute index 0 becomes FRAME_ID and index 3 becomes PAGE_ID, each -1 when absent;
        // recycle releases the TypedArray after reading.
        TypedArray attrArray = context.obtainStyledAttributes(attributeSet, R.styleable.WTQUERY);

        FRAME_ID = attrArray.getInteger(0, -1);
        PAGE_ID = attrArray.getInteger(3, -1);

        attrArray.recycle();
    }
    
    public void clearListViewData(){
    	ta.clear();
    }
    
    public ListView getListView(){
    	return tableListView;
    }

    @Override
    public void initRequest() {
    }
}
