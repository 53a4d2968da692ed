/*
 * Builds the new-stock home page: a header line with today's count of new stocks and four tappable
 * rows that open subscription, subscription query, winning-lot query and reminder settings.
 * onFinishInflate lays out the header and the rows. initRequest sets FRAME_ID and PAGE_ID for the
 * new-stock request, and handleTableDataReply turns the reply's row count into the header text,
 * which is also saved to preferences. Each row's click checks the login state and goes either to
 * its page or to the login frame.
 */
package com.evtanix.android.weituo.yjdx;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.RuntimeDataManager;
import unnamed.SharedPrefUtils;

/**
 * 申购首页
 * 
 */
public class NewStockFirstPage extends MLinearLayout {
    
    /**
     * Display data for one row; initView reads each field once when it inflates the row. As a
     * non-static inner class it can use getContext() for the default height, and noticeColor -1
     * selects a default color.
     */
    public class FirstPageItem {
        public int viewId = -1;
        public int iconRes;
        public String title;
        public boolean boldTitle;
        public String subtitle;
        public float height = getContext().getResources().getDimension(R.dimen.mytrade_login_button_height);
        public String noticeText;
        public int noticeColor = -1;
        public int pageId = -1;
        
        /**
         * Sets only icon, title, bold flag and target page; subtitle and notice stay null, so
         * their views keep their layout state.
         */
        public FirstPageItem(int inicon, String intitle, boolean inboldTitle, int inpageId) {
            super();
            this.iconRes = inicon;
            this.title = intitle;
            this.boldTitle = inboldTitle;
            this.pageId = inpageId;
        }
    }

    public NewStockFirstPage(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
    }
    
    private void setNewStockNum(int num) {
        // Found by the id initView gives the header TextView, so this only works after
        // onFinishInflate.
        TextView num_tv = (TextView)findViewById(R.id.yjdx_new_stock_notice);
        
        // Zero shows a fixed no-new-stock text; any other count is formatted into the template.
        if (num == 0) {
            String str = getContext().getResources().getString(R.string.no_newstock_today);
            num_tv.setText(str);
        } else {
            String str = getContext().getResources().getString(R.string.newstock_info_today);
            String formatStr = String.format(str, "" + num);
            SpannableStringBuilder style = new SpannableStringBuilder(formatStr);
            // The red span starts at index 3 of the formatted text and covers the number's digits:
            // for 12 it spans 3 to 5, end exclusive.
            style.setSpan(new ForegroundColorSpan(Color.RED),
                    3, 3+String.valueOf(num).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            num_tv.setText(style);
        }
        
        // 保存今日申购的新股数量
        SharedPrefUtils.saveInt(getContext(), "SP_YJDX_NOTIFY_SETTING", "sp_key_newstock_num", num);
    }
    
    @Override
    public void handleTableDataReply(StuffTableStruct data) {
        super.handleTableDataReply(data);
        // The reply's row count is taken as the number of new stocks, so an empty table shows the
        // no-new-stock text.
        setNewStockNum(data.getRow());
    }
    
    @Override
    public void initRequest() {
        // 打新请求
        FRAME_ID = 3485;
        PAGE_ID = 22513;
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views are built here, once the layout has inflated, rather than in the constructor.
        initView();
    }
    
    /**
     * 
     * 初始化View items。
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        
        Resources resource = getContext().getResources();
        // The header is added first, so it sits above all rows; its padding values are in pixels.
        TextView tvHeader = new TextView(getContext());
        tvHeader.setGravity(Gravity.CENTER_VERTICAL);
        tvHeader.setId(R.id.yjdx_new_stock_notice);
        tvHeader.setPadding(30, 15, 0, 0);
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tvHeader.setTextColor(resource.getColor(R.color.gznhg_index_text));
        tvHeader.setTextSize(16);
        tvHeader.setLayoutParams(textLp);
        this.addView(tvHeader);
        
        // 获取主题颜色 专门为首页字体设置
        int colorStockBlack = ThemeManager.getColor(getContext(),
                R.color.weituo_firstpage_font_dark_color);
        
        // Rows are added in list order, and each row's page id decides where its click goes.
        List<FirstPageItem> items = new ArrayList<FirstPageItem>();
        
        FirstPageItem temp = null;
        temp = new FirstPageItem(R.drawable.yjdx_yjsg, "一键申购", false,
                3848);
        items.add(temp);
        temp = new FirstPageItem(R.drawable.yjdx_sgcx, "我的申购查询", false,
                3487);
        items.add(temp);
        temp = new FirstPageItem(R.drawable.yjdx_sgcx, "我的中签查询", false,
                3489);
        items.add(temp);
        temp = new FirstPageItem(R.drawable.yjdx_setting, "新股提醒设置", false,
                3491);
        items.add(temp);
        
        
        for (int i = 0; i < items.size(); i++) {
            RelativeLayout item = (RelativeLayout) inflater.inflate(
                    R.layout.view_yjdx_new_stock_firstpage_item, null);
            // Any nonzero viewId, including the default -1, is set as the row's id.
            if (items.get(i).viewId != 0) {
                item.setId(items.get(i).viewId);
            }
            
            ImageView iv = (ImageView) item.findViewById(R.id.item_icon);
            iv.setBackgroundDrawable(resource.getDrawable(items.get(i).iconRes));
            
            TextView tv = (TextView) item.findViewById(R.id.item_content_title);
            tv.setText(items.get(i).title);
            tv.setTextColor(colorStockBlack);
            if (items.get(i).boldTitle) {
                TextPaint tp = tv.getPaint();
                // Bold is faked on the paint rather than with a bold typeface.
                tp.setFakeBoldText(true);
            }
            // Subtitle and notice views are shown only when their text is set; none of the four
            // rows here sets either, so both keep their layout visibility.
            if (!TextUtils.isEmpty(items.get(i).subtitle)) {
                TextView subtitleTextView = (TextView) item.findViewById(R.id.item_content_subtitle);
                subtitleTextView.setVisibility(View.VISIBLE);
                subtitleTextView.setText(items.get(i).subtitle);
                subtitleTextView.setTextColor(colorStockBlack);
            }
            if (!TextUtils.isEmpty(items.get(i).noticeText)) {
                TextView notice = (TextView) item.findViewById(R.id.item_content_notice);
                notice.setText(items.get(i).noticeText);
                notice.setVisibility(View.VISIBLE);
                // noticeColor -1 picks a default color resource; any other value is passed to
                // ThemeManager as a color resource id.
                int noticeColorId = items.get(i).noticeColor == -1 ? R.color.xianjiadan_background_buy
                        : items.get(i).noticeColor;
                notice.setTextColor(ThemeManager.getColor(getContext(),
                        noticeColorId));
            }
            // Copied to a final local so each click listener keeps its own row's page id.
            final int pageId = items.get(i).pageId;
            item.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    RuntimeDataManager dm = MiddlewareProxy
                            .getmRuntimeDataManager();
                    // A missing runtime manager counts as logged out and leads to the login frame.
                    if (dm != null && dm.isLoginState()) {
                        switch (pageId) {
                            // Three pages go straight to their frame; 3489 also attaches a goto
                            // parameter before the action is executed.
                            case 3848:
                                MiddlewareProxy.executorAction(new EQGotoFrameAction(
                                        1, pageId, false));
                                break;
                                
                            case 3491:
                                MiddlewareProxy.executorAction(new EQGotoFrameAction(
                                        1, pageId, false));
                                break;
                                
                            case 3487:
                                MiddlewareProxy.executorAction(new EQGotoFrameAction(
                                        1, pageId, false));
                                break;
                                
                            case 3489:
                                EQAction action = new EQGotoFrameAction(
                                        1, pageId, false);
                                // 跳转中签查询
                                action.setParam(new EQGotoParam(5, 
                                        3006));
                                MiddlewareProxy.executorAction(action);
                                break;
                            default:
                                break;
                        }
                    } else {
                        // 未登录时跳转登录
                        MiddlewareProxy.executorAction(new EQGotoFrameAction(
                                0,
                                2602));
                    }
                }
            });
            
            // Row height is the item's dimension truncated to whole pixels, with a 15-pixel top
            // margin between rows.
            LayoutParams lp = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    (int) items.get(i).height);
            lp.setMargins(0, 15, 0, 0);
            this.addView(item, lp);
        }
        
    }

}
