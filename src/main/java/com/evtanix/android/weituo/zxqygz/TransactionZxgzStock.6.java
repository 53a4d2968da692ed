package com.evtanix.android.weituo.zxqygz;

import android.annotation.SuppressLint;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.view.PriceLimitView;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.plat.android.R;
import java.util.List;

import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.Logger2;
import unnamed.UiThreadHelper;

/**
 * 买卖页面控制区显示
 *
 */
public class TransactionZxgzStock extends RelativeLayout
		implements Component, DataReceiver, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		StockWDMMView.SelectChangeListener, WeiTuoChicangStockListZxgz.StockSelectListener, ComponentPage, ComponentContainer,
		HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener, TitleBar.BackActionListener,
		StockWDMMView.StockWDMMDataChangeListener {

	
	public EditText mEtStockPrice;// 股票价格，通过EditText实现
	public PriceLimitView mPriceLimitView;// 用于显示价格权重显示控件
	/**
	 * 保护价下方的价格权重控件
	 */
	public PriceLimitView mProtectedPriceLimitView;

	public TextView mTvAvailableTransaction;// 可买数量/可卖数量

	/**
	 * 0 when the last payload had no usable value.
	 */
	public int mStockVolumeTransactionMinValue;// 股票买入最小交易量
	public int mStockVolumeTransactionUnit;// 股票买入交易量单位
	
	public AutoCompleteTextView mTvAutoStockCode;// 股票代码，用于数据传递
	public TextView mTvStockName;// 股票名字
	public StockWDMMView mStockWDMMView;// 股票五档报价控件
	public static final String TAG;
	

	/**
	 * 是否处于买入状态，标志：true：买入，false：卖出
	 */
	public boolean mIsBuyState;// 是否处于买入状态，标志，true：买入，false：卖出

    public int mWjstype;
	public boolean mIsStockInfoRequestSuccessful;// 标识是否获取到股票信息

	public ImageView mIvShowTransferDialog;// 转让类型

	public boolean mIsNotFromZrfsChange;// 是否不是转让方式改变所触发的请求

	// 获取数据变量
	public String mStrStockName;// 股票名字
	public String mStrInterest;// 利息
	public String mStrFullPrice;// 全价
	public String mStrMaxPrice;// 最大价格，即涨停价格 
	public String mStrMinPrice;// 最小价格，即跌停价格
	public String mStrMaxAvailableBuyValue;// 最大可买(卖)股票数量
	public String mStrUnit;// 最大可买(卖)的部分数字后面的单位
	public String mStrBfxw;// 本方席位

	public String mStrzrfs;//  转让方式
	public String mStrzrfsCode;//  转让方式代码

    public boolean mIsBlockTrading;// 是否是大宗交易，标志，true大宗交易，false非大宗交易

	public boolean mIsFromBackground; // 是否从后台返回

	/**
	 * Holds the single-blank placeholder until a declaration array is chosen.
	 */
	public String[] mDeclarationTypeValue = {" "};// 买卖申报类型

	public TextView mTvContentPriceAdd, mTvContentPriceSub;// 委托价格框上面的加1，减1控件
	public TextView mTvStockNumberAdd, mTvStockNumberSub;// 委托数量框上面的加1，减1控件
	public TextView mTvDownLimitPrice;// 跌停价格
	public TextView mTvUpLimitPrice;// 涨停价格
	public TextView mTvDownLimitPriceTitle;// 跌停价格标题
	public TextView mTvUpLimitPriceTitle;//涨停价格标题
	public TextView mTvDeclarationType;// 申报类型

	public TextView mTvAccount;// 账户显示

	public boolean mStockIsGZ = false;   // 是否显示利息和全价，以便修改显示文字
	
	public TextView mTvStratificationType;// 分层显示类型

	
	public MyUIHandler mHandler;

	/**展示隐藏提点标记*/
	public boolean mShowTpTip = false;
	
	//是否是刷新的数据
	public boolean mIsRefresh = false;
	
	//标记是否是盈型股
	public boolean mIsYxg = false;
	
	public boolean mIsPriceChangeFormHQQuery = false;//标识价格改变是否是从行情界面查看获得
	public List<SjclItem> sjclList;
	public TextView tvLxjjSblx;
	/**
	 * Reset to 0 whenever a new option list arrives.
	 */
	public int sjclIndex = 0;

	public class SjclItem {
		public String code;
		public String name;

		private SjclItem() {}
	}

	/**设置控件数据显示
	 * @param ctrlStruct  控件数据
	 */
	@SuppressLint("SetTextI18n")
	private void setCtrlStruct(StuffCtrlStruct ctrlStruct) {
		// Returning from background with stock info already loaded: drop this one payload and
		// clear the flag, so the next payload is applied normally.
		if (mIsFromBackground && mIsStockInfoRequestSuccessful) {
			mIsFromBackground = false;
			return;
		}

		if (ctrlStruct == null) {
			return;
		}
		// 股票名字
		mStrStockName = ctrlStruct.getCtrlContent(2103);// 返回：股票名称\n股票名称
		if (mStrStockName != null) {// 是否为空
			String[] split = mStrStockName.split("\n");
			if (split.length > 1) {
				mStrStockName = split[1];// 股票名字
			}
			if (mTvStockName != null) {// 是否为空
				mTvStockName.setVisibility(View.VISIBLE);
				mTvStockName.setText(mStrStockName);// 显示股票名字
				String stratificationType = ctrlStruct.getCtrlContent(45337);// 获取分层类型
				if(!TextUtils.isEmpty(stratificationType)){
					String[] type = stratificationType.split("\n");
					if(type.length>1){
						stratificationType = type[1];
					}
					if (!TextUtils.isEmpty(mStrStockName)&& !TextUtils.isEmpty(stratificationType)) {
						if(!stratificationType.contains("\n")){
							mTvStratificationType.setText(stratificationType);
						}
					}
				}
			}
		}
		// Falls back to 3 decimals only when the code view is absent.
		int floatingPoint = 3;//小数点默认为3位
		if(mTvAutoStockCode!=null){
			floatingPoint = decimals(mTvAutoStockCode.getText().toString());//获取小数点位数
		}
		// 跌停价格
		mStrMinPrice = ctrlStruct.getCtrlContent(36617);// 返回：最小价格\n最小价格
		if (mStrMinPrice != null) {
			String[] split = mStrMinPrice.split("\n");
			if (split.length > 1) {
				mStrMinPrice = displayPrice(split[1], floatingPoint);
			}
			if(mTvDownLimitPrice != null){
				mStockIsGZ = false;
				final int color = ThemeManager.getColor(getContext(),R.color.new_green);
				mTvDownLimitPriceTitle.setText("跌停");
				mTvDownLimitPriceTitle.setVisibility(View.VISIBLE);
				mTvDownLimitPrice.setText(mStrMinPrice);
				mTvDownLimitPrice.setTextColor(color);
			}
		}
		
		
		
		
		// 股票利息
		mStrInterest = ctrlStruct.getCtrlContent(36657);// 返回：利息\n利息
		// Runs after the down-limit block on purpose: when interest is present it overwrites the
		// down-limit label, text and colour, and mStockIsGZ ends up true.
		if (mStrInterest != null) {
			String[] split = mStrInterest.split("\n");
			if (split.length > 1) {
				mStrInterest = split[1];
			}
			if(mTvDownLimitPrice != null){
				mStockIsGZ = true;
				final int color = ThemeManager.getColor(getContext(),R.color.new_red);
				mTvDownLimitPrice.setTextColor(color);
				mTvDownLimitPriceTitle.setText("利息");
				mTvDownLimitPriceTitle.setVisibility(View.VISIBLE);
				mTvDownLimitPrice.setText(mStrInterest);
			}
		}
		
		
		// 最大价格，即涨停价格
		mStrMaxPrice = ctrlStruct.getCtrlContent(36616);// 返回：最大价格\n最大价格
		if (mStrMaxPrice != null) {
			String[] split = mStrMaxPrice.split("\n");
			if (split.length > 1) {
				mStrMaxPrice = displayPrice(split[1], floatingPoint);
			}
			if(mTvUpLimitPrice != null){
				final int color = ThemeManager.getColor(getContext(),R.color.new_red);
				mStockIsGZ = false;
				mTvUpLimitPriceTitle.setText("涨停");
				mTvUpLimitPriceTitle.setVisibility(View.VISIBLE);
				mTvUpLimitPrice.setText(mStrMaxPrice);
				mTvUpLimitPrice.setTextColor(color);
			}
		}
		
		if (mPriceLimitView != null) {
			mPriceLimitView.setLimit(mStrMaxPrice, mStrMinPrice);
		}
		if (mProtectedPriceLimitView!=null) {
			mProtectedPriceLimitView.setLimit(mStrMaxPrice, mStrMinPrice);
		}
		// 全价
		mStrFullPrice = ctrlStruct.getCtrlContent(36656);// 返回：全价\n全价
		// Same as the interest case: a full price replaces the up-limit display. The price limit
		// views above have already been given the max/min prices, so they are unaffected.
		if(mStrFullPrice!= null){
			String[] split = mStrFullPrice.split("\n");
			if (split.length > 1) {
				mStrFullPrice = split[1];
			}
			if(mTvUpLimitPrice != null){
				final int color = ThemeManager.getColor(getContext(),R.color.new_red);
				mStockIsGZ = true;
				mTvUpLimitPriceTitle.setText("全价");
				mTvUpLimitPriceTitle.setVisibility(View.VISIBLE);
				mTvUpLimitPrice.setText(mStrFullPrice);
				mTvUpLimitPrice.setTextColor(color);
			}
		}
		
		// Sell amount is "label\nvalue\nunit". Example: "x\n500\n股" gives 500 and 股. "\n\n300"
		// gives 300 with unit 股. A single part gives "0". Java split drops trailing empty parts,
		// so "x\n\n" counts as one part.
		if (!mIsBuyState) {
			// 可卖
			mStrMaxAvailableBuyValue = ctrlStruct.getCtrlContent(36620);// 返回：可卖数量\n可卖数量后面的单位
			if (mStrMaxAvailableBuyValue != null) {
				String[] split = mStrMaxAvailableBuyValue.split("\n");
				if (split.length > 1) {
					if (split.length > 2) {
						if(TextUtils.isEmpty(split[0])&&TextUtils.isEmpty(split[1])){
							mStrMaxAvailableBuyValue = split[2];
							mStrUnit = "股";
						}else{
							mStrMaxAvailableBuyValue = split[1];
							mStrUnit = split[2];
						}
					}else {
						mStrMaxAvailableBuyValue = split[1];
						mStrUnit = "股";
					}
				}else {
					mStrMaxAvailableBuyValue = "0";
					mStrUnit = "股";
				}
				if(mTvAvailableTransaction!=null) {
				    // With mWjstype 0 the sell unit is forced to 份, but only when the amount view
				    // exists.
				    if(mWjstype == 0){
                        mStrUnit = "份";
                    }
                }
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(12, mStrMaxAvailableBuyValue);
					mHandler.sendMessage(msg);
				}
			}
		} else {
			// 可买
			mStrMaxAvailableBuyValue = ctrlStruct.getCtrlContent(36614);// 返回：可买数量\n可买数量后面的单位
			if (mStrMaxAvailableBuyValue != null) {
				String[] split = mStrMaxAvailableBuyValue.split("\n");
				// Unlike the sell side, a single part keeps the raw string as the value instead of
				// "0".
				if (split.length > 2) {
					if(TextUtils.isEmpty(split[0])&&TextUtils.isEmpty(split[1])){
						mStrMaxAvailableBuyValue = split[2];
						mStrUnit = "股";
					}else{
						mStrMaxAvailableBuyValue = split[1];
						mStrUnit = split[2];
					}
				}else {
					if (split.length > 1) {
						mStrMaxAvailableBuyValue = split[1];
					}
					mStrUnit = "股";
				}
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(12,
							mStrMaxAvailableBuyValue);
					// The sell message leaves arg1 at 0. Only 1 marks a buy amount.
					msg.arg1 = 1;// 标识可买
					mHandler.sendMessage(msg);
				}
			}
		}
		
		
		//股票是否盈
		String isYxg = ctrlStruct.getCtrlContent(35335);
		// Any non-empty value other than "fyxg" counts as Yxg. This feeds which declaration arrays
		// setSbValue/setSbValueNew pick, so it must be set before those run.
		if(!TextUtils.isEmpty(isYxg)&&!"fyxg".equals(isYxg)){
			mIsYxg = true;
		}else{
			mIsYxg = false;
		}

		
		// 本方席位
		mStrBfxw = ctrlStruct.getCtrlContent(35541);// 返回：席位信息
		// An empty seat becomes a placeholder, so the null check below always passes.
		if (TextUtils.isEmpty(mStrBfxw)) {
			mStrBfxw = "本方席位 --";
		}
		if (mStrBfxw != null) {
			mStrBfxw = mStrBfxw.replace("\n", "");
			// Seat changes are pushed to quote listeners only in block trading.
			if (mStockWDMMView != null && mIsBlockTrading) {
					mStockWDMMView.reNotifyStockWDMMDataChangeListenerList();// 通知席位号改变
			}
		}

		// 转让方式
		if(mIsNotFromZrfsChange){
			mStrzrfs = ctrlStruct.getCtrlContent(35329);// 返回结果：转让方式
			if (mStrzrfs != null) {
				mStrzrfs = mStrzrfs.replace("\n", "");

			}
			// 转让参考代码
			mStrzrfsCode = ctrlStruct.getCtrlContent(35540);// 返回结果：转让方式对应的参考代码
			if (mStrzrfsCode != null) {
				mStrzrfsCode = mStrzrfsCode.replace("\n", "");
			}
            // The config flag chooses code-based mapping (setSbValueNew) over name-based mapping
            // (setSbValue).
            if(getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)){
				// A missing code paired with this transfer-mode name defaults to "C".
				if (mStrzrfsCode==null &&getResources().getString(R.string.gz_gpjj_jhjjzr).equals(mStrzrfs)) {
                    mStrzrfsCode = "C";
                }

				if (mStrzrfsCode!= null) {
					if (mStockWDMMView != null) {
						mStockWDMMView.reNotifyStockWDMMDataChangeListenerList();// 通知转让方式改变
					}
					UiThreadHelper.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							if (mTvDeclarationType != null) {
								mTvDeclarationType.setText(mStrzrfs);
								setSbValueNew(mStrzrfsCode);
							}
						}
					});
				}
			}else{
				if (mStrzrfs != null) {
					if (mStockWDMMView != null) {
						mStockWDMMView.reNotifyStockWDMMDataChangeListenerList();//通知转让方式改变
					}
					post(new Runnable() {// 申报类型,修改下拉样式，便于获取和设置
						@Override
						public void run() {
							if (mTvDeclarationType != null) {
								mTvDeclarationType.setText(mStrzrfs);
								setSbValue(mStrzrfs);
							}
						}
					});
				}

			}
            // 申报类型选项
            String sjcl = ctrlStruct.getCtrlContent(35537);
            Logger2.debug(TAG, "sjcl: " + sjcl);
            if (!TextUtils.isEmpty(sjcl)) {
                handleLxjjSblx(sjcl.replace("\n", ""));
                // A parsed option list replaces the transfer dialog icon and restarts the
                // selection at the first item.
                if (sjclList != null) {
                    mIvShowTransferDialog.setVisibility(View.GONE);
                    tvLxjjSblx.setVisibility(View.VISIBLE);
                    sjclIndex = 0;
                    onLxjjSblxSelected(sjclIndex);
                } else {
                    mIvShowTransferDialog.setVisibility(View.VISIBLE);
                    tvLxjjSblx.setVisibility(View.GONE);
                }
            } else {
                mIvShowTransferDialog.setVisibility(View.VISIBLE);
                tvLxjjSblx.setVisibility(View.GONE);

            }

        }
	
		// Re-arm the transfer-mode read for the next payload.
		mIsNotFromZrfsChange = true;	

		// 申报类型
		String sbValue = ctrlStruct.getCtrlContent(35336);// 返回结果：申报类型\n申报类型
		if (sbValue != null) {
			"".equals(sbValue);
		}
		
		// One-shot: the tip is shown for a single payload, then the flag is cleared.
		if(mShowTpTip){	
			showAlertDialogMessage(ctrlStruct.getCtrlContent(35337));				
			mShowTpTip = false;
		} 

		// 委托价格
		String priceCallback = ctrlStruct.getCtrlContent(2127);// 返回：委托价格
		if (priceCallback != null) {
			String[] priceCallbackPart = priceCallback.split("\n");
			if (priceCallbackPart.length > 1) {
				priceCallback = displayPrice(priceCallbackPart[1],floatingPoint);
                // 价格保留两位小数
                if(mWjstype == 0){
                    priceCallback =priceCallback.substring(0,priceCallback.indexOf(".")+3);
                }
				if (mEtStockPrice != null) {
					// Set before setText, so any text-change handling run by setText sees that the
					// price came from the quote query.
					mIsPriceChangeFormHQQuery = true;
					mEtStockPrice.setText(priceCallback);
				}
			}
			setAddAndSubButtonText(priceCallback);
		} else {
			// No price in the payload: the +/- buttons follow the price already entered.
			setAddAndSubButtonText(mEtStockPrice.getText().toString());
		}

		// 账户选择
		String tvAccountCallback = ctrlStruct.getCtrlContent(45338);
		// An absent value leaves the account view untouched. A value of only newlines hides it.
		if(!TextUtils.isEmpty(tvAccountCallback)){
			tvAccountCallback = tvAccountCallback.replace("\n", "");
			if(tvAccountCallback.length()>0){
				mTvAccount.setText(tvAccountCallback);
				if (mTvAccount.getVisibility() == View.GONE) {
					mTvAccount.setVisibility(View.VISIBLE);
				}
			} else {
				if (mTvAccount.getVisibility() == View.VISIBLE) {
					mTvAccount.setVisibility(View.GONE);
				}
			}
		}
		
		// 最小交易量
        String strStockBuyAccount= ctrlStruct.getCtrlContent(35538);
        Logger2.debug(TAG, "minStockBuyVolume: " + strStockBuyAccount);
		// A missing or unparsable minimum volume becomes 0. The same applies to the unit below.
		if(!TextUtils.isEmpty(strStockBuyAccount)){
			strStockBuyAccount= strStockBuyAccount.replace("\n", "");
			try {
                mStockVolumeTransactionMinValue = Integer.parseInt(strStockBuyAccount);
            } catch (NumberFormatException e) {
                mStockVolumeTransactionMinValue = 0;
            }
		}else{
            mStockVolumeTransactionMinValue = 0;
        }

        // 交易量单位
        String strStockBuyAccountUnint= ctrlStruct.getCtrlContent(35539);
        Logger2.debug(TAG, "stockVolumeBuyUnit: " + strStockBuyAccountUnint);
        if(!TextUtils.isEmpty(strStockBuyAccountUnint)){
            strStockBuyAccountUnint= strStockBuyAccountUnint.replace("\n", "");
            try {
                mStockVolumeTransactionUnit = Integer.parseInt(strStockBuyAccountUnint);
            } catch (NumberFormatException e) {
                mStockVolumeTransactionUnit = 0;
            }
        }else{
            mStockVolumeTransactionUnit = 0;
        }
	}
	
	
	/**
	 * 设置控制布局按钮是否可见
	 */
	private boolean setCtrlVisibility(boolean isFromWdmm) {
		// Returns true only when the quote view is hidden, after shrinking the input and hiding
		// the list.
		if(mStockWDMMView.getVisibility() == View.GONE){
			shrinkAET();
			hiddenListView(isFromWdmm);
			return true;
		}
		return false;
	}
	
	/**
	 * 设置+，-默认背景
	 */
	private void setPriceDefaultBackground(){
		// Price and quantity +/- buttons share the same buy or sell drawables.
		int buySubBgRes = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_buy_sub);
		int buyAddBgRes = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_buy_add);
		int saleSubBgRes = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_sale_sub);
		int saleAddBgRes = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_sale_add);
		if(mIsBuyState){
			mTvContentPriceSub.setBackgroundResource(buySubBgRes);
			mTvStockNumberSub.setBackgroundResource(buySubBgRes);
			mTvContentPriceAdd.setBackgroundResource(buyAddBgRes);
			mTvStockNumberAdd.setBackgroundResource(buyAddBgRes);
		}else{
			mTvContentPriceSub.setBackgroundResource(saleSubBgRes);
			mTvStockNumberSub.setBackgroundResource(saleSubBgRes);
			mTvContentPriceAdd.setBackgroundResource(saleAddBgRes);
			mTvStockNumberAdd.setBackgroundResource(saleAddBgRes);
		}
	
	}
	
	/**
	 * 根据转让方式来显示申报类型
	 * @param value 拿到的转让方式值
	 */
	private void setSbValue(String value) {
		// Block trading ignores the transfer mode and always updates the button, without consuming
		// mIsRefresh.
		if(mIsBlockTrading){//是大宗交易
			if(mIsBuyState){
				mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_buy_block_trading);// 买入申报类型键值        
			}else{			
				mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_sale_block_trading);// 卖出申报类型键值    
			}
			updateButton(mDeclarationTypeValue, 0);
		}else{//不是大宗交易	
			String[] zrfsValueArr = getResources().getStringArray(R.array.zxqygz_zrfs_value);// 转让方式键值
			for (int i = 0; i < zrfsValueArr.length; i++) {
				if(zrfsValueArr[i].equals(value)){
					if(mIsBuyState){
						// Index 0 of the transfer-mode array maps to protocol transfer. Every
						// other index maps to the other set, split by Yxg.
						if(i==0){
							mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_buy_xyzr); // 买入申报类型键值
						}else{
							if(mIsYxg){//判断是否是盈型股
								mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_buy_zszr); // 买入申报类型键值
							}else{
								mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_buy_zszr_not_yxg); // 买入申报类型键值
							}
						}
					}else{			
						if(i==0){
							mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_sale_xyzr);// 卖出申报类型键值    
						}else{
							if(mIsYxg){//判断是否是盈型股
								mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_sale_zszr);// 卖出申报类型键值    
							}else{
								mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_sale_zszr_not_yxg);// 卖出申报类型键值    
							}
						}			
					}
					// mIsRefresh suppresses one button update and is cleared only when a mode
					// matched. If no mode matches, the previous declaration array is kept.
					if(!mIsRefresh){
						updateButton(mDeclarationTypeValue, 0);
					}
					mIsRefresh = false;
				}
			}
		}		
	}
	
	/**
	 * 根据转让方式来显示申报类型
	 * @param value 拿到的转让方式值
	 */
	private void setSbValueNew(String value) {
		// 设置值先初始化下，防止没有找到对应的value导致最后获取到默认的申报类型
		mDeclarationTypeValue = new String[]{" "};
		if(mIsBlockTrading){//是大宗交易
			if(mIsBuyState){
				mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_buy_block_trading);// 买入申报类型键值        
			}else{
				mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_sale_block_trading);// 卖出申报类型键值
			}
			updateButton(mDeclarationTypeValue, 0);
		}else{//不是大宗交易
			boolean isFind = false;
			if(mIsBuyState){
				// Codes: T selects protocol transfer, M or C the other set. Any other code leaves
				// the blank placeholder and skips the button update.
				if("T".equals(value)){//协议转让
					mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_buy_xyzr); // 买入申报类型键值
					isFind = true;
				} else if("M".equals(value)||"C".equals(value)){
					if(mIsYxg){//判断是否是盈型股
						mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_buy_zszr); // 买入申报类型键值
					}else{
						mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_buy_zszr_not_yxg); // 买入申报类型键值
					}
					isFind = true;
				}
			}else{
				if("T".equals(value)){//协议转让
					mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_sale_xyzr);// 卖出申报类型键值
					isFind = true;
				} else if("M".equals(value)||"C".equals(value)){
					if(mIsYxg){//判断是否是盈型股
						mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_sale_zszr);// 卖出申报类型键值
					}else{
						mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_sale_zszr_not_yxg);// 卖出申报类型键值    
					}
					isFind = true;
				}
			}
			if(isFind){
				if(!mIsRefresh){
					updateButton(mDeclarationTypeValue, 0);
				}
				// Consumed only on a match, as in setSbValue.
				mIsRefresh = false;
			}
		}
	}
	
	/**
	 * 股票价格输入框选中时设置的内容，光标指针位置为最后一个位置
	 * @param textView
	 */
	private void setSelection(EditText textView){
		// Puts the cursor after the last character.
		if (textView != null) {
			Editable etable = textView.getText();
			if (etable != null) {
				String content = etable.toString();
				if (content != null) {
					Selection.setSelection(etable, content.length());
				}
			}
		}
	}
}
