/*
 * Shows the bank–securities transfer home page, with two tappable layouts for the two transfer
 * directions and a list of further entries built from two parallel resource arrays. Setup runs
 * once from onPageFinishInflate, and onForeground hands the list to YhzzItemAdapter. When the
 * setting read into mTransfertype equals 10000, a tap on either layout or on entry 2907 only
 * records the target in mGotoPageid and sends request 2621/22421. receive then opens that target,
 * asks the user to sign the agreement, or shows the returned text. Otherwise a tap jumps straight
 * to its page.
 */
package com.evtanix.android.weituo.yhzz;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.MenuItem2;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

/**
 * 银证转账首页
 */
public class YhzzFirstPage extends LinearLayout 
								implements Component,View.OnClickListener,DataReceiver{
	public LinearLayout mLlytBankToStock;//银行转证券布局
	public LinearLayout mLlytStockToBank;//证券转银行布局
	/**
	 * Menu entries built by initRes; onForeground gives the adapter this same list object.
	 */
	public List<MenuItem2> mItemList;
	public ListView mLvYhzzItem;
	public YhzzItemAdapter mYhzzItemAdapter;
	public int mTransfertype;//银证转账类型
	/**
	 * Target saved before the agreement query and read in verifyYzzzAgreement when the reply
	 * arrives; it stays 0 until a tap sets it.
	 */
	public int mGotoPageid = 0;

	public YhzzFirstPage(Context context) {
		super(context);
	}
	public YhzzFirstPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * initView must run first, because it finds the views and creates the adapter that
	 * initListener attaches to.
	 */
	private void init(){
		initView();
		initRes();
		initListener();
	}
	
	
	/**
	 * Returns -1 when the registry throws QueueFullException, and that -1 is then sent with the
	 * request.
	 */
	private int getInstanceId(){
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.getInstanceId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}
	
	/**
	 * 添加监听事件
	 */
	private void initListener(){
		mLvYhzzItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's list matches the rows, so the tapped position gives the MenuItem2
				// whose code is the target page id.
				int pageId = mYhzzItemAdapter.getData().get(position).getCode();
				// Page 2910 opens through an unknown-frame action carrying an EQGotoParam. It
				// returns before the agreement check, even when mTransfertype is 10000.
				if(pageId == 2910){
					EQAction eqAction = new EQGotoUnknownFrameAction(1, pageId, (byte) 1);
					EQGotoParam eqGotoParam = new EQGotoParam(5, pageId);
					eqGotoParam.setUsedForAll();
					eqAction.setParam(eqGotoParam);//向下个界面传参
					MiddlewareProxy.executorAction(eqAction);
					return;
				}
				// With type 10000, entry 2907 waits for the agreement reply in receive; any other
				// entry jumps at once.
				if(mTransfertype == 10000 && pageId == 2907){
					//保存要跳转的栏目的id
					mGotoPageid = 2907;
					//查询银证转账开户和签约情况
					MiddlewareProxy.request(2621, 22421, getInstanceId(), "");
				}else{
					MiddlewareProxy.executorAction(new EQGotoFrameAction(1, pageId));
				}
			}
		});
		mLlytBankToStock.setOnClickListener(this);
		mLlytStockToBank.setOnClickListener(this);
	}

	
	/**
	 * 初始化资源文件列表
	 */
	private void initRes(){
		if(mItemList == null){
			mItemList = new ArrayList<MenuItem2>();
		}
		//资源名称、跳转页面id
        String[] lvName = getContext().getResources().getStringArray(R.array.yhzz_lv_name);
        // Names and ids are paired by index, so entry i gets lvName[i] and lvPageid[i]. The id
        // array needs at least as many items as the name array, or the loop throws.
        int[] lvPageid = getContext().getResources().getIntArray(R.array.yhzz_lv_link_pageid);
		if(lvName != null && lvPageid != null){
			for(int i = 0;i<lvName.length;i++){
				MenuItem2 menuItem = new MenuItem2();
				menuItem.setText(lvName[i]);
				menuItem.setCode(lvPageid[i]);
				mItemList.add(menuItem);
			}
		}
		
	}
	
	private void initView(){
        // Defaults to 0 when the setting is absent, which selects the direct-jump branches.
        mTransfertype = MiddlewareProxy.getFunctionManager().getIntValue("is_yzzz_sign_agreement", 0);
		mLlytBankToStock = (LinearLayout)findViewById(R.id.llyt_bank_to_stock);
		mLlytStockToBank = (LinearLayout)findViewById(R.id.llyt_stock_to_bank);
		mLvYhzzItem = (ListView)findViewById(R.id.lv_yhzz_item);
		mYhzzItemAdapter = new YhzzItemAdapter();
		mLvYhzzItem.setAdapter(mYhzzItemAdapter);
	}
	
	/**
	 * 控件创建完成后会回调此方法
	 */
	@Override
	public void onPageFinishInflate(HXUIController hxUiController) {
		init();
	}

	/**进入前台时会被调用
	 * 
	 */
	@Override
	public void onForeground() {
		// Runs each time the page comes to the front; the notify inside setData redraws the rows.
		mYhzzItemAdapter.setData(mItemList);
	}

	@Override
	public void onBackground() {}

	@Override
	public void onRemove() {}

	@Override
	public void onClick(View v) {
        // The destination is stored before the query so verifyYzzzAgreement knows where to go. A
        // click on any other view still sends the request and leaves mGotoPageid unchanged.
        if(mTransfertype == 10000){
            if(R.id.llyt_bank_to_stock == v.getId()){//银行转证券
                mGotoPageid = BANK_TO_STOCK_PAGEID;
            } else if(R.id.llyt_stock_to_bank == v.getId()){//证券转银行
                mGotoPageid = STOCK_TO_BANK_PAGEID;
            }
            //查询银证转账开户和签约情况
            MiddlewareProxy.request(2621, 22421, getInstanceId(), "");
            return;
        }
			switch(v.getId()){
			case R.id.llyt_bank_to_stock:
				EQAction eQAction = new EQGotoFrameAction(7501,BANK_TO_STOCK_PAGEID);
				MiddlewareProxy.executorAction(eQAction);
				break;
			case R.id.llyt_stock_to_bank:
				eQAction = new EQGotoFrameAction(7501,STOCK_TO_BANK_PAGEID);
				MiddlewareProxy.executorAction(eQAction);
				break;
			default://do nothing
			}		
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg) {}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void lock() {}

	@Override
	public void unlock() {}

	@Override
	public void onActivity() {}

	@Override
	public void request() {}

	@Override
	public void receive(StuffBaseStruct stuffBaseStruct) {
		// Only StuffTextStruct replies are handled. Id 4100 carries the agreement status as a
		// number in its content, and any other id is shown as a message dialog.
		if(stuffBaseStruct instanceof StuffTextStruct){
			StuffTextStruct stuffTextStruct = (StuffTextStruct)stuffBaseStruct;
			int id = stuffTextStruct.getId();
			if(id ==4100){
				verifyYzzzAgreement(stuffTextStruct.getCaption(),stuffTextStruct.getContent());
			}else{
				String caption = stuffTextStruct.getCaption();
				String content = stuffTextStruct.getContent();
				showOneBtnDialog(caption,content);
			}
		}
	}
	
	public static int BANK_TO_STOCK_PAGEID = 1826;//银行转证券界面pageid
	public static int STOCK_TO_BANK_PAGEID = 1828;//证券转银行界面pageid

	/**
	 * 判断证券转银行、银行转证券签约协议状态
	 * @param caption
	 * @param content
	 */
	public void verifyYzzzAgreement(String caption,String content){
		// Empty or null content does nothing; otherwise the parsed int's 15th binary digit from
		// the right decides. Example: "16384" gives 100000000000000, length 15, and chars[0] is
		// '1', so the saved page opens. "5" gives 101, length 3, so the signing dialog appears.
		if(!TextUtils.isEmpty(content)){
			int contentValue = Integer.parseInt(content);
		     char[] chars = Integer.toBinaryString(contentValue).toCharArray();
		     if(chars.length>14&&chars[chars.length-15]=='1'){//二进制第15位（从低位数）为1
		    	 // Both outcomes are posted to this view, so the jump and the dialog run on the UI
		    	 // thread.
		    	 post(new Runnable() {
						@Override
						public void run() {
							EQAction eQAction = new EQGotoFrameAction(0,mGotoPageid);
							MiddlewareProxy.executorAction(eQAction);
						}
					});
		     }else{
		    	 post(new Runnable() {
					@Override
					public void run() {
						final Dialog dialog = DialogFactory.createTwoBtnDialog(getContext(), caption,
								"您还未签署银证转账协议，暂时无法使用此功能。是否签署协议？", getResources().getString(R.string.button_cancel),
								getResources().getString(R.string.button_ok));
						// OK opens page 3902 through a posted action and closes the dialog; cancel
						// only closes it.
						dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								post(new Runnable() {
									@Override
									public void run() {
										EQAction eQAction = new EQGotoFrameAction(0,3902);
										MiddlewareProxy.executorAction(eQAction);
									}
								});
								dialog.dismiss();
							}
						});
						dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				});
		     }
		}
	}
	
	private void showOneBtnDialog(final String caption,final String content){
		post(new Runnable() {
			@Override
			public void run() {
				final Dialog dialog = DialogFactory.createOneBtnDialog(getContext(), caption, content,
						getResources().getString(R.string.button_ok));
				dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}
}
