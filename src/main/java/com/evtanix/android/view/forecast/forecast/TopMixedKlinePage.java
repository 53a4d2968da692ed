/*
 * Shows three K-line charts stacked in one relative container under a header naming a selected
 * stock and its best and worst results. Inflation binds the views and builds exactly three
 * KlineNode entries in a fixed order; node 0 is the main chart and also sets the bottom date
 * range. setStockInfo configures nodes, and onForeground requests their data one at a time: each
 * unit's data listener stores the reply and moves the chain to the next node. When the chain
 * passes the last node, it hides the loading bar, lays out the charts and notifies the completion
 * listener. Layout rescales charts 1 and 2 against chart 0's last close so all three share one
 * vertical price axis, and a width change in onMeasure runs it again.
 */
package com.evtanix.android.view.forecast.forecast;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.curve.data.CurveObj;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.KlineUnit;
import com.evtanix.android.component.fenshitab.component.cfg.CompatibleRoundedColorDrawable;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.forecast.select.ForecastKlineUnit;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CurveDataModel;
import unnamed.CurveIndicatorBase;
import unnamed.GainFormatUtil;
import unnamed.Logger2;
import unnamed.RoundedDrawableHelper;
import unnamed.UiThreadHelper;

/**
 * 混合K线的模板布局，包括三个k线
 * 第二第三个k线没有数据是正常的，但是顺序要保持
 */
public class TopMixedKlinePage  extends LinearLayout{


    /**
     * Used as the log tag by updatePartPosition.
     */
    public static final String TAG = "TopMixedKlinePage";

    public TextView mSelectName;//选择标的名称
    public TextView mMaxName;  //最大收益股票名称
    public TextView mMaxTitle; //收益或涨幅
    public TextView mMaxData;  //最大收益数值
    public TextView mMinName;  //最小收益股票名称
    public TextView mMinTitle;
    public TextView mMinData;
    public TextView mSelectCode;
    public TextView mDesc;     //描述
    public LinearLayout maxLayout, minLayout;
    /**
     * onMeasure compares against this to re-run layout only when the width changes; it starts at
     * 0, so the first positive measurement always triggers.
     */
    public int mWidth = 0;        //页面宽度存一下，宽度改变时,更改位置

    public RoundView mMaxPoint, mMinPoint;

    public RelativeLayout mCurveContain;//存放三个k线，通过边距定位

    /**
     * initNodes always fills three entries, and many methods index 0, 1 and 2 directly. Node 1's
     * tip style drives maxTip and node 2's drives minTip.
     */
    public List<KlineNode> mKlineNodes;   //存放k线结点,添加的时候注意顺序，第一个是主k线

    public DataParse.ForecastReplyModel mDataModel;

    public TextView maxTip, minTip;

    public ProgressBar loading;

    public BottomTimeScaleLayout mBottom;              //包含日期区域

    /**
     * Called from postGoNext each time the request chain runs past the last node.
     */
    public TopKlineCompleteListener mKlineReceiveComplete; //k线数据全部接收完成的回调

    /**
     * onForeground posts this with a 20 second delay. The finished chain or onBackground removes
     * it, so it only fires if the chain has not ended in time.
     */
    public Runnable goneRunnable = new Runnable() {        //保证总可以将进度条去除
        @Override
        public void run() {
            loading.setVisibility(GONE);
        }
    };

    public TopMixedKlinePage(Context context) {
        super(context);
    }

    public TopMixedKlinePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopMixedKlinePage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        // Children exist only after super.onFinishInflate, and every find below depends on them;
        // mBottom, the tips and loading must be bound before the first measure or data reply uses
        // them.
        super.onFinishInflate();
        initHeadData();
        initCurves();
        initNodes();

        setBackgroundColor(ThemeManager.getColor(getContext(),R.color.prediction_background));
        mBottom = (BottomTimeScaleLayout) findViewById(R.id.bottom_layout);    //日期
        maxTip = findTv(R.id.tip_max);
        minTip = findTv(R.id.tip_min);
        loading = (ProgressBar) findViewById(R.id.request_loading);
    }

    /* 在容器中按照比例设置其布局参数， 仅仅设置宽度*/
    public void setContainParam(int width, int height){

        //计算左边的宽度，长度需要判断 比例
        int klineAWid = mKlineNodes.get(0).klineCount;
        int klineBWid = mKlineNodes.get(1).klineCount - 1 ;

        int margin = getResources().getDimensionPixelOffset(R.dimen.dp_16);
        width = width - 2 * margin;         //留一点距离

        RelativeLayout.LayoutParams klineParams = (RelativeLayout.LayoutParams) mKlineNodes.get(0).page.getLayoutParams();//主k线
        klineParams.width = width * klineAWid / (klineAWid + klineBWid);

        klineParams = (RelativeLayout.LayoutParams) mKlineNodes.get(1).page.getLayoutParams();
        klineParams.width = width * klineBWid / (klineAWid + klineBWid);

        klineParams = (RelativeLayout.LayoutParams) mKlineNodes.get(2).page.getLayoutParams();
        klineParams.width = width * klineBWid / (klineAWid + klineBWid);

        mBottom.setDivideWidth(width, klineAWid, klineBWid);
        mBottom.setPeriodContent(klineBWid + "周期");

    }

    /* 初始化代表不同k线的结点
    * */
    public void initNodes(){
        // Order matters: index 0 is the main chart, and every later index-based rule depends on
        // that.
        mKlineNodes = new ArrayList<KlineNode>();
        JustKlinePage klinePage = (JustKlinePage) findViewById(R.id.forecast_klinepagea);
        // Colour 0 is fully transparent, so the container's border drawable stays visible behind
        // the three overlapping pages.
        klinePage.setBackgroundColor(0);//透明背景
        KlineNode node = new KlineNode(null, klinePage);
        mKlineNodes.add(node);

        klinePage = (JustKlinePage) findViewById(R.id.forecast_klinepageb);
        klinePage.setBackgroundColor(0);
        node = new KlineNode(null, klinePage);
        mKlineNodes.add(node);

        klinePage = (JustKlinePage) findViewById(R.id.forecast_klinepagec);
        klinePage.setBackgroundColor(0);
        node = new KlineNode(null, klinePage);
        mKlineNodes.add(node);

        for (int i = 0 ; i < mKlineNodes.size() ; i++){
            ForecastKlineUnit curveUnit = mKlineNodes.get(i).klineUnit;
            // A page whose unit is not a ForecastKlineUnit gets no listener.
            if(curveUnit == null){
                continue;
            }
            // A final copy of i, so each listener writes to its own node.
            final int index = i;
            curveUnit.setSelectDataReceive(new ForecastKlineUnit.DataReceiveListener() {
                @Override
                public void onDataReceive(CurveDataModel curveDataModel) {
                    mKlineNodes.get(index).page.removeMainRequest();
                    mKlineNodes.get(index).requesting = false;
                    // Only the first reply is stored and advances the chain, so repeated replies
                    // for a node do not restart later requests.
                    if(mKlineNodes.get(index).klineData == null){
                        mKlineNodes.get(index).klineData = curveDataModel;
                        if(index == 0){//第一个k线决定底部日期刻度
                            setDatePeriod();
                        }
                        // Advancing from the listener keeps the requests sequential: the next node
                        // is only started after this one answers.
                        postGoNext(index + 1);
                    }
                }
            });
        }
    }

    /* 判断所有已设置标的的数据是否都已获取*/
    public boolean dataReceived(){
        for(int i = 0 ; i < mKlineNodes.size() ; i++){
            KlineNode node = mKlineNodes.get(i);
            if(node.stockInfo == null){//说明没有预设这个标的
            }else if(node.requesting || node.klineData == null){
                return false;
            }
        }
        return true;
    }

    /* 设置折线结点的股票信息
    * */
    public void setStockInfo(int i, EQBasicStockInfo info, int klineCount, String endTime, KlineGraphWithoutGrid.TipStyle tip){
        // An out-of-range index is ignored.
        if(i >= mKlineNodes.size()){
            return ;
        }
        mKlineNodes.get(i).stockInfo = info;
        mKlineNodes.get(i).klineCount = klineCount;
        mKlineNodes.get(i).setCountAndEndTime(klineCount, endTime);
        // The tip style is only read for nodes 1 and 2, by setMaxTip and setMinTip.
        mKlineNodes.get(i).setTipInfo(tip);
    }

    /* 逐个请求数据，没有设置标的的结点直接跳过*/
    private void postGoNext(int i ){
        if(i >= mKlineNodes.size()){
            // Finishing hides the bar at once and cancels the delayed hide.
            loading.setVisibility(GONE);
            UiThreadHelper.removeCallbacks(goneRunnable);
            updatePartPosition();   //所有k线都请求完后更新位置
            if(mKlineReceiveComplete != null){
                mKlineReceiveComplete.onTopKlineComplete();
            }
            return ;
        }

        KlineNode node = mKlineNodes.get(i);
        if(node == null){                 //防止空指针

        }else if(node.stockInfo == null || node.klineData != null){  //说明没有设置这个标的，或数据已获取
            // Recursion skips unconfigured or already loaded nodes without waiting for a reply.
            postGoNext(i + 1);
        }else{
            node.requesting = true;         //正在请求
            node.page.setStockInfo(node.stockInfo);
            node.page.onForeground();
        }
    }


    /* 设置顶部的详情数据
     *@param selectName 选择的标的的名称
     *@param selectCode 选择标的的代码
     *@param maxName 表现最好的标的名称
     *@param maxData 表现最好的数值，"--"时为灰色
     *@param minName 最差的名称
     *@param minData 最差的数值，"--"时为灰色
     * */
    public void setHeadData(String selectName, String selectCode, String maxName, String maxData, String minName, String minData){
        mSelectName.setText(selectName);
        mSelectCode.setText(selectCode);

        mMaxName.setText(maxName);
        mMaxData.setText(maxData);
        // TextUtils.equals treats null as unequal to "--", so a null value takes the change-colour
        // branch.
        if(!TextUtils.equals(maxData,"--")){
            mMaxData.setTextColor(GainFormatUtil.getChangeColor(getContext(), maxData));
        }else{
            mMaxData.setTextColor(ThemeManager.getColor(getContext(),R.color.gray_323232));
        }

        mMinName.setText(minName);
        mMinData.setText(minData);
        if(!TextUtils.equals(minData,"--")) {
            mMinData.setTextColor(GainFormatUtil.getChangeColor(getContext(), minData));
        }
        else{
            mMinData.setTextColor(ThemeManager.getColor(getContext(),R.color.gray_323232));
        }
    }

    /*
    * 数据model*/
    public void setDataModel(DataParse.ForecastReplyModel dataModel){
        mDataModel = dataModel;
    }

    public DataParse.ForecastReplyModel getDataModel(){
        return mDataModel;
    }

    public void onForeground(){
        // If every configured node already holds data, nothing is requested; the cached models are
        // fed back to the units and redrawn.
        if(!dataReceived()){
            loading.setVisibility(VISIBLE);
            UiThreadHelper.postDelayed(goneRunnable, 20000L);//20秒后无论请求成功与否都会消失
            postGoNext(0);
        }else{
            for(int i = 0 ; i < mKlineNodes.size() ; i ++){         //数据已请求过，直接重绘
                KlineNode node = mKlineNodes.get(i);
                if(node != null){//防止空指针
                    node.klineUnit.receiveData(node.klineData);
                    node.page.notifyDraw();
                }
            }
        }

    }

    /* 回收各个k线的资源*/
    public void onRemove(){
        for(int i = 0 ; i < mKlineNodes.size() ; i++){
            mKlineNodes.get(i).page.onRemove();
        }

    }
    /**
     * Besides backgrounding each page, the loading bar is hidden and the pending hide removed so
     * it cannot fire later.
     */
    public void onBackground(){
        for(int i = 0 ; i < mKlineNodes.size() ; i++){
            mKlineNodes.get(i).page.onBackground();
        }
        loading.setVisibility(GONE);
        UiThreadHelper.removeCallbacks(goneRunnable);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Read before super.onMeasure, which replaces the measured width.
        int oldWid = mWidth;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();

        // Positioning, header alignment and the overlap check run only on a change to a positive
        // width, not on every measure pass.
        if(oldWid != mWidth && mWidth > 0){
            updatePartPosition();           //更新组件位置
            adjustHeadPos();                //宽度变化了，需要更新头部数值的位置
            dismissDesc();                  //避免重叠
        }
    }

    /**
     * Unlike dataReceived, node 0 must always hold data, and the requesting flag is not checked.
     * Since && binds tighter than ||, this reads as (node 1 configured and empty) or (node 2
     * configured and empty).
     */
    private boolean allDataReceived(){
        if(mKlineNodes.get(0).klineData == null){ //数据没加载完
            return false;
        }

        if((mKlineNodes.get(1).stockInfo != null) && (mKlineNodes.get(1).klineData == null )
                || (mKlineNodes.get(2).stockInfo != null) && (mKlineNodes.get(2).klineData == null)){
            return false;
        }

        return true;
    }

    /**
     * Each node's unit must report hasMeasured before max and min values can be read.
     */
    private boolean allUnitMeasured(){
        for(int i = 0 ; i < mKlineNodes.size() ; i ++){
            if(!mKlineNodes.get(i).klineUnit.hasMeasured()){
                return false;
            }
        }
        return true;
    }


    private TextView findTv(int id){
        return (TextView) findViewById(id);
    }
    private void initHeadData(){
        mSelectName = findTv(R.id.select_stock_name);
        mDesc       = findTv(R.id.select_desc);
        mMaxName = findTv(R.id.max_stock_name);
        mMaxTitle = findTv(R.id.max_zhangfu_title);
        mMaxData = findTv(R.id.max_zhangfu_content);
        mSelectCode = findTv(R.id.select_stock_code);
        mMinName = findTv(R.id.min_stock_name);
        mMinTitle = findTv(R.id.min_zhangfu_title);
        mMinData = findTv(R.id.min_zhangfu_content);
        maxLayout = (LinearLayout) findViewById(R.id.max_contain);
        minLayout = (LinearLayout) findViewById(R.id.min_contain);
        mMaxPoint = (RoundView) findViewById(R.id.max_point);
        mMinPoint = (RoundView) findViewById(R.id.min_point);
        // Both marker dots use the same dp_6 size, differing only in colour.
        mMaxPoint.setSize(getResources().getDimensionPixelSize(R.dimen.dp_6));
        mMaxPoint.setColor(ThemeManager.getColor(getContext(), R.color.red_E93030));        //颜色
        mMinPoint.setSize(getResources().getDimensionPixelSize(R.dimen.dp_6));
        mMinPoint.setColor(ThemeManager.getColor(getContext(), R.color.blue_4691EE));

        int nameColor = ThemeManager.getColor(getContext(), R.color.prediction_select_name_color);
        int codeColor = ThemeManager.getColor(getContext(), R.color.prediction_select_desc);
        int contentColor = ThemeManager.getColor(getContext(), R.color.gray_323232);
        int titleColor   = ThemeManager.getColor(getContext(), R.color.gray_666666);

        mSelectName.setTextColor(nameColor);
        mSelectCode.setTextColor(titleColor);
        mDesc.setTextColor(codeColor);
        mMaxName.setTextColor(contentColor);
        mMaxTitle.setTextColor(titleColor);
        mMinName.setTextColor(contentColor);
        mMinTitle.setTextColor(titleColor);

        //描述 框的颜色
        int radius = getResources().getDimensionPixelOffset(R.dimen.dp_2);

        // The eight radii are x and y pairs for the four corners, all equal, giving a uniformly
        // rounded 1 px border in the description colour.
        CompatibleRoundedColorDrawable drawable = RoundedDrawableHelper.createBorderDrawableWithRadii(0, new float[]{radius,radius,radius,radius,radius,radius,radius,radius}, codeColor, 1);
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){

            mDesc.setBackgroundDrawable(drawable);
        }else{
            mDesc.setBackground(drawable);
        }
    }

    /*
    * 初始化k线容器及其边框
    * */
    private void initCurves(){
        mCurveContain = (RelativeLayout) findViewById(R.id.kline_surface_contain);
        // The border colour is looked up through the application context, not this view's context.
        CompatibleRoundedColorDrawable drawable = RoundedDrawableHelper.createBorderDrawable(0,0, ThemeManager.getColor(HexinApplication.getHxApplication(),R.color.divider_color),1);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            mCurveContain.setBackgroundDrawable(drawable);
        }else{
            mCurveContain.setBackground(drawable);
        }
    }



    /* 所有k线都测量完且数据都获取后，以第一个k线的最大值和最小值为基准，
    * 把第二第三个k线按收盘价的比例换算，超出范围时再按比例压缩，
    * 然后设置每个k线在容器中的位置和大小
    */
    public void updatePartPosition(){
        // Runs from onMeasure and from the end of the request chain, so it returns quietly until
        // both have happened.
        if(!allUnitMeasured()){                 //获取不到最大值和最小值
            return ;
        }

         boolean hasAllData = allDataReceived() ; //等待所有数据都获取后做属性设置
         if(!hasAllData){
             return ;
         }

        int cWidth = mCurveContain.getWidth();
        int cHeight = mCurveContain.getHeight();

        // The container has not been laid out yet; a later width change or chain end calls this
        // again.
        if(cWidth <= 0 || cHeight <= 0){
            return ;
        }

        // B and C both use node 1's count, because they share the same period window.
        int countA = mKlineNodes.get(0).klineCount;
        int countB = mKlineNodes.get(1).klineCount;

        CurveDataModel modelA = mKlineNodes.get(0).klineData;
        CurveDataModel modelB = mKlineNodes.get(1).klineData;
        CurveDataModel modelC = mKlineNodes.get(2).klineData; // 第三个可能没有数据

        // Chart A's range, taken from its first line's class id, is the reference axis; without it
        // nothing can be placed.
        CurveObj.ScaleTag maxMinA =  getTagMaxMin(modelA);
        if(maxMinA == null ){
            Logger2.log(TAG, "updatePartPosition maxMinA is null");
            return ;         //没有最大值和最小值
        }
        CurveObj.ScaleTag maxMinB = getTagMaxMin(modelB);
        CurveObj.ScaleTag maxMinC = getTagMaxMin(modelC);

        double totalMax = maxMinA.getMax();
        double totalMin = maxMinA.getMin();
        // A missing range for B or C falls back to A's range, so the math treats that chart as
        // lying within A.
        double maxValB  = maxMinB != null ? maxMinB.getMax() : totalMax;
        double minValB  = maxMinB != null ? maxMinB.getMin() : totalMin;

        double maxValC  = maxMinC != null ? maxMinC.getMax() : totalMax;
        double minValC  = maxMinC != null ? maxMinC.getMin() : totalMin;

        CurveObj.ItemData itemA = modelA.getIndicator().getItem(11);   //收盘价
        double[] closesA = itemA != null ? itemA.getValues() : null;
        if (closesA == null || closesA.length == 0) {
            Logger2.log(TAG, "updatePartPosition  closesA is null");
            return;
        }
        // A's last close is the anchor price: B and C are scaled and compressed around it.
        double closeAEnd = closesA[closesA.length - 1];
        double[] closesB = null , closesC = null;
        // Each is the close countB bars from the end of its series, the first close of that
        // chart's window. Example: 30 closes and countB 21 gives index 9. Too little data falls
        // back to closeAEnd, which makes the rate 1.
        double closeBEnd, closeCEnd;                //k线b或c的周期内第一个收盘价
        double rateB, rateC;

        if(modelB != null && modelB.getIndicator() != null){
            CurveObj.ItemData itemB = modelB.getIndicator().getItem(11);
            closesB = itemB != null ? itemB.getValues() : null;
            if(closesB != null && closesB.length >= countB){
                closeBEnd = closesB[closesB.length - countB];
            }else{
                closeBEnd = closeAEnd;
            }
        }else{
            closeBEnd = closeAEnd;
        }

        if(modelC != null && modelC.getIndicator() != null){
            CurveObj.ItemData itemC = modelC.getIndicator().getItem(11);
            closesC = itemC != null ? itemC.getValues() : null;
            if(closesC != null && closesC.length >= countB ){
                closeCEnd = closesC[closesC.length - countB];
            }else{
                closeCEnd = closeAEnd;
            }
        }else{
            closeCEnd = closeAEnd;
        }

        // The rate maps B's and C's window start onto A's last close, so the later curves begin
        // where A ends. Example: closeAEnd 10 and closeBEnd 20 give rateB 0.5.
        rateB = closeAEnd / closeBEnd;
        rateC = closeAEnd / closeCEnd;

        double afterMaxB = maxValB * rateB;                //等比例放大的最大值
        double afterMinB = minValB * rateB;                //等比例放大的最小值
        double afterMaxC = maxValC * rateC;
        double afterMinC = minValC * rateC;

        // Combined scaled range of B and C, compared with A's range to choose one of four cases.
        double totalMaxC = Math.max(afterMaxB, afterMaxC);  //股价的最大值
        double totalMinC = Math.min(afterMinB, afterMinC);
        double extraRate = 1;

        if(totalMaxC <= totalMax && totalMinC >= totalMin) {//如果B和C都在k线一的范围内
            extraRate = 1;
        }else if ( totalMaxC > totalMax && totalMinC >= totalMin){ //最高的超出顶部了
            double minHeight = (totalMax - totalMin) * 2 + totalMin;
            extraRate = Math.min( (minHeight - closeAEnd) / (totalMaxC - closeAEnd), 1);
            totalMaxC = closeAEnd + (totalMaxC - closeAEnd) * extraRate;//新的最大值
        }else if ( totalMaxC <= totalMax && totalMinC < totalMin){ //最低的超出底部了
            double maxHeight = totalMax - (totalMax - totalMin) * 2;
            extraRate = Math.min((maxHeight - closeAEnd) /(totalMinC - closeAEnd), 1);
            totalMinC =  closeAEnd + (totalMinC - closeAEnd) * extraRate;//新的最小值
        }else if (totalMaxC > totalMax && totalMinC < totalMin){
            double max = Math.max(afterMaxB, afterMaxC);
            double min = Math.min(afterMinB, afterMinC);
            extraRate = Math.min(2 * (totalMax - totalMin) / (max - min), 1);//高度比
            totalMinC = closeAEnd + (min - closeAEnd) * extraRate;
            totalMaxC = closeAEnd + (max - closeAEnd) * extraRate;
        }

        // The vertical axis covers the union of A's range and the adjusted B/C range. pixelRate is
        // pixels per price unit, and startPixel is the anchor's y from the container top. Example:
        // A 8..12, anchor 10, combined top 13, height 400: pixelRate 400/5 = 80, startPixel
        // 400*3/5 = 240.
        double pixelRate = 1; //像素点/数值高度
        double startPixel = 0.0 ; //基准价(k线一最后收盘价)所在的像素位置
        if(totalMaxC <= totalMax && totalMinC >= totalMin){
            startPixel = (totalMax - closeAEnd) * cHeight / (totalMax - totalMin);
            pixelRate = cHeight / (totalMax - totalMin);
        }else if (totalMaxC > totalMax && totalMinC >= totalMin){
            pixelRate = cHeight / (totalMaxC - totalMin);
            startPixel = cHeight * (totalMaxC - closeAEnd) / (totalMaxC - totalMin);
        }else if ( totalMaxC <= totalMax && totalMinC < totalMin){
            startPixel = cHeight * (totalMax - closeAEnd) / (totalMax - totalMinC);
            pixelRate = cHeight / (totalMax - totalMinC);
        }else if (totalMaxC > totalMax && totalMinC < totalMin){
            pixelRate = cHeight / (totalMaxC -totalMinC);
            startPixel = cHeight * (totalMaxC - closeAEnd) / (totalMaxC - totalMinC);
        }

        //压缩后的最大值和最小值
        double scaledMaxB = (afterMaxB - closeAEnd) * extraRate + closeAEnd;
        // The same extraRate about the anchor is applied to each chart's own extremes, so B and C
        // keep their relative heights.
        double scaledMinB = (afterMinB - closeAEnd) * extraRate + closeAEnd;
        double scaledMaxC = (afterMaxC - closeAEnd) * extraRate + closeAEnd;
        double scaledMinC = (afterMinC - closeAEnd) * extraRate + closeAEnd;

        //数值到像素点的转换公式为
        /*  height = startPixel - (price - closeAEnd) * pixelRate */
        double pxTopB = startPixel - (scaledMaxB - closeAEnd) * pixelRate;
        double pxBottomB = startPixel - (scaledMinB - closeAEnd) * pixelRate;

        double pxTopC = startPixel - (scaledMaxC - closeAEnd) * pixelRate;
        double pxBottomC = startPixel - (scaledMinC - closeAEnd) * pixelRate;

        // A spans from its min's y to its max's y; in the example the bottom is 240+2*80 = 400 and
        // the top is 80. The width shares are countA and countB-1 out of their sum, so A plus B
        // fill the container width.
        reSetParams(0, closeAEnd, totalMax, totalMin, cHeight, startPixel - (totalMin - closeAEnd) * pixelRate, startPixel - (totalMax - closeAEnd) * pixelRate, cWidth, countA, countB - 1);
        // B and C pass their own unscaled extremes and window-start close, only so the one-pixel
        // edge adjustment can be detected.
        reSetParams(1, closeBEnd, maxValB, minValB, cHeight, pxBottomB, pxTopB, cWidth, countB - 1, countA);
        reSetParams(2, closeCEnd, maxValC, minValC, cHeight, pxBottomC, pxTopC, cWidth, countB - 1, countA);

        // Rescales the close arrays fetched above into A's price axis. This must precede the tip
        // prices below, which read the last scaled close.
        reCalculateArray(closesB, rateB, closeAEnd, extraRate);
        reCalculateArray(closesC, rateC, closeAEnd, extraRate);


        // The tip follows the chart's last scaled close; with no closes it sits at the anchor.
        double tipV2 = closesB != null && closesB.length > 0 ? closesB[closesB.length - 1] : closeAEnd;
        double tipV3 = closesC != null && closesC.length > 0 ? closesC[closesC.length - 1] : closeAEnd;

        setMaxTip(scaledMaxB, scaledMinB, tipV2, cHeight, pxTopB, pxBottomB);
        setMinTip(scaledMaxC, scaledMinC, tipV3, cHeight, pxTopC, pxBottomC);
    }


    /*
     * 重新设置数组数据：先按比例换算，再以基准价为中心按压缩比缩放
     *
     *@param curveData 需要换算的数据
     *@param rate 换算比例
     *@param basePrice 基准价
     *@param conf0 压缩比
     * */
    private void reCalculateArray(double[] curveData, double rate, double basePrice, double conf0){
        // Maps each value v to (v*rate - base)*conf0 + base. Example: v 24, rate 0.5, base 10,
        // conf0 0.6: (12-10)*0.6+10 = 11.2. A null array is left alone.
        if(curveData == null){
            return ;
        }
        for(int i = 0 ; i < curveData.length ; i++){
            curveData[i] = (curveData[i] * rate - basePrice) * conf0 + basePrice;
        }
    }

    /*
    * 设定某个k线在容器中的位置和大小
    *@param index 位置索引
    *@param conf0 第一个点的值，等于极值时边距减1
    *@param maxPrice0 最大值
    *@param minPrice0 最小值
    *@param height    容器高度
    *@param bottomHeight0 底部像素位置
    *@param topHeight0 顶部像素位置
    *@param totalWidth    容器宽度
    *@param partX   此k线的周期数
    *@param otherX 另一部分的周期数
    *
    */
    private void reSetParams(int index, double conf0, double maxPrice0, double minPrice0, int height,
                             double bottomHeight0, double topHeight0 , int totalWidth , int partX, int otherX ){
        // Margins are measured from the container edges. Example: top 80.0, bottom 400.0, height
        // 400 give topMargin 80, bottomMargin 0 and height 320.
        if(index < 0 || index > mKlineNodes.size()){
            return ;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mKlineNodes.get(index).page.getLayoutParams();
        // Exact double equality: only when the reference close equals an extreme is that edge
        // extended by one pixel.
        boolean isTopAdjust = conf0 == maxPrice0; //当第一个值是最大值时，顶部边距减1
        boolean isBottomAdjust = conf0 == minPrice0; //当第一个值是最小值时，底部边距减1

        double topHeight = topHeight0;              //单位像素点
        double bottomHeight = bottomHeight0;

        int contentHeight = height;      //内容的总高度,即容器的高度

        params.topMargin =(int) topHeight;
        // Both pixel positions are truncated to int before subtraction.
        params.bottomMargin = contentHeight - (int) bottomHeight;

        if(isTopAdjust){
            params.topMargin -= 1;
        }
        if(isBottomAdjust){
            params.bottomMargin -= 1;
        }

        //按周期数的比例得到宽度
        params.width =  totalWidth * partX / (otherX + partX);
        // Derived after the adjustments, so the page fills exactly the space between its margins.
        params.height = contentHeight - params.topMargin - params.bottomMargin;

        mKlineNodes.get(index).page.setLayoutParams(params);
    }


    /*
    * 根据第一个k线设置底部的起止日期*/
    private void setDatePeriod(){
        int index = 0;
        CurveDataModel referModel = mKlineNodes.get(index).klineData;   //第一个k线图作为x轴参考
        int xPeriod = mKlineNodes.get(index).klineCount;

        if(referModel != null && referModel.getIndicator() != null
                && referModel.getIndicator().getItem(1) != null){        //开头日期，结尾日期
            double[] date = referModel.getIndicator().getItem(1).getValues();
            // With fewer than xPeriod dates, firstIndex is clamped to the first date.
            if(date != null && date.length > 0){
                int firstIndex = date.length - xPeriod;
                if(firstIndex < 0){
                    firstIndex = 0;
                }
                int endIndex = date.length - 1;
                mBottom.setTimes(date[firstIndex],date[endIndex]);
            }
        }
    }


    public TopKlineCompleteListener getKlineReceiveComplete(){
        return mKlineReceiveComplete;
    }

    public void setKlineReceiveComplete(TopKlineCompleteListener listener){
        mKlineReceiveComplete = listener;
    }

    /**
     * Places node 1's tip text at the y of tipPrice between the chart's top and bottom pixels.
     * Example: prices 9..13, tip 11, topY 0, bottomY 320 gives newTop 160. It returns early unless
     * node 1 is configured, loaded and has a style; a negative price is clamped to 0.
     */
    private void setMaxTip(double maxPrice, double minPrice, double tipPrice, int height, double topY, double bottomY){
        KlineGraphWithoutGrid.TipStyle style = mKlineNodes.get(1).tipInfo;      //设定b的提示信息
        if(tipPrice < 0){
            tipPrice = 0;
        }
        KlineNode node = mKlineNodes.get(1);
        if(style == null || node == null || node.stockInfo == null || node.klineData == null){//没有tipInfo不显示
            return ;
        }
        maxTip.setText(style.text);

        maxTip.setTextColor(style.color);
        maxTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);

        RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams) maxTip.getLayoutParams();
        double newTop = topY; //提示所在价格的像素位置
        // A flat range would divide by zero, so the tip stays at topY.
        if(maxPrice != minPrice){
            newTop += (maxPrice - tipPrice) * (bottomY - topY) / (maxPrice - minPrice);
        }

        // If the text would run past the container's height, it is pinned to height minus the text
        // size minus 6 px.
        lay.topMargin = (int) (style.textSize + newTop > height ? height - style.textSize - 6 : newTop);
        maxTip.setLayoutParams(lay);

    }


    /**
     * Like setMaxTip but for node 2, anchored by bottomMargin from the container's bottom.
     * Example: prices 9..13, tip 11, topY 0, bottomY 320, height 400 gives 2*320/4 + 80 = 240.
     */
    private void setMinTip(double maxPrice, double minPrice, double tipPrice, int height, double topY, double bottomY){

        KlineGraphWithoutGrid.TipStyle style = mKlineNodes.get(2).tipInfo;      //设定c的提示信息
        if(tipPrice < 0){
            tipPrice = 0;
        }
        KlineNode node =mKlineNodes.get(2);
        if(style == null || node == null || node.stockInfo == null || node.klineData == null){//没有tipInfo不显示
            return ;
        }
        minTip.setText(style.text);


        minTip.setTextColor(style.color);
        minTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);

        RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams) minTip.getLayoutParams();
        double newBottom; //提示到底部的距离
        if(maxPrice == minPrice){
            // A flat range places the tip at the chart's bottom edge.
            newBottom = height - bottomY;
        }else{
            newBottom = (tipPrice - minPrice) * (bottomY - topY) / (maxPrice - minPrice) + (height - bottomY);
        }

        lay.bottomMargin = (int) (style.textSize + newBottom > height ? height - style.textSize - 6 : newBottom);
        minTip.setLayoutParams(lay);

    }

    /*
    * 当宽度变化时，调整数值文本的左边距，使最大和最小两行对齐
    * */
    private void adjustHeadPos(){
        int maxWidth =  maxLayout.getWidth();
        int minWidth = minLayout.getWidth();

        if(maxWidth <= 0 || minWidth <= 0){
            return ;
        }

        int targetw = Math.max(maxWidth, minWidth);

        if(maxWidth < targetw){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mMaxData.getLayoutParams();
            params.leftMargin =  targetw - maxWidth + getResources().getDimensionPixelOffset(R.dimen.dp_6); //留出一点空隙
            mMaxData.setLayoutParams(params);
        }
        if(minWidth < targetw){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mMinData.getLayoutParams();
            params.leftMargin =  targetw - minWidth + getResources().getDimensionPixelOffset(R.dimen.dp_6); //留出一点空隙
            mMinData.setLayoutParams(params);
        }
    }

    /*
    * 判断描述是否与最大收益的标记点重叠*/
    private void dismissDesc(){
        int[] desLoca = new int[2];
        mDesc.getLocationOnScreen(desLoca);

        int[] maxLayout = new int[2];
        mMaxPoint.getLocationOnScreen(maxLayout);
        if(desLoca[0] + mDesc.getWidth() > maxLayout[0]){   //重叠就不显示
            mDesc.setVisibility(GONE);
        }else{
            mDesc.setVisibility(VISIBLE);
        }
    }

    /**
     * Per-chart state: null stockInfo marks an unconfigured node that the chain skips; klineData
     * caches the first reply; requesting is true between the start of a request and its reply.
     */
    public class KlineNode{

        public EQBasicStockInfo stockInfo;
        public ForecastKlineUnit klineUnit;
        public CurveDataModel klineData;
        public JustKlinePage page;
        public boolean requesting;
        public int klineCount;
        public KlineGraphWithoutGrid.TipStyle tipInfo;

        public KlineNode(EQBasicStockInfo stockInfo, JustKlinePage page){/* 构造结点，参数有股票信息和k线页面 */
            this.stockInfo = stockInfo;
            this.page = page;
            // The unit is null when the page holds no ForecastKlineUnit; setNotifyDrawNow(false)
            // leaves redraws to notifyDraw in onForeground.
            if(page != null){
                klineUnit = getKlineUnit(page);
                klineUnit.setNotifyDrawNow(false);
            }
        }
        public void setTipInfo(KlineGraphWithoutGrid.TipStyle tip){
            this.tipInfo = tip;
        }

        public void setCountAndEndTime(int count, String endTime){
            // Without a unit, the count and end time reach only the klineCount field set by
            // setStockInfo.
            if(klineUnit != null){
                klineUnit.setKlineCount(count);
                klineUnit.setEndTime(endTime);
            }
        }

    }



    /* 从container中获取Kline
    *
    * */
    private ForecastKlineUnit getKlineUnit(CurveSurfaceView surfaceView){
        // Returns a unit only when it is a ForecastKlineUnit; anything else gives null.
        if(surfaceView != null ){
            KlineUnit unit = surfaceView.getKlineUnit();
            if(unit instanceof ForecastKlineUnit){
                return (ForecastKlineUnit) unit;
            }
        }
        return null;
    }


    /**
     * Returns null for a null model or a missing line config; otherwise it returns the indicator's
     * max and min for the first line's class id.
     */
    private CurveObj.ScaleTag getTagMaxMin(CurveDataModel dataModel){
        if(dataModel == null){
            return null;
        }
        CurveIndicatorBase indicator = dataModel.getIndicator();
        if(dataModel.getLineConfig() != null){
            return indicator.getMaxMin(dataModel.getLineConfig().getLineDesc(0).getClassId());   //根据第一条线的id拿到最大值和最小值
        }
        return null;
    }
    /**
     * Called each time the request chain finishes, after the loading bar is hidden and layout has
     * run.
     */
    public interface TopKlineCompleteListener{
        void onTopKlineComplete();

    }
}
