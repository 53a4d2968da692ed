package com.evtanix.android.weituo.zxqygz;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.component.stockgroup.HXStorageService;
import com.evtanix.android.component.stocksearch.StockSearchClient;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import unnamed.CbasTracker;
import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.QuoteFormatUtils;
import unnamed.RuntimeDataManager;
import unnamed.StockListItem;
import unnamed.ValuationData;

public class TransactionZxgzStock extends RelativeLayout implements Component,
        DataReceiver, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, StockWDMMView.SelectChangeListener, WeiTuoChicangStockListZxgz.StockSelectListener,
        ComponentPage, ComponentContainer, HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener, TitleBar.BackActionListener, StockWDMMView.StockWDMMDataChangeListener
{
    
    public static final Pattern PRICE_PATTERN;

    public double mSubValue = 0.01;
    
    public Button mBtnTransaction;

    public AutoCompleteTextView mTvAutoStockCode;

    public EditText mEtStockPrice;
    
    public EditText mEtStockVolume;

    /** 预约数量 */
    public EditText mEtAppointmentNumber;
    
    public TextView mTvTitle;
    
    public LinearLayout mLlProtocolInfo;
    
    public LinearLayout mLlGpjjContainer;

    public LinearLayout mLlOtherAccounts;
    
    /** 指定对手方帐号 */
    public EditText mEtOtherAccounts;
    
    /** 指定对手方席位 */
    public EditText mEtOtherSeat;
    
    public boolean mIsBuyState;
    
    public String mTitleOld;
    
    public int mPriceIsAdapter = -1;

    public static EQBasicStockInfo mStockInfo;

    public boolean mIsStockInfoRequestSuccessful;

    public boolean mStockIsGZ = false;

    public static final String DEFAULT_STRING;
    
    public String mStrBfxw;
    
    public boolean mIsDzTrade;


    public String mStrzrfs;
    
    public StockSearchClient mStockSearchClient;

    public StockAdapterController controller;

    public LinearLayout mFooterLayout;
    
    public String mStrzrfsCode;
    
    public MyUIHandler mHandler;

    public class SjclItem {
        public String first;
        public String second;

        private SjclItem() {}
    }

    /**
     * 拉新基金申报类型控件
     */
    public TextView tvLxjjSblx;

    /**
     * 拉新基金申报类型Model列表
     */
    public List<LxjjSblxModel> lxjjSblxModelList;

    /**
     * 拉新基金申报类型Model
     */
    public class LxjjSblxModel {
        public String code;
        public String buyLabel;//买入委托-申报类型
        public String saleTitle;//卖出委托-申报类型

        /**
         * content needs at least three "_"-separated parts or indexing throws. "a_b_c" gives code
         * a, buyLabel b, saleTitle c. Extra parts are ignored. split drops trailing empty parts,
         * so "a_b_" yields only two.
         */
        public LxjjSblxModel(String content) {//按"_"拆分
            String[] contentArr = content.split("_");
            this.code = contentArr[0];
            this.buyLabel = contentArr[1];
            this.saleTitle = contentArr[2];
        }
    }

    /**
     * 拉新基金申报类型索引
     */
    public int lxjjSblxIndex = 0;
    
    private void requestBuyStock()
    {
        String requestStock = getRequestStock(true);
        // A null request string means nothing is sent.
        if (requestStock == null)
            return;
        MiddlewareProxy.request(2682, 21784, getInstanceId(), requestStock);
    }

    private void requestSaleStock(){
        String requestStock = getRequestStock(false);
        if(requestStock == null){
            return;
        }
        MiddlewareProxy.request(2604, 21785, getInstanceId(), requestStock);
    }

    private void requestBuyEdit()
    {
        // The flag is cleared before the request is built, so it stays false even when nothing is
        // sent.
        mIsStockInfoRequestSuccessful = false;
        String requestEdit = getRequestEdit();
        if (requestEdit == null)
            return;
        MiddlewareProxy.request(3301, 21782, getInstanceId(), requestEdit);
    }

    private void requestSaleEdit()
    {
        mIsStockInfoRequestSuccessful = false;
        String requestEdit = getRequestEdit();
        if (requestEdit == null)
            return;
        MiddlewareProxy.request(3302, 21781, getInstanceId(), requestEdit);
    }

    private void requestEditStockCode(String stockCode)
    {
        // stockCode only gates the request. The request body comes from getRequestEdit.
        if (mTvAutoStockCode != null && stockCode != null)
        {
            if (mIsBuyState)
            {
                requestBuyEdit();
            }
            else
            {
                requestSaleEdit();
            }
        }
    }

    private void requestMarketIdAndClearData(EQBasicStockInfo stockInfo, int marketId)
    {
        // The field is static, so the last assignment from any instance wins.
        TransactionZxgzStock.mStockInfo = stockInfo;
        mStockSearchClient.requestStockInfo(stockInfo, marketId);
    }

    private void saveCodeToSeachLog(StockListItem item)
    {
        if (item == null)
        {
            return;
        }
        HXStorageService.saveSearchLog(item);
        // The search log is re-queried after saving so the list includes the new entry.
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
    }
    
    /**
     * 判断输入内容是否为空
     */
    private boolean isInputContentEmpty()
    {
        // Checks run in order. The protocol fields count only while mLlProtocolInfo is visible.
        // The counterparty account also needs mLlOtherAccounts to be visible. The seat is required
        // whenever the protocol block is visible.
        if (TextUtils.isEmpty(mTvAutoStockCode.getText().toString()) || TextUtils.isEmpty(mEtStockPrice.getText().toString())
                || TextUtils.isEmpty(mEtStockVolume.getText().toString()))
        {
            return true;
        }
        else if ((mLlProtocolInfo.getVisibility() == View.VISIBLE) && TextUtils.isEmpty(mEtAppointmentNumber.getText().toString()))
        {
            return true;
        }
        else if (mLlProtocolInfo.getVisibility() == View.VISIBLE  && mLlOtherAccounts.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(mEtOtherAccounts.getText().toString()))
        {
            return true;
        } else if (mLlProtocolInfo.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mEtOtherSeat.getText().toString()))
        {
            return true;
        }
        return false;
    }

    private boolean isStockcodeRight(String stockcode){
        // Only the length is checked. Any six characters pass.
        return stockcode != null && (stockcode.length() == 6);
    }

    /**
     * 校验价格
     *
     * @return 0 为空，1 价格为0，2 格式错误，3 正确
     */
    private int isPriceRight(String price){
        // Return 3 means valid. Null or empty input returns 0.
        if (price != null && price.length() > 0)
        {
            // Accepts digits, a point and digits, such as "0.50". It rejects "12." and ".5".
            Pattern ptpattern = Pattern.compile("[0-9]\\d*\\.\\d+");
            Matcher priceMatcher = PRICE_PATTERN.matcher(price);
            Matcher ptMatcher = ptpattern.matcher(price);
            // The zero check exists only in this branch. In the other branch a match returns 3 and
            // a non-match falls through to 0.
            if(!mStockIsGZ){
                if(priceMatcher.matches()||ptMatcher.matches()){
                    try
                    {
                        double temp = Double.parseDouble(price);
                        if (temp == 0)
                        {
                            return 1;
                        }
                        else
                        {
                            return 3;
                        }
                    }
                    catch (Exception e)
                    {
                        return 3;
                        
                    }
                }
                return 2;
            }else{
                if (priceMatcher.matches() || ptMatcher.matches())
                    return 3;
            }

        }
        return 0;
    }


    private boolean isVolumnRight(String volumn){
        if(volumn != null){
            if (mIsBuyState) {
                int buyErrorCode = checkBuyVolumn(volumn);
                // Only result 3 counts as valid. Null volume is always invalid.
                if (buyErrorCode == 3)
                    return true;
            } else {
                int sellErrorCode = checkSellVolumn(volumn);
                if (sellErrorCode == 3)
                    return true;
            }

        }
        return false;
    }
    
    private void setBuyState(boolean isBuyState , String stockCode){
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if(isBuyState){
            // The runtime manager may be absent. The request is still sent.
            if (manager != null)
            {
                manager.setBuyStockCode(stockCode);
            }
            requestBuyStock();
        }else{
            if (manager != null)
            {
                manager.setSaleStockCode(stockCode);
            }
            requestSaleStock();
        }
    }
    
    private void performDeleteBtn(){

        if (mFooterLayout.getVisibility() == View.VISIBLE){
            // The views are hidden only if the adapter still exists when the deletion callback
            // runs.
            MiddlewareProxy.delAllSearchLogData(()->{
                if (controller.getSearchLogListAdapter() != null) {
                    controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
                    mFooterLayout.setVisibility(GONE);
                    findViewById(R.id.ll_stock_search).setVisibility(GONE);
                }
            });
        }
    }
    
    private void notifyByCodeFocus(){

        // With an empty log only the footer is hidden. ll_stock_search keeps its current
        // visibility.
        if (controller.getSearchLogListAdapter().getCount() > 0){
            findViewById(R.id.ll_stock_search).setVisibility(VISIBLE);
            mFooterLayout.setVisibility(VISIBLE);
        }else{
            mFooterLayout.setVisibility(GONE);
        }
    }

    private void resetPriceAddOrSubAdapterText(){
        if(mSubValue != 0.01){
            mSubValue = 0.01;
        }
    }
    
    private void setAddAndSubButtonText(String text)
    {
        int pricepoint = -1;
        if (mPriceIsAdapter == 10000)
        {
            // Step is ten to the minus number of digits after the point: "12.345" gives 3 digits,
            // so 0.001. With no point, indexOf is -1 and the whole text counts, so "12" gives
            // 0.01. This runs only when mPriceIsAdapter is 10000.
            pricepoint = text.substring(text.indexOf(".") + 1).length();
            double sub = 1;
            for (int index = 0; index < pricepoint; index++)
            {
                sub = sub / 10;
            }
            mSubValue = sub;
            setPriceDefaultBackground();

        }

    }

    /**
     * 整理转让方式相关的扩展信息，交给Handler显示
     */
    private void refreshZRFSData(String stockCode, int[] dataIds, String[] values)
    {
        // No message is posted on these early exits.
        if (TextUtils.isEmpty(stockCode) || dataIds == null || dataIds.length < 1 || mLlGpjjContainer == null)
        {
            return;
        }
        String value0 = getDefaultValue(values, 0, "");
        String value1 = getDefaultValue(values, 1, "");
        String value2 = getDefaultValue(values, 2, "");
        String value3 = getDefaultValue(values, 3, "");
        String value4 = getDefaultValue(values, 4, "");
        String value5 = getDefaultValue(values, 5, "");
        String value6 = getDefaultValue(values, 6, "");
        String value7 = getDefaultValue(values, 7, "");
        String value8 = getDefaultValue(values, 8, "");
        String value9 = getDefaultValue(values, 9, "");
        String value10 = getDefaultValue(values, 10, "");
        String value12 = getDefaultValue(values, 12, "");
        String value13 = getDefaultValue(values, 13, "");
        String zrfs = this.mStrzrfs;
        // A non-empty mStrzrfs takes precedence. Value 11 is read only as a fallback.
        if (TextUtils.isEmpty(zrfs))
        {
            zrfs = getDefaultValue(values, 11, "");
        }
        String zrfsCode = this.mStrzrfsCode;
        boolean showXyInfo;
        boolean showPplInfo;
        // If either the text check or the code check passes, both blocks are shown. Otherwise only
        // the text match or code "M" turns on the first block.
        if (!isShowExt(zrfs, stockCode) && !isShowExtNew(zrfsCode, stockCode))
        {
            showXyInfo = TextUtils.equals(zrfs, getResources().getString(R.string.gz_gpjj_zszr))
                    || "M".equals(zrfsCode);
            showPplInfo = false;
        }
        else
        {
            showXyInfo = true;
            showPplInfo = true;
        }
        ArrayList<String> list = new ArrayList<>();
        String xyValue;
        if (showXyInfo)
        {
            if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui))
            {
                xyValue = getDefaultValue(values, 14, "--");
            }
            else
            {
                xyValue = QuoteFormatUtils.getXyValue(value12, zrfs, value7, value8, value9, value10);
            }
            list.add(getResourceFormatString(R.string.gz_gpjj_xy_format, xyValue));
            // value6 is shown only when value13 is present and not "--". Otherwise DEFAULT_STRING
            // is shown.
            list.add(getResourceFormatString(R.string.gz_gpjj_zjcjj_format,
                    !"--".equals(value13) && !TextUtils.isEmpty(value13) ? value6 : DEFAULT_STRING));
            // This checks the length of dataIds, not of values.
            if (dataIds.length > 14)
            {
                String[] formats = getResources().getStringArray(R.array.stock_transfer_extend_formats1);
                int valueIndex = 14;
                for (int i = 0; i < formats.length; i++)
                {
                    list.add(String.format(formats[i], getDefaultValue(values, valueIndex, "--")));
                    valueIndex++;
                }
            }
        }
        else
        {
            xyValue = "--";
        }
        if (showPplInfo)
        {
            String pplValue = getDefaultValue(values, 15, null);
            String jcjjValue = getDefaultValue(values, 16, null);
            String wpplValue = getDefaultValue(values, 17, null);
            ValuationData valuationData;
            // Values 15 to 17 are used only when all three are non-empty. Otherwise all three are
            // computed from values 0 to 5.
            if (!TextUtils.isEmpty(pplValue) && !TextUtils.isEmpty(jcjjValue) && !TextUtils.isEmpty(wpplValue))
            {
                valuationData = new ValuationData();
                valuationData.setPpl(pplValue);
                valuationData.setJcjj(jcjjValue);
                valuationData.setWppl(wpplValue);
            }
            else
            {
                valuationData = QuoteFormatUtils.calculateValuationData(value0, value3, value1, value4, value2, value5);
            }
            list.add(getResourceFormatString(R.string.gz_gpjj_ppl_format, valuationData.getPpl()));
            list.add(getResourceFormatString(R.string.gz_gpjj_ckcjj_format, valuationData.getJcjj()));
            list.add(getResourceFormatString(R.string.gz_gpjj_wppl_format, valuationData.getWppl()));
            int formatCount = getResources().getStringArray(R.array.stock_transfer_extend_formats1).length;
            // The second format group reads from the index right after the first group, which
            // starts at 14. With 3 formats in the first array, it starts at 17.
            int valueIndex = formatCount + 14;
            if (dataIds.length > valueIndex)
            {
                String[] formats = getResources().getStringArray(R.array.stock_transfer_extend_formats2);
                for (int i = 0; i < formats.length; i++)
                {
                    list.add(String.format(formats[i], getDefaultValue(values, valueIndex, "--")));
                    valueIndex++;
                }
            }
        }
        if (!TextUtils.isEmpty(mStrBfxw) && mIsDzTrade)
        {
            // 保证该项从新的一行开始
            if (list.size() > 1 && list.size() % 2 == 0)
            {
                list.add("");
            }
            list.add(mStrBfxw);
            list.add("");
        }
        // xyValue is "--" whenever the first block was skipped, so these limits also need
        // showXyInfo to be true.
        if (TextUtils.equals(xyValue, "\u662f") && mIsDzTrade)
        {
            String dzjyUpperLimit = getDefaultValue(values, 18, "--");
            String dzjyLowerLimit = getDefaultValue(values, 19, "--");
            list.add(getResourceFormatString(R.string.gz_gpjj_dzjyjgsx_format, dzjyUpperLimit));
            list.add(getResourceFormatString(R.string.gz_gpjj_dzjyjgxx_format, dzjyLowerLimit));
        }
        // The handler receives the finished list. Nothing here touches the item views.
        Message message = Message.obtain();
        message.what = 11;
        message.obj = list;
        mHandler.sendMessage(message);
    }

    private boolean isLxjjStock() {
        return tvLxjjSblx.getVisibility() == View.VISIBLE;
    }

    /**
     * 判断当前拉新基金申报类型是否为限价
     */
    private boolean isLxjjXianjiaSblx() {
        if (isLxjjStock()){
            // lxjjSblxIndex must be a valid index into the model list. Buy state matches against
            // buyLabel, sell state against saleTitle.
            LxjjSblxModel lxjjSblxModel = getLxjjSblxModelList().get(lxjjSblxIndex);
            String xianjia = getResources().getString(R.string.zr_show_xianjia);
            if (mIsBuyState){//买入
                return lxjjSblxModel.buyLabel.contains(xianjia);
            }else{//卖出
                return lxjjSblxModel.saleTitle.contains(xianjia);
            }
        }
        return false;
    }
    
    /**
     * 判断当前选中的拉新基金申报类型是否为市价
     */
    private boolean isLxjjShijiaSblx() {
        if (isLxjjStock()){
            LxjjSblxModel lxjjSblxModel = getLxjjSblxModelList().get(lxjjSblxIndex);
            String shijia = getResources().getString(R.string.zr_show_shijia);
            if (mIsBuyState){//买入
                return lxjjSblxModel.buyLabel.contains(shijia);
            }else{//卖出
                return lxjjSblxModel.saleTitle.contains(shijia);
            }
        }
        return false;
    }

    private void onLxjjSblxSelected(int index) {
        // The index is stored before the list is read, so an out-of-range index is still kept even
        // when get throws.
        lxjjSblxIndex = index;
        List<LxjjSblxModel> list = getLxjjSblxModelList();
        tvLxjjSblx.setText(list.get(index).code);
        if (mIsBuyState){
           onSblxSelected(list.get(index).buyLabel);
        }else{
            onSblxSelected(list.get(index).saleTitle);
        }
    }

    private void onSblxSelected(String text) {
        // An empty label leaves the title and button text unchanged.
        if (TextUtils.isEmpty(text)) return;
        mTitleOld = text;
        mTvTitle.setText(text);
        mBtnTransaction.setText(text);
        showExtraUiBySBLX(text);
        updateBtnColor(mIsBuyState);
    }
    
    /**
     * 发送买入或卖出cbas统计
     */
    private void sendCbas(String frameName, String windowName)
    {
        // The result is prefix, then frameName, then "." and windowName. An empty frameName gives
        // prefix followed by ".windowName".
        String cbas = getCbasPrefix();
        if (!TextUtils.isEmpty(frameName))
        {
            cbas += frameName;
        }
        if (!TextUtils.isEmpty(windowName))
        {
            cbas += "." + windowName;
        }
        CbasTracker.logStockEventWithSwitch(1,
                cbas, null, false);
    }

    @Deprecated
    private boolean isShowExt(String zrfs, String gpdm) {
        if (TextUtils.isEmpty(zrfs)) {
            return false;
        }
        // Either resource text may match, and the code must also pass judgeStockIsGP.
        boolean ggjjzrCondition = zrfs.contains(getResources().getString(R.string.gz_gpjj_jjzr))
                 || zrfs.contains(getResources().getString(R.string.gz_gpjj_jhjj));
        boolean b = ggjjzrCondition && judgeStockIsGP(gpdm);
        return b;
    }

    private boolean isShowExtNew(String zrfsCode, String gpdm) {

        if (TextUtils.isEmpty(zrfsCode)) {
            return false;
        }
        // Only codes "C" and "B" qualify.
        boolean b = ("C".equals(zrfsCode) || "B".equals(zrfsCode)
                ) && judgeStockIsGP(gpdm);
        return b;
    }

    /**
     * 判断当前的代码是否属于股票（非400、420开头）
     */
    private boolean judgeStockIsGP(String stockcode) {

        if (TextUtils.isEmpty(stockcode)) {
            return false;
        }
        // Empty codes and codes starting with "400" or "420" return false.
        if (stockcode.startsWith("400")) {
            return false;
        } else {
            return !stockcode.startsWith("420");
        }
    }

    private boolean isNullStock(String stockCode) {

        // Null and empty codes both count as no stock.
        if ("".equals(stockCode) || stockCode == null) {
            return true;
        }
        return false;
    }

}
