/*
 * Shows one PDF agreement, chosen by the pageType layout attribute. parseRuntimeParam asks page
 * 22291 for the links. handleCtrlDataReply reads three links from controls 1 to 3 and hands the
 * one at pageType to handlePDF, and the confirm button leaves through a back action.
 */
package com.evtanix.android.weituo.otc;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.weituo.component.PDFPage;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.plat.android.R;

import unnamed.DownloadListener2;
import unnamed.RequestParamFactory;
import unnamed.RuntimeParam;

/*
 * 场外基金更多签约页面
 *
 */
public class OTCDeal extends PDFPage implements DownloadListener2 {

	/**
	 * Index from 0 to 2 into the three links, read from the first OTCDeal styleable attribute with
	 * a default of 0.
	 */
	public int pageType;

	public OTCDeal(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public void init(Context context, AttributeSet attrs){
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OTCDeal);
		pageType = typedArray.getInt(0, 0);
		// Recycling hands the attribute array back once the value has been copied out.
		typedArray.recycle();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		Button confirmBtn = (Button) findViewById(R.id.ok_btn);
		confirmBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
		confirmBtn.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MiddlewareProxy.executorAction(new EQBackAction(1));
			}
		});
	}
	
	@Override
	public void handleCtrlDataReply(StuffCtrlStruct paramEQStuffCtrlStruct) {
		String[] data = new String[3];
		for (int index = 0; index < data.length; ++index) {
			data[index] = paramEQStuffCtrlStruct.getCtrlContent(index + 1);
		}
		// A pageType of 3 or more loads nothing.
		if(data.length>pageType){
			handlePDF(data[pageType]);
		}
	}

	
	@Override
	public void parseRuntimeParam(RuntimeParam paramEQBasicStockInfo) {
		// Type 6 carries a product table, and two of its cells are sent. Type 5 carries a string,
		// sent with the fixed tag gdcp under different control ids. Any other type sends nothing.
		if (paramEQBasicStockInfo.getValueType()==6) {
			MTableAdapter.TableStruct mTable = (MTableAdapter.TableStruct)paramEQBasicStockInfo.getValue();
			int[] ids = {36676 , 36685};
			String[] values  = {mTable.getCell(0, 2606) ,mTable.getCell(0, 2631)};
			request0(22291, RequestParamFactory.create(ids, values).parseString());
		}else if (paramEQBasicStockInfo.getValueType()==5) {
			String gdDetailData = (String) paramEQBasicStockInfo.getValue();
			int[] ids = {36688 , 36682};
			String[] values  = {gdDetailData,"gdcp"};
			request0(22291, RequestParamFactory.create(ids, values).parseString());
		}
	}

	@Override
	public void initRequest() {
	}
}
