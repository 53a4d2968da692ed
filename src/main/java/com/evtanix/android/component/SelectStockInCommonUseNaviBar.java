/*
 * Shows a subtitle on a stock-screening navigation bar, built from the parent id and sub type
 * carried in the runtime parameter. parseRuntimeParam computes the text and keeps it in
 * subTitleContent. onForeground later writes that text into the TextView found after inflation, so
 * the subtitle appears only once the bar comes to the foreground.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.SelectStockParam;

public class SelectStockInCommonUseNaviBar extends RelativeLayout implements Component {

	public TextView subTitle;
	
	/**
	 * Set by parseRuntimeParam and shown by onForeground; it stays null until the first parse.
	 */
	public String subTitleContent;
	
	public SelectStockInCommonUseNaviBar(Context context) {
		super(context);
	}
	
	public SelectStockInCommonUseNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SelectStockInCommonUseNaviBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Resolves the subtitle view once the children have been inflated; onFinishInflate calls it.
	 */
	private void init(){
		subTitle = (TextView)findViewById(R.id.select_stock_sub_title);
	}
	
	/**
	 * 
	 * 根据传过来的两个标识parentId和subType 得到要显示的标题内容
	 * */
	public String getSelectStockSubTitle(int parentId, int subType) {
		
		StringBuffer stringBuffer = new StringBuffer();
		
		// For the four period ids, the direction suffix comes from the parent-id mapping, not from
		// subType; for 4962 the mapping passes subType through. Example: parentId 4963 with
		// subType 8 appends 30日, then 跌 for mapped value 2.
		int subType_ = getSelectStockTypeFromModelId(parentId, subType);
		
		switch (parentId) {
		case 4961:
		case 4963:
		case 4964:
		case 4965:
			switch (subType) {
			case 9:
				stringBuffer.append("10日");
				break;
			case 8:
				stringBuffer.append("30日");
				break;
			case 7:
				stringBuffer.append("60日");
				break;
			case 6:
				stringBuffer.append("100日");
				break;
			case 10:
				stringBuffer.append("5日");
				break;
			case 5:
				stringBuffer.append("250日");
				break;

			default:
				break;
			}
			
			switch (subType_) {
			case 1:
				stringBuffer.append("涨");
				break;
			case 3:
				stringBuffer.append("换");
				break;
			case 4:
				stringBuffer.append("高");
				break;
			case 2:
				stringBuffer.append("跌");
				break;
			default:
				break;
			}
			break;

		// Example: parentId 4962 with subType 11 keeps 11 and yields 布林线.
		case 4962:
			switch (subType_) {
			case 10:
				stringBuffer.append("KDJ");
				break;
			case 11:
				stringBuffer.append("布林线");
				break;
			case 12:
				stringBuffer.append("MACD");
				break;
			default:
				break;
			}
			break;
		// Any other parent id, including the 0 left by an unrecognised runtime param, yields an
		// empty string.
		default:
			break;
		}
		
		return stringBuffer.toString();
	}
	
	/**
	 * Maps a model id to a sub type: the four period ids give 1 to 4, 4962 passes subType through
	 * unchanged, 65019 and 65020 give 101 and 102, and anything else gives 0.
	 */
	public static int getSelectStockTypeFromModelId(int modelId, int subType) {
		switch (modelId) {
		case 4961:
			subType = 1;
			break;
		case 4963:
			subType = 2;
			break;

		case 4964:
			subType = 3;
			break;
		case 4965:
			subType = 4;
			break;
		case 4962:

			break;
		case 65019:
			subType = 101;
			break;
		case 65020:
			subType = 102;
			break;

		default:
			subType = 0;
			break;
		}

		return subType;
	}


	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}
	
	@Override
	public int OnNotifyProcess(String notifys) {
		return 0;
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onForeground() {
		// Skips the update until parseRuntimeParam has produced text.
		if(subTitleContent != null){
			subTitle.setText(subTitleContent);
		}
	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {
		
	}

	@Override
	public void onRemove() {
	
	}

	@Override
	public void parseRuntimeParam(RuntimeParam paramEntity) {
		Object obj = paramEntity.getValue();
		int valueType = paramEntity.getValueType();
		int parentId = 0;
		int subType = 0;
		// Only value type 31 holding a SelectStockParam supplies ids; otherwise both stay 0 and
		// the subtitle becomes empty.
		if(valueType == 31)
		{
			if(obj instanceof SelectStockParam)
			{
				SelectStockParam selectStockParam = (SelectStockParam)obj;
				parentId = selectStockParam.getParentId();
				subType = selectStockParam.getSubType();
			}

		}
		subTitleContent = getSelectStockSubTitle(parentId,subType);
	
	}
	
	@Override
	public void unlock() {
		
	}
}
