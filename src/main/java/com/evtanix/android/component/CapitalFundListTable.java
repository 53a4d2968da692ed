/*
 * Shows fund holdings in a non-scrolling list under a title bar, one row per DayRatioModel. Data
 * arrive through notifySetData, which posts the list to a Handler. The Handler passes the list to
 * the adapter on its own thread, and the adapter renders each row as six formatted cells colored
 * by the sign of the pure income. The same Handler scrolls an enclosing HXCapitalScrollView back
 * to the top when it receives NEED_SCROLL_FLAG.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXCapitalScrollView;
import com.evtanix.android.view.HXNoScrollListView;
import com.evtanix.android.view.chicang.DayRatioModel;
import com.evtanix.android.view.chicang.MytradeFundListTitleBar;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.AccountUtil2;
import unnamed.FormatUtil;
import unnamed.StringUtils4;

/**
 * 我的交易--资金帐户--基金列表
 */
public class CapitalFundListTable extends LinearLayout implements AdapterView.OnItemClickListener{
    
    /**
     * Looked up in init under stockcodelist. It receives the adapter and uses this view as its
     * item click listener.
     */
    public HXNoScrollListView mStockListView;
    /**
     * Created in init. notifySetData ignores data until it exists.
     */
    public MyAdapter myAdapter;
    /**
     * Title row above the list. initTheme asks it to apply its own theme.
     */
    public MytradeFundListTitleBar titleBarLayout;
    public static final String ACTION_BYTHS = "action=byths";
    /**
     * Lets the Handler start from this view when it walks up the parent chain.
     */
    public CapitalFundListTable mStockListTable = this;

    public CapitalFundListTable(Context context) {
        super(context);
    }

    public CapitalFundListTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

   
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init must run first, because initTheme uses the title bar and list view that init finds.
        init();
        initTheme();
    }

    private void init() {
        titleBarLayout = (MytradeFundListTitleBar) findViewById(R.id.titlebar_layout);
        mStockListView = (HXNoScrollListView) findViewById(R.id.stockcodelist);
        
        myAdapter = new MyAdapter();
        mStockListView.setAdapter(myAdapter);
        mStockListView.setOnItemClickListener(this);
    }

    private void initTheme() {
        titleBarLayout.initTheme();
        
        // Rows are separated by a one-pixel line in the theme's divider color, and the transparent
        // selector shows no press highlight.
        mStockListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        mStockListView.setDividerHeight(1);
        mStockListView.setSelector(R.color.transparent);
    }
    
    /**
     * 清除表格数据
     */
    public void clearData(){
    	// An empty list makes getCount return 0, so every row disappears.
    	ArrayList<DayRatioModel> stockListModel = new ArrayList<DayRatioModel>();
        notifySetData(stockListModel);
    }

    public void notifySetData(ArrayList<DayRatioModel> obj) {
        
        // Data sent before inflation are dropped. The list goes through mHandler, so the adapter
        // is updated on the Handler's thread even when the caller runs on another one.
        if (myAdapter != null) {
            
            Message m = Message.obtain();
            m.obj = obj;
            m.what = REFRESH_LIST_FLAG;
            mHandler.sendMessage(m);
        }
    }
    
    public class MyAdapter extends BaseAdapter {

        /**
         * Holds the caller's list itself rather than a copy. null counts as empty.
         */
        public ArrayList<DayRatioModel> stockListModel;

        public void setStockListModel(ArrayList<DayRatioModel> stockList) {
            this.stockListModel = stockList;
            
            // Makes the list view redraw from the new data.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return stockListModel != null ? stockListModel.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end return null instead of throwing.
            if (stockListModel != null && position < stockListModel.size()) {
                return stockListModel.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            ViewHolder viewHolder;
            // Row views are inflated once and then reused. The ViewHolder stored in the tag avoids
            // repeated findViewById calls.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_chicang_fund_list_item, null);
                viewHolder.fundName = (TextView) view.findViewById(R.id.result0);
                viewHolder.holdShareAmount = (TextView) view.findViewById(R.id.result1);
                viewHolder.pureIncome = (TextView) view.findViewById(R.id.result2);
                viewHolder.holdShare = (TextView) view.findViewById(R.id.result3);
                viewHolder.fund33 = (TextView) view.findViewById(R.id.result4);
                viewHolder.navDate = (TextView) view.findViewById(R.id.result5);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            if (stockListModel != null && position < stockListModel.size()) {

                setItemData(viewHolder,this.stockListModel.get(position));
            }
            // The background is reapplied on every bind, so recycled rows follow the current
            // theme.
            view.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chicang_item_bg));
            return view;
        }
       
        
        private void setItemData(ViewHolder viewHolder, DayRatioModel model) {
            if(model == null || viewHolder == null){
                return;
            }
            // All six cells share one color taken from the pure income, so a row with positive
            // income is drawn entirely in the up color.
            int textColor = getDataColor(model.getPureincome());
            viewHolder.fundName.setText(model.getVc_fundname());
            viewHolder.fundName.setTextColor(textColor);
            // Numeric cells go through FormatUtil.formatValue, while the date cell is reduced to
            // month and day.
            viewHolder.holdShareAmount.setText(FormatUtil.formatValue(model.getNd_holdshare_amount()));
            viewHolder.holdShareAmount.setTextColor(textColor);
            
            viewHolder.pureIncome.setText(FormatUtil.formatValue(model.getPureincome()));
            viewHolder.pureIncome.setTextColor(textColor);
            viewHolder.holdShare.setText(FormatUtil.formatValue(model.getHoldshare()));
            viewHolder.holdShare.setTextColor(textColor);
            viewHolder.fund33.setText(FormatUtil.formatValue(model.getF001n_fund33()));
            viewHolder.fund33.setTextColor(textColor);
            viewHolder.navDate.setText(parseDatetime(model.getNav_date()));
            viewHolder.navDate.setTextColor(textColor);
            
        }

        /**
         * 根据数值正负取文字颜色
         */
        private int getDataColor(String value) {
            int upColor = ThemeManager.getColor(HexinApplication.getHxApplication(),R.color.new_red);
            int downColor = ThemeManager.getColor(HexinApplication.getHxApplication(),R.color.new_blue);
            int normalColor = ThemeManager.getColor(HexinApplication.getHxApplication(),R.color.new_black);
            // Null, empty and "--" keep the normal color. Other values are parsed only if
            // StringUtils4.isNumeric accepts them; otherwise num stays 0 and the color stays
            // normal. A parsed 12.5 gives new_red, a parsed -3 gives new_blue, and 0 stays
            // new_black.
            int percentColor = normalColor;
            if(value !=null && !"".equals(value) && !"--".equals(value)){
                try {
                    double num = 0;
                    if(StringUtils4.isNumeric(value)){
                        num = Double.parseDouble(value);
                    }
                    if(num >0){
                        percentColor = upColor;
                    }else if(num <0){
                        percentColor = downColor;
                    }
                } catch (NumberFormatException e) {
                    // On a parse failure the trace is printed and the normal color is returned.
                    e.printStackTrace();
                }
            }
            return percentColor;
        }
        
        /**
         * 转换日期
         * 
         * @param date 日期
         */
        private String parseDatetime(String date){
            try {
                Locale locale = Locale.getDefault();
                SimpleDateFormat sdf_out = new SimpleDateFormat("MM-dd", locale);
                // The input format is a clone with the same locale, re-patterned to the
                // eight-digit yyyyMMdd form, so a yyyyMMdd value comes back as MM-dd.
                SimpleDateFormat sdf_in = (SimpleDateFormat)sdf_out.clone();
                sdf_in.applyPattern("yyyyMMdd");
                return sdf_out.format(sdf_in.parse(date));
            } catch (Exception e) {
                // Any failure, including a null or non-matching date, falls through and returns
                // the input unchanged.
                e.printStackTrace();
            }
            return date;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyAdapter adapter = myAdapter;
    }
    
   /**
    * 获取跳转链接
    * 
    * @param stockCode 股票代码
    */
   private String getJumpActionUrl(String stockCode) {
       if (stockCode == null || "".equals(stockCode)) {
           return null;
       }
       StringBuffer url = new StringBuffer();
       String custid = AccountUtil2.loadCapitalAccount();
       String thsid = MiddlewareProxy.getUserId();
       url.append(ACTION_BYTHS);
       url.append(",code=");
       url.append(stockCode);
       url.append(",thsid=");
       url.append(thsid);
       url.append(",custid=");
       url.append(custid);
       System.out.println("jumpAction = " + url.toString());
       return url.toString();
   }

    /** 
     * 定义常量: 表格刷新、滚动到顶部
     */
    public static final int REFRESH_LIST_FLAG = 1;
    /**
     * NEED_SCROLL_FLAG messages need no payload; the Handler ignores obj for them.
     */
    public static final int NEED_SCROLL_FLAG = 0;
    /**
     * Created without a Looper argument, so it runs messages on the looper of the thread that
     * constructs this view.
     */
    public Handler mHandler = new Handler() {
        @SuppressWarnings({ "unchecked", "unused" })
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_LIST_FLAG: {
                    Object obj = msg.obj;
                    if (obj == null) {
                        return;
                    }
                    try {
                        // Only ArrayList payloads are applied. Other objects and null are ignored.
                        if (obj instanceof ArrayList<?>) {
                            ArrayList<DayRatioModel> dataList = (ArrayList<DayRatioModel>) obj;
                            if (dataList != null) {
                                myAdapter.setStockListModel(dataList);
                            }
                        }
                    } catch (Exception e) {
                        // If applying the list throws, an empty list is posted instead.
                        clearData();
                    }
                }
                    break;
                case NEED_SCROLL_FLAG:{
                    
                    // Expects the list to sit inside two LinearLayouts inside an
                    // HXCapitalScrollView. Any other parent chain skips the scroll.
                    View view = (View) mStockListTable.getParent();
                    if(view!=null && view instanceof LinearLayout){
                         view = (View) view.getParent();
                        if(view!=null && view instanceof LinearLayout){
                            view = (View) view.getParent();
                            if(view!=null && view instanceof HXCapitalScrollView){
                                ((HXCapitalScrollView)view).scrollTo(0, 0);
                            }
                        }
                    }
                }
                break;
            }
        }
    };

    /**
     * Caches the six cells of a row, bound to result0 through result5 in that order.
     */
    public static class ViewHolder {
        public TextView fundName;
        public TextView holdShareAmount;
        public TextView pureIncome;
        public TextView holdShare;
        public TextView fund33;
        public TextView navDate;
    }

}
