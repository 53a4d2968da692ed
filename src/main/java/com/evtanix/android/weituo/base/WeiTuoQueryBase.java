/*
 * Query page base that lets a caller take list clicks as stock info. When a user-defined listener
 * is set, a clicked row inside the loaded window is turned into the row's code, name and market
 * and passed to it. Without one, the click goes to the inherited handling. onFinishInflate brings
 * the page to the foreground at once, and onRemove drops the listener.
 */
package com.evtanix.android.weituo.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import com.evtanix.app.event.struct.EQBasicStockInfo;

import unnamed.UserItemClickListener;

/**
 * 
 * 当日查询 历史查询等类的基类
 * 
 *
 */
public class WeiTuoQueryBase extends WeiTuoQueryComponentBase {

	
	public UserItemClickListener mOnItemClickUserDefinedListener;
	
	public WeiTuoQueryBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		onForeground();
	}
	
	@Override
	public void onRemove() {
		super.onRemove();
		removeOnItemClickUserDefinedListener();
	}
	
	@Override
	public void performOnItemClickUserDefined(AdapterView<?> arg0, View arg1, int position, long id,
			EQBasicStockInfo info) {
		// With no listener set, the click goes to the inherited handling, which reports a
		// model-relative row.
		if (mOnItemClickUserDefinedListener == null) {
			super.performOnItemClickUserDefined(arg0, arg1, position, id, info);
			return;
		}

		if (this.model == null) {
			return;
		}
		int scrollPos = model.scrollPos;
		// Clicks outside the loaded window are ignored. Inside it, the row is made relative to the
		// model, so with scrollPos 40, rows 20 and position 45, row 5 is read.
		if (position >= scrollPos && position < scrollPos + model.rows) {
			if (model.getScrollPos() > 0) {
				position = position - model.getScrollPos();
			}

			EQBasicStockInfo eqBasicStockInfo = new EQBasicStockInfo();
			eqBasicStockInfo.mStockCode = this.model.getValueById(position, STOCK_CODE_KEY);
			eqBasicStockInfo.mStockName = this.model.getValueById(position, STOCK_NAME_KEY);
			eqBasicStockInfo.mMarketName = this.model.getValueById(position, MARKET_NAME_KEY);
			if(mOnItemClickUserDefinedListener!=null){
				mOnItemClickUserDefinedListener.performOnItemClickUserDefined(arg0, arg1, position, id, eqBasicStockInfo);
			}
		}
	}

	/**
	 * 自定义点击事件回调 通常用于子类
	 */
	public void setOnItemClickUserDefinedListener(@NonNull UserItemClickListener l) {
		mOnItemClickUserDefinedListener = l;
	}
	public void removeOnItemClickUserDefinedListener() {
		mOnItemClickUserDefinedListener = null;
	}

}
