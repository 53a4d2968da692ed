/*
 * Base view for flash-order panels. It keeps the order type, the stock and a condition-order
 * model, and leaves most FlashOrderView hooks empty for subclasses. showAlertDialog shows the
 * order result. On success it may load buy/sell points and requests condition-order data, using
 * the order number taken from the message. Closing either a success or a failure dialog hides the
 * flash-order popup. The condition-order model is stored by setFlashOrderMaiRuOrMaiChu and updated
 * by notifyConditionOrderShowModel; setConditionOrderShowModelToFlashOrder applies it to the price
 * and number once and then marks it used.
 */
package com.evtanix.android.weituo.flashorder;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtanix.android.service.push.conditionorder.ConditionOrderPushNetWork;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.JumpToSupportThirdqsControl;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TradeAccountHelper;
import unnamed.AccountManager;
import unnamed.CbasTracker;
import unnamed.ConditionOrderShowModel;
import unnamed.ConditionOrderUtils;
import unnamed.BsPointUtils;
import unnamed.FlashOrderView;
import unnamed.FrameIdProvider;
import unnamed.Logger2;
import unnamed.StringUtils4;
import unnamed.WeituoAccount2;

/**
 * 闪电下单视图的基类
 *
 */
public class FlashOrderBaseView extends RelativeLayout implements FlashOrderView{

    /**
     * Selects the event prefix in getCbasPrefix: 1 gives the first prefix, and any other value
     * gives the second.
     */
    public int mOrderType = 1;
    
    public EQBasicStockInfo mStockInfo;
    
    public ImageView mChicangViewController;
    
    public ConditionOrderShowModel mConditionOrderShowModel;
   
    
    //下单结果的提示弹出框
    public static final int BUY_SUCCESS_ID = 3004;
    /**
     * These ids are the type values for showAlertDialog. Only the two success ids get the
     * two-button dialog and the condition-order request.
     */
    public static final int BUY_FAIL_ID = 3005;
    public static final int SALE_SUCCESS_ID = 3006;
    public static final int SALE_FAIL_ID = 3007;
    /**
     * Holds the single result dialog. A new result is shown only when this one is absent or has
     * been closed.
     */
    public HexinDialog mDialog;
    
    /**
     * Combined with event suffixes. With mOrderType 1, the close-and-check button logs
     * "fenshi_xiadan_kjmairu.ok.chedan".
     */
    public String getCbasPrefix() {
        return mOrderType == 1 ? 
                "fenshi_xiadan_kjmairu." : 
                    "fenshi_xiadan_kjmaichu.";
    }

    @Override
    public void setOrderViewType(int orderType) {
    }
    
    public int getFlashOrderType() {
        return mOrderType;
    }

    @Override
    public void setStockInfo(EQBasicStockInfo stockInfo, int supportType,
            WeituoAccount2 account) {
    }
    
    @Override
    public EQBasicStockInfo getStockInfo() {
        return mStockInfo;
    }
    
    @Override
    public void setViewData(HashMap<String, String> dataMap) {
    }
    

    @Override
    public void setFlashOrderPrice(String price) {
    }

    @Override
    public void setFlashOrderNumber(String number) {
    }

    
    /**
     * 
     * 显示下单结果提示框
     *
     */
    @Override
    public void showAlertDialog(String msg,int type) {
        // A result that arrives while a dialog is showing is dropped, not queued.
        if(mDialog!=null&&mDialog.isShowing())return ;
        if(type == BUY_SUCCESS_ID||type == SALE_SUCCESS_ID){
            mDialog = buildSuccessAlertDialog(msg);
            if(BsPointUtils.isSupportedMarket(mStockInfo)&&BsPointUtils.isBsPointEnabled())
				WeiTuoUtil.loadBsPoints(mStockInfo, null, true);
            // Splits on the full-width colon and takes the second segment as the order number.
            // "…：12345" gives "12345"; a message with no colon gives "". With several colons, only
            // the text between the first and second is used.
            String[] strs  = msg.split("：");
            requestConditionOrderShowModel(strs.length>1?strs[1]:"");
        }else{
            mDialog = buildOneBtnAlertDialog(msg);
        }
        // On dismiss, success and failure types both hide the popup. Any other type leaves the
        // popup open.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(type == BUY_SUCCESS_ID||type == SALE_SUCCESS_ID){
                    FlashOrderManager.getInstance().hideFlashOrderPopupWindow();
                }else if(type == BUY_FAIL_ID||type == SALE_FAIL_ID){
                    FlashOrderManager.getInstance().hideFlashOrderPopupWindow();
                }
            }
        });
        mDialog.show();
    }
    
    @Override
    public void changeOrderBtnVisible(boolean isBuyClick){
    }
    
    /**
     * 查看持仓控制按钮
     */
    public ImageView getChicangViewController(){
        return mChicangViewController;
    }
    
    /**
     * 隐藏键盘
     */
    @Override
    public void hideKeyboard(){
    }
    
    /**
     * 判断键盘是否显示
     */
    @Override
    public boolean isKeyboardShow(){
        return false;
    }

    @Override
    public void refreshFlashOrderView() {
    }

    /**
     * 当前支持的类型，默认-1
     */
    public int getCurrentSupportType(){
        // In this class the result is -1, so getCheDanFrameId falls to its default of 2602 unless
        // a subclass overrides this method.
        return -1;
    };
    
    @Override
    public void clearData() {
    }

    @Override
    public void removeData() {
    }
    
    
    @Override
    public void showConfirmDialog(String content, String leftBtnName,
            String middleBtnName, String rightBtnName ,int requestCode){
           
    }
    
    public FlashOrderBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FlashOrderBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlashOrderBaseView(Context context) {
        super(context);
    }
    
    //创建下单结果弹出框
    private HexinDialog buildSuccessAlertDialog(String msg){
        String notice = getResources().getString(R.string.notice);
        String leftBtnName = getResources().getString(R.string.button_close);
        String rightBtnName = getResources().getString(R.string.flash_trade_check_chengjiao);
        final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), notice, (CharSequence) msg, leftBtnName, rightBtnName);
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {//关闭
            
            @Override
            public void onClick(View v) {
               dialog.dismiss();
            }
        });
        
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                JumpToSupportThirdqsControl.getInstance().jumpToWeiTuo(getContext(),9,"","",getCheDanFrameId());
                dialog.dismiss();
                CbasTracker.logStockEventWithSwitch(1, getCbasPrefix()+"ok.chedan",(EQBasicStockInfo) null,false);
            }
        });
        return dialog;
    }
    private HexinDialog buildOneBtnAlertDialog(String msg){
        String notice = getResources().getString(R.string.notice);
        String btnName = getResources().getString(R.string.button_ok);
        final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), notice, msg, btnName);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
               dialog.dismiss();
            }
        });
        return dialog;
    }
    /**
     * Maps support types to frames: 2 or 3 give 2911. Types 1 or 4 give 5001 when the last
     * logged-in account is flagged isMoni, and the trade page id otherwise. Type 5 gives the trade
     * page id when a non-moni common account exists, and 2911 otherwise. Any other type gives
     * 2602.
     */
    private int getCheDanFrameId(){
        int frameId = 0;
        switch (getCurrentSupportType()) {
        case 2:
        case 3:
            frameId = 2911;
            break;
        case 1:
        case 4:
            WeituoAccount2 weituo = WeituoAccountManager.getInstance().getLastLoginAccount();
            if (weituo != null && weituo.getWeituoYYBInfo() != null && weituo.getWeituoYYBInfo().isMoni) {
                // 模拟账户打开模拟交易页
                frameId = 5001;
            } else {
                frameId = FrameIdProvider.getTradePageId();
            }
            break;
        case 5:
            if(MiddlewareProxy.getCommonLoginWeituoAccountWithnotMoni() != null){
            	frameId=FrameIdProvider.getTradePageId();
           	}else{
           		frameId = 2911;
        	}
            break;
        default:
            frameId = 2602;
        }
        return frameId;
    }
    
    /**
     * 更新条件单的价格和数量
     * @param price
     * @param num
     */
    public void notifyConditionOrderShowModel(String price,String num){
        if(mConditionOrderShowModel!=null){
            double priceDouble = 0;
            int amount = 0;
            if(StringUtils4.isNumeric(price)){
                priceDouble = Double.parseDouble(price);
            }
            if(StringUtils4.isInteger(num)){
                amount = Integer.parseInt(num);
            }
            mConditionOrderShowModel.setPrice(priceDouble);
            mConditionOrderShowModel.setAmount(amount);
        }
    }

    /**
     * Replaces any model stored earlier, including one already marked used.
     */
    public void setFlashOrderMaiRuOrMaiChu(ConditionOrderShowModel iModel) {
        mConditionOrderShowModel = iModel;
    }
    
    /**
     * 闪电下单业务的自动填充条件单
     */
    public void setConditionOrderShowModelToFlashOrder(){
        if(judgePutConditionPush()){
            setFlashOrderPrice(String.valueOf(mConditionOrderShowModel.getPrice()));
            setFlashOrderNumber(String.valueOf(mConditionOrderShowModel.getAmount()));
            mConditionOrderShowModel.setUsed(true);
        }
    }
    
    /**
     * mConditionOrderShowModel是否有效
     */
    public boolean judgePutConditionPush(){
        return mConditionOrderShowModel!=null&&!mConditionOrderShowModel.isUsed();
    }
    
    /**
     * 请求条件单数据
     * @param orderNum
     */
    private void requestConditionOrderShowModel(String orderNum){
        if(mConditionOrderShowModel!=null&&judgeBaseAccount()){
            mConditionOrderShowModel.setOrderNum(orderNum);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("version", "G037.08.55.1.32");
                jsonObject.put("userid", MiddlewareProxy.getUserId());
                
                WeituoAccount2 dataAccount = TradeAccountHelper.getAccountByType(0);
                if(dataAccount!=null){
                    jsonObject.put("fundaccount", dataAccount.getZJZH());
                    jsonObject.put("stockaccount",  dataAccount.getAccount());
                }
                jsonObject.put("stockcode", mStockInfo.mStockCode);
                jsonObject.put("marketcode", ConditionOrderUtils.getMarketCode(mStockInfo.mMarket));
                mConditionOrderShowModel.setRequestJson(jsonObject.toString());
                // Request type 3 and the JSON body are both stored on the model, which is then
                // handed to the network object.
                mConditionOrderShowModel.setRequestType(3);
            } catch (JSONException e) {
                Logger2.printStackTrace(e);
            }
            ConditionOrderPushNetWork mNetWork = new ConditionOrderPushNetWork();
            mNetWork.setConditionOrderShowModel(mConditionOrderShowModel);
            mNetWork.request();
        }else{
            mConditionOrderShowModel = null;
        }
        
    }
    
    /**
     * 判断基础账户是否和条件单包含的账户一致
     */
    private boolean judgeBaseAccount(){
        WeituoAccount2 weituo = TradeAccountHelper.getAccountByType(0);
        return weituo!=null&&!TextUtils.isEmpty( mConditionOrderShowModel.getFundAccount())&& mConditionOrderShowModel.getFundAccount().equals(weituo.getZJZH());
    }
}
